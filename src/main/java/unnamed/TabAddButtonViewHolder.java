package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "add group" row at the end of the tab settings list: a tap asks the selection view to
 * start a new group (its name dialog).
 */
public class TabAddButtonViewHolder extends RecyclerView.ViewHolder {

    public TabAddButtonViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(GroupSelectionView2 tabSource) {
        itemView.setOnClickListener(v -> {
            if (tabSource != null && tabSource.isSelectionEnabled()) {
                tabSource.clearSelection();
            }
        });
    }

    public View getParentLayout() {
        return itemView;
    }
}
