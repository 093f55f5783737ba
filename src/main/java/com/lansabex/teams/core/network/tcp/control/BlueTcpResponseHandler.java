/*
 * Reads framed packets from the connection's input stream in a loop. Each packet has a 6-byte
 * header holding a version byte, a type byte and a 4-byte body length, followed by the body. Each
 * body is decrypted and parsed into a protobuf message for its type. Server-initiated messages
 * become receive tasks offered to the messaging module, and replies to client requests go to
 * Notify under their request id. End of stream, a bad header or an I/O error ends the loop, and
 * then the connection manager is told the connection is lost and the handler shuts down.
 */
package com.lansabex.teams.core.network.tcp.control;

import android.os.PowerManager;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpLogSettingConstant;
import com.lansabex.common.network.tcp.TcpRespondableHandler;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import unnamed.ChatEncryptionService;
import unnamed.HexUtils;
import unnamed.LoggerHolder;
import unnamed.Logger2;
import unnamed.MessagingRequestApi;
import unnamed.ModuleRegistry;

/**
 * BlueTcpResponseHandler<br>
 * 서버로부터 받은 패킷의 Header(6byte)를 읽어들인 후 Body를 복호화하여 Protocol buffer (GPB) 메시지로 변환하고,<br>
 * 메시지의 Action 타입에 따라 수신 Task 로 넘기거나 요청에 대한 응답으로 통지합니다.<br>
 */
public class BlueTcpResponseHandler extends TcpRespondableHandler<BlueTcpResponseContext, GeneratedMessageLite> {
    /* 서버로부터 받은 메세지를 처리하는 Handler 입니다. */

    public static final int HEADER_SIZE  = 6;       // -- reserved(1byte) + 타입(1byte) + 바디 사이즈(4byte)
    /**
     * Buffer size for the BufferedInputStream that wraps the socket stream.
     */
    public static final int BUFFER_SIZE  = 16384;   // -- byte buffer 의 사이즈는 16KB

    /**
     * Header byte 0 must equal this value, or the read loop ends.
     */
    public static final int RESERVERD_VERSION       = 0;            // -- -128 ~ 127
    public static final int RESERVERD_BODY_MAX_LIMIT= Integer.MAX_VALUE;  // -- 0x7fffffff, 21억 .. 바디의 크기 (byte[])

    public static final String THREAD_NAME_MESSAGE_RESPONDABLE_HANDLER      = "MESSAGE_PROXY_LISTENER";
    public static final String TAG 	= "Teams / " + BlueTcpResponseHandler.class.getSimpleName()
            + ", tcp_conn";

