/*
 * Creates the emoticon set SQLite table. The statement is assembled from the column enum's names
 * and types, and success or failure is reported as a boolean instead of as an exception.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public class EmoticonSetTable2 {
	static {
		MediaTable.EMOTICON_SET.getTableName();
	}

	public static String getTableName()
	{
		return "emoticon_set";
	}

	/**
	 * Because of IF NOT EXISTS, calling this on a database that already has the table succeeds and
	 * leaves the existing schema unchanged. The ID column is an autoincrementing integer primary
	 * key, while set id and name are required.
	 */
	public static boolean createTable(@NonNull SQLiteDatabase db)
	{
		String QUERY_CREATE = StringUtils.concat(
			"CREATE TABLE IF NOT EXISTS ", getTableName(), " ( ",
			EmoticonSetColumn.ID.getColumnName(), " Integer PRIMARY KEY AUTOINCREMENT, ",
			EmoticonSetColumn.EMOTICON_SET_ID.getColumnName(), " INTEGER NOT NULL, ",
			EmoticonSetColumn.EMOTICON_SET_NAME.getColumnName(), " TEXT NOT NULL, ",
			EmoticonSetColumn.EMOTICON_SET_ENNAME.getColumnName(), " TEXT, ",
			EmoticonSetColumn.EMOTICON_SET_DESCRIPTION.getColumnName(), " TEXT, ",
			EmoticonSetColumn.EMOTICON_SET_ENDESCRIPTION.getColumnName(), " TEXT, ",
			EmoticonSetColumn.EMOTICON_SET_UPDATETIME.getColumnName(), " LONG, ",

			EmoticonSetColumn.EMOTICON_SET_TYPE.getColumnName(), " Integer, ",
			EmoticonSetColumn.EMOTICON_SET_TYPE_URL.getColumnName(), " TEXT, ",
			EmoticonSetColumn.EMOTICON_SET_TYPE_SIZE.getColumnName(), " LONG, ",
			EmoticonSetColumn.EMOTICON_SET_R1.getColumnName(), " TEXT, ",
			EmoticonSetColumn.EMOTICON_SET_R2.getColumnName(), " TEXT ",

			");"
		);

		// Any exception from execSQL, such as a malformed statement, is swallowed and reported as
		// false. Callers get no detail about the cause.
		try {
			db.execSQL(QUERY_CREATE);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
