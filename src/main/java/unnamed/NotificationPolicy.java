/*
 * Decides whether a notification may be shown, returning false with a warning log when presence
 * alarms are off, the alert type applies, or the notification panel value is 2.
 */
package unnamed;

public class NotificationPolicy extends NotificationHelper2 {
    public static final String logTag = "ya";

    public static boolean canShowNotification() {
    	
        if(isPresenceAlarmOff()){  // 공통 정책 1
            Logger2.logWarning("not Noti Common case 1", logTag);
            return false;
        }

        if ( isAlertNotiType() ){ //공통 정책 2
            Logger2.logWarning("not NotiCommon case 2", logTag);
            return false;
        }

        // Any panel value other than 2 allows the notification once both common checks pass.
        int _curNotiPannel = ModuleManager.getInstance().getNotificationModule().getNotiPanel();
        if( _curNotiPannel == 2 ){ // Case 4
            Logger2.logWarning("not Noti case 4", logTag);
            return false;
        }

        return true;
    }
  
    
}
