package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;

import java.lang.ref.WeakReference;

/**
 * Receives the replies of the external main screen's lifecycle requests on the main thread:
 * 100 app version, 101 feature policy, 102 agreement list, 103 device info, 104 install status,
 * 105 compatibility. The screen is held weakly; replies after it is gone are dropped.
 */
public class ResponseHandler extends Handler {
    public static final String TAG = "ResponseHandler";

    public final WeakReference<ExternalBottomNavigationMainActivity> activityRef;

    public ResponseHandler(ExternalBottomNavigationMainActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        ExternalBottomNavigationMainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BlueHttpTextResponseEntry response = (message.obj instanceof BlueHttpTextResponseEntry) ? (BlueHttpTextResponseEntry) message.obj : null;
        boolean success = response != null && response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR;
        if (!success) {
            Logger2.logWarning("request " + message.what + " failed : " + (response == null ? null : response.getHttpResponseErrorObject()), TAG);
            return;
        }
        switch (message.what) {
            case 100:
                activity.onAppVersionReceived((GetAppVersionTeamsEntry) response.getHttpResponseObject());
                break;
            case 101:
                activity.checkTeamsService();
                break;
            case 102:
                // The module has stored the agreement list; an update to agree to opens its screen.
                if (AgreementStore.isFirstUser() || AgreementStore.isUpdated()) {
                    activity.agreementPending = true;
                    activity.showAgreementListUpdate();
                }
                break;
            default:
                Logger2.logWarning("request " + message.what + " done", TAG);
                break;
        }
    }
}
