/*
 * Reads and writes versioned fields on an Android Parcel. On write, w starts a field with a
 * placeholder length and the field id, and a patches that length once the data is written, so each
 * record is length, then id, then data. On read, m walks these records by their lengths until it
 * finds the id or reaches dataEnd. b opens a nested view over the same Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel
        extends VersionedParcel
{
    /**
     * Reads stop here; for a nested parcel this is the end of the parent's current record.
     */
    public final int dataEnd;
    public final String indent;
    public int readPosition;
    public final Parcel parcel;
    /**
     * Maps each field id to the position where its record begins, so that a can back-patch the
     * length.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public int currentField = -1;
    public int currentTag = -1;
    public final int startOffset;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel parcel, int startOffset, int dataEnd, String indent, ArrayMap<String, Method> readMethodCache, ArrayMap<String, Method> writeMethodCache, ArrayMap<String, Class> writeMethodClassCache)
    {
        super(readMethodCache, writeMethodCache, writeMethodClassCache);
        this.parcel = parcel;
        this.startOffset = startOffset;
        this.dataEnd = dataEnd;
        readPosition = startOffset;
        this.indent = indent;
    }

    /**
     * Writes -1 for null so that i can return null; otherwise the length precedes the array, and i
     * reads it back the same way.
     */
    @Override
    public void A(byte[] bytes)
    {
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
            return;
        }
        parcel.writeInt(-1);
    }

    @Override
    public void C(CharSequence text)
    {
        TextUtils.writeToParcel(text, parcel, 0);
    }

    @Override
    public void E(int value)
    {
        parcel.writeInt(value);
    }

    @Override
    public void G(Parcelable parcelable)
    {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void I(String value)
    {
        parcel.writeString(value);
    }

    /**
     * Writes the distance from the record start to the current position into the placeholder, then
     * restores the position. A record started at 100 and ended at 140 gets length 40, which covers
     * its length and id ints too.
     */
    @Override
    public void a()
    {
        int i = currentField;
        if (i >= 0) {
            int j = offsets.get(i);
            int k = parcel.dataPosition();
            parcel.setDataPosition(j);
            parcel.writeInt(k - j);
            parcel.setDataPosition(k);
        }
    }

    /**
     * The child starts at the current position and ends at readPosition once reading has moved,
     * else at this parcel's end; its indent grows by two spaces.
     */
    @Override
    public VersionedParcel b()
    {
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(), readPosition != startOffset ? readPosition : dataEnd, indent + "  ", a, b, c);
    }

    @Override
    public boolean g()
    {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] i()
    {
        int i = parcel.readInt();
        if (i < 0) {
            return null;
        }
        byte[] bytes = new byte[i];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence k()
    {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    /**
     * Reads each record's length and id, then moves readPosition past the record; if the current
     * id's decimal text already sorts after fieldId's, it returns false without scanning further.
     */
    @Override
    public boolean m(int fieldId)
    {
        while (readPosition < dataEnd) {
            if (currentTag == fieldId) {
                return true;
            }
            if (String.valueOf(currentTag).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            parcel.setDataPosition(readPosition);
            int j = parcel.readInt();
            currentTag = parcel.readInt();
            readPosition = (j + readPosition);
        }
        return currentTag == fieldId;
    }

    @Override
    public int o()
    {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T q()
    {
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String s()
    {
        return parcel.readString();
    }

    /**
     * Closes the previous field first, since a only patches the current one.
     */
    @Override
    public void w(int fieldId)
    {
        a();
        currentField = fieldId;
        offsets.put(fieldId, parcel.dataPosition());
        E(0);
        E(fieldId);
    }

    @Override
    public void y(boolean value)
    {
        parcel.writeInt(value ? 1 : 0);
    }
}
