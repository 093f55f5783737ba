/*
 * Backs the mention popup with two lists. items is the full member list and shown is the subset
 * that matches the current query. filter rebuilds shown from items, and the single
 * MemberRowAdapter draws shown and tells the parent list when a row is clicked. The query is kept,
 * so replacing the members with setItems reapplies the same filter.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The mention popup's list: the chat members whose name contains the text typed after '@'.
 * Picking a row (or Enter, which picks the first row) hands the member to the popup.
 */
public class MentionMemberAdapter extends MentionMemberList<MentionMemberItem> {

    /**
     * The unfiltered member copy; shown is always derived from it by filter and is never edited
     * directly.
     */
    public final List<MentionMemberItem> items = new ArrayList<>();
    public final List<MentionMemberItem> shown = new ArrayList<>();
    public final boolean hideSearchIcon;
    public final MentionSuggestionHandler.MentionListener mentionListener;
    /**
     * The last query passed to filter, never null, so setItems can refilter with it.
     */
    public CharSequence query = "";
    public MemberRowAdapter rowAdapter;

    public MentionMemberAdapter(Context context, List<MentionMemberItem> members, boolean hideSearchIcon,
                                MentionSuggestionHandler.MentionListener mentionListener) {
        super(context);
        this.hideSearchIcon = hideSearchIcon;
        this.mentionListener = mentionListener;
        setItems(members);
    }

    /**
     * Copies the members instead of keeping the caller's list; a null list leaves the popup empty.
     */
    public void setItems(List<MentionMemberItem> members) {
        items.clear();
        if (members != null) {
            items.addAll(members);
        }
        filter(query);
    }

    @Override
    public void filter(CharSequence query) {
        this.query = query == null ? "" : query;
        // Matching is a case-insensitive substring test in the default locale. For example, the
        // query "Al" becomes "al" and matches "Sally" as well as "Alex".
        String text = this.query.toString().toLowerCase(Locale.getDefault());
        shown.clear();
        for (MentionMemberItem item : items) {
            String name = item.getName();
            // An empty query keeps every member, including those with a null name; a non-empty
            // query never matches a null name.
            if (text.isEmpty() || (name != null && name.toLowerCase(Locale.getDefault()).contains(text))) {
                shown.add(item);
            }
        }
        // Before createAdapter has run there is no row adapter to notify; shown is still updated,
        // so the first bind sees it.
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Enter is consumed only when at least one row is shown; with an empty list it returns
        // false so the key passes through to the input.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && !shown.isEmpty()) {
            // Both the down and the up event return true, so the key never reaches the text, but
            // the first row is picked only on the up event, so one press selects once.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                notifyItemSelected(shown.get(0));
            }
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Created once and reused, so filter always notifies the same adapter that the
        // RecyclerView holds.
        if (rowAdapter == null) {
            rowAdapter = new MemberRowAdapter();
        }
        return rowAdapter;
    }

    public final class MemberRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // 12dp converted to pixels for the current screen density, applied on all four sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setSingleLine(true);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MentionMemberItem item = shown.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(item.getName());
            // The listener is set on every bind because holders are recycled and a row may now
            // show a different member.
            row.setOnClickListener(v -> notifyItemSelected(item));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
