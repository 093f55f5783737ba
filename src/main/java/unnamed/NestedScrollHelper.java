/*
 * Tracks the axes of accepted nested scrolls, with touch and non-touch (fling) input kept apart,
 * so that stopping one type clears only that type's axes. getScrollAxes merges both with a bitwise
 * OR.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class NestedScrollHelper {

    public int scrollAxesTouch;
    public int scrollAxesNonTouch;

    public NestedScrollHelper(ViewGroup nestedScrollView) {
    }

    public int getScrollAxes() {
        return scrollAxesTouch | scrollAxesNonTouch;
    }

    public void onNestedScrollAccepted(View parent, View child, int axes) {
        // Type 0 is ViewCompat.TYPE_TOUCH, so the three-argument form records touch axes.
        onNestedScrollAccepted(parent, child, axes, 0);
    }

    public void onNestedScrollAccepted(View parent, View child, int axes, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            scrollAxesNonTouch = axes;
        } else {
            scrollAxesTouch = axes;
        }
    }

    public void onStopNestedScroll(View child) {
        // Type 0 means the no-type form stops only the touch scroll.
        onStopNestedScroll(child, 0);
    }

    public void onStopNestedScroll(View child, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            scrollAxesNonTouch = 0;
        } else {
            scrollAxesTouch = 0;
        }
    }

}
