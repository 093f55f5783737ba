/*
 * Holds one row of a reorderable tab list. bind fills the title, hooks a touch area that starts a
 * drag on press, and wires the delete icon to report the tab id through OnDeleteListener.
 * setSelectedState switches the row between a raised look while it is dragged and a flat one
 * otherwise.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class TabOrderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the tab id when the delete icon of a deletable row is clicked.
     */
    public OnDeleteListener listener;

    public LinearLayout parentLayout;
    public View boxLayout;
    public ImageView deleteIcon;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView moveIcon;
    public LinearLayout touchArea;

    public interface OnDeleteListener {
        void onDelete(String tabId);
    }

    public TabOrderViewHolder(View itemView, OnDeleteListener listener) {
        super(itemView);
        this.listener = listener;

        parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
        boxLayout = itemView.findViewById(R.id.box_layout);
        deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
        titleText = (TextView) itemView.findViewById(io.adaptivecards.R.id.title);
        subtitleText = (TextView) itemView.findViewById(R.id.title_sub);
        moveIcon = (ImageView) itemView.findViewById(R.id.move_icon);
        touchArea = (LinearLayout) itemView.findViewById(R.id.touch_area);
    }

    /**
     * Starts a drag on ACTION_DOWN only, and returns false so the touch is not consumed and other
     * handlers still see it. The holder must be a TabOrderViewHolder or the cast fails.
     */
    static public boolean handleTouch(FavoriteContactFragment.OnDragStartListener listener, RecyclerView.ViewHolder holder, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onDragStart((TabOrderViewHolder) holder);
        }
        return false;
    }

    public void bind(String tabId, String name, boolean isDefault, FavoriteContactFragment.OnDragStartListener listener, RecyclerView.ViewHolder holder) {
        // A null or empty name is shown as the others group name.
        if (TextUtils.isEmpty(name)) {
            name = ContactUtils.getOthersGroupName();
        }
        titleText.setText(name);
        subtitleText.setVisibility(View.GONE);
        touchArea.setOnTouchListener((v, event) -> {
            return handleTouch(listener, holder, v, event);
        });
        // Default tabs keep the icon visible but disabled, and this bind attaches no click
        // listener to it.
        if (isDefault) {
            deleteIcon.setEnabled(false);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setEnabled(true);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(v -> onDeleteClick(tabId, v));
        }
    }

    private void onDeleteClick(String tabId, View v) {
        listener.onDelete(tabId);
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    public void setSelectedState(int state) {
        // State 0 means floating: 3dp of elevation converted to pixels, for example 6 px at
        // density 2.0, plus the float background and the selected move icon. Every other value
        // restores the flat look.
        if (state == 0) {
            boxLayout.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, CommonApplication.getAppContext().getResources().getDisplayMetrics()));
            boxLayout.setBackgroundResource(R.drawable.background_tab_order_float);
            moveIcon.setImageResource(R.drawable.ic_arrange_sel);
        } else {
            boxLayout.setElevation(0);
            boxLayout.setBackgroundResource(R.drawable.background_tab_order);
            moveIcon.setImageResource(R.drawable.ic_arrange_nor);
        }
    }
}
