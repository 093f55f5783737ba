/*
 * Builds a channel authentication request for the TCP channel from the lifecycle module's device
 * id, user id and access token, then acts on the reply. If the TCP read comes back empty, the TCP
 * proxy is stopped on a new thread. A server reply with AUTH_INVALID_ACCESS_TOKEN asks the
 * lifecycle module for the device deregistration collision status, and that answer comes back
 * through resultHandler on the main looper. Depending on the status, SSO mode and whether the UI
 * is visible, the handler clears all data and ends the process, refreshes the token, or raises an
 * expiry notice or event.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceDeregCollisResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class ChannelAuthTask extends BlueTcpRequestTask2 {
    /**
     * Minimum gap in milliseconds (10 000) between two expiry notices in the SSO branch of
     * resultHandler; it is read through getRefreshInterval.
     */
    public static long REFRESH_INTERVAL_MS = 1000 * 10;
    public final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 4101 is the request code that handleResponse passes to getDeviceDeregCollis, so only
            // that reply is handled here.
            if (msg.what == 4101) {
                BlueHttpTextResponseEntry responseEntry = (BlueHttpTextResponseEntry) msg.obj;
                if (responseEntry == null) return;
                // Failed connections and ERROR or NO_REQUEST results are dropped with no token
                // refresh or notice.
                if (!responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR || responseEntry.getHttpResultCode() == HttpResultCode.NO_REQUEST) {
                    return;
                }

                GetDeviceDeregCollisResponseEntry hostResponseObject = (GetDeviceDeregCollisResponseEntry) responseEntry.getHttpResponseObject();
                if (hostResponseObject != null) {
                    Logger2.logWarning("Success to GetDeviceDeregCollisResponseEntry : " + hostResponseObject.toString(), ChannelAuthTask.this.logTag);
                }

                if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    // A DEREG_BY_MESSENGER status, compared case-insensitively, wipes local data.
                    // The handler then returns without the token refresh or notice steps below,
                    // even when a clear is already running.
                    if (hostResponseObject != null && hostResponseObject.collisStatus != null && "DEREG_BY_MESSENGER".equalsIgnoreCase(hostResponseObject.collisStatus)) {
                        try {
                            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                            fileLogger.writeInfo("TM_LOG", "Do Clear Data");
                        } catch (Exception e) {
                            Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
                        }
                        // Checking isRunning stops a second reply from starting another clear
                        // while one is in progress.
                        if (!ClearAllDataTask.isRunning()) {
                            Logger2.logError("TM_LOG Start clear all data task", ChannelAuthTask.this.logTag);
                            ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), Boolean.TRUE, new ClearAllDataTask.ActivityFinishedListener() {
                                @Override
                                public void onActivityFinished(boolean clearedData) {
                                    // The process is killed only when the task reports the data as
                                    // cleared, after a 200 ms pause.
                                    if (clearedData) {
                                        try {
                                            Thread.sleep(200);
                                        } catch (Exception e) {
                                            Logger2.logError("KillProcess Sleep Exception", ChannelAuthTask.this.logTag);
                                        }
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            });
                            clearAllDataTask.execute();
                        }
                        return;
                    }
                }

                // With the UI hidden, a non-SSO session refreshes its token directly, while SSO
                // mode or a missing lifecycle module falls through to the throttled expiry notice.
                // With the UI visible, a ReservedEvent is posted instead.
                if(!MigratoryUtils.isAppUiVisible()) {
                    try {
                        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                        if (lifeCycleModule != null && !lifeCycleModule.isSSOMode()) {
                            lifeCycleModule.requestRefreshToken(null,-1);
                        } else {
                            long receivedTime = System.currentTimeMillis();
                            long lastExpiredPushReceivedTime = (long) PolicyManager.getInstance().getValue(PreferenceKey.LAST_EXPIRED_RECEIVED_TIME);
                            // A stored time of 0 means none was recorded, so the time is saved and
                            // the notice is shown. Example with the 10 s interval: if the last
                            // time is 1 000 000, then 1 008 000 is within 1 010 000 and returns,
                            // while 1 012 000 is later, so it is stored and the notice goes out.
                            if (lastExpiredPushReceivedTime == 0) {
                                PolicyManager.getInstance().putValue(PreferenceKey.LAST_EXPIRED_RECEIVED_TIME, receivedTime);
                            } else if (receivedTime <= lastExpiredPushReceivedTime + getRefreshInterval()) {
                                return;
                            } else {
                                PolicyManager.getInstance().putValue(PreferenceKey.LAST_EXPIRED_RECEIVED_TIME, receivedTime);
                            }

                            NotificationSettingsApi Notifapi = ModuleManager.getInstance().getNotificationModule();
                            if (null != Notifapi) {
                                Notifapi.updateQuickPannelForExpireNotice();
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logError("Token refresh or expire notice Exception : " + e, ChannelAuthTask.this.logTag);
                    }
                } else {
                    MessagingEvents.ReservedEvent notiExpiredEvent = new MessagingEvents.ReservedEvent();
                    MessagingEvents.getSharedHelper().post(notiExpiredEvent);
                }
            }
        }
    };

    public ChannelAuthTask(long streamSessionId, BlueRespondableTcpContext respContext) {
        super(streamSessionId, respContext, GpbTypeValue.ChannelAuthRequest, GpbTypeValue.ChannelAuthReply);
    }

    public static long getRefreshInterval() {
        return REFRESH_INTERVAL_MS;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext) {

        BlueTcpResponseContext.ResultSummary resultSummary = responseContext.getResultSummary();
        BlueTcpResponseContext.TcpTaskResult taskResult = resultSummary.getTcpTaskResult();

        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            // Only a failure caused by an empty TCP read stops the proxy; other request failures
            // are ignored here.
            if (resultSummary.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY
                    .getValue()) {
                // stop runs on a separate thread so handleResponse does not wait for it.
                new Thread(new Runnable() {
                    public void run() {
                        BlueTcpProxyControl.getInstance().stop();
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }
                }).start();
            }
        } else {
            SSMGPB.ChannelAuthReply reply = (SSMGPB.ChannelAuthReply) responseContext
                    .getServerResponseContext();
            long rqi = reply.getRequestId();
            SSMGPB.Result rst = reply.getResult();
            int code = rst.getCode();
            rst.getMsg();
            Logger2.logError("CnAuRq " + "[RQI =" + rqi + "]," + "[RST = ",
                    "ChatTimeTest");

            // Reached when the request itself did not fail but the task result is still not
            // SUCCESS; the server result code then decides the action.
            if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                BlueServerResultCodeConst rc = BlueServerResultCodeConst.get(code);
                switch (rc) {
                    case AUTH_INVALID_ACCESS_TOKEN: {
                        Logger2.logDebug(
                                "ERROR. "
                                        + "request to update AT ... ",
                                "tcp_task");
                        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                        // The same code that resultHandler checks for, which ties the asynchronous
                        // reply back to this request.
                        int RC_GET_DEVICE_DEREG_COLLIS = 4101;
                        if (lifeCycleModule != null) {
                            lifeCycleModule.getDeviceDeregCollis(resultHandler, RC_GET_DEVICE_DEREG_COLLIS);
                        }
                    }
                        break;
                    default: {
                    }
                }
            }
        }
    }

    /**
     * Returns null when the lifecycle module or the access token is missing. Otherwise it sends
     * the request id from getRequestId3 with the user id, device id, token and a fixed app id.
     */
    @Override
    public GeneratedMessageLite preRequest() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null)
            return null;
        Long did = lifeCycleModule.getDeviceId();
        Long uid = lifeCycleModule.getUserId();
        String at = lifeCycleModule.getAuthorization();
        if (at == null)
            return null;
        SSMGPB.ChannelAuthRequest.Builder builder = SSMGPB.ChannelAuthRequest.newBuilder();
        builder.setRequestId(getRequestId3()).setUserId(uid).setDeviceId(did)
                .setAppId("blue").setAccessToken(at);
        Logger2.logError("CnAuRq " + " [RQI =" + getRequestId3() + "]," + " [RQT = ", "ChatTimeTest");
        return builder.build();
    }
}
