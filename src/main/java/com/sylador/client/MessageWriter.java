/*
 * Serializes client messages (ping, unsubscribe, publish, subscribe and publish acknowledgement)
 * by appending them to a caller-supplied GrowableBuffer, after whatever it already holds. Each
 * message is one operation byte, then fields written by writeField as header code, value and
 * record separator, and finally the delete byte as terminator. All codes and framing bytes come
 * from the shared BinaryProtocol mapping. Text values pass through VarIntCodec.escape and integers
 * through encodeVarInt, which replace any byte the mapping marks for escaping. The only mutable
 * state is transportType, echoed in the ENCODING field of each message.
 */
package com.sylador.client;

public class MessageWriter {


    private final static MessageWriter INSTANCE = new MessageWriter();
    private static final ProtocolMapping alphabet = BinaryProtocol.getInstance();
    private static final VarIntCodec varIntCodec = VarIntCodec.getInstance();
    /**
     * useWebSocketEncoding changes the ENCODING field of every later message of this writer.
     */
    private StreamType transportType = StreamType.SOCKET_STREAM;


    /**
     * Package-private rather than private, so classes in this package can create writers with
     * their own transportType, apart from the shared INSTANCE.
     */
    MessageWriter() {

    }

    /**
     * Appends one field as code byte, value bytes exactly as passed, then record separator;
     * nothing is escaped here, so callers must escape or encode the value first.
     */
    private void writeField(GrowableBuffer growableBuffer, byte fieldCode, byte[] value) {
        growableBuffer.put(fieldCode);
        growableBuffer.put(value);
        growableBuffer.put(alphabet.getRecordSeparator());
    }

    public static MessageWriter getInstance() {
        return INSTANCE;
    }

