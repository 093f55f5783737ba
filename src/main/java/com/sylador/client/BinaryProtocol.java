/*
 * Provides the binary wire mapping that ProtocolMapping builds on. Each Operation and HeaderField
 * gets a one-byte code, and encodeChar gives selected byte values a small marker. The three tables
 * are filled in the static block before the single shared instance is built. This order matters
 * because the ProtocolMapping constructor calls getOperationCode, getHeaderCode and encodeChar to
 * build its reverse lookups. The separator, delete and end-of-medium bytes returned below are
 * among the bytes that carry markers in CHAR_CODES.
 */
package com.sylador.client;

import java.util.Arrays;

public class BinaryProtocol extends ProtocolMapping {

    /**
     * Indexed by Operation ordinal and holding the wire code. Codes are not contiguous: 10, 13, 21
     * and 22 are unused, and RECOVERY_IMAGE gets 18 although its ordinal is 8.
     */
    private static final byte[] OPERATION_CODES = new byte[128];
    /**
     * Indexed by HeaderField ordinal. Codes do not follow enum order; for example CLOSURE (ordinal
     * 30) gets 16, and AGENT_TYPE gets 38 while the next constant, PUSH_NOTIFICATION, gets 32.
     */
    private static final byte[] HEADER_FIELD_CODES = new byte[128];
    /**
     * Indexed by raw byte value 0..127, holding the marker for selected bytes. Markers 1 to 9 and
     * 11 are used; 10 is not.
     */
    private static final byte[] CHAR_CODES = new byte[128];

    static {
        // Every slot starts at -1, so an ordinal without an assignment reads -1 rather than 0.
        Arrays.fill(OPERATION_CODES, (byte) -1);
        OPERATION_CODES[Operation.SUBSCRIBE.ordinal()] = 1;
        OPERATION_CODES[Operation.UNSUBSCRIBE.ordinal()] = 2;
        OPERATION_CODES[Operation.PUBLISH.ordinal()] = 3;
        OPERATION_CODES[Operation.PING.ordinal()] = 4;
        OPERATION_CODES[Operation.IFRAME.ordinal()] = 5;
        OPERATION_CODES[Operation.DISCONNECT.ordinal()] = 6;
        OPERATION_CODES[Operation.AGENT_CONNECT.ordinal()] = 7;
        OPERATION_CODES[Operation.RECOVERY_CACHE.ordinal()] = 8;
        OPERATION_CODES[Operation.ENTITLEMENT_CHECK.ordinal()] = 9;
        OPERATION_CODES[Operation.RESET_SUBJECT.ordinal()] = 11;
        OPERATION_CODES[Operation.PROXY.ordinal()] = 12;
        OPERATION_CODES[Operation.ACK.ordinal()] = 14;

        OPERATION_CODES[Operation.STALE.ordinal()] = 15;
        OPERATION_CODES[Operation.CLIENT_PUBLISH.ordinal()] = 16;
        OPERATION_CODES[Operation.ADD_DATA_REF.ordinal()] = 17;
        OPERATION_CODES[Operation.RECOVERY_IMAGE.ordinal()] = 18;

        OPERATION_CODES[Operation.CLIENT_PUBLISH_RESPONSE.ordinal()] = 19;
        OPERATION_CODES[Operation.SYNC_SUBSCRIPTION.ordinal()] = 20;
        OPERATION_CODES[Operation.PUBLISH_ACK.ordinal()] = 23;

        Arrays.fill(HEADER_FIELD_CODES, (byte) -1);
        HEADER_FIELD_CODES[HeaderField.SUBJECT.ordinal()] = 1;
        HEADER_FIELD_CODES[HeaderField.DATA.ordinal()] = 2;
        HEADER_FIELD_CODES[HeaderField.SEQ.ordinal()] = 3;
        HEADER_FIELD_CODES[HeaderField.SEQ_ID.ordinal()] = 4;
        HEADER_FIELD_CODES[HeaderField.ENCODING.ordinal()] = 5;
        HEADER_FIELD_CODES[HeaderField.SESSION_ID.ordinal()] = 6;
        HEADER_FIELD_CODES[HeaderField.DOMAIN.ordinal()] = 7;
        HEADER_FIELD_CODES[HeaderField.CALLBACK.ordinal()] = 8;
        HEADER_FIELD_CODES[HeaderField.IFRAME_FUNCTION.ordinal()] = 9;
        HEADER_FIELD_CODES[HeaderField.ERROR.ordinal()] = 11;
        HEADER_FIELD_CODES[HeaderField.PUBLISH_PASSWORD.ordinal()] = 12;
        HEADER_FIELD_CODES[HeaderField.TIMESTAMP.ordinal()] = 14;
        HEADER_FIELD_CODES[HeaderField.DOUBLE_PING.ordinal()] = 15;
        HEADER_FIELD_CODES[HeaderField.CLOSURE.ordinal()] = 16;
        HEADER_FIELD_CODES[HeaderField.GUARANTEED_DELIVERY.ordinal()] = 17;
        HEADER_FIELD_CODES[HeaderField.SUBJECT_CACHE_END.ordinal()] = 18;
        HEADER_FIELD_CODES[HeaderField.ENTITLEMENT_TOKEN.ordinal()] = 19;
        HEADER_FIELD_CODES[HeaderField.ENTITLEMENT_STATUS.ordinal()] = 20;
        HEADER_FIELD_CODES[HeaderField.WORKGROUP.ordinal()] = 21;

        //ack
        HEADER_FIELD_CODES[HeaderField.ACK_SUBSCRIBE.ordinal()] = 22;
        HEADER_FIELD_CODES[HeaderField.ACK_UNSUBSCRIBE.ordinal()] = 23;
        HEADER_FIELD_CODES[HeaderField.ACK_PUBLISH.ordinal()] = 24;

        HEADER_FIELD_CODES[HeaderField.AGENT_NAME.ordinal()] = 26;
        HEADER_FIELD_CODES[HeaderField.FIELD_NAME.ordinal()] = 27;
        HEADER_FIELD_CODES[HeaderField.FIELD_DATA.ordinal()] = 28;

        HEADER_FIELD_CODES[HeaderField.CONFLATION_TIME.ordinal()] = 29;
        HEADER_FIELD_CODES[HeaderField.AGENT_TYPE.ordinal()] = 38;
        HEADER_FIELD_CODES[HeaderField.PUSH_NOTIFICATION.ordinal()] = 32;
        HEADER_FIELD_CODES[HeaderField.MESSAGE_TYPE.ordinal()] = 39;
        HEADER_FIELD_CODES[HeaderField.HISTORICAL_MESSAGES.ordinal()] = 40;
        HEADER_FIELD_CODES[HeaderField.USER_AGENT.ordinal()] = 35;
        HEADER_FIELD_CODES[HeaderField.SESSION_TYPE.ordinal()] = 36;
        HEADER_FIELD_CODES[HeaderField.SERVER_CLIENT_PING_TIME.ordinal()] = 37;

        HEADER_FIELD_CODES[HeaderField.REPLY_SUBJECT.ordinal()] = 44;

        HEADER_FIELD_CODES[HeaderField.VERSION.ordinal()] = 45;
        HEADER_FIELD_CODES[HeaderField.PUBLISH_SAMPLE.ordinal()] = 46;
        HEADER_FIELD_CODES[HeaderField.PUBLISH_SAMPLE_TIMESTAMP.ordinal()] = 47;

        HEADER_FIELD_CODES[HeaderField.ENTITLEMENT_STATUS_MOTIVE.ordinal()] = 48;
        HEADER_FIELD_CODES[HeaderField.EXTERNAL_TOKEN.ordinal()] = 49;

        Arrays.fill(CHAR_CODES, (byte) -1);

        // 'delete' byte marked by the marker 1
        CHAR_CODES[127] = 1;

        CHAR_CODES[30] = 2;
        CHAR_CODES[31] = 3;
        CHAR_CODES[0] = 4;
        CHAR_CODES[10] = 5;
        CHAR_CODES[13] = 6;
        CHAR_CODES[34] = 7;
        CHAR_CODES[92] = 8;
        // The index comes from StandardAlphabet, so which byte carries marker 9 depends on that
        // class; the value must lie in 0..127 to fit the table.
        CHAR_CODES[StandardAlphabet.getInstance().getDeleteByte()] = 9;
        // 'end of medium' byte marked by the marker 11
        CHAR_CODES[25] = 11;
    }

