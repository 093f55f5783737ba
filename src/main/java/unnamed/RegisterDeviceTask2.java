/*
 * Registers the device with the server over HTTP and stores what the server returns. beforeRequest
 * fills a RegisterDeviceTeamsEntry with the device id, push id and type, OS, model, app version,
 * country and language, then serializes it into the request body. afterRequest saves the returned
 * device and user ids in SecurityPreferences2. When an access token entry was given at
 * construction, afterRequest also saves its token fields.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.RegisterDeviceTeamsEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.util.Locale;

public class RegisterDeviceTask2 extends AbstractTeamsBlueHttpTextTask {
	/**
	 * Token data is written to preferences only after a usable registration reply. It may be null,
	 * in which case no token is stored.
	 */
	public ReqAccessTokenTeamsEntry accessTokenEntry;

	public RegisterDeviceTask2(BlueHttpTextRequestEntry requestModel, ReqAccessTokenTeamsEntry accessTokenEntry) {
		super(requestModel);
		this.accessTokenEntry = accessTokenEntry;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseModel) {
		Logger2.logVerbose("API = /device [Response Time = ", "ApiTimeTest");

		// A null response, a failed connection or an ERROR result code stores nothing.
		if (responseModel == null || !responseModel.isConnectionSuccess() || responseModel.getHttpResultCode() == HttpResultCode.ERROR) {
			return;
		}

		RegisterResponseTeamsEntry entry = (RegisterResponseTeamsEntry) responseModel.getHttpResponseObject();

		// A null parsed body also stores nothing, and that includes the token fields.
		if (entry != null) {
			SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, entry.deviceServerID);
			SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, entry.userID);

			String message = "Req Device OK";
			// Writing the lifecycle log is best effort. Any exception is logged, and storing the
			// tokens continues.
			try {
				FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
				fileLogger.writeInfo("CAD", message);
			} catch (Exception e) {
				Logger2.logError("CAD Exception", "CAD");
			}

			// Tokens are saved only when access_token is non-empty. expires_in is skipped when
			// null, so no EXPIRE_TOKEN write happens in that case.
			if (accessTokenEntry != null && !TextUtils.isEmpty(accessTokenEntry.access_token)) {
				SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, accessTokenEntry.access_token);
				if (accessTokenEntry.expires_in != null) {
					SecurityPreferences2.getInstance().putValue(ConfigKey.EXPIRE_TOKEN, accessTokenEntry.expires_in);
				}
				SecurityPreferences2.getInstance().putValue(ConfigKey.REFRESH_TOKEN, accessTokenEntry.refresh_token);
				SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, accessTokenEntry
						.token_type);

				if (Logger2.isVerboseEnabled()) {
					Logger2.logWarning("success to refresh token", TAG);
				}
			}
		}
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /device [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();

		RegisterDeviceTeamsEntry entry = new RegisterDeviceTeamsEntry();
		entry.deviceID = DeviceInfo.getDeviceId();
		entry.deviceType = "mobile";
		if (!TextUtils.isEmpty(TeamsApplication.lastMessage)) {
			entry.pushID = TeamsApplication.lastMessage;
			// AppVersionInfo.isTeamsApp chooses between the two push type strings.
			entry.pushType = AppVersionInfo.isTeamsApp ? "SPP" : "SPPBLUE";
		} else {
			// Without a lastMessage these fixed values are used for pushID and pushType, so the
			// GCM step then starts from "SPP".
			entry.pushID = "05010c";
			entry.pushType = "SPP";
		}

		entry.os = "Android";

		// GCM
		NotificationController notificationController = ModuleRegistry.getInstance().getNotificationModule();
		if (notificationController != null) {
			String gcmId = notificationController.getGCMRegId();
			if (!TextUtils.isEmpty(gcmId)) {
				entry.gcmID = gcmId;
				// A GCM id is appended to any existing push type, so "SPP" becomes "SPP+GCM",
				// while an empty type becomes just "GCM". Without a GCM id the type stays as set
				// above.
				if (TextUtils.isEmpty(entry.pushType)) {
					entry.pushType = "GCM";
				} else {
					entry.pushType = String.format("%s+%s", entry.pushType, "GCM");
				}
			}
		}

		// For example, SDK level 33 gives "android 33".
		entry.osversion = "android " + String.valueOf(Build.VERSION.SDK_INT);
		entry.model = DeviceInfo.getModel();
		entry.appVersion = AppVersionInfo.versionName;

		String countryCode = DeviceInfo.getCountryCode();
		if (!TextUtils.isEmpty(countryCode)) {
			// The country code is upper-cased, so "kr" becomes "KR". An empty code leaves the
			// field unset.
			entry.countryCode = countryCode.toUpperCase();
		}

		Locale locale = DeviceInfo.getLocale();
		if (locale != null) {
			// Locale.toString joins parts with underscores, so "en_US" becomes "en-US" here.
			entry.languageCode = locale.toString().replace("_", "-");
		}

		String requestMessage = parser.serialize(entry);

		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning(requestMessage.toString(), TAG);
		}
		Logger2.logError("[RDI] beforeRequest"+entry.pushType, "RegisterDeviceTask");
		return requestMessage;
	}
}
