/*
 * Reports the device's connectivity from Android system services and settings through independent
 * static methods that share no state beyond constants. getNetState folds ConnectivityManager's
 * active network into one int code built from the constants below. Each boolean check reads
 * ConnectivityManager, TelephonyManager or Settings.System and, when verbose logging is on, logs
 * its result at warning level.
 */
package com.lansabex.common.network;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import unnamed.Logger2;

public class NetworkState {
	private static final int SDK_VERSION = Build.VERSION.SDK_INT;

	private static final String TAG = NetworkState.class.getSimpleName();

	private static final int JELLY_BEAN_MR1 = 17;

	/**
	 * WIFI is 0 and MOBILE is 1, which is the reverse of ConnectivityManager.TYPE_WIFI (1) and
	 * TYPE_MOBILE (0), so callers must compare getNetState results against these constants, not
	 * the platform ones.
	 */
	public static final int WIFI = 0;

	public static final int MOBILE = 1;

	public static final int NOT_CONNECTED = -3;

	public static final int HOST_LOOKUP_FAILED = -1;

	public static final int NOT_AVAILABLE = -2;

	public static final int UNCHECKED = -4;

	/**
	 * @return WIFI, MOBILE, the network type for other networks,
	 *         or NOT_AVAILABLE / NOT_CONNECTED / UNCHECKED
	 */
	public static int getNetState(Context context) {
		// NOT_AVAILABLE is returned for a null context, and also when the active network is
		// connected but isAvailable() is false, since neither branch below then changes it.
		int netState = NOT_AVAILABLE;

		if (null == context) {
			return netState;
		}

		final ConnectivityManager oConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// UNCHECKED means the connectivity service itself could not be obtained, so nothing was
		// examined.
		if (null == oConnectivityManager) {
			return UNCHECKED;
		}

		final NetworkInfo oNetworkInfo = oConnectivityManager
				.getActiveNetworkInfo();

		// No active network and a network that is not yet connected both give NOT_CONNECTED; a
		// connecting network counts as not connected here.
		if (null == oNetworkInfo || !oNetworkInfo.isConnected()) {
			netState = NOT_CONNECTED;

		} else if (oNetworkInfo.isAvailable()) {
			switch (oNetworkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				netState = MOBILE;
				break;

			case ConnectivityManager.TYPE_WIFI:
				netState = WIFI;
				break;

			default:
				// Other network types are returned as their raw ConnectivityManager value, so for
				// example an active TYPE_ETHERNET network (9) yields 9.
				netState = oNetworkInfo.getType();
				break;
			}
		}

		return netState;
	}

	/**
	 * 
	 * 
	 * @return 비행기 모드인지 여부를 나타내는 값을 반환한다.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		ContentResolver cr = context.getContentResolver();
		// A missing setting reads as the default 0, so the result is then false.
		boolean isOn = Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) != 0;

		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isAirplaneModeOn : " + isOn, TAG);
		}
		
		return isOn;
	}

	/**
	 * 
	 * 
	 * @return bluetooth 연결 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isBluetoothConnected(Context context) {
		final ConnectivityManager oConnManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo oNetworkInfo = oConnManager
				.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

		// getNetworkInfo returns null when the device has no Bluetooth network type, which gives
		// false; a link that is still connecting counts as connected.
		boolean bIsConnected = oNetworkInfo != null ? oNetworkInfo
				.isConnectedOrConnecting() : false;

		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isBluetoothConnected : " + bIsConnected, TAG);
		}
		
		return bIsConnected;
	}

	/**
	 * 
	 * 
	 * @return 데이터 연결 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isDataConnectionOn(Context context) {
		TelephonyManager oTelManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Only DATA_CONNECTED counts; connecting, suspended and disconnected states all give
		// false.
		boolean bIsConnected = oTelManager.getDataState()
				 == TelephonyManager.DATA_CONNECTED;
		
		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isDataConnectionOn : " + bIsConnected, TAG);
		}

		return bIsConnected;
	}

	/**
	 * 
	 * 
	 * @return 모바일 데이터 연결 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isMobileDataOn(Context context) {
		final ConnectivityManager oConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean mobileDataEnabled = false;

		try {
			NetworkInfo oNetworkinfo = oConnectivityManager
					.getActiveNetworkInfo();

			// This tests whether the active network is mobile, not whether mobile data is switched
			// on: with Wi-Fi active it returns false even if mobile data is enabled. Any exception
			// is logged and leaves the result false.
			if (null != oNetworkinfo)
				mobileDataEnabled = oNetworkinfo.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception e) {
			Logger2.logException(e, NetworkState.class.getSimpleName());
		}
		
		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("mobileDataEnabled : " + mobileDataEnabled, TAG);
		}

		return mobileDataEnabled;
	}

	/**
	 * 
	 * 
	 * @return 로밍 연결 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isRoamingOn(Context context) {
		ContentResolver cr = context.getContentResolver();
		
		// A missing DATA_ROAMING setting reads as 0, giving false.
		boolean bIsRoamingOn = Settings.System.getInt(cr,
				Settings.System.DATA_ROAMING, 0) != 0;

		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isRoamingOn : " + bIsRoamingOn, TAG);
		}
		
		return bIsRoamingOn;
	}

	/**
	 * 
	 * 
	 * @return signal 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isSignalAvailable(Context context) {
		final ConnectivityManager oConnManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo oActiveNetInfo = oConnManager.getActiveNetworkInfo();
		boolean bIsAvailable = false;

		if (oActiveNetInfo != null) {
			// Ethernet is only logged here; it is judged by the same connected-or-connecting test
			// as any other network.
			if(oActiveNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				Logger2.logWarning("isSignalAvailable : Ethernet is Connected.", TAG);
			}
			
			bIsAvailable = oActiveNetInfo.isConnectedOrConnecting();
		}
		
		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isSignalAvailable : " + bIsAvailable, TAG);
		}

		return bIsAvailable;
	}

	/**
	 * 
	 * 
	 * @return System 로밍 연결 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isSystemRoaming(Context context) {
		boolean bIsNetworkRoaming = false;

		TelephonyManager oTelManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (null != oTelManager) {
			// Without a telephony service the result stays false.
			bIsNetworkRoaming = oTelManager.isNetworkRoaming();
		}
		
		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isSystemRoaming : " + bIsNetworkRoaming, TAG);
		}

		return bIsNetworkRoaming;
	}

	/**
	 * 
	 * 
	 * @return wifi 상태를 나타내는 값을 반환한다.
	 */
	public static boolean isWifiOn(Context context) {
		ContentResolver cr = context.getContentResolver();
		// A missing WIFI_ON setting reads as 0, giving false.
		boolean wifiOn = Settings.System.getInt(cr, Settings.System.WIFI_ON, 0) != 0;

		if(Logger2.isVerboseEnabled()) {
			Logger2.logWarning("isWifiOn : " + wifiOn, TAG);
		}
		
		return wifiOn;
	}
}
