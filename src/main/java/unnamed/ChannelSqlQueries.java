/*
 * Builds the SQL text used to read and update channels, their members, messages, media and feed
 * entries. The strings are assembled once in the static initializer from column-name enums and
 * fixed table names. Most are parenthesized subqueries meant to be placed after FROM, so callers
 * add their own projection, filter or order around them. Some carry ? placeholders for bound
 * arguments, and some carry %d or %s slots that must be filled with String.format first.
 * channelListQuery alone is built on first request by getChannelListQuery and then cached.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.SendStatus;

/**
 * Contents
 * queries related to channels
 *
 */
public class ChannelSqlQueries {
    /**
     * Filled lazily by getChannelListQuery rather than in the static block; while it is null or
     * empty the getter rebuilds it.
     */
    public static String channelListQuery;
    public static String channelLastMessageJoin;
    public static String channelUpdateLastMessage;
    public static String contactUserTable;
    public static String memberUserAlias;
    public static String channelMemberQuery;
    public static String recentMessagesQuery;
    public static String feedQuery;
    public static String feedUnreadCountQuery;
    public static String feedChannelWorkspaceQuery;
    public static String feedMessageQuery;
    public static String channelMemberJoinQuery;
    public static String channelWithCountQuery;
    public static String channelMemberJoin;
    public static String workspaceChannelJoin;
    public static String channelMsgMediaQuery;

