/*
 * RecyclerView adapter that lists country dialing codes, one row per item, showing the country
 * name followed by its dial code. The row equal to the selected item is drawn bold with a visible
 * icon; every other row is drawn normal with the icon hidden. Binding stores the row's item as the
 * view tag, and the click handler installed by the view holder reads that tag back and hands it to
 * the listener, so a selection is reported without tracking positions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder>{

    public Context context;
    public List<CountryCodeItem> items;
    /**
     * May be null, in which case no row is highlighted; otherwise it is compared with equals
     * against each bound item.
     */
    public CountryCodeItem selectedItem;
    public CountryCodeAdapter.OnCountryCodeSelectedListener listener;

    public CountryCodeAdapter(Context context, List<CountryCodeItem> items, CountryCodeItem selectedItem, CountryCodeAdapter.OnCountryCodeSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedItem = selectedItem;
    }


    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_country_code, parent, false);
        return new CountryCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
        final CountryCodeItem item = items.get(position);

        // Label is the display name, a space, then the dial code.
        holder.getNameText().setText(item.getDisplayCountryName()+" "+item.getDialCode());
        // Set on every bind, so a recycled holder reports the item it currently shows.
        holder.getItemView().setTag(item);

        // Both branches set the icon and the typeface, because a recycled holder may still carry
        // the styling of its previous row.
        if(selectedItem != null && selectedItem.equals(item)){
            holder.getIconView().setVisibility(View.VISIBLE);
            holder.getNameText().setTypeface(null, Typeface.BOLD);
        }else{
            holder.getIconView().setVisibility(View.GONE);
            holder.getNameText().setTypeface(null, Typeface.NORMAL);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnCountryCodeSelectedListener {
        void onSelected(CountryCodeItem item);
    }

    /**
     * An inner (non-static) class, so the click handler can reach the adapter's listener field.
     */
    public class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View itemView;
        public ImageView iconView;

        public CountryCodeViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = (TextView)itemView.findViewById(R.id.tv_country_code_item_name);
            this.iconView = (ImageView)itemView.findViewById(R.id.iv_selected_item_icon);

            // One click listener is created per holder; the item is read from the tag when the
            // click happens rather than from a captured position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // A click before the first bind, or with no listener set, does nothing.
                   if(v.getTag() != null){
                       CountryCodeItem item = (CountryCodeItem)v.getTag();
                       if(item != null && listener != null) {
                           listener.onSelected(item);
                       }
                   }
                }
            });
        }

        public TextView getNameText() {
            return nameText;
        }

        public View getItemView() {
            return itemView;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }
}
