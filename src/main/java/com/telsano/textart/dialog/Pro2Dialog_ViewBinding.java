/*
 * Fills a Pro2Dialog's view fields and its price format string from the layout, and routes
 * continue clicks to onContinueClicked. unbind clears the views and the click listener. The format
 * string is read at bind time, so it is ready before the dialog asks Billing for prices.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Pro2Dialog_ViewBinding implements Unbinder {
    private Pro2Dialog target;

    private View tvContinueView;

    public Pro2Dialog_ViewBinding(Pro2Dialog target, View source) {
        this.target = target;
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background,
                "field 'ivBackground'", ImageView.class);
        target.ivSaleoff = Utils.findRequiredViewAsType(source, R.id.iv_saleoff,
                "field 'ivSaleoff'", ImageView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view,
                "field 'contentView'", ViewGroup.class);
        target.tvPriceInfo = Utils.findRequiredViewAsType(source, R.id.tv_price_info,
                "field 'tvPriceInfo'", TextView.class);
        View tvContinue = Utils.findRequiredView(source, R.id.tv_continue,
                "field 'tvContinue' and method 'onContinueClicked'");
        target.tvContinue = Utils.castView(tvContinue, R.id.tv_continue,
                "field 'tvContinue'", TextView.class);
        this.tvContinueView = tvContinue;
        // Debounced, so a quick double tap on continue calls the callback once.
        tvContinue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContinueClicked();
            }
        });
        // Matches the @BindString field and is read from the resources of the source view's
        // context.
        target.priceInfoFormat = source.getContext().getResources().getString(
                R.string.pro_price_info_format);
    }

    @Override
    public void unbind() {
        // A null target means the bindings were already cleared, so a second unbind throws.
        // priceInfoFormat is left as it is because it holds no view.
        Pro2Dialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBackground = null;
        target.ivSaleoff = null;
        target.contentView = null;
        target.tvPriceInfo = null;
        target.tvContinue = null;

        this.tvContinueView.setOnClickListener(null);
        this.tvContinueView = null;
    }
}
