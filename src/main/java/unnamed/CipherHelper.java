/*
 * Encrypts chosen string columns on the way into a database and decrypts them on the way out.
 * Callers register column names with addColumns or addColumn. encryptValues then replaces those
 * columns' non-empty values in a ContentValues with ciphertext from the security framework.
 * decryptCursor copies a query result into an in-memory MatrixCursor, decrypting the same columns.
 * Both directions read one shared columnNames list, so a column is handled only once it has been
 * registered.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.security.SecureFramework;

import java.util.ArrayList;
import java.util.List;

public class CipherHelper {
    public static final String TAG = "vn";
    public SecureFramework securityFramework;
    public List<String> columnNames = new ArrayList<>();

    public CipherHelper(SecureFramework securityFramework) {
        this.securityFramework = securityFramework;
    }

    /**
     * Registers each name in turn and skips names already present, so passing ["body", "body"]
     * stores "body" once.
     */
    public synchronized void addColumns(List<String> columns) {
        for (String col : columns) {
            this.addColumn(col);
        }
    }

    public final void addColumn(String col) {
        if (!this.columnNames.contains(col)) {
            this.columnNames.add(col);
        }
    }

    /**
     * Returns the input cursor untouched when it is null, empty or has none of the registered
     * columns, and the caller still owns it then. Otherwise every row is copied into a new
     * MatrixCursor and the original is closed, so the caller must close the returned copy instead.
     * Cursor.getType, used for the plain columns, needs API level 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Cursor decryptCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return cursor;
        }

        if (!this.hasEncryptedColumn(cursor)) {
            return cursor;
        }

        MatrixCursor sc = null;

        try {
            Object newData = null;
            boolean decryptData = false;
            sc = new MatrixCursor(cursor.getColumnNames());
            MatrixCursor.RowBuilder row = null;

            // The count is above zero here, so moveToFirst lands on row 0 wherever the caller left
            // the cursor, and the do-while visits each row once.
            cursor.moveToFirst();
            do {
                row = sc.newRow();

                for (String column : sc.getColumnNames()) {
                    decryptData = false;

                    // A column is decrypted only on an exact, case-sensitive match with a
                    // registered name.
                    for (String cipherEntry : this.columnNames) {
                        if (column.equals(cipherEntry)) {
                            decryptData = true;
                            break;
                        }
                    }

                    int columnIndex = cursor.getColumnIndex(column);

                    if (decryptData) {
                        String cipherdata = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(cipherdata)) {
                            try {
                                newData = securityFramework.decryptMsg(cipherdata);
                            } catch (Exception e) {
                                if (Logger2.isErrorEnabled()) {
                                    Logger2.logError("SMD DBCM : " + e, TAG);
                                }
                                // When decryption throws, the stored text is copied unchanged, so
                                // an undecryptable value reads back as stored rather than failing
                                // the whole query.
                                newData = cipherdata;
                                if (Logger2.isVerboseEnabled()) {
                                    Logger2.logWarning("####f column : " + column, TAG);
                                }
                            }
                        } else {
                            // Null and empty values pass through. A registered column is always
                            // read with getString, so it comes out as a String or null whatever
                            // type was stored.
                            newData = cipherdata;
                        }
                    } else {
                        // Plain columns keep their stored type: an INTEGER is copied as a Long and
                        // a BLOB as byte[]. A NULL field matches no case and stays null.
                        int fieldType = cursor.getType(columnIndex);
                        newData = null;

                        switch (fieldType) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                newData = cursor.getLong(columnIndex);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                newData = cursor.getDouble(columnIndex);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                newData = cursor.getString(columnIndex);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                newData = cursor.getBlob(columnIndex);
                                break;
                        }
                    }

                    row.add(newData);
                }
            } while (cursor.moveToNext());

        } finally {
            // Runs on failure too, so the source cursor is closed even when copying throws, and
            // the exception still reaches the caller.
            cursor.close();
        }

        return sc;
    }

    public final boolean hasEncryptedColumn(Cursor cursor) {
        for (String cipherColumn : this.columnNames) {
            int index = cursor.getColumnIndex(cipherColumn);
            if (index != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites values in place. Each value is read with getAsString, so a number stored under a
     * registered key is encrypted as its text. A null map is only logged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void encryptValues(ContentValues values) {
        if (values == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("ContentValues is null", TAG);
            }
            return;
        }

        for (String column : this.columnNames) {
            if (values.containsKey(column)) {
                String plaintext = values.getAsString(column);
                // Empty values are left as given, and decryptCursor copies them through the same
                // way.
                if (TextUtils.isEmpty(plaintext)) {
                    continue;
                }

                try {
                    String cipherdata = securityFramework.encryptMsg(plaintext);
                    values.put(column, cipherdata);
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, TAG);
                    }
                    // Throwing stops the loop. Columns handled before this one stay encrypted in
                    // values, and those after it stay plain.
                    throw new IllegalStateException("Failed to encrypt column " + column, e);
                }
            }
        }
    }
}
