/*
 * Backs a RecyclerView for contact search results that mixes three row kinds: contacts,
 * recommended-search text rows and a result-count header. setItems replaces the list and puts the
 * header first, while appendItems adds a further page after the existing rows. Both methods swap
 * each contact that has an email for the instance stored in userMap under its
 * CommonUtils.stripEmailDomain key, when one exists. That way rows and the map share objects.
 * page, totalCount and headerCount are plain state that callers set and read for paging and the
 * header count.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Context context;
    public String searchKeyword;
    public String recommendKeyword;
    /**
     * Shown by the result-count header row when it is bound.
     */
    public int headerCount;
    public String filterKeyword;
    public int totalCount;
    public final ArrayList<ViewTypeProvider2> items;
    public UserActionListener presenter;
    public ChatPurpose listener;
    /**
     * Held by reference, so changes the caller makes to this map are seen on the next add or bind.
     */
    public final HashMap<String, ContactItem2> userMap;

    /**
     * Starts at 1. getNextPage only reports page + 1, so callers must call setPage themselves to
     * move forward.
     */
    public int page;

    public ContactSearchAdapter(Context context, UserActionListener presenter, HashMap<String, ContactItem2> userMap, ChatPurpose listener)
    {
        this.items = new ArrayList();
        this.page = 1;
        this.totalCount = 0;
        this.headerCount = 0;

        this.context = context;
        this.presenter = presenter;
        this.userMap = userMap;
        this.listener = listener;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * Returns the value it just stored, so it can be used inline.
     */
    public String setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
        return this.filterKeyword;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * TextListItem maps to 600 and ConstantViewType to 500. Anything else is 300, which
     * onCreateViewHolder and onBindViewHolder treat as a contact.
     */
    @Override
    public int getItemViewType(int position) {
        ViewTypeProvider2 item = this.items.get(position);
        if(item instanceof TextListItem) {
            return 600;
        } else {
            return item instanceof ConstantViewType ? 500 : 300;
        }
    }

    /**
     * Unlike setItems, this adds no header and keeps the existing rows. For example, a
     * ContactItem2 whose stripped email is already a key in userMap is added as the map's
     * instance, not the incoming one. Contacts with an empty email and non-contact items are added
     * unchanged.
     */
    public void appendItems(ArrayList<ViewTypeProvider2> appendItems)
    {
        for (ViewTypeProvider2 entry : appendItems) {
            if (entry instanceof ContactItem2) {
                if (!TextUtils.isEmpty(((ContactItem2) entry).getEmail())) {
                    String email = CommonUtils.stripEmailDomain(((ContactItem2) entry).getEmail());

                    ContactItem2 originalEntry = this.userMap.get(email);
                    if (originalEntry == null) {
                        this.items.add(entry);
                    } else {
                        this.items.add(originalEntry);
                    }
                } else {
                    this.items.add(entry);
                }
            } else {
                this.items.add(entry);
            }
        }

        // Refreshes the whole list, including rows that were already shown.
        this.notifyDataSetChanged();
    }

    public int getPage() {
        return this.page;
    }

    public int getNextPage() {
        return this.page + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewTypeProvider2 item = this.items.get(position);
        // Dispatches on holder type. The casts rely on getItemViewType: a 300 holder always gets a
        // ContactItem2, and a 600 holder always gets a TextListItem. The header holder ignores the
        // item and shows headerCount.
        if(viewHolder instanceof ContactViewHolder) {
            ((ContactViewHolder)viewHolder).bind((ContactItem2)item, this.presenter, this.searchKeyword, this.userMap, this.getFilterKeyword());
        } else if (viewHolder instanceof RecommendSearchViewHolder) {
            ((RecommendSearchViewHolder)viewHolder).bindSearchResult((TextListItem)item, this.presenter, this.recommendKeyword);
        } else if(viewHolder instanceof SearchResultCountViewHolder) {
            ((SearchResultCountViewHolder)viewHolder).setResultCount(this.getHeaderCount());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch(viewType) {
            case 300:
                ContactViewHolder contactViewHolder = new ContactViewHolder(this.context, inflater.inflate(R.layout.contact_list_item_v2, parent, false), this.listener);
                return contactViewHolder;
            case 500:
                SearchResultCountViewHolder resultCountViewHolder = new SearchResultCountViewHolder(this.context, inflater.inflate(R.layout.employee_header_view, parent, false));
                return resultCountViewHolder;
            case 600:
                RecommendSearchViewHolder viewHolder = new RecommendSearchViewHolder(this.context, inflater.inflate(R.layout.recommand_search_view_item, parent, false));
                return viewHolder;
            default:
                // Any type outside 300, 500 and 600 is rejected.
                throw new IllegalStateException("Incorrect ViewType found");
        }
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public int getHeaderCount() {
        return this.headerCount;
    }

    public String getFilterKeyword() {
        return this.filterKeyword;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * True while page is below totalCount. With page 1 and totalCount 0, as after construction or
     * clearItems, it is false.
     */
    public boolean hasMore() {
        return this.getPage() < this.getTotalCount();
    }

    /**
     * Position 0 is always the ConstantViewType header (type 500), so real results start at
     * position 1. An empty swapItems still leaves that one header row.
     */
    public void setItems(ArrayList<ViewTypeProvider2> swapItems) {
        this.items.clear();
        this.items.add(new ConstantViewType());

        for (ViewTypeProvider2 entry : swapItems) {
            if (entry instanceof ContactItem2) {
                if (!TextUtils.isEmpty(((ContactItem2)entry).getEmail())) {
                    String email = CommonUtils.stripEmailDomain(((ContactItem2)entry).getEmail());

                    ContactItem2 originalEntry = userMap.get(email);
                    if (originalEntry == null) {
                        this.items.add(entry);
                    } else {
                        this.items.add(originalEntry);
                    }
                    // Contacts with an email stop here, whichever instance was added.
                    continue;
                } else {
                    this.items.add(entry);
                }
                continue;
            }
            this.items.add(entry);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Updates user info in place on existing contact rows; it adds or removes no rows. The lookup
     * key is the domain-stripped email only when AppVariant.useShortUserName is set, otherwise the
     * full email. Rows with no matching entry keep their current info.
     */
    public void refreshUserInfo(HashMap<String, ContactItem2> swapItems) {
        for (ViewTypeProvider2 entry : this.items) {
            if(entry instanceof ContactItem2) {
                ContactItem2 originalEntry = swapItems.get(AppVariant.useShortUserName ? CommonUtils.stripEmailDomain(((ContactItem2)entry).getEmail()) : ((ContactItem2)entry).getEmail());
                if(originalEntry != null) {
                    ((ContactItem2)entry).setUserInfo(originalEntry.getUserInfo());
                }
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Removes the header too, and resets paging and the search keyword. filterKeyword and
     * recommendKeyword keep their values.
     */
    public void clearItems() {
        this.items.clear();
        this.page = 1;
        this.totalCount = 0;
        this.headerCount = 0;
        this.searchKeyword = "";
        this.notifyDataSetChanged();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRecommendKeyword(String recommendKeyword) {
        this.recommendKeyword = recommendKeyword;
    }
}
