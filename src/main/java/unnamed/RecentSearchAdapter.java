/*
 * Shows any kind of recent search item as text, each row with a remove icon. setItems replaces the
 * list and redraws every row. A row tap passes the tapped item to the listener. A remove tap
 * deletes that row in place and passes a copy of what is left through the same callback, so the
 * listener tells the two cases apart by the argument's type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recent searches, newest first, each with a remove button. A tap hands the row's item to
 * the listener; a removal drops the row and hands the listener what is left.
 */
public class RecentSearchAdapter<T> extends RecyclerView.Adapter<RecentSearchAdapter.RecentViewHolder> {
    public final ArrayList<T> items = new ArrayList<>();
    public final RecentSearchListener listener;

    public RecentSearchAdapter(RecentSearchListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // The whole list may have changed, so every row is redrawn.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_keyword, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        T item = items.get(position);
        // String.valueOf shows a null item as "null" and otherwise uses the item's toString.
        holder.keywordText.setText(String.valueOf(item));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because
            // removals shift rows without rebinding them. It is NO_POSITION while a row is on its
            // way out, and the tap is then ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onRecentItemClick(items.get(pos));
            }
        });
        holder.removeButton.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is removed from the list before notifying, so the count matches. For
            // example, with items [a, b, c], removing b gives pos 1, leaves [a, c], and the
            // listener receives a new list [a, c].
            items.remove(pos);
            notifyItemRemoved(pos);
            if (listener != null) {
                // A copy is handed over, so later removals here do not change the list the
                // listener holds.
                listener.onRecentItemClick(new ArrayList<>(items));
            }
        });
    }

    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        public final TextView keywordText;
        public final ImageView removeButton;

        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            keywordText = itemView.findViewById(R.id.tv_recent_keyword);
            removeButton = itemView.findViewById(R.id.iv_remove_recent_keyword);
        }
    }
}
