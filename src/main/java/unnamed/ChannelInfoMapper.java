/*
 * Turns the current row of a database cursor into a ChannelInfoModel, with the columns read
 * depending on which screen the model is for. mapByViewType is the entry point and picks a mapper
 * from the ViewType. Four of the five mappers start from mapBaseChannel, which reads channel,
 * workspace, user-profile and last-message columns, and then set a few view-specific fields.
 * mapChannelListView builds its model separately from a narrower set of channel columns. No method
 * moves the cursor, so the caller must position it on a row first, and the query must supply every
 * column a mapper names.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelInfoModel;

public class ChannelInfoMapper {


    /**
     * Chooses the mapping in mapByViewType, so each constant stands for a different set of columns
     * the query must provide.
     */
    public enum ViewType {
        DETAIL_VIEW, CHANNEL_VIEW, WORKSPACE_VIEW, FORWARD_VIEW, CHANNEL_LIST_VIEW;
    }


    /**
     * Does not call mapBaseChannel, so the workspace, user-profile and last-message fields filled
     * there are not set here; besides the channel columns, only the workspace introduction is
     * read.
     */
    public static ChannelInfoModel mapChannelListView(Cursor cursor) {

        ChannelInfoModel channel = new ChannelInfoModel();
        channel.setClientChannelId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
        channel.setServerChannelId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())));
        channel.setChannelTitleName(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())));
        channel.setChannelTypeCode(cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName())));
        channel.setChannelUnreadMessageCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())));
        // Reads the column literally named "member_count", whereas mapBaseChannel reads
        // ACTIVE_MEMBER_COUNT, so the list query must expose that alias.
        channel.setChannelActiveMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
        channel.setChannelOptionList(cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName())));
        channel.setChannelStatus(cursor.getInt(cursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName())));
        channel.setChannelProfileUrl(cursor.getString(cursor.getColumnIndex(ChannelColumn.PROFILE_URL.getColumnName())));
        channel.setChannelCreateTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATE_TIME.getColumnName())));
        channel.setChannelCreateBy(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATED_BY.getColumnName())));
        channel.setChannelUpdateTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATE_TIME.getColumnName())));
        channel.setChannelUpdateBy(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATED_BY.getColumnName())));
        channel.setChannelOwnerId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CHANNEL_OWNER_USER.getColumnName())));
        channel.setChannelSecurityLevel(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName())));
        // Here the WORKSPACE_ID column fills the server workspace id; mapBaseChannel puts the same
        // column into the client workspace id and reads SERVER_WORKSPACE_ID for the server id.
        channel.setServerWorkspaceId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName())));
        channel.setChannelLastMessageId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.LAST_MESSAGE_ID.getColumnName())));
        channel.setChannelLastReadMessageId(cursor.getInt(cursor.getColumnIndex(ChannelColumn.LAST_READ_MESSAGE_ID.getColumnName())));
        // The boolean flags are stored as integers and only exactly 1 becomes true, so a stored 0
        // or 2 both give false.
        channel.setFavourite(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_FAVORITE.getColumnName())) == 1);
        channel.setIs_default(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DEFAULT.getColumnName())) == 1);
        channel.setIsDeleted(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DELETED.getColumnName())) == 1);
        channel.setNotificationEnabled(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1);
        channel.setWorkspaceIntroduction(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_INTRODUCTION.getValue())));
        return channel;
    }

    /**
     * Builds the base model, marks it as a channel view, and adds the notification flag and a
     * workspace status decoded by MemberStatus.fromCode, so the query also needs the
     * WORKSPACE_STATUS column.
     */
    public static ChannelInfoModel mapChannelView(Cursor cursor) {
        ChannelInfoModel channel = mapBaseChannel(cursor);
        channel.setAsChannelViewType()
                .setNotificationEnabled(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1)
                .setWorkspaceStatus(MemberStatus.fromCode(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STATUS.getValue()))));
        return channel;
    }

    /**
     * Uses the base columns alone; unlike the channel, forward and workspace views it does not set
     * the notification flag.
     */
    public static ChannelInfoModel mapDetailView(Cursor cursor) {
        return mapBaseChannel(cursor);
    }

    /**
     * Sets the same extra fields as mapChannelView and also sets the fromForward flag, which is
     * the only difference between the two.
     */
    public static ChannelInfoModel mapForwardView(Cursor cursor) {
        ChannelInfoModel channel = mapBaseChannel(cursor);
        channel.setFromForward(true)
                .setAsChannelViewType()
                .setNotificationEnabled(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1)
                .setWorkspaceStatus(MemberStatus.fromCode(cursor.getInt(cursor.getColumnIndex(WorkspaceField.WORKSPACE_STATUS.getValue()))));
        return channel;
    }

    /**
     * Adds the notification flag and the OPTION_LIST column to the base model, storing the options
     * through setOptionList, while mapChannelListView stores the same column through
     * setChannelOptionList.
     */
    public static ChannelInfoModel mapWorkspaceView(Cursor cursor) {

        ChannelInfoModel channel = mapBaseChannel(cursor);
        channel.setNotificationEnabled(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1);
        channel.setOptionList(cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName())));
        return channel;
    }

    /**
     * Every ViewType constant has its own case; a null viewType throws NullPointerException at the
     * switch, and the default branch returns an empty model for any constant not listed.
     */
    public static ChannelInfoModel mapByViewType(ViewType viewType, Cursor cursor) {
        switch(viewType) {
            case DETAIL_VIEW:
                return mapDetailView(cursor);
            case CHANNEL_VIEW:
                return mapChannelView(cursor);
            case WORKSPACE_VIEW:
                return mapWorkspaceView(cursor);
            case FORWARD_VIEW:
                return mapForwardView(cursor);
            case CHANNEL_LIST_VIEW:
                return mapChannelListView(cursor);
            default:
                return new ChannelInfoModel();
        }
    }

    /**
     * Reads one row joined across channel, workspace, user-profile and message columns, so the
     * query must include all of them, because getColumnIndex returns -1 for any name that is
     * absent. Each column is looked up by name on every call. "last_time" and "read_flag" are read
     * by literal name rather than through a column constant, and the message type code is turned
     * into a MessageType by fromCode.
     */
    public static ChannelInfoModel mapBaseChannel(Cursor cursor) {

        return new ChannelInfoModel()
                .setChannelActiveMemberCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName())))
                .setChannelCreateBy(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATED_BY.getColumnName())))
                .setChannelCreateTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CREATE_TIME.getColumnName())))
                .setChannelLastMessageId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.LAST_MESSAGE_ID.getColumnName())))
                .setChannelLastMessageTime(cursor.getLong(cursor.getColumnIndex("last_time")))
                .setChannelLastReadMessageId(cursor.getInt(cursor.getColumnIndex(ChannelColumn.LAST_READ_MESSAGE_ID.getColumnName())))
                .setChannelOwnerId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CHANNEL_OWNER_USER.getColumnName())))
                .setChannelProfileUrl(cursor.getString(cursor.getColumnIndex(ChannelColumn.PROFILE_URL.getColumnName())))
                .setChannelSecurityLevel(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName())))
                .setChannelStatus(cursor.getInt(cursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName())))
                .setChannelTitleName(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())))
                .setChannelIntroduction(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_INTRODUCTION.getColumnName())))
                .setChannelTypeCode(cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName())))
                .setChannelUnreadMessageCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())))
                .setChannelUpdateBy(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATED_BY.getColumnName())))
                .setChannelUpdateTime(cursor.getLong(cursor.getColumnIndex(ChannelColumn.UPDATE_TIME.getColumnName())))
                .setChannelWorkspaceColor(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())))
                .setChannelWorkspaceOwnerId(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OWNER_USER.getValue())))
                .setClientChannelId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())))
                .setClientWorkspaceId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName())))
                .setFavourite(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_FAVORITE.getColumnName())) == 1)
                .setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())))
                .setIs_default(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DEFAULT.getColumnName())) == 1)
                .setIsDeleted(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DELETED.getColumnName())) == 1)
                .setLastMessageContent(cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName())))
                .setLastMsgSenderId(cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getColumnName())))
                .setLocalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())))
                .setMessageContentType(MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName()))))
                .setMessageReceiveTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName())))
                .setReadFlag(cursor.getInt(cursor.getColumnIndex("read_flag")))
                .setServerChannelId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())))
                .setServerWorkspaceId(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())))
                .setWorkspaceOption(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OPTION.getValue())))
                .setWorkspaceName(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())))
                .setWorkspaceIcon(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ICON.getValue())))
                .setWorkspaceTenantId(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue())))
                .setWorkspaceIntroduction(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_INTRODUCTION.getValue())))
                .setWorkspaceAbbreviation(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ABBRIVATION_NAME.getValue())));
    }

}
