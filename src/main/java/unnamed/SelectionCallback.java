/*
 * Callback reporting that a menu item was selected or deselected, with its group id.
 */
package unnamed;

public interface SelectionCallback {
	void onItemSelected(String menu, int groupId);

	void onItemDeselected(String menu, int groupId);
}
