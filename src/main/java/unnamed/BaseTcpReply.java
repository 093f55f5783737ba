/*
 * Abstract base for outgoing TCP tasks that encrypt a protobuf request, write it as a framed
 * packet, and then turn the transport outcome into a response summary and follow-up actions.
 * WriteToOutputStream encrypts the subclass's request content through encryptBody and writes a
 * six-byte header plus the body under a lock shared by all instances. setResultSummary maps the
 * transport result to SUCCESS or REQUEST_FAIL and then calls handleRequestResult. That method
 * records the success time, asks for server info when no address is known, or stops the proxy on
 * connection failures. postRequest also broadcasts the response context as an event.
 */
package unnamed;

import android.util.Log;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpLogSettingConstant;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class BaseTcpReply extends AbstractTcpTask<GeneratedMessageLite, TcpContext, BlueTcpResponseContext, GeneratedMessageLite>
    implements ITcpSendTask {
    /**
     * Static, so every instance writing through WriteToOutputStream locks the same monitor, and
     * one packet's header and body are not interleaved with another's.
     */
    public static Object writeLock = new Object();
    public final String logTag;
    public ILifeCycleModule lifeCycleModule;
    public final GpbTypeValue gpbType;
    public final long requestId;

    public BaseTcpReply(long requestId, TcpContext tcpContext, GpbTypeValue gpbType) {
        super(tcpContext, BlueTcpResponseContext.class);
        this.logTag = getClass().getSimpleName();
        this.gpbType = gpbType;
        this.requestId = requestId;
    }

    @Override
    public TcpRequestResult WriteToOutputStream(OutputStream os) {
        // Encryption runs before the lock is taken, so only the actual stream writes are
        // serialized.
        byte[] packetBodyByte = encryptBody(getRequestContent().toByteArray());

        // A null body means there was no security module or the cipher returned nothing, and
        // nothing is written.
        if (packetBodyByte == null) {
            Logger2.logError("error, key is empty",logTag);
            return TcpRequestResult.REQUEST_ERROR_WRITE_ENCRYPT_FAIL;
        }

        int totalSize = packetBodyByte.length;

        try {
            CodedOutputStream outputStream = CodedOutputStream.newInstance(os);
            int version = 0;
            synchronized (writeLock) {
                // Frame layout: one version byte (0 here), one gpb type byte, the body length as a
                // 4-byte big-endian int in ByteBuffer's default order, then the encrypted body.
                outputStream.writeRawByte((byte) version);
                outputStream.writeRawByte(gpbType.getValue());
                outputStream.writeRawBytes(ByteBuffer.allocate(4).putInt(packetBodyByte.length).array());
                outputStream.writeRawBytes(packetBodyByte);
                // CodedOutputStream buffers internally, so flushing inside the lock hands the
                // whole frame to the stream before the next writer starts.
                outputStream.flush();
                Logger2.logError("<TS>"+requestId +":"+gpbType.getActionType()+":"+gpbType,logTag);
            }

            if (TcpLogSettingConstant.enableLoggingTcpPacketSize) {
                if (Logger2.isDebugEnabled2()) {
                    // Adds the 6 header bytes (version, type, 4-byte length) to the body size, so
                    // a 100-byte body is logged as 106.
                    totalSize = (totalSize + 6);
                    Logger2.logDebug("SND. " + totalSize + ", t:" + gpbType.getValue(), "tcp_packet");
                }

                Log.e("TCPHeader", "version = " + version + " ,GpbType = " + gpbType.getValue() + " ,BodySize = " + packetBodyByte.length);
            }
        }
        catch (IOException e) {
            Logger2.logException(e,logTag);
            return TcpRequestResult.REQUEST_ERROR_WRTIE;
        }

        return TcpRequestResult.REQUEST_SUCESS;
    }

    /**
     * 요청에 대한 결과에 대해서 직접 처리할때 사용한다.
     */
    public boolean handleRequestResult(long requestId, TcpRequestResult requestResult) {
        Log.e("MSGTF", "checkResultForResetConnection(" + requestId + ")- " + requestResult);
        // Returns false only for the connection-failure group, after the proxy is stopped; every
        // other result, including success, returns true.
        switch (requestResult) {
            case REQUEST_SUCESS:
                final long currentTime = System.currentTimeMillis();
                // Stores the current time in milliseconds under LAST_TCP_REQUEST_SUCCESS_TIME
                // through the messaging module.
                MessagingModule.getInstance().putValue(PreferenceKey3.LAST_TCP_REQUEST_SUCCESS_TIME, currentTime);

                break;
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_HAS_NO_VALID_ADDRESS:

                try {
                    // Calls getGLDServerInfo with the stored email id. Any error is swallowed and
                    // logged only when error logging is enabled.
                    lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                    lifeCycleModule.getGLDServerInfo(null, -1, lifeCycleModule.getEmailId());

                } catch (Exception e) {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("AT prR: " + e.toString(), logTag);
                }

                break;
            case REQUEST_CANCELLED_BY_DISCONNECT:
                // fall through : 접속을 중단한다
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_UNKNOWNHOST_EXCEPTION:
                // fall through : 접속을 중단한다
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_NET_UNREACHABLE_EXCEPTION:
                // fall through : 접속을 중단한다
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_IO_EXCEPTION:
                // fall through : 접속을 중단한다
            case REQUEST_ERROR_TCP_SOCKET_CONNECTION_TIMEOUT_EXCEPTION:
                // Posts a PM announcement first, then waits 500 ms before and after stopping the
                // proxy. This blocks the calling thread for about one second in total; an
                // interrupt ends that wait early and is logged.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.AnnouncementEvent(MessagingEvents.AnnouncementEvent.AnnouncementType.PM_ANNOUNCEMENT));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger2.logException(e, logTag);
                }
                BlueTcpProxyControl.getInstance().stop();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger2.logException(e, logTag);
                }


                return false;

            default:
                break;
        }
        return true;
    }

    public final byte[] encryptBody(byte[] body) {
        // The security module acts as the cipher; without it this returns null, which the writer
        // reports as an encryption failure.
        ChatRoomCryptoApi cryptoApi = ModuleManager.getInstance().getSecurityModule();
        if(cryptoApi == null) return null;
        byte[] packetBodyByte;
        // Channel auth requests are encrypted with the dedicated auth key and all other types with
        // the general network key.
        if(gpbType == GpbTypeValue.ChannelAuthRequest) {
            packetBodyByte = cryptoApi.encryptWithNetworkGpbAuthKey(body);
        } else {
            packetBodyByte = cryptoApi.encryptWithNetworkKey(body);
        }

        if(packetBodyByte == null) return null;

        return packetBodyByte;
    }

    public BlueTcpResponseContext callBlocking() throws IOException {
        return call();
    }

    public long getRequestId3() {
        return requestId;
    }

    public GpbTypeValue getGpbType() {
        return gpbType;
    }

    @Override
    public void initResultSummary(BlueTcpResponseContext taskResult) {
        // Seeds a failing summary with status code 0 and an empty message; setResultSummary
        // replaces it with the real outcome when it runs.
        if (taskResult != null) {
            taskResult.setResultSummary(BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL, getRequestId3(), 0, "", gpbType);
        }
    }

    @Override
    public void postRequest(BlueTcpResponseContext tcpResponseContext) {
        super.postRequest(tcpResponseContext);
        // The event is posted after the base handling, so listeners receive the same context
        // object the base class processed.
        MessagingEvents.getSharedHelper().post((new MessagingEvents.TcpResponseEvent(tcpResponseContext)));
    }

    @Override
    public String getDebugRequestId() {
        return String.valueOf(getRequestId3());
    }

    @Override
    public String getDebugRequestInfo() {
        GeneratedMessageLite content = getRequestContent();
        if (content != null && gpbType != null) {
            return gpbType.getDebugInfo(getRequestContent());
        }
        return "(null)";
    }

    @Override
    public String getDebugRequestResultInfo() {
        return getResponseContext().getTcpRequestResult().name();
    }

    @Override
    public String getDebugRequestType() {
        return gpbType.getDebugNameAndValue();
    }

    @Override
    public String getDebugResultSummary() {
        return "" + getResponseContext().getResultSummary();
    }

    /**
     * 결과 summary 값을 설정한 후 요청 결과를 처리한다.
     */
    @Override
    public void setResultSummary(BlueTcpResponseContext taskResult) {
        // Only REQUEST_SUCESS maps to SUCCESS. Every other result, such as a timeout, stays
        // REQUEST_FAIL, and the raw result value is kept as the status code.
        BlueTcpResponseContext.TcpTaskResult result = BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL;
        TcpRequestResult requestResult = taskResult.getTcpRequestResult();
        int reqeustStatusCode = requestResult.getValue();

        if (TcpRequestResult.REQUEST_SUCESS == requestResult) {
            result = BlueTcpResponseContext.TcpTaskResult.SUCCESS;
        }

        taskResult.setResultSummary(result, getRequestId3(), reqeustStatusCode, "", gpbType);

        // Side effects such as stopping the proxy run here, after the summary has been stored.
        handleRequestResult(getRequestId3(), requestResult);
    }



    @Override
    public String toString() {
        // Formats as the type followed by the request id in parentheses, and falls back to the
        // default form when no type is set.
        if (gpbType == null) {
            return super.toString();
        }
        return gpbType.toString() + "(" + getRequestId3() + ")";
    }

    /**
     * 중복 요청으로 판단하지 않는다.
     * @return 항상 false
     */
    @Override
    public boolean isDuplicated(ITcpSendTask requestedTask) {
        return false;
    }
}
