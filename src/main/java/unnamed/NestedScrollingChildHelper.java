/*
 * Implements the child side of nested scrolling for one view. startNestedScroll walks up the
 * parent chain to find a parent that accepts and records it for the given type. Pre-scroll, scroll
 * and fling calls then go to that recorded parent until stopNestedScroll clears it. Types 0 and 1
 * each keep their own parent, and any other type has none. Every dispatch returns false while
 * nested scrolling is disabled or no parent is recorded, so a start must come first.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public class NestedScrollingChildHelper {
    public boolean nestedScrollingEnabled;
    public ViewParent nonTouchParent;
    public ViewParent touchParent;
    public final View view;
    /**
     * A scratch array created on first need and reused whenever a caller passes no consumed array.
     * Its contents are overwritten by each dispatch.
     */
    public int[] tempNestedScrollConsumed = null;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            // Flings always go to the parent recorded for type 0.
            ViewParent nestedScrollingParent = getNestedScrollingParent(0);
            if (nestedScrollingParent != null) {
                return ViewParentHelper.onNestedFling(nestedScrollingParent, this.view, velocityX, velocityY, consumed);
            }
            return false;
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent nestedScrollingParent = getNestedScrollingParent(0);
            if (nestedScrollingParent != null) {
                return ViewParentHelper.onNestedPreFling(nestedScrollingParent, this.view, velocityX, velocityY);
            }
            return false;
        }
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScrollWithType(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean dispatchNestedPreScrollWithType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        ViewParent nestedScrollingParent;
        if (isNestedScrollingEnabled() && (nestedScrollingParent = getNestedScrollingParent(type)) != null) {
            // With no movement, nothing is sent to the parent and the window offset is reported as
            // zero.
            if (dx == 0 && dy == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                    return false;
                }
                return false;
            }
            int startX = 0;
            int startY = 0;
            if (offsetInWindow != null) {
                // The location is recorded before dispatch and subtracted afterwards. For example,
                // a view at y=300 that the parent moves to y=280 reports offsetInWindow[1] = -20.
                this.view.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            }
            if (consumed == null) {
                consumed = getTempNestedScrollConsumed();
            }
            // Zeroed even when the caller supplies its own array, so stale values cannot make the
            // result true.
            consumed[0] = 0;
            consumed[1] = 0;
            ViewParentHelper.onNestedPreScroll(nestedScrollingParent, this.view, dx, dy, consumed, type);
            if (offsetInWindow != null) {
                this.view.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] = offsetInWindow[0] - startX;
                offsetInWindow[1] = offsetInWindow[1] - startY;
            }
            // True if the parent consumed any distance on either axis.
            return (consumed[0] == 0 && consumed[1] == 0) ? false : true;
        }
        return false;
    }

    /**
     * Passes the caller's consumed array through to the parent and drops the boolean result.
     */
    public void dispatchNestedScrollNoResult(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    public boolean dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, null);
    }

    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        ViewParent nestedScrollingParent;
        if (isNestedScrollingEnabled() && (nestedScrollingParent = getNestedScrollingParent(type)) != null) {
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                // Only the scratch array is zeroed here. A caller-supplied consumed array is
                // handed to the parent as it is, unlike in the pre-scroll path.
                if (consumed == null) {
                    consumed = getTempNestedScrollConsumed();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }
                ViewParentHelper.onNestedScroll(nestedScrollingParent, this.view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
                if (offsetInWindow != null) {
                    this.view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] = offsetInWindow[0] - startX;
                    offsetInWindow[1] = offsetInWindow[1] - startY;
                }
                // Returns true whenever the event was sent, whether or not the parent used any of
                // it.
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    public final int[] getTempNestedScrollConsumed() {
        if (this.tempNestedScrollConsumed == null) {
            this.tempNestedScrollConsumed = new int[2];
        }
        return this.tempNestedScrollConsumed;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(0);
    }

    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingParent(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        // Any nested scroll already running on the view is stopped whenever the flag was
        // previously on, even if it stays on.
        if (this.nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(this.view);
        }
        this.nestedScrollingEnabled = enabled;
    }

    public final ViewParent getNestedScrollingParent(int type) {
        if (type != 0) {
            // Any type other than 0 or 1 has no parent.
            return type != 1 ? null : this.nonTouchParent;
        }
        return this.touchParent;
    }

    public final void setNestedScrollingParent(int type, ViewParent viewParent) {
        if (type != 0) {
            // Any type other than 0 or 1 is ignored, so nothing is recorded for it.
            if (type != 1) {
                return;
            }
            this.nonTouchParent = viewParent;
            return;
        }
        this.touchParent = viewParent;
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScrollWithType(axes, 0);
    }

    public boolean startNestedScrollWithType(int axes, int type) {
        // A parent already recorded for this type counts as success without walking the parents
        // again.
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent parent = this.view.getParent();
            View view = this.view;
            while (parent != null) {
                // view is the direct child of the current parent along the path, while this.view
                // stays the scrolling target. For example, for a view inside A inside B, B is
                // asked with child A. Non-View parents leave that child unchanged.
                if (ViewParentHelper.onStartNestedScroll(parent, view, this.view, axes, type)) {
                    setNestedScrollingParent(type, parent);
                    ViewParentHelper.onNestedScrollAccepted(parent, view, this.view, axes, type);
                    return true;
                }
                if (parent instanceof View) {
                    view = (View) parent;
                }
                parent = parent.getParent();
            }
            // Reached the top of the parent chain without any parent accepting.
            return false;
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScrollWithType(0);
    }

    public void stopNestedScrollWithType(int type) {
        ViewParent nestedScrollingParent = getNestedScrollingParent(type);
        if (nestedScrollingParent != null) {
            ViewParentHelper.onStopNestedScroll(nestedScrollingParent, this.view, type);
            // Cleared after the parent is notified, so the next start walks the parents again.
            setNestedScrollingParent(type, null);
        }
    }
}
