/*
 * Keeps a list of column names whose values go through a cipher: encryptValues replaces plain text
 * in ContentValues with ciphertext, and decryptCursor turns a query result back into plain text by
 * copying it row by row into an in-memory MatrixCursor. Columns must be registered with addColumn
 * or addColumns before either call, because both loop only over encryptedColumns. A value that
 * fails to decrypt keeps its stored text, while a value that fails to encrypt throws
 * IllegalStateException rather than passing through as plain text.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.samsung.security.SecureFramework;

import java.util.ArrayList;
import java.util.List;

public class EncryptedColumnHelper {
    public static final String LOG_TAG = "un";
    /**
     * The cipher works in both directions: encryptMsg for writes and decryptMsg for reads, each
     * taking and returning a String.
     */
    public SecureFramework cipher;
    /**
     * Registration order is kept and names are unique, because addColumn skips a name already
     * present; matching uses exact, case-sensitive String.equals.
     */
    public List<String> encryptedColumns = new ArrayList<>();

    public EncryptedColumnHelper(SecureFramework cipher) {
        this.cipher = cipher;
    }

    /**
     * Adds each name through addColumn, so duplicates within the list or against earlier
     * registrations are dropped; an empty list changes nothing.
     */
    public synchronized void addColumns(List<String> columns) {
        for (String column : columns) {
            this.addColumn(column);
        }

    }

    public final void addColumn(String column) {
        if (!this.encryptedColumns.contains(column)) {
            this.encryptedColumns.add(column);
        }

    }

    // Copies the cursor into a MatrixCursor with encrypted columns decrypted; the source cursor is closed.
    @TargetApi(11)
    public Cursor decryptCursor(Cursor cursor) {
        // A null or empty cursor, or one with no registered column (checked next), is returned as
        // it is and left open; only the copying path closes the source.
        if (cursor != null && cursor.getCount() != 0) {
            if (!this.hasEncryptedColumn(cursor)) {
                return cursor;
            } else {
                try {
                    String[] fields = cursor.getColumnNames();
                    MatrixCursor decryptCursor = new MatrixCursor(fields);
                    // getCount is non-zero here, so moveToFirst lands on a row and the do-while
                    // reads at least one row before moveToNext returns false.
                    cursor.moveToFirst();

                    boolean isEncrypted;
                    do {
                        MatrixCursor.RowBuilder builder = decryptCursor.newRow();

                        for (String s : fields) {
                            isEncrypted = false;

                            // A linear scan of the registered names decides whether this column
                            // needs decryption.
                            for (String column : this.encryptedColumns) {
                                if (s.equals(column)) {
                                    isEncrypted = true;
                                    break;
                                }
                            }

                            int index = cursor.getColumnIndex(s);
                            if (isEncrypted) {
                                String encData = cursor.getString(index);
                                // Null and empty strings are copied without calling the cipher,
                                // and a value that fails to decrypt is copied as the raw stored
                                // text, so one result can mix plain text and ciphertext.
                                if (!TextUtils.isEmpty(encData)) {
                                    try {
                                        builder.add(this.cipher.decryptMsg(encData));
                                    } catch (Exception e) {
                                        if (LogUtil.isErrorEnabled()) {
                                            LogUtil.logError("SMD DBCM : " + e, LOG_TAG);
                                        }

                                        if (LogUtil.isVerboseEnabled()) {
                                            LogUtil.logWarning("####f column : " + s, LOG_TAG);
                                        }

                                        builder.add(encData);
                                    }
                                } else {
                                    builder.add(encData);
                                }

                                isEncrypted = false;
                            } else {
                                Object data = null;
                                // Unencrypted columns keep their SQLite type; the codes are
                                // Cursor's FIELD_TYPE constants: 1 integer, 2 float, 3 string, 4
                                // blob. FIELD_TYPE_NULL (0) matches no case and stays null.
                                switch(cursor.getType(index)) {
                                case 1:
                                    data = cursor.getLong(index);
                                    break;
                                case 2:
                                    data = cursor.getDouble(index);
                                    break;
                                case 3:
                                    data = cursor.getString(index);
                                    break;
                                case 4:
                                    data = cursor.getBlob(index);
                                }

                                builder.add(data);
                            }
                        }
                    } while(cursor.moveToNext());

                    return decryptCursor;
                } finally {
                    cursor.close();
                }
            }
        } else {
            return cursor;
        }
    }

    /**
     * Returns true as soon as one registered name resolves to a column; getColumnIndex gives -1
     * for a name the cursor lacks.
     */
    public final boolean hasEncryptedColumn(Cursor cursor) {
        for (String column : this.encryptedColumns) {
            if (cursor.getColumnIndex(column) != -1) {
                return true;
            }
        }

        return false;
    }

    @TargetApi(11)
    public void encryptValues(ContentValues values) {
        if (values == null) {
            if (LogUtil.isVerboseEnabled()) {
                LogUtil.logWarning("ContentValues is null", LOG_TAG);
            }

        } else {
            for (String column : this.encryptedColumns) {
                if (values.containsKey(column)) {
                    String data = values.getAsString(column);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            values.put(column, this.cipher.encryptMsg(data));
                        } catch (Exception e) {
                            if (LogUtil.isErrorEnabled()) {
                                LogUtil.logException(e, LOG_TAG);
                            }

                            // Columns handled earlier in the loop stay encrypted in values when
                            // this is thrown.
                            throw new IllegalStateException("Unable to encrypt column " + column, e);
                        }
                    }
                }
            }

        }
    }
}
