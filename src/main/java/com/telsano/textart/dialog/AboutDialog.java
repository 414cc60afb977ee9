/*
 * Shows an untitled About dialog on a transparent window, with a picture, a version text and two
 * buttons. The constructor builds the whole view, and clicks on the rate and cancel texts reach
 * onViewClicked through the generated binding.
 */
package com.telsano.textart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telsano.textart.R;

import java.util.Objects;

import unnamed.FontUtils;

public class AboutDialog extends Dialog {

    @BindView(R.id.img_about)
    ImageView imgAbout;
    @BindView(R.id.txt_version)
    TextView txtVersion;
    @BindView(R.id.all_right)
    TextView allRight;
    @BindView(R.id.txt_rate)
    TextView txtRate;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;


    public AboutDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Window features must be requested before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_about_dialog);
        // Bind only after the layout is set, because the lookup needs the inflated views, and the
        // lines below use the bound fields.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        FontUtils.showVersion(getContext(), txtVersion);
        Glide.with(getContext()).load(R.drawable.ic_about).into(imgAbout);
    }

    @OnClick({R.id.txt_rate, R.id.txt_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_rate:
                // Rate opens the store page and then closes the dialog, and any other id does
                // nothing.
                FontUtils.openStorePage(view.getContext());
                dismiss();
                break;
        }
    }
}
