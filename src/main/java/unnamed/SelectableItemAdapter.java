/*
 * Shows a checkable list of terms items in a RecyclerView and tracks agreement state. Each bound
 * row takes its title and checkbox state from the item, and taps on the checkbox or the row update
 * the item's checked flag and notify the listener; the arrow opens a detail screen with the item's
 * title and content. Callers load items with setItems, then query isAllChecked, areRequiredChecked
 * or getSelectedItems.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDetailDisclaimerActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableItemAdapter<T extends TermsItem> extends BaseItemAdapter<T, SelectableItemAdapter.AgreementViewHolder> {

    public final LayoutInflater inflater;
    public Context context;

    public DisclaimerEventListener listener;

    /**
     * context is kept to start the detail activity; items starts empty, so on an empty list
     * isAllChecked and areRequiredChecked give true and getSelectedItems an empty list.
     */
    public SelectableItemAdapter(Context context, DisclaimerEventListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;

        this.items = new ArrayList<>();
    }

    /**
     * The checkbox has already toggled itself on click, so the item copies the new state.
     */
    private void onCheckboxClicked(TermsItem item, AgreementViewHolder holder, View v) {
        item.setChecked(holder.checkBox.isChecked());
        listener.onItemCheckChanged();
    }

    /**
     * A row tap toggles both: the item takes the opposite of the current box state, then the box
     * is flipped, keeping the two in step.
     */
    private void onItemClicked(TermsItem item, AgreementViewHolder holder, View v) {
        item.setChecked(!holder.checkBox.isChecked());
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        listener.onItemCheckChanged();
    }

    private void onDetailClicked(TermsItem selectableItem, View v) {
        Intent intent = new Intent(context, BrityDetailDisclaimerActivity.class);

        intent.putExtra(BrityDetailDisclaimerActivity.EXTRA_TITLE, selectableItem.getTitle());
        intent.putExtra(BrityDetailDisclaimerActivity.EXTRA_CONTENT, selectableItem.getContent());
        context.startActivity(intent);
    }

    /**
     * Every item is changed and then all rows are redrawn, since each bound checkbox reads its
     * state from its item.
     */
    public void setAllChecked(boolean isChecked) {
        for (int i=0; i<items.size(); i++) {
            items.get(i).setChecked(isChecked);
        }

        notifyDataSetChanged();
    }

    /**
     * The old items are unchecked before being cleared, then the new list is copied in; incoming
     * items keep whatever checked state they carry.
     */
    public void setItems(List<T> agreements) {
        setAllChecked(false);

        items.clear();
        items.addAll(agreements);

        notifyDataSetChanged();
    }

    /**
     * Scans the whole list and returns false if any item is unchecked, true otherwise, including
     * for an empty list.
     */
    public boolean isAllChecked() {
        boolean isAllChecked = true;

        for (int i=0; i<items.size(); i++) {
            if (!items.get(i).isChecked()) isAllChecked = false;
        }

        return isAllChecked;
    }

    /**
     * Returns an entry for every item, checked or not, with description Y or N; for example, three
     * items with only the first checked give Y, N, N.
     */
    public List<ItemInfo2> getSelectedItems() {
        List<ItemInfo2> selectedItems = new ArrayList<>();

        for (int i=0; i<items.size(); i++) {
            TermsItem item = items.get(i);
            ItemInfo2 setItem = new ItemInfo2();

            setItem.setUniqueId( item.getId() );
            setItem.setDisplayName( item.getName() );
            setItem.setDescription( item.isChecked() ? "Y" : "N" );
            selectedItems.add(setItem);
        }

        return selectedItems;
    }

    /**
     * Only items whose required flag equals Y, ignoring case, must be checked; the flag must be
     * non-null, since equalsIgnoreCase is called on it.
     */
    public boolean areRequiredChecked() {
        for (int i=0; i<items.size(); i++) {
            TermsItem item = items.get(i);

            if (item.getRequiredFlag().equalsIgnoreCase("Y")) {
                if (!item.isChecked()) return false;
            }
        }

        return true;
    }

    /**
     * The set-value view is hidden in every row; the title and checkbox ids come from the Adaptive
     * Cards resource class.
     */
    public static class AgreementViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView setValueView;
        public ImageView arrowImage;
        public CheckBox checkBox;

        public AgreementViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(io.adaptivecards.R.id.title);

            this.setValueView = (TextView) view.findViewById(R.id.set_value);
            setValueView.setVisibility(View.GONE);

            this.arrowImage = (ImageView) view.findViewById(R.id.move_arrow_image);
            this.checkBox = (CheckBox) view.findViewById(io.adaptivecards.R.id.checkbox);
        }
    }

    @Override
    public void onBindViewHolder(AgreementViewHolder holder, int position) {
        final T selectableItem = items.get(position);
        final AgreementViewHolder finalHolder = holder;

        holder.titleView.setText(selectableItem.getTitle());

        holder.checkBox.setChecked(selectableItem.isChecked());
        // Listeners are reattached on each bind so a reused holder acts on the item it now shows,
        // not an earlier one.
        holder.checkBox.setOnClickListener((View v)-> onCheckboxClicked(selectableItem, finalHolder, v));
        holder.itemView.setOnClickListener((View v)->onItemClicked(selectableItem, finalHolder, v));

        //Toggle Detail Content Arrow
        if (TextUtils.isEmpty(selectableItem.getContent())){
            holder.arrowImage.setVisibility(View.GONE);
        }else{
            holder.arrowImage.setVisibility(View.VISIBLE);
        }
        // The detail listener is attached whether or not the arrow is visible.
        holder.arrowImage.setOnClickListener((View v)->onDetailClicked(selectableItem,v));

    }

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    @Override
    public AgreementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = this.inflater.inflate(R.layout.layout_selection_item_agreement_list_right_arrow, parent, false);
        return new AgreementViewHolder(view);
    }

}
