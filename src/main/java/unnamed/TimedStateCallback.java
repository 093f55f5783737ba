/*
 * Listener told two idle flags and a server timestamp.
 */
package unnamed;

public interface TimedStateCallback {
    void onUpdated(boolean idleSync, boolean idleNotification, long serverTs);
}
