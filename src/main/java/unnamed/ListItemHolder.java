package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for draw favorite(starred) message row
 *
 */
public class ListItemHolder extends RecyclerView.ViewHolder {

    public MemberItemBinding3 item;

    /**
     * Constructor
     *
     * @param itemView View of ItemView
     * @param binding  binding of the favorite item row
     */
    public ListItemHolder(final View itemView, MemberItemBinding3 binding) {
        super(itemView);

        item = binding;

    }
}
