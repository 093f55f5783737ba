/*
 * RecyclerView holder that keeps a ListItemBindingBase listener next to its item view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatListViewHolder extends RecyclerView.ViewHolder
{
    public ListItemBindingBase listener;

    public ChatListViewHolder(View itemView, ListItemBindingBase listener)
    {
        super(itemView);
        this.listener = listener;
    }

}
