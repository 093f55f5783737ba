/*
 * RecyclerView adapter that shows a list of layout-type items, each row displaying a one-based
 * number, a label with square brackets removed, and a next arrow. Rows are inflated from one
 * layout resource and bound from the item list, which is held by reference. Tapping a row passes
 * its item to the registered ItemClickListener, if there is one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface ItemClickListener {
        void onItemClick(LayoutTypeItem item);
    }

    public List<LayoutTypeItem> items;
    public ItemClickListener listener;

    public LayoutListAdapter(Context context, ArrayList<LayoutTypeItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public LayoutTypeItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Clicks that arrive before setListener is called, or after the listener is set to null, are
     * ignored.
     */
    public final void notifyListener(LayoutTypeItem item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Example: layout type 0 with label "[Grid]" shows "1" in the number view and "Grid" as
        // the name.
        LayoutTypeItem item = getItem(position);
        // The cast relies on onCreateViewHolder, which ignores viewType and always returns a
        // LayoutItemHolder.
        LayoutItemHolder holder = (LayoutItemHolder) viewHolder;
        String text = item.getSelectLabel().replace("[","").replace("]","");
        holder.numberView.setBackgroundResource(R.drawable.split_screen_01_n);
        holder.numberView.setText("" + (item.getLayoutType() + 1));
        holder.nameView.setText(text);
        holder.numberView.setTextColor(ColorUtil.getColor(holder.nameView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        holder.nameView.setTextColor(ColorUtil.getColor(holder.nameView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        holder.arrowView.setImageDrawable(
                ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.setting_next_arrow_selector));

        // holder.itemView here is LayoutItemHolder's own field, which hides the ViewHolder one, so
        // the listener goes on the item_view RelativeLayout rather than the inflated root. Each
        // rebind replaces the listener with one capturing that position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(item);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView can attach the view itself.
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.layout_vc_layout_list_item, parent, false);
        return new LayoutItemHolder(itemView);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class LayoutItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemView;
        public TextView numberView;
        public TextView nameView;
        public ImageView arrowView;
        public View dividerView;

        public LayoutItemHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.item_view);
            this.numberView = itemView.findViewById(R.id.tv_layout_view);
            this.nameView = itemView.findViewById(R.id.tv_layout_name);
            this.arrowView = itemView.findViewById(R.id.iv_layout_next);
            this.dividerView = itemView.findViewById(R.id.divider);
        }
    }


}
