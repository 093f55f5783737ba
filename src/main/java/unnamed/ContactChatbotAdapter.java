/*
 * Supplies the view holders and binding for an expandable contact list whose rows come in five
 * kinds: empty placeholder, group header, chatbot header, contact item and collapsible parent
 * header. Each create method inflates one fixed layout and pairs it with one holder class. The two
 * bind methods choose their work by checking the holder's runtime class. The filter text and query
 * are adapter-wide state handed to every contact row at bind time, so they must be set before the
 * rows are rebound for a change to show.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.squaremessenger.R;

import java.util.List;

/**
 * Group-level rows use SelectableViewHolder and child-level rows use RecyclerItemHolder, matching
 * the two type parameters of the base adapter.
 */
public class ContactChatbotAdapter extends ExpandableRecyclerAdapter<SelectableViewHolder, RecyclerItemHolder> {

    /**
     * Built once from the constructor's context and reused by every create method.
     */
    public LayoutInflater inflater;
    /**
     * Event target handed to every holder when it is bound.
     */
    public MessageListView3 callback;
    public Context context;
    /**
     * Starts as an empty string, while query stays null until setQuery is called; both reach each
     * contact row unchanged.
     */
    public String filterText = "";
    public String query;
    /**
     * Given to the group header and contact item holders when they are created, not when they are
     * bound.
     */
    public ChatPurpose2 actionHandler;

    public ContactChatbotAdapter(Context context, List<? extends ExpandableItem4> groups, MessageListView3 callback, ChatPurpose2 actionHandler) {
        // The group list goes straight to the base adapter, which holds it from here on.
        super(groups);
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.context = context;
        this.actionHandler = actionHandler;
    }

    @Override
    public RecyclerItemHolder createEmptyViewHolder(ViewGroup viewGroup) {
        // The empty row's holder later receives only the callback when bound.
        View view = inflater.inflate(R.layout.contact_empty_member_list_item_v2, viewGroup, false);

        return new EmptyInviteHolder(context, view);
    }

    @Override
    public SelectableViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contact_list_header_v2, parent, false);
        return new GroupHeaderViewHolder(context, view, actionHandler);
    }

    @Override
    public SelectableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contact_chatbot_header_item, parent, false);
        // Chatbot header rows get only the context, with no action handler.
        return new ChatbotViewHolder(context, view);
    }

    @Override
    public RecyclerItemHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.contact_list_item_v2, parent, false);
        // Each contact row keeps the handler it was created with, so a later change to the
        // actionHandler field only reaches holders created after that change.
        return new ContactItemHolder(context, view, actionHandler);
    }

    @Override
    public SelectableViewHolder createParentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contact_listview_toggle_header_item, parent, false);
        return new GroupHeaderHolder(context, view);
    }

    @Override
    public void bindItemViewHolder(RecyclerItemHolder holder, int position, ContactItem2 item) {
        // Holders of any other class are left unbound.
        if (holder instanceof ContactItemHolder) {
            ((ContactItemHolder) holder).bind(item, callback, filterText, getQuery());
        } else if (holder instanceof EmptyInviteHolder) {
            ((EmptyInviteHolder) holder).bind(callback);
        }
    }

    /**
     * Returns null until setQuery has run.
     */
    public String getQuery() {
        return query;
    }

    public void setFilterText(String text) {
        this.filterText = text;
    }

    /**
     * Returns the value just stored, so a caller can store and read it in one call.
     */
    public String setQuery(String searchText) {
        this.query = searchText;
        return query;
    }

    @Override
    public void bindGroupViewHolder(SelectableViewHolder holder, int flatPosition, ExpandableItem4 group) {
        // Group holders of any other class are left unbound.
        if (holder instanceof GroupHeaderViewHolder) {
            // Only ContactGroupItem groups carry a type; other groups skip the layout step but are
            // still bound below.
            if (group instanceof ContactGroupItem) {
                int type = ((ContactGroupItem) group).getType();
                // Types -2, 10 and 12 pass false to updateHeaderLayout and every other type passes
                // true; for example, type 12 gives false and type 3 gives true.
                if (type == -2 ||
                        type == 10 ||
                        type == 12) {
                    ((GroupHeaderViewHolder) holder).updateHeaderLayout(false, ((ContactGroupItem) group).getType());
                } else {    // DEFAULT
                    ((GroupHeaderViewHolder) holder).updateHeaderLayout(true, ((ContactGroupItem) group).getType());
                }
            }
            ((GroupHeaderViewHolder) holder).bindItem(group, callback);
        } else if (holder instanceof ChatbotViewHolder) {
            ((ChatbotViewHolder) holder).bindHeaderClick(group, callback);
        } else if (holder instanceof GroupHeaderHolder) {
            ((GroupHeaderHolder) holder).bind(group, callback);
        }
    }
}
