/*
 * Guards a premium action behind a subscription offer. show runs the given Runnable at once when
 * Billing reports a purchase; otherwise it opens the first offer dialog and logs offer_1_show with
 * the source. Continue in either dialog starts a purchase of textart_weekly_trial, and on success
 * runs the Runnable and dismisses that dialog. Skip in the first dialog opens the second and logs
 * offer_2_show. Purchase errors only show a toast, and the dialog stays open.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.telsano.textart.dialog.Pro2Dialog;
import com.telsano.textart.dialog.ProDialog;

import java.util.ArrayList;

public class OfferPresenter {

    private Activity activity;
    private Pro2Dialog pro2Dialog;
    private ProDialog proDialog;
    private String offerSource;
    private Runnable onPurchased;
    /**
     * These field initializers run before the constructor body, but the callbacks read activity,
     * onPurchased and the dialogs only when invoked, and by then the constructor has set them all.
     */
    private ProDialog.ProCallback proListener = new ProDialog.ProCallback() {

        @Override
        public void onContinue() {
            Billing.INSTANCE.purchase(activity, "textart_weekly_trial", new Billing.PurchaseCallback() {
                @Override
                public void onPurchased(ArrayList<Purchase> list) {
                    // The action runs before the dialog closes, so whatever it changes is already
                    // in place when the screen behind becomes visible.
                    onPurchased.run();
                    proDialog.dismiss();
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSkip() {
            pro2Dialog.show();
            // Uses the source stored by show, which is always set before the first dialog can be
            // skipped.
            Analytics.logEvent(activity, "offer_2_show", offerSource);
        }
    };
    private Pro2Dialog.Pro2Callback pro2Listener = new Pro2Dialog.Pro2Callback() {
        @Override
        public void onContinue() {
            Billing.INSTANCE.purchase(activity, "textart_weekly_trial", new Billing.PurchaseCallback() {
                @Override
                public void onPurchased(ArrayList<Purchase> list) {
                    onPurchased.run();
                    pro2Dialog.dismiss();
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Both dialogs are created here, even though the purchased path in show never displays either
     * of them.
     */
    public OfferPresenter(Activity activity, Runnable onPurchased) {
        this.activity = activity;
        this.onPurchased = onPurchased;
        proDialog = new ProDialog(activity, proListener);
        pro2Dialog = new Pro2Dialog(activity, pro2Listener);
    }

    /**
     * When already purchased, runs onPurchased at once: no dialog, no event, and offerSource is
     * not stored.
     */
    public void show(String offerSource) {
        if (Billing.INSTANCE.isPurchased()) {
            onPurchased.run();
            return;
        }
        this.offerSource = offerSource;
        proDialog.show();
        Analytics.logEvent(activity, "offer_1_show", this.offerSource);
    }
}
