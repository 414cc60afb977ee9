/*
 * Asks for confirmation in an untitled dialog and reports a confirmed exit to the caller through
 * ExitCallback. Cancel only closes the dialog, while exit calls the callback first and then closes
 * it.
 */
package com.telsano.textart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsano.textart.R;

import java.util.Objects;

public class ExitDialog extends Dialog {

    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_exit)
    TextView txtExit;
    @BindView(R.id.txt_content)
    TextView txtContent;
    private ExitCallback exitCallback;

    /**
     * The callback is kept for the exit click. A null callback makes that click throw
     * NullPointerException.
     */
    public ExitDialog(Context context, ExitCallback callback) {
        super(context);
        this.exitCallback = callback;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_exit_dialog);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.txt_cancel)
    public void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.txt_exit)
    public void onExitClicked() {
        exitCallback.onBtnExitClicked();
        dismiss();
    }

    public interface ExitCallback {

        void onBtnExitClicked();
    }
}
