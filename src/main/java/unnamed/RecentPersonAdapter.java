/*
 * Holds the recent contacts and binds each one to a ContactViewHolder inflated from
 * contact_list_item_v2, passing along the shared listener, the current filter keyword and the
 * favorites map. setPersons replaces the whole list, and removePerson drops one entry that it
 * finds by user id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the people searched recently on the contact search screen. Each row is a contact row
 * whose delete button removes the person from the search history (through the listener).
 */
public class RecentPersonAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    public final UserActionListener listener;
    public final ChatPurpose purpose;
    /**
     * The adapter's only data, and positions index it directly, so getItemCount and
     * onBindViewHolder both read this list.
     */
    public final ArrayList<ContactItem2> persons = new ArrayList<>();
    /**
     * Every bind receives this same map, so entries that are put into it show up in rows bound
     * afterwards.
     */
    public final HashMap<String, ContactItem2> favoriteContacts = new HashMap<>();
    public String filterKeyword = "";

    public RecentPersonAdapter(UserActionListener listener, ChatPurpose purpose) {
        this.listener = listener;
        this.purpose = purpose;
    }

    public void setPersons(List<ContactItem2> list) {
        persons.clear();
        if (list != null) {
            // A null list leaves the adapter empty rather than failing.
            persons.addAll(list);
        }
    }

    public void removePerson(ContactItem2 person) {
        for (int i = 0; i < persons.size(); i++) {
            // Matches by user id through TextUtils.equals, which treats two null ids as equal.
            // Only the first match is removed, and its position is reported so just that row
            // animates out.
            if (android.text.TextUtils.equals(persons.get(i).getUserId(), person.getUserId())) {
                persons.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void setFilterKeyword(String keyword) {
        // A null keyword is stored as an empty string, so bind always gets a non-null keyword.
        this.filterKeyword = keyword == null ? "" : keyword;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ContactViewHolder(parent.getContext(), inflater.inflate(R.layout.contact_list_item_v2, parent, false), purpose);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(persons.get(position), listener, filterKeyword, favoriteContacts, null);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
