/*
 * Abstract base for TCP request tasks that serialize a protobuf request, encrypt it and write it
 * to the output stream as one framed packet. WriteToOutputStream builds and sends the frame.
 * setResultSummary turns the raw TcpRequestResult into a summary and passes it to
 * checkResultForReset. That method records the success time, or stops the proxy connection on
 * socket errors. postRequest posts each response context on the event bus, and the static
 * writeLock is shared by every instance so that concurrent tasks write their frames one after
 * another.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpLogSettingConstant;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class BlueTcpRequestTask3 extends AbstractTcpTask<GeneratedMessageLite,
        TcpContext, BlueTcpResponseContext, GeneratedMessageLite> implements ITcpSendTask {

    /**
     * Held while one frame's header and body are written and flushed, so the bytes of two tasks'
     * frames cannot interleave on a shared stream.
     */
    public static Object writeLock = new Object();

    /**
     * Gives the type byte of the frame header and chooses the key in encrypt: ChannelAuthRequest
     * uses the auth key, and every other type uses the network key.
     */
    public final GpbTypeValue gpbType;

    public final long requestId;

    /**
     * Built from the runtime class, so a subclass named LoginTask logs under "Teams / LoginTask".
     */
    public final String tag = "Teams / " + this.getClass().getSimpleName();

    public ITeamsLifeCycleModule lifeCycleModule;

    public BlueTcpRequestTask3(long requestId, TcpContext request, GpbTypeValue gpbType) {
        super(request, BlueTcpResponseContext.class);
        this.gpbType = gpbType;
        this.requestId = requestId;
    }

    // Frame: version byte, type byte, 4-byte body length, encrypted body
    @Override
    public TcpRequestResult WriteToOutputStream(OutputStream out) {
        byte[] toByte = getRequestContent().toByteArray();
        // Null here means either no security module or a failed encryption, and in both cases
        // nothing is written to the stream.
        byte[] sendMessage = encrypt(toByte);
        int sendMessageLen;
        if (sendMessage == null) {
            Logger2.logWarning("error, key is empty", tag);
            return TcpRequestResult.REQUEST_ERROR_WRITE_ENCRYPT_FAIL;
        } else {
            sendMessageLen = sendMessage.length;
        }

        try {
            // CodedOutputStream buffers internally, so the flush inside the lock is what pushes
            // the whole frame to out before another task may write.
            CodedOutputStream output = CodedOutputStream.newInstance(out);
            synchronized (writeLock) {
                // Write tcp message
                output.writeRawByte((byte) 0);
                output.writeRawByte(gpbType.getValue());
                // ByteBuffer is big-endian by default, so a 300-byte body gives the length bytes
                // 00 00 01 2C.
                output.writeRawBytes(ByteBuffer.allocate(4).putInt(sendMessage.length).array());
                output.writeRawBytes(sendMessage);
                output.flush();

                String actionLogging = String.valueOf(this.gpbType.getActionType());
                String messageType = this.gpbType.toString();

                Logger2.logError("<Teams TS>" + requestId + ":" + actionLogging + ":" + messageType,
                        tag);
            }

            if (TcpLogSettingConstant.enableLoggingTcpPacketSize) {
                if (Logger2.isDebugEnabled2()) {
                    // 6 is the header size (version byte, type byte, four length bytes), so a
                    // 100-byte body logs "SND. 106".
                    Logger2.logDebug("SND. " + (sendMessageLen + 6) + ", t:" + gpbType.getValue(),
                            "Teams / tcp_packet");
                }
                Log.e("TCPHeader", "version = 0 ,GpbType = " + gpbType.getValue() + " ,BodySize = " + sendMessage.length);
            }
        } catch (IOException e) {
            Logger2.logException(e, tag);
            return TcpRequestResult.REQUEST_ERROR_WRTIE;
        }
        return TcpRequestResult.REQUEST_SUCESS;
    }

    @Override
    public boolean isDuplicated(ITcpSendTask sendTask) {
        // This implementation reports no task as a duplicate of another.
        return false;
    }

    // Returns false after stopping the connection on socket errors
    public boolean checkResultForReset(long clientTaskId, TcpRequestResult result) {
        Log.e("MSGTF", "checkResultForResetConnection(" + clientTaskId + ")- " + result);

        // Success stores the current epoch milliseconds. The five socket and disconnect results
        // post a PM_ANNOUNCEMENT event, stop the proxy and return false. A missing address asks
        // the lifecycle module for server info, and all other results change nothing and return
        // true.
        switch (result) {
            case REQUEST_SUCESS:
                long currentTime = System.currentTimeMillis();

                TChannelProvider.getInstance().putValue(PreferenceKey2.LAST_TCP_REQUEST_SUCCESS_TIME,
                        currentTime);
                break;

            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_NET_UNREACHABLE_EXCEPTION:
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_IO_EXCEPTION:
            case REQUEST_CANCELLED_BY_DISCONNECT:
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_TIMEOUT_EXCEPTION:
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_UNKNOWNHOST_EXCEPTION:

                MessageEvents.getEventBus().post(new MessageEvents.PmNotificationEvent(MessageEvents.PmNotificationEvent.PmNotificationType.PM_ANNOUNCEMENT));

                // The two 500 ms sleeps block the calling thread for about a second around stop();
                // an interruption is only logged and cuts that wait short.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger2.logException(e, tag);
                }

                BlueTcpProxyControl.getInstance().stop();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger2.logException(e, tag);
                }
                return false;

            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_HAS_NO_VALID_ADDRESS:
                try {
                    // Any exception here, including one from a null module, is logged and the
                    // method still returns true.
                    lifeCycleModule = (ModuleRegistry.getInstance().getLifecycleModule());
                    lifeCycleModule.getGLDServerInfo(null, -1, lifeCycleModule.getEmailId());
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("AT prR: " + e.toString(), tag);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns null when the security module is absent or the chosen encryption returns null, and
     * WriteToOutputStream treats null as an encryption failure.
     */
    public final byte[] encrypt(byte[] value) {
        ChatEncryptionService encryptionModule = ModuleRegistry.getInstance().getSecurityModule();

        if (encryptionModule == null) {
            return null;
        }

        byte[] returnValue = null;

        if (gpbType == GpbTypeValue.ChannelAuthRequest) {
            returnValue = encryptionModule.encryptWithNetworkGpbAuthKey(value);
        } else {
            returnValue = encryptionModule.encryptWithNetworkKey(value);
        }

        if (returnValue == null) {
            return null;
        }
        return returnValue;
    }

    /**
     * Runs the inherited call() on the current thread and returns its response context.
     */
    public BlueTcpResponseContext callSync() throws IOException {
        BlueTcpResponseContext resultMessage = call();
        return resultMessage;
    }

    public long getRequestId2() {
        return requestId;
    }

    public GpbTypeValue getGpbType() {
        return gpbType;
    }

    @Override
    public void initResultSummary(BlueTcpResponseContext result) {
        // Pre-fills a failure summary with code 0, so a task whose result is never set still reads
        // as REQUEST_FAIL; a null result is ignored.
        if (result != null) {
            result.setResultSummary(BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL,
                    getRequestId2(), 0, "", gpbType);
        }
    }

    @Override
    public void postRequest(BlueTcpResponseContext context) {
        // The superclass handling runs first, then the same context is posted as a
        // TcpResponseEvent.
        super.postRequest(context);

        MessageEvents.getEventBus().post(new MessageEvents.TcpResponseEvent(context));
    }

    // ----- methods for debugging

    public String getDebugRequestId() {
        return String.valueOf(getRequestId2());
    }

    public String getDebugRequestInfo() {
        if (getRequestContent() != null && gpbType != null) {
            return gpbType.getDebugInfo(getRequestContent());
        } else {
            return "(null)";
        }
    }

    public String getDebugRequestResultInfo() {
        // Expects the response context to be set, since both result helpers dereference it.
        return getResponseContext().getTcpRequestResult().name();
    }

    public String getDebugResultSummary() {
        return "" + getResponseContext().getResultSummary();
    }

    public String getDebugRequestType() {
        return gpbType.getDebugNameAndValue();
    }

    @Override
    public String toString() {
        if (gpbType == null) {
            return super.toString();
        } else {
            return gpbType.toString() + "(" + requestId + ")";
        }
    }

    @Override
    public void setResultSummary(BlueTcpResponseContext result) {
        // Only REQUEST_SUCESS becomes SUCCESS; every other result, cancellation included, is
        // summarised as REQUEST_FAIL with its raw numeric code.
        BlueTcpResponseContext.TcpTaskResult resultType = BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL;
        TcpRequestResult requestResult = result.getTcpRequestResult();
        int requestResultCode = requestResult.getValue();
        if (TcpRequestResult.REQUEST_SUCESS.equals(requestResult)) {
            resultType = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
        }

        result.setResultSummary(resultType, getRequestId2(), requestResultCode, "", gpbType);

        // Called for its side effects only; on the socket-error results this blocks for about a
        // second and stops the proxy connection.
        checkResultForReset(getRequestId2(), requestResult);
    }

}
