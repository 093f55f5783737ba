/*
 * Chooses a ToggleSource based on whether the app holds ACCESS_NETWORK_STATE, checking on every
 * call. When the permission is granted it returns a NetworkConnectivityMonitor wired to the
 * listener; otherwise it returns an EmptyLifecycleCallbacks that is never given the listener.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class NetworkClientFactory {
    public ToggleSource createNetworkClient(Context context, ToggleSource.ToggleListener listener) {
        boolean networkClientEnabled = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;

        if (networkClientEnabled) {
            return new NetworkConnectivityMonitor(context, listener);
        } else {
            return new EmptyLifecycleCallbacks();
        }
    }
}
