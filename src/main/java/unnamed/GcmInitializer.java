package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.lansabex.common.CommonApplication;

/**
 * Starts the Firebase app that push registration (FCM) uses. Without Firebase options in the
 * app's resources there is nothing to start, and push registration is then unavailable.
 */
public final class GcmInitializer {
    public static final String TAG = GcmInitializer.class.getSimpleName();

    private GcmInitializer() {
    }

    public static void initialize() {
        Context context = CommonApplication.getAppContext();
        if (context == null || !FirebaseApp.getApps(context).isEmpty()) {
            return;
        }
        if (FirebaseApp.initializeApp(context) == null) {
            Logger2.logWarning("no Firebase options, push registration unavailable", TAG);
        }
    }
}
