/*
 * Adapts a ListView to AutoScroller: it never scrolls sideways, and each scroll request passes
 * only its vertical delta to ListViewScrollCompat.
 */
package unnamed;

import android.widget.ListView;

public class ListViewScrollHelper extends AutoScroller {
    public final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override // unnamed.AutoScroller
    public boolean canTargetScrollHorizontally(int direction) {
        return false;
    }

    @Override // unnamed.AutoScroller
    public boolean canTargetScrollVertically(int direction) {
        ListView listView = this.listView;
        int count = listView.getCount();
        // An empty list cannot scroll, and this return also keeps getChildAt from being reached
        // with no children.
        if (count == 0) {
            return false;
        }
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int i = firstVisiblePosition + childCount;
        if (direction > 0) {
            // Down is possible while rows remain below the visible ones or the last child extends
            // past the bottom edge; for example, count 20, first 15 and 5 children give 20, so
            // only the last child's bottom decides.
            return i < count || listView.getChildAt(childCount + (-1)).getBottom() > listView.getHeight();
        } else if (direction < 0) {
            // Up is possible when rows above are hidden or the first child is partly off the top.
            return firstVisiblePosition > 0 || listView.getChildAt(0).getTop() < 0;
        } else {
            return false;
        }
    }

    @Override // unnamed.AutoScroller
    public void scrollTargetBy(int deltaX, int deltaY) {
        ListViewScrollCompat.scrollBy(this.listView, deltaY);
    }
}
