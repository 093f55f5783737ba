/*
 * Reads framed, encrypted protobuf messages from the connection's input stream in a loop and
 * routes each one. Each frame is a 6-byte header (version byte, type byte, four length bytes)
 * followed by a body of that length, and readAll and readBody block until the requested bytes
 * arrive or the stream ends. The body is decrypted and parsed by its GpbTypeValue. It then goes
 * either to Notify as a reply to a client request or into a receive task queued on the messaging
 * module. Any exit from the loop reports the lost connection to the manager and shuts the handler
 * down, and a static wake lock, if set, is held while a body is read.
 */
package com.lansabex.mysinglesquare.core.network.tcp.control;

import android.os.PowerManager;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpLogSettingConstant;
import com.lansabex.common.network.tcp.TcpRespondableHandler;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import unnamed.ChatRoomCryptoApi;
import unnamed.ChatroomService4;
import unnamed.HexUtils2;
import unnamed.LoggerHolder;
import unnamed.Logger2;
import unnamed.ModuleManager;

public class BlueTcpResponseHandler extends TcpRespondableHandler<BlueTcpResponseContext, GeneratedMessageLite> {

    public static final String TAG = BlueTcpResponseHandler.class.getSimpleName() + ", " + "tcp_conn";
    /**
     * Size of the BufferedInputStream buffer and of each chunk readBody reads; a 40000-byte body
     * is read as 16384, 16384 and 7232 bytes.
     */
    public static final int BUFFER_SIZE = 16384;
    public static final int HEADER_SIZE = 6;
    /**
     * Used both as the header index of the version byte and as the only accepted version value.
     */
    public static final int RESERVERD_VERSION = 0;
    public static final int RESERVERD_BODY_MAX_LIMIT = 2147483647;
    public static final String THREAD_NAME_MESSAGE_RESPONDABLE_HANDLER = "MESSAGE_PROXY_LISTENER";

    /**
     * Static and set through setWakeLock; while it is null, bodies are read without a wake lock.
     */
    private static PowerManager.WakeLock mWakeLock = null;

