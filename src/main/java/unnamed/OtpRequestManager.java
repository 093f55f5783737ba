/*
 * Sends two kinds of network request on the executor provided by BackgroundExecutorBase, triggered
 * through ChatCallback3. onSuccess requests an access token, and onFailure sends an OTP text
 * request. Each result goes to a weakly held StatusView, but only while that view is still active.
 * Success calls onClose or onRetry. Failure reports an error code through onResult and writes a
 * lifecycle log entry.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

public class OtpRequestManager extends BackgroundExecutorBase implements ChatCallback3 {

    public final WebApiService apiClient;
    /**
     * Held weakly so a pending request does not keep the view alive.
     */
    public final WeakReference<StatusView> callbackRef;

    public OtpRequestManager(StatusView callback) {
        callbackRef = new WeakReference<>(callback);
        apiClient = ServerApiClient.getInstance();
    }

    private void sendOtpRequest(String number, String channel, String payload) {
        // Blocks the executor thread. The request runs even if the callback is already gone, and
        // the result is then dropped.
        WebResponse<BlueHttpTextResponseEntry> response = apiClient.sendTextRequest(number, channel, payload);
        StatusView callbackRef = getCallback();
        if (callbackRef == null) return;
        handleOtpResponse(response, callbackRef);
    }

    private void requestAuthToken2(String number, String channel, String payload) {
        WebResponse<ReqAccessTokenEntry> response = apiClient.requestAccessTokenByTriple(number, channel, payload);
        StatusView callbackRef = getCallback();
        if (callbackRef == null) return;
        handleAuthTokenResponse(response, callbackRef);
    }

    public final Runnable authTokenTask(String number, String channel, String payload) {
        // Captures the arguments so the request can run later on the executor.
        return () -> requestAuthToken2(number, channel, payload);
    }

    @Override
    public void onSuccess(String key, String entry, String state) {
        // The three callback strings are passed as number, channel and payload in that order.
        getExecutor().execute(authTokenTask(key, entry, state));
    }

    @Override
    public void onFailure(String key, String entry, String state) {
        getExecutor().execute(otpRequestTask(key, entry, state));
    }

    // Returns the callback only while it is still reachable and active
    public final StatusView getCallback() {
        StatusView wdCallback = callbackRef.get();
        // Returns null both when the view has been collected and when it reports itself inactive.
        if (wdCallback == null || !wdCallback.isActive()) return null;
        return wdCallback;
    }

    public final void notifyError(String entry, HttpResultCode code, ApiResult.ErrorCode resultCode) {
        StatusView callback = getCallback();
        // The callback is notified before logging, so a logging failure cannot stop the report. A
        // logging exception is caught and only recorded through Logger2.
        if(callback != null) callback.onResult(entry, resultCode);
        try {
            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            logger.writeInfo("TManager", "TM_LOG" + " Code : " + code + ", msg : " + entry);
        }catch (Exception ex){
            if(Logger2.isErrorEnabled()) Logger2.logError("TM_LOG Exception", "TManager");
        }
    }

    public final void handleOtpResponse(WebResponse<BlueHttpTextResponseEntry> response, StatusView callbackRef) {
        String errorMsg = response.getErrorResponseBody();
        // && binds tighter than ||, so NO_CONTENT counts as success even when isNetworkError is
        // true, while SUCCESS counts only without a network error.
        if (!response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS || response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            // Success here means the OTP text request went through.
            callbackRef.onRetry();
        } else {
            notifyError(errorMsg, response.getHttpResultCode(), ApiResult.ErrorCode.OTP_SEND_ERROR);
        }
    }

    public final void handleAuthTokenResponse(WebResponse<ReqAccessTokenEntry> response, StatusView callbackRef) {
        String errorMsg = response.getErrorResponseBody();
        // The same success rule applies as for the OTP request.
        if (!response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS || response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            callbackRef.onClose();
        } else {
            // The error body read before the check becomes the entry reported to the callback and
            // the log.
            notifyError(errorMsg, response.getHttpResultCode(), ApiResult.ErrorCode.GET_OTP_AUTH_TOKEN_ERROR);
        }
    }

    public final Runnable otpRequestTask(String number, String channel, String payload) {
        return () -> sendOtpRequest(number, channel, payload);
    }
}