    /**
     * Shared by all handler instances and set through setWakeLock. While it is null, no wake lock
     * is taken during body reads.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private byte[] getDecrypted(byte[] input, GpbTypeValue gpbTypeValue) {
        // Channel auth replies are first tried with the GPB auth key. If that returns null, they
        // fall back to the network key like every other type, and that result is returned as is,
        // including null.
        ChatEncryptionService cryptoService = ModuleRegistry.getInstance().getSecurityModule();

        if(GpbTypeValue.ChannelAuthReply == gpbTypeValue){
            byte[] decryptedWithTcpN = cryptoService.decryptWithNetworkGpbAuthKey(input);
            if(decryptedWithTcpN != null){
                return decryptedWithTcpN;
            }
        }

        byte[] decrypted = cryptoService.decryptWithNetworkKey(input);

        return decrypted;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void Handle(ITcpConnectionManager conn) {
        BufferedInputStream bnis = null;
        Logger2.logDebug("Handle() ... ", TAG);
        try {
            Logger2.logDebug(" -- Handle(), current connection status:" + conn.getConnectionStatus(), TAG);

            InputStream inputStream = conn.getInputStream();

            bnis = new BufferedInputStream(inputStream, BUFFER_SIZE);

            while(true)
            {
                int size = -1;

                byte[] packetHeaderBytes = new byte[HEADER_SIZE];

                // readAll either fills the whole header and returns 6, or returns -1 on end of
                // stream, an I/O error or bad arguments.
                size = readAll(bnis, packetHeaderBytes, packetHeaderBytes.length);
                printPacketLog("RCV. H. " + size + "/" + HEADER_SIZE + ", 0x" + HexUtils.bytesToHex(packetHeaderBytes));

                if (size == -1) {
                    Logger2.logDebug("input stream is end or disconnected (1)", TAG);
                    break;
                }
                else if (size < HEADER_SIZE) {
                    Logger2.logDebug("abnormal status, input stream is lesser than " + HEADER_SIZE + " bytes .. exit.", TAG);
                    break;
                }

                // index 0 : reserved version byte
                byte reservedVersionByte = packetHeaderBytes[0];
                // A version other than 0 ends the loop without reading the body, which then leads
                // to onLostConnection in the finally block.
                if(reservedVersionByte != RESERVERD_VERSION) {
                    Logger2.logError("tcp version is not match:" + RESERVERD_VERSION + ", " + reservedVersionByte, TAG);
                    break;
                }

                byte typeByte = packetHeaderBytes[1];

                // packet[2, 3, 4, 5] 의 4byte 로부터 body size 추출
                byte[] bodySizeBytes = new byte[4];
                System.arraycopy(packetHeaderBytes, 2, bodySizeBytes, 0, 4);
                int bodySize = HexUtils.bytesToInt(bodySizeBytes);

                // A length of zero or less ends the loop, so an empty body is never accepted.
                if(bodySize <= 0 || bodySize > RESERVERD_BODY_MAX_LIMIT){
                    Logger2.logError("tcp body length is invalid:" + bodySize, TAG);
                    break;
                }

                // The whole body is allocated up front from the header length, before any of its
                // bytes arrive.
                byte[] packetBodyBytes = new byte[bodySize];

                try{
                    // Acquired with a 10,000 ms timeout and only when not already held, so the
                    // lock expires on its own even if release is never reached.
                    if( wakeLock != null && wakeLock.isHeld() == false){
                        wakeLock.acquire(10000);
                    }

                    size = readAll(bnis, packetBodyBytes, packetBodyBytes.length);

                    if (size == -1) {
                        Logger2.logDebug("input stream is end or disconnected (2)", TAG);
                        // The break still runs the finally block below, so the wake lock is
                        // released before the loop ends.
                        break;
                    }
                    printPacketLog("RCV. B. " + size + "/" + bodySize + ", t:" + typeByte);

                }finally{
                    try {
                        // Any error while releasing is only logged, so it does not stop the read
                        // loop.
                        if(wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    }catch(Exception ex){
                        LoggerHolder.logger.error(TAG, ex.getMessage(), ex);
                    }
                }

                GpbTypeValue gpbTypeValue = GpbTypeValue.getGpbTypeValue(typeByte);
                // An unknown type is skipped only after its body has been read, so the next read
                // starts at the next header.
                if(gpbTypeValue == null) {
                    Logger2.logDebug("not defined GPB Message.", TAG);
                    continue;
                }

                byte[] decrypted_packetBytes = getDecrypted(packetBodyBytes, gpbTypeValue);


                GeneratedMessageLite gpbMsg = gpbTypeValue.parseFrom(decrypted_packetBytes);


              String msg = "<Teams TR>" + gpbTypeValue.extractRequestId(gpbMsg) + ":" + gpbTypeValue.getActionType() + ":" + gpbTypeValue ;
                Logger2.logError(msg, TAG);
                 
                switch(gpbTypeValue.getActionType()) {
                    case SERVER_REQUEST:
                        MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();
                        // The task gets a new TcpContext built on the singleton proxy's connection
                        // manager, not on the conn passed into Handle.
                        ITcpReceiveTask task = messagingApi.getTcpReceiveTask(gpbTypeValue, new TcpContext(BlueTcpProxyControl.getInstance().getTcpConnectionManager()), gpbMsg);

                        if(task != null) {
                            // A null task means no client handling exists for this type; the
                            // message is logged and dropped.
                            messagingApi.offerTcpReceiveTask(task);
                        }
                        else {
                            Logger2.logDebug("Server reply message not defined on client." + gpbTypeValue, "Teams / tcp_task");
                        }
                        break;

                    // The request id is turned into a string, the same form
                    // buildRespondableContext uses as the context key.
                    case CLIENT_REQUEST_REPLY:
                        // 예, 로그인 요청(client_request)을 보내고 받는 로그인 성공 응답 메세지(client_request_reply) - 클라이언트로부터 요청했던 reqeust id 값을 메세지 상에 가지고 있는 경우
                        Notify(String.valueOf(gpbTypeValue.extractRequestId(gpbMsg)), gpbMsg);
                        break;

                    default:
                        Logger2.logError("should not be reached here, " + gpbTypeValue, "Teams / tcp_task");
                        break;
                }
            } // while

        }  catch (SocketException se) {
            // Socket and I/O errors are only logged here; the finally block below still reports
            // the lost connection.
            Logger2.logException(se, TAG);
        } catch (IOException ioe) {
            Logger2.logException(ioe, TAG);
        }
        finally
        {
            LoggerHolder.logger.info(TAG, "lost socket listener ... call ConnectionManager@onLostConnection()");

            // Runs on every exit from Handle, including a normal break, so the manager always
            // hears about the lost connection before shutdown.
            conn.onLostConnection();
            LoggerHolder.logger.info(TAG, "lost socket listener ... call this@shutdown()");
            shutdown();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeneratedMessageLite getEndOfStreamContext() {
        // Returns a new marker on each call. isEndOfStreamContext checks the type, not the
        // identity, so any EndOfStreamDummy counts as end of stream.
        return new EndOfStreamDummy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEndOfStreamContext(GeneratedMessageLite context) {
    	if(context instanceof EndOfStreamDummy) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    private void printPacketLog(String msg) {
        // Packet-size logging happens only when this flag is on.
        if(true == TcpLogSettingConstant.enableLoggingTcpPacketSize) {
            Logger2.logDebug(msg, "Teams / tcp_packet");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getThreadName() {
        return THREAD_NAME_MESSAGE_RESPONDABLE_HANDLER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getWaitingTimeout() {
        return 30000;
    }

    /**
     * 서버로부터 받은 데이터를 inputStream 으로부터 모두 읽어오는 (buf 에 byte 배열로 저장) static 메소드 입니다.
     * @param inputStream byte 형태로 BIS로부터 읽어들인 inputStream 을 의미합니다.
     * @param buf 읽힌 데이터를 바이트 배열형태로 변환해서 저장함 혹은 밖에서 배열 버퍼 지정해서 넘겨줘야함.
     * @param size 전체크기를 지정할 size 값
     * @return 읽힌 데이터의 바이트수. 예를 들어 헤더를 ReadAll 호출하면 전체 헤더크기인 6 이 반환된다.  (현재 총 바이트 값이 리턴된다.)
     */
    private static int readAll(InputStream inputStream, byte[] buf, int size) {
        // A size of zero or less, or a null buffer, returns -1, the same code as end of stream, so
        // callers cannot tell these cases apart.
        if(size <= 0) {
            return -1;
        }

        if(buf == null) {
            return -1;
        }

        int nRead = 0;

        Logger2.logDebug("readAll(), whole size:" + size, TAG);

        int remain = size;
        while(remain > 0) {
            try {
                // read may return fewer bytes than asked, so the loop keeps filling buf from
                // offset nRead. For example, with size 6, a first read of 4 leaves remain at 2, a
                // second read of 2 brings nRead to 6, and 6 is returned.
                int nBySize = inputStream.read(buf, nRead, remain);
                if (nBySize == -1) {
                    Logger2.logDebug("readAll(), input stream is end or disconnected (2)", TAG);
                    // Any bytes already read are dropped, and the caller sees only -1.
                    return -1;
                }
                nRead += nBySize;
                remain = size - nRead;
                Logger2.logDebug("  ->current read size:" + nRead, TAG);
            } catch (IOException ioe) {
                Logger2.logException(ioe, TAG);
                // Read errors become -1 here, so Handle treats them as end of stream and not as an
                // IOException.
                return -1;
            }
        }
        return nRead;
    }

    public static void setWakeLock(PowerManager.WakeLock wakeLock){
        // The static field is replaced for every handler instance, not just one.
        BlueTcpResponseHandler.wakeLock = wakeLock;
    }
 
}
