package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

/**
 * 친구 그룹 테이블 (ctct_grp): one row per contact group, keyed by the server's group id. The members
 * of a group are in ctct_grp_memb (ContactGroupMemberTable), deleted with their group.
 */
public class ContactGroupTable {

	/**
	 * Creates the table if it does not exist. Any SQL error is swallowed, and the caller only sees
	 * false.
	 */
	public static boolean createTable(SQLiteDatabase database) {
		boolean result = false;

		String sql = StringUtils.concat(
			"CREATE TABLE IF NOT EXISTS ", getTableName(), " (",
				ContactGroupColumn.ID.getValue(), " INTEGER PRIMARY KEY NOT NULL, ",
				ContactGroupColumn.GROUP_NAME.getValue(), " TEXT, ",
				ContactGroupColumn.PROFILE_URL.getValue(), " TEXT, ",
				ContactGroupColumn.ORDER.getValue(), " INTEGER DEFAULT 0, ",
				ContactGroupColumn.FOLD.getValue(), " INTEGER DEFAULT 0, ",
				ContactGroupColumn.CTCT_GRP_R1.getValue(), " TEXT, ",
				ContactGroupColumn.CTCT_GRP_R2.getValue(), " TEXT);"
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
		return BuddyProvider.getContentUri().buildUpon().appendPath(getTableName()).build();
	}

	public static String getTableName() {
		return "ctct_grp";
	}
}
