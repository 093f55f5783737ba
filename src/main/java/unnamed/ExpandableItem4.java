/*
 * Contract for an item exposing child items, a view type and initial expansion.
 */
package unnamed;

import java.util.List;

public interface ExpandableItem4 {
    List<?> getChildItemList();

    int getViewType();

    boolean isInitiallyExpanded();
}
