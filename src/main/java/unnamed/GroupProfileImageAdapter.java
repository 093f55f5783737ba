/*
 * Shows group profile images in a RecyclerView, drawing a blue stroke and a check mark on items
 * whose selected flag is set. A click moves the flag from the first selected item to the clicked
 * one, redraws the old row through notifyItemChanged, styles the clicked row directly and reports
 * it to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileImageSelection;

import java.util.List;

public class GroupProfileImageAdapter extends RecyclerView.Adapter<GroupProfileImageAdapter.GroupImageViewHolder> {
    public Context context;
    public List<GroupProfileImageSelection> items;
    public OnImageSelectedListener listener;
    /**
     * Re-derived from the items' flags on each click. If none was marked, the first click clears item 0's
     * flag.
     */
    public int selectedPosition;

    public interface OnImageSelectedListener {
        void onImageSelected(GroupProfileImageSelection groupProfileImageSelection, int position);
    }

    public GroupProfileImageAdapter(Context context, OnImageSelectedListener listener, List<GroupProfileImageSelection> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    public static class GroupImageViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout strokeFrame;
        public ImageView imageView;
        public ImageView checkedView;

        public GroupImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.lansabex.squaremessenger.R.id.image_view);
            checkedView = itemView.findViewById(R.id.checked);
            strokeFrame = itemView.findViewById(com.lansabex.squaremessenger.R.id.frame_layout_stroke);
        }
    }

    @NonNull
    public GroupImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GroupImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.lansabex.squaremessenger.R.layout.layout_group_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupImageViewHolder groupImageViewHolder, final int position) {
        // The stroke frame's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        final GradientDrawable drawable = (GradientDrawable) groupImageViewHolder.strokeFrame.getBackground();
        groupImageViewHolder.imageView.setImageResource(this.items.get(position).getImage());

        if(this.items.get(position).isSelected()){
            selectedPosition = position;
            // Width 5 in pixels; the unselected branch sets color 0, which is fully transparent.
            drawable.setStroke(5, this.context.getResources().getColor(R.color.color_2a82f0));
            groupImageViewHolder.checkedView.setVisibility(View.VISIBLE);
        }else{
            drawable.setStroke(5, 0);
            groupImageViewHolder.checkedView.setVisibility(View.GONE);
        }

        groupImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the position captured when this row was bound. For example, with item 1
                // selected and item 3 clicked: the loop finds 1, item 1 is cleared, item 3 is
                // flagged, row 1 is rebound without a stroke, and selectedPosition becomes 3.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        selectedPosition = i;
                        break;
                    }
                }
                items.get(selectedPosition).setSelected(false);
                drawable.setStroke(5, context.getResources().getColor(R.color.color_2a82f0));
                items.get(position).setSelected(true);
                groupImageViewHolder.checkedView.setVisibility(View.VISIBLE);
                // Only the old row is rebound; clicking the item that is already selected clears
                // and re-flags it, so its rebind still shows it selected.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                // The listener is called without a null check, so the constructor must be given
                // one.
                listener.onImageSelected(items.get(position), position);
            }
        });
    }

    /**
     * Returns the adapter's own list, so flag changes made by clicks are visible to the caller.
     */
    public List<GroupProfileImageSelection> getImageList() {
        return items;
    }

    public int getItemCount() {
        return this.items.size();
    }
}
