/*
 * Callback contract for connection state changes, errors, connect and disconnect events, plus an
 * activity check.
 */
package unnamed;

public interface ConnectionStateListener {
    public void onStateChanged(int state);
    public void onError(int error);
    public void onConnected();
    public void onDisconnected();
    public boolean isActive();
}
