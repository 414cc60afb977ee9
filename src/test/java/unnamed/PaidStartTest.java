/*
 * Checks that a purchase already in the billing client's test store is found at start and unlocks
 * font and gradient with no offer. The test adds a yearly purchase and waits until Billing reports
 * it. It then opens the editor through OfferTest's helpers, taps another font and a gradient, and
 * expects both to apply at once.
 */
package unnamed;

import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telsano.textart.activity.EditActivity;
import com.telsano.textart.dialog.ProDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A user who bought before: the start's verify finds it and the paid features apply at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidStartTest {

    @Test
    public void startVerifiesThePurchaseAndFontAndGradientApplyAtOnce() throws Exception {
        BillingClient.addTestPurchase(RuntimeEnvironment.getApplication(),
                new Purchase("textart_yearly", Purchase.PurchaseState.PURCHASED, true));
        assertTrue(waitFor(Billing.INSTANCE::isPurchased));

        EditActivity edit = OfferTest.openEditor();
        int font = OfferTest.tapOtherFont(edit);
        assertEquals(font, OfferTest.sticker(edit).getFontIndex());
        OfferTest.tapGradient(edit);
        assertEquals(FillType.GRADIENT, OfferTest.sticker(edit).getFillType());
        // getShownDialogs covers every dialog shown, so an offer that opened and closed again
        // would still fail this check.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProDialog));
    }
}
