package unnamed;

import android.os.Handler;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Asks Firebase for this device's push token, stores it as the registration id and posts it to
 * the handler as msgWhat (obj = the id, or null when Play Services or the request failed).
 */
public class GcmRegistrationRequestTask implements Runnable {
    public static final String TAG = "GcmRegistrationRequestTask";

    public Handler handler = null;
    public int msgWhat = -1;

    public GcmRegistrationRequestTask(final Handler handler, final int msgWhat) {
        this.handler = handler;
        this.msgWhat = msgWhat;
    }

    @Override
    public void run() {
        String regId = null;
        if (GcmManager2.isPlayServicesAvailable()) {
            try {
                regId = Tasks.await(FirebaseMessaging.getInstance().getToken());
                if (regId != null && regId.length() > 0) {
                    GcmManager2.saveRegistrationId(regId);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                regId = null;
            }
        } else if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("This device is not supported.", TAG);
        }

        if (handler != null) {
            handler.obtainMessage(msgWhat, 0, 0, regId).sendToTarget();
        }
    }
}
