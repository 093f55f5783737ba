/*
 * Shows a mixed list of titled header rows and contact rows in a RecyclerView. setItems copies a
 * new list in and redraws the whole list. getItemViewType maps each entry to a code: 400 for a
 * header, 350 for an empty contact, 300 for any other contact. onCreateViewHolder builds a holder
 * for that code, and onBindViewHolder passes the item, the listener, the search text and the
 * keyword to it. The messaging and life-cycle modules are taken from ModuleManager when the
 * adapter is constructed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public MessageListView3 listener;
    public ILifeCycleModule lifeCycleModule;
    /**
     * setItems replaces the contents of this list, never the reference, so a caller's list is
     * never shared with the adapter.
     */
    public ArrayList<ViewTypeProvider2> items = new ArrayList<>();
    public ChatroomService4 presenter;
    /**
     * searchText starts empty and keyword starts null; this class never assigns either one
     * afterward.
     */
    public String searchText = "";
    public String keyword;
    public ChatPurpose2 clickHandler;

    public ContactListAdapter(Context context, MessageListView3 listener, ChatPurpose2 clickHandler) {
        this.context = context;
        this.listener = listener;
        this.presenter = ModuleManager.getInstance().getMessagingModule();
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.clickHandler = clickHandler;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ViewTypeProvider2 item = items.get(position);
        if (item instanceof TitledIntItem) {
            return 400;
        } else if (((ContactItem2) item).getType() == ContactItem2.ContactType.TYPE_EMPTY) {
            return 350;
        } else {
            return 300;
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setItems(ArrayList<ViewTypeProvider2> items) {
        // The list is cleared and refilled before notifyDataSetChanged, so the count and the
        // contents agree when the view redraws. A null argument throws after the clear and leaves
        // the list empty.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewTypeProvider2 item = items.get(position);
        // The blank holder created for type 350 matches neither branch, so empty entries have
        // nothing bound.
        if (holder instanceof ContactItemHolder) {
            ContactItemHolder contactItemHolder = (ContactItemHolder) holder;
            contactItemHolder.bind((ContactItem2) item, listener, searchText, getKeyword());
        } else if (holder instanceof HeaderViewHolder2) {
            HeaderViewHolder2 headerViewHolder = (HeaderViewHolder2) holder;
            headerViewHolder.bind((TitledIntItem) item, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Types 300 and 400 get a holder, and 350 gets a blank one. Any other view type reaches the
        // exception.
        switch (viewType) {
            case 300:
                return new ContactItemHolder(context, layoutInflater.inflate(R.layout.contact_list_item_v2, parent, false), clickHandler);
            case 400:
                return new HeaderViewHolder2(
                        context,
                        layoutInflater.inflate(R.layout.sub_contact_listview_header_item, parent, false)
                );
            case 350:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            default:
                throw new IllegalStateException("Incorrect ViewType found");

        }

    }


}
