package unnamed;

import android.view.VelocityTracker;

/**
 * Helper for accessing features in {@link VelocityTracker}.
 *
 * @deprecated Use {@link VelocityTracker} directly.
 */
@Deprecated
public final class VelocityTrackerCompat {

    /** @deprecated Use {@link VelocityTracker#getXVelocity(int)}. */
    @Deprecated
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        // Plain delegation: tracker must be non-null, and velocity must already be computed for
        // values to be meaningful.
        return tracker.getXVelocity(pointerId);
    }

    /** @deprecated Use {@link VelocityTracker#getYVelocity(int)}. */
    @Deprecated
    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        // Same rules as getXVelocity.
        return tracker.getYVelocity(pointerId);
    }

}
