/*
 * HTTP task that applies the notification setting once the server accepts it. The request sends no
 * body. After a non-error response it stores the flag in the notification preferences. When
 * notifications go from off to on, it asks the messaging module for all unread messages.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class NotificationSettingTask extends AbstractBlueHttpTextTask {

    public static final String TAG = "jp6";
    public boolean notificationEnabled ;

    public NotificationSettingTask(BlueHttpTextRequestEntry requestEntry, boolean notificationEnabled) {
        super(requestEntry);
        this.notificationEnabled = notificationEnabled;

    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /conf/noti [Response Time = ", "ApiTimeTest");

        if ( responseEntry.isConnectionSuccess() ) {
            HttpResultCode r = responseEntry.getHttpResultCode();
            if ( r != HttpResultCode.ERROR ) {

                    // The old value is read before the write so the off-to-on change can be
                    // detected; unboxing throws if the stored value is null.
                    boolean previousFlag = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON);
                    // The follow-up steps run only when putValue reports success.
                    if (NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON, this.notificationEnabled)) {

                        if (Logger2.isDebugEnabled2())
                            Logger2.logDebug("Notification : " + this.notificationEnabled, TAG);

                        // Only a false-to-true change triggers the unread fetch; turning
                        // notifications off or sending true again does nothing more.
                        if (!previousFlag && this.notificationEnabled) {

                            if (Logger2.isDebugEnabled2())
                                Logger2.logDebug("Notification : +requestGetAllUnread()", TAG);

                            ModuleManager msg = ModuleManager.getInstance();
                            ChatroomService4 rm = msg.getMessagingModule();

                            // Skipped when no messaging module is available.
                            if ( rm != null )
                                rm.requestGetAllUnreadMessages(null, -1);
                        }
                    }

            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /conf/noti [Request Time = ", "ApiTimeTest");


        // A null body is returned for this request.
        return null;
    }
}
