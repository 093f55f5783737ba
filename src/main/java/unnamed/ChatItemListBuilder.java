/*
 * Flattens a list of expandable items into one display list. Each item is wrapped, its
 * MessageItem3 children get the given read flag, and its level comes from its view type. An item
 * that starts expanded is marked expanded and its children are placed directly after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChatItemListBuilder {

    public static List<Object> buildList(List<? extends ExpandableItem3> items) {
        // Children are marked unread.
        return buildListWithFlag(items, false);
    }

    public static List<Object> buildListWithFlag(List<? extends ExpandableItem3> items, boolean flag) {
        List<Object> list = new ArrayList<>();

        for (ExpandableItem3 item : items) {
            ExpandableItem expandableItem = new ExpandableItem(item);

            List<? extends Object> childItems = expandableItem.getChildItems();
            if (childItems != null) {
                for(Object object : childItems) {
                    if (object instanceof MessageItem3) {
                        ((MessageItem3)object).setRead(flag);
                    }
                }
            }

            expandableItem.setLevel(item.getViewType());
            list.add(expandableItem);

            // Collapsed items contribute only their wrapper.
            if (expandableItem.isInitiallyExpanded()) {
                expandableItem.setExpanded(true);
                list.addAll(expandableItem.getChildItems());
            }
        }

        return list;
    }
}
