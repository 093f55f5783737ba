/*
 * Locates the payload of one complete WebSocket frame starting at fromPos and returns its start
 * and end offsets. It returns (-1, -1) when the frame is incomplete, not final, or sets any
 * reserved bit. The opcode is not checked and the mask bit is dropped, so the offsets assume no
 * masking key.
 */
package com.sylador.client;

public class WebSocketFrameParser {

    public static FrameBounds parseFrameHeader(final GrowableBuffer growableBuffer, int fromPos) {
        FrameBounds frameBounds = new FrameBounds(-1, -1);

        if (fromPos == growableBuffer.limit()) {
            return frameBounds;
        }

        int remainingBytes = growableBuffer.limit() - fromPos;
        // has first byte
        if (remainingBytes < 2 ) {
            return frameBounds;
        }

        byte firstByte = growableBuffer.get(fromPos);

        // is final frame
        if ((byte) (firstByte >> 7 & 1) != 1) {
            return frameBounds;
        }

        // has no extensions
        if ((byte) (firstByte & 64) != 0 || (byte) (firstByte & 32) != 0 || (byte) (firstByte & 16) != 0) {
            return frameBounds;
        }

        firstByte = growableBuffer.get(++fromPos);
        int payloadLen = (byte) (firstByte & 127);
        int extHeaderLen = 0;

        // A value of 126 or 127 means the length follows in 2 or 8 more bytes, and fromPos moves
        // past them so the payload starts right after; with 5 in the second byte, the bounds run
        // from the original fromPos+2 to fromPos+7.
        if (payloadLen >= 126) {
            if (payloadLen == 126) {
                extHeaderLen = 2;
                if (remainingBytes < 4) {
                    return frameBounds;
                }

                byte[] lenArray = new byte[2];
                growableBuffer.readAt(fromPos + 1, lenArray);
                payloadLen = decodeLength(lenArray);
                fromPos += 2;
            } else if (payloadLen == 127) {
                extHeaderLen = 8;

                if (remainingBytes < 10) {
                    return frameBounds;
                }

                byte[] lenArray = new byte[8];
                growableBuffer.readAt(fromPos + 1, lenArray);
                payloadLen = decodeLength(lenArray);
                fromPos += 8;
            }
        }

        // remainingBytes was taken before fromPos moved, so this one check covers header, extended
        // length and payload together.
        if (remainingBytes < 2 + extHeaderLen + payloadLen) {
            return frameBounds;
        }

        return new FrameBounds(fromPos + 1 , fromPos + 1 + payloadLen);
    }

    private static int decodeLength(byte[] lenArray) {

        int len;

        if (lenArray.length == 2) {
            len = (lenArray[0] & 255) << 8;
            len = len | lenArray[1] & 255;
        } else {
            // Of the 8-byte length, only the last four bytes are read, with the top bit cleared,
            // so the result is a non-negative int.
            len = (lenArray[4] & 127) << 24;
            len |= (lenArray[5] & 255) << 16;
            len |= (lenArray[6] & 255) << 8;
            len |= lenArray[7] & 255;
        }

        return len;
    }
}
