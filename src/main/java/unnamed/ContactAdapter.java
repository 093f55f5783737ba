package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

/**
 * The members of a department as contact rows. The adapter shows the caller's own list, so the
 * caller changes that list and then notifies the adapter. Row taps go to the listener.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactItemHolder> {
    public final Context context;
    public final MessageListView3 listener;
    public final List<ContactItem2> contacts;

    public ContactAdapter(Context context, MessageListView3 listener, List<ContactItem2> contacts) {
        this.context = context;
        this.listener = listener;
        this.contacts = contacts;
    }

    @Override
    public ContactItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactItemHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item_v2, parent, false), ChatPurpose2.PURPOSE_NORMAL);
    }

    @Override
    public void onBindViewHolder(ContactItemHolder holder, int position) {
        holder.bind(contacts.get(position), listener, "", null);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
