/*
 * RecyclerView adapter that shows a list of rows, each an icon and a text taken from an Item. Each
 * Item also carries a value of type K that is never displayed, so the caller can map a chosen row
 * back to its meaning. The adapter keeps the passed list itself rather than a copy, so changes
 * made to that list show up only after the usual RecyclerView change notifications.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ItemListAdapter<K> extends RecyclerView.Adapter<ItemListAdapter.IconTextViewHolder> {

    public final ArrayList<Item<K>> items;
    public Context context;

    public ItemListAdapter(ArrayList<Item<K>> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(IconTextViewHolder holder, int position) {
        Item<K> item = items.get(position);
        holder.bind(item.iconRes, item.textRes);
    }

    @Override
    public IconTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context stays null until the first view holder is created and is then replaced with the
        // parent's context on each creation.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_icon_text_item, parent, false);
        return new IconTextViewHolder(view);
    }

    public static class IconTextViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView text;

        public IconTextViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(io.adaptivecards.R.id.icon);
            text = itemView.findViewById(io.adaptivecards.R.id.text);
        }

        /**
         * Both arguments must be resource ids; setText(int) looks up a string resource, so passing
         * a plain number that is not an id fails at runtime.
         */
        public void bind(int iconRes, int textRes) {
            icon.setImageResource(iconRes);
            text.setText(textRes);
        }
    }

    /**
     * One row's data: iconRes is a drawable resource, textRes a string resource, and value is
     * returned unchanged by getValue for the caller to act on.
     */
    public static class Item<T> {
        public int iconRes;
        public int textRes;
        public T value;

        public Item(int iconRes, int textRes, T value) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
