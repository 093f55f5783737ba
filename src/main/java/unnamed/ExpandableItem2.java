/*
 * An expandable list row with a title, an indent and child rows. It always reports view type 805
 * and starts expanded. Whether it stays collapsed is decided by FeatureFlags2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ExpandableItem2 implements ExpandableItem3 {
    /**
     * Starts as an empty list, so getChildItemList returns a non-null list until setChildren is
     * called with null.
     */
    public List<ListRowItem> children = new ArrayList<>();
    public int indent;
    public String title;

    public int getIndent() {
        return this.indent;
    }

    public String getTitle() {
        return this.title;
    }

    public void setChildren(List<ListRowItem> children) {
        this.children = children;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override // unnamed.ListItem
    public List<?> getChildItemList() {
        return this.children;
    }

    @Override // unnamed.ListItem
    public boolean alwaysKeepCollapsed() {
        return FeatureFlags2.isEnabled(this);
    }

    @Override // unnamed.ListItem
    public int getViewType() {
        return 805;
    }

    @Override // unnamed.ListItem
    public boolean isInitiallyExpanded() {
        return true;
    }
}
