/*
 * Connects an ExitDialog to its layout. The constructor finds each required view, stores the
 * clickable ones and attaches listeners to them, and unbind nulls the dialog's fields and detaches
 * those listeners. A layout missing any of the three ids throws IllegalStateException during
 * construction.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Sends cancel clicks to onCancelClicked and exit clicks to onExitClicked. txtContent is looked up
 * but gets no listener.
 */
public class ExitDialog_ViewBinding implements Unbinder {
    private ExitDialog target;

    private View txtCancelView;
    private View txtExitView;

    public ExitDialog_ViewBinding(ExitDialog target, View source) {
        this.target = target;
        View txtCancel = Utils.findRequiredView(source, R.id.txt_cancel,
                "field 'txtCancel' and method 'onCancelClicked'");
        this.target.txtCancel = Utils.castView(txtCancel, R.id.txt_cancel,
                "field 'txtCancel'", TextView.class);
        this.txtCancelView = txtCancel;
        // The debouncing listener ignores a second tap that arrives right after the first, so a
        // double tap on exit calls the callback once.
        txtCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClicked();
            }
        });
        View txtExit = Utils.findRequiredView(source, R.id.txt_exit,
                "field 'txtExit' and method 'onExitClicked'");
        this.target.txtExit = Utils.castView(txtExit, R.id.txt_exit,
                "field 'txtExit'", TextView.class);
        this.txtExitView = txtExit;
        txtExit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onExitClicked();
            }
        });
        this.target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content,
                "field 'txtContent'", TextView.class);
    }

    @Override
    public void unbind() {
        // Keep a local reference before clearing this.target so the fields can still be nulled. A
        // second call throws.
        ExitDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtCancel = null;
        target.txtExit = null;
        target.txtContent = null;

        // Removing the listeners drops the references to the dialog that the views hold through
        // them.
        this.txtCancelView.setOnClickListener(null);
        this.txtCancelView = null;
        this.txtExitView.setOnClickListener(null);
        this.txtExitView = null;
    }
}
