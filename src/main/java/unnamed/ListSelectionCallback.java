/*
 * Lets a list ask whether selection is active, select everything, or clear the selection.
 */
package unnamed;

public interface ListSelectionCallback {

    boolean isSelectionActive();

    void onSelectAll();

    void onClearSelection();
}
