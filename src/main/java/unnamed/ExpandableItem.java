/*
 * Wraps an ExpandableItem3 with the state a tree list needs, its nesting level and whether it is
 * expanded, and it starts collapsed.
 */
package unnamed;

import java.util.List;

public class ExpandableItem {
    public int level;
    public ExpandableItem3 item;
    public boolean expanded;

    public ExpandableItem(ExpandableItem3 item) {
        this.item = item;
        this.expanded = false;
    }

    /**
     * Null-safe: with no wrapped item this returns false.
     */
    public boolean isAlwaysKeepCollapsed() {
        return (item != null) && item.alwaysKeepCollapsed();
    }

    /**
     * Unlike isAlwaysKeepCollapsed, this and isInitiallyExpanded dereference item directly and
     * throw when it is null.
     */
    public List<?> getChildItems() {
        return item.getChildItemList();
    }

    public ExpandableItem3 getItem() {
        return item;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isInitiallyExpanded() {
        return item.isInitiallyExpanded();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItem(ExpandableItem3 item) {
        this.item = item;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
