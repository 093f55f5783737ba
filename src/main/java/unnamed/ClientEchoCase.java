/*
 * Handles a ClientEcho message pushed by the server and decides whether to answer it. The base
 * TcpReceiveTask calls prepareReply, which only logs, and then createReplyTask. On API 23 and
 * above, unless DeviceInfo.getMcc() equals "460" ignoring case, the full and light idle states are
 * checked and logged. If either is set, the TCP proxy is stopped on a new thread and no reply is
 * built; otherwise a ClientEchoReplyTask is returned.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 서버의 ClientEcho 요청에 응답한다.
 */
public class ClientEchoCase extends TcpReceiveTask {

    /**
     * The GpbTypeValue passed up must be a server-request type, or the base constructor throws
     * IllegalStateException.
     */
    public ClientEchoCase(TcpContext context, GeneratedMessageLite dataRequest) {
        super(context, GpbTypeValue.ClientEcho, dataRequest);
    }

    @Override
    public void prepareReply() {
        Logger2.logError("Teams ClEc [RCT= ", "ChatTimeTest");
    }

    @Override
    public BlueTcpRequestTask3 createReplyTask() {
        // 기기가 유휴(Doze) 상태이면 응답하지 않고 연결을 중지한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!DeviceInfo.getMcc().equalsIgnoreCase("460")) {
                PowerManager pm = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
                boolean isIdle = pm.isDeviceIdleMode();
                // isIdle comes from the public PowerManager call, while isDozMode comes from the
                // reflective light-idle probe below, which gives false whenever it fails.
                boolean isDozMode = isLightDeviceIdle(CommonApplication.getAppContext());
                Log.e("MSGTF", "Teams ClEc // DI -" + isIdle + "// LDI -" + isDozMode + "// CO -" + BlueTcpProxyControl.getInstance().checkConnect());
                Logger2.logError("Teams ClEc [RQT= ", "ChatTimeTest");
                // Any exception from writing the file log is logged and ignored, so the idle check
                // below still runs.
                try {
                    FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
                    fileLogger.writeInfo("Teams ClientEchoCase", " // DI -" + isIdle + "// LDI -" + isDozMode + "// CO -" + BlueTcpProxyControl.getInstance().checkConnect());
                } catch (Exception e) {
                    Log.e("Teams ClientEchoCase", "ClientEchoCase Exception");
                }
                if (isIdle || isDozMode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BlueTcpProxyControl.getInstance().stop();
                        }
                    }).start();
                    // Returning null makes TcpReceiveTask.call return null, so no echo reply is
                    // queued. stop runs on its own thread, so this method does not wait for it.
                    return null;
                }
            }
        }
        // Devices below API 23, a matching getMcc() value, and devices in neither idle state all
        // reach here and get a reply carrying this echo's request id.
        return new ClientEchoReplyTask(getRequestId(), getContext());
    }

    /**
     * Reads PowerManager's private mService field by reflection and invokes its
     * isLightDeviceIdleMode method. Any failure, such as a missing field or method, denied access
     * or a null service object, is caught and logged, and the result stays false. A null
     * PowerManager also gives false.
     */
    public static boolean isLightDeviceIdle(android.content.Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        boolean isDozeMode = false;
        if (powerManager != null) {
            try {
                Log.d("ChatTimeTest", "Trying reflection for isLightDeviceIdleMode");
                Field mServiceField = powerManager.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object mService = mServiceField.get(powerManager);
                Method isLightDeviceIdleMethod = mService.getClass().getDeclaredMethod("isLightDeviceIdleMode");
                isLightDeviceIdleMethod.setAccessible(true);
                isDozeMode = (boolean) isLightDeviceIdleMethod.invoke(mService);
            } catch (Exception e) {
                Log.e("ChatTimeTest", "Remote exception checking isLightDeviceIdleMode: " + e.toString());
            }
        }
        return isDozeMode;
    }

    public static class ClientEchoReplyTask extends BlueTcpRequestTask3 {

        public ClientEchoReplyTask(long requestId, TcpContext context) {
            super(requestId, context, GpbTypeValue.ClientEchoReply);
        }

        @Override
        public GeneratedMessageLite preRequest() {
            SSMGPB.ClientEchoReply.Builder request = SSMGPB.ClientEchoReply.newBuilder();

            request.setRequestId(getRequestId2());

            Logger2.logError("Teams ClEcRp [RQI=" + getRequestId2() + "], [RQT= ", "ChatTimeTest");
            long currentTime = System.currentTimeMillis();
            // Each time the reply message is built, the current wall-clock time in milliseconds is
            // stored under LAST_TCP_REQUEST_SUCCESS_TIME, before the message is returned to be
            // sent.
            TChannelProvider.getInstance().putValue(PreferenceKey2.LAST_TCP_REQUEST_SUCCESS_TIME, currentTime);
            return request.build();
        }

    }
}
