/*
 * Maps three media tables to a numeric code, a table name and a MIME type, and builds their
 * content URIs.
 */
package unnamed;

import android.net.Uri;

import com.lansabex.common.CommonApplication;

public enum MediaTable2 {
    CHAT_MESSAGE_MEDIA(100, "chat_msg_media", "vnd.android.cursor.dir/vnd.knoxmessage.chatmessagemedia"),
    EMOTICON_SET(200, "emoticon_set", "vnd.android.cursor.dir/vnd.knoxmessage.emoticon_set"),
    /**
     * Shares its MIME type with EMOTICON_SET, so the MIME type alone cannot tell those two tables
     * apart.
     */
    EMOTICON_DETAIL(300, "emoticon_detail_table", "vnd.android.cursor.dir/vnd.knoxmessage.emoticon_set");

    public final int code;
    public final String tableName;
    public final String mimeType;

    MediaTable2(int code, String tableName, String mimeType) {
        this.code = code;
        this.tableName = tableName;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public Uri getUri() {
        Uri contentUri = getContentUri();
        return contentUri.buildUpon().appendEncodedPath(getTableName()).build();
    }

    public String getTableName() {
        return this.tableName;
    }

    public static Uri getContentUri() {
        String authority = getAuthority();
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, "MediaProviderAction");
        }
        // The authority is rebuilt from the package name on every call, and it is logged first
        // when verbose logging is on.
        return Uri.parse("content://" + authority);
    }

    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".media.provider";
    }

    public int getCode() {
        return this.code;
    }

    /**
     * A linear scan over values(). Any code other than 100, 200 or 300, such as 250, returns null,
     * so callers must check for null.
     */
    public static MediaTable2 fromCode(int i) {
        for (MediaTable2 dbTable : values()) {
            if (dbTable.getCode() == i) {
                return dbTable;
            }
        }
        return null;
    }
}
