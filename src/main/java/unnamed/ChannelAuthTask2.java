/*
 * Builds the channel authentication request for the TCP link and reacts to its reply. preRequest
 * fills the request from the lifecycle module's user id, device id and access token, and returns
 * null when that module or the token is missing. onResponseReceived handles two cases. A failed
 * request whose code means an empty TCP read makes it stop the shared TCP proxy on a new thread. A
 * non-success reply carrying the invalid-access-token code makes it either post a reset event when
 * the UI is visible, or, in the background, show a throttled expiry notice or ask the lifecycle
 * module to refresh the token.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public class ChannelAuthTask2 extends BlueTcpRequestTask {
    /**
     * Minimum gap in milliseconds (10 000) between two expiry notices. It is static, so every task
     * shares it. For example, if the last notice was at 1 000 and a new invalid-token reply comes
     * at 9 000, no notice is shown; at 12 000 it is, because 12 000 > 11 000.
     */
    public static long expireNoticeInterval = 10 * 1000;

    public ChannelAuthTask2(long taskId, BlueRespondableTcpContext rc) {
        // Passes the request message type and the reply type it expects to the base task.
        super(taskId, rc, GpbTypeValue.ChannelAuthRequest, GpbTypeValue.ChannelAuthReply);
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext response) {
        BlueTcpResponseContext.ResultSummary rst = response.getResultSummary();
        BlueTcpResponseContext.TcpTaskResult TcpTaskResult = rst.getTcpTaskResult();
        long rqi;

        // Only REQUEST_FAIL with the empty-read code does anything; other failure codes end here
        // without action.
        if (TcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            if (rst.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
                // stop runs on a separate thread so the thread delivering this response is not
                // blocked. The 500 ms sleep comes after stop and only delays the end of that
                // thread.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BlueTcpProxyControl tprx = BlueTcpProxyControl.getInstance();

                        tprx.stop();

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }

                }); t.start();
            }
        }
        else {
            // Every result other than REQUEST_FAIL reaches this branch, SUCCESS included, and the
            // cast assumes the server context is always a ChannelAuthReply.
            SSMGPB.ChannelAuthReply res = (SSMGPB.ChannelAuthReply)response.getServerResponseContext();

            rqi					= res.getRequestId();
            SSMGPB.Result rst_cd				= res.getResult();

            int rst_code		= rst_cd.getCode();
            rst_cd.getMsg();

            Logger2.logError("CnAuRq [RQI =" + rqi + "],[RST = ", "ChatTimeTest");

            // A SUCCESS result stops after logging; only other results look at the server code.
            if (TcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                BlueServerResultCodeConst re_code = BlueServerResultCodeConst.get(rst_code);

                // AUTH_INVALID_ACCESS_TOKEN is the only code handled; every other code is ignored.
                switch (re_code) {

                    // Access Token 을 Update 하여 재시도 하도록 한다.
                    case AUTH_INVALID_ACCESS_TOKEN: {
                        Logger2.logDebug("ERROR. request to update AT ... ", "Teams / tcp_task");
                        MessageEvents.ResetEvent event;
                        // With the UI visible, only the reset event is posted, and no token
                        // refresh is requested here.
                        if (AppUtil.isUiVisible()) {
                            event = new MessageEvents.ResetEvent();
                            MessageEvents.getEventBus().post(event);
                        } else {
                            try {
                                ITeamsLifeCycleModule life_module = ModuleRegistry.getInstance().getLifecycleModule();
                                // A missing lifecycle module is treated like SSO mode. This also
                                // keeps the refresh call below from running on a null module.
                                if (life_module == null || life_module.isSSOMode()) {
                                    long curTime = System.currentTimeMillis();
                                    Object last_value = TeamsPolicyProvider.getInstance()
                                        .getValue(PolicyKey.LAST_EXPIRED_RECEIVED_TIME);
                                    // A missing stored time counts as 0, meaning no notice has
                                    // been recorded yet.
                                    long last_time = last_value == null ? 0 : (Long) last_value;

                                    // The first notice only records the time and then falls
                                    // through to show the notice.
                                    if (last_time == 0) {
                                        TeamsPolicyProvider.getInstance()
                                            .putValue(PolicyKey.LAST_EXPIRED_RECEIVED_TIME, curTime);
                                    }
                                    else {
                                        if (curTime > last_time + expireNoticeInterval) {
                                            TeamsPolicyProvider.getInstance().putValue(PolicyKey.LAST_EXPIRED_RECEIVED_TIME, curTime);
                                        } else {
                                            // Inside the throttle window this break leaves the
                                            // switch case, so neither a notice nor a refresh
                                            // happens.
                                            break;
                                        }
                                    }

                                    NotificationController noti_module =
                                        ModuleRegistry.getInstance().getNotificationModule();
                                    if (noti_module != null) {
                                        noti_module.updateQuickPannelForExpireNotice();
                                    }
                                    // Ends the case so that SSO or null-module handling never
                                    // reaches requestRefreshToken.
                                    break;
                                }
                                life_module.requestRefreshToken(null, -1);
                            } catch (Exception e) {
                                Log.e("Teams / tcp_task", "invalid access token handling failed", e);
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public GeneratedMessageLite preRequest() {
        // get modules
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
        // No lifecycle module means no request is built, and null is returned.
        ITeamsLifeCycleModule lifeModule = moduleRegistry.getLifecycleModule();
        if (lifeModule == null ) {
            return null;
        }

        Long di = lifeModule.getDeviceId();
        Long ui = lifeModule.getUserId();
        String at = lifeModule.getAuthorization();
        // Without an access token there is nothing to authenticate with, so null is returned.
        if (at == null ) {
            return null;
        }

        SSMGPB.ChannelAuthRequest.Builder b = SSMGPB.ChannelAuthRequest.newBuilder();
        // The app id is the fixed string "blue"; the other fields come from the lifecycle module
        // read above.
        b.setRequestId(getRequestId2())
        .setUserId(ui)
        .setDeviceId(di)
        .setAppId("blue")
        .setAccessToken(at);
        Logger2.logError("CnAuRq  [RQI =" + getRequestId2() + "], [RQT = ", "ChatTimeTest");

        return b.build();
    }
}
