package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.messaging.ZoomMeetingRoomInfoEntry;
import com.lansabex.common.entry.messaging.ZoomTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.main.zoom.ZoomConferenceActivity;

import java.util.concurrent.Future;

/**
 * Sign-in to the conference provider and meeting creation for ZoomConferenceActivity: the code
 * from the sign-in page is exchanged for tokens (kept under PREF_ZOOM_ACCESS_TOKEN and
 * PREF_ZOOM_REFRESH_TOKEN, which the requests read), and a meeting is created with them; an
 * expired access token is refreshed once. Requests run on the executor, results reach the
 * activity on the UI thread.
 */
public class ZoomAuthManager extends BackgroundExecutorBase {

    public final ZoomConferenceActivity activity;

    public ZoomAuthManager(ZoomConferenceActivity activity) {
        this.activity = activity;
    }

    public void requestToken(String code) {
        getExecutor().execute(() -> {
            WebResponse<ZoomTokenEntry> response = call(ChatRequests.requestZoomAccessToken(null, -1, code));
            if (storeTokens(response)) {
                RunOnUiThread.runOnUiThread(activity::onLoginSucceeded);
            } else {
                RunOnUiThread.runOnUiThread(() -> activity.showLoginFailure(String.valueOf(response.getHttpResultCode())));
            }
        });
    }

    public void createMeeting() {
        getExecutor().execute(() -> {
            WebResponse<ZoomMeetingRoomInfoEntry> response = call(ChatRequests.createZoomMeeting(null, -1));
            if (response.getHttpResultCode() == HttpResultCode.UNAUTHROIZED) {
                WebResponse<ZoomTokenEntry> refreshed = call(ChatRequests.refreshZoomAccessToken(null, -1));
                if (!storeTokens(refreshed)) {
                    // A refused refresh token needs a new sign-in; a lost connection does not.
                    RunOnUiThread.runOnUiThread(() -> activity.onTokenRefreshFailed(!refreshed.isNetworkError(), String.valueOf(refreshed.getHttpResultCode())));
                    return;
                }
                response = call(ChatRequests.createZoomMeeting(null, -1));
            }
            ZoomMeetingRoomInfoEntry meeting = response.getResponseBody();
            // The provider answers a created meeting with 201.
            if ((response.getHttpResultCode() == HttpResultCode.CREATED || response.getHttpResultCode() == HttpResultCode.SUCCESS) && meeting != null) {
                RunOnUiThread.runOnUiThread(() -> activity.onMeetingCreated(meeting.start_url, meeting.join_url));
            } else {
                String error = String.valueOf(response.getHttpResultCode());
                RunOnUiThread.runOnUiThread(() -> activity.showCreateMeetingFailure(error));
            }
        });
    }

    public final boolean storeTokens(WebResponse<ZoomTokenEntry> response) {
        ZoomTokenEntry tokens = response.getResponseBody();
        if (response.getHttpResultCode() != HttpResultCode.SUCCESS || tokens == null) {
            return false;
        }
        PolicyManager.getInstance().putValue(PreferenceKey.PREF_ZOOM_ACCESS_TOKEN, tokens.access_token);
        PolicyManager.getInstance().putValue(PreferenceKey.PREF_ZOOM_REFRESH_TOKEN, tokens.refresh_token);
        return true;
    }

    public static <T> WebResponse<T> call(Future<BlueHttpTextResponseEntry> request) {
        WebResponse<T> response = new WebResponse<>();
        try {
            response.setBlueHttpTextResponseEntry(request.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }
}