    @Override
    public void Handle(ITcpConnectionManager connectionManager) {
        Logger2.logDebug("Handle() ... ", TAG);
        try {
            Logger2.logDebug(" -- Handle(), current connection status:" + connectionManager.getConnectionStatus(), TAG);
            InputStream inputStream = connectionManager.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
            while (true) {
                byte[] buffer = new byte[HEADER_SIZE];
                int readSize = readAll(bufferedInputStream, buffer, HEADER_SIZE);
                printPacketLog("RCV. H. " + readSize + "/" + HEADER_SIZE + ", 0x" + HexUtils2.bytesToHex(buffer));
                // A -1 from readAll covers both end of stream and an IOException caught inside it.
                if (readSize == -1) {
                    Logger2.logDebug("input stream is end or disconnected (1)", TAG);
                    break;
                } else if (readSize < HEADER_SIZE) {
                    Logger2.logDebug("abnormal status, input stream is lesser than " + HEADER_SIZE + " bytes .. exit.", TAG);
                    break;
                } else {
                    byte version = buffer[RESERVERD_VERSION];
                    // A frame whose first byte is not 0 ends the loop, which drops the connection
                    // through the finally block.
                    if (version != RESERVERD_VERSION) {
                        Logger2.logError("tcp version is not match:" + RESERVERD_VERSION + ", " + ((int) version), TAG);
                        break;
                    }
                    byte type = buffer[1];
                    // Header bytes 2 to 5 are combined by HexUtils2.bytesToInt into the body
                    // length; a zero or negative length ends the loop.
                    int bodyLength = HexUtils2.bytesToInt(new byte[]{buffer[2], buffer[3], buffer[4], buffer[5]});
                    if (bodyLength <= 0 || bodyLength > RESERVERD_BODY_MAX_LIMIT) {
                        Logger2.logError("tcp body length is invalid:" + bodyLength, TAG);
                        break;
                    }
                    byte[] bodyBytes;
                    try {
                        // Acquired only if not already held, with a 10000 ms timeout so it lapses
                        // on its own; the finally block releases it after the body read, whether
                        // or not that read succeeded.
                        if (mWakeLock != null && !mWakeLock.isHeld()) {
                            mWakeLock.acquire(10000L);
                        }
                        int readBodySize;
                        bodyBytes = readBody(bufferedInputStream, bodyLength);
                        // Null means the stream ended or a read failed partway through the body,
                        // so the frame is incomplete and the loop stops.
                        if (bodyBytes == null) {
                            Logger2.logDebug("input stream is end or disconnected (2)", TAG);
                            break;
                        }
                        readBodySize = bodyBytes.length;
                        printPacketLog("RCV. B. " + readBodySize + "/" + bodyLength + ", t:" + ((int) type));
                    } finally {
                        try {
                            // Release errors are logged and swallowed so they cannot replace the
                            // body result or an exception already in flight.
                            if (mWakeLock != null && mWakeLock.isHeld()) {
                                mWakeLock.release();
                            }
                        } catch (Exception e) {
                            LoggerHolder.logger.error(TAG, e.getMessage(), e);
                        }
                    }
                    GpbTypeValue gpbTypeValue = GpbTypeValue.getGpbTypeValue(type);
                    // The body has already been consumed, so skipping an unknown type leaves the
                    // stream positioned on the next header.
                    if (gpbTypeValue == null) {
                        Logger2.logDebug("not defined GPB Message.", TAG);
                    } else {
                        // Decryption depends on the type (see getDecrypted), and parseFrom
                        // receives whatever that returns.
                        GeneratedMessageLite parsedGenericMessage = gpbTypeValue.parseFrom(getDecrypted(bodyBytes, gpbTypeValue));
                        String logMessage = "<TR>" + gpbTypeValue.extractRequestId(parsedGenericMessage) + ":" + gpbTypeValue.getActionType() + ":" + gpbTypeValue;
                        Logger2.logError(logMessage, TAG);
                        switch (gpbTypeValue.getActionType()) {
                            case CLIENT_REQUEST_REPLY:
                                // Notify receives the request id in its string form along with the
                                // parsed message.
                                Notify(String.valueOf(gpbTypeValue.extractRequestId(parsedGenericMessage)), parsedGenericMessage);
                                break;
                            case SERVER_REQUEST:
                                // Server-initiated messages get a fresh TcpContext over the
                                // singleton proxy's connection manager, and the messaging module
                                // turns them into a task; types it has no task for come back null
                                // and are only logged.
                                TcpContext tcpContext = new TcpContext(BlueTcpProxyControl.getInstance().getTcpConnectionManager());
                                ChatroomService4 tcpMessageService = ModuleManager.getInstance().getMessagingModule();
                                ITcpReceiveTask serverMessageTask = tcpMessageService.getTcpReceiveTask(gpbTypeValue, tcpContext, parsedGenericMessage);
                                if (serverMessageTask != null) {
                                    tcpMessageService.offerTcpReceiveTask(serverMessageTask);
                                } else {
                                    Logger2.logDebug("Server reply message not defined on client." + gpbTypeValue, "tcp_task");
                                }
                                break;
                            default:
                                Logger2.logError("should not be reached here, " + gpbTypeValue, "tcp_task");
                                break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Logger2.logException(e, TAG);
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        } finally {
            LoggerHolder.logger.info(TAG, "lost socket listener ... call ConnectionManager@onLostConnection()");
            // Runs on every exit, including breaks and caught exceptions: the manager is told
            // first, then this handler shuts down.
            connectionManager.onLostConnection();
            LoggerHolder.logger.info(TAG, "lost socket listener ... call this@shutdown()");
            shutdown();
        }
    }

    @Override
    public GeneratedMessageLite getEndOfStreamContext() {
        // Each call returns a new EndOfStreamDummy; isEndOfStreamContext recognises it by type,
        // not identity, so any instance matches.
        return new EndOfStreamDummy();
    }

    @Override
    public boolean isEndOfStreamContext(GeneratedMessageLite message) {
        if (message instanceof EndOfStreamDummy) {
            return true;
        }
        return false;
    }

    @Override
    public long getWaitingTimeout() {
        return 30000;
    }

    @Override
    public String getThreadName() {
        return THREAD_NAME_MESSAGE_RESPONDABLE_HANDLER;
    }

    private byte[] getDecrypted(byte[] bodyBytes, GpbTypeValue type) {
        byte[] decryptedGenericMessage;
        ChatRoomCryptoApi chatRoomCryptoApi = ModuleManager.getInstance().getSecurityModule();
        // Channel authentication replies are tried with the GPB auth key first and fall back to
        // the network key when that returns null; every other type uses the network key only.
        if (type == GpbTypeValue.ChannelAuthReply) {
            decryptedGenericMessage = chatRoomCryptoApi.decryptWithNetworkGpbAuthKey(bodyBytes);
            if (decryptedGenericMessage == null) {
                decryptedGenericMessage = chatRoomCryptoApi.decryptWithNetworkKey(bodyBytes);
            }
        } else {
            decryptedGenericMessage = chatRoomCryptoApi.decryptWithNetworkKey(bodyBytes);
        }
        return decryptedGenericMessage;
    }

    private void printPacketLog(String log) {
        if (TcpLogSettingConstant.enableLoggingTcpPacketSize) {
            Logger2.logDebug(log, "tcp_packet");
        }
    }

    /**
     * Collects chunks of up to BUFFER_SIZE until length bytes are in, with the output buffer
     * starting at no more than 16384 bytes and growing as needed. It returns null as soon as any
     * chunk read returns -1, dropping what was read so far.
     */
    private static byte[] readBody(InputStream inputStream, int length) {
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, BUFFER_SIZE));
        byte[] chunk = new byte[BUFFER_SIZE];
        int remaining = length;
        while (remaining > 0) {
            int chunkSize = readAll(inputStream, chunk, Math.min(remaining, BUFFER_SIZE));
            if (chunkSize == -1) {
                return null;
            }
            body.write(chunk, 0, chunkSize);
            remaining -= chunkSize;
        }
        return body.toByteArray();
    }

    /**
     * Loops on read until exactly length bytes are in buffer, since one read may return fewer.
     * Returns length on success and -1 for a non-positive length, a null buffer, end of stream or
     * an IOException.
     */
    private static int readAll(InputStream inputStream, byte[] buffer, int length) {
        if (length <= 0) {
            return -1;
        }
        if (buffer == null) {
            return -1;
        }
        int readSize = 0;
        Logger2.logDebug("readAll(), whole size:" + length, TAG);
        while (readSize < length) {
            try {
                int currentReadSize = inputStream.read(buffer, readSize, length - readSize);
                if (currentReadSize == -1) {
                    Logger2.logDebug("readAll(), input stream is end or disconnected (2)", TAG);
                    return -1;
                }
                readSize += currentReadSize;
                Logger2.logDebug("  ->current read size:" + readSize, TAG);
            } catch (IOException e) {
                Logger2.logException(e, TAG);
                return -1;
            }
        }
        return readSize;
    }

    public static void setWakeLock(PowerManager.WakeLock wakeLock) {
        mWakeLock = wakeLock;
    }

}
