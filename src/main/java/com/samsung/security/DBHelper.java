/*
 * Keeps the SQLite file SecuredKey.db, which holds own key pairs, other users' public keys and
 * member lists per room, session keys, an app key and passcodes. One shared instance hands out a
 * single writable connection and counts opens, so the connection closes only when the last holder
 * releases it. New files get the version 3 schema at once, and older files are migrated one step
 * at a time.
 */
package com.samsung.security;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DBHelper extends SQLiteOpenHelper {
  	/**
  	 * Raising this makes SQLiteOpenHelper call onUpgrade for files with a lower stored version, so
  	 * onCreate and onUpgrade must end at the same schema.
  	 */
  	private static final int DATABASE_VERSION = 3;	
  	
  	private static DBHelper instance;
  	
  	/**
  	 * Counts open calls not yet matched by closeDatabase; mDB is open while this is above zero.
  	 */
  	private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDB;
    
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }
    
  	private DBHelper(Context context) {
  		super(context, "SecuredKey.db", null, DATABASE_VERSION);
  	}

  	/**
  	 * Only the first caller (counter 0 to 1) opens the connection, and later callers share mDB.
  	 * Two opens give 2, the first close leaves 1 with mDB still open, and the second reaches 0 and
  	 * closes it, so each call needs exactly one closeDatabase.
  	 */
  	public synchronized SQLiteDatabase openDatabase() {
  		if (mOpenCounter.incrementAndGet() == 1) {
            //  Opening new database
            mDB = getWritableDatabase();
        }
        return mDB;
    }
  	
  	public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            //  Closing database
            mDB.close();
        }
    }

  	/**
  	 * Runs only for a new file and writes the full version 3 schema, including key_id, signature
  	 * and PASS_CODE_TB, so no upgrade step runs after it.
  	 */
  	@Override
  	public void onCreate(SQLiteDatabase db) {
  		// MY_KEY_TB = My Own Key Table
  		String strSQL = "CREATE TABLE MY_KEY_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
  		strSQL = strSQL + ", user_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", device_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", key_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", pub_key_enc TEXT ";
  		strSQL = strSQL + ", pub_key_sign TEXT ";
  		strSQL = strSQL + ", priv_key_enc TEXT ";
  		strSQL = strSQL + ", priv_key_sign TEXT ";
  		strSQL = strSQL + ", signature TEXT ";
  		strSQL = strSQL + ", counter INTEGER ";
  		strSQL = strSQL + ", date DATETIME DEFAULT CURRENT_TIMESTAMP)";
  		
  		db.execSQL(strSQL);

  		// USER_KEY_TB = public keys of users (user, device) per room
  		strSQL = "CREATE TABLE USER_KEY_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
  		strSQL = strSQL + ", room_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", user_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", device_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", key_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", pub_key_enc TEXT ";
  		strSQL = strSQL + ", pub_key_sign TEXT ";
  		strSQL = strSQL + ", hash_key TEXT)";

  		db.execSQL(strSQL);
  		
  		// USER_LIST_TB
  		strSQL = "CREATE TABLE USER_LIST_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
  		strSQL = strSQL + ", room_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", user_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", device_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", user_role_type INTEGER ";
  		strSQL = strSQL + ", user_accept INTEGER ";
  		strSQL = strSQL + ", counter INTEGER)";

  		db.execSQL(strSQL);
  		
  		// SESSION_KEY_TB = encrypted session keys per room
  		strSQL = "CREATE TABLE SESSION_KEY_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
  		strSQL = strSQL + ", room_id INTEGER NOT NULL ";
  		strSQL = strSQL + ", session_key_id INTEGER ";
  		strSQL = strSQL + ", encrypted_session_key TEXT ";
  		strSQL = strSQL + ", key_id INTEGER)";

  		db.execSQL(strSQL);
  		
  		// Application Key Table
  		strSQL = "CREATE TABLE APP_KEY_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
  		strSQL = strSQL + ", app_key TEXT)";

  		db.execSQL(strSQL);

    // add database version 2
    		strSQL = "CREATE TABLE PASS_CODE_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
    		strSQL = strSQL + ", room_id INTEGER NOT NULL ";
    		strSQL = strSQL + ", pass_code TEXT)";

    		db.execSQL(strSQL);

    // This is the package's own Log, so it prints only after Log.SetLog(true).
    Log.e( "DBHelper", "create tables" );

  	}

  	@Override
  	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Steps run in order for each version the file lacks: a version 1 file gets both, and a
    // version 2 file gets only the second.
    if ( oldVersion < 2 ) {
      String strSQL = "CREATE TABLE PASS_CODE_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
      strSQL = strSQL + ", room_id INTEGER NOT NULL ";
      strSQL = strSQL + ", pass_code TEXT)";

      db.execSQL(strSQL);

      Log.e( "DBHelper", "create tables" );
    }

		if ( oldVersion < 3 ) {
			// SQLite needs a non-null default to add a NOT NULL column, so existing rows get
			// key_id 1.
			db.execSQL("ALTER TABLE MY_KEY_TB ADD COLUMN key_id INTEGER NOT NULL DEFAULT 1");
			db.execSQL("ALTER TABLE MY_KEY_TB ADD COLUMN signature TEXT");

			db.execSQL("ALTER TABLE USER_KEY_TB ADD COLUMN key_id INTEGER NOT NULL DEFAULT 1");

			// SESSION_KEY_TB is rebuilt: its rows are copied into this four-column table, the
			// original is dropped and the copy renamed, then key_id is added with default 1.
			// SELECT * needs the old table to have the same column count.
			String strSQL = "CREATE TABLE SESSION_KEY_TB_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT ";
			strSQL = strSQL + ", room_id INTEGER NOT NULL ";
			strSQL = strSQL + ", session_key_id INTEGER ";
			strSQL = strSQL + ", encrypted_session_key TEXT)";
			db.execSQL(strSQL);

			db.execSQL("INSERT INTO SESSION_KEY_TB_TEMP SELECT * FROM SESSION_KEY_TB");
			db.execSQL("DROP TABLE SESSION_KEY_TB");
			db.execSQL("ALTER TABLE SESSION_KEY_TB_TEMP RENAME TO SESSION_KEY_TB");
			db.execSQL("ALTER TABLE SESSION_KEY_TB ADD COLUMN key_id INTEGER NOT NULL DEFAULT 1");
		}
	}
}
