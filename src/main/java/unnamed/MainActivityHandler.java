/*
 * Main-thread Handler that passes each message to the bottom navigation activity's upgrade
 * handler. The activity is held through a WeakReference, so a queued message does not keep it
 * alive.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;

import java.lang.ref.WeakReference;

public class MainActivityHandler extends Handler {
    public final WeakReference<BottomNavigationMainActivity> activityRef;

    public MainActivityHandler(BottomNavigationMainActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity has been collected are dropped.
        BottomNavigationMainActivity activity = activityRef.get();
        if (activity != null) {
            activity.handleUpgradeMessage(msg);
        }
    }
}
