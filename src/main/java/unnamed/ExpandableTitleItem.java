/*
 * Expandable list header holding a title and an expanded flag with no child items; it reports a
 * view type and leaves alwaysKeepCollapsed to FeatureFlags2.
 */
package unnamed;

import java.util.List;

public class ExpandableTitleItem implements ExpandableItem3 {

    public String title;
    public boolean expanded;
    public int viewType = -1;

    public ExpandableTitleItem(String title, boolean expanded) {
        this.title = title;
        this.expanded = expanded;
    }

    @Override
    public List<?> getChildItemList() {
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    public int getViewType() {
        // Only positive values override the default: with the initial -1 or after setViewType(0),
        // the type is 401.
        return viewType > 0 ? viewType : 401;
    }

    @Override
    public boolean alwaysKeepCollapsed() {
        return FeatureFlags2.isEnabled(this);
    }
}
