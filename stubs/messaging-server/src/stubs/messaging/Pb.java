/*
 * Reads and writes the protocol buffers wire format by hand: Msg.parse turns bytes into per-field
 * value lists that the getters read, and Out appends tagged fields to a buffer in call order.
 */
package stubs.messaging;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Protocol buffers wire format (proto2, varint and length-delimited fields only), enough to read
 * and write the messaging protocol without the protobuf library.
 */
final class Pb {

    /** A decoded message: for each field number, its values in order (Long or byte[]). */
    static final class Msg {
        final Map<Integer, List<Object>> fields = new LinkedHashMap<>();

        /**
         * Unlike the protobuf library, which throws InvalidProtocolBufferException, this accepts a
         * zero tag and fails on truncated input with an index-out-of-bounds exception.
         */
        static Msg parse(byte[] data) {
            Msg msg = new Msg();
            int[] pos = {0};
            while (pos[0] < data.length) {
                long tag = readVarint(data, pos);
                int number = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                Object value;
                switch (wireType) {
                    case 0:
                        value = readVarint(data, pos);
                        break;
                    case 2: {
                        int length = (int) readVarint(data, pos);
                        byte[] bytes = new byte[length];
                        System.arraycopy(data, pos[0], bytes, 0, length);
                        pos[0] += length;
                        value = bytes;
                        break;
                    }
                    // Fixed64 and fixed32 values are skipped and never stored, and the group wire
                    // types 3 and 4, which the library reads, reach the throw below.
                    case 1:
                        pos[0] += 8;
                        continue;
                    case 5:
                        pos[0] += 4;
                        continue;
                    default:
                        throw new IllegalArgumentException("wire type " + wireType);
                }
                msg.fields.computeIfAbsent(number, k -> new ArrayList<>()).add(value);
            }
            return msg;
        }

        boolean has(int number) {
            return fields.containsKey(number);
        }

        long getLong(int number) {
            List<Object> values = fields.get(number);
            return values == null ? 0L : (Long) values.get(values.size() - 1);
        }

        boolean getBool(int number) {
            return getLong(number) != 0;
        }

        String getString(int number) {
            List<Object> values = fields.get(number);
            return values == null ? "" : new String((byte[]) values.get(values.size() - 1), StandardCharsets.UTF_8);
        }

        byte[] getBytes(int number) {
            List<Object> values = fields.get(number);
            return values == null ? new byte[0] : (byte[]) values.get(values.size() - 1);
        }

        Msg getMsg(int number) {
            List<Object> values = fields.get(number);
            // Only the last occurrence is parsed, whereas the protobuf library merges every
            // occurrence of an embedded message field.
            return values == null ? new Msg() : parse((byte[]) values.get(values.size() - 1));
        }

        List<Msg> getMsgs(int number) {
            List<Msg> out = new ArrayList<>();
            for (Object value : fields.getOrDefault(number, Collections.emptyList())) {
                out.add(parse((byte[]) value));
            }
            return out;
        }

        /** A repeated integer field, written packed or one value per tag. */
        List<Long> getLongs(int number) {
            List<Long> out = new ArrayList<>();
            for (Object value : fields.getOrDefault(number, Collections.emptyList())) {
                if (value instanceof Long) {
                    out.add((Long) value);
                } else {
                    byte[] packed = (byte[]) value;
                    int[] pos = {0};
                    while (pos[0] < packed.length) {
                        out.add(readVarint(packed, pos));
                    }
                }
            }
            return out;
        }
    }

    /** Writes fields in the order they are added. */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out put(int number, long value) {
            writeVarint(((long) number << 3));
            writeVarint(value);
            return this;
        }

        Out put(int number, boolean value) {
            return put(number, value ? 1L : 0L);
        }

        Out put(int number, String value) {
            return put(number, value.getBytes(StandardCharsets.UTF_8));
        }

        Out put(int number, byte[] value) {
            writeVarint(((long) number << 3) | 2);
            writeVarint(value.length);
            bytes.write(value, 0, value.length);
            return this;
        }

        Out put(int number, Out message) {
            return put(number, message.toByteArray());
        }

        Out putAll(int number, Iterable<Long> values) {
            for (long value : values) {
                put(number, value);
            }
            return this;
        }

        byte[] toByteArray() {
            return bytes.toByteArray();
        }

        private void writeVarint(long value) {
            while ((value & ~0x7FL) != 0) {
                bytes.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            bytes.write((int) value);
        }
    }

    static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("malformed varint");
    }

    private Pb() {
    }
}
