/*
 * RecyclerView adapter that lists fonts. Each row shows the font's name without its extension,
 * drawn in that font, in the active color when selected and white otherwise. A tap goes through
 * OfferPresenter, so FontListener gets the row position only after the purchase check passes. The
 * adapter never marks a font selected; clearSelection unsets every Font and refreshes all rows.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.textart.R;
import com.telsano.textart.model.Font;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    /**
     * An Activity is needed both to load typefaces from its assets and to give OfferPresenter a
     * host for its dialogs.
     */
    private Activity activity;
    private List<Font> fonts;
    private FontListener listener;

    public FontAdapter(Activity activity, List<Font> fonts, FontListener listener) {
        this.activity = activity;
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        Font font = fonts.get(position);
        holder.nameText.setOnClickListener(v -> onItemClicked(position, v));
        // Only the text after the last dot is cut, so "Script.ttf" shows as "Script" and
        // "my.font.otf" shows as "my.font". A name without a dot is shown as it is.
        if (font.getFontName().contains(".")) {
            holder.nameText.setText(font.getFontName().substring(0, font.getFontName().lastIndexOf(".")));
        } else {
            holder.nameText.setText(font.getFontName());
        }
        // Row 0 always uses Roboto; any other name must be an exact file name under fonts/.
        holder.nameText.setTypeface(FontUtils.loadTypeface(activity, fonts, position));
        // Both the selected and unselected colors are set on every bind, because recycled holders
        // would otherwise keep the color from their last row.
        int colorInt = font.isSelected() ? activity.getResources().getColor(R.color.colorActiveFont) : Color.WHITE;
        holder.nameText.setTextColor(colorInt);

    }

    private void onItemClicked(int position, View v) {
        // The listener is called at once for a purchased user, otherwise from the presenter's
        // purchase callback.
        new OfferPresenter(activity, () -> notifyFontPicked(position)).show("offer_from_auto_show");
    }

    private void notifyFontPicked(int position) {
        listener.onFontSelected(position);
    }

    /**
     * Only clears flags and refreshes rows; the caller must set the new selection afterwards for a
     * mark to show.
     */
    public void clearSelection() {
        Log.d("resetSelected",  " ---------------------------------------");
        for (int i = 0; i < fonts.size(); i++) {
            fonts.get(i).setSelected(false);
            notifyItemChanged(i);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public FontViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_font_name);
        }
    }


    /**
     * Receives the index of the tapped row in the list passed to the constructor.
     */
    public interface FontListener {
        void onFontSelected(int position);
    }
}
