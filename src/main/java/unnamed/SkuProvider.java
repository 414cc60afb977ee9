/*
 * Billing configuration listing two subscription product IDs: the weekly trial that OfferPresenter
 * buys, and a yearly one.
 */
package unnamed;

import java.util.ArrayList;

public class SkuProvider implements BillingConfig {

    private static final ArrayList<String> SKUS = new ArrayList<String>() {
        {
            add("textart_weekly_trial");
            add("textart_yearly");
        }
    };

    @Override
    public SkuType getSkuType() {
        return SkuType.SUBS;
    }

    @Override
    public ArrayList<String> getSkus() {
        // The same static list is returned on every call, so changes made by any caller are seen
        // by all later calls.
        return SKUS;
    }
}
