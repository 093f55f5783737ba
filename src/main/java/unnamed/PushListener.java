/*
 * Turns push client callbacks into broadcasts to this app's package. onMessage forwards the
 * content of each message that is not a snapshot under the PUSHDATA extra. onStatus writes each
 * status to a file log and, depending on the status, asks for a push stop or a restart. A static
 * counter shared by all instances tracks server-down notices in a row; it is reset on service
 * destruction, on stop, on server up, or after a restart request. Stop requests go out only while
 * the network is connected.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sylador.client.SylaDorListener;
import com.sylador.client.SylaDorMessage;
import com.lansabex.common.CommonApplication;

public class PushListener implements SylaDorListener {
	/**
	 * Static, so every listener instance reads and updates the same count.
	 */
	public static int mServerDownCount;
	public Context mContext;

	public PushListener(Context context) {
		super();

		mContext = context;
	}

	public final boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// Counts as connected only when active network info exists, reports itself connected, and
		// has the detailed state CONNECTED.
		return info != null && info.isConnected() && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}

	@Override
	public void onMessage(SylaDorMessage sylaDorMessage) {
		Log.e("PushListener", "[SFMS_M] onMessage");

		// Snapshot messages are dropped without a broadcast.
		if (sylaDorMessage.isSnapshot()) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("PUSHDATA", sylaDorMessage.getContent());
		intent.setAction("com.lansabex.push.onmessage");
		intent.setPackage(AppVariant.getPackageName());
		// Lets the broadcast reach the package even while the package is in the stopped state.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onStatus(String status, String info) {
		Log.d("PushListener", "status=" + status);
		Log.d("PushListener", "info=" + info);

		// A failing file write is logged and swallowed, so status handling still continues.
		try {
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("Mpush", "PushStatus - " + status + " / PushInfo - " + info);
		} catch (Exception e) {
			Log.e("M", "PushListener onStatus Exception");
		}

		// Status names match without regard to case; a status not listed here is only logged.
		if (status.equalsIgnoreCase("SERVICE_DESTROYED")) {
			if (isNetworkConnected(mContext)) {
				Intent i = new Intent();
				i.putExtra("push_stop", true);
				i.setAction("com.lansabex.push.pushstop");
				i.setPackage(AppVariant.getPackageName());
				mContext.sendBroadcast(i);
			}

			// Reset whether or not a stop broadcast was sent.
			mServerDownCount = 0;
		} else if (status.equalsIgnoreCase("NOTIFY_SERVER_DOWN")) {
			// request a push restart after more than three consecutive server-down notifications
			mServerDownCount++;

			// The fourth notice in a row sends the restart and sets the count back to 0, so
			// another restart needs four more notices.
			if (mServerDownCount > 3) {
				Intent i = new Intent();
				i.putExtra("push_restart", true);
				i.setAction("com.lansabex.push.pushrestart");
				i.setPackage(AppVariant.getPackageName());
				mContext.sendBroadcast(i);
				mServerDownCount = 0;
			}
		} else if (status.equalsIgnoreCase("NOTIFY_SERVER_UP")) {
			mServerDownCount = 0;
		} else if (status.equalsIgnoreCase("SERVICE_STOPPED")) {
			Log.e("NetStateReceiver", "SERVICE_STOPPED Event");
			// Service stopped
			if (isNetworkConnected(mContext)) {
				// This info text selects a separate stop action without the push_stop extra; any
				// other info sends the regular stop.
				if (info.equalsIgnoreCase("invalid subject for client configuration")) {
					Intent i = new Intent();
					i.setAction("com.lansabex.push.pushstop.invalid");
					i.setPackage(AppVariant.getPackageName());
					mContext.sendBroadcast(i);
				} else {
					Intent i = new Intent();
					i.putExtra("push_stop", true);
					i.setAction("com.lansabex.push.pushstop");
					i.setPackage(AppVariant.getPackageName());
					mContext.sendBroadcast(i);
				}
			}

			mServerDownCount = 0;
		} else if (status.equalsIgnoreCase("NOTIFY_SUBSCRIBE_ALLOW")) {

		}
	}
}
