/*
 * RecyclerView view holder for a chat row that keeps the listener binding given at construction.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatItemViewHolder extends RecyclerView.ViewHolder {
    public AbstractTextViewBinding itemListener;

    public ChatItemViewHolder(View itemView, AbstractTextViewBinding listener) {
        super(itemView);

        this.itemListener = listener;
    }
}
