package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;

/**
 * 친구 그룹을 관리하는 DB 테이블.
 * 
 */
public class ContactGroupMemberTable {

	/**
	 * 지정된 SQLiteDatabase에 친구 그룹 테이블이 없는 경우 생성합니다.
	 * 
	 * @param database 테이블을 생성할 SQLiteDatabase
	 * @return SQL 실행에 성공한 경우 true, 오류가 발생한 경우 false가 리턴됨.
	 */
	public static boolean createTable(SQLiteDatabase database) {
		boolean result = false;
		
		// The composite key allows one row per buddy per group. Rows are deleted along with their
		// group through the cascade, which SQLite applies only when foreign keys are enabled.
		String sql = StringUtils.concat(
			"CREATE TABLE IF NOT EXISTS ", "ctct_grp_memb", " (",
				ContactGroupField.GROUP_ID.getValue(), " INTEGER NOT NULL, ",
				ContactGroupField.BUDDY_ID.getValue(), " TEXT, ",
				ContactGroupField.CTCT_GRP_MEMB_R1.getValue(), " TEXT, ",
				ContactGroupField.CTCT_GRP_MEMB_R2.getValue(), " TEXT, ",
				"PRIMARY KEY ( ", ContactGroupField.GROUP_ID.getValue(), ", ", 
					ContactGroupField.BUDDY_ID.getValue(), " ), ",
				"FOREIGN KEY ( ", ContactGroupField.GROUP_ID.getValue(), " ) REFERENCES ", ContactGroupTable.getTableName(), " ( ", ContactGroupColumn.ID.getValue(), " ) ON DELETE CASCADE);"
		);

		// Any SQL error is swallowed, and the caller only sees false.
		try {
			database.execSQL(sql);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 테이블 URI를 조회합니다.
	 * 
	 * @return 테이블 URI
	 */
	public static Uri getContentUri() {
		// The path segment is the same as the table name.
		return BuddyProvider.getContentUri().buildUpon().appendPath("ctct_grp_memb").build();
	}
}
