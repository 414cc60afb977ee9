/*
 * Drives the pro offer as an unpaid user sees it, and shares its helpers with GradientOfferTest
 * and PaidStartTest. openEditor, tapOtherFont, tapGradient and sticker act on the editor's views.
 * offerShowing polls until the newest dialog is a showing offer of the wanted class with the
 * expected price line. continueFailsWithErrorToast taps Continue while no purchase can succeed.
 * The font test checks that a chosen font is held back while the offer is up and applied only once
 * a test purchase lets Continue succeed.
 */
package unnamed;

import static com.telsano.textart.AppTestSupport.editorIntent;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telsano.textart.R;
import com.telsano.textart.activity.EditActivity;
import com.telsano.textart.activity.SplashActivity;
import com.telsano.textart.dialog.ProDialog;
import com.telsano.textart.view.sticker.StickerHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The offer as an unpaid user meets it on the splash and on a font tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferTest {

    /** Opens the editor on a PNG and waits for its font and gradient lists. */
    static EditActivity openEditor() throws Exception {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editorIntent(40, 30, 0)).setup().get();
        // More than one bound row is needed, so that tapOtherFont has a second row to choose from.
        assertTrue(waitFor(() -> ((RecyclerView) edit.findViewById(R.id.rc_tab_font)).getChildCount() > 1));
        // The gradient list is waited for only after its tab is opened.
        edit.findViewById(R.id.txt_gradient).performClick();
        assertTrue(waitFor(() -> ((RecyclerView) edit.findViewById(R.id.rc_select_color_gradient)).getChildCount() > 1));
        return edit;
    }

    static TextStickerConfig sticker(EditActivity edit) {
        return (TextStickerConfig) ((StickerHolderView) edit.findViewById(R.id.sticker_holder_view)).getCurrentStickerConfig();
    }

    /** Taps a font row other than the sticker's own; returns its position. */
    static int tapOtherFont(EditActivity edit) {
        RecyclerView fonts = edit.findViewById(R.id.rc_tab_font);
        // Child 0 is chosen unless its adapter position equals the sticker's font index; then
        // child 1 is chosen. For example, with font index 0 and the first row at position 0, child
        // 1 is tapped. Tapping the current font would leave the index unchanged and prove nothing.
        View row = fonts.getChildAt(fonts.getChildAdapterPosition(fonts.getChildAt(0)) == sticker(edit).getFontIndex() ? 1 : 0);
        row.findViewById(R.id.txt_font_name).performClick();
        return fonts.getChildAdapterPosition(row);
    }

    static void tapGradient(EditActivity edit) {
        ((RecyclerView) edit.findViewById(R.id.rc_select_color_gradient)).getChildAt(1)
                .findViewById(R.id.rl_circle_background).performClick();
    }

    /** Waits until the latest dialog is a showing offer of that type with the catalogue's price. */
    static Dialog offerShowing(Class<? extends Dialog> type, String price) {
        // Builds the expected line from the app's pro_price_info_format string with the price
        // filled in, so only that exact text passes.
        String line = RuntimeEnvironment.getApplication().getString(R.string.pro_price_info_format, price);
        assertTrue(waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                && line.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_info)).getText().toString())));
        return ShadowDialog.getLatestDialog();
    }

    static void continueFailsWithErrorToast(Dialog offer) {
        offer.findViewById(R.id.tv_continue).performClick();
        // A failed purchase must show an Error toast and leave the offer open.
        assertTrue(waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(offer.isShowing());
    }

    @Test
    public void splashOffersTheWeeklyPriceOnceItsAdAttemptEnds() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        offerShowing(ProDialog.class, "$2.99");
    }

    @Test
    public void fontTapWaitsBehindTheOfferUntilAPurchaseSucceeds() throws Exception {
        EditActivity edit = openEditor();
        int before = sticker(edit).getFontIndex();
        int font = tapOtherFont(edit);
        Dialog offer = offerShowing(ProDialog.class, "$2.99");
        continueFailsWithErrorToast(offer);
        assertEquals(before, sticker(edit).getFontIndex());

        // Adds a purchase of the weekly product to the billing client's test store, so the second
        // Continue can succeed.
        BillingClient.addTestPurchase(edit, new Purchase("textart_weekly_trial", Purchase.PurchaseState.PURCHASED, false));
        offer.findViewById(R.id.tv_continue).performClick();
        assertTrue(waitFor(() -> !offer.isShowing()));
        // Once the offer closes, the font tapped earlier is expected on the sticker.
        assertEquals(font, sticker(edit).getFontIndex());
        assertTrue(Billing.INSTANCE.isPurchased());
    }
}
