/*
 * Binds a group header row: bind reads a policy setting to show either a fold layout or a list
 * layout with an item count, and attaches the click handlers. The fold click toggles this holder's
 * selection and sets the chat view's refreshing flag, and setSelected turns the arrow to match the
 * selection. The toggle click forwards a back press to the chat view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class GroupHeaderHolder extends SelectableViewHolder {
    public LinearLayout toggleLayout;
    public LinearLayout foldLayout;
    public LinearLayout listViewLayout;
    public View headerParent;
    public ImageView foldArrow;
    public ImageView listViewIcon, groupViewIcon;
    public TextView countText;

    public GroupHeaderHolder(Context context, View itemLayoutView) {
        super(itemLayoutView);

        headerParent = itemLayoutView.findViewById(R.id.simple_header_parent);

        foldLayout = (LinearLayout)itemLayoutView.findViewById(R.id.fold_layout);
        listViewLayout = (LinearLayout)itemLayoutView.findViewById(R.id.listView_layout);
        foldArrow =  itemLayoutView.findViewById(R.id.group_fold_arrow);
        countText = itemLayoutView.findViewById(R.id.text1_count);
        toggleLayout = itemLayoutView.findViewById(R.id.toggle_layout);
        listViewIcon = itemLayoutView.findViewById(R.id.listview_icon);
        groupViewIcon = itemLayoutView.findViewById(R.id.groupview_icon);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        if (isSelected) {
            // When selected, the arrow is turned to 180 degrees. When unselected, it goes back to
            // 0, so the arrow always shows the current selection flag.
            foldArrow.setRotation(180);
        } else {
            foldArrow.setRotation(0);
        }
    }

    public void bind(ExpandableItem4 groupItem, MessageListView3 chatView) {
        ChatbotMessage headerItem = (ChatbotMessage) groupItem;
        // The cast unboxes the stored setting: true picks list mode and false picks fold mode. A
        // null or non-Boolean value throws here, before any view is changed.
        boolean isListMode = (boolean)(PolicyManager.getInstance().get(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP));
        if (isListMode) {
            foldLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            listViewIcon.setEnabled(false);
            groupViewIcon.setEnabled(true);
            int count = headerItem.getCount();
            // The count is written only in list mode, with a leading space. For example, a count
            // of 5 shows " (5)". In fold mode the old text is left in place, but its layout is
            // hidden.
            countText.setText(" (" + count + ")");

        } else {
            foldLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            listViewIcon.setEnabled(true);
            groupViewIcon.setEnabled(false);
        }

        // chatView must implement ChatView. Otherwise the cast fails on click, not at
        // bind.
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatView) chatView).onBackPressed();

            }
        });

        // A view holds only one click listener, so each bind replaces the handlers from the
        // previous bind. This matters when the holder is reused for another item.
        foldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "8HmTcAfunf");

                // Deselecting sets refreshing to true, and selecting sets it to false. The
                // selection flag and the select and deselect calls come from the base holder.
                if (isSelected()) {
                    deselect();
                    ((ChatView) chatView).setRefreshing(true);
                } else {
                    select();
                    ((ChatView) chatView).setRefreshing(false);
                }
            }
        });
    }
}
