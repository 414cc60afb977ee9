/*
 * Static helpers that build event parameter bundles for offers, images and text stickers. logEvent
 * and logEventWithError pack the offer source and an error string into a bundle and pass it to
 * logBundleEvent, which only checks its inputs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telsano.textart.model.ImageInfo;

import java.util.List;

public class Analytics {

    public static void logEvent(Context c, String eventName, String from) {
        logEventWithError(c, eventName, from, null);
    }

    /**
     * A null source or null error is stored as an empty string, so both keys are always present in
     * the bundle.
     */
    public static void logEventWithError(Context c, String eventName, String from, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("offer_from", from == null ? "" : from);
        bundle.putString("offer_err", error == null ? "" : error);
        logBundleEvent(c, eventName, bundle);
    }

    // Events are not sent anywhere.
    private static void logBundleEvent(Context c, String eventName, Bundle bundle) {
        if (c == null || TextUtils.isEmpty(eventName)) return;
        if (bundle == null) bundle = new Bundle();
    }

    public static void logBundleFromString(Context c, Bundle bundle, String str) {
        if (c == null || TextUtils.isEmpty(str)) return;

    }

    /**
     * Returns null when info is null. Resolution is stored as width and height joined by a dash,
     * so a 1080 by 1920 image gives "1080-1920".
     */
    public static Bundle imageInfoBundle(Context c, ImageInfo info) {
        if (info == null) return null;
        Bundle bundle = new Bundle();
        bundle.putString("img_resolution", info.getWidth() + "-" + info.getHeight());
        bundle.putInt("img_orientation", info.getOrientation());
        return bundle;
    }

    /**
     * A null bundle is replaced by a new one, but imgStickers must not be null. Every sticker's
     * config must be a TextStickerConfig, or the cast throws.
     */
    public static Bundle stickerBundle(Bundle bundle, List<StickerView> imgStickers) {
        if(bundle==null){
            bundle = new Bundle();
        }
        bundle.putInt("sticker_size", imgStickers.size());
        // Keys are fixed rather than built from the index, so each pass overwrites the previous
        // pass. With three stickers, the bundle ends with sticker_size 3, cf_config 2 and the
        // third sticker's settings.
        for (int i = 0; i < imgStickers.size(); ++i) {
            TextStickerConfig config = (TextStickerConfig) imgStickers.get(i).getConfig();
            bundle.putInt("cf_config", i);
            bundle.putString("config_text", config.getText());
            bundle.putInt("config_font", config.getFontIndex());
            bundle.putBoolean("background_color", config.isBackground());
            bundle.putString("cf_align", config.getAlign().name());
            bundle.putFloat("cf_letter_spacing", config.getLetterSpacing());
            bundle.putFloat("cf_line_spacing", config.getLineSpacing());
            bundle.putInt("cf_alpha", config.getAlpha());
            bundle.putInt("cf_color_type", config.getFillType().ordinal());
        }
        return bundle;
    }
}
