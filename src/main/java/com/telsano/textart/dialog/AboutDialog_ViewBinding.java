/*
 * Connects an AboutDialog to its inflated views. The constructor fills the dialog's view fields
 * and wires the rate and cancel texts to onViewClicked, and unbind undoes all of this. The two
 * clickable views are also kept here, because unbind must remove their listeners after the
 * dialog's own fields are nulled.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutDialog_ViewBinding implements Unbinder {
    private AboutDialog target;

    private View txtRateView;
    private View txtCancelView;

    public AboutDialog_ViewBinding(AboutDialog target, View source) {
        this.target = target;
        // If a view is missing or has the wrong type, this throws IllegalStateException naming the
        // quoted field, so a layout without img_about fails at bind time instead of later.
        this.target.imgAbout = Utils.findRequiredViewAsType(source, R.id.img_about,
                "field 'imgAbout'", ImageView.class);
        this.target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version,
                "field 'txtVersion'", TextView.class);
        this.target.allRight = Utils.findRequiredViewAsType(source, R.id.all_right,
                "field 'allRight'", TextView.class);
        // The lookup and the cast are done in two steps so the raw view can be kept for unbind and
        // given a listener.
        View txtRate = Utils.findRequiredView(source, R.id.txt_rate,
                "field 'txtRate' and method 'onViewClicked'");
        this.target.txtRate = Utils.castView(txtRate, R.id.txt_rate,
                "field 'txtRate'", TextView.class);
        this.txtRateView = txtRate;
        // The debouncing listener drops a click that comes right after another, so a double tap
        // calls onViewClicked once. Both texts share the handler, which tells them apart by id.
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
        // Take a local copy first so the dialog's fields can still be cleared after this.target is
        // set to null. A second unbind throws.
        AboutDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgAbout = null;
        target.txtVersion = null;
        target.allRight = null;
        target.txtRate = null;
        target.txtCancel = null;

        this.txtRateView.setOnClickListener(null);
        this.txtRateView = null;
        this.txtCancelView.setOnClickListener(null);
        this.txtCancelView = null;
    }
}
