package unnamed;

import static com.telsano.textart.AppTestSupport.advance;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.telsano.textart.R;
import com.telsano.textart.activity.EditActivity;
import com.telsano.textart.dialog.Pro2Dialog;
import com.telsano.textart.dialog.ProDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A gradient tap by an unpaid user, skipped to the second offer; alone in its JVM, so the start's verify has connected the store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientOfferTest {

    @Test
    public void gradientTapOffersTheYearlyPriceOnSkip() throws Exception {
        EditActivity edit = OfferTest.openEditor();
        OfferTest.tapGradient(edit);
        Dialog offer = OfferTest.offerShowing(ProDialog.class, "$2.99");
        advance(3000);
        offer.findViewById(R.id.tv_skip).performClick();
        OfferTest.continueFailsWithErrorToast(OfferTest.offerShowing(Pro2Dialog.class, "$19.99"));
        assertEquals(FillType.SOLID, OfferTest.sticker(edit).getFillType());
    }
}
