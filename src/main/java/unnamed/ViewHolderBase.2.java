package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class to implement required callback for selection action.
 */
public class ViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {

    public boolean selected = false;
    public SelectionListener listener;

    public ViewHolderBase(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses refresh their UI here. select passes false and deselect passes true for
     * animation.
     */
    public void updateState(boolean animated) {
        //to be overrided...
    }


    /**
     * Mark the item as selected
     * <p>Update model, UI and trigger {@link SelectionListener#onItemSelected(int) } callback</p>
     */
    public void select() {
        // The model changes first, so updateState and the listener both see the new state.
        setSelected(true);
        updateState(false);
        // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder is not bound to a
        // position.
        if (listener != null) listener.onItemSelected(getAdapterPosition());
    }

    /**
     * Mark the item as deselected
     * <p>Update model, UI and trigger {@link SelectionListener#onItemDeselected(int) } callback</p>
     */
    public void deselect(){
        setSelected(false);
        updateState(true);
        if (listener != null) listener.onItemDeselected(getAdapterPosition());
    }

    /**
     * Get the selected state
     * @return Selected or not
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set the selected state of an item
     * @param selected Enabled or disabled
     */
    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public boolean isExpandable() {
        return false;
    }

    /**
     * Add click handling on {@link RecyclerView.ViewHolder}'s {@link itemView}
     */
    public void bindClickListener() {
        // Taps toggle selection only after this is called, because nothing else registers onClick.
        itemView.setOnClickListener(this);
    }

    /**
     * Sets the listener to handle row selection logic
     * @param listener Selected listener
     */
    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;

    }

    @Override
    public void onClick(View view) {
        // A tap toggles the state, so two taps return it to where it started.
        if (selected) deselect();
        else select();
    }

    /**
     * Selection listener
     */
    public interface SelectionListener {
        void onItemSelected(int position);
        void onItemDeselected(int position);
    }
}
