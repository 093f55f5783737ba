/*
 * Shows contacts in a RecyclerView with search filtering. allContacts keeps the full set and
 * displayedContacts the rows on screen. setContacts fills both lists, filter and resetFilter
 * rebuild the displayed list from the full one and sort it, and every change ends with
 * notifyDataSetChanged. All rows use view type 300, inflated into an ActionItemHolder, and binding
 * passes the current search query to the holder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ContactListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ChatPurpose viewOptions;
    public UserActionListener contactCallback;
    /**
     * Master list; only setContacts changes it, and getAllContacts returns this same instance.
     */
    public final ArrayList<ContactItem2> allContacts = new ArrayList<>();
    /**
     * Rows currently shown; item count and bind positions come from this list.
     */
    public final ArrayList<ContactItem2> displayedContacts = new ArrayList<>();
    /**
     * Last query given to filter; resetFilter sets it to empty, and it is null before either runs.
     */
    public String searchQuery;

    public ContactListAdapter3(Context context, UserActionListener contactCallback, ChatPurpose viewOptions) {
        this.context = context;
        this.contactCallback = contactCallback;
        this.viewOptions = viewOptions;
    }

    @Override
    public int getItemCount() {
        return this.displayedContacts.size();
    }

    public ArrayList<ContactItem2> getAllContacts() {
        return this.allContacts;
    }

    public int getContactCount() {
        return this.displayedContacts.size();
    }

    /**
     * Replaces both lists with the given contacts in their given order; unlike filter and
     * resetFilter, it does not sort.
     */
    public void setContacts(ArrayList<ContactItem2> contacts) {
        this.displayedContacts.clear();
        this.allContacts.clear();
        this.displayedContacts.addAll(contacts);
        this.allContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactItem2 contact = this.displayedContacts.get(position);
        // A fresh map is built for each bind with at most one entry, keyed by the email with its
        // domain stripped, and only when the email contains @.
        HashMap<String, ContactItem2> cache = new HashMap<>();
        if (!TextUtils.isEmpty(contact.getEmail()) && contact.getEmail().contains("@")) {
            String normalizedEmail = CommonUtils.stripEmailDomain(contact.getEmail());
            cache.put(normalizedEmail, contact);
        }
        ((ActionItemHolder) holder).bind(contact, this.contactCallback, this.searchQuery, cache, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        switch (viewType) {
            case 300:
                itemView = inflater.inflate(R.layout.contact_list_item_v2, parent, false);
                return new ActionItemHolder(this.context, itemView, this.viewOptions);
            default:
                throw new IllegalStateException("Incorrect ViewType found");
        }
    }

    /**
     * Shows every contact again, sorted, and clears the query.
     */
    public void resetFilter() {
        this.displayedContacts.clear();
        this.displayedContacts.addAll(this.allContacts);
        this.searchQuery = "";
        ContactUtils.sortContactsBySortingType(this.displayedContacts);
        notifyDataSetChanged();
    }

    /**
     * Keeps the contacts that ContactUtils.isMatchingBuddy accepts for the query lowercased in the
     * default locale, sorts them, and returns the count. Example: an empty query shows all
     * contacts, and a query matching nobody returns 0.
     */
    public int filter(String queryTerm) {
        this.searchQuery = queryTerm;
        String lowerCaseQueryTerm = queryTerm.toLowerCase(Locale.getDefault());
        this.displayedContacts.clear();
        if (lowerCaseQueryTerm.length() == 0) {
            this.displayedContacts.addAll(this.allContacts);
        } else {
            Iterator<ContactItem2> contactIter = this.allContacts.iterator();
            while (contactIter.hasNext()) {
                ContactItem2 contact = contactIter.next();
                if (ContactUtils.isMatchingBuddy(contact, lowerCaseQueryTerm)) {
                    this.displayedContacts.add(contact);
                }
            }
        }
        if (this.displayedContacts.size() > 0) {
            ContactUtils.sortContactsBySortingType(this.displayedContacts);
        }
        notifyDataSetChanged();
        return this.displayedContacts.size();
    }

    /**
     * Every row has type 300, the only case onCreateViewHolder accepts.
     */
    @Override
    public int getItemViewType(int position) {
        return 300;
    }
}
