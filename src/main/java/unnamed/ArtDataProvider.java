/*
 * Supplies the editor's pick lists and image data through independent static methods: fonts found
 * in the app's assets, fixed solid and two-stop gradient color palettes, image dimensions
 * corrected for rotation, and a horizontal gradient drawable built from two color strings. Each
 * list method builds a new list on every call, so callers may change what they get without
 * affecting later calls. The only shared state is the log tag, which only the gradient builder
 * uses.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;

import com.telsano.textart.model.Color;
import com.telsano.textart.model.Font;
import com.telsano.textart.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ArtDataProvider {

    /**
     * Tag for the debug line written by createGradient, and used nowhere else in this class.
     */
    private static String LOG_TAG = ArtDataProvider.class.getName();

    /**
     * The "DEFAULT" entry is added first and is the only one built with true. Any exception while
     * listing or adding is swallowed, so the result keeps the entries added before the failure and
     * never has fewer than that one entry.
     */
    public static List<Font> loadFonts(Context context){
        List<Font> fonts = new ArrayList<>();
        fonts.add(new Font("DEFAULT", true));
        try {
            // AssetManager.list returns names relative to the folder, so each Font is built from a
            // bare file name such as "X.ttf" rather than "fonts/X.ttf".
            String[] fontsList = context.getAssets().list("fonts");
            for (int i = 0; i < fontsList.length; i++) {
                String path = fontsList[i];
                // This is a substring test, so any asset name containing "Roboto-Regular.ttf" is
                // left out, not just an exact match.
                if (!path.contains("Roboto-Regular.ttf")) {
                    fonts.add(new Font(path, false));
                }
            }
        }catch (Exception e){
        }
        return fonts;
    }

    /**
     * Requires the array from FontUtils.getImageSize to hold at least two entries. Width and height are
     * picked according to the rotation from FontUtils.getRotation.
     */
    public static ImageInfo loadImageInfo(Context context, Uri uri){
        int rotation = FontUtils.getRotation(context, uri);
        int[] dimensions = FontUtils.getImageSize(context, uri);
        // Only 90 and 270 swap the stored order. For example, a stored size of 4000 by 3000 with
        // rotation 90 gives width 3000 and height 4000. Any other value, including 180 or 0, keeps
        // the stored order.
        int initialWidth = (rotation == 90 || rotation == 270) ? dimensions[1] : dimensions[0];
        int initialHeight = (rotation == 90 || rotation == 270) ? dimensions[0] : dimensions[1];

        // The raw rotation is kept next to the corrected size, so consumers get both the upright
        // dimensions and the angle.
        return new ImageInfo(uri.toString(),initialWidth, initialHeight, rotation);
    }

    /**
     * The palette is fixed and kept in insertion order. White comes first and is the only entry
     * built with true; every other entry is built with false.
     */
    public static List<Color> getSolidColors(){
        List<Color> colors = new ArrayList<>();

        colors.add(new Color("#ffffff", true));

        colors.add(new Color("#000000", false));
        colors.add(new Color("#FFBF0C", false));
        colors.add(new Color("#FA5605", false));
        colors.add(new Color("#FE106E", false));
        colors.add(new Color("#8338EA", false));
        colors.add(new Color("#3A86FE", false));
        colors.add(new Color("#03668D", false));
        colors.add(new Color("#038191", false));
        colors.add(new Color("#12C39A", false));
        colors.add(new Color("#374C9B", false));
        colors.add(new Color("#4A7BB7", false));
        colors.add(new Color("#6EA6CE", false));
        colors.add(new Color("#97CAE1", false));
        colors.add(new Color("#C3E5F0", false));
        colors.add(new Color("#EAECCC", false));
        colors.add(new Color("#FDD98C", false));
        colors.add(new Color("#FDB366", false));
        colors.add(new Color("#F67F4C", false));
        colors.add(new Color("#DD3C2D", false));
        colors.add(new Color("#A40026", false));
        colors.add(new Color("#752A82", false));
        colors.add(new Color("#996FAC", false));
        colors.add(new Color("#C3A4D0", false));
        colors.add(new Color("#E6D4E8", false));
        colors.add(new Color("#D9F0D4", false));
        colors.add(new Color("#ACD49F", false));
        colors.add(new Color("#5BAE60", false));
        colors.add(new Color("#1A7937", false));
        colors.add(new Color("#F6880D", false));
        colors.add(new Color("#FBCC38", false));
        colors.add(new Color("#6D8108", false));
        colors.add(new Color("#314601", false));
        colors.add(new Color("#B5D8D4", false));
        colors.add(new Color("#271C56", false));
        colors.add(new Color("#5E3065", false));
        colors.add(new Color("#AD5E53", false));
        colors.add(new Color("#DF774C", false));
        colors.add(new Color("#202E31", false));
        colors.add(new Color("#85937A", false));
        colors.add(new Color("#576C5B", false));
        colors.add(new Color("#AAAF91", false));
        colors.add(new Color("#DFDCB9", false));
        colors.add(new Color("#001E38", false));
        colors.add(new Color("#4A6E88", false));
        colors.add(new Color("#C6CDD7", false));
        colors.add(new Color("#D5DAE0", false));
        colors.add(new Color("#87A7FF", false));
        colors.add(new Color("#EEA1B1", false));
        colors.add(new Color("#FFE875", false));
        colors.add(new Color("#242A53", false));
        colors.add(new Color("#3A5BB3", false));
        colors.add(new Color("#C2D1E5", false));
        colors.add(new Color("#FE793D", false));
        colors.add(new Color("#FB4C1F", false));
        colors.add(new Color("#FBC6D0", false));
        return colors;
    }

    /**
     * Each entry pairs a start color with an end color, and every one is built with false, unlike
     * the first solid color.
     */
    public static List<Color> getGradientColors(){
        List<Color> colors = new ArrayList<>();

        colors.add(new Color("#FF1500","#FE9393", false));

        colors.add(new Color("#fe9689","#ff356f", false));
        colors.add(new Color("#00FFA9","#0D4DFF", false));
        colors.add(new Color("#1FC9FD","#FC0061", false));
        colors.add(new Color("#FF0A6C","#4A3CDB", false));
        colors.add(new Color("#A32CDF","#106AD2", false));
        colors.add(new Color("#FFE53B","#FF2525", false));
        colors.add(new Color("#00C0FF","#4218B8", false));
        colors.add(new Color("#00FFFF","#93278F", false));
        colors.add(new Color("#FF0A6C","#4A3CDB", false));
        colors.add(new Color("#FFE53B","#00FFFF", false));
        colors.add(new Color("#A1FF8B","#3F93FF", false));
        colors.add(new Color("#FEDC2A","#7A2C9E", false));
        colors.add(new Color("#9358F7","#10D7E2", false));
        colors.add(new Color("#73CCD8","#2B6B9F", false));
        colors.add(new Color("#80F1A6","#EFD000", false));
        colors.add(new Color("#F4426C","#FBF2B1", false));
        colors.add(new Color("#4ACF8C","#75EDA6", false));
        colors.add(new Color("#01DCBA","#7F30CB", false));
        colors.add(new Color("#4BB0B6","#6518B4", false));
        colors.add(new Color("#D24074","#1268C3", false));
        colors.add(new Color("#21BDB8","#280684", false));
        colors.add(new Color("#84A3E9","#DFFEE6", false));
        colors.add(new Color("#338BC2","#E5C7D0", false));
        colors.add(new Color("#338BC2","#DFFEE6", false));
        colors.add(new Color("#5660BF","#55C2D8", false));
        colors.add(new Color("#9358F7","#10D7E2", false));
        colors.add(new Color("#A5FECA","#5533FF", false));
        colors.add(new Color("#8DE6E5","#6A8DFD", false));
        colors.add(new Color("#6CACE4","#93CAEE", false));
        colors.add(new Color("#D5DAF0","#296EDF", false));
        colors.add(new Color("#FF5F6D","#FFC371", false));
        colors.add(new Color("#FBDA61","#F76B1C", false));
        colors.add(new Color("#F4426C","#FBF2B1", false));
        colors.add(new Color("#E56C70","#F8D49E", false));
        colors.add(new Color("#B0325E","#FAA681", false));
        colors.add(new Color("#DC7866","#F4D19A", false));
        colors.add(new Color("#FBDA61","#FFC371", false));
        colors.add(new Color("#E25544","#620C90", false));
        colors.add(new Color("#FFACC6","#B6E0F5", false));
        colors.add(new Color("#7EAEFF","#FCA6E9", false));
        colors.add(new Color("#6964DE","#CD6549", false));
        colors.add(new Color("#B65FC4","#DB6E4E", false));
        colors.add(new Color("#172368","#E249AF", false));
        colors.add(new Color("#FFCBA0","#9B5BE6", false));
        colors.add(new Color("#FEDC2A","#7A2C9E", false));
        colors.add(new Color("#6964DE","#FCA6E9", false));
        colors.add(new Color("#D24074","#6518B4", false));
        colors.add(new Color("#A84C6E","#D06D88", false));
        colors.add(new Color("#172368","#CD6549", false));
        colors.add(new Color("#313545","#121118", false));
        colors.add(new Color("#3A0E41","#09152F", false));
        colors.add(new Color("#1B4963","#09152F", false));
        colors.add(new Color("#0F5F4B","#09152F", false));

        return colors;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
     * arguments must be valid color strings such as "#FF5F6D".
     */
    public static GradientDrawable createGradient(String colorStart, String colorEnd) {
        Log.d(LOG_TAG, " creteGradient   Start = "+ colorStart + "   End = "+ colorEnd) ;
        int []colors = {android.graphics.Color.parseColor(colorStart), android.graphics.Color.parseColor(colorEnd)};
        // LEFT_RIGHT runs the blend from colorStart on the left edge to colorEnd on the right
        // edge.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // A radius of zero gives square corners.
        drawable.setCornerRadius(0f);
        return drawable;
    }

}
