/*
 * Holds the name, content URI and schema of the emoticon_set SQLite table, and creates the table
 * when it is absent.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class EmoticonSetTable {

	public static final Uri EMOTICON_SET_URI = MediaTable2.EMOTICON_SET.getUri();

	public static String getTableName() {
		return "emoticon_set";
	}

    /**
     * Builds the statement from EmoticonSetColumn2 names: an autoincrement integer key, a required
     * set id and name, then optional text, integer and long columns.
     */
    public static boolean createTable(SQLiteDatabase db) {
		// 테이블 생성
		String table = StringUtils.concat("CREATE TABLE IF NOT EXISTS ", getTableName(), " ( ", EmoticonSetColumn2.ID.getColumnName(), " Integer PRIMARY KEY AUTOINCREMENT, ",
				EmoticonSetColumn2.EMOTICON_SET_ID.getColumnName(), " INTEGER NOT NULL, ",
				EmoticonSetColumn2.EMOTICON_SET_NAME.getColumnName(), " TEXT NOT NULL, ",
				EmoticonSetColumn2.EMOTICON_SET_ENNAME.getColumnName(), " TEXT, ",
				EmoticonSetColumn2.EMOTICON_SET_DESCRIPTION.getColumnName() , " TEXT, ",
                EmoticonSetColumn2.EMOTICON_SET_ENDESCRIPTION.getColumnName() , " TEXT, ",
				EmoticonSetColumn2.EMOTICON_SET_UPDATETIME.getColumnName() , " LONG, ",
				EmoticonSetColumn2.EMOTICON_SET_TYPE.getColumnName() , " Integer, ",
				EmoticonSetColumn2.EMOTICON_SET_TYPE_URL.getColumnName() , " TEXT, ",
                EmoticonSetColumn2.EMOTICON_SET_TYPE_SIZE.getColumnName() , " LONG, ",
                EmoticonSetColumn2.EMOTICON_SET_R1.getColumnName() , " TEXT, ",
                EmoticonSetColumn2.EMOTICON_SET_R2.getColumnName() , " TEXT "
				, ");");
		// Reports success only if execSQL returns normally; any exception is swallowed and
		// reported as false, so the result must be checked.
		boolean ok = false;
		try {
			// Thanks to IF NOT EXISTS, running this on an existing table also succeeds and returns
			// true.
			db.execSQL(table);
			ok = true;
		} catch (Exception exception) {
		}
		return ok;
	}
}
