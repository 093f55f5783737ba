/*
 * Builds, once at class load, the CREATE TABLE statement for addon_services from ServiceColumn
 * names, and derives the table's content URI by appending that table name to SettingProvider's
 * base URI.
 */
package unnamed;

import android.net.Uri;

import com.lansabex.mysinglesquare.setting.provider.SettingProvider;

public class AddonServicesContract
{

	public static String CREATE_TABLE_SQL;
	static
	{
		Object[] parts = new Object[20];
		parts[0] = "CREATE TABLE ";
		parts[1] = "addon_services";
		parts[2] = " (";
		parts[3] = ServiceColumn.ID.getColumnName();
		parts[4] = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		parts[5] = ServiceColumn.SERVICE_ID.getColumnName();
		parts[6] = " INTEGER NOT NULL, ";
		parts[7] = ServiceColumn.SERVICE_NAME.getColumnName();
		parts[8] = " TEXT NOT NULL, ";
		parts[9] = ServiceColumn.TYPE.getColumnName();
		parts[10] = " INTEGER NOT NULL, ";
		parts[11] = ServiceColumn.SERVER_ADDRESS.getColumnName();
		parts[12] = " TEXT, ";
		parts[13] = ServiceColumn.ADDON_SERVICES_R1.getColumnName();
		parts[14] = " TEXT, ";
		parts[15] = ServiceColumn.ADDON_SERVICES_R2.getColumnName();
		parts[16] = " TEXT, ";
		// The ", " left by the previous part separates this table constraint from the last column;
		// a second row with an existing service id violates it.
		parts[17] = " UNIQUE ( ";
		parts[18] = ServiceColumn.SERVICE_ID.getColumnName();
		parts[19] = " ) )";
		CREATE_TABLE_SQL = StringUtils.concat(parts);
	}
	
	/**
	 * Content URI of the addon_services table.
	 * @return the URI
	 */
	public static Uri getContentUri(){
		return SettingProvider.getContentUri().buildUpon()
				.appendPath("addon_services").build();	
	}

	
}
