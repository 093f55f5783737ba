/*
 * Each tap toggles the selected flag, once bindClickListener has made this holder the row's click
 * listener. A toggle stores the flag first, then calls updateState (true means collapsed) so a
 * subclass can redraw, then reports the adapter position to the listener from
 * setSelectionListener, if one is set.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Group row holder of the expandable lists: keeps a selected (expanded) flag and reports taps to
 * the adapter, which collapses on onItemSelected and expands on onItemDeselected.
 */
public class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public SelectionListener selectionListener;
    public boolean selected = false;

    public SelectableViewHolder(View view) {
        super(view);
    }

    /**
     * Always false here; nothing in this class reads it, so only subclasses or callers give it
     * meaning.
     */
    public boolean isExpandable() {
        return false;
    }

    /**
     * An empty hook: deselect passes true and select passes false, so an override draws the row
     * collapsed or expanded.
     */
    public void updateState(boolean collapsed) {
    }

    @Override
    public void onClick(View view) {
        if (this.selected) {
            deselect();
        } else {
            select();
        }
    }

    public void deselect() {
        setSelected(false);
        updateState(true);
        if (this.selectionListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound to the adapter.
            this.selectionListener.onItemSelected(getAdapterPosition());
        }
    }

    public void select() {
        setSelected(true);
        updateState(false);
        if (this.selectionListener != null) {
            this.selectionListener.onItemDeselected(getAdapterPosition());
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void bindClickListener() {
        itemView.setOnClickListener(this);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public interface SelectionListener {
        void onItemSelected(int position);

        void onItemDeselected(int position);
    }
}
