/*
 * Builds the request body for a device update and logs the outcome. beforeRequest fills an
 * UpdateDeviceTeamsEntry with the device server ID, app version, OS name and push registration
 * details. It then serializes the entry with BlueJsonParser and returns that string as the body.
 * afterRequest only writes a log line when the response shows success, and does nothing else.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.UpdateDeviceTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * 푸시 토큰, 버전 등 디바이스 정보를 업데이트 한다.
 *
 */
public class UpdateDeviceRequestTask extends AbstractTeamsBlueHttpTextTask {

    public UpdateDeviceRequestTask(BlueHttpTextRequestEntry requestEntiry) {
        super(requestEntiry);
    }

    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /device/update [Request Time = ", "ApiTimeTest");

        BlueJsonParser parser = new BlueJsonParser();

        UpdateDeviceTeamsEntry entry = new UpdateDeviceTeamsEntry();
        entry.deviceServerID = SessionManager.getDeviceId();

        entry.appVersion = AppVersionInfo.versionName;

             // With a stored token from TeamsApplication.lastMessage, pushType is "SPP" for the
             // Teams app and "SPPBLUE" otherwise; without one, a fixed push ID is sent with type
             // "SPP".
             final String token = TeamsApplication.lastMessage;
            if (!TextUtils.isEmpty(token)) {
                entry.pushID = TeamsApplication.lastMessage;
                entry.pushType = (AppVersionInfo.isTeamsApp) ? "SPP" : "SPPBLUE";
            } else {
                entry.pushID = "05010c";
                entry.pushType = "SPP";
            }
            entry.os = "Android";

        // When the notification module has a non-empty GCM registration ID, it is sent as gcmID
        // and appended to pushType, so "SPPBLUE" becomes "SPPBLUE+GCM".
        NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
        if (notificationModule != null) {
            String gcmToken = notificationModule.getGCMRegId();
            if (!TextUtils.isEmpty(gcmToken)) {
                entry.gcmID = gcmToken;
                if (TextUtils.isEmpty(entry.pushType)) {
                    entry.pushType = "GCM";
                } else {
                    entry.pushType = String.format("%s+%s", entry.pushType, "GCM");
                }
            }
        }

        String result = parser.serialize(entry);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(result.toString(), TAG);
        }

        Logger2.log("[UDI] beforeRequest" + entry.pushType, "UpdateDeviceInforTask");
        return result;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {

        Logger2.logVerbose("API = /device/update [Response Time = ", "ApiTimeTest");

        // Logs only when a response exists, its connection succeeded and its result code is not
        // ERROR; failures get no handling here.
        if (response != null && response.isConnectionSuccess()) {
            if (response.getHttpResultCode() != HttpResultCode.ERROR) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Success to update device", TAG);
                }

            }
        }
    }
}
