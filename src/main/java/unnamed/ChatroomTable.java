package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

/**
 * chatroom 테이블에 대한 정의
 */
public class ChatroomTable {

    /**
     * Every helper URI below is this URI plus one path segment, for example CONTENT_URI followed
     * by "/add_unread_count".
     */
    public static final Uri CONTENT_URI = MessagingProvider.UriType.CHAT_ROOM.buildUri();

    /**
     * chatroom 테이블의 URI 에 "/add_unread_count" 를 PATH 로 추가한 URI
     */
    public static Uri getAddUnreadCountUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("add_unread_count").build();
    }

    /**
     * chatroom 테이블의 URI 에 "/get_or_make_chatroom_id" 를 PATH 로 추가한 URI
     */
    public static Uri getGetOrMakeChatroomIdUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("get_or_make_chatroom_id").build();
    }

    /**
     * chatroom 테이블의 URI 에 "/last_msg_id_join_message" 를 PATH 로 추가한 URI
     */
    public static Uri getLastMsgIdJoinMessageUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("last_msg_id_join_message").build();
    }

    /**
     * chatroom 테이블의 URI 에 "/set_unread_count" 를 PATH 로 추가한 URI
     */

    public static Uri getSetUnreadCountUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("set_unread_count").build();
    }

    /**
     * chatroom 테이블의 URI 에 "/set_unread_count_to_zero" 를 PATH 로 추가한 URI
     */
    public static Uri getSetUnreadCountToZeroUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("set_unread_count_to_zero").build();
    }

    /**
     * chatroom 테이블의 URI 에 "/update_options" 를 PATH 로 추가한 URI
     */

    public static Uri getUpdateOptionsUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("update_options").build();
    }

    /**
     * chatroom 테이블의 URI 에 "/update_title" 을 PATH 로 추가한 URI
     */
    public static Uri getUpdateTitleUri() {
        return CONTENT_URI.buildUpon()
                .appendPath("update_title").build();
    }

    /**
     * chatroom 테이블을 생성한다.
     *
     * @return 생성 성공 여부
     */
    public static boolean createTable(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its columns untouched. CLIENT_CHATROOM_ID
        // uses AUTOINCREMENT, so SQLite never reuses ids of deleted rows. TYPE_CODE is NOT NULL
        // with no default, so an insert without it fails. SERVER_CHATROOM_ID has no constraint and
        // may be null or repeated.
        String sqlString =
                StringUtils.join("CREATE TABLE IF NOT EXISTS ", "chatroom", " ( ",
                        ChatroomField.CLIENT_CHATROOM_ID.getValue(), " INTEGER PRIMARY KEY AUTOINCREMENT, ",
                        ChatroomField.SERVER_CHATROOM_ID.getValue(), " INTEGER, ",
                        ChatroomField.TITLE_NAME.getValue(), " TEXT, ",
                        ChatroomField.TYPE_CODE.getValue(), " INTEGER NOT NULL, ",
                        ChatroomField.LAST_MESSAGE_ID.getValue(), " INTEGER, ",
                        ChatroomField.UNREAD_MESSAGE_COUNT.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                        ChatroomField.ACTIVE_MEMBER_COUNT.getValue(), " INTEGER, ",
                        ChatroomField.LAST_READ_MESSAGE_ID.getValue(), " INTEGER, ",
                        ChatroomField.OPTION_LIST.getValue(), " TEXT, ",
                        ChatroomField.PROFILE_URL.getValue(), " TEXT, ",
                        ChatroomField.CHATROOM_STATUS.getValue(), " INTEGER DEFAULT 0,",
                        ChatroomField.CREATE_TIME.getValue(), " INTEGER, ",
                        ChatroomField.CHATROOM_R1.getValue(), " TEXT, ",
                        ChatroomField.CHATROOM_R2.getValue(), " TEXT ", ");"
                );
        boolean result = false;

        // Every exception is swallowed, so the caller only sees false.
        try {
            db.execSQL(sqlString);
            result = true;
        } catch (Exception e) {
            // 실패 시 false 를 리턴한다.
        }
        return result;
    }

    /**
     * Before a chatroom row is deleted, this removes that room's rows from chatroom_memb and also
     * every member row whose chatroom id is -1. createTable does not run it. Without IF NOT EXISTS
     * it fails when the trigger already exists. The enum constants are joined via toString(), not
     * getValue() as createTable does.
     */
    public static String CREATE_TRIGGER_SQL =
            "CREATE TRIGGER trigger_chatroom_before_delete " +
                    "BEFORE DELETE ON chatroom " +
                    "BEGIN " +
                    "DELETE FROM chatroom_memb WHERE " +
                    ChatRoomMemberColumn.CHAT_ROOM_ID + " = old." + ChatroomField.CLIENT_CHATROOM_ID +
                    " OR " + ChatRoomMemberColumn.CHAT_ROOM_ID + " = -1; " +
                    "END;";

    /**
     * @return 테이블명
     */
    public static String getTableName() {
        return "chatroom";
    }
}