    public void writePing(final GrowableBuffer growableBuffer, final int sessionId) {

        final ProtocolMapping protocolMapping = alphabet;

        growableBuffer.put(protocolMapping.getOperationCode(Operation.PING));

        // A negative sessionId leaves the session field out; zero and above are sent. The other
        // writers except writePublishAck follow the same rule.
        if (sessionId >= 0) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SESSION_ID), varIntCodec.encodeVarInt(sessionId));
        }

        // ENCODING carries the raw bytes of the current transportType and is the last field before
        // the terminating delete byte.
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.ENCODING), transportType.getBytes());

        growableBuffer.put(protocolMapping.getDeleteByte());
    }

    public void writeUnsubscribe(final GrowableBuffer growableBuffer, final int sessionId, final SubjectSequence subjectSequence) {

        final ProtocolMapping protocolMapping = alphabet;

        growableBuffer.put(protocolMapping.getOperationCode(Operation.UNSUBSCRIBE));
        // The subject is required: a null subject throws with the operation byte already appended
        // to the buffer.
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SUBJECT), varIntCodec.escape(subjectSequence.getSubject().getBytes()));

        // The conflation time is added only for conflating sequences.
        if (subjectSequence.isConflating()) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.CONFLATION_TIME), varIntCodec.encodeVarInt(subjectSequence.getConflation()));
        }

        if (sessionId >= 0) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SESSION_ID), varIntCodec.encodeVarInt(sessionId));
        }

        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.ENCODING), transportType.getBytes());

        growableBuffer.put(protocolMapping.getDeleteByte());
    }

    public void writePublish(GrowableBuffer growableBuffer, SylaDorMessage sylaDorMessage, int sessionId, boolean publishSample) {

        final ProtocolMapping protocolMapping = alphabet;
        growableBuffer.put(protocolMapping.getOperationCode(Operation.CLIENT_PUBLISH));

        // Subject and content are both mandatory here; a null for either throws.
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SUBJECT), varIntCodec.escape(sylaDorMessage.getSubject().getBytes()));
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.DATA), varIntCodec.escape(sylaDorMessage.getContent().getBytes()));

        // A reply subject is sent whenever it is non-null, even if empty, unlike the closure
        // below, which also needs a length above zero.
        if (sylaDorMessage.getReplyToSubject() != null) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.REPLY_SUBJECT), varIntCodec.escape(sylaDorMessage.getReplyToSubject().getBytes()));
        }

        if (sylaDorMessage.getClosure() != null && sylaDorMessage.getClosure()
                .length() > 0) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.CLOSURE), varIntCodec.escape(sylaDorMessage.getClosure().getBytes()));
        }

        if (sylaDorMessage.getFields() != null && sylaDorMessage.getFields().size() > 0) {
            // Each field goes out as a FIELD_NAME then FIELD_DATA pair in list order; a pair with
            // a null or empty name or value is skipped whole, so names and values never get out of
            // step.
            for (SylaDorField field : sylaDorMessage.getFields()) {
                if (field.getName() != null && field.getName().length() > 0 &&
                        field.getValue() != null && field.getValue().length() > 0) {
                    writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.FIELD_NAME), varIntCodec.escape(field.getName().getBytes()));
                    writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.FIELD_DATA), varIntCodec.escape(field.getValue().getBytes()));
                }
            }
        }

        if (publishSample) {
            // Only the low 24 bits of the wall clock are kept, so the value lies in 0 to 16777215
            // and wraps about every 4.7 hours; for example 0x18F2A3B4C5D ms keeps 0x3B4C5D.
            int timestamp = (int) (System.currentTimeMillis() & 0xFFFFFF);
            writeField(growableBuffer, alphabet.getHeaderCode(HeaderField.TIMESTAMP), varIntCodec.encodeVarInt(timestamp));
        }

        if (sessionId >= 0) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SESSION_ID), VarIntCodec.getInstance().encodeVarInt(sessionId));
        }

        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.ENCODING), transportType.getBytes());

        growableBuffer.put(protocolMapping.getDeleteByte());
    }

    /**
     * Field order is: the optional entitlement token, session type and user agent, then the
     * subject and session id, then at most one status field, then the optional push, sample and
     * external token fields, and last the always-present ENCODING and VERSION.
     */
    public void writeSubscribe(final GrowableBuffer growableBuffer,
                               final SubjectSequence subjectSequence,
                               final int sessionId,
                               final String entitlementToken,
                               final byte[] sessionType,
                               final byte[] userAgent,
                               final boolean withPushNotification,
                               final int version,
                               final boolean publishSample,
                               final String externalToken
    ) {

        final ProtocolMapping protocolMapping = alphabet;

        growableBuffer.put(protocolMapping.getOperationCode(Operation.SUBSCRIBE));

        if (entitlementToken != null) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.ENTITLEMENT_TOKEN), varIntCodec.escape(entitlementToken.getBytes()));
        }

        if (sessionType != null) {
            // sessionType and userAgent are written exactly as given, with no escaping here,
            // unlike the string tokens around them.
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SESSION_TYPE), sessionType);
        }

        if (userAgent != null) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.USER_AGENT), userAgent);
        }


        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SUBJECT), varIntCodec.escape(subjectSequence.getSubject().getBytes()));

        if (sessionId >= 0) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SESSION_ID), varIntCodec.encodeVarInt(sessionId));
        }

        // determineStatus selects at most one of the conflation, history or recovery fields; a
        // status with no case here adds nothing.
        switch (subjectSequence.determineStatus()) {
            case CONFLATION: {
                writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.CONFLATION_TIME), varIntCodec.encodeVarInt(subjectSequence.getConflation()));
                break;
            }
            case HISTORY: {
                writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.HISTORICAL_MESSAGES), varIntCodec.encodeVarInt(subjectSequence.getHistory()));
                break;
            }
            case RECOVERY: {
                writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SEQ_ID), varIntCodec.encodeVarInt(subjectSequence.getEpoch()));
                // Recovery sends the stored epoch as SEQ_ID and one past the stored sequence as
                // SEQ, so a stored seq of 41 is sent as 42.
                writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SEQ), varIntCodec.encodeVarInt(subjectSequence.getSeq() + 1));
                break;
            }
        }

        if (withPushNotification) {
            // The push notification field is a flag whose value is the single escaped letter p.
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.PUSH_NOTIFICATION), varIntCodec.escape("p".getBytes()));
        }

        if (publishSample) {
            // The sample flag's value is the varint of 1, a single byte unless the mapping escapes
            // it.
            writeField(growableBuffer, alphabet.getHeaderCode(HeaderField.PUBLISH_SAMPLE), varIntCodec.encodeVarInt(1));
        }

        if (externalToken != null) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.EXTERNAL_TOKEN), varIntCodec.escape(externalToken.getBytes()));
        }

        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.ENCODING), transportType.getBytes());
        // VERSION follows ENCODING, so in this message ENCODING is not the last field.
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.VERSION), varIntCodec.encodeVarInt(version));

        growableBuffer.put(protocolMapping.getDeleteByte());
    }

    /**
     * Unlike the other writers, subject, seq, seqId and sessionId are always written, a negative
     * sessionId included; only the timestamp is optional and is left out when null.
     */
    public void writePublishAck(final GrowableBuffer growableBuffer, String subject,
                                int seq, int seqId, int sessionId, Integer timestamp) {

        final ProtocolMapping protocolMapping = alphabet;

        growableBuffer.put(protocolMapping.getOperationCode(Operation.PUBLISH_ACK));
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SUBJECT), varIntCodec.escape(subject.getBytes()));
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SEQ), varIntCodec.encodeVarInt(seq));
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SEQ_ID), varIntCodec.encodeVarInt(seqId));
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.SESSION_ID), varIntCodec.encodeVarInt(sessionId));
        if (timestamp != null) {
            writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.PUBLISH_SAMPLE_TIMESTAMP), varIntCodec.encodeVarInt(timestamp));
        }
        writeField(growableBuffer, protocolMapping.getHeaderCode(HeaderField.ENCODING), transportType.getBytes());
        growableBuffer.put(protocolMapping.getDeleteByte());
    }

    /**
     * No method switches back to SOCKET_STREAM, and because INSTANCE is shared, the change reaches
     * every caller of getInstance.
     */
    public void useWebSocketEncoding() {
        this.transportType = StreamType.WEB_SOCKET;
    }

}
