/*
 * Collects a written feedback text in an untitled dialog with an image. The send button, bound as
 * txtRate, checks that something was typed. If so, it thanks the user and closes; if not, it asks
 * for text and stays open. Cancel just closes.
 */
package com.telsano.textart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telsano.textart.R;

import java.util.Objects;

import unnamed.ToastHelper;

public class FeedbackDialog extends Dialog {

    @BindView(R.id.img_feed)
    ImageView imgFeed;
    @BindView(R.id.edt_feed)
    EditText edtFeed;
    @BindView(R.id.txt_rate)
    TextView txtRate;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;

    private int feedbackType = 0;

    public FeedbackDialog(Context context, int feedbackType) {
        super(context);
        this.feedbackType = feedbackType;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_feed_dialog);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // Loaded after binding, since imgFeed is null until ButterKnife.bind runs.
        Glide.with(getContext()).load(R.drawable.ic_feedback).into(imgFeed);
    }

    @OnClick({R.id.txt_rate, R.id.txt_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_rate:
                // TextUtils.isEmpty is true only for null or zero length, so a text of three
                // blanks counts as feedback and closes the dialog.
                String txt = edtFeed.getText().toString();
                if (!TextUtils.isEmpty(txt)) {
                    ToastHelper.showToast(view.getContext(), view.getContext().getString(R.string.thank_you_feedback));
                    dismiss();
                } else {
                    // Empty text leaves the dialog open so the user can type and press again.
                    ToastHelper.showToast(view.getContext(), view.getContext().getString(R.string.write_your_feedback));
                }
                break;
        }
    }
}
