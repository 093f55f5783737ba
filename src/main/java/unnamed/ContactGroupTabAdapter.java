/*
 * Feeds a RecyclerView in which the user reorders contact-group tabs. The adapter reads the tab
 * order from the caller's tabIds list and maps each id to one of three row kinds: a guide header,
 * the fixed all row, and draggable group rows. moveItem swaps entries in that same list in place.
 * Names for numeric ids come from groupEntries, which must be set with setGroupEntries before
 * binding if real names are to show. A touch-down on a group row's footer passes that row to the
 * drag-start listener and switches reorder mode off.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;

public class ContactGroupTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types are chosen by getItemViewType from the tab id string.
     */
    private static final int VIEW_TYPE_ORDER_HEADER = 0;
    private static final int VIEW_TYPE_ALL_TAB = 1;
    private static final int VIEW_TYPE_CUSTOM_GROUP = 2;

    /**
     * Reserved tab ids; every other id is parsed as a numeric group id. ALL_CHECKED gets the all
     * title but, because it does not equal ALL, it is given the custom-group view type.
     */
    private static final String HEADER = "header";
    private static final String ALL = "all";
    private static final String ALL_CHECKED = "all_checked";
    private static final String FAVORITE = "favorite";

    /**
     * This is the caller's list, held by reference; moveItem swaps entries in it directly.
     */
    public final ArrayList<String> tabIds;
    public final Context context;
    public final ReorderModeListener reorderModeListener;
    public final OnDragStartListener dragStartListener;

    /**
     * Starts empty. setGroupEntries replaces it, possibly with null, and findGroupById handles
     * null.
     */
    public ArrayList<GroupEntry> groupEntries = new ArrayList<>();

    public ContactGroupTabAdapter(Context context, ReorderModeListener mReorderModeListener, OnDragStartListener mOnDragStartListener, ArrayList<String> tabIds) {
        this.context = context;
        this.tabIds = tabIds;
        this.reorderModeListener = mReorderModeListener;
        this.dragStartListener = mOnDragStartListener;
    }

    /**
     * The all row and group rows both inflate favorite_tab_row; only the holder class differs, and
     * onBindViewHolder relies on that class to choose how to fill the row. Any view type other
     * than 0 or 1 falls to the group-row default.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case VIEW_TYPE_ORDER_HEADER: {
                AbstractTextViewBinding abstractTextViewBinding = (AbstractTextViewBinding) DataBindingUtil.inflate(inflater, R.layout.contact_tab_order_header, parent, false);
                holder = new OrderHeaderViewHolder(abstractTextViewBinding.getRoot(), abstractTextViewBinding);
                break;
            }
            case VIEW_TYPE_ALL_TAB:
                MemberItemBinding3 contactTabAllBinding = (MemberItemBinding3) DataBindingUtil.inflate(inflater, R.layout.favorite_tab_row, parent, false);
                holder = new AllTabViewHolder(contactTabAllBinding.getRoot(), context, contactTabAllBinding);
                break;
            default: {
                MemberItemBinding3 favoriteTabRowBinding = (MemberItemBinding3) DataBindingUtil.inflate(inflater, R.layout.favorite_tab_row, parent, false);
                holder = new GroupTabViewHolder(favoriteTabRowBinding.getRoot(), favoriteTabRowBinding);
            }
        }
        return holder;
    }

    /**
     * Only ACTION_DOWN starts a drag, and only when a drag listener exists; the reorder listener
     * is then told false. Returning false leaves the event unconsumed.
     */
    private boolean handleTouch(GroupTabViewHolder holder, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (dragStartListener != null) {
                dragStartListener.onDragStarted(holder);
                reorderModeListener.setReorderMode(false);
            }
        }
        return false;
    }

    /**
     * Index 0 is the header and index 1 the all row, so both indices must lie in 2..size-1. With
     * five ids, moveItem(2, 4) exchanges the two entries and notifies the move, while moveItem(1,
     * 3) or moveItem(2, 5) return false and leave the list unchanged.
     */
    public boolean moveItem(int startIndex, int endIndex) {
        if (tabIds == null) {
            return false;
        }

        int size = tabIds.size();
        int itemCount = size - 1;
        // 정렬 헤더와 전체 아이템은 위치 변경이 될 수 없다
        if (startIndex < 2 || endIndex < 2 || startIndex > itemCount || endIndex > itemCount) {
            return false;
        }

        Collections.swap(tabIds, startIndex, endIndex);
        notifyItemMoved(startIndex, endIndex);
        return true;
    }

    @Override
    public int getItemCount() {
        return tabIds != null ? tabIds.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With no list, getItemCount is zero, so this header fallback only matters if the method
        // is called directly.
        if (tabIds != null) {
            String tabID = tabIds.get(position);
            if (HEADER.equals(tabID)) {
                return VIEW_TYPE_ORDER_HEADER;
            } else if (ALL.equals(tabID)) {
                return VIEW_TYPE_ALL_TAB;
            } else {
                return VIEW_TYPE_CUSTOM_GROUP;
            }
        } else {
            return VIEW_TYPE_ORDER_HEADER;
        }
    }

    /**
     * Linear search by group id; returns the first match, or null when there is no list or no
     * match.
     */
    public final GroupEntry findGroupById(int id) {
        if (groupEntries != null) {
            for (GroupEntry groupEntry : groupEntries) {
                if (groupEntry.getGroupID() == id) {
                    return groupEntry;
                }
            }
        }
        return null;
    }

    /**
     * Reserved ids map to fixed strings. Every other id goes through Integer.parseInt, so a
     * non-numeric id such as "header" throws NumberFormatException, and a number with no matching
     * group falls back to title. groupIDString must not be null.
     */
    public final String getTabTitle(String groupIDString, String title) {
        if (groupIDString.equals(FAVORITE)) {
            return context.getString(R.string.tab_contact_favorite);
        } else if (groupIDString.equals(ALL) || groupIDString.equals(ALL_CHECKED)) {
            return context.getString(R.string.contact_tab_all);
        } else {
            GroupEntry foundEntry = findGroupById(Integer.parseInt(groupIDString));
            return foundEntry != null ? foundEntry.getGroupName() : title;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (tabIds == null) {
            return;
        }
        String tabID = tabIds.get(position);

        // An empty or null id binds nothing, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(tabID)) {
            return;
        }

        if (holder instanceof OrderHeaderViewHolder) {
            OrderHeaderViewHolder h  = (OrderHeaderViewHolder) holder;
            h.binding.textView.setText(HtmlTextFormatter.format(context.getString(R.string.reorder_contact_group_as_you_like), R.color.color_2a82f0_559bf3));
            return;
        }

        // Parse and lookup errors from getTabTitle are caught here and printed, so one bad id does
        // not stop the other rows from binding.
        try {
            String titleString = getTabTitle(tabID, "");

            if (holder instanceof GroupTabViewHolder) {
                GroupTabViewHolder h = (GroupTabViewHolder) holder;
                // A group missing from groupEntries gets the empty fallback title, which is
                // replaced here by the unknown string.
                String titleField = TextUtils.isEmpty(titleString) ? context.getString(R.string.unknown) : titleString;
                h.binding.titleText.setText(titleField);
                h.binding.avatarImage.setVisibility(View.GONE);
                h.binding.subtitleText.setVisibility(View.GONE);
                /// 드래그 시작 리스너 설정
                h.binding.footerLayout.setOnTouchListener((view1, event) -> handleTouch(h, view1, event));
            } else if (holder instanceof AllTabViewHolder) {
                AllTabViewHolder h = (AllTabViewHolder) holder;
                // The all row shows the title as is and hides its arrange icon, so it offers no
                // drag handle.
                h.binding.titleText.setText(titleString);
                h.binding.arrangeIcon.setVisibility(View.GONE);
                h.binding.avatarImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reference only and does not notify the adapter, so callers must refresh the rows
     * to show new names.
     */
    public void setGroupEntries(ArrayList<GroupEntry> groupEntries) {
        this.groupEntries = groupEntries;
    }

    /**
     * Receives false when a drag begins from a group row.
     */
    public interface ReorderModeListener {
        void setReorderMode(boolean reorderMode);
    }

    /**
     * Called with the touched group row's holder on touch-down.
     */
    public interface OnDragStartListener {

        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * The guide row above the list.
     */
    public static class OrderHeaderViewHolder extends RecyclerView.ViewHolder {
        public final AbstractTextViewBinding binding;

        public OrderHeaderViewHolder(View itemView, AbstractTextViewBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }

    /**
     * The fixed "all" row; it cannot be dragged.
     */
    public static class AllTabViewHolder extends RecyclerView.ViewHolder {
        public final Context context;
        public final MemberItemBinding3 binding;

        public AllTabViewHolder(View itemView, Context context, MemberItemBinding3 binding) {
            super(itemView);
            this.context = context;
            this.binding = binding;
        }
    }

    /**
     * A group row, dragged by its footer.
     */
    public static class GroupTabViewHolder extends RecyclerView.ViewHolder {
        public final MemberItemBinding3 binding;

        public GroupTabViewHolder(View itemView, MemberItemBinding3 binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
