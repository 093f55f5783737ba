/*
 * Wraps a non-null String, caches its encoded characters, and serializes as a single UTF string.
 * writeObject writes value and readObject stores what it reads in transientValue. readResolve then
 * builds a fresh instance from it, because the final value field cannot be set while reading.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializedString implements CharArrayProvider, Serializable {
    public transient String transientValue;
    private static final long serialVersionUID = 1;
    public char[] cachedChars;
    public final String value;

    public SerializedString(String str) {
        if (str == null) {
            throw new IllegalStateException("Null String illegal for SerializedString");
        }
        this.value = str;
    }

    private void readObject(ObjectInputStream in) throws IOException {
        this.transientValue = in.readUTF();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // writeUTF limits the string to 65535 bytes of modified UTF-8 and throws
        // UTFDataFormatException beyond that.
        out.writeUTF(this.value);
    }

    @Override
    public final char[] getChars() {
        // The encoded array is built on the first call and reused afterward.
        char[] result = this.cachedChars;
        if (result == null) {
            char[] newChars = StringEncoder.getInstance().encode(this.value);
            result = newChars;
            this.cachedChars = newChars;
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if (obj != null && obj.getClass() == SerializedString.class) {
            // The exact-class test means an instance of a subclass never equals a
            // SerializedString.
            equals = this.value.equals(((SerializedString) obj).value);
        } else {
            equals = false;
        }
        return equals;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    public Object readResolve() {
        return new SerializedString(this.transientValue);
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
