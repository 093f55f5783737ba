/*
 * Fills a department list row. It picks a display name from the item's name, alternate name and
 * top-level names, shows the name and the arrow icon, and wires tap and long-press to the
 * listener. A tap reaches listener.onPin only when the click guard allows it, and a long-press
 * goes straight to onDelete. The constructor requires the row view itself to be a RelativeLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class DeptNameViewHolder extends RecyclerItemHolder {
    public TextView deptNameText;
    public ImageView subArrowIcon;
    public RelativeLayout itemLayout;

    public DeptNameViewHolder(View view) {
        super(view);
        itemLayout = (RelativeLayout)view;
        deptNameText = (TextView)itemLayout.findViewById(R.id.tv_dept_name_list_item);
        subArrowIcon = (ImageView)itemLayout.findViewById(R.id.iv_sub_arrow_list);
    }

    public void bindItem(final DeptItem item, final ContactActionListener listener) {
        // This fallback is kept only when both name and top name are null.
        String deptName = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.unknown);
        // The combined name is used only for a "TOP" item (any case) whose name differs from its
        // top name. For example, type "top", name "Sales" and top "HQ" use buildDisplayName, while
        // name "HQ" with top "HQ" falls to the next branch.
        if(item.getType() != null && item.getName() != null && item.getTopName() != null && item.getType().equalsIgnoreCase("TOP") && item.getName().equalsIgnoreCase(item.getTopName()) == false) {
            deptName = ChatStarterHelper.buildDisplayName(item.getName(), item.getAltName(), item.getTopName(), item.getTopAltName());
        } else if (item.getName() != null) {
            deptName = ChatStarterHelper.selectLocalizedName(item.getName(), item.getAltName());
        } else if (item.getTopName() != null) {
            deptName = ChatStarterHelper.selectLocalizedName(item.getTopName(), item.getTopAltName());
        }
        deptNameText.setText(deptName);
        deptNameText.setVisibility(View.VISIBLE);
        subArrowIcon.setVisibility(View.VISIBLE);
        setItemClickListeners(item, listener);
    }

    public final void setItemClickListeners(final DeptItem item, final ContactActionListener listener) {
        if(itemLayout == null)
            return;

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from ClickGuard.tryPostDelayed(800) drops this tap without calling
                // onPin.
                if (ClickGuard.tryPostDelayed(800)) {
                    return;
                }
                listener.onPin(item);
            }
        });
        itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onDelete(item);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }
}
