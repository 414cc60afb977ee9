/*
 * RecyclerView adapter for gradient swatches. Each row draws a gradient from its Color model's
 * start and end colors and shows a mark when that model is selected. A tap goes through
 * OfferPresenter, so the FillListener hears GRADIENT with the row index only for a purchaser or
 * after a successful purchase. The adapter never sets the selected flag to true; clearSelection
 * resets every flag and redraws each row, and marking a choice is left to the caller.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.textart.R;
import com.telsano.textart.model.Color;
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.GradientViewHolder> {

    /**
     * An Activity rather than a plain Context is kept because OfferPresenter builds its dialogs on
     * it.
     */
    private Activity activity;
    private List<Color> colors;
    private FillListener listener;

    public ColorAdapter(Activity activity, List<Color> colors, FillListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public GradientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_test, parent, false);
        return new GradientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GradientViewHolder holder, int position) {
        Color color = colors.get(position);
        // Holders are recycled, so both branches must set the mark; otherwise a reused row could
        // keep a stale mark.
        if (color.isSelected()) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.INVISIBLE);
        }
        holder.background.setBackground(ArtDataProvider.createGradient(color.getStartColor(), color.getEndColor()));
        // The click reports the position captured when this row was bound.
        holder.background.setOnClickListener(v -> onColorClicked(position, v));
    }

    private void onColorClicked(int position, View v) {
        // notifyColorPicked runs at once for a purchased user, otherwise from the purchase callback.
        // It reports GRADIENT with this list's index.
        new OfferPresenter(activity, () -> notifyColorPicked(position)).show("offer_from_auto_show");
    }

    private void notifyColorPicked(int position) {
        listener.onFillSelected(FillType.GRADIENT, position);
    }

    /**
     * Each row is refreshed one by one after its flag is cleared, so every visible mark is hidden.
     */
    public void clearSelection() {
        for (int i = 0; i < colors.size(); i++) {
            colors.get(i).setSelected(false);
            notifyItemChanged(i);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Holds the select mark and the rounded layout whose background shows the gradient and takes
     * the clicks.
     */
    public class GradientViewHolder extends RecyclerView.ViewHolder {
        private View selectMark;
        private RoundKornerRelativeLayout background;

        public GradientViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.rl_circle_background);
            selectMark = itemView.findViewById(R.id.item_color_select);
        }
    }
}
