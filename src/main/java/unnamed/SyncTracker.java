/*
 * Turns server workspace and channel details into ContentValues for an update of the stored row.
 * Each builder queries WorkspaceChannelDao and reads the client id and stored title from the first
 * row. It then adds most response fields only when they are present, so missing values leave the
 * stored columns alone. If the query gives no row, both builders return empty ContentValues. Both
 * close the cursor in finally on every return path. syncingWorkspaceId is separate state, set only
 * through markSyncStart.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.MemberDetailInfo;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.widget.profile.ProfileColor;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.List;

/**
 * Builds the workspace and channel rows that the workspace sync tasks write back. Each row is
 * looked up (or created) through the workspace provider first, so the values carry the client id
 * that the caller updates by. It also remembers which workspace a sync is running for.
 */
public class SyncTracker {
    /**
     * Used as the log tag for the sync-start line and for the missing-channel warning.
     */
    public static final String TAG = SyncTracker.class.getSimpleName();

    /**
     * The server workspace id whose channels are being synced; -1 before any sync started.
     */
    public long syncingWorkspaceId = -1L;

    /**
     * Overwrites any earlier id; nothing in this class sets it back to -1.
     */
    public void markSyncStart(long workspaceId) {
        syncingWorkspaceId = workspaceId;
        Logger2.logDebug("sync start, workspaceId:" + workspaceId, TAG);
    }

    /**
     * Delegates to markSyncStart and has no other effect.
     */
    public void beginSync(long workspaceId) {
        markSyncStart(workspaceId);
    }

