/*
 * Connects a RateDialog to its inflated views. The constructor looks up each view by id, casts it
 * to the expected type, fails if it is absent, and assigns it to the dialog's fields. Clicks on
 * the submit label are routed to onViewClicked. unbind reverses this by clearing the fields and
 * the listener, and it may run only once.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;
import com.willy.ratingbar.ScaleRatingBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RateDialog_ViewBinding implements Unbinder {
    private RateDialog target;

    /**
     * Kept so unbind can detach the click listener after the dialog's own field is cleared.
     */
    private View txtRateView;

    public RateDialog_ViewBinding(RateDialog target, View view) {
        this.target = target;
        target.imgRate = Utils.findRequiredViewAsType(view, R.id.img_rate, "field 'imgRate'", ImageView.class);
        target.ratingBar = Utils.findRequiredViewAsType(view, R.id.ratingBar, "field 'ratingBar'", ScaleRatingBar.class);

        View txtRate = Utils.findRequiredView(view, R.id.txt_rate, "field 'txtRate' and method 'onViewClicked'");
        target.txtRate = Utils.castView(txtRate, R.id.txt_rate, "field 'txtRate'", TextView.class);
        txtRateView = txtRate;
        // The debouncing listener filters rapid repeat clicks, so a quick double tap does not
        // submit twice.
        txtRate.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {target.onViewClicked(view);}
        });
    }

    @Override
    public void unbind() {
        RateDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind call hits the exception above.
        this.target = null;

        target.imgRate = null;
        target.ratingBar = null;
        target.txtRate = null;

        this.txtRateView.setOnClickListener(null);
        this.txtRateView = null;
    }
}
