/*
 * Converts message bodies to and from the ProtoBuf wire format by reflection. encode walks the
 * body class's field table and writes each non-null field under its table number; list elements
 * become repeated entries, and nested objects become embedded messages encoded the same way.
 * decode builds the model with its no-argument constructor and fills it tag by tag, looking each
 * field number up in the same table and skipping numbers the table lacks. Failures are logged and
 * give null.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.lansabex.cpaas.common.controller.MessageType;
import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.pbmeta.ProtoBufFieldInfo;
import com.synono.doc.vcmsg.pbmeta.ProtoBufMetaBase;
import com.synono.doc.vcmsg.pbmeta.ProtoBufMetaDef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's message body codec: a body is the ProtoBuf encoding of its model class, with the
 * field numbers and types that the model's table in ProtoBufMetaDef gives. decode finds the model
 * class from the message code (MessageType's description is the model's simple name).
 */
public final class CodecFactory implements MsgBodyCodec {

    private static final String MODEL_PACKAGE = "com.synono.doc.vcmsg.model.";

    private static final CodecFactory INSTANCE = new CodecFactory();

    private CodecFactory() {
    }

    public static MsgBodyCodec getInstance() {
        return INSTANCE;
    }

    @Override
    public MsgBody decode(int code, byte[] bodyBytes) {
        try {
            String name = MessageType.fromCode(code).getDescription();
            if (name == null || name.isEmpty()) {
                return null;
            }
            Class<?> type = Class.forName(MODEL_PACKAGE + name);
            // A null body is read as empty input, so the result is a fresh model with no field
            // set.
            return readMessage(type, CodedInputStream.newInstance(bodyBytes == null ? new byte[0] : bodyBytes));
        } catch (Exception e) {
            // Any exception ends up here, including a model class that Class.forName cannot find,
            // so callers must handle null.
            Logger.logError("decode(" + code + ") : " + e, "CodecFactory");
            return null;
        }
    }

    @Override
    public byte[] encode(MsgBody msgBody) {
        if (msgBody == null) {
            // A null body encodes to zero bytes, which decode turns back into an empty model; a
            // failed encode gives null instead.
            return new byte[0];
        }
        try {
            return writeMessage(msgBody);
        } catch (Exception e) {
            Logger.logError("encode(" + msgBody.getClass().getSimpleName() + ") : " + e, "CodecFactory");
            return null;
        }
    }

    private static byte[] writeMessage(Object body) throws IOException, IllegalAccessException {
        // A class with no field table writes nothing and encodes to zero bytes.
        ProtoBufMetaBase.ProtoBufMetaFieldInfo[] indexer = ProtoBufMetaDef.getInstance().getFieldIndexer(body.getClass());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        if (indexer != null) {
            for (ProtoBufMetaBase.ProtoBufMetaFieldInfo entry : indexer) {
                if (entry == null || entry.getField() == null) {
                    continue;
                }
                ProtoBufFieldInfo info = entry.getFieldInfo();
                Object value = entry.getField().get(body);
                if (value == null) {
                    continue;
                }
                if (value instanceof List) {
                    // Each list element is written as its own entry under the same field number:
                    // ["a","b"] under number 3 gives two string entries tagged 3, and readMessage
                    // appends them back in that order. Null elements are dropped.
                    for (Object element : (List<?>) value) {
                        if (element != null) {
                            writeValue(out, info.getIndex(), element);
                        }
                    }
                } else {
                    writeValue(out, info.getIndex(), value);
                }
            }
        }
        // CodedOutputStream buffers internally, so without this flush the byte array would lose
        // the tail of the encoding.
        out.flush();
        return bytes.toByteArray();
    }

    private static void writeValue(CodedOutputStream out, int number, Object value) throws IOException, IllegalAccessException {
        if (value instanceof Integer) {
            out.writeInt32(number, (Integer) value);
        } else if (value instanceof Long) {
            out.writeInt64(number, (Long) value);
        } else if (value instanceof Boolean) {
            out.writeBool(number, (Boolean) value);
        } else if (value instanceof Float) {
            out.writeFloat(number, (Float) value);
        } else if (value instanceof String) {
            out.writeString(number, (String) value);
        } else if (value instanceof ByteString) {
            out.writeBytes(number, (ByteString) value);
        } else {
            // Any type not matched above, nested model objects included, is encoded by its own
            // field table and written as a length-delimited embedded message.
            out.writeByteArray(number, writeMessage(value));
        }
    }

    private static MsgBody readMessage(Class<?> type, CodedInputStream in) throws Exception {
        // The class needs an accessible no-argument constructor, and the cast requires it to be a
        // MsgBody; nested message types are built the same way.
        MsgBody body = (MsgBody) type.getDeclaredConstructor().newInstance();
        ProtoBufMetaBase.ProtoBufMetaFieldInfo[] indexer = ProtoBufMetaDef.getInstance().getFieldIndexer(type);
        while (true) {
            int tag = in.readTag();
            if (tag == 0) {
                break;
            }
            // A tag packs the field number with the wire type: tag 26 is field 3 with wire type 2
            // (length-delimited).
            int number = WireFormat.getTagFieldNumber(tag);
            // The table is indexed by field number, so a number at or past its length, or one with
            // no entry, is skipped as unknown.
            ProtoBufMetaBase.ProtoBufMetaFieldInfo entry = (indexer != null && number < indexer.length) ? indexer[number] : null;
            if (entry == null || entry.getField() == null) {
                in.skipField(tag);
                continue;
            }
            ProtoBufFieldInfo info = entry.getFieldInfo();
            Field field = entry.getField();
            if (List.class.equals(info.getType())) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) field.get(body);
                if (list == null) {
                    // The list is created only when the first element arrives, so a repeated field
                    // absent from the input keeps whatever value the constructor gave it.
                    list = new ArrayList<>();
                    field.set(body, list);
                }
                list.add(readValue(in, info.getElementType()));
            } else {
                // A scalar field that appears more than once keeps the last value read.
                field.set(body, readValue(in, info.getType()));
            }
        }
        return body;
    }

    private static Object readValue(CodedInputStream in, Class<?> type) throws Exception {
        if (type == Integer.TYPE || type == Integer.class) {
            return in.readInt32();
        } else if (type == Long.TYPE || type == Long.class) {
            return in.readInt64();
        } else if (type == Boolean.TYPE || type == Boolean.class) {
            return in.readBool();
        } else if (type == Float.TYPE || type == Float.class) {
            return in.readFloat();
        } else if (type == String.class) {
            return in.readStringRequireUtf8();
        } else if (type == ByteString.class) {
            return in.readBytes();
        }
        // Every type other than the scalars above is treated as an embedded message: its bytes are
        // parsed with a separate stream through readMessage.
        return readMessage(type, CodedInputStream.newInstance(in.readByteArray()));
    }
}
