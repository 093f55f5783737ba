/*
 * Binds a header row of an expandable list, choosing the title, icon, progress bar, count and
 * divider from the item's concrete type. The constructor calls bindViews to look up the child
 * views once, so bind and updateCount can set them directly. bind tests NoticeBoardGroup first,
 * then ExpandableGroupItem2, ExpandableTitleItem and ExpandableMenuItem. The first match wins, and
 * an item of none of these types leaves the views as they were. updateCount switches between a
 * loading spinner and an unread count, and only notice-board groups ever leave the loading state.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;

public class HeaderViewHolder3 extends SelectableViewHolder2 {
    public ConstraintLayout headerParent;
    public TextView headerText;
    public TextView headerCount;
    public ProgressBar progressBar;
    public ImageView headerIcon;
    public View divider;

    public HeaderViewHolder3(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        super.onSelectionChanged(isSelected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void bind(ExpandableItem3 expandableItem) {
        if(expandableItem instanceof NoticeBoardGroup) {
            NoticeBoardGroup headerGroup = (NoticeBoardGroup) expandableItem;

            headerText.setText(headerGroup.getTitle());
            // The spinner is shown while the group is expanded and hidden while it is collapsed.
            progressBar.setVisibility(headerGroup.isExpanded() ? View.VISIBLE : View.GONE);

            headerIcon.setBackgroundResource(R.drawable.icn_menu_list_notice);
            // The depth appears as a count only for a collapsed group with depth above 0;
            // otherwise the visibility of headerCount is left as it was.
            if(!headerGroup.isExpanded() && (headerGroup.getDepth() > 0)) {
                headerCount.setVisibility(View.VISIBLE);
                // Appending "" turns the int into text, so a depth of 3 shows "3"; passing the int
                // alone would make setText treat it as a resource id.
                headerCount.setText(headerGroup.getDepth() + "");
            }
            divider.setVisibility(View.GONE);

        } else if(expandableItem instanceof ExpandableGroupItem2) {
            ExpandableGroupItem2 menuItem = (ExpandableGroupItem2) expandableItem;

            headerText.setText(menuItem.getName());
            progressBar.setVisibility(menuItem.isInitiallyExpanded2() ? View.VISIBLE : View.GONE);

            headerIcon.setBackgroundResource(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_file);
            // Headers that are not notice-board groups always hide the count.
            headerCount.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);

        } else if(expandableItem instanceof ExpandableTitleItem) {
            ExpandableTitleItem menuItem = (ExpandableTitleItem) expandableItem;

            headerText.setText(menuItem.getTitle());
            progressBar.setVisibility(menuItem.isExpanded() ? View.VISIBLE : View.GONE);

            headerIcon.setBackgroundResource(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_poll);
            headerCount.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        } else if(expandableItem instanceof ExpandableMenuItem) {
            ExpandableMenuItem menuItem = (ExpandableMenuItem) expandableItem;

            headerText.setText(menuItem.getTitle());
            progressBar.setVisibility(menuItem.isEnabled() ? View.VISIBLE : View.GONE);

            headerIcon.setBackgroundResource(R.drawable.ic_icn_menu_list_schedule_voicevideochat);
            headerCount.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void updateCount(ExpandableItem3 expandableItem, int unreadCount) {
        // Every call starts in the loading state: the count is hidden but still takes up space,
        // and the spinner is shown.
        headerCount.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Only notice-board groups leave that state. A count of 0 or more is shown and the spinner
        // hidden, so 5 shows "5". A count below -1 hides both views, and exactly -1 keeps the
        // spinner.
        if(expandableItem instanceof NoticeBoardGroup) {
            if(unreadCount >= 0) {
                headerCount.setVisibility(View.VISIBLE);
                headerCount.setText(unreadCount + "");
                progressBar.setVisibility(View.GONE);
            } else if (unreadCount < -1) {
                headerCount.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before bind or updateCount, which use these fields without null checks.
     */
    public final void bindViews(View parent) {
        headerParent = parent.findViewById(R.id.nfl_header_parent);
        headerText = parent.findViewById(R.id.tv_header);
        progressBar = parent.findViewById(R.id.progressBar);
        headerIcon = parent.findViewById(R.id.img_header);
        headerCount = parent.findViewById(R.id.tv_header_count);
        divider = parent.findViewById(R.id.divider_12dp);

        headerParent.setOnClickListener(HeaderViewHolder3::onHeaderClick);
    }

    public static void onHeaderClick(View v) {

    }

}
