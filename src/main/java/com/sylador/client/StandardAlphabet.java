package com.sylador.client;

import java.util.Arrays;

/**
 * Byte codes for operations, header fields and escapes. Each table has 128 slots indexed by enum
 * ordinal or by byte value, and -1 marks an unmapped slot.
 */
public class StandardAlphabet extends ProtocolMapping {

    private static final byte[] commandCodes = new byte[128];
    private static final byte[] fieldCodes2 = new byte[128];
    private static final byte[] charCodes = new byte[128];

    /**
     * This is built before the static block below runs, so the constructor must not read the
     * tables.
     */
    private static final StandardAlphabet INSTANCE = new StandardAlphabet();

    static {

        // command codes
        Arrays.fill(commandCodes, (byte) -1);

        // Every Operation ordinal used here must be below 128, or class initialisation fails with
        // ArrayIndexOutOfBoundsException. Operations not listed map to -1.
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
        Arrays.fill(fieldCodes2, (byte) -1);
        // The same rule as the command table applies: ordinals must be below 128, and unlisted
        // fields give -1.
        fieldCodes2[HeaderField.SUBJECT.ordinal()] = 38;
        fieldCodes2[HeaderField.DATA.ordinal()] = 40;
        fieldCodes2[HeaderField.SEQ.ordinal()] = 41;
        fieldCodes2[HeaderField.SEQ_ID.ordinal()] = 42;
        fieldCodes2[HeaderField.ENCODING.ordinal()] = 43;
        fieldCodes2[HeaderField.SESSION_ID.ordinal()] = 44;
        fieldCodes2[HeaderField.DOMAIN.ordinal()] = 45;
        fieldCodes2[HeaderField.CALLBACK.ordinal()] = 46;
        fieldCodes2[HeaderField.IFRAME_FUNCTION.ordinal()] = 63;

        fieldCodes2[HeaderField.ERROR.ordinal()] = 48;
        fieldCodes2[HeaderField.PUBLISH_PASSWORD.ordinal()] = 49;
        fieldCodes2[HeaderField.TIMESTAMP.ordinal()] = 50;
        fieldCodes2[HeaderField.DOUBLE_PING.ordinal()] = 51;

        fieldCodes2[HeaderField.CLOSURE.ordinal()] = 52;
        fieldCodes2[HeaderField.GUARANTEED_DELIVERY.ordinal()] = 53;
        fieldCodes2[HeaderField.SUBJECT_CACHE_END.ordinal()] = 54;
        fieldCodes2[HeaderField.ENTITLEMENT_TOKEN.ordinal()] = 55;
        fieldCodes2[HeaderField.ENTITLEMENT_STATUS.ordinal()] = 56;
        fieldCodes2[HeaderField.WORKGROUP.ordinal()] = 57;

        // ack
        fieldCodes2[HeaderField.ACK_SUBSCRIBE.ordinal()] = 64;
        fieldCodes2[HeaderField.ACK_UNSUBSCRIBE.ordinal()] = 65;
        fieldCodes2[HeaderField.ACK_PUBLISH.ordinal()] = 66;

        // agent connect
        fieldCodes2[HeaderField.AGENT_NAME.ordinal()] = 67;
        // add data ref
        fieldCodes2[HeaderField.FIELD_NAME.ordinal()] = 68;
        fieldCodes2[HeaderField.FIELD_DATA.ordinal()] = 69;
        // conflation
        fieldCodes2[HeaderField.CONFLATION_TIME.ordinal()] = 71;
        fieldCodes2[HeaderField.AGENT_TYPE.ordinal()] = 72;
        fieldCodes2[HeaderField.PUSH_NOTIFICATION.ordinal()] = 73;
        fieldCodes2[HeaderField.MESSAGE_TYPE.ordinal()] = 74;
        fieldCodes2[HeaderField.USER_AGENT.ordinal()] = 75;
        fieldCodes2[HeaderField.SESSION_TYPE.ordinal()] = 76;
        fieldCodes2[HeaderField.SERVER_CLIENT_PING_TIME.ordinal()] = 77;
        fieldCodes2[HeaderField.HISTORICAL_MESSAGES.ordinal()] = 78;

        fieldCodes2[HeaderField.REPLY_SUBJECT.ordinal()] = 82;
        fieldCodes2[HeaderField.VERSION.ordinal()] = 83;
        fieldCodes2[HeaderField.PUBLISH_SAMPLE.ordinal()] = 84;
        fieldCodes2[HeaderField.PUBLISH_SAMPLE_TIMESTAMP.ordinal()] = 85;
        fieldCodes2[HeaderField.ENTITLEMENT_STATUS_MOTIVE.ordinal()] = 87;
        fieldCodes2[HeaderField.EXTERNAL_TOKEN.ordinal()] = 88;

        //
        // ***** char codes: bytes that must be escaped, mapped to their replacement
        //

        Arrays.fill(charCodes, (byte) -1);

        // All replacement codes are distinct (40-46, 48-59, 61, 63-90, 95, 118-121), so each
        // escaped byte maps back to exactly one original.
        charCodes[0] = 121;

        // Bytes 1..7 become 40..46; for example, 5 escapes to 44.
        for (byte i = 1; i < 8; i++) {
            charCodes[i] = (byte) (i + 39);
        }

        charCodes[8] = 120;

        for (byte i = 9; i < 21; i++) {
            charCodes[i] = (byte) (i + 39);
        }

        charCodes[21] = 61; // "="

        // The offset here is 41, so 22 escapes to 63 and 31 to 72.
        for (byte i = 22; i < 32; i++) {
            charCodes[i] = (byte) (i + 41);
        }

        // The delete byte (33), record separator (36), unit separator (126) and end-of-medium byte
        // (122) are all escaped, so none of them appears raw inside an escaped value.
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

    @Override
    public byte getHeaderCode(HeaderField field) {
        return fieldCodes2[field.ordinal()];
    }

    @Override
    public byte getOperationCode(Operation operation) {
        return commandCodes[operation.ordinal()];
    }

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
        // Bytes 128..255 arrive negative and are never escaped; indexing the table with them would
        // throw.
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
