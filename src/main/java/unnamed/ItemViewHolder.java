package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ViewHolder} that keeps a {@link MemberItemBinding3}.
 *
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public MemberItemBinding3 listener;

    /**
     * The binding is stored as given, without checks.
     */
    public ItemViewHolder(final View itemView, final MemberItemBinding3 listener) {
        super(itemView);
        this.listener = listener;
    }

}
