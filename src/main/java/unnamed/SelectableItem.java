/*
 * Pairs a BaseFragment2 with a selection flag; both fields are public and mutable, and the getters
 * just return them.
 */
package unnamed;

public class SelectableItem {
    public BaseFragment2 item;
    public boolean selected;

    public SelectableItem(boolean selected, BaseFragment2 item) {
        this.selected = selected;
        this.item = item;
    }

    public BaseFragment2 getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }
}
