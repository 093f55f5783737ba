/*
 * HTTP task that, after the server responds, stores the requested message notification setting
 * locally. afterRequest acts only when the connection succeeded and the result code is not ERROR;
 * the stored value is then overwritten. Only a change from off to on triggers a fetch of all
 * unread messages through the messaging module.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class NotificationSettingTask2 extends AbstractTeamsBlueHttpTextTask {

    /**
     * Value written to the local setting once the request succeeds.
     */
    public boolean notificationOn;
    public static final String TAG = "kp6";

    public NotificationSettingTask2(BlueHttpTextRequestEntry entry, boolean notificationOn) {
        super(entry);
        this.notificationOn = notificationOn;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /conf/noti [Response Time = ", "ApiTimeTest");
        if (response.isConnectionSuccess()) {
            if (response.getHttpResultCode() != HttpResultCode.ERROR) {
                // Read before setValue so the off-to-on transition can be detected. If setValue
                // returns false, nothing further happens.
                boolean currentSetting = (boolean) NotificationSettings.getInstance().getValue(NotificationPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON);
                if (NotificationSettings.getInstance().setValue(NotificationPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON, notificationOn)) {
                    if (Logger2.isDebugEnabled2())
                        Logger2.logDebug("Notification : " + notificationOn, TAG);

                    if (!currentSetting && notificationOn) {
                        //notificationOff -> notificationOn의 경우에만 데이터 업데이트.
                        if (Logger2.isDebugEnabled2())
                            Logger2.logDebug("Notification : +requestGetAllUnread()", TAG);
                        MessagingRequestApi mModule = ModuleRegistry.getInstance().getMessagingModule();
                        // Skips the unread refresh when no messaging module is registered.
                        if (mModule != null)
                            mModule.requestGetAllUnreadMessages(null, -1);
                    }
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /conf/noti [Request Time = ", "ApiTimeTest");
        // Only logs the request time and returns null.
        return null;
    }
}
