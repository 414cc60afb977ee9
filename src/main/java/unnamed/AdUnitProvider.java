/*
 * Supplies the ad setup as a list of four AdModel entries: one app-open ad and three
 * interstitials, each pairing a format with a key and an ad unit ID.
 */
package unnamed;

import java.util.ArrayList;

public class AdUnitProvider implements AdConfig {
    @Override
    public ArrayList<AdModel> getAdModels() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        ArrayList<AdModel> ads = new ArrayList<>();
        ads.add(new AdModel(AdModel.AdFormat.APP_OPEN, "it_appopen", "YOUR_APP_OPEN_AD_UNIT_ID"));
        ads.add(new AdModel(AdModel.AdFormat.INTERSTITIAL, "it_select", "YOUR_SELECT_INTERSTITIAL_AD_UNIT_ID"));
        ads.add(new AdModel(AdModel.AdFormat.INTERSTITIAL, " it_edit", "YOUR_EDIT_INTERSTITIAL_AD_UNIT_ID"));
        ads.add(new AdModel(AdModel.AdFormat.INTERSTITIAL, " it_export", "YOUR_EXPORT_INTERSTITIAL_AD_UNIT_ID"));
        return ads;
    }
}
