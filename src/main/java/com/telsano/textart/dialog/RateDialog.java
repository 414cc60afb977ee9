/*
 * Shows a title-less dialog with a transparent background, an image, a star rating bar and a
 * submit label that asks the user for a rating. While the rating is below one star, the submit
 * label is dimmed. Submitting with at least one star stores "rate_clicked" in Hawk. Ratings of
 * four or more go to FontUtils.handleRating, and lower ratings open a FeedbackDialog with the
 * whole-star count. With no stars, a toast asks for a rating first.
 */
package com.telsano.textart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telsano.textart.R;
import com.orhanobut.hawk.Hawk;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.Objects;

import unnamed.ToastHelper;
import unnamed.FontUtils;
import unnamed.RatingView;

public class RateDialog extends Dialog {
    @BindView(R.id.img_rate)
    ImageView imgRate;
    @BindView(R.id.ratingBar)
    ScaleRatingBar ratingBar;
    @BindView(R.id.txt_rate)
    TextView txtRate;

    public static final String TAG = RateDialog.class.getName();

    /**
     * requestWindowFeature must run before setContentView, or Android throws. ButterKnife.bind
     * must follow setContentView so the bound views already exist.
     */
    private void setupDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_rate_dialog);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Glide.with(getContext()).load(R.drawable.ic_rate).into(imgRate);
    }

    public RateDialog(Context context) {
        super(context);
        setupDialog();

        // ratingBar is non-null here only because setupDialog bound it just above.
        ratingBar.setOnRatingChangeListener(new RatingView.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(RatingView ratingBar, float rating, boolean fromUser) {
                Log.d(TAG, "rating = " + rating + "   fromUser = " + fromUser);
                // A rating of 0.5 gives alpha 0.5 and a rating of 1 gives full opacity, so the
                // dimming matches the one-star check in submitRating.
                txtRate.setAlpha(rating < 1 ? 0.5f : 1f);
            }
        });
    }

    @OnClick(R.id.txt_rate)
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.txt_rate:
                submitRating(view);
                break;
        }
    }

    private void submitRating(View view) {
        // A rating of 3.5 opens feedback and 4.0 calls handleRating; both dismiss this dialog
        // afterwards.
        if (ratingBar.getRating() >= 1) {
            Hawk.put("rate_clicked", true);
            if (ratingBar.getRating() >= 4) {
                FontUtils.handleRating(view.getContext());
                dismiss();
            } else {
                Log.d("DialogRateUs", "rating bar < 4");
                // The cast truncates the rating, so 2.5 stars are passed as 2.
                new FeedbackDialog(view.getContext(), (int) ratingBar.getRating()).show();
                dismiss();
            }
        } else {
            ToastHelper.showToast(view.getContext(), view.getContext().getString(R.string.rating_before_submit));
        }
    }

}
