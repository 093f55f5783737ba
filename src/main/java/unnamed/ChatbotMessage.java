/*
 * Expandable list group that carries a count, a group type and a list of contact child items; it
 * always reports itself as initially expanded and picks its row view type from the group type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChatbotMessage implements ExpandableItem4 {
    public int count;
    public int groupType;

    public ArrayList<ContactItem2> childItems;

    public ChatbotMessage() {}
    public ChatbotMessage(int groupType, int count) {
        this.groupType = groupType;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

    public void setChildItems(ArrayList<ContactItem2> childItems) {
        this.childItems = childItems;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns null while childItems has never been set.
        return childItems;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int getViewType() {
        // groupType 0 maps to view type 600, and -1 or any other value maps to 500; for example,
        // groupType 3 gives 500.
        if (groupType == -1) {
            return 500;
        } else if (groupType == 0) {
            return 600;
        } else {
            return 500;
        }
    }
}