    static {
        // Pairs every channel row with the columns of the message its last-message id points to;
        // the outer join keeps channels that have no messages, with null message columns.
        channelLastMessageJoin = StringUtils.join("(SELECT * FROM ",
                "channel", " ch", " LEFT OUTER JOIN ",
                "channel_msg", " cm",
                " ON ", "ch.", ChannelColumn.LAST_MESSAGE_ID.getColumnName(), " = ", "cm.",
                MessageColumn.MESSAGE_ID.getColumnName(), ")");
        // Both ? placeholders take the same client channel id. The inner one picks the channel's
        // newest message by receive time that is shown, has multi-parent id 0 and is neither
        // RESERVED nor RFAILED; the outer one limits the update to that channel. If no message
        // qualifies, the scalar subquery yields NULL and the last-message id is cleared.
        channelUpdateLastMessage = StringUtils.join("UPDATE channel SET "
                + ChannelColumn.LAST_MESSAGE_ID + " = (SELECT ",
                MessageColumn.MESSAGE_ID.getColumnName(), " FROM ", "channel_msg", " WHERE ",
                MessageColumn.CLIENT_CHANNEL_ID.getColumnName()," =? AND ",
                MessageColumn.STATUS_CODE.getColumnName()," != ",SendStatus.RESERVED.getCode()," AND ",
                MessageColumn.STATUS_CODE.getColumnName()," != ",SendStatus.RFAILED.getCode()," AND ",
                MessageColumn.MULTI_PARENT_MSG_ID.getColumnName() + " = 0",
                " AND ",MessageColumn.NEED_SHOW.getColumnName()," != 0 ORDER BY ",
                MessageColumn.RECEIVE_TIME.getColumnName() + " DESC", " LIMIT 1", ")",
                " WHERE channel.",  ChannelColumn.CLIENT_CHANNEL_ID," =?");
        // These two alias names label the contact person id and member user id columns in
        // channelMemberQuery, so a caller can read them apart from the many columns the wildcard
        // brings in.
        contactUserTable = "ct_user";
        memberUserAlias = "m_user";
        // The %d slot must be formatted with a user id before use; then the first ? binds the
        // channel id and the second the member status. The id is compared as quoted text, and a
        // matching row gets ME = 1, so ORDER BY ME DESC lists that user first and the rest by
        // local name in locale collation. Both joins are outer, so a member with no user or
        // contact row is still listed.
        channelMemberQuery =  StringUtils.join("SELECT ",
                "ct.", ProfileKeyType.PERSON_ID.getValue(), " as ", contactUserTable,  ", ",
                "m.", ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " as ", memberUserAlias,
                ", * FROM ",

                "(SELECT *, ",
                "CASE WHEN ",ChannelMemberColumn.MEMBER_USER_ID.getColumnName()," = '%d' ",
                "THEN 1 ELSE 0 END AS ",ChannelMemberColumn.ME.getColumnName()," FROM ",
                "channel_memb", " WHERE ",
                ChannelMemberColumn.CHANNEL_ID.getColumnName(), " = ? AND ", ChannelMemberColumn.MEMBER_STATUS,
                " = ? ) m",

                " LEFT OUTER JOIN ",
                "tusr", " u",
                " ON ", "m.", ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " = ", "u.",
                UserProfileField2.ID.getValue(), " LEFT OUTER JOIN ",
                "ctct", " ct",
                " ON ", "m.",  ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " = ", "ct.",
                ProfileKeyType.PERSON_ID.getValue(),

                " ORDER BY ", ChannelMemberColumn.ME.getColumnName()," DESC, ",
                UserProfileField2.LOCAL_NAME.getValue(), " COLLATE LOCALIZED ASC");

        // Returns the ten newest messages across all channels, each with its channel's columns and
        // its sender's user columns; a message whose channel or sender row is missing still
        // appears.
        recentMessagesQuery = StringUtils.join( "( SELECT * FROM ",
                "channel_msg", " cm",
                " LEFT OUTER JOIN " , "channel", " ch",
                " ON ","cm.", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ", "ch.",
                ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
                " LEFT JOIN tusr u ON cm.", MessageColumn.SENDER.getColumnName(), " = u.",
                UserProfileField2.ID.getValue(),
                " ORDER BY ", MessageColumn.RECEIVE_TIME.getColumnName() + " DESC", " LIMIT 10", " )" );

        // paged message query; the result is not kept
        StringUtils.join("( SELECT * FROM ", "( SELECT c.rowid as _id,* FROM ",
                "channel_msg", " c", " LEFT OUTER JOIN ", "tusr", " u", " ON c.",
                MessageColumn.SENDER.getColumnName(), " = u.", UserProfileField2.ID.getValue(),
                " WHERE c.", MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = %s",
                " AND c." + MessageColumn.STATUS_CODE.getColumnName() + " != " + SendStatus.ENCRYPTED.getCode(),
                " AND c." + MessageColumn.NEED_SHOW.getColumnName() + " = " + BoolFlag.TRUE.getValue(),
                " ORDER BY c." + MessageColumn.STATUS_CODE.getColumnName() + " DESC, c."
                        + MessageColumn.RECEIVE_TIME.getColumnName() + " DESC, c."
                        + MessageColumn.MESSAGE_ID.getColumnName() + " DESC ",
                " LIMIT %s ", " ) ",
                " ORDER BY " + MessageColumn.STATUS_CODE.getColumnName() + ", "
                        + MessageColumn.RECEIVE_TIME.getColumnName() + ", "
                        + MessageColumn.MESSAGE_ID.getColumnName(), ")");

        // Exposes each message's rowid as _id, the column Android cursor adapters expect, next to
        // the message and sender columns; no filter or order is applied, so callers add both.
        feedMessageQuery = StringUtils.join("( SELECT c.rowid as _id,* FROM " ,
                "channel_msg", " c", " LEFT OUTER JOIN ", "tusr", " u", " ON c.",
                MessageColumn.SENDER.getColumnName() , " = u.", UserProfileField2.ID.getValue(), " )" );

        // Every member row with its user columns, in member-id order; a member with no matching
        // user row is kept.
        channelMemberJoinQuery = "( SELECT * FROM "
                + "channel_memb"
                + " cm"
                + " LEFT OUTER JOIN " + "tusr" + " u"
                + " ON cm." + ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " = u." + UserProfileField2.ID.getValue()
                + " ORDER BY cm." + ChannelMemberColumn.ID.getColumnName() +" )";

        // Adds member_count to every channel through a correlated subquery that counts only
        // members whose status equals the ACTIVATED label. Channels come favorites first, then
        // defaults, then newest by creation time; a default channel that is not a favorite sorts
        // after every favorite.
        channelWithCountQuery = "( SELECT *"
                + ", "
                + "(SELECT COUNT(1) FROM " + "channel_memb" + " cm WHERE cm."
                + ChannelMemberColumn.CHANNEL_ID
                + " = " + "c." + ChannelColumn.CLIENT_CHANNEL_ID
                + " AND cm." + ChannelMemberColumn.MEMBER_STATUS.getColumnName() + " = '" + AccountStatus.ACTIVATED.getLabel() + "' ) as member_count"
                + " FROM " + "channel" + " c ORDER BY (c." + "ch_is_favorite" + "=1) desc, "
                + "(c." + "ch_is_default" + "=1) desc, "
                + "c." + "ch_create_time" + " desc )";

        // An inner join, so members without a matching user row are dropped; it has no SELECT and
        // is meant to follow FROM directly.
        channelMemberJoin = "(" + "channel_memb"
                + " cm INNER JOIN "
                + "tusr"
                + " u ON cm. " + ChannelMemberColumn.MEMBER_USER_ID.getColumnName()
                + " =u." + UserProfileField2.ID.getValue() + " )";

        // Workspaces outer-joined to their channels: a workspace with no channels appears once
        // with null channel columns, and one with several channels appears once per channel.
        workspaceChannelJoin = "( SELECT * FROM "
                + "workspace" + " w"
                + " LEFT OUTER JOIN " + "channel" + " ch"
                + " ON w." + WorkspaceField.SERVER_WORKSPACE_ID.getValue() + " = ch." + ChannelColumn.WORKSPACE_ID.getColumnName() + " )";

        // paged media query; the result is not kept
        StringUtils.join("( SELECT * FROM ", "( SELECT c.rowid as _id,* FROM ",
                "channel_msg", " c", " LEFT OUTER JOIN ",
                "channel_msg_media", " m ON c.",
                MessageColumn.MESSAGE_ID, " = m.", ChannelMsgMediaColumn.MESSAGE_ID,
                " LEFT OUTER JOIN ", "tusr", " u", " ON c.",
                MessageColumn.SENDER.getColumnName(), " = u.", UserProfileField2.ID.getValue(),
                " WHERE c.", MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = %s",
                " AND c." + MessageColumn.STATUS_CODE.getColumnName() + " != " + SendStatus.ENCRYPTED.getCode(),
                " AND c." + MessageColumn.NEED_SHOW.getColumnName() + " = " + BoolFlag.TRUE.getValue(),
                " ORDER BY c." + MessageColumn.STATUS_CODE.getColumnName() + " DESC, c."
                        + MessageColumn.RECEIVE_TIME.getColumnName() + " DESC, c."
                        + MessageColumn.MESSAGE_ID.getColumnName() + " DESC ",
                " LIMIT %s ", " ) ",
                " ORDER BY " + MessageColumn.STATUS_CODE.getColumnName() + ", "
                        + MessageColumn.RECEIVE_TIME.getColumnName() + ", "
                        + MessageColumn.MESSAGE_ID.getColumnName(), ")");

        // The single %s slot takes the client channel id. There is no LIMIT, so every shown,
        // non-encrypted message of the channel is returned, and the outer ORDER BY lists them
        // oldest first. A message with several media rows appears once per media row, and a
        // message without media appears once with null media columns.
        channelMsgMediaQuery = StringUtils.join("( SELECT * FROM ", "( SELECT c.rowid as _id,* FROM ",
                "channel_msg", " c", " LEFT OUTER JOIN ",
                "channel_msg_media", " m ON c.",
                MessageColumn.MESSAGE_ID, " = m.", ChannelMsgMediaColumn.MESSAGE_ID,
                " LEFT OUTER JOIN ", "tusr", " u", " ON c.",
                MessageColumn.SENDER.getColumnName(), " = u.", UserProfileField2.ID.getValue(),
                " WHERE c.", MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = %s",
                " AND c." + MessageColumn.STATUS_CODE.getColumnName() + " != " + SendStatus.ENCRYPTED.getCode(),
                " AND c." + MessageColumn.NEED_SHOW.getColumnName() + " = " + BoolFlag.TRUE.getValue(),
                " ORDER BY c." + MessageColumn.STATUS_CODE.getColumnName() + " DESC, c.",
                MessageColumn.RECEIVE_TIME.getColumnName() + " DESC, c.",
                MessageColumn.MESSAGE_ID.getColumnName() + " DESC ", " ) ",
                " ORDER BY ", MessageColumn.STATUS_CODE.getColumnName() + ", ",
                MessageColumn.RECEIVE_TIME.getColumnName() + ", ",
                MessageColumn.MESSAGE_ID.getColumnName(), ")");

        // Each feed row gets its sender's two name columns and its parent sender's two name
        // columns, the latter under the aliases email_addr and pos_nm. READ_ACK comes from the
        // matching channel_msg row and falls back to 2 when none exists, so callers never see NULL
        // there.
        feedQuery = StringUtils.join("( SELECT feed.*, usr.",
                UserProfileField2.LOCAL_NAME, ", usr.",
                UserProfileField2.GLOBAL_NAME, ", prntusr.",
                UserProfileField2.LOCAL_NAME, " as email_addr, prntusr.",
                UserProfileField2.GLOBAL_NAME, " as pos_nm, IFNULL(msg.",
                MessageColumn.READ_ACK, ", 2) AS ",
                MessageColumn.READ_ACK,
                " FROM ", "channel_my_feed_msg", " feed " ,
                " LEFT OUTER JOIN ", "tusr", " usr",
                " ON feed.", MessageField.SENDER, " = usr.", UserProfileField2.ID,
                " LEFT OUTER JOIN ", "tusr", " prntusr",
                " ON feed.", MessageField.PARENT_SENDER_ID, " = prntusr.",
                UserProfileField2.ID,
                " LEFT OUTER JOIN ", "channel_msg", " msg",
                " ON feed.", MessageField.MESSAGE_ID, " = msg.",
                MessageColumn.MESSAGE_ID, ")");

        // Groups the feed rows that carry a message by feed key: IS_MENTIONED becomes the sum of
        // the mention flags and IS_REPLY the row count. Three rows under one key, one of them a
        // mention, give IS_MENTIONED = 1 and IS_REPLY = 3.
        feedUnreadCountQuery = StringUtils.join("( SELECT ",
                MessageField.MY_FEED_KEY, ", SUM(",
                MessageField.IS_MENTIONED, ") AS " + MessageField.IS_MENTIONED,
                " , COUNT(*) AS ", MessageField.IS_REPLY,
                " FROM ",
                "channel_my_feed_msg" , " WHERE ",
                MessageField.MESSAGE, " IS NOT NULL",
                " GROUP BY ", MessageField.MY_FEED_KEY, ")");
        // The comma joins act as inner joins, so only feed rows whose channel and workspace both
        // exist count. Grouping yields one row per server channel id and tenant id, with that
        // channel's security level.
        feedChannelWorkspaceQuery = StringUtils.join("( SELECT channel.",
                ChannelColumn.SERVER_CHANNEL_ID, ", ws.", WorkspaceField.WORKSPACE_TENANT_ID,
                ", channel.", ChannelColumn.CHANNEL_SECURITY_LEVEL,
                " FROM ", "channel_my_feed_msg", " AS feed,",
                "channel", " AS channel, ", "workspace",
                " AS ws", " WHERE feed.", MessageField.MESSAGE, " IS NOT NULL",
                " AND feed.", MessageField.SERVER_CHANNEL_ID, " = channel." ,
                ChannelColumn.SERVER_CHANNEL_ID, " AND ws." , WorkspaceField.SERVER_WORKSPACE_ID,
                " = channel.", ChannelColumn.WORKSPACE_ID,
                " GROUP BY channel." , ChannelColumn.SERVER_CHANNEL_ID, ", ws.", WorkspaceField.WORKSPACE_TENANT_ID,
                ")");

    }


