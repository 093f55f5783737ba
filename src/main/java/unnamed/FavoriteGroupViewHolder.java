/*
 * Holds the views of one list row and fills them. The constructor looks up the parent layout,
 * subtitle and index views once, and bind sets the index text from the given buffer and the
 * subtitle from a colour-formatted app string.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class FavoriteGroupViewHolder extends RecyclerView.ViewHolder {

    public TextView indexOrderView;
    public TextView subtitleView;
    public LinearLayout parentLayout;

    public FavoriteGroupViewHolder(View itemView) {
        super(itemView);

        parentLayout = itemView.findViewById(R.id.parent_layout);
        subtitleView = itemView.findViewById(R.id.subtitle);
        TextView titleView = itemView.findViewById(R.id.header_msg);
        indexOrderView = itemView.findViewById(R.id.index_order);

    }

    public void bind(StringBuffer groupId) {
        indexOrderView.setText(groupId);
        // The subtitle is the same for every row; only the index text depends on the argument.
        subtitleView.setText(HtmlTextFormatter.format(CommonUtils.getAppString(R.string.contact_fav_group_tab_setting_subtitle), R.color.color_2a82f0_559bf3));
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

}
