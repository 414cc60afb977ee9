/*
 * Shows a full-screen upsell dialog with a looping pager of four feature pages, a page indicator,
 * a price line, and continue and skip texts. The constructor builds the layout, sets up the pager
 * and asks Billing for prices. Leaving is locked at first: skipEnabled turns true either three
 * seconds after setup or when the billing query reports an error. Only then do the skip text and
 * the back key call onSkip and close the dialog. Continue always goes to the callback without
 * closing.
 */
package com.telsano.textart.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.telsano.textart.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Billing;
import unnamed.FontUtils;
import unnamed.ProFeatureAdapter;
import kotlin.Unit;

public class ProDialog extends AppCompatDialog {

    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.tv_appname)
    TextView tvAppName;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.content_view)
    RelativeLayout contentView;
    @BindView(R.id.viewpager)
    LoopingViewPager viewpager;
    @BindView(R.id.rl_view_pager)
    RelativeLayout rlViewPager;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    @BindView(R.id.tv_continue)
    TextView tvContinue;
    @BindView(R.id.tv_price_info)
    TextView tvPriceInfo;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;


    @BindString(R.string.pro_price_info_format)
    String priceInfoFormat;

    private ProCallback listener;

    public ProDialog(Context context, ProCallback callback) {
        // Theme_Light with a MATCH_PARENT window makes the dialog cover the screen. The no-title
        // request must come before setContentView.
        super(context, android.R.style.Theme_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_pro);
        ButterKnife.bind(this);
        this.listener = callback;
        setupViewPager();
        loadPrices();
    }

    private void setupViewPager() {
        // Each image is paired with the string at the same index, so both lists must keep the same
        // length and order. The indicator count comes from items.
        ArrayList<Integer> items = new ArrayList<Integer>() {{
            add(R.drawable.img_pro_0);
            add(R.drawable.img_pro_1);
            add(R.drawable.img_pro_2);
            add(R.drawable.img_pro_3);
        }};
        ArrayList<Integer> texts = new ArrayList<Integer>() {{
            add(R.string.pro_feature_1);
            add(R.string.pro_feature_2);
            add(R.string.pro_feature_3);
            add(R.string.pro_feature_4);
        }};
        // Posted so the padding is computed after layout, when the pager has a real width and
        // height. Run at once, both would still be 0.
        viewpager.post(this::adjustViewPagerPadding);
        ProFeatureAdapter adapter = new ProFeatureAdapter(getContext(), items, texts, true);
        viewpager.setAdapter(adapter);
        viewpager.setOnIndicatorProgress((current, progress) -> onPageProgress(current, progress));
        pageIndicatorView.setCount(items.size());

        scheduleSkipReveal();
    }

    private void adjustViewPagerPadding() {
        viewpager.setClipToPadding(false);
        // pages are 1.4 times as wide as the pager is high; centre them when there is room
        float width = viewpager.getHeight() * 1.4f;
        int margin = FontUtils.dpToPx(24);
        // For a pager 1000 px wide and 500 px high, pages are 700 px wide, so each side gets (1000
        // - 700) / 2 = 150 px. A pager 600 px wide keeps the 24 dp default.
        if (width < viewpager.getWidth()) {
            margin = (viewpager.getWidth() - (int) width) / 2;
        }

        viewpager.setPadding(margin, 0, margin, 0);
        viewpager.setPageMargin(0);
    }

    /**
     * Only the page position reaches the indicator, and progress is ignored. The Unit return type
     * fits the Kotlin function type that setOnIndicatorProgress takes.
     */
    private Unit onPageProgress(Integer position, Float progress) {
        pageIndicatorView.setSelection(position);
        return null;
    }

    private void loadPrices() {
        Billing.INSTANCE.queryDetails(new Billing.QueryCallback() {
            @Override
            public void onSkuDetails(HashMap<String, SkuDetails> details) {
                SkuDetails skuDetails = details.get("textart_weekly_trial");
                if (skuDetails == null) {
                    return;
                }
                tvPriceInfo.setText(String.format(priceInfoFormat, skuDetails.getPrice()));
            }

            // A failed query shows skip at once, so the user does not wait for the timer.
            @Override
            public void onError(Error e) {
                tvSkip.setVisibility(View.VISIBLE);
                skipEnabled = true;
            }
        });
    }

    /**
     * Starts false. It is set only by showSkip and the billing error path, and it is read in
     * onBackPressed.
     */
    private boolean skipEnabled;

    private void scheduleSkipReveal() {
        // Three seconds after setup, reveal skip and allow leaving.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showSkip(), 3 * 1000);
    }

    private void showSkip() {
        tvSkip.setVisibility(View.VISIBLE);
        skipEnabled = true;
    }

    @OnClick(R.id.tv_continue)
    public void onContinueClicked() {
        listener.onContinue();
    }

    @OnClick(R.id.tv_skip)
    public void onLaterClicked() {
        // Skip goes through onBackPressed, so it obeys the same skipEnabled rule as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Until skip is enabled, the back key does nothing, since the super call is never made.
        if (skipEnabled) {
            listener.onSkip();
            dismiss();
        }
    }

    public interface ProCallback {
        void onContinue();

        void onSkip();
    }
}
