/*
 * Connects a FeedbackDialog to its layout. It fills the image, edit text and both button fields,
 * and sends clicks on txt_rate and txt_cancel to the shared onViewClicked. unbind reverses both
 * steps and may run only once.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackDialog_ViewBinding implements Unbinder {
    private FeedbackDialog target;

    private View txtRateView;
    private View txtCancelView;

    public FeedbackDialog_ViewBinding(FeedbackDialog target, View source) {
        this.target = target;
        this.target.imgFeed = Utils.findRequiredViewAsType(source, R.id.img_feed,
                "field 'imgFeed'", ImageView.class);
        this.target.edtFeed = Utils.findRequiredViewAsType(source, R.id.edt_feed,
                "field 'edtFeed'", EditText.class);
        // The raw view is kept in txtRateView so unbind can remove the listener it is given here.
        View txtRate = Utils.findRequiredView(source, R.id.txt_rate,
                "field 'txtRate' and method 'onViewClicked'");
        this.target.txtRate = Utils.castView(txtRate, R.id.txt_rate,
                "field 'txtRate'", TextView.class);
        this.txtRateView = txtRate;
        // Debounced, so a fast double tap on send with empty text shows one toast instead of two.
        txtRate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View txtCancel = Utils.findRequiredView(source, R.id.txt_cancel,
                "field 'txtCancel' and method 'onViewClicked'");
        this.target.txtCancel = Utils.castView(txtCancel, R.id.txt_cancel,
                "field 'txtCancel'", TextView.class);
        this.txtCancelView = txtCancel;
        txtCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is nulled. A null target
        // means unbind already ran, so it throws.
        FeedbackDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgFeed = null;
        target.edtFeed = null;
        target.txtRate = null;
        target.txtCancel = null;

        // Detach the listeners last. They hold the dialog, so leaving them would keep it reachable
        // from the views.
        this.txtRateView.setOnClickListener(null);
        this.txtRateView = null;
        this.txtCancelView.setOnClickListener(null);
        this.txtCancelView = null;
    }
}