    /**
     * Static initializers run in text order, so the tables above are filled before this
     * constructor runs ProtocolMapping's lookups. Moving this line earlier would let those lookups
     * read unfilled tables.
     */
    private static final BinaryProtocol INSTANCE = new BinaryProtocol();

    private BinaryProtocol() {
    }

    public static BinaryProtocol getInstance() {
        return INSTANCE;
    }

    @Override
    public byte getHeaderCode(HeaderField headerField) {
        return HEADER_FIELD_CODES[headerField.ordinal()];
    }

    @Override
    public byte getOperationCode(Operation operation) {
        return OPERATION_CODES[operation.ordinal()];
    }

    @Override
    public byte getEndOfMediumByte() {
        // The same byte that CHAR_CODES tags with marker 11.
        return 25;
    }

    @Override
    public byte getDeleteByte() {
        // The same byte that CHAR_CODES tags with marker 1.
        return 127;
    }

    @Override
    public byte getRecordSeparator() {
        // The same byte that CHAR_CODES[30] tags with marker 2.
        return 30;
    }

    @Override
    public byte getUnitSeparator() {
        // The same byte that CHAR_CODES[31] tags with marker 3.
        return 31;
    }

    @Override
    public byte encodeChar(byte id) {
        // A negative byte (128..255 unsigned) returns -1 without indexing the table, which only
        // covers 0..127. Example: encodeChar(25) returns 11, and encodeChar((byte) -5) returns -1.
        return id >= 0 ? CHAR_CODES[id] : -1;
    }

    @Override
    public String toString() {
        return BinaryProtocol.class.getSimpleName();
    }
}
