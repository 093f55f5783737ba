package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

/**
 * A row of the tab settings list below "add_index": a tab that can be added. The check box shows
 * whether the tab is among the ordered tabs; a tap hands the new state to the selection view,
 * which moves the tab into or out of the ordered part of the list. A read-only row (a fixed tab,
 * always shown) is checked and disabled, and a disabled row does not fire its click listener.
 */
public class TabAddViewHolder extends RecyclerView.ViewHolder {

    public final CheckBox checkBox;
    public final TextView titleView;

    public TabAddViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkbox);
        titleView = itemView.findViewById(R.id.title);
    }

    public void bind(String tabValue, String title, boolean readOnly, int position, GroupSelectionView2 tabSource, ArrayList<String> orderKeys) {
        titleView.setText(title);
        boolean checked = readOnly || orderKeys != null && orderKeys.contains(tabValue);
        checkBox.setChecked(checked);
        checkBox.setEnabled(!readOnly);
        itemView.setEnabled(!readOnly);
        checkBox.setClickable(false);
        itemView.setOnClickListener(v -> {
            if (tabSource != null && tabSource.isSelectionEnabled()) {
                tabSource.setItemChecked(getAdapterPosition() == RecyclerView.NO_POSITION ? position : getAdapterPosition(), !checked);
            }
        });
    }

    public View getParentLayout() {
        return itemView;
    }
}
