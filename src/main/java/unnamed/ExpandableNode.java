/*
 * Wraps one expandable item as a tree node that records its depth and whether it is open. Children
 * come straight from the wrapped item, and nodes always start collapsed.
 */
package unnamed;

import java.util.List;

public class ExpandableNode {

    public ExpandableItem4 item;
    public int level;
    public boolean expanded;

    public ExpandableNode(ExpandableItem4 item) {
        this.item = item;
        this.expanded = false;
    }

    public List<?> getChildren(){
        return item.getChildItemList();
    }

    public ExpandableItem4 getItem() {
        return item;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The initial state is read from the item each time, so it can differ from the current
     * expanded flag that setExpanded changes.
     */
    public boolean isInitiallyExpanded() {
        return item.isInitiallyExpanded();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