    /**
     * Chatroom list query 반환
     */
    public static String getChannelListQuery() {
        // TextUtils.isEmpty treats both null and "" as not yet built.
        if (!TextUtils.isEmpty(channelListQuery)) {
            return channelListQuery;
        }
        // Without a lifecycle module the method returns null and caches nothing, so a later call
        // tries again.
        if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
            return null;
        }
        ModuleRegistry.getInstance().getLifecycleModule().getUserId().longValue();
        // type_flag is 0 for an External workspace awaiting approval, 1 for a rejected External
        // one and 2 otherwise, and the ascending sort lists them in that order. read_flag is 1
        // when the channel has unread messages. last_time takes the last message's receive time,
        // else the channel's creation time if above 0, else the workspace's; a channel with no
        // last message and creation time 0 gets the workspace time. Within a type, rows sort by
        // workspace index, newest workspace, default-and-favorite, favorite, then oldest channel.
        channelListQuery = "( select "
                + "case when (" + WorkspaceField.WORKSPACE_OPTION.getValue() + " = " + ConnectionType.External.getCode()
                + " and " + WorkspaceField.WORKSPACE_STATUS.getValue() + " = " + MemberStatus.APPROVAL_AWAITING.getCode() + ")"
                + " then 0 when (" + WorkspaceField.WORKSPACE_OPTION.getValue() + " = " + ConnectionType.External.getCode()
                + " and " + WorkspaceField.WORKSPACE_STATUS.getValue() + " = " + MemberStatus.REJECTED.getCode() + ")"
                + " then 1 else 2 end as type_flag, "
                + "case when (ch." + ChannelColumn.UNREAD_MESSAGE_COUNT + " > 0) then 1 "
                + "else 0 end as read_flag, "
                + "ch.rowid as _id, "
                + "coalesce(cm." + MessageColumn.RECEIVE_TIME + ", case "
                + "when (ch." + ChannelColumn.CREATE_TIME + " > 0) then ch." + ChannelColumn.CREATE_TIME + " else NULL end, ws."
                + WorkspaceField.CREATE_TIME + ") as last_time, "
                + "ws.*, ch.*, cm.*, "
                + UserProfileField2.LOCAL_NAME + ", " + UserProfileField2.GLOBAL_NAME
                + " from " + "channel" + " ch "
                + "outer left join " + "channel_msg" + " cm on ch." + ChannelColumn.LAST_MESSAGE_ID
                + " = cm." + MessageColumn.MESSAGE_ID + " "
                + "outer left join " + "tusr" + " on cm." + MessageColumn.SENDER
                + " = " + "tusr" + "." + UserProfileField2.ID + " "
                + "outer left join " + "workspace" + " ws on ch." + ChannelColumn.WORKSPACE_ID
                + " = ws." + WorkspaceField.SERVER_WORKSPACE_ID
                + " order by type_flag asc, "
                + " ws." + WorkspaceField.WORKSPACE_INDEX.getValue() + " ASC, "
                + "ws." + WorkspaceField.CREATE_TIME.getValue() + " desc, "
                + "(ch." + ChannelColumn.IS_DEFAULT.getColumnName() + "=1) AND (ch." + ChannelColumn.IS_FAVORITE.getColumnName() + "=1) desc, "
                + "(ch." + ChannelColumn.IS_FAVORITE.getColumnName() + "=1) desc,"
                + "ch." + ChannelColumn.CREATE_TIME.getColumnName() + " asc)";
        return channelListQuery;
    }
}
