/*
 * Turns Serializable objects into strings and back: serialize writes the object with Java
 * serialization and spells each byte as two letters from 'a' to 'p', and deserialize reverses both
 * steps. A null object becomes an empty string, and a null or empty string becomes null, so both
 * values round-trip.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationCodec
{
    // Each byte is stored as two letters from 'a' to 'p', high nibble first.
    public static byte[] decodeLetterPairs(String letterString)
    {
        // An odd-length input makes the loop read past the end at charAt(i + 1), which throws
        // StringIndexOutOfBoundsException.
        byte[] bytes = new byte[letterString.length() / 2];

        for (int i = 0; i < letterString.length(); i += 2)
        {
            char nibbleOne = letterString.charAt(i);
            bytes[i / 2] = (byte)((nibbleOne - 97) << 4);
            char nibbleTwo = letterString.charAt(i + 1);
            // Byte arithmetic wraps: "pp" gives 15 << 4 = 240, cast to -16, plus 15 = -1, which is
            // 0xFF.
            bytes[i / 2] += nibbleTwo - 97;
        }

        return bytes;
    }

    public static Object deserialize(String letterString)
    {
        try
        {
            if (letterString != null && letterString.length() != 0)
            {
                ByteArrayInputStream bis = new ByteArrayInputStream(decodeLetterPairs(letterString));
                ObjectInputStream ois = new ObjectInputStream(bis);
                return ois.readObject();
            }
            else
            {
                return null;
            }
        }
        catch (Throwable thrown)
        {
            // Checked exceptions such as IOException or ClassNotFoundException leave this method
            // unchanged, even though it declares none.
            throw rethrow(thrown);
        }
    }

    public static String encodeLetterPairs(byte[] bytes)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i)
        {
            // Masking after the shift drops the sign bits of a negative byte; for example, 0x3C
            // becomes "dm" and -1 becomes "pp".
            stringBuffer.append((char)(((bytes[i] >> 4) & 0xF) + (int)'a'));
            stringBuffer.append((char)((bytes[i] & 0xF) + (int)'a'));
        }

        return stringBuffer.toString();
    }

    public static String serialize(Serializable object) throws IOException
    {
        if (object == null)
            return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        // Closing flushes the stream, so the byte array holds the whole object before it is
        // encoded.
        oos.close();
        return encodeLetterPairs(bos.toByteArray());
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T
    {
        throw (T) ex;
    }
}
