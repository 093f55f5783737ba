/*
 * Serializes a UUID for Jackson. The generator's s() check selects 16 raw bytes, unless the
 * generator is a SerializationState. Otherwise the value becomes the 36-character canonical text,
 * built by hand in a char array and handed to gen.O0. The static helpers write 16-bit groups as
 * four lowercase hex digits and ints as four big-endian bytes.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.util.UUID;

public class UuidSerializer extends StringValueSerializer<UUID>
{
    public final static char[] HEX_DIGITS
            = "0123456789abcdef".toCharArray();

    public UuidSerializer() { super(UUID.class); }

    @Override
    public void serialize(UUID value, JsonGenerator gen, SerializerProvider provider)
    {
        // Generators that can write binary natively get the raw 16 bytes
        if (gen.s() && !(gen instanceof SerializationState)) {
            gen.writeBinary(toBytes(value));
            return;
        }
        // The layout is 8-4-4-4-12 hex digits, with dashes at indexes 8, 13, 18 and 23. The top 32
        // bits of the most significant half fill indexes 0 to 7.
        char[] ch = new char[36];
        long l1 = value.getMostSignificantBits();
        long l2 = value.getLeastSignificantBits();
        writeHexIntPair((int) (l1 >> 32), ch, 0);
        ch[8] = '-';
        // The cast keeps the low 32 bits. Their upper 16 go to indexes 9 to 12, and their lower 16
        // go to 14 to 17, because writeHexQuad prints only the low 16 bits.
        int i = (int) l1;
        writeHexQuad(i >>> 16, ch, 9);
        ch[13] = '-';
        writeHexQuad(i, ch, 14);
        ch[18] = '-';
        // The top 16 bits of the least significant half fill 19 to 22. The >>> 32 shift then
        // exposes the next 16 bits for 24 to 27, and the last 32 bits fill 28 to 35.
        i = (int) (l2 >>> 48);
        writeHexQuad(i, ch, 19);
        ch[23] = '-';
        i = (int) (l2 >>> 32);
        writeHexQuad(i, ch, 24);
        writeHexIntPair((int) l2, ch, 28);

        gen.O0(ch, 0, ch.length);
    }

    @Override
    public boolean isEmpty(SerializerProvider provider, UUID value) {
        // Empty only when both 64-bit halves are 0.
        return (value.getLeastSignificantBits() == 0L)
                && (value.getMostSignificantBits() == 0L);
    }

    /**
     * Writes the most significant byte first into b[offset] through b[offset+3]; for example,
     * 0x01020304 becomes 01 02 03 04. The increments change only the local copy of offset.
     */
    public final static void writeIntBigEndian(int i, byte[] b, int offset) {
        b[offset++] = (byte) (i >> 24);
        b[offset++] = (byte) (i >> 16);
        b[offset++] = (byte) (i >> 8);
        b[offset++] = (byte) i;
    }

    /**
     * Writes eight hex digits: the high 16 bits at offset and the low 16 at offset+4. The nibble
     * masks keep sign bits from the >> shift out of the output.
     */
    public static void writeHexIntPair(int value, char[] ch, int offset)
    {
        int quad  = value >> 16;
        writeHexQuad(quad, ch, offset);
        quad = value;
        writeHexQuad(quad, ch, offset+4);
    }

    /**
     * Only bits 0 to 15 of value are printed, because each nibble is masked with 0xF; for example,
     * 0x1A2B writes 1, a, 2, b.
     */
    public static void writeHexQuad(int value, char[] ch, int offset)
    {
        char[] HC = HEX_DIGITS;
        ch[offset++] = HC[(value >> 12) & 0xF];
        ch[offset++] = HC[(value >> 8) & 0xF];
        ch[offset++] = HC[(value >> 4) & 0xF];
        ch[offset++] = HC[value & 0xF];
    }

    /**
     * Bytes 0 to 7 come from the most significant half and bytes 8 to 15 from the least
     * significant half, each in big-endian order.
     */
    public final static byte[] toBytes(UUID uuid)
    {
        byte[] buffer = new byte[16];
        long hi = uuid.getMostSignificantBits();
        long lo = uuid.getLeastSignificantBits();
        writeIntBigEndian((int) (hi >> 32), buffer, 0);
        writeIntBigEndian((int) hi, buffer, 4);
        writeIntBigEndian((int) (lo >> 32), buffer, 8);
        writeIntBigEndian((int) lo, buffer, 12);

        return buffer;
    }
}