    /**
     * Empty when the provider has no row for the workspace; otherwise CLIENT_WORKSPACE_ID plus the
     * fields the response carries (an empty title or color keeps the stored one or falls back to
     * BG_0, as in GetWorkspaceListTask).
     */
    public ContentValues buildWorkspaceValues(ConnectionType type, long userId, long serverWorkspaceId,
                                              long startMemberId, WorkspaceResponseTeamsEntry detail) {
        // The early returns hand back this object empty (no row) or holding only the client id
        // (null detail).
        ContentValues values = new ContentValues();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Cursor cursor = WorkspaceChannelDao.queryWorkspaceMembers(resolver, type, userId, serverWorkspaceId, startMemberId);
        try {
            // A null cursor and an empty result are treated the same: no row, so the values stay
            // empty.
            if (cursor == null || !cursor.moveToFirst()) {
                return values;
            }
            long clientWorkspaceId = cursor.getLong(cursor.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue()));
            String storedTitle = cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue()));
            // The client id is put before the detail check, so even a null detail gives values the
            // caller can update by.
            values.put(WorkspaceField.CLIENT_WORKSPACE_ID.getValue(), clientWorkspaceId);
            if (detail == null) {
                return values;
            }
            // TextUtils.equals accepts a null stored title, which counts as different. A stored
            // null with "Sales" in the response writes "Sales"; a stored "Sales" with "Sales"
            // writes nothing.
            if (!TextUtils.isEmpty(detail.title) && !TextUtils.equals(detail.title, storedTitle)) {
                values.put(WorkspaceField.TITLE_NAME.getValue(), detail.title);
            }
            // Unlike the title, the color is written every time. A response with no color
            // therefore replaces the stored color with BG_0's hex.
            values.put(WorkspaceField.WORKSPACE_COLOR.getValue(),
                    TextUtils.isEmpty(detail.color) ? ProfileColor.BG_0.getHex() : detail.color);
            // The icon and abbreviation are skipped when empty, so an empty string from the server
            // never overwrites them.
            if (!TextUtils.isEmpty(detail.icon)) {
                values.put(WorkspaceField.WORKSPACE_ICON.getValue(), detail.icon);
            }
            if (!TextUtils.isEmpty(detail.text)) {
                values.put(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue(), detail.text);
            }
            // The shared-profile flag is stored as 1 or 0 and written on every call.
            values.put(WorkspaceField.WORKSPACE_IS_SHARED_PROFILE.getValue(), detail.isProfileShareAll() ? 1 : 0);
            // The owner, creator, updater and both times pass through isPositive. For example, an
            // ownerUserId of 0 or null keeps the stored owner.
            if (isPositive(detail.ownerUserId)) {
                values.put(WorkspaceField.WORKSPACE_OWNER_USER.getValue(), detail.ownerUserId);
            }
            // The display index is written without any check.
            values.put(WorkspaceField.WORKSPACE_INDEX.getValue(), detail.displayIndex);
            if (isPositive(detail.createdBy)) {
                values.put(WorkspaceField.CREATED_BY.getValue(), detail.createdBy);
            }
            if (isPositive(detail.updatedBy)) {
                values.put(WorkspaceField.UPDATED_BY.getValue(), detail.updatedBy);
            }
            if (isPositive(detail.creationDateTime)) {
                values.put(WorkspaceField.CREATE_TIME.getValue(), detail.creationDateTime);
            }
            if (isPositive(detail.updatedDateTime)) {
                values.put(WorkspaceField.UPDATE_TIME.getValue(), detail.updatedDateTime);
            }
            // These fields are checked for null only, so an empty string from the server is
            // written and replaces the stored value.
            if (detail.storagePeriod != null) {
                values.put(WorkspaceField.WORKSPACE_STORAGE_PERIOD.getValue(), detail.storagePeriod);
            }
            if (detail.workspaceTenantId != null) {
                values.put(WorkspaceField.WORKSPACE_TENANT_ID.getValue(), detail.workspaceTenantId);
            }
            if (detail.status != null) {
                values.put(WorkspaceField.WORKSPACE_STATUS.getValue(), detail.status);
            }
            if (detail.typeCode != null) {
                values.put(WorkspaceField.WORKSPACE_OPTION.getValue(), detail.typeCode);
            }
            if (detail.introduction != null) {
                values.put(WorkspaceField.WORKSPACE_INTRODUCTION.getValue(), detail.introduction);
            }
            return values;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The channel row of channelId in the workspace (created by the provider when missing), with
     * CLIENT_CHANNEL_ID and the fields the response carries.
     */
    public ContentValues buildChannelValues(long workspaceId, ChannelListInfoEntryDetail detail, long channelId,
                                            List<MemberDetailInfo> members, ChatType chatType) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // Looks up the channel's row by chat type, workspace and channel id.
        Cursor cursor = WorkspaceChannelDao.queryMessageListByUser(resolver, chatType, 0L, workspaceId, channelId, -1L);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                // The warning logs both ids, and the empty values tell the caller that there is no
                // row to update.
                Logger2.logWarning("no channel row, workspaceId:" + workspaceId + ", channelId:" + channelId, TAG);
                return values;
            }
            // The client channel id goes in first, as the key the caller updates by.
            values.put(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
                    cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
            String storedTitle = cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
            // detail.title is non-empty here, so calling equals on it cannot throw; a null stored
            // title counts as different.
            if (!TextUtils.isEmpty(detail.title) && !detail.title.equals(storedTitle)) {
                values.put(ChannelColumn.TITLE_NAME.getColumnName(), detail.title);
            }
            // The default and favorite flags are written as 1 or 0 on every call. A null favorite
            // gives 0, so it clears a stored favorite.
            values.put(ChannelColumn.IS_DEFAULT.getColumnName(), detail.is_default ? 1 : 0);
            values.put(ChannelColumn.IS_FAVORITE.getColumnName(), detail.favorite != null && detail.favorite ? 1 : 0);
            // Null members leaves the count unchanged. Three members give 4, and an empty list
            // gives 1.
            if (members != null) {
                // The list leaves out the signed-in user, who is a member as well.
                values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), members.size() + 1);
            }
            // The owner, both times and the creator are written only when positive, using the same
            // rule as the workspace row.
            if (isPositive(detail.ownerUserId)) {
                values.put(ChannelColumn.CHANNEL_OWNER_USER.getColumnName(), detail.ownerUserId);
            }
            if (isPositive(detail.creationDateTime)) {
                values.put(ChannelColumn.CREATE_TIME.getColumnName(), detail.creationDateTime);
            }
            if (isPositive(detail.updationDateTime)) {
                values.put(ChannelColumn.UPDATE_TIME.getColumnName(), detail.updationDateTime);
            }
            if (isPositive(detail.createdBy)) {
                values.put(ChannelColumn.CREATED_BY.getColumnName(), detail.createdBy);
            }
            // Empty security level and type code are skipped. The introduction below is written
            // whenever it is non-null, even when empty.
            if (!TextUtils.isEmpty(detail.channelSecurityLevel)) {
                values.put(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName(), detail.channelSecurityLevel);
            }
            if (!TextUtils.isEmpty(detail.typeCode)) {
                values.put(ChannelColumn.TYPE_CODE.getColumnName(), detail.typeCode);
            }
            if (detail.introduction != null) {
                values.put(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName(), detail.introduction);
            }
            return values;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Checks for null before unboxing, so it never throws: null gives false, 0 and negatives give
     * false, and 5 gives true.
     */
    public static boolean isPositive(Long value) {
        return value != null && value > 0L;
    }
}
