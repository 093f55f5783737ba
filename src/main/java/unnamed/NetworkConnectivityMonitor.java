/*
 * Tracks whether the device has a connected active network and tells a ToggleListener when that
 * changes. onStart registers a connectivity broadcast receiver and onStop unregisters it; each
 * broadcast recomputes isConnected and compares it with the previous value, a field the receiver
 * and registerReceiver share.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityMonitor implements ToggleSource {

  public final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean isOnline = NetworkConnectivityMonitor.this.isConnected;

      NetworkConnectivityMonitor.this.isConnected = isNetworkAvailable(context);

      // The listener hears only transitions, so repeated broadcasts with the same state stay
      // silent.
      if (isOnline != NetworkConnectivityMonitor.this.isConnected) {
        NetworkConnectivityMonitor.this.listener.onToggled(NetworkConnectivityMonitor.this.isConnected);
      }
    }
  };

  public final Context context;
  public final ToggleSource.ToggleListener listener;

  public boolean isConnected;
  public boolean isRegistered;

  public NetworkConnectivityMonitor(Context context, ToggleSource.ToggleListener listener) {
    // The application context outlives any one screen, so holding it does not pin an Activity.
    this.context  = context.getApplicationContext();
    this.listener = listener;
  }

  public final boolean isNetworkAvailable(Context context) {
    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo();

    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  public final void registerReceiver() {
    if (isRegistered) return;

    // Snapshotting first means the first broadcast is compared against the state at registration
    // time.
    this.isConnected  = isNetworkAvailable(context);
    this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    this.isRegistered = true;
  }

  public final void unregisterReceiver() {
    // The flag keeps a second call away from Context.unregisterReceiver, which throws for a
    // receiver that is not registered.
    if (!isRegistered) return;

    this.context.unregisterReceiver(receiver);
    this.isRegistered = false;
  }

  @Override
  public void onStart() {
    registerReceiver();
  }

  @Override
  public void onStop() {
    unregisterReceiver();
  }

  @Override
  public void onDestroy() {}
}
