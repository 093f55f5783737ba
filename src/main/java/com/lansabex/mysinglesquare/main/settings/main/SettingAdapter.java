/*
 * Turns a list of SettingItem rows into RecyclerView views of two kinds: clickable menu rows with
 * a title and a left icon, and blank spacer rows. Each bound view stores its position as a tag.
 * When a menu row is clicked, the adapter's onClick reads that tag back and passes the matching
 * item to SettingFragment.onSettingItemClick, which picks the page to open. The item list is owned
 * by the caller and is read by index, never changed here.
 */
package com.lansabex.mysinglesquare.main.settings.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * One row of the settings menu; setting chooses the page to open, and title and icon are shown
     * only for MENU rows.
     */
    public static class SettingItem {
        public enum ItemType {MENU, EMPTY_SPACE}

        public SettingKey setting;
        public String title;
        public Drawable icon;
        public ItemType type;

        public SettingItem(SettingKey setting, String title, Drawable icon, ItemType type) {
            this.setting = setting;
            this.title = title;
            this.icon = icon;
            this.type = type;
        }

        /**
         * Static accessor used by getItemViewType to read an item's row kind.
         */
        public static ItemType getType(SettingItem item) {
            return item.type;
        }

        public SettingKey getSetting() {
            return setting;
        }

        public String getTitle() {
            return title;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    public Context context;
    public final SettingFragment fragment;
    public final ArrayList<SettingItem> items;

    /**
     * View type ids passed between getItemViewType and onCreateViewHolder; the two must stay
     * distinct.
     */
    public int viewTypeEmptySpace = 0;
    public int viewTypeMenu = 1;

    public SettingAdapter(Context context, SettingFragment fragment, ArrayList<SettingItem> items) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any view type other than viewTypeMenu, including the -1 fallback, gets a spacer layout.
        if (viewType == viewTypeMenu) {
            holder = new TitleViewHolder(inflater.inflate(R.layout.setting_recycler_view_title, viewGroup, false));
            // Only menu rows get the click listener, so spacer rows never reach onClick.
            holder.itemView.setOnClickListener(this);
        } else {
            holder = new EmptySpaceViewHolder(inflater.inflate(R.layout.setting_recycler_view_empty_space, viewGroup, false));
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SettingItem item = items.get(position);
        // Stays -1 only if the item's type is neither MENU nor EMPTY_SPACE, for example when it is
        // null.
        int viewType = -1;

        if (SettingItem.getType(item) == SettingItem.ItemType.MENU) {
            viewType = viewTypeMenu;
        } else if (SettingItem.getType(item) == SettingItem.ItemType.EMPTY_SPACE) {
            viewType = viewTypeEmptySpace;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // the position is read back in onClick
        holder.itemView.setTag(position);

        if(holder instanceof TitleViewHolder) {
            TextView settingTitle = holder.itemView.findViewById(R.id.setting_title);
            settingTitle.setText(items.get(position).getTitle());
            settingTitle.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position set in onBindViewHolder; after a rebind it holds the new
        // position, so the click maps to the row now on screen.
        int position = (Integer) view.getTag();
        fragment.onSettingItemClick(items.get(position));
    }

    /**
     * Spacer holder with no views to bind; onBindViewHolder only sets its tag.
     */
    public class EmptySpaceViewHolder extends RecyclerView.ViewHolder {
        public EmptySpaceViewHolder(View layout) {
            super(layout);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View layout) {
            super(layout);
        }
    }
}
