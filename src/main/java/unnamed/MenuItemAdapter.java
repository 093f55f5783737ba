/*
 * Shows one page of chat tray menu items. The constructor copies only the slice for the given
 * page, and getView inflates rows and keeps their icon, title and badge views in a ViewHolder.
 * That holder is stored as the row's tag, so recycled rows skip the view lookups.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * Holds only this page's items, and getCount, getItem and getView index into this list rather
     * than the caller's list.
     */
    public ArrayList<ChatTrayItem> items;
    public Context context;


    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView badge;

        public static ImageView getIcon(ViewHolder vh) {
            return vh.icon;
        }

        public static ImageView setIcon(ViewHolder vh, ImageView iv) {
            vh.icon = iv;
            return iv;
        }

        public static TextView getTitle(ViewHolder vh) {
            return vh.title;
        }

        public static TextView setTitle(ViewHolder vh, TextView tv) {
            vh.title = tv;
            return tv;
        }

        public static ImageView getBadge(ViewHolder vh) {
            return vh.badge;
        }

        public static ImageView setBadge(ViewHolder vh, ImageView iv) {
            vh.badge = iv;
            return iv;
        }
    }

    /**
     * With pageSize 8 and pageIndex 2 the slice is positions 16 to 23. If the source has 20 items,
     * only 16 to 19 are copied, and a page that starts past the end gives an empty adapter.
     */
    public MenuItemAdapter(Context context, ArrayList<ChatTrayItem> chatTrayItems, int pageSize, int pageIndex) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<>();

        int startPos = pageIndex * pageSize;
        int endPos = startPos + pageSize;

        int i = startPos;
        // Both bounds are checked, so a short last page stops at the end of the list instead of
        // throwing.
        while (i < chatTrayItems.size() && i < endPos) {
            this.items.add(chatTrayItems.get(i));
            i++;
        }
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within this page, not within the full source list.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        ChatTrayItem item = (ChatTrayItem) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_menu_v2, parent, false);

            ViewHolder viewHolder = new ViewHolder();

            final ImageView iconView = convertView.findViewById(R.id.insertMenuIcon);
            ViewHolder.setIcon(viewHolder, iconView);

            final TextView titleView = convertView.findViewById(R.id.insertMenuText);
            ViewHolder.setTitle(viewHolder, titleView);

            final ImageView badgeView = convertView.findViewById(R.id.newMenu);
            ViewHolder.setBadge(viewHolder, badgeView);

            convertView.setTag(viewHolder);
        }


        // The tag is read for both fresh and recycled rows, so every row must have passed through
        // the inflate branch that sets it.
        holder = (ViewHolder) convertView.getTag();
        ViewHolder.getIcon(holder).setImageResource(item.getIconResId());
        ViewHolder.getTitle(holder).setText(item.getTitle());

        // Visibility is set in both branches because a recycled row may still show the previous
        // item's badge.
        if (item.hasBadge()) {
            ViewHolder.getBadge(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getBadge(holder).setVisibility(View.GONE);
        }
        return convertView;
    }
}
