/*
 * RecyclerView holder that flips a selected flag on each click of its item view, once
 * bindClickListener has registered it. It reports each flip to an optional SelectionListener with
 * the adapter position. Subclasses react through the empty onSelectionChanged hook.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelectableViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public SelectionListener listener;
    public boolean selected = false;

    public void onSelectionChanged(boolean selected) {
    }

    public SelectableViewHolder2(View view) {
        super(view);
    }

    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // A holder whose flag is true runs onSelected, which sets the flag to false and calls
        // onSelect. Otherwise onDeselected sets it to true and calls onDeselect.
        if ( this.selected) {
             onSelected();
        } else {
             onDeselected();
        }
    }

    public void onSelected() {
         setSelected(false);
         onSelectionChanged(true);
        SelectionListener selectionListener =  this.listener;
        if (selectionListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // bound position, and that value is passed through unchanged.
            selectionListener.onSelect( getAdapterPosition());
        }
    }

    public void onDeselected() {
         setSelected(true);
         onSelectionChanged(false);
        SelectionListener selectionListener =  this.listener;
        if (selectionListener != null) {
            selectionListener.onDeselect( getAdapterPosition());
        }
    }

    /**
     * The int argument is ignored. The flag and callbacks follow onDeselected, and the adapter
     * position is also handed to WorkspaceListFragment.setScrollOffset before the listener runs.
     */
    public void onItemSelected(int i) {
         setSelected(true);
         onSelectionChanged(false);
        WorkspaceListFragment.setScrollOffset( getAdapterPosition());
        SelectionListener selectionListener =  this.listener;
        if (selectionListener != null) {
            selectionListener.onDeselect( getAdapterPosition());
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

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    public interface SelectionListener {
        void onDeselect(int i);

        void onSelect(int i);
    }
}
