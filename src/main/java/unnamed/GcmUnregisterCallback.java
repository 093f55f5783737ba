package unnamed;

import android.os.Handler;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Drops this device's push token at Firebase, clears the stored registration id and posts the
 * outcome to the handler as msgWhat (obj = Boolean).
 */
public class GcmUnregisterCallback implements Runnable {
    public static final String TAG = "GcmUnregisterCallback";

    public Handler handler = null;
    public int msgWhat = -1;

    public GcmUnregisterCallback(final Handler handler, final int msgWhat) {
        this.handler = handler;
        this.msgWhat = msgWhat;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            Tasks.await(FirebaseMessaging.getInstance().deleteToken());
            GcmManager2.saveRegistrationId("");
            success = true;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        if (handler != null) {
            handler.obtainMessage(msgWhat, 0, 0, Boolean.valueOf(success)).sendToTarget();
        }
    }
}
