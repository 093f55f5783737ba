package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

/**
 * 친구 목록 테이블 (ctct): one row per buddy, keyed by the user id; the profile itself is in the
 * user table (usr).
 */
public class ContactsDataUriProvider {

	/**
	 * Creates the table if it does not exist. Any SQL error is swallowed, and the caller only sees
	 * false.
	 */
	public static boolean createTable(SQLiteDatabase database) {
		boolean result = false;

		String sql = StringUtils.concat(
			"CREATE TABLE IF NOT EXISTS ", "ctct", " (",
				ContactDbColumn.PERSON_ID.getColumnName(), " TEXT PRIMARY KEY NOT NULL, ",
				ContactDbColumn.CTCT_R1.getColumnName(), " TEXT, ",
				ContactDbColumn.CTCT_R2.getColumnName(), " TEXT);"
		);

		try {
			database.execSQL(sql);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * The path segment is the same as the table name.
	 */
	public static Uri getContentUri() {
		return BuddyProvider.getContentUri().buildUpon().appendPath("ctct").build();
	}
}
