/*
 * Binds one DueDateItem to a row. The name always shows, the check box follows enabled, and a row
 * click reports the row's position to the selection listener.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

/**
 * One due-date option row: the option's name, a check mark on the selected option and, under it,
 * the due date that the selected option carries.
 */
public class DueDateViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView dateText;
    public final CompoundButton checkBox;

    public DueDateViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.name_text);
        dateText = itemView.findViewById(R.id.text_custom_set_duedate_selected_date);
        checkBox = itemView.findViewById(R.id.checkbox);
    }

    public void bind(List<DueDateItem> items, final DueDateAdapter.DueDateSelectionListener listener, int position) {
        DueDateItem item = items.get(position);
        nameText.setText(item.getName());
        checkBox.setChecked(item.isEnabled());
        // The date shows only on the selected option with a non-empty date; every other case sets
        // GONE explicitly, so a recycled row cannot keep an earlier date visible.
        if (item.isEnabled() && !TextUtils.isEmpty(item.getEmail())) {
            dateText.setText(item.getEmail());
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
        // getAdapterPosition is read at click time rather than using the bound position, so the
        // listener gets the row's current place after items move.
        itemView.setOnClickListener(v -> listener.onDueDateSelected(getAdapterPosition()));
    }
}
