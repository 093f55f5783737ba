/*
 * Lists phone-book contacts for an invite. Each row shows the contact's name, its number or
 * address, and a check box that mirrors isSelected. The adapter never changes selection itself: a
 * row tap passes the current entry and position to OnItemSelectedListener. A row shows a new state
 * only after the list's owner updates the item and the row is bound again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.List;

/**
 * Rows of the phone-book invite list: the contact's name (search keyword marked), its number or
 * address, and a check box for whether it is picked. A tap hands the row to the listener, which
 * decides whether it is picked or dropped.
 */
public class ExternalUserListAdapter extends RecyclerView.Adapter<ExternalUserListAdapter.UserViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(ExternalUserItem item, int position);
    }

    public final LayoutInflater inflater;
    /**
     * The fragment's own list; it changes the rows and then notifies this adapter.
     */
    public final List<ExternalUserItem> items;
    public final OnItemSelectedListener listener;
    /**
     * Holds the trimmed search term; when it is empty, names are shown plain. Setting it does not
     * redraw anything, so the highlight changes only when rows are bound again.
     */
    public String keyword = "";

    public ExternalUserListAdapter(Context context, List<ExternalUserItem> items, OnItemSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword != null ? keyword.trim() : "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.layout_action_dialog_checkable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        ExternalUserItem item = items.get(position);
        // A null name becomes empty text, so both the plain and the highlighted paths get a
        // string.
        String name = item.getName() != null ? item.getName() : "";
        holder.nameText.setText(TextUtils.isEmpty(keyword) ? name : TeamsStringUtils.highlightSearchTerm(name, keyword));
        // Set on every bind so that the hint view of the shared checkable-item layout always shows
        // the number.
        holder.numberText.setVisibility(View.VISIBLE);
        holder.numberText.setText(item.getNumber());
        holder.checkBox.setChecked(item.isSelected());
        holder.itemView.setOnClickListener(v -> onRowClicked(holder));
    }

    private void onRowClicked(UserViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemSelected(items.get(position), position);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView nameText;
        public final TextView numberText;

        public UserViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            // The box is not clickable, so a tap on it falls through to the row. Selection then
            // changes only through the row click and its listener.
            checkBox.setClickable(false);
            nameText = itemView.findViewById(R.id.title);
            numberText = itemView.findViewById(R.id.hint);
        }
    }
}
