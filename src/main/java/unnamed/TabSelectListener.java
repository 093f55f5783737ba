/*
 * Single callback that receives only the integer position of a selected tab.
 */
package unnamed;

public interface TabSelectListener {
    void onTabSelected(int pos);
}
