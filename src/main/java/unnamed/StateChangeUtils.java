/*
 * Static methods taking a ChannelLifecycleListener with a time, an enabled flag, or nothing; each
 * body is empty, so calls have no effect.
 */
package unnamed;

public final class StateChangeUtils {

    public static void setTime(ChannelLifecycleListener listener, long time) {
    }
    public static void setEnabled(ChannelLifecycleListener listener, boolean b) {
    }

    public static void reset(ChannelLifecycleListener listener) {
    }

}
