/*
 * Inspects the children a LinearLayoutManager has laid out to decide whether a fallback scroll is
 * needed. isChildrenContiguous sorts each child's margin-inclusive span along the layout axis and
 * checks that the spans touch end to end. isLayoutChanging searches a view tree recursively for a
 * LayoutTransition that is in the middle of a change. needsFallbackScroll combines the two: more
 * than one contiguous child means no fallback; otherwise the answer is whether any child's layout
 * is changing.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

public final class LayoutChildChecker {
    public LinearLayoutManager layoutManager;

    /**
     * Used for children whose params carry no margins, so every margin read from it is 0.
     */
    public static final ViewGroup.MarginLayoutParams zeroMargins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    static {
        zeroMargins.setMargins(0, 0, 0, 0);
    }

    public LayoutChildChecker(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Depth-first search: true if this view, or any descendant ViewGroup, has a LayoutTransition
     * that is changing layout; a view that is not a group gives false.
     */
    public static boolean isLayoutChanging(View view) {
        if (!(view instanceof ViewGroup)) {
            return false;
        } else {
            ViewGroup group = (ViewGroup)view;
            LayoutTransition transition = group.getLayoutTransition();
            if (transition != null && transition.isChangingLayout()) {
                return true;
            } else {
                int count = group.getChildCount();

                for(int i = 0; i < count; ++i) {
                    if (isLayoutChanging(group.getChildAt(i))) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    public final boolean isChildrenContiguous() {
        int childCount = this.layoutManager.getChildCount();
        // No children counts as contiguous.
        if (childCount == 0) {
            return true;
        } else {
            boolean horizontal = this.layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
            // Each row holds [start, end] along the orientation axis, widened by the child's
            // margins.
            int[][] positions = new int[childCount][2];

            for(int i = 0; i < childCount; ++i) {
                View child = this.layoutManager.getChildAt(i);
                if (child == null) {
                    throw new IllegalStateException("null view contained in the view hierarchy");
                }

                ViewGroup.LayoutParams params1 = child.getLayoutParams();
                ViewGroup.MarginLayoutParams params;
                if (params1 instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams)params1;
                } else {
                    params = zeroMargins;
                }

                positions[i][0] = horizontal ? child.getLeft() - params.leftMargin : child.getTop() - params.topMargin;
                positions[i][1] = horizontal ? child.getRight() + params.rightMargin : child.getBottom() + params.bottomMargin;
            }

            // Sorting by start makes the children's order in the manager irrelevant.
            Arrays.sort(positions, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return a[0] - b[0];
                }
            });
            int i = 1;

            while(true) {
                int total;
                if (i < childCount) {
                    // Each span must end exactly where the next one starts; any gap or overlap
                    // returns false. For example, [0,100],[100,200] passes and [0,100],[110,200]
                    // fails.
                    if (positions[i - 1][1] == positions[i][0]) {
                        ++i;
                        continue;
                    }

                    return false;
                }

                // total is the length of the first span, not the parent's size. For example, spans
                // [-20,80],[80,180] give a total of 100; the start -20 is at most 0 and the end
                // 180 is at least 100, so the result is true.
                total = positions[0][1] - positions[0][0];
                if (positions[0][0] <= 0 && positions[childCount - 1][1] >= total) {
                    return true;
                }

                return false;
            }
        }
    }

    public final boolean hasChangingLayout() {
        int childCount = this.layoutManager.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = this.layoutManager.getChildAt(i);
            if (isLayoutChanging(child)) {
                return true;
            }
        }

        return false;
    }

    public boolean needsFallbackScroll() {
        // A single child never takes this early false branch, even when it counts as contiguous.
        if (isChildrenContiguous() && layoutManager.getChildCount() > 1) {
            return false;
        } else {
            return hasChangingLayout();
        }
    }
}
