/*
 * Fixed lookup tables that map each Operation and HeaderField to a one-byte code, plus a table of
 * the bytes that need escaping and their replacement codes. The static block fills all three
 * tables once during class initialization. After that, lookups index them by enum ordinal or by
 * byte value. A stored -1 means unmapped, and a -1 from encodeChar is the signal VarIntCodec uses
 * to copy a byte unchanged. The framing bytes (delete, record separator, unit separator, end of
 * medium) are constants returned straight from their getters.
 */
package com.sylador.client;

import java.util.Arrays;

public class StandardAlphabet extends ProtocolMapping {

    /**
     * Each table has 128 slots, so an enum ordinal of 128 or more would throw
     * ArrayIndexOutOfBoundsException on lookup; slots never assigned stay -1.
     */
    private static final byte[] commandCodes = new byte[128];
    private static final byte[] headerFieldCodes = new byte[128];
    private static final byte[] charCodes = new byte[128];

    /**
     * INSTANCE is built before the static block below runs, which is harmless only because the
     * constructor reads none of the tables.
     */
    private static final StandardAlphabet INSTANCE = new StandardAlphabet();

    static {

        // command codes
        Arrays.fill(commandCodes, (byte) -1);

        // Codes are keyed by ordinal() at class load, so each constant keeps its code if the enum
        // is reordered, while a newly added constant reads -1 until a line is added here.
        commandCodes[Operation.SUBSCRIBE.ordinal()] = 38;
        commandCodes[Operation.UNSUBSCRIBE.ordinal()] = 40;
        commandCodes[Operation.PUBLISH.ordinal()] = 41;
        commandCodes[Operation.PING.ordinal()] = 42;
        commandCodes[Operation.IFRAME.ordinal()] = 43;
        commandCodes[Operation.DISCONNECT.ordinal()] = 44;

        commandCodes[Operation.AGENT_CONNECT.ordinal()] = 45;
        commandCodes[Operation.RECOVERY_CACHE.ordinal()] = 46;

        commandCodes[Operation.ENTITLEMENT_CHECK.ordinal()] = 48;
        commandCodes[Operation.RESET_SUBJECT.ordinal()] = 49;
        commandCodes[Operation.PROXY.ordinal()] = 50;
        commandCodes[Operation.ACK.ordinal()] = 51;
        commandCodes[Operation.STALE.ordinal()] = 52;

        commandCodes[Operation.CLIENT_PUBLISH.ordinal()] = 53;
        commandCodes[Operation.ADD_DATA_REF.ordinal()] = 54;
        commandCodes[Operation.RECOVERY_IMAGE.ordinal()] = 55;
        commandCodes[Operation.CLIENT_PUBLISH_RESPONSE.ordinal()] = 56;
        commandCodes[Operation.SYNC_SUBSCRIPTION.ordinal()] = 57;
        commandCodes[Operation.PUBLISH_ACK.ordinal()] = 66;

        // header codes
        Arrays.fill(headerFieldCodes, (byte) -1);
        // Header codes form a separate table from command codes, and the same value, such as 38,
        // appears in both.
        headerFieldCodes[HeaderField.SUBJECT.ordinal()] = 38;
        headerFieldCodes[HeaderField.DATA.ordinal()] = 40;
        headerFieldCodes[HeaderField.SEQ.ordinal()] = 41;
        headerFieldCodes[HeaderField.SEQ_ID.ordinal()] = 42;
        headerFieldCodes[HeaderField.ENCODING.ordinal()] = 43;
        headerFieldCodes[HeaderField.SESSION_ID.ordinal()] = 44;
        headerFieldCodes[HeaderField.DOMAIN.ordinal()] = 45;
        headerFieldCodes[HeaderField.CALLBACK.ordinal()] = 46;
        headerFieldCodes[HeaderField.IFRAME_FUNCTION.ordinal()] = 63;

        headerFieldCodes[HeaderField.ERROR.ordinal()] = 48;
        headerFieldCodes[HeaderField.PUBLISH_PASSWORD.ordinal()] = 49;
        headerFieldCodes[HeaderField.TIMESTAMP.ordinal()] = 50;
        headerFieldCodes[HeaderField.DOUBLE_PING.ordinal()] = 51;

        headerFieldCodes[HeaderField.CLOSURE.ordinal()] = 52;
        headerFieldCodes[HeaderField.GUARANTEED_DELIVERY.ordinal()] = 53;
        headerFieldCodes[HeaderField.SUBJECT_CACHE_END.ordinal()] = 54;
        headerFieldCodes[HeaderField.ENTITLEMENT_TOKEN.ordinal()] = 55;
        headerFieldCodes[HeaderField.ENTITLEMENT_STATUS.ordinal()] = 56;
        headerFieldCodes[HeaderField.WORKGROUP.ordinal()] = 57;

        // ack
        headerFieldCodes[HeaderField.ACK_SUBSCRIBE.ordinal()] = 64;
        headerFieldCodes[HeaderField.ACK_UNSUBSCRIBE.ordinal()] = 65;
        headerFieldCodes[HeaderField.ACK_PUBLISH.ordinal()] = 66;

        // agent connect
        headerFieldCodes[HeaderField.AGENT_NAME.ordinal()] = 67;
        // add data ref
        headerFieldCodes[HeaderField.FIELD_NAME.ordinal()] = 68;
        headerFieldCodes[HeaderField.FIELD_DATA.ordinal()] = 69;
        // conflation
        headerFieldCodes[HeaderField.CONFLATION_TIME.ordinal()] = 71;
        headerFieldCodes[HeaderField.AGENT_TYPE.ordinal()] = 72;
        headerFieldCodes[HeaderField.PUSH_NOTIFICATION.ordinal()] = 73;
        headerFieldCodes[HeaderField.MESSAGE_TYPE.ordinal()] = 74;
        headerFieldCodes[HeaderField.USER_AGENT.ordinal()] = 75;
        headerFieldCodes[HeaderField.SESSION_TYPE.ordinal()] = 76;
        headerFieldCodes[HeaderField.SERVER_CLIENT_PING_TIME.ordinal()] = 77;
        headerFieldCodes[HeaderField.HISTORICAL_MESSAGES.ordinal()] = 78;

        headerFieldCodes[HeaderField.REPLY_SUBJECT.ordinal()] = 82;
        headerFieldCodes[HeaderField.VERSION.ordinal()] = 83;
        headerFieldCodes[HeaderField.PUBLISH_SAMPLE.ordinal()] = 84;
        headerFieldCodes[HeaderField.PUBLISH_SAMPLE_TIMESTAMP.ordinal()] = 85;
        headerFieldCodes[HeaderField.ENTITLEMENT_STATUS_MOTIVE.ordinal()] = 87;
        headerFieldCodes[HeaderField.EXTERNAL_TOKEN.ordinal()] = 88;

        //
        // ***** char codes: bytes that must be escaped, mapped to their replacement
        //

        Arrays.fill(charCodes, (byte) -1);

        // Bytes 0, 8 and 21 are assigned one by one, outside the arithmetic runs below.
        charCodes[0] = 121;

        // Bytes 1 to 7 map to 40 to 46 by adding 39; the byte loop counters stay below 32, so they
        // cannot overflow.
        for (byte i = 1; i < 8; i++) {
            charCodes[i] = (byte) (i + 39);
        }

        charCodes[8] = 120;

        // Bytes 9 to 20 map to 48 to 59; byte 10, for example, becomes 49.
        for (byte i = 9; i < 21; i++) {
            charCodes[i] = (byte) (i + 39);
        }

        charCodes[21] = 61; // "="

        // Bytes 22 to 31 shift by 41 instead, giving 63 to 72.
        for (byte i = 22; i < 32; i++) {
            charCodes[i] = (byte) (i + 41);
        }

        // Besides the control bytes, these printable characters and byte 127 are escaped; every
        // replacement in the whole table is distinct, so no code stands for two bytes.
        charCodes['!'] = 73;
        charCodes['$'] = 74;
        charCodes['~'] = 75;
        charCodes['z'] = 119;
        charCodes[' '] = 76;
        charCodes['\"'] = 77;
        charCodes['#'] = 78;
        charCodes['%'] = 79;
        charCodes['/'] = 95;
        charCodes['\''] = 80;
        charCodes['<'] = 81;
        charCodes['>'] = 82;
        charCodes['['] = 83;
        charCodes['\\'] = 84;
        charCodes[']'] = 85;
        charCodes['^'] = 86;
        charCodes['`'] = 87;
        charCodes['{'] = 88;
        charCodes['|'] = 89;
        charCodes['}'] = 90;
        charCodes[127] = 118;
    }

    private StandardAlphabet() {
    }

    public static StandardAlphabet getInstance() {
        return INSTANCE;
    }

    /**
     * A null field throws NullPointerException; a field without an assigned code returns -1.
     */
    @Override
    public byte getHeaderCode(HeaderField field) {
        return headerFieldCodes[field.ordinal()];
    }

    @Override
    public byte getOperationCode(Operation operation) {
        return commandCodes[operation.ordinal()];
    }

    /**
     * The four framing bytes are constants, independent of the tables above.
     */
    @Override
    public byte getEndOfMediumByte() {
        return (byte) 122;
    }

    @Override
    public byte getDeleteByte() {
        return (byte) 33;
    }

    @Override
    public byte getRecordSeparator() {
        return (byte) 36;
    }

    @Override
    public byte getUnitSeparator() {
        return (byte) 126;
    }

    @Override
    public byte encodeChar(byte b) {
        // Java bytes are signed, so values 128 to 255 arrive negative; they are never escaped, and
        // the check also keeps the index within 0 to 127.
        if (b >= 0) {
            return charCodes[b];
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        return StandardAlphabet.class.getSimpleName();
    }
}
