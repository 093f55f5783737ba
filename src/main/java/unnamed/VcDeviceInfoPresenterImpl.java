/*
 * Fetches video-call device info for one device type off the calling thread and reports the
 * outcome to a weakly held callback. requestVcDeviceInfo wraps the type in a single-element list
 * and submits a task to the executor from BackgroundExecutorBase. The task checks the callback is
 * still attached, calls the repository synchronously, then picks between onDeviceInfoResponse and
 * onDeviceError based on the response.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class VcDeviceInfoPresenterImpl extends BackgroundExecutorBase implements VcDeviceInfoPresenter {
    public static final String TAG = "kz4";

    public final WeakReference<VChatDeviceCallback> viewRef;
    public final VChatApi2 repository;

    public VcDeviceInfoPresenterImpl(final VChatDeviceCallback view) {
        viewRef = new WeakReference<>(view);
        // The repository comes from the VChatApi singleton rather than from the caller.
        repository = VChatApi.getInstance();
    }

    /**
     * Returns null when the view has been collected or is not attached, so callers skip the
     * request.
     */
    public final VChatDeviceCallback getAttachedView() {
        final VChatDeviceCallback view = viewRef.get();
        return (view != null && view.isAttached()) ? view : null;
    }

    /**
     * Runs on whichever thread executes the task, and the callbacks below are invoked on that same
     * thread.
     */
    private void fetchVcDeviceInfo(List ids, String chatroomId, String appId) {
        // Attachment is checked only here, before the blocking call; the callback is not checked
        // again after the response arrives.
        final VChatDeviceCallback view = getAttachedView();
        if(view == null) {
            return;
        }
        WebResponse<VChatVcDeviceInfoResponseEntry> response = repository.getVcDeviceInfo(ids, chatroomId, appId);
        TestLog.logDebug("getVcDeviceInfoResponse", TAG);

        // A network error, a success with a null body, or a failure with an empty error body each
        // give onDeviceError(null); a failure with a text body passes that text; only a success
        // with a body reaches onDeviceInfoResponse.
        if(!response.isNetworkError()) {
            if(response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                TestLog.logDebug("CANCEL_RESERVED_VCHAT - SUCCESS", TAG);

                VChatVcDeviceInfoResponseEntry responseEntry = response.getResponseBody();

                if(responseEntry != null) {
                    TestLog.logDebug("GET_VC_DEVICE_INFO - SUCCESS    " + responseEntry.toString(), TAG);

                    view.onDeviceInfoResponse(responseEntry);
                }else{
                    view.onDeviceError(null);
                }
            }else {
                TestLog.logDebug("GET_VC_DEVICE_INFO - ELSE", TAG);
                String errorResponse = response.getErrorResponseBody();
                if(!TextUtils.isEmpty(errorResponse)) {
                    TestLog.logInfo("GET_VC_DEVICE_INFO " +"error "+errorResponse , TAG);
                    view.onDeviceError(errorResponse);
                }else {
                    view.onDeviceError(null);
                }
            }
        }else {
            TestLog.logInfo("GET_VC_DEVICE_INFO - FAIL", TAG);
            view.onDeviceError(null);
        }
    }

    @Override
    public void requestVcDeviceInfo(final int deviceType, final String chatroomId, final String appId) {
        // Example: deviceType 3 becomes the list [3] sent to the repository.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(deviceType);
        Executor executor = getExecutor();
        final Runnable task = createFetchTask(ids, chatroomId, appId);
        executor.execute(task);
    }

    /**
     * Builds the task separately from submitting it; the lambda captures the arguments and passes
     * them on unchanged.
     */
    public Runnable createFetchTask(List<Integer> ids, String chatroomId, String appId) {
        return () -> fetchVcDeviceInfo(ids, chatroomId, appId);
    }
}
