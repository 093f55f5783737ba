/*
 * Runs layout-list requests on the executor from BackgroundExecutorBase and reports to a weakly
 * held view. onChatRemoved queues a fetch of the host's layout list. onChatUpdated turns the
 * layout items into JSON and queues a change-all request. Each task fetches the view through
 * getView before calling the repository, so a collected or inactive view skips the request
 * entirely.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.VChatVcLayoutListResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.sdk.Channel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VcLayoutListPresenter extends BackgroundExecutorBase implements ChatEventListener3 {

    public static final String TAG = "mp3";
    /**
     * Weak so a queued task does not keep the view alive. It is read only through getView.
     */
    public final WeakReference<VChatLayoutListView> viewRef;
    public final VChatApi2 repository;

    public VcLayoutListPresenter(VChatLayoutListView view) {
        this.viewRef = new WeakReference<>(view);
        repository = VChatApi.getInstance();
    }

    private void fetchVcLayoutList(long hostUserId) {

        VChatLayoutListView view = getView();
        if (view == null) {
            return;
        }

        // Blocking repository call, run on the executor thread.
        WebResponse<VChatVcLayoutListResponseEntry> responseWrapper = repository.getVcLayoutList(
                hostUserId, Channel.getInstance().getChannelId()
        );

        DebugLogger.v("getVcLayoutListVChatResponse", TAG);
        // Hidden before the response is checked, so the progress stops on every outcome, network
        // errors included.
        view.hideProgress();

        // A network error reports nothing to the view beyond hideProgress.
        if (!responseWrapper.isNetworkError()) {
            if (responseWrapper.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcLayoutListResponseEntry result = responseWrapper.getResponseBody();
                if (result == null) {
                    DebugLogger.v("VcLayoutList errorMessage: result is Null!", TAG);
                }
                // A null body is still delivered, so onLayoutListReceived must handle null just as
                // it does for NO_CONTENT.
                view.onLayoutListReceived(result);
            } else if (responseWrapper.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                DebugLogger.v("VcLayoutList NO_CONTENT", TAG);
                view.onLayoutListReceived(null);
            } else {
                DebugLogger.v("VcLayoutList - ELSE", TAG);
                // Other result codes only log a non-empty error body, and the view hears nothing.
                String errorMessage = responseWrapper.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    DebugLogger.w("VcLayoutList error " + errorMessage, TAG);
                }
            }
        }
    }

    private void changeAllLayoutTask(long hostUserId, String channelId, String vcId, JSONArray mainVideo) {
        VChatLayoutListView view = getView();
        if (view == null) {
            return;
        }
        // The outcome is only logged, and the view is not told whether the change worked.
        WebResponse response = repository.changeVcLayoutAll(hostUserId, channelId, vcId, mainVideo);

        DebugLogger.v("getVcLayoutListChangeAllVChatTaskResponse", TAG);
        view.hideProgress();

        if (response != null) {
            if (!response.isNetworkError() && response.getHttpResultCode() != null) {
                DebugLogger.v("VcLayoutChangeAll getHttpResultCode: " + response.getHttpResultCode(), TAG);
                DebugLogger.v("VcLayoutChangeAll getHttpResponseErrorObject: " + response.getErrorResponseBody(), TAG);

                view.hideProgress();
            }
        }
    }

    public Runnable buildChangeAllTask(long hostUserId, String channelId, String vcId, JSONArray mainVideo) {
        // Captures the arguments now, so the task runs later with these exact values.
        return () -> changeAllLayoutTask(hostUserId, channelId, vcId, mainVideo);
    }

    public Runnable buildFetchVcLayoutTask(long hostUserId) {
        return () -> fetchVcLayoutList(hostUserId);
    }

    @Override
    public void onChatUpdated(long hostUserId, String vcId, List<LayoutTypeItem> userList) {
        try {
            JSONArray jsonArray = new JSONArray();
            // Each item becomes {"index": layout type as a string, "type": label}. For example,
            // type 2 with label X gives {"index":"2","type":"X"}.
            for (LayoutTypeItem member : userList) {
                JSONObject object = new JSONObject();
                object.put("index", "" + member.getLayoutType());
                object.put("type", member.getTypeLabel());
                jsonArray.put(object);
            }
            // The channel id is read here on the calling thread, not when the task runs.
            getExecutor().execute(buildChangeAllTask(hostUserId, Channel.getInstance().getChannelId(), vcId, jsonArray));
        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and no request is sent.
            DebugLogger.v("requestLayoutChangeAll()" + e, TAG);
        }
    }

    @Override
    public void onChatRemoved(long hostUserId) {
        getExecutor().execute(buildFetchVcLayoutTask(hostUserId));
    }

    public final VChatLayoutListView getView() {
        VChatLayoutListView chatVcListView = viewRef.get();
        // Returns null for a collected view and for one whose isActive is false.
        return (chatVcListView == null || !chatVcListView.isActive()) ? null : chatVcListView;
    }
}
