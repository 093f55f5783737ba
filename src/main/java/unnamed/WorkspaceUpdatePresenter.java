/*
 * Sends a map of workspace orders to the server on a background executor and reports the outcome
 * to a weakly held view. updateWorkspace wraps the map in a Runnable and runs it on the executor.
 * With a network available, handleResponse calls sendWorkspaceOrder and passes the response to
 * onUpdateResponse; without one it cancels the view. View callbacks therefore run on the executor
 * thread. sendWorkspaceUpdate only saves the map locally and makes no request.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WorkspaceUpdatePresenter extends BackgroundExecutorBase {
    public static final String TAG = "fd7";
    /**
     * Held weakly so the presenter does not keep the view alive; getAttachedView returns null once
     * it is collected.
     */
    public WeakReference<ViewCallback2> viewRef;
    public WorkspaceOrderRepository workspaceService;

    public WorkspaceUpdatePresenter(ViewCallback2 viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
        this.workspaceService = WorkspaceOrderUpdater.getInstance();
    }

    /**
     * Runs on the executor thread; when the network is down no request is sent.
     */
    private void handleResponse(Map map) {
        if (DeviceUtils.isNetworkAvailable()) {
            onUpdateResponse(workspaceService.sendWorkspaceOrder(map));
        } else {
            ViewCallback2 view = getAttachedView();
            if (view != null) {
                view.onCancel();
            }
        }
    }

    /**
     * Returns null if the view is gone or reports not ready, so callers skip every callback.
     */
    public final ViewCallback2 getAttachedView() {
        ViewCallback2 view = viewRef.get();
        if (view == null || !view.isReady()) {
            return null;
        }
        return view;
    }

    /**
     * onRetry is called first whenever a view is attached. Only a non-SUCCESS result with no
     * response body counts as an error; a non-SUCCESS result that has a body takes the
     * onLoadStarted branch. The error body is logged only when debug logging is on.
     */
    public final void onUpdateResponse(WebResponse<BlueHttpTextResponseEntry> result) {
        ViewCallback2 view = getAttachedView();
        if (view != null) {
            view.onRetry();
            if (result.getHttpResultCode() != HttpResultCode.SUCCESS &&
                    result.getResponseBody() == null) {
                try {
                    String errorResponseBody = result.getErrorResponseBody();
                    if (!TextUtils.isEmpty(errorResponseBody) && Logger2.isDebugEnabled2()) {
                        Logger2.logError(errorResponseBody, TAG);
                    }
                    view.onProgressChanged(R.string.message_server_error);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.logError(e.getMessage(), TAG);
                }
            } else {
                Logger2.logDebug("UPDATE WORKSPACE ==>", "" + result.getHttpResultCode());
                view.onLoadStarted();
            }
        }
    }

    public final Runnable createUpdateTask(final Map<Integer, Long> map) {
        return new Runnable() {
            public void run() {
                handleResponse(map);
            }
        };
    }

    /**
     * Saves the orders locally only; nothing is sent to the server.
     */
    public void sendWorkspaceUpdate(Map<Integer, Long> map) {
        this.workspaceService.saveWorkspaceOrderLocally(map);
    }

    public void updateWorkspace(Map<Integer, Long> workspaceOrders) {
        getExecutor().execute(createUpdateTask(workspaceOrders));
    }
}
