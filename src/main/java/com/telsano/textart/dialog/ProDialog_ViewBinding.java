/*
 * Connects a ProDialog to its layout. It fills all thirteen view fields plus the price format
 * string, and wires tv_skip to onLaterClicked and tv_continue to onContinueClicked. Only those two
 * views are kept in fields, because their listeners are the ones unbind must remove. Binding runs
 * from ButterKnife.bind in the dialog's constructor, before the pager is set up and prices are
 * loaded, so every field used there is already set.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.telsano.textart.R;
import com.rd.PageIndicatorView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProDialog_ViewBinding implements Unbinder {
    private ProDialog target;

    private View tvSkipView;
    private View tvContinueView;

    public ProDialog_ViewBinding(ProDialog target, View source) {
        this.target = target;
        // Each lookup throws IllegalStateException naming the quoted field if the id is missing or
        // has another type, so a layout change is caught when the dialog is built.
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background,
                "field 'ivBackground'", ImageView.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_appname,
                "field 'tvAppName'", TextView.class);
        View tvSkip = Utils.findRequiredView(source, R.id.tv_skip,
                "field 'tvSkip' and method 'onLaterClicked'");
        target.tvSkip = Utils.castView(tvSkip, R.id.tv_skip,
                "field 'tvSkip'", TextView.class);
        this.tvSkipView = tvSkip;
        // Debounced, and the skip handler still acts only once skipEnabled is true.
        tvSkip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLaterClicked();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'toolbar'", RelativeLayout.class);
        // Must be a LoopingViewPager, since the dialog calls its setOnIndicatorProgress method.
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager,
                "field 'viewpager'", LoopingViewPager.class);
        target.rlViewPager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager,
                "field 'rlViewPager'", RelativeLayout.class);
        target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView,
                "field 'pageIndicatorView'", PageIndicatorView.class);
        View tvContinue = Utils.findRequiredView(source, R.id.tv_continue,
                "field 'tvContinue' and method 'onContinueClicked'");
        target.tvContinue = Utils.castView(tvContinue, R.id.tv_continue,
                "field 'tvContinue'", TextView.class);
        this.tvContinueView = tvContinue;
        tvContinue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onContinueClicked();
            }
        });
        target.tvPriceInfo = Utils.findRequiredViewAsType(source, R.id.tv_price_info,
                "field 'tvPriceInfo'", TextView.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom,
                "field 'layoutBottom'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title,
                "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc,
                "field 'tvDesc'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view,
                "field 'contentView'", RelativeLayout.class);
        // Read here so priceInfoFormat is set before loadPrices can use it.
        target.priceInfoFormat = source.getContext().getResources().getString(
                R.string.pro_price_info_format);
    }

    @Override
    public void unbind() {
        // Keep a local copy so the fields can be cleared after this.target is nulled. A second
        // call throws.
        ProDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBackground = null;
        target.tvAppName = null;
        target.tvSkip = null;
        target.toolbar = null;
        target.viewpager = null;
        target.rlViewPager = null;
        target.pageIndicatorView = null;
        target.tvContinue = null;
        target.tvPriceInfo = null;
        target.layoutBottom = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.contentView = null;

        // Detach the listeners after the fields so the views keep no reference to the dialog
        // through them.
        this.tvSkipView.setOnClickListener(null);
        this.tvSkipView = null;
        this.tvContinueView.setOnClickListener(null);
        this.tvContinueView = null;
    }
}
