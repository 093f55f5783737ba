/*
 * Callbacks for when a selection is cleared and for items deleted by id.
 */
package unnamed;

public interface ItemSelectionListener {
    void onSelectionCleared();
    void onItemsDeleted(long[] itemIds);
}
