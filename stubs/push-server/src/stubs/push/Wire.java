/*
 * Part of the push server stand-in (not app code): the byte layer of the push client's binary
 * protocol, written from the client's BinaryProtocol, ProtocolMapping, VarIntCodec, MessageWriter
 * and MessageParser.
 *
 * A message is one operation byte, then fields, then the end byte 127. A field is its one-byte
 * code, the value and the record separator 30. Values never hold a special byte (0, 10, 13, 25,
 * 30, 31, 33, 34, 92, 127): each is written as the unit separator 31 followed by its marker.
 * Integers are written big-endian in 7-bit groups (values below 128 as one byte).
 */
package stubs.push;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wire {

    // operation codes
    static final int SUBSCRIBE = 1;
    static final int UNSUBSCRIBE = 2;
    static final int PUBLISH = 3;
    static final int PING = 4;
    static final int RECOVERY_CACHE = 8;
    static final int ENTITLEMENT_CHECK = 9;
    static final int CLIENT_PUBLISH = 16;
    static final int CLIENT_PUBLISH_RESPONSE = 19;
    static final int PUBLISH_ACK = 23;

    // field codes
    static final int SUBJECT = 1;
    static final int DATA = 2;
    static final int SEQ = 3;
    static final int SEQ_ID = 4;
    static final int ENCODING = 5;
    static final int SESSION_ID = 6;
    static final int ERROR = 11;
    static final int CLOSURE = 16;
    static final int GUARANTEED_DELIVERY = 17;
    static final int ENTITLEMENT_TOKEN = 19;
    static final int ENTITLEMENT_STATUS = 20;
    static final int FIELD_NAME = 27;
    static final int FIELD_DATA = 28;
    static final int CONFLATION_TIME = 29;
    static final int MESSAGE_TYPE = 39;
    static final int HISTORICAL_MESSAGES = 40;
    static final int REPLY_SUBJECT = 44;
    static final int ENTITLEMENT_STATUS_MOTIVE = 48;

    static final byte END = 127;
    static final byte RECORD_SEPARATOR = 30;
    static final byte UNIT_SEPARATOR = 31;
    /** Padding byte that the client steps over between frames. */
    static final byte END_OF_MEDIUM = 25;

    private static final byte[] MARKER = new byte[128];
    private static final byte[] UNMARKER = new byte[128];

    static {
        java.util.Arrays.fill(MARKER, (byte) -1);
        java.util.Arrays.fill(UNMARKER, (byte) -1);
        mark(127, 1);
        mark(30, 2);
        mark(31, 3);
        mark(0, 4);
        mark(10, 5);
        mark(13, 6);
        mark(34, 7);
        mark(92, 8);
        mark(33, 9);
        mark(25, 11);
    }

    private static void mark(int b, int marker) {
        MARKER[b] = (byte) marker;
        UNMARKER[marker] = (byte) b;
    }

    private Wire() {
    }

    static byte[] escape(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length + 8);
        for (byte b : raw) {
            if (b >= 0 && MARKER[b] != -1) {
                out.write(UNIT_SEPARATOR);
                out.write(MARKER[b]);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    static byte[] unescape(byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(value.length);
        for (int i = 0; i < value.length; i++) {
            byte b = value[i];
            if (b == UNIT_SEPARATOR) {
                if (++i >= value.length || value[i] < 0 || UNMARKER[value[i]] == -1) {
                    throw new IllegalArgumentException("bad escape");
                }
                out.write(UNMARKER[value[i]]);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** The value's bytes (2, 3 or 4 of them) as n + 1 groups of 7 bits, padded at the right. */
    static byte[] encodeInt(int value) {
        if ((value & ~0x7F) == 0) {
            return escape(new byte[]{(byte) value});
        }
        int n = (value & ~0xFFFFFF) != 0 ? 4 : (value & 0xFF0000) != 0 ? 3 : 2;
        long bits = (value & 0xFFFFFFFFL) & ((1L << (8 * n)) - 1);
        int groups = n + 1;
        bits <<= 7 * groups - 8 * n;
        byte[] raw = new byte[groups];
        for (int g = 0; g < groups; g++) {
            raw[g] = (byte) ((bits >>> (7 * (groups - 1 - g))) & 0x7F);
        }
        return escape(raw);
    }

    static int decodeInt(byte[] value) {
        byte[] g = unescape(value);
        if (g.length == 1) {
            return g[0];
        }
        int n = g.length - 1;
        long bits = 0;
        for (byte b : g) {
            bits = (bits << 7) | (b & 0x7F);
        }
        bits >>>= 7 * g.length - 8 * n;
        return (int) bits;
    }

    static String decodeString(byte[] value) {
        return new String(unescape(value), StandardCharsets.UTF_8);
    }

    /** One message read from a client: its operation and its fields in arrival order. */
    static final class Message {
        final int op;
        final Map<Integer, List<byte[]>> fields = new LinkedHashMap<>();

        Message(int op) {
            this.op = op;
        }

        byte[] raw(int code) {
            List<byte[]> l = fields.get(code);
            return l == null ? null : l.get(0);
        }

        String str(int code) {
            byte[] v = raw(code);
            return v == null ? null : decodeString(v);
        }

        Integer num(int code) {
            byte[] v = raw(code);
            return v == null ? null : decodeInt(v);
        }

        List<String> strs(int code) {
            List<String> out = new ArrayList<>();
            List<byte[]> l = fields.get(code);
            if (l != null) {
                for (byte[] v : l) {
                    out.add(decodeString(v));
                }
            }
            return out;
        }
    }

    /** Splits a request body into its messages; bytes after the last end byte are ignored. */
    static List<Message> parse(byte[] body) {
        List<Message> out = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < body.length; i++) {
            if (body[i] != END) {
                continue;
            }
            if (i > start) {
                Message m = new Message(body[start]);
                int p = start + 1;
                while (p < i) {
                    int code = body[p++];
                    int e = p;
                    while (e < i && body[e] != RECORD_SEPARATOR) {
                        e++;
                    }
                    byte[] v = java.util.Arrays.copyOfRange(body, p, e);
                    m.fields.computeIfAbsent(code, k -> new ArrayList<>()).add(v);
                    p = e + 1;
                }
                out.add(m);
            }
            start = i + 1;
        }
        return out;
    }

    /** Builds server messages into one buffer. */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer op(int op) {
            out.write(op);
            return this;
        }

        Writer str(int code, String value) {
            return field(code, escape(value.getBytes(StandardCharsets.UTF_8)));
        }

        Writer num(int code, int value) {
            return field(code, encodeInt(value));
        }

        private Writer field(int code, byte[] value) {
            out.write(code);
            out.write(value, 0, value.length);
            out.write(RECORD_SEPARATOR);
            return this;
        }

        Writer end() {
            out.write(END);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
