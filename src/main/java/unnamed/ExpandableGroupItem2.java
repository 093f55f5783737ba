/*
 * Named group row for an expandable list; its view type falls back to a default and its child list
 * is null.
 */
package unnamed;

import java.util.List;

public class ExpandableGroupItem2 implements ExpandableItem3 {
    public String name;
    public boolean initiallyExpanded;
    public int viewType = -1;

    public ExpandableGroupItem2(String name, boolean initiallyExpanded) {
        this.name = name;
        this.initiallyExpanded = initiallyExpanded;
    }

    public String getName() {
        return name;
    }

    public boolean isInitiallyExpanded2() {
        return initiallyExpanded;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        // Any value of zero or below, including the initial -1, maps to 401; for example,
        // setViewType(3) yields 3.
        return viewType <= 0 ? 401 : viewType;
    }

    @Override
    public boolean alwaysKeepCollapsed(){
        return FeatureFlags2.isEnabled(this);
    }

    @Override
    public List<?> getChildItemList() {
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
