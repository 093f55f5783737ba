package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatListViewHolder extends RecyclerView.ViewHolder
{
    public ItemListener listener;

    /**
     * Keeps the listener exactly as given, including null.
     */
    public ChatListViewHolder(View itemView, ItemListener listener)
    {
        super(itemView);
        this.listener = listener;
    }

}
