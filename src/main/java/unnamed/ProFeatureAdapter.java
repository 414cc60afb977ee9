/*
 * Carousel adapter whose pages pair an image resource and a text resource at the same position.
 * Each page inflates item_pro_feature, sets the text view from textIds, and loads the image into
 * the image view through Glide. The base class is given imageIds as its item list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telsano.textart.R;

import java.util.ArrayList;
import java.util.List;

public class ProFeatureAdapter extends CarouselAdapter<Integer> {

    private Context context;
    private List<Integer> imageIds;
    private List<Integer> textIds;

    /**
     * imageIds and textIds must be the same length: the base class sizes the carousel from
     * imageIds, while bindView reads both lists at each position.
     */
    public ProFeatureAdapter(Context context, ArrayList<Integer> imageIds, ArrayList<Integer> textIds, boolean isAutoSwipe) {
        super(context, imageIds, isAutoSwipe);
        this.context = context;
        this.imageIds = imageIds;
        this.textIds = textIds;
    }

    @Override
    protected View createView(int position, ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_pro_feature, parent, false);
    }

    @Override
    protected void bindView(View nextView, int position, int viewType) {
        // Any failure while binding, such as a missing view or a position past the end of textIds,
        // is printed and the page is left as inflated.
        try {

            ImageView imageview = (ImageView) nextView.findViewById(R.id.imageview);
            ((TextView) nextView.findViewById(R.id.textview)).setText(textIds.get(position));

            Glide.with(context)
                    .load(imageIds.get(position))
                    .into(imageview);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
