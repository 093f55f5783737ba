/*
 * RecyclerView adapter that shows a department path as a breadcrumb strip and draws its stored
 * list in reverse, so the last stored item appears first. The item at stored index 0 lands at the
 * final position and is styled as the current crumb. Each row gets edge padding by position, and
 * its item and the shared listener go to the holder's bindItem.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class DepartmentBreadcrumbAdapter extends RecyclerView.Adapter<DeptNameViewHolder> {

    public Activity activity;
    public ArrayList<DeptItem> items = new ArrayList<>();
    public ContactActionListener itemClickListener;

    public DepartmentBreadcrumbAdapter(Activity activity, ContactActionListener itemClickListener){
        this.activity = activity;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public DeptNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_horizontal_scroll_department_text, parent, false);
        return new DeptNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeptNameViewHolder holder, final int position) {
        // Reverse lookup: with items [A, B, C], position 0 shows C and position 2 shows A.
        DeptItem deptItem = items.get(items.size() - 1 - position);
        applyItemPadding(position, holder);
        bindTextStyle(position, holder);

        holder.bindItem(deptItem, itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list are not
     * seen, then redraws every row.
     */
    public void setItems(ArrayList<DeptItem> itemList) {
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public final void bindTextStyle(int position, DeptNameViewHolder holder) {
        // The final position, which shows stored index 0, gets the highlight color, bold type and
        // dropdown arrow; earlier crumbs get the theme sub-text color and the breadcrumb arrow.
        if (position == items.size() - 1) {
            holder.deptNameText.setTextColor(ColorUtil.getColor(activity, R.color.color_2a82f0_559bf3));
            holder.deptNameText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.subArrowIcon.setImageDrawable(ColorUtil.getDrawable(activity, R.drawable.ic_dropdown_small_down_brity_nor));
        } else {
            holder.deptNameText.setTextColor(ThemeUtils.getThemeColor(activity, R.attr.SubTextColor_1));
            holder.deptNameText.setTypeface(Typeface.DEFAULT);
            holder.subArrowIcon.setImageDrawable(ColorUtil.getDrawable(activity, com.lansabex.docviewer.R.drawable.ic_breadcrumbs_nor));
        }
    }

    public final void applyItemPadding(int position, DeptNameViewHolder holder) {
        // Display metrics are read again from the activity on every bind.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 16dp converted to pixels with rounding: at density 2.625 this is 42 + 0.5, truncated to
        // 42.
        int padding = (int) (16 * metrics.density + 0.5);
        // The first crumb pads its left side, the last its right side, and middle rows are reset
        // because holders are recycled; with a single item only the first branch runs, so it gets
        // left padding only.
        if (position == 0) {
            holder.itemView.setPadding(padding, 0, 0, 0);
        } else if (position == items.size() - 1) {
            holder.itemView.setPadding(0, 0, padding, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }
}
