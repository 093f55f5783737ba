/*
 * Tracks whether the device sits in a Wi-Fi Direct group whose owner passes fixed checks and whose
 * token the server accepts, and publishes changes of that state. When policy and location
 * permission allow, registerWifiDirectReceiver listens for P2P connection changes and feeds each
 * intent to updateFlipContactState. That method parses the group owner's toString text in
 * checkAllowedFlip and sends the address and decoded token for validation. The reply arrives on
 * the main-thread handler as message 100. All state flags are static AtomicBooleans shared by
 * every instance.
 */
package unnamed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.global.TeamsApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlipMirrorManager {
	public static final String TAG = "q42";

	/**
	 * The holder class delays creating the instance until getInstance first touches it. Class
	 * initialisation makes that creation happen once.
	 */
	public static class InstanceHolder {
		public static final FlipMirrorManager instance = new FlipMirrorManager();
	}

	public static FlipMirrorManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * An immutable pair built from the service-data substring and the owner address. It carries
	 * what the validation call needs.
	 */
	public static class FlipDeviceInfo {
		public final String deviceAddress;
		public final String token;

		// Skips the header and turns each two-digit pair into its value minus 30
		public final String decodeServiceData(String serviceData) {
			StringBuilder builder = new StringBuilder();
			try {
				// Decoding starts at SERVICE_DATA_HEADER_SIZE. A pair such as 35 appends 5 and 41
				// appends 11, so the output length varies. A non-digit pair or an odd trailing
				// character throws, which is caught, and the digits built so far are returned.
				for (int i = SERVICE_DATA_HEADER_SIZE; i < serviceData.length(); i += 2) {
					builder.append(Integer.parseInt(serviceData.substring(i, i + 2)) - 30);
				}
			} catch (Exception e) {
				Logger2.logException(e, TAG);
			}
			return builder.toString();
		}

		/**
		 * Strips colons, so a:b:c becomes abc. Null or empty input gives an empty string.
		 */
		public final String normalizeAddress(String deviceAddress) {
			if (TextUtils.isEmpty(deviceAddress)) {
				return "";
			} else {
				return deviceAddress.replace(":", "");
			}
		}

		public FlipDeviceInfo(String serviceData, String deviceAddress) {
			this.token = decodeServiceData(serviceData);
			this.deviceAddress = normalizeAddress(deviceAddress);
		}
	}

	/**
	 * Changed only through getAndSet in setFlipConnected and setFlipDisconnected, so transitions
	 * are detected atomically.
	 */
	public static final AtomicBoolean flipConnected = new AtomicBoolean(false);
	/**
	 * Set by checkAllowedFlip and never cleared in this class, so once set it stays true for the
	 * process.
	 */
	public static final AtomicBoolean flipDeviceNotFlip = new AtomicBoolean(false);
	public static final AtomicBoolean flipErrorFlag = new AtomicBoolean(false);
	public static final AtomicBoolean tokenErrorFlag = new AtomicBoolean(false);

	/**
	 * Guards registerReceiver and unregisterReceiver against running twice. It is per instance,
	 * unlike the static flags.
	 */
	public boolean isWifiDirectReceiverRegistered = false;

	private static final String SEMSamsungDeviceType = "semSamsungDeviceType : ";
	private static final String DEVICE_TYPE_FLIP = "6145";
	private static final String NOT_FLIP = "[Knox][Flip]";
	private static final String serviceData = "serviceData : ";
	private static final String p2pGroupInfo = "p2pGroupInfo";
	private static final int SERVICE_DATA_HEADER_SIZE = 4;
	/**
	 * Takes 36 characters after the label. Decoding skips the 4-character header, which leaves 32
	 * characters, or 16 two-digit pairs.
	 */
	private static final int SERVICE_DATA_SIZE = 36;

	public FlipMirrorManager() {}

	/**
	 * Bound to the main looper, so validation replies run on the UI thread whichever thread posts
	 * them. Only message code 100 is handled.
	 */
	public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Response of checkFlipTokenValidation
			case 100: {
				Logger2.logError("checkFlipTokenValidation response : called", TAG);
				BlueHttpTextResponseEntry httpResponse = (BlueHttpTextResponseEntry)msg.obj;
				// A failure falls into one of three cases: no or failed connection, a non-success
				// result code, or a body other than "true" (case ignored). Each case sets the
				// token error flag and disconnects. Success never clears that flag here.
				if (httpResponse != null && httpResponse.isConnectionSuccess() && httpResponse.getHttpResultCode() != null) {
					if (httpResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
						String responseResult = (String) httpResponse.getHttpResponseObject();
						Logger2.logError("checkFlipTokenValidation validation : " + responseResult, TAG);
						if ("true".equalsIgnoreCase(responseResult)) {
							onFlipTokenValid(FlipMirrorManager.this);
						} else {
							getTokenErrorFlag().set(true);
							onFlipTokenInvalid(FlipMirrorManager.this);
						}
					} else {
						Logger2.logError("checkFlipTokenValidation httpEntry.getHttpResultCode() : " + httpResponse.getHttpResultCode(), TAG);
						getTokenErrorFlag().set(true);
						onFlipTokenInvalid(FlipMirrorManager.this);
					}
				} else {
					Logger2.logError("checkFlipTokenValidation network connection error", TAG);
					getTokenErrorFlag().set(true);
					onFlipTokenInvalid(FlipMirrorManager.this);
				}
			}
			}
		}
	};

	/**
	 * Reads the device type and service data by locating label text in WifiP2pDevice.toString(),
	 * not through fields. If a label is missing, indexOf gives -1 and the substring comes from
	 * near the start. A type mismatch follows, or an out-of-range exception that sets
	 * flipErrorFlag.
	 */
	public final FlipDeviceInfo checkAllowedFlip(WifiP2pDevice owner) {
		try {
			String ownerString = owner.toString();
			int szOfPos = ownerString.indexOf(SEMSamsungDeviceType);
			String typeMsg = ownerString.substring(szOfPos + SEMSamsungDeviceType.length(),
					szOfPos + SEMSamsungDeviceType.length() + DEVICE_TYPE_FLIP.length());

			Logger2.logWarning("checkAllowedFlip : deviceType : " + typeMsg, TAG);

			szOfPos = ownerString.indexOf(serviceData);
			String onlyServiceData = ownerString.substring(szOfPos + FlipMirrorManager.serviceData.length(),
					szOfPos + FlipMirrorManager.serviceData.length() + SERVICE_DATA_SIZE);

			Logger2.logWarning("checkAllowedFlip : serviceData : " + onlyServiceData, TAG);

			// Checks run in this order. A type mismatch returns null with no flag set, a name
			// without the NOT_FLIP prefix sets flipDeviceNotFlip, and empty data or address sets
			// flipErrorFlag.
			if (!DEVICE_TYPE_FLIP.equals(typeMsg)) {
				Logger2.logError("checkAllowedFlip : deviceType : " + typeMsg, TAG);
				return null;
			} else if (!owner.deviceName.startsWith(NOT_FLIP)) {
				Logger2.logError("checkAllowedFlip : deviceName : " + owner.deviceName, TAG);
				flipDeviceNotFlip.set(true);
				return null;
			} else if (TextUtils.isEmpty(onlyServiceData)) {
				Logger2.logError("checkAllowedFlip : serviceData is null", TAG);
				flipErrorFlag.set(true);
				return null;
			} else if (TextUtils.isEmpty(owner.deviceAddress)) {
				Logger2.logError("checkAllowedFlip : owner.deviceAddress is null", TAG);
				flipErrorFlag.set(true);
				return null;
			} else {
				Logger2.logError("checkAllowedFlip : true", TAG);
				return new FlipDeviceInfo(onlyServiceData, owner.deviceAddress);
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG);
			Logger2.logError("checkAllowedFlip : Exception : " + owner.toString(), TAG);
			flipErrorFlag.set(true);
			return null;
		}
	}

	public final void setFlipConnected() {
		Logger2.logError("setFlipConnected", TAG);
		// getAndSet fires the event only on a false-to-true change. Repeated valid replies log but
		// post nothing.
		if (!flipConnected.getAndSet(true)) {
			MigratoryUtils.logVchatEvent("m_chat_vcr_flip_y");
			Logger2.logError("setFlipConnected : FlipDeviceConnectionStateChanged : " + flipConnected.get(), TAG);
			MessagingEvents.getSharedHelper().post(new MessagingEvents.FlagHolder(true));
		}
	}

	public final void setFlipDisconnected() {
		Logger2.logError("flipDisconnected", TAG);
		// The event fires only when the state was true, so repeated disconnects from broadcasts or
		// failed checks stay silent.
		if (flipConnected.getAndSet(false)) {
			MigratoryUtils.logVchatEvent("m_chat_vcr_flip_n");
			Logger2.logError("setFlipConnected : FlipDeviceConnectionStateChanged : " + flipConnected.get(), TAG);
			MessagingEvents.getSharedHelper().post(new MessagingEvents.FlagHolder(false));
		}
	}

	public static void onFlipTokenValid(FlipMirrorManager manager) {
		manager.setFlipConnected();
	}

	public static AtomicBoolean getTokenErrorFlag() {
		return tokenErrorFlag;
	}

	public static void onFlipTokenInvalid(FlipMirrorManager manager) {
		manager.setFlipDisconnected();
	}

	public boolean isFlipConnected() {
		return flipConnected.get();
	}

	/**
	 * Returns true whenever the policy is on and permission is granted, including when already
	 * registered. A disabled policy also unregisters. Missing permission returns false but leaves
	 * any existing registration alone.
	 */
	public boolean registerWifiDirectReceiver() {
		Logger2.logError("registerWifiDirectReceiver : isRegisteredWifiDirectReceiver : " + isWifiDirectReceiverRegistered, TAG);
		if (isFlipMirrorEnabled()) {
			Logger2.logError("registerWifiDirectReceiver : enableFlipMirrorT", TAG);
			if (hasLocationPermission()) {
				if (!isWifiDirectReceiverRegistered) {
					// registerReceiver returns the current sticky intent for this action, or null.
					// Passing it on at once sets the state without waiting for the next broadcast.
					// A null result leads to a disconnect.
					Intent it = TeamsApplication.getAppContext().registerReceiver(wifiDirectReceiver,
							new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
					updateFlipContactState(it);
				}
				isWifiDirectReceiverRegistered = true;
				return true;
			} else {
				Logger2.logError("registerWifiDirectReceiver : enableFlipMirrorT : locationPermissionDisallowed ", TAG);
			}
		} else {
			Logger2.logError("registerWifiDirectReceiver : enableFlipMirrorB", TAG);
			unregisterWifiDirectReceiver();
		}
		return false;
	}

	public void unregisterWifiDirectReceiver() {
		Logger2.logError("unregisterWifiDirectReceiver : isRegisteredWifiDirectReceiver : " + isWifiDirectReceiverRegistered, TAG);
		// Skips the call when not registered, since Android throws when unregistering an unknown
		// receiver.
		if (isWifiDirectReceiverRegistered) {
			TeamsApplication.getAppContext().unregisterReceiver(wifiDirectReceiver);
			isWifiDirectReceiverRegistered = false;
		}
	}
	public final BroadcastReceiver wifiDirectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger2.logError("mWifiDirectReceiver : onReceive", TAG);
			handleConnectionStateChange(FlipMirrorManager.this, intent);
		}
	};

	/**
	 * An accepted owner leaves the state unchanged until the server replies, or for good if no
	 * messaging service exists. A null intent, a missing group or owner, or a rejected owner falls
	 * through to setFlipDisconnected.
	 */
	public final void updateFlipContactState(Intent intent) {
		if (intent == null) {
			Logger2.logError("updateFlipContectState : intent is null!", TAG);
		} else {
			// This key matches the group extra that WifiP2pManager places in connection-change
			// broadcasts.
			WifiP2pGroup group = intent.getParcelableExtra(p2pGroupInfo);
			if (group != null && group.getOwner() != null) {
				FlipDeviceInfo info = checkAllowedFlip(group.getOwner());
				if (info != null) {
					ChatroomService4 messagingService = ModuleManager.getInstance().getMessagingModule();
					if (messagingService != null) {
						Logger2.logError("checkFlipTokenValidation : called", TAG);
						// The code 100 passed here must match the case in messageHandler, or the
						// reply is ignored.
						messagingService.checkFlipTokenValidation(messageHandler, 100, info.deviceAddress, info.token);
					}
					return;
				}
			} else {
				Logger2.logError("updateFlipContectState : group is empty", TAG);
			}
		}
		setFlipDisconnected();
	}

	public static void handleConnectionStateChange(FlipMirrorManager manager, Intent intent) {
		manager.updateFlipContactState(intent);
	}

	public static boolean isFlipMirrorEnabled() {
		String val = ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_FLIP_MIRROR.name());
		// Matching is case-sensitive and by prefix, so "YES" and "YES_ALL" enable the feature,
		// while "yes" or an empty value do not.
		return !TextUtils.isEmpty(val) && val.startsWith("YES");
	}

	public static boolean hasLocationPermission() {
		// Below API 23 there are no runtime permissions, so the check passes. Otherwise 0 means
		// PERMISSION_GRANTED.
		return Build.VERSION.SDK_INT < 23 || ColorUtil.checkSelfPermission(TeamsApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == 0;
	}

	public static boolean hasBackgroundLocationPermission() {
		// Returns true only when the background location permission reports granted (0).
		return ColorUtil.checkSelfPermission(TeamsApplication.getAppContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == 0;
	}

}
