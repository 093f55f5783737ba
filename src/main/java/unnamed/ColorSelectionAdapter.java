/*
 * Shows a list of color swatches in a RecyclerView, with one swatch marked as selected. Binding
 * parses each item's color string into the swatch's GradientDrawable; the selected item gets a
 * stroke and a visible check mark. selectedPosition tracks that item: it is set during binding and
 * moved on click. A click clears the old flag, marks the new item, rebinds the old row and reports
 * the choice to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileColorSelection;

import java.util.List;

public class ColorSelectionAdapter extends RecyclerView.Adapter<ColorSelectionAdapter.ColorViewHolder> {
    public List<GroupProfileColorSelection> colorList;
    public Context context;
    public OnColorSelectedListener listener;
    /**
     * Index of the item flagged selected; it is set only when that item binds, so before then it
     * holds the int default 0.
     */
    public int selectedPosition;

    public interface OnColorSelectedListener {
        void onColorSelected(GroupProfileColorSelection groupProfileColorSelection, int i);
    }

    public ColorSelectionAdapter(Context context, OnColorSelectedListener onColorSelectedListener, List<GroupProfileColorSelection> colorList) {
        this.context = context;
        this.listener = onColorSelectedListener;
        this.colorList = colorList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.lansabex.squaremessenger.R.layout.layout_color_selection_item, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // Assumes the view_color background is a GradientDrawable; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        final GradientDrawable background = (GradientDrawable) holder.colorView.getBackground();
        background.setColor(Color.parseColor(this.colorList.get(position).getColor()));
        if (this.colorList.get(position).isSelected()) {
            this.selectedPosition = position;
            background.setStroke(5, this.context.getResources().getColor(R.color.color_2a82f0));
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            // Stroke color 0 is fully transparent, so unselected swatches keep the same 5-pixel
            // stroke width without a visible outline.
            background.setStroke(5, 0);
            holder.checkedView.setVisibility(View.GONE);
        }
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The clicked row is updated in place, while the old row is rebound through
                // notifyItemChanged so its stroke and check mark are cleared. Example: with 2
                // selected, clicking 5 unflags 2, strokes 5, rebinds 2, sets selectedPosition to 5
                // and reports item 5.
                ColorSelectionAdapter.this.colorList.get(ColorSelectionAdapter.this.selectedPosition).setSelected(false);
                background.setStroke(5, ColorSelectionAdapter.this.context.getResources().getColor(R.color.color_2a82f0));
                ColorSelectionAdapter.this.colorList.get(position).setSelected(true);
                holder.checkedView.setVisibility(View.VISIBLE);
                notifyItemChanged(ColorSelectionAdapter.this.selectedPosition);
                // Must come after notifyItemChanged, which needs the old index.
                ColorSelectionAdapter.this.selectedPosition = position;
                ColorSelectionAdapter.this.listener.onColorSelected(ColorSelectionAdapter.this.colorList.get(position), position);
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.colorList.size();
    }

    /**
     * Returns the adapter's own list, so callers see selection flags as changed by clicks.
     */
    public List<GroupProfileColorSelection> getColorItems() {
        return this.colorList;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkedView;
        public View colorView;

        public ColorViewHolder(View v) {
            super(v);
            this.colorView = v.findViewById(com.lansabex.squaremessenger.R.id.view_color);
            this.checkedView = (ImageView) v.findViewById(R.id.checked);
        }
    }
}
