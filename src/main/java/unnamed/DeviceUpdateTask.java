/*
 * Builds and handles the device update HTTP call. beforeRequest fills an UpdateDeviceEntry with
 * the session device id, app version, push id and type, OS name and an optional GCM registration
 * id. It then serializes the entry to JSON and returns that string. When shouldShowWorkspaceTab is
 * true, it also triggers a lifecycle device info update. afterRequest only logs, and only after a
 * successful connection whose result code is not ERROR. Both hooks write a timing marker under the
 * same tag.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.UpdateDeviceEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeviceUpdateTask extends AbstractBlueHttpTextTask {
    public DeviceUpdateTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /device/update [Response Time = ", "ApiTimeTest");
        // A null response, a failed connection or an ERROR result code skips the success log
        // entirely.
        if (httpResponseEntry != null && httpResponseEntry.isConnectionSuccess() && HttpResultCode.ERROR != httpResponseEntry.getHttpResultCode()) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Success to update device", TAG);
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /device/update [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();

        UpdateDeviceEntry updateDeviceEntry = new UpdateDeviceEntry();

        updateDeviceEntry.deviceServerID = SessionManager.getDeviceId();

        updateDeviceEntry.appVersion = AppConfig.versionName;

        // With a cached push id, the brand flag chooses between the two type strings. Without one,
        // a fixed id and the SPP type are sent instead.
        if (!TextUtils.isEmpty(GlobalApplication.cachedValue)) {
            updateDeviceEntry.pushID = GlobalApplication.cachedValue;

            if (AppConfig.isKnoxBrand) {
                updateDeviceEntry.pushType = "SPP";
            } else {
                updateDeviceEntry.pushType = "SPPBLUE";
            }
        } else {
            updateDeviceEntry.pushID = "05010c";
            updateDeviceEntry.pushType = "SPP";
        }

        updateDeviceEntry.os = "Android";

        // The notification module may be absent. The GCM id is added only when the module exists
        // and returns a non-empty id.
        NotificationSettingsApi internalNotificationApi = ModuleManager.getInstance().getNotificationModule();
        if (null != internalNotificationApi) {
            String gcmRegId = internalNotificationApi.getGCMRegId();
            if (!TextUtils.isEmpty(gcmRegId)) {
                updateDeviceEntry.gcmID = gcmRegId;

                // pushType already holds "SPP" or "SPPBLUE" here, so a GCM id yields, e.g.,
                // "SPP+GCM". The plain "GCM" value applies only to an empty pushType.
                if (TextUtils.isEmpty(updateDeviceEntry.pushType)) {
                    updateDeviceEntry.pushType = "GCM";
                } else {
                    updateDeviceEntry.pushType = String.format("%s+%s", updateDeviceEntry.pushType, "GCM");
                }
            }
        }

        // Serialized only after every field is set, so later changes to the entry would not reach
        // the returned string.
        String jsonBody = blueJsonParser.serialize(updateDeviceEntry);

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(jsonBody.toString(), TAG);
        }

        Logger2.logError("[UDI] beforeRequest" + updateDeviceEntry.pushType, "UpdateDeviceInforTask");

        // A side effect of building the body. The lifecycle module is called with null and -1 only
        // when shouldShowWorkspaceTab returns true.
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            ModuleRegistry.getInstance().getLifecycleModule().updateDeviceInfo(null, -1);
        }

        return jsonBody;
    }
}
