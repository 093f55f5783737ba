/*
 * Shows a list of LayoutTypeItem entries as single-choice checkable rows, each titled with the
 * item's select label. The constructor copies the given items into the adapter's own list. getView
 * inflates a row only when no recycled row is offered and caches its title and checkbox in a
 * holder tag. It then rebinds the text, colour and check listener on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lansabex.common.widget.CheckableRelativeLayout;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class CheckableItemAdapter extends BaseAdapter {
    public final List<LayoutTypeItem> items = new ArrayList<>();

    /**
     * The context argument is not stored; getView inflates with the parent's context instead.
     */
    public CheckableItemAdapter(Context context, List<LayoutTypeItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_common_1, parent, false);
            ((CheckableRelativeLayout) convertView).setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            final ItemViewHolder holder = new ItemViewHolder();
            holder.title = convertView.findViewById(R.id.text1);
            holder.checkBox = convertView.findViewById(android.R.id.checkbox);
            convertView.setTag(holder);
        }

        LayoutTypeItem item = items.get(position);
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        holder.title.setText(item.getSelectLabel());
        holder.title.setTextColor(UiUtils.loadColorStateList(com.lansabex.docviewer.R.drawable.setting_text_title_selector));
        // The listener is replaced on each bind, so a recycled row's checkbox drives only the
        // title of the item it now shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Marking the title selected lets the colour state list set above switch its text
                // colour with the check state.
                holder.title.setSelected(isChecked);
            }
        });
        return convertView;
    }

    public static class ItemViewHolder {
        public TextView title;
        public CheckBox checkBox;
    }
}
