/*
 * Splits received bytes in a GrowableBuffer into OperationMessage objects holding decoded header
 * fields. parseSegments reads frame-delimited input through WebSocketFrameParser, and parseFrames
 * reads input behind an HTTP-style Content-Length header. Both cut messages at the protocol's
 * delete byte, classify each by its operation code and decode its headers with parseHeaders. The
 * buffer position is advanced past each consumed message.
 */
package com.sylador.client;

import com.sylador.client.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessageParser {

    private static final ProtocolMapping protocol = BinaryProtocol.getInstance();
    private static final VarIntCodec valueDecoder = VarIntCodec.getInstance();

    public static final byte[] HEADER_TERMINATOR = {13, 10, 13, 10};
    public static final byte[] CONTENT_LENGTH_HEADER = "Content-Length: ".getBytes();

    /**
     * Static fields initialize in source order, so these tables must stay below the patterns they
     * are built from; declared earlier, they would be built from null.
     */
    public static final int[] HEADER_TERMINATOR_TABLE = buildFailureTable(HEADER_TERMINATOR);
    public static final int[] CONTENT_LENGTH_TABLE = buildFailureTable(CONTENT_LENGTH_HEADER);



    /**
     * Returns the messages of the frames found from the buffer position on. If a leading header
     * block has no terminating empty line yet, it returns an empty list without moving the
     * position.
     */
    public static List parseSegments(GrowableBuffer inputBuffer, ReaderThread readerThread, Logger logger) {
        int position = inputBuffer.position();
        // a leading header block ending with an empty line is skipped
        if ((char) inputBuffer.get(position) == 'H') {
            position = findContentStart(inputBuffer);
        }
        if (position == -1) {
            return Collections.emptyList();
        }
        inputBuffer.position(position);

        List operationMessages = new ArrayList();
        while (position < inputBuffer.limit()) {
            // End-of-medium bytes between frames are skipped one at a time.
            if (inputBuffer.get(position) == protocol.getEndOfMediumByte()) {
                position++;
                continue;
            }
            FrameBounds segment = WebSocketFrameParser.parseFrameHeader(inputBuffer, position);
            int start = segment.getStart();
            int end = segment.getEnd();
            // When the frame header gives no start, parsing stops with the messages gathered so
            // far, and the buffer position stays where it was last moved.
            if (start == -1) {
                return operationMessages;
            }
            while (true) {
                int endOfMessage = indexOfByte(inputBuffer, start, end, protocol.getDeleteByte());
                // With no delete byte left in the frame, the rest of the frame is passed over and
                // parsing continues at the frame end.
                if (endOfMessage == -1) {
                    position = end;
                    inputBuffer.position(end);
                    break;
                }

                if (Operation.PUBLISH == protocol.decodeOperation(inputBuffer.get(start))) {
                    // parseHeaders returns null when the headers cannot be decoded, and the
                    // message is still added with that null map.
                    Map mfields = parseHeaders(inputBuffer, start + 1, endOfMessage, logger);
                    operationMessages.add(new OperationMessage(Operation.PUBLISH, mfields));
                } else if (endOfMessage - start > PUBLISH_TERMINATOR.length + 1) {
                    int contentStart = indexOfPattern(inputBuffer, start, endOfMessage, PUBLISH_TERMINATOR, PUBLISH_TERMINATOR_TABLE);
                    if (contentStart != -1) {
                        Map mfields = parseHeaders(inputBuffer, contentStart + PUBLISH_TERMINATOR.length, endOfMessage, logger);
                        operationMessages.add(new OperationMessage(Operation.PUBLISH, mfields));
                    } else {
                        // Without a publish terminator, the bytes are scanned for the first
                        // subscribe, entitlement check, publish response or recovery cache code,
                        // and that code ends the scan. Each match reads headers from the next byte
                        // to the message end.
                        boolean foundMessage = false;
                        for (int i = start; i < endOfMessage && !foundMessage; i++) {
                            if (Operation.SUBSCRIBE == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map sfields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.SUBSCRIBE, sfields));
                                foundMessage = true;
                            } else if (Operation.UNSUBSCRIBE == protocol.decodeOperation(inputBuffer.get(i))) {
                                // the scan goes on after an unsubscribe
                                Map ufields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.UNSUBSCRIBE, ufields));
                            } else if (Operation.ENTITLEMENT_CHECK == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map efields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.ENTITLEMENT_CHECK, efields));
                                foundMessage = true;
                            } else if (Operation.CLIENT_PUBLISH_RESPONSE == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map pfields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.CLIENT_PUBLISH_RESPONSE, pfields));
                                foundMessage = true;
                            } else if (Operation.RECOVERY_CACHE == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map rfields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.RECOVERY_CACHE, rfields));
                                foundMessage = true;
                            }
                        }
                    }
                }
                // Moving the buffer position after each terminator marks the message as consumed,
                // even if a later message in the frame is incomplete.
                start = endOfMessage + 1;
                inputBuffer.position(start);
            }
        }
        return operationMessages;
    }

    /**
     * Returns an empty list, leaving the buffer untouched, until consumeFrame finds a complete
     * Content-Length frame. Messages are then read from the body start up to the buffer limit, not
     * only up to the declared body end.
     */
    public static List parseFrames(GrowableBuffer inputBuffer, ReaderThread readerThread, Logger logger) {
        if (!consumeFrame(inputBuffer)) {
            return Collections.emptyList();
        }

        int endOfMessage;
        int contentStart;

        List operationMessages = new ArrayList();
        int position = inputBuffer.position();

        while(true) {
            endOfMessage = indexOfByte(inputBuffer, position, inputBuffer.limit(), protocol.getDeleteByte());
            if(endOfMessage == -1){
                break;
            } else if(inputBuffer.get(position) == 'H'){
                operationMessages.addAll(MessageParser.parseFrames(inputBuffer, readerThread, logger));
                break;
            } else {
                if(Operation.PUBLISH == protocol.decodeOperation(inputBuffer.get(position))){
                    Map mfields = parseHeaders(inputBuffer, position + 1, endOfMessage, logger);
                    operationMessages.add(new OperationMessage(Operation.PUBLISH, mfields));
                } else if(endOfMessage - position > PUBLISH_TERMINATOR.length + 1) {
                    contentStart = indexOfPattern(inputBuffer, position, endOfMessage, PUBLISH_TERMINATOR, PUBLISH_TERMINATOR_TABLE);
                    if (contentStart != -1) {
                        Map mfields = parseHeaders(inputBuffer, contentStart + PUBLISH_TERMINATOR.length, endOfMessage, logger);
                        operationMessages.add(new OperationMessage(Operation.PUBLISH, mfields));
                    } else {
                        boolean foundMessage = false;
                        for(int i = position; i < endOfMessage && !foundMessage; i++) {
                            if (Operation.SUBSCRIBE == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map sfields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.SUBSCRIBE, sfields));
                                foundMessage = true;
                            } else if (Operation.UNSUBSCRIBE == protocol.decodeOperation(inputBuffer.get(i))) {
                                // the scan goes on after an unsubscribe
                                Map ufields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.UNSUBSCRIBE, ufields));
                            } else if (Operation.ENTITLEMENT_CHECK == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map efields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.ENTITLEMENT_CHECK, efields));
                                foundMessage = true;
                            } else if (Operation.CLIENT_PUBLISH_RESPONSE == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map pfields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.CLIENT_PUBLISH_RESPONSE, pfields));
                                foundMessage = true;
                            } else if (Operation.RECOVERY_CACHE == protocol.decodeOperation(inputBuffer.get(i))) {
                                Map rfields = parseHeaders(inputBuffer, i + 1, endOfMessage, logger);
                                operationMessages.add(new OperationMessage(Operation.RECOVERY_CACHE, rfields));
                                foundMessage = true;
                            }
                        }
                    }
                }
                position = endOfMessage + 1;
                inputBuffer.position(position);
            }
        }

        return operationMessages;
    }

    /**
     * Pairs header names with header data; parseHeaders stores one occurrence as a single value
     * and repeats as a List. Names ["a","b"] with data ["1","2"] give {a=1, b=2}. Mixed shapes,
     * lists of unequal length or a missing key give an empty map, and a repeated name keeps its
     * last value.
     */
    public static Map toStringMap(Map f) {
        Map sm = new HashMap();
        Object name = f.get(HeaderField.FIELD_NAME);
        Object value = f.get(HeaderField.FIELD_DATA);

        if (name != null && value != null) {
            if (name instanceof String && value instanceof String) {
                sm.put(name, value);
            } else if (name instanceof List && value instanceof List) {
                List nameList = (List) name;
                List vlist = (List) value;
                if (nameList.size() == vlist.size()) {
                    for (int i = 0; i < nameList.size(); i++) {
                        sm.put(nameList.get(i), vlist.get(i));
                    }
                }
            }
        }
        return sm;
    }

    /**
     * Does the same pairing as toStringMap but builds SylaDorField objects in header order and
     * keeps repeated names as separate fields. List elements are cast to String.
     */
    public static List toFields(Map f) {
        List fields = new ArrayList();
        Object name = f.get(HeaderField.FIELD_NAME);
        Object value = f.get(HeaderField.FIELD_DATA);

        if(name != null && value != null) {
            if (name instanceof String && value instanceof String) {
                SylaDorField field = new SylaDorField((String) name, (String) value);
                fields.add(field);
            } else if (name instanceof List && value instanceof List) {
                List nameList = (List) name;
                List vlist = (List) value;
                if (nameList.size() == vlist.size()) {
                    for (int i = 0; i < nameList.size(); i++) {
                        SylaDorField field = new SylaDorField((String) nameList.get(i), (String) vlist.get(i));
                        fields.add(field);
                    }
                }
            }
        }
        return fields;
    }

    /**
     * CR LF followed by the publish operation code; the headers of a publish begin right after it.
     */
    private static final byte[] PUBLISH_TERMINATOR = new byte[]{
        13, 10, BinaryProtocol.getInstance().getOperationCode(Operation.PUBLISH)
    };

    private static final int[] PUBLISH_TERMINATOR_TABLE = buildFailureTable(PUBLISH_TERMINATOR);

    /**
     * Scans the half-open range from..to and returns the absolute index of the first match, or -1,
     * which is also the result when from >= to.
     */
    public static int indexOfByte(GrowableBuffer inputBuffer, int from, int to, byte b) {
        for (int i = from; i < to; i++) {
            if (inputBuffer.get(i) == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the absolute index of the first full match within [from, to), or -1. Each attempt
     * compares from the pattern's first byte again, and the failure table built by
     * buildFailureTable decides how far the window moves after a mismatch.
     */
    public static int indexOfPattern(GrowableBuffer inputBuffer, int from, int to, byte[] pattern, int[] failureTable) {
        int position = 0;
        int range = to - from;
        // search for a pattern of bytes in inputBuffer
        // inputBuffer is considered to contain only the range of bytes delimited between from (inclusive) and to (exclusive)
        while (position + pattern.length <= range) {

            int frame = from + position;
            int currentByteOfPattern = 0;

            while (pattern[currentByteOfPattern] == inputBuffer.get(frame + currentByteOfPattern)) {

                currentByteOfPattern++;

                if (currentByteOfPattern == pattern.length) {

                    // the whole pattern was found
                    return frame;
                }

                if (position + currentByteOfPattern >= range) {

                    break;
                }
            }

            // Both branches add the same amount, k minus failureTable[k]. A mismatch on the first
            // byte moves by 0 - (-1) = 1. For CR LF CR LF, whose table is [-1, 0, 0, 1], matching
            // CR LF CR and then missing LF moves by 3 - 1 = 2, so the next attempt starts at the
            // second CR.
            int position_index = currentByteOfPattern - failureTable[currentByteOfPattern];
            if (failureTable[currentByteOfPattern] > -1) {
                position += currentByteOfPattern - failureTable[currentByteOfPattern];
            } else {
                position += position_index;
            }
        }
        return -1;
    }

    /**
     * Decodes a run of headers, each a code byte followed by a value ending at the record
     * separator, into a TreeMap keyed by HeaderField. It also returns null, dropping any fields
     * already decoded, when a separator is missing, when the range is empty and when it holds only
     * unknown codes. A field seen twice becomes a List, so "a" then "b" give ["a", "b"].
     */
    public static Map parseHeaders(GrowableBuffer inputBuffer, int from, int to, Logger logger) {
        // returns null if the decoding fails
        Map fields = null;
        int position = from;
        while(position < to) {
            int headerStart = position;
            byte headerValue = inputBuffer.get(position++);
            int headerEnd = indexOfByte(inputBuffer, position, to, protocol.getRecordSeparator());
            if (headerEnd == -1) {
                // invalid message
                if (logger.isTraceEnabled()) {
                    logger.trace("Received an invalid message: header end missing - message ignored, header position: " + headerStart + ", " + inputBuffer.toString(headerStart, to));
                }
                return null;
            }
            HeaderField headerField = protocol.decodeHeaderField(headerValue);
            // Unknown codes are skipped; the loop still moves past their value to the next
            // separator.
            if (headerField == null) {

                if (logger.isTraceEnabled()) {

                    logger.trace("Received an unknown header - header ignored, header position: " + inputBuffer.toString());
                }
            } else {
                if (fields == null) {

                    fields = new TreeMap();
                }
                Object data;
                // The protocol's value type picks the decoding: INT is read as a var-int, and
                // STRING and BYTES are unescaped first, with STRING built using the platform
                // default charset. UNESCAPED_BYTES are copied raw.
                switch (protocol.getValueType(headerField)) {
                    case INT:
                        data = valueDecoder.decodeVarInt(inputBuffer, position, headerEnd - position, protocol);
                        break;
                    case STRING:
                        byte[] strBytes = valueDecoder.unescapeRange(inputBuffer, position, headerEnd - position, protocol);
                        data = new String(strBytes);
                        break;
                    case BYTES:
                        data = valueDecoder.unescapeRange(inputBuffer, position, headerEnd - position, protocol);
                        break;
                    case UNESCAPED_BYTES:
                        data = new byte[headerEnd - position];
                        inputBuffer.readAt(position, (byte[])data);
                        break;
                    default:
                        data = null;
                }

                // The first value is stored directly; a second turns the entry into a List holding
                // both, and later values are appended.
                Object cf = fields.get(headerField);
                if (cf == null) {
                    fields.put(headerField, data);
                } else {
                    if (cf instanceof List) {
                        ((List)cf).add(data);
                    } else {
                        List l = new ArrayList();
                        l.add(cf);
                        l.add(data);
                        fields.put(headerField, l);
                    }
                }
            }
            position = headerEnd + 1;
        }
        return fields;
    }

    /**
     * Finds "Content-Length: " from the buffer position and reads the decimal text up to the next
     * CR. It then finds the CR LF CR LF header end and requires the declared number of bytes after
     * it, moving the position to the body start only on success. With length 42 and the header end
     * at index 100, the limit must be at least 104 + 42 = 146.
     */
    public static boolean consumeFrame(GrowableBuffer inputBuffer) {

        int headerStart = MessageParser.indexOfPattern(inputBuffer, inputBuffer.position(), inputBuffer.limit(), CONTENT_LENGTH_HEADER, CONTENT_LENGTH_TABLE);
        if (headerStart == -1) {
            return false;
        }
        int start = headerStart + CONTENT_LENGTH_HEADER.length;
        int end = MessageParser.indexOfByte(inputBuffer, start, inputBuffer.limit(), (byte) 13);
        if (end == -1) {
            return false;
        }
        byte[] aux = new byte[end - start];
        for (int i = 0, pos = start; pos < end; i++, pos++) {
            aux[i] = inputBuffer.get(pos);
        }
        // trim drops surrounding spaces; text that is not a decimal number makes Integer.valueOf
        // throw NumberFormatException.
        int contentLength = Integer.valueOf(new String(aux).trim());

        int dataStart = MessageParser.indexOfPattern(inputBuffer, inputBuffer.position(), inputBuffer.limit(), HEADER_TERMINATOR, HEADER_TERMINATOR_TABLE);
        if (dataStart == -1) {
            return false;
        }
        int messageStart = dataStart + HEADER_TERMINATOR.length;
        if (messageStart + contentLength > inputBuffer.limit()) {
            return false;
        }
        inputBuffer.position(messageStart);
        return true;
    }

    /**
     * Builds the failure table: entry k is the length of the longest proper prefix of the pattern
     * that is also a suffix of its first k bytes, and entry 0 is -1. Entry 1 is always written, so
     * patterns need at least two bytes; the three patterns here all have three or more.
     */
    public static int[] buildFailureTable(byte[] pattern) {
        int[] failureTable = new int[pattern.length];

        failureTable[0] = -1;
        failureTable[1] = 0;

        int pos = 2;
        int cnd = 0;
        while (pos < failureTable.length) {
            if (pattern[pos - 1] == pattern[cnd]) {
                cnd++;
                failureTable[pos] = cnd;
                pos++;
            } else if (cnd > 0) {
                // On a mismatch cnd falls back to the next shorter border without advancing pos,
                // until a match is found or cnd reaches zero.
                cnd = failureTable[cnd];
            } else {
                failureTable[pos] = 0;
                pos++;
            }
        }
        return failureTable;
    }

    // returns the position after the header terminator, or -1 if it is missing
    private static int findContentStart(GrowableBuffer inputBuffer) {
        int dataStart = indexOfPattern(inputBuffer, inputBuffer.position(), inputBuffer.limit(), HEADER_TERMINATOR, HEADER_TERMINATOR_TABLE);
        if (dataStart == -1) {
            return -1;
        }
        return dataStart + HEADER_TERMINATOR.length;
    }
}
