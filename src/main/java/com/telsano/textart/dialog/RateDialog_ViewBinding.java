package com.telsano.textart.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;
import com.willy.ratingbar.ScaleRatingBar;

import unnamed.ViewClickListener;
import unnamed.ViewFinder;

public class RateDialog_ViewBinding implements Unbinder {
    private RateDialog target;

    private View txtRateView;

    public RateDialog_ViewBinding(RateDialog target, View view) {
        this.target = target;
        target.imgRate = ViewFinder.findViewAsType(view, R.id.img_rate, "field 'imgRate'", ImageView.class);
        target.ratingBar = ViewFinder.findViewAsType(view, R.id.ratingBar, "field 'ratingBar'", ScaleRatingBar.class);

        // txt_rate is looked up once and serves as both the txtRate field and the click source.
        View view1 = ViewFinder.findView(view, R.id.txt_rate, "field 'txtRate' and method 'onViewClicked'");
        target.txtRate = ViewFinder.castView(view1, R.id.txt_rate, "field 'txtRate'", TextView.class);
        txtRateView =view1;
        // Clicks are forwarded to onViewClicked, which picks its action by the clicked view's id.
        view1.setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View view) {target.onViewClicked(view);}
        });
    }
}
