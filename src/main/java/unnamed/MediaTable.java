/*
 * Lists the media tables behind a content provider, each with a numeric match code, a table name
 * and a MIME type. Their URIs are built from the app's package name: getUri appends the table name
 * to the provider root, and fromCode maps a match code back to its entry.
 */
package unnamed;

import android.net.Uri;

import com.lansabex.common.CommonApplication;

public enum MediaTable {
    CHANNEL_MESSAGE_MEDIA(100, "channel_msg_media", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessagemedia"),
    EMOTICON_SET(200, "emoticon_set", "vnd.android.cursor.dir/vnd.knoxmessage.emoticon_set"),
    EMOTICON_DETAIL(300, "emoticon_detail_table", "vnd.android.cursor.dir/vnd.knoxmessage.emoticon_set");
    
    public final int code;
    public final String mimeType;
    public final String tableName;

    MediaTable(int code, String tableName, String mimeType) {
        this.code = code;
        this.tableName = tableName;
        this.mimeType = mimeType;
    }

    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".tmedia.provider";
    }

    public static Uri getContentUri() {
        String authority = getAuthority();
        // getUri reaches this on every call, so the authority is logged only when verbose logging
        // is on.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("authority : " + authority, "TeamsMediaProvider");
        }
        return Uri.parse("content://" + authority);
    }

    /**
     * Linear scan over the entries; an unknown code such as 400 gives null, so callers must check
     * the result.
     */
    public static MediaTable fromCode(int code) {
        for (MediaTable mediaTable : values()) {
            if (mediaTable.getCode() == code) {
                return mediaTable;
            }
        }
        return null;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public Uri getUri() {
        return getContentUri().buildUpon().appendEncodedPath(getTableName()).build();
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getCode() {
        return this.code;
    }
}
