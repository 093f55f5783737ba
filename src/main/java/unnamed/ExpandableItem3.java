/*
 * Contract for an item that exposes its child items, a view type and two expansion flags.
 */
package unnamed;

import java.util.List;

public interface ExpandableItem3 {
    List<?> getChildItemList();

    int getViewType();

    boolean alwaysKeepCollapsed();

    boolean isInitiallyExpanded();
}
