/*
 * Group row for an expandable list that holds a name, a nesting level and its child MessageItem3
 * entries; it starts collapsed and is serializable along with its children.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandableGroupItem implements ExpandableItem3, Serializable {
    public String name;
    /**
     * Starts empty rather than null, so getChildItemList returns a list even when no children were
     * set.
     */
    public ArrayList<MessageItem3> childItems = new ArrayList<>();
    public int viewType = -1;
    public int level = 0;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Returns whether or not the Group should remain collapsed.
     */
    @Override
    public boolean alwaysKeepCollapsed() {
        return FeatureFlags2.isEnabled(this);
    }

    public void setChildItems(ArrayList<MessageItem3> childItems) {
        this.childItems = childItems;
    }

    /**
     * Any viewType of zero or less, including the default -1, falls back to 801.
     */
    @Override
    public int getViewType() {
        if (viewType > 0) {
            return viewType;
        } else {
            return 801;
        }
    }
}
