/*
 * Fixed list items, all titled with app_name. ALL_ITEMS holds five entries: the default
 * ZeroIndexItem, then PositionedItems for -1, 0, 1 and 2. ZERO_INDEX_ITEM is the same instance as
 * the third entry.
 */
package unnamed;

import io.adaptivecards.R;

public class ListItemTypes {

  public static final AbstractIndexedItem DEFAULT_ITEM = new ZeroIndexItem();
  public static final AbstractIndexedItem ZERO_INDEX_ITEM = new PositionedItem(R.string.app_name, 0);

  /**
   * Because PositionedItem drops its index, the entries differ only by class and object identity.
   */
  public static final AbstractIndexedItem ALL_ITEMS[] = {
      DEFAULT_ITEM,
      new PositionedItem(R.string.app_name, -1),
      ZERO_INDEX_ITEM,
      new PositionedItem(R.string.app_name, 1),
      new PositionedItem(R.string.app_name, 2),
  };

  public static class PositionedItem extends AbstractIndexedItem {
    // the index is accepted but not kept
    public PositionedItem(int titleRes, int index) {
      super(titleRes);
    }
  }

  public static class ZeroIndexItem extends AbstractIndexedItem {
    public ZeroIndexItem() {
      super(R.string.app_name);
    }
  }
}
