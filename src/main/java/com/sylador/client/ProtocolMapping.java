/*
 * Base class that builds reverse lookups from a subclass's forward mappings. From the operation
 * codes, header codes and char markers it builds byte-indexed arrays to decode each one back, plus
 * a table of each header's value type. The constructor calls the abstract methods, so a subclass's
 * data must be ready before its own constructor runs, for example in static tables. All tables
 * have 128 slots. The decode methods return null or -1 for negative bytes and for codes with no
 * entry.
 */
package com.sylador.client;

import java.util.Arrays;

public abstract class ProtocolMapping {

    /**
     * Each array is indexed by wire code; for example, operationsById[3] is the Operation whose
     * code is 3.
     */
    private final Operation[] operationsById = new Operation[128];
    private final HeaderField[] headerFieldsById = new HeaderField[128];
    private final byte[] fieldCodes = new byte[128];
    private final ValueType[] valueTypesById = new ValueType[128];

    public ProtocolMapping() {
        Operation[] operations = Operation.values();
        for (Operation operation : operations) {
            // A code of -1 here throws ArrayIndexOutOfBoundsException, so every Operation must
            // have a code. If two operations share a code, the later one in enum order wins.
            operationsById[getOperationCode(operation)] = operation;
        }

        for (HeaderField headerField : HeaderField.values()) {
            headerFieldsById[getHeaderCode(headerField)] = headerField;
        }

        // -1 marks markers that no byte maps to; the operation and header arrays default to null
        // instead.
        Arrays.fill(fieldCodes, (byte) -1);

        // reverse lookup: marker code -> original byte, for every byte 0..127
        for (byte i = 0; i >= 0; i++) {
            // The loop ends when i++ wraps 127 to -128, so each byte 0..127 is tried once.
            // Example: encodeChar(25) gives 11 in BinaryProtocol, so fieldCodes[11] = 25.
            byte code = encodeChar(i);
            if (code != -1) {
                fieldCodes[code] = i;
            }
        }

        // These are keyed by the subclass's header code, not by ordinal, and every HeaderField is
        // registered here. Any code left unregistered would read null.
        registerValueType(HeaderField.SUBJECT, ValueType.STRING);
        registerValueType(HeaderField.DATA, ValueType.STRING);
        registerValueType(HeaderField.SEQ, ValueType.INT);
        registerValueType(HeaderField.SEQ_ID, ValueType.INT);
        registerValueType(HeaderField.ENCODING, ValueType.INT);
        registerValueType(HeaderField.SESSION_ID, ValueType.INT);
        registerValueType(HeaderField.DOMAIN, ValueType.BYTES);
        registerValueType(HeaderField.CALLBACK, ValueType.BYTES);
        registerValueType(HeaderField.IFRAME_FUNCTION, ValueType.BYTES);
        registerValueType(HeaderField.ERROR, ValueType.INT);
        registerValueType(HeaderField.PUBLISH_PASSWORD, ValueType.BYTES);
        // TIMESTAMP is the only field typed UNESCAPED_BYTES.
        registerValueType(HeaderField.TIMESTAMP, ValueType.UNESCAPED_BYTES);
        registerValueType(HeaderField.DOUBLE_PING, ValueType.INT);
        registerValueType(HeaderField.SUBJECT_CACHE_END, ValueType.STRING);
        registerValueType(HeaderField.ENTITLEMENT_TOKEN, ValueType.STRING);
        registerValueType(HeaderField.ENTITLEMENT_STATUS, ValueType.STRING);
        registerValueType(HeaderField.WORKGROUP, ValueType.INT);

        //ack
        registerValueType(HeaderField.ACK_SUBSCRIBE, ValueType.INT);
        registerValueType(HeaderField.ACK_UNSUBSCRIBE, ValueType.INT);
        registerValueType(HeaderField.ACK_PUBLISH, ValueType.INT);

        registerValueType(HeaderField.AGENT_NAME, ValueType.STRING);
        registerValueType(HeaderField.FIELD_NAME, ValueType.STRING);
        registerValueType(HeaderField.FIELD_DATA, ValueType.STRING);

        registerValueType(HeaderField.CONFLATION_TIME, ValueType.INT);
        registerValueType(HeaderField.AGENT_TYPE, ValueType.STRING);
        registerValueType(HeaderField.PUSH_NOTIFICATION, ValueType.STRING);
        registerValueType(HeaderField.MESSAGE_TYPE, ValueType.STRING);
        registerValueType(HeaderField.USER_AGENT, ValueType.STRING);
        registerValueType(HeaderField.SESSION_TYPE, ValueType.INT);
        registerValueType(HeaderField.SERVER_CLIENT_PING_TIME, ValueType.INT);

        registerValueType(HeaderField.CLOSURE, ValueType.STRING);
        registerValueType(HeaderField.GUARANTEED_DELIVERY, ValueType.INT);
        registerValueType(HeaderField.HISTORICAL_MESSAGES, ValueType.INT);
        registerValueType(HeaderField.REPLY_SUBJECT, ValueType.STRING);

        registerValueType(HeaderField.VERSION, ValueType.INT);
        registerValueType(HeaderField.PUBLISH_SAMPLE, ValueType.INT);
        registerValueType(HeaderField.PUBLISH_SAMPLE_TIMESTAMP, ValueType.INT);

        registerValueType(HeaderField.ENTITLEMENT_STATUS_MOTIVE, ValueType.STRING);
        registerValueType(HeaderField.EXTERNAL_TOKEN, ValueType.STRING);
    }

    private void registerValueType(HeaderField headerField, ValueType valueType) {
        valueTypesById[getHeaderCode(headerField)] = valueType;
    }

    public abstract byte getHeaderCode(HeaderField headerField);

    public abstract byte getOperationCode(Operation operation);

    public abstract byte getEndOfMediumByte();

    public abstract byte getDeleteByte();

    public abstract byte getRecordSeparator();

    public abstract byte getUnitSeparator();

    public abstract byte encodeChar(byte ch);

    public ValueType getValueType(HeaderField headerField) {
        // Goes through the header code: SEQ has code 3 in BinaryProtocol, and valueTypesById[3] is
        // INT.
        return decodeValueType(getHeaderCode(headerField));
    }

    public byte decodeChar(byte id) {
        // Inverse of encodeChar: in BinaryProtocol decodeChar(11) returns 25, and a marker that no
        // byte uses returns -1.
        return id >= 0 ? fieldCodes[id] : -1;
    }

    public Operation decodeOperation(byte code) {
        // A negative byte short-circuits to null, and an in-range code with no operation also
        // reads null.
        return code >= 0 ? operationsById[code] : null;
    }

    public HeaderField decodeHeaderField(byte code) {
        return code >= 0 ? headerFieldsById[code] : null;
    }

    public ValueType decodeValueType(byte code) {
        return code >= 0 ? valueTypesById[code] : null;
    }
}
