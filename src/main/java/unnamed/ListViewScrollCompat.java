/*
 * Scroll helpers for ListView that call the platform methods on KitKat and later, and emulate them
 * from child view positions on older releases.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public final class ListViewScrollCompat {
    public static boolean canScroll(final ListView listView, final int direction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return listView.canScrollList(direction);
        } else {
            final int childCount = listView.getChildCount();
            // With no laid-out children there is nothing to measure, so both directions report no
            // scroll.
            if (childCount == 0) {
                return false;
            }

            final int firstVisibleItemIndex = listView.getFirstVisiblePosition();
            if (direction > 0) {
                final int lastVisibleItemIndex = firstVisibleItemIndex + childCount;
                final int lastVisibleItemBottom = listView.getChildAt(childCount - 1).getBottom();
                // A positive direction can scroll if items lie past the last visible one or its
                // bottom passes the padded bottom edge; for example, first 10, 5 children and 20
                // items give 15 < 20, so true.
                return lastVisibleItemIndex < listView.getCount() ||
                        lastVisibleItemBottom > listView.getHeight() - listView.getListPaddingBottom();
            } else {
                final int firstVisibleItemTop = listView.getChildAt(0).getTop();
                // A negative direction can scroll if the list does not start at item 0 or the
                // first child begins above the top padding.
                return firstVisibleItemIndex > 0 ||
                        firstVisibleItemTop < listView.getListPaddingTop();
            }
        }
    }

    public static void scrollBy(final ListView listView, final int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.scrollListBy(y);
        } else {
            final int firstVisibleItemIndex = listView.getFirstVisiblePosition();
            if (firstVisibleItemIndex == -1) {
                return;
            }
            final View firstVisibleItem = listView.getChildAt(0);
            if (firstVisibleItem == null) {
                return;
            }
            final int firstVisibleItemTop = firstVisibleItem.getTop();
            // Emulates scrollListBy by reselecting the first visible item with its top moved by
            // -y; for example, top 0 and y 30 place it at -30.
            listView.setSelectionFromTop(firstVisibleItemIndex, firstVisibleItemTop - y);
        }
    }
}
