/*
 * Shows a transparent upsell dialog with a background, a sale image and a price line, and hands
 * the continue click to its caller. The constructor sets the layout, binds the views, loads the
 * images and then asks Billing for product details. The price text is filled only if the yearly
 * product is returned.
 */
package com.telsano.textart.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.telsano.textart.R;

import java.util.HashMap;

import unnamed.Billing;

public class Pro2Dialog extends AppCompatDialog {
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_saleoff)
    ImageView ivSaleoff;
    @BindView(R.id.content_view)
    ViewGroup contentView;
    @BindView(R.id.tv_price_info)
    TextView tvPriceInfo;
    @BindView(R.id.tv_continue)
    TextView tvContinue;

    @BindString(R.string.pro_price_info_format)
    String priceInfoFormat;

    private Pro2Callback continueCallback;

    public Pro2Dialog(Context context, Pro2Callback callback) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_pro2);
        setCanceledOnTouchOutside(false);

        // Binding must follow setContentView. loadImages and loadPrices must follow binding,
        // because both use the bound views and the bound format string.
        ButterKnife.bind(this);

        this.continueCallback = callback;

        loadImages();
        loadPrices();
    }

    private void loadImages() {
        try {
            // Any exception from Glide is swallowed, so a failed image load leaves the image empty
            // instead of stopping construction.
            Glide.with(getContext()).load(R.drawable.bg_dialog_pro2).into(ivBackground);
            Glide.with(getContext()).load(R.drawable.img_pro2_saleoff).into(ivSaleoff);
        } catch (Exception ignored) {
        }
    }

    private void loadPrices() {
        Billing.INSTANCE.queryDetails(new Billing.QueryCallback() {
            @Override
            public void onSkuDetails(HashMap<String, SkuDetails> details) {
                SkuDetails skuDetails = details.get("textart_yearly");
                if (skuDetails == null) {
                    return;
                }
                // getPrice supplies the store's formatted price as the single argument of
                // priceInfoFormat. Without the yearly product, the layout's own text stays.
                tvPriceInfo.setText(String.format(priceInfoFormat, skuDetails.getPrice()));
            }
        });
    }

    @OnClick(R.id.tv_continue)
    public void onContinueClicked() {
        // The dialog does not close itself here, so the caller decides what follows the continue
        // click.
        continueCallback.onContinue();
    }

    public interface Pro2Callback {
        void onContinue();
    }
}
