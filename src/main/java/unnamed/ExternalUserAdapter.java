/*
 * Shows the entered invite addresses and numbers as rows. Each row shows the entry's identifier,
 * in the normal text colour when verified and the error colour otherwise, plus a remove button.
 * The adapter only reads the caller's list and removes nothing itself. A tap on remove passes the
 * entry to RemoveListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.List;

/**
 * Rows of the addresses and numbers entered for an external invite. An entry that failed the
 * checks is shown in the error colour; the remove button hands the entry to the listener.
 */
public class ExternalUserAdapter extends RecyclerView.Adapter<ExternalUserAdapter.EntryViewHolder> {

    public interface RemoveListener {
        void onRemove(ExternalUserItem item);
    }

    public final Context context;
    /**
     * This is the caller's list, kept as given. getItemCount and binding read it live, so after
     * the list changes the adapter must be notified before the rows match it.
     */
    public final List<ExternalUserItem> items;
    public final RemoveListener listener;

    public ExternalUserAdapter(Context context, List<ExternalUserItem> items, RemoveListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_external_user_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        ExternalUserItem item = items.get(position);
        holder.valueText.setText(item.getIdentifier());
        holder.valueText.setTextColor(ColorUtil.getColor(context, item.isVerified()
                ? R.color.color_111111_eaeaea : com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
        // A new listener replaces the old one on every bind. It holds the holder, not the
        // position, so a click after items move still finds the entry now in that row.
        holder.removeButton.setOnClickListener(v -> onRemoveClicked(holder));
    }

    private void onRemoveClicked(EntryViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A null listener makes the button do nothing. NO_POSITION covers a click on a row that is
        // no longer bound to a position, where items.get would throw.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onRemove(items.get(position));
        }
    }

    public static class EntryViewHolder extends RecyclerView.ViewHolder {
        public final TextView valueText;
        public final ImageView removeButton;

        public EntryViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.external_user_value);
            removeButton = itemView.findViewById(R.id.external_user_remove);
        }
    }
}
