/*
 * Holds a title, view type and enabled flag for one expandable-list row that never starts expanded
 * and reports no children; FeatureFlags2 decides whether it stays collapsed.
 */
package unnamed;

import java.util.List;

/**
 * Expandable 리스트의 아이템 처리를 위한 데이터 구조
 */
public class ExpandableMenuItem implements ExpandableItem3 {

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean alwaysKeepCollapsed() {
        return FeatureFlags2.isEnabled(this);
    }

    @Override
    public int getViewType() {
        // A viewType of zero or below, including an unset field's default of 0, falls back to 401.
        return viewType > 0 ? viewType : 401;
    }

    @Override
    public List<?> getChildItemList() {
        return null;
    }


    public String title;
    public int viewType;
    public boolean enabled;
}
