/*
 * Holds the views of one tab-order row. The constructor applies a greyed default style, the
 * HintTextColor title and the disabled background. bindTitle sets the text, hides the delete and
 * move icons, and swaps in a rounded background.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class TabOrderViewHolder2 extends RecyclerView.ViewHolder {
    public LinearLayout parentLayout;
    public View boxLayout;
    public ImageView deleteIcon;
    public TextView titleView;
    public ImageView moveIcon;

    public TabOrderViewHolder2(View itemView) {
        super(itemView);

        parentLayout = (LinearLayout)itemView.findViewById(R.id.parent_layout);
        boxLayout = itemView.findViewById(R.id.box_layout);
        deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
        // The title id comes from io.adaptivecards.R, while the other ids come from the app's R.
        // If the inflated layout lacks that id, titleView is null and the setTextColor call below
        // throws.
        titleView = (TextView) itemView.findViewById(io.adaptivecards.R.id.title);
        moveIcon = (ImageView) itemView.findViewById(R.id.move_icon);

        // 스타일 초기화
        titleView.setTextColor(ThemeUtils.getThemeColor(titleView.getContext(), R.attr.HintTextColor));
        boxLayout.setBackgroundResource(R.drawable.background_tab_order_disabled);
    }

    public void bindTitle(String title) {
        titleView.setText(title);

        deleteIcon.setVisibility(View.GONE);
        moveIcon.setVisibility(View.GONE);
        // Replaces the disabled background set in the constructor, and the drawable comes from the
        // docviewer R class.
        boxLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.rounded_corner_bg_contact_tabs);
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }
}
