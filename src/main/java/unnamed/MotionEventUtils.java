/*
 * Static wrappers over MotionEvent pointer queries, plus a bitmask test on the event's input
 * source.
 */
package unnamed;

import android.view.MotionEvent;

public final class MotionEventUtils {
    @Deprecated
    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    @Deprecated
    public static int findPointerIndexOf(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    @Deprecated
    public static float getXAt(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Deprecated
    public static int getPointerIdAt(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static boolean hasSource(MotionEvent event, int source) {
        // True only when every bit of source is set on the event, so a mask made of two ORed flags
        // needs both present, not just one.
        return (event.getSource() & source) == source;
    }
}
