/*
 * Builds WebSocket traffic for the client. createFrame produces the HTTP upgrade request.
 * buildRequest reserves a 10-byte header area followed by a 4-byte random mask ahead of the body.
 * fixContentLength, called once the body is written, fills the frame header so it ends right
 * against the mask, then masks the body in place. The single shared instance uses one Random for
 * all masks.
 */
package com.sylador.client;

import java.util.Random;

public class WebSocketFramer implements HttpFramer {
    private static final byte[] requestLine = "GET /WebSocketConnection HTTP/1.1\r\n".getBytes();
    private static final byte[] secureRequestLine = "GET /WebSocketConnection-Secure HTTP/1.1\r\n".getBytes();
    private static final byte[] hostHeader = "Host: ".getBytes();
    private static final byte[] originHeader = "Origin: ".getBytes();
    private static final byte[] upgradeHeader = "Upgrade: websocket\r\n".getBytes();
    private static final byte[] keyHeader = "Sec-WebSocket-Key: 23eds34dfvce4\r\n".getBytes();
    private static final byte[] versionHeader = "Sec-WebSocket-Version: 13\r\n".getBytes();
    private static final byte[] protocolHeader = "Sec-WebSocket-Protocol: pushv1\r\n".getBytes();
    private static final byte[] connectionHeader = "Connection: Upgrade\r\n".getBytes();
    private static final byte[] crlf = new byte[]{0xd, 0xa};
    private static final WebSocketFramer INSTANCE = new WebSocketFramer();

    private Random random = new Random();

    private WebSocketFramer() {
    }

    /**
     * Writes the low byteCount bytes of value, most significant first. Example: 300 with 2 bytes
     * uses shifts 8 then 0, giving 0x01 then 0x2C.
     */
    private byte[] toBigEndianBytes(int value, int byteCount) {
        byte[] result = new byte[byteCount];

        int shift = 8 * byteCount - 8;
        for (int i = 0; i < byteCount; i++) {
            // widened to long so that shifts of 32 bits or more yield the high zero bytes
            byte shifted = (byte) ((long) value >>> (shift - 8 * i));
            result[i] = shifted;
        }

        return result;
    }

    public static WebSocketFramer getInstance() {
        return INSTANCE;
    }

    /**
     * Picks the WebSocket length encoding: up to 125 fits the 7-bit field, up to 65535 needs 2
     * extra bytes, and anything larger needs 8. Example: 125 gives 1, 126 gives 2, 70000 gives 8.
     */
    private int payloadLengthFieldSize(int payloadLength) {
        if (payloadLength <= 125) return 1;
        else if (payloadLength <= 65535) return 2;
        else return 8;
    }

    /**
     * Builds the upgrade request: the request line chosen by the encryption flag, Origin and Host
     * from the address, the fixed upgrade headers, then a blank line; the buffer is flipped ready
     * for sending.
     */
    @Override
    public GrowableBuffer createFrame(String address, boolean encryption) {
        GrowableBuffer buffer = new GrowableBuffer();

        if (!encryption) buffer.put(requestLine);
        else buffer.put(secureRequestLine);

        buffer.put(originHeader);
        buffer.put(("http://" + address).getBytes());
        buffer.put(crlf);

        buffer.put(hostHeader);
        buffer.put(address.getBytes());
        buffer.put(crlf);

        buffer.put(upgradeHeader);
        buffer.put(connectionHeader);
        buffer.put(keyHeader);
        buffer.put(versionHeader);
        buffer.put(protocolHeader);
        buffer.put(crlf);

        buffer.flip();
        return buffer;
    }

    /**
     * Must run after the body has been written past buildRequest's reserve, since BODY_END is
     * marked at the current position and the body length is BODY_END minus BODY_START.
     */
    @Override
    public void fixContentLength(GrowableBuffer request) {
        // 0x82 marks a final frame carrying binary data.
        byte b1 = (byte) 0x82;
        request.mark(FrameBoundary.BODY_END);

        int body = request.getMark(FrameBoundary.BODY_END) - request.getMark(FrameBoundary.BODY_START);

        int sizeOfLengthField = payloadLengthFieldSize(body);
        byte[] encodedLength = toBigEndianBytes(body, sizeOfLengthField);

        // Each branch places the header so it ends at offset 10, directly before the mask; start
        // records where the frame begins. Example: a 300-byte body takes the 2-byte branch and
        // writes 0x82, 0xFE, 0x01, 0x2C at offsets 6 to 9.
        int start = 0;
        if (sizeOfLengthField == 1) {
            start = 8;

            // The mask bit 0x80 is OR'd into the length, so a 5-byte body gives 0x85.
            byte b2 = (byte)(encodedLength[0] | 0x80);

            request.position(8);
            request.put(b1);
            request.put(b2);
        } else if (sizeOfLengthField == 2) {
            start = 6;

            // 0xFE here and 0xFF below are the mask bit combined with 126 and 127, the markers for
            // a 2-byte and an 8-byte length.
            byte b2 = (byte)(0xFE);

            request.position(6);
            request.put(b1);
            request.put(b2);
            request.put(encodedLength);
        } else {
            byte b2 = (byte)(0xFF);
            request.position(0);

            request.put(b1);
            request.put(b2);
            request.put(encodedLength);
        }


        // The mask is the four random bytes that buildRequest wrote just before BODY_START.
        byte[] mask = new byte[4];

        mask[0] = request.get(request.getMark(FrameBoundary.BODY_START) - 4);
        mask[1] = request.get(request.getMark(FrameBoundary.BODY_START) - 3);
        mask[2] = request.get(request.getMark(FrameBoundary.BODY_START) - 2);
        mask[3] = request.get(request.getMark(FrameBoundary.BODY_START) - 1);

        request.position(request.getMark(FrameBoundary.BODY_START));

        int k = 0;
        // Each body byte is XORed with mask[k], with k cycling 0 to 3, and written back in the
        // same place, since the write position starts at BODY_START and advances one byte per
        // loop.
        for (int i = request.getMark(FrameBoundary.BODY_START); i < request.getMark(FrameBoundary.BODY_END); i++) {
            request.put((byte)(request.get(i) ^ mask[k]));
            if(k == 3) {
                k = 0;
            } else {
                k++;
            }
        }

        // The flip ends the frame at the body end, and start skips the unused lead bytes of the
        // 10-byte header area.
        request.flip();
        request.position(start);
    }

    @Override
    public GrowableBuffer buildRequest(byte[] address) {
        GrowableBuffer buffer = new GrowableBuffer();
        // Reserves 10 bytes, the largest header (2 bytes plus an 8-byte length), which
        // fixContentLength fills from the back.
        buffer.position(10);

        for(int i = 0; i < 4; i++) {
            buffer.put((byte)random.nextInt());
        }

        buffer.mark(FrameBoundary.BODY_START);

        return buffer;
    }
}
