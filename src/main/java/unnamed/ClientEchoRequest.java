/*
 * Handles an incoming ClientEcho message and decides whether to answer it with a ClientEchoReply.
 * createSendTask replies at once on API levels below 23 or when the device MCC is "460". Otherwise
 * it logs the doze state and the connection status. While the device is in deep or light idle
 * mode, it stops the TCP proxy connections on a background thread and returns null instead of a
 * reply task. The nested reply builds the protobuf message with the request id and records the
 * build time as the last successful TCP request.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class ClientEchoRequest extends ReceiveReplyTask {
    public ClientEchoRequest(TcpContext tcpContext, GeneratedMessageLite generatedMessageLite) {
        super(tcpContext, GpbTypeValue.ClientEcho, generatedMessageLite);
    }

    @Override
    public void processRequest() {
        // Receiving an echo does no work beyond this log line; the reply decision is made in
        // createSendTask.
        Logger2.logError("ClEc [RCT= ", "ChatTimeTest");
    }

    @Override
    public BaseTcpReply createSendTask() {
        // PowerManager.isDeviceIdleMode exists only from API 23, so older devices always get a
        // reply without the idle check.
        if (Build.VERSION.SDK_INT < 23) {
            return new ClientEchoReplyRequest(getRequestId(), getContext());
        }
        String mccCode = DeviceUtil.getMCC();
        // For MCC "460" the idle check and logging are skipped and a reply is always returned.
        if (mccCode.equalsIgnoreCase("460")) {
            return new ClientEchoReplyRequest(getRequestId(), getContext());
        }
        Context appContext = CommonApplication.getAppContext();
        CommonApplication.getAppContext();
        // "power" is the Context.POWER_SERVICE name, so the returned service is a PowerManager and
        // the cast holds.
        boolean isDeviceIdleMode = ((PowerManager) appContext.getSystemService("power")).isDeviceIdleMode();
        boolean isLightDeviceIdleMode = GlobalApplication.isLightDeviceIdleMode(CommonApplication.getAppContext());
        Log.e("MSGTF", "ClEc // DI -" + isDeviceIdleMode + "// LDI -" + isLightDeviceIdleMode + "// CO -" + BlueTcpProxyControl.getInstance().checkConnect());
        Logger2.logError("ClEc [RQT= ", "ChatTimeTest");
        // Writing the file log is best effort; any exception is only logged and does not change
        // which task is returned.
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("ClientEchoCase", " // DI -" + isDeviceIdleMode + "// LDI -" + isLightDeviceIdleMode + "// CO -" + BlueTcpProxyControl.getInstance().checkConnect());
        } catch (Exception e) {
            Log.e("ClientEchoCase", "ClientEchoCase Exception");
        }
        // In doze mode the connections are stopped instead of replying
        if (isDeviceIdleMode || isLightDeviceIdleMode) {
            // The stops run off the calling thread; the main proxy always stops, the workspace
            // proxy only when shouldShowWorkspaceTab is true, and disconnectSylaDorClient runs
            // last.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BlueTcpProxyControl.getInstance().stop();
                    if (MigratoryUtils.shouldShowWorkspaceTab()) {
                        com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl.getInstance().stop();
                    }
                    MigratoryUtils.disconnectSylaDorClient();
                }
            }).start();
            // No reply task is produced for this echo while the device is idle.
            return null;
        }
        return new ClientEchoReplyRequest(getRequestId(), getContext());
    }

    /**
     * Reply task for a ClientEcho, built from the echo's request id and TCP context.
     */
    public static class ClientEchoReplyRequest extends BaseTcpReply {
        public ClientEchoReplyRequest(long requestId, TcpContext tcpContext) {
            super(requestId, tcpContext, GpbTypeValue.ClientEchoReply);
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.ClientEchoReply.Builder builder = SSMGPB.ClientEchoReply.newBuilder();
            builder.setRequestId(getRequestId3());
            Logger2.logError("ClEcRp [RQI=" + getRequestId3() + "], [RQT= ", "ChatTimeTest");
            // Each time a reply message is built, the current time is stored as the last
            // successful TCP request time before the message is returned.
            MessagingModule.getInstance().put(PreferenceKey3.LAST_TCP_REQUEST_SUCCESS_TIME, System.currentTimeMillis());
            return builder.build();
        }
    }
}
