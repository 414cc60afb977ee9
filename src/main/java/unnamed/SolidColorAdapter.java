/*
 * RecyclerView adapter for solid color swatches. Each row fills a circle by parsing its Color
 * model's code and shows a mark when that model is selected. Unlike ColorAdapter, a tap reports
 * SOLID with the row index straight to the FillListener, with no purchase check. clearSelection
 * unsets and refreshes every row, and marking a choice is left to the caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.textart.R;
import com.telsano.textart.model.Color;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SolidColorAdapter extends RecyclerView.Adapter<SolidColorAdapter.SolidViewHolder> {

    private Context context;
    private List<Color> colors;
    private FillListener listener;

    public SolidColorAdapter(Context context, List<Color> colors, FillListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public SolidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_solid_gradient, parent, false);
        return new SolidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SolidViewHolder holder, int position) {
        Color color = colors.get(position);
        // Both branches are needed because holders are recycled between rows.
        if (color.isSelected()) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.INVISIBLE);
        }
        // parseColor accepts codes such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for an unknown format, so every color code must be in a
        // parseable form.
        holder.circleImage.setCircleBackgroundColor(android.graphics.Color.parseColor(color.getColorCode()));
        holder.circleImage.setOnClickListener(v -> onSolidClicked(position, v));
    }

    private void onSolidClicked(int position, View v) {
        listener.onFillSelected(FillType.SOLID, position);
    }

    /**
     * Resets each model's flag and redraws that row, so no mark stays visible until the caller
     * selects again.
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

    public class SolidViewHolder extends RecyclerView.ViewHolder {
        private View selectMark;
        private CircleImageView circleImage;

        public SolidViewHolder(View itemView) {
            super(itemView);
            circleImage = itemView.findViewById(R.id.item_color);
            selectMark = itemView.findViewById(R.id.item_color_select);
        }
    }


}
