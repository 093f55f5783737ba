/*
 * Binds to an external VoIP service through Android service binding and keeps the returned
 * IVoipService proxy in one shared instance. connectVoip binds with an explicit action and
 * package, and the ServiceConnection callbacks then set and clear voipService as the system
 * connects and disconnects. getVoipState reads a count from the proxy, and disconnectVoip unbinds
 * and clears the proxy.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * VOIP Service와의 인터페이스 및 통신을 담당한다.
 */
public class VoipServiceConnector {

	public static final String TAG = "px6";

	/**
	 * Records only whether bindService accepted the request, not whether onServiceConnected has
	 * run.
	 */
	public boolean bound;

	public IVoipService voipService = null;

	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.logError("LOG_VOIP - Service - Connected", TAG);
			voipService = IVoipService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.logError("LOG_VOIP - Service - DisConnected", TAG);
			voipService = null;
		}

	};


	// ///////////////// Singleton /////////////////
	public static class InstanceHolder {

		public static final VoipServiceConnector instance = new VoipServiceConnector();

	}

	public static VoipServiceConnector getInstance() {
		return InstanceHolder.instance;
	}

	public VoipServiceConnector() { }

	// /////////////////////////////////////////////

	public boolean connectVoip(Context context) {
		try {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.smv.service.ISMVService");
			serviceIntent.setPackage("com.amc.ui");
			// A true result means the bind request was accepted; voipService stays null until
			// onServiceConnected is called later on the main thread. If bindService throws, bound
			// keeps its previous value.
			bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Logger.logException(e, TAG);
		}
		Logger.logError("LOG_VOIP - connectVOIP : " + bound, TAG);
		return bound;
	}

	public void disconnectVoip(Context context) {
		Logger.logError("LOG_VOIP - disconnectVOIP", TAG);
		// unbindService does not trigger onServiceDisconnected, so voipService is cleared here.
		if (bound && connection != null) {
			context.unbindService(connection);
			bound = false;
		}
		voipService = null;

	}

	public int getVoipState() {
		// Returns 0 when no proxy is connected or when the remote call throws, so 0 cannot be told
		// apart from a real zero count.
		int nState = 0;
		if (voipService != null) {
			try {
				nState = voipService.getCount();
			} catch (Exception e) {
				Logger.logError("LOG_VOIP - getVoipState : "+e.toString(), TAG );
			}
		}
		return nState;
	}

	public boolean isConnected() {
		Logger.logError("LOG_VOIP - isconnectVOIP : " + bound, TAG);
		return bound;
	}

}
