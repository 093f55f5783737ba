/*
 * A list view that a caller can fill, clear, edit, select from, replace and refresh.
 */
package unnamed;

import java.util.List;

public interface ItemListView {
    void addItem(String itemText, int size, boolean itemSelected);
    void clearItems();
    void deleteItem(int index);
    void selectItem(int index);
    boolean isAttached();
    List<ItemInfo> getItems();
    void setItems(List<ItemInfo> items);
    void refreshItems();
}
