/*
 * Exposes the content URIs of the workspace provider route and creates the workspace table. The
 * two special URIs each add one path segment to baseUri. createTable builds its DDL from
 * WorkspaceField column names and reports success as a boolean.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

/**
 * 워크스페이스 테이블
 * - 워크스페이스 정보를 저장합니다.
 *
 */
public class WorkspaceContract {
    /**
     * Built once when the class loads, and then shared by both special URIs.
     */
    public static final Uri baseUri = WorkspaceProvider.UriRoute.WORKSPACE.buildUri();

    public static Uri getBaseUri() {
        return baseUri;
    }

    /**
     * 워크스페이스 아이디를 호출합니다. 만약 워크스페이스 아이디가 없다면 새로 만듭니다.
     */
    public static Uri getOrMakeWorkspaceIdUri() {
        // Builds a new Uri on each call, made of baseUri plus the segment
        // get_or_make_workspace_id.
        return baseUri.buildUpon().appendPath("get_or_make_workspace_id").build();
    }

    /**
     * 워크스페이스와 채팅방의 조인 정보를 호출 합니다.
     */
    public static Uri getWorkspaceJoinChannelUri() {
        return baseUri.buildUpon().appendPath("get_workspace_join_channel").build();
    }

    /**
     * 테이블 생성
     *
     * @param database 데이터베이스
     * @return 생성이 성공하면 True
     */
    public static boolean createTable(SQLiteDatabase database) {
        // The client workspace id is the autoincrement primary key. TYPE_CODE and
        // UNREAD_MESSAGE_COUNT are NOT NULL, and the shared-profile flag defaults to 1. Because of
        // IF NOT EXISTS, a table that already exists is left as it is, so a column added here does
        // not reach a table created earlier.
        String createQuery = StringUtils.concat(
                "CREATE TABLE IF NOT EXISTS ",
                "workspace", " ( ",
                WorkspaceField.CLIENT_WORKSPACE_ID.getValue(), " INTEGER PRIMARY KEY AUTOINCREMENT, ",
                WorkspaceField.SERVER_WORKSPACE_ID.getValue(), " INTEGER, ",
                WorkspaceField.TITLE_NAME.getValue(), " TEXT, ",
                WorkspaceField.TYPE_CODE.getValue(), " INTEGER NOT NULL, ",
                WorkspaceField.LAST_MESSAGE_ID.getValue(), " INTEGER, ",
                WorkspaceField.UNREAD_MESSAGE_COUNT.getValue(), " INTEGER NOT NULL DEFAULT 0, ",
                WorkspaceField.ACTIVE_MEMBER_COUNT.getValue(), " INTEGER, ",
                WorkspaceField.LAST_READ_MESSAGE_ID.getValue(), " INTEGER, ",
                WorkspaceField.OPTION_LIST.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_COLOR.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_OWNER_USER.getValue(), " INTEGER, ",
                WorkspaceField.WORKSPACE_STATUS.getValue(), " INTEGER DEFAULT 0,",
                WorkspaceField.CREATE_TIME.getValue(), " INTEGER, ",
                WorkspaceField.UPDATE_TIME.getValue(), " INTEGER, ",
                WorkspaceField.CREATED_BY.getValue(), " INTEGER, ",
                WorkspaceField.UPDATED_BY.getValue(), " INTEGER, ",
                WorkspaceField.WORKSPACE_OPTION.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_ETC.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_STORAGE_PERIOD.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_INVITE_EXTERNAL.getValue(), " INTEGER, ",
                WorkspaceField.WORKSPACE_INVITE_REGULAR.getValue(), " INTEGER, ",
                WorkspaceField.WORKSPACE_INDEX.getValue(), " INTEGER DEFAULT 0, ",
                WorkspaceField.IS_DELETED.getValue(), " INTEGER DEFAULT 0, ",
                WorkspaceField.WORKSPACE_ICON.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_TENANT_ID.getValue(), " INTEGER, ",
                WorkspaceField.WORKSPACE_INTRODUCTION.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue(), " TEXT, ",
                WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue(), " INTEGER DEFAULT 1",
                ");");

        // Any exception from execSQL is discarded and reported only as false.
        try {
            database.execSQL(createQuery);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
