/*
 * Holds the SQL text the messaging layer runs against its local chat tables: chat_msg,
 * chat_msg_media, usr, chatroom, chatroom_memb, important_msg, fav_chatroom, ctct and
 * chat_my_feed_msg. Most strings are built once in the static initializer from the column enums,
 * so they follow whatever names those enums return. Some are complete statements with ? bind
 * parameters, others are parenthesised subqueries that can stand as a table source, and several
 * hold %s or %d slots that must be filled with String.format before the text is valid SQL. The
 * three chat-list strings depend on the signed-in user id, so they are built lazily on first
 * request and cached in their static fields.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

/**
 * Chat Room query template class.
 */
public class ChatQueries {
	/**
	 * Built and cached by getChatListQuery; stays null until a user id above zero is available.
	 */
	public static String chatListQuery;
	/**
	 * Built and cached by getChatListSortedQuery, with the sort order chosen at build time.
	 */
	public static String chatListSortedQuery;
	/**
	 * Built and cached by getFavoriteChatroomQuery with the current user id written into the text.
	 */
	public static String favoriteChatroomQuery;
	/**
	 * Looks up a normal one-to-one chatroom through its server chatroom id, bound to the single ?
	 * parameter.
	 */
	public static String serverChatroomIdQuery;
    /**
     * Finds normal one-to-one chatrooms that the person bound to ? belongs to, via chatroom_memb.
     */
    public static String oneToOneChatroomQuery;
	/**
	 * PA chatroom query by member.
	 */
	public static String paChatroomQuery;
	/**
	 * Same filter as paChatroomQuery, but the room is found by the server chatroom id bound to ?
	 * instead of by member.
	 */
	public static String paChatroomInlineQuery;
	/**
	 * Monologue chatroom query by member.
	 */
	public static String monologueChatroomQuery;
	/**
	 * Same filter as monologueChatroomQuery, but keyed by the server chatroom id bound to ?.
	 */
	public static String monologueChatroomInlineQuery;
	/*
	 * Broadcast single chatroom query.
	 */
	public static String broadcastChatroomQuery;
	/**
	 * Same filter as broadcastChatroomQuery, but keyed by the server chatroom id bound to ?.
	 */
	public static String broadcastChatroomInlineQuery;

    /**
     * Normal CPAAS_SINGLE chatrooms that the person bound to ? belongs to.
     */
    public static String cpaasChatroomQuery;
    /**
     * Normal CPAAS_SINGLE chatrooms found by the server chatroom id bound to ?.
     */
    public static String cpaasChatroomInlineQuery;
    /**
     *  Broadcast single R chatroom query.
     */
    public static String broadcastReadChatroomQuery;
    /**
     * Same filter as broadcastReadChatroomQuery, but keyed by the server chatroom id bound to ?.
     */
    public static String broadcastReadChatroomInlineQuery;

	/**
	 * Paged message subquery: the first %s takes the client chatroom id and the second takes the
	 * row limit.
	 */
	public static String limitedMessageListQuery;
	/**
	 * Unfiltered join of every message with its media and sender profile, exposing rowid as _id.
	 */
	public static String messageJoinQuery;
	/**
	 * Text, media and edited-text messages from every room, stickers excluded; it has no
	 * placeholders.
	 */
	public static String typedMessageListQuery;
	/**
	 * Successful media messages from every room, oldest first; it has no placeholders.
	 */
	public static String messageListQuery;
	/**
	 * Alias under which chatroomMemberListQuery exposes the contact's person id.
	 */
	public static String contactUserAlias;
	/**
	 * Alias under which chatroomMemberListQuery exposes the member's person id.
	 */
	public static String memberUserAlias;
	/**
	 * Member list for one room: %d takes the current user id and ? takes the chatroom id.
	 */
	public static String chatroomMemberListQuery;
	/**
	 * Two ? parameters, both the client chatroom id: the first selects messages, the second picks
	 * the room to update.
	 */
	public static String updateLastMessageQuery;
	public static String chatroomLastMessageJoinQuery;
	public static String chatroomMemberUserQuery;
	public static String recentRoomMessagesQuery;
	public static String allRoomMessagesQuery;
	public static String messageMediaChatroomQuery;
	public static String messageMediaUserQuery;
    public static String unreadChatroomQuery;
    public static String importantMessageQuery;
    public static String myFeedQuery;
    public static String importantMessageJoinQuery;

	static {
		// rowid is aliased as _id because Android cursor adapters look up an _id column; the media
		// and user joins are outer so messages without media or a known sender still appear.
		messageJoinQuery = StringUtils.concat("( SELECT c.rowid as _id,* FROM ", "chat_msg", " c", " LEFT OUTER JOIN "
				, "chat_msg_media", " m", " ON c.", ChatMessageKey.MESSAGE_ID.getValue(), " = m.", MediaColumn.MESSAGE_ID.getColumnName(),
				" LEFT OUTER JOIN ", "usr", " u", " ON c.", ChatMessageKey.SENDER.getValue(), " = u.", UserProfileField.ID.getValue(), " )");
		// The inner query sorts newest first so that LIMIT keeps the most recent rows, and the
		// outer query re-sorts those rows ascending for display. For example, with 100 shown
		// messages and a limit of 20, the inner query keeps the 20 highest by status, receive time
		// and message id, and the outer query returns them oldest first. Encrypted messages and
		// messages whose NEED_SHOW flag is not true are skipped. The important_msg join matches on
		// both server chatroom id and message id, so a message id reused in another room does not
		// match.
		limitedMessageListQuery = StringUtils.concat("( SELECT * FROM ", "( SELECT c.rowid as _id,* FROM ", "chat_msg", " c", " LEFT OUTER JOIN "
				, "chat_msg_media", " m", " ON c.", ChatMessageKey.MESSAGE_ID.getValue(), " = m.", MediaColumn.MESSAGE_ID.getColumnName(),
				" LEFT OUTER JOIN ", "usr", " u", " ON c.", ChatMessageKey.SENDER.getValue(), " = u.", UserProfileField.ID.getValue(),
                " LEFT OUTER JOIN ", "important_msg", " im ", " ON c.", ChatMessageKey.SERVER_CHATROOM_ID.getValue(), " = im.",
                ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue(), " AND c.", ChatMessageKey.MESSAGE_ID.getValue(), " = im.", ChatMessageColumn.IM_MESSAGE_ID.getValue(),
                " LEFT OUTER JOIN ", "chatroom", " cr ", " ON c.", ChatMessageKey.CLIENT_CHATROOM_ID.getValue() , " = cr.",
                ChatroomField.CLIENT_CHATROOM_ID.getValue(), 
                " WHERE c.", ChatMessageKey.CLIENT_CHATROOM_ID.getValue() , " = %s",
		        " AND c.", ChatMessageKey.STATUS_CODE.getValue() , " != ", MessageStatus.ENCRYPTED.getValue(),
                " AND c.", ChatMessageKey.NEED_SHOW.getValue() , " = ", BoolFlag.TRUE.getValue(), 
                " ORDER BY c.", ChatMessageKey.STATUS_CODE.getValue() ," DESC, c.", ChatMessageKey.RECEIVE_TIME.getValue(), " DESC, c.", ChatMessageKey.MESSAGE_ID.getValue(), " DESC ", 
		        " LIMIT %s ",
                " ) ", " ORDER BY " + ChatMessageKey.STATUS_CODE.getValue() + ", " + ChatMessageKey.RECEIVE_TIME.getValue() + ", " + ChatMessageKey.MESSAGE_ID.getValue(),
                ")");
		// Keeps only successful messages of the three listed types whose room status is not
		// SECURE_INVITED. The sticker test also accepts NULL media type because the media join is
		// outer: a plain text message has no media row, and NULL != x is not true in SQL, so
		// without the IS NULL branch every text message would be dropped. There is no LIMIT here,
		// and the outer ORDER BY gives the final ascending order.
		typedMessageListQuery = StringUtils.concat("( SELECT * FROM ", "( SELECT c.rowid as _id, * FROM ", "chat_msg", " c", " LEFT OUTER JOIN "
				, "chat_msg_media", " m", " ON c.", ChatMessageKey.MESSAGE_ID.getValue(), " = m.", MediaColumn.MESSAGE_ID.getColumnName(),
				" LEFT OUTER JOIN ", "usr", " u", " ON c.", ChatMessageKey.SENDER.getValue(),
                " = u.", UserProfileField.ID.getValue(), " LEFT OUTER JOIN ", "important_msg", " im ", " ON c.", ChatMessageKey.SERVER_CHATROOM_ID.getValue(),
                " = im.", ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue(), " AND c.", ChatMessageKey.MESSAGE_ID.getValue(), " = im.", ChatMessageColumn.IM_MESSAGE_ID.getValue(),
                " LEFT OUTER JOIN ", "chatroom", " cr ", " ON c." + ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = cr." + ChatroomField.CLIENT_CHATROOM_ID.getValue(),
                " WHERE c.", ChatMessageKey.STATUS_CODE.getValue(), " == ", MessageStatus.SUCCESS.getValue(), " AND c.", ChatMessageKey.NEED_SHOW.getValue(), " = ", BoolFlag.TRUE.getValue(),
                " AND cr.", ChatroomField.CHATROOM_STATUS.getValue(), " != ", ChatroomStatus.SECURE_INVITED.getCode(),
                " AND c.", ChatMessageKey.TYPE_CODE.getValue(), " in (",
				MessageType.TEXT.getCode(), ",", MessageType.MEDIA.getCode(), ",", MessageType.UPDATED_TEXT.getCode(), ")",
                " AND (m.", MediaColumn.TYPE.getColumnName(), " != ", ChatMessageType.STICON.getCode(), " OR m.", MediaColumn.TYPE.getColumnName(), " IS NULL)", // filter sticon
                " ORDER BY c.", ChatMessageKey.STATUS_CODE.getValue(), " DESC, c.", ChatMessageKey.RECEIVE_TIME.getValue(), " DESC, c.", ChatMessageKey.MESSAGE_ID.getValue(), " DESC ",
                " ) ",
                " ORDER BY " + ChatMessageKey.STATUS_CODE.getValue() + ", " + ChatMessageKey.RECEIVE_TIME.getValue() + ", " + ChatMessageKey.MESSAGE_ID.getValue(),
                ")");

		// Same joins and outer ascending order as typedMessageListQuery, but it keeps only
		// successful MEDIA messages, with no room-status or sticker filter.
		messageListQuery = StringUtils.concat("( SELECT * FROM ", "( SELECT c.rowid as _id, * FROM ", "chat_msg", " c", " LEFT OUTER JOIN "
				, "chat_msg_media", " m", " ON c.", ChatMessageKey.MESSAGE_ID.getValue(), " = m.", MediaColumn.MESSAGE_ID.getColumnName(),
				" LEFT OUTER JOIN ", "usr", " u", " ON c.", ChatMessageKey.SENDER.getValue(),
                " = u.", UserProfileField.ID.getValue(), " LEFT OUTER JOIN ", "important_msg", " im ", " ON c.", ChatMessageKey.SERVER_CHATROOM_ID.getValue(),
                " = im.", ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue(), " AND c.", ChatMessageKey.MESSAGE_ID.getValue(), " = im.", ChatMessageColumn.IM_MESSAGE_ID.getValue(), 
                " LEFT OUTER JOIN ", "chatroom", " cr ", " ON c." + ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = cr." + ChatroomField.CLIENT_CHATROOM_ID.getValue(),
                " WHERE c.", ChatMessageKey.STATUS_CODE.getValue(), " == ", MessageStatus.SUCCESS.getValue(), " AND c.", ChatMessageKey.NEED_SHOW.getValue(), " = ", BoolFlag.TRUE.getValue(), 
                " AND c.", ChatMessageKey.TYPE_CODE.getValue(), " = ", MessageType.MEDIA.getCode(),
                " ORDER BY c.", ChatMessageKey.STATUS_CODE.getValue(), " DESC, c.", ChatMessageKey.RECEIVE_TIME.getValue(), " DESC, c.", ChatMessageKey.MESSAGE_ID.getValue(), " DESC ", 
                " ) ",
                " ORDER BY " + ChatMessageKey.STATUS_CODE.getValue() + ", " + ChatMessageKey.RECEIVE_TIME.getValue() + ", " + ChatMessageKey.MESSAGE_ID.getValue(),
                ")");

		// The inner select turns the person id bound to ? into the set of rooms that person
		// belongs to, and the outer filters restrict those rooms to one-to-one type and NORMAL
		// status. The type and status columns are passed as enum constants rather than through
		// getValue, so their text comes from the enums' own string form.
		oneToOneChatroomQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN ",
				 "(SELECT ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " FROM ", "chatroom_memb", " WHERE ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), "=?)",
                " AND ", ChatroomField.TYPE_CODE,
                " = " + ChatroomType.ONETOONE.getCode(),
                " AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode()
				);

		// The subquery maps the server id bound to ? to client ids within the same table, so the
		// outer type and status filters still apply to each match.
		serverChatroomIdQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN ",
				"(SELECT ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " FROM ", "chatroom", " WHERE ", ChatroomField.SERVER_CHATROOM_ID.getValue(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.ONETOONE.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode()
				);

		// Same shape as oneToOneChatroomQuery, restricted to PA_CHATROOM rooms.
		paChatroomQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
				, "(SELECT ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " FROM ", "chatroom_memb", " WHERE ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.PA_CHATROOM.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

		paChatroomInlineQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
				, "(SELECT ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " FROM ", "chatroom", " WHERE ", ChatroomField.SERVER_CHATROOM_ID.getValue(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.PA_CHATROOM.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

		// Same member-based shape as oneToOneChatroomQuery, restricted to MONOLOGUE rooms.
		monologueChatroomQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
				, "(SELECT ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " FROM ", "chatroom_memb", " WHERE ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.MONOLOGUE.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

		monologueChatroomInlineQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
				, "(SELECT ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " FROM ", "chatroom", " WHERE ", ChatroomField.SERVER_CHATROOM_ID.getValue(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.MONOLOGUE.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

		// Same member-based shape as oneToOneChatroomQuery, restricted to BROADCAST_SINGLE rooms.
		broadcastChatroomQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
				, "(SELECT ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " FROM ", "chatroom_memb", " WHERE ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.BROADCAST_SINGLE.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

		broadcastChatroomInlineQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
				, "(SELECT ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " FROM ", "chatroom", " WHERE ", ChatroomField.SERVER_CHATROOM_ID.getValue(), "=?)",
				" AND ", ChatroomField.TYPE_CODE,
				" = " + ChatroomType.BROADCAST_SINGLE.getCode(),
				" AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());
		
        cpaasChatroomQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
                , "(SELECT ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " FROM ", "chatroom_memb", " WHERE ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), "=?)",
                " AND ", ChatroomField.TYPE_CODE,
                " = " + ChatroomType.CPAAS_SINGLE.getCode(),
                " AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

        cpaasChatroomInlineQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
                , "(SELECT ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " FROM ", "chatroom", " WHERE ", ChatroomField.SERVER_CHATROOM_ID.getValue(), "=?)",
                " AND ", ChatroomField.TYPE_CODE,
                " = " + ChatroomType.CPAAS_SINGLE.getCode(),
                " AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

        // Same member-based shape as oneToOneChatroomQuery, restricted to BROADCAST_SINGLE_R
        // rooms.
        broadcastReadChatroomQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
                , "(SELECT ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " FROM ", "chatroom_memb", " WHERE ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), "=?)",
                " AND ", ChatroomField.TYPE_CODE,
                " = " + ChatroomType.BROADCAST_SINGLE_R.getCode(),
                " AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());

        broadcastReadChatroomInlineQuery = StringUtils.concat("SELECT * FROM ", "chatroom", " WHERE ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " IN "
                , "(SELECT ", ChatroomField.CLIENT_CHATROOM_ID.getValue(), " FROM ", "chatroom", " WHERE ", ChatroomField.SERVER_CHATROOM_ID.getValue(), "=?)",
                " AND ", ChatroomField.TYPE_CODE,
                " = " + ChatroomType.BROADCAST_SINGLE_R.getCode(),
                " AND ", ChatroomField.CHATROOM_STATUS, " = ", ChatroomStatus.NORMAL.getCode());
        
		contactUserAlias = "ct_user";
		memberUserAlias = "m_user";
		// The inner select adds a ME column that is 1 only for the member whose person id equals
		// the %d value, compared as quoted text. Ordering by ME DESC therefore puts the current
		// user first, and the others follow by local name under Android's LOCALIZED collation. For
		// example, with %d = 100 and members 100, 300 and 200, member 100 comes first and the
		// other two follow alphabetically. The aliased person ids come before * because the member
		// and contact tables both carry a person id column; the contact alias is NULL when the
		// member is not in ctct.
		chatroomMemberListQuery = StringUtils.concat("SELECT ", "ct." + ContactDbColumn.PERSON_ID.getColumnName(), " as " + contactUserAlias + ", m." + ChatRoomMemberColumn.PERSON_ID.getColumnName() + " as " + memberUserAlias + ", * FROM ",
				"(SELECT *, ", "CASE WHEN ", ChatRoomMemberColumn.PERSON_ID.getColumnName(), " = '%d' ", "THEN 1 ELSE 0 END AS ", ChatRoomMemberColumn.ME.getColumnName(), " FROM ",
				"chatroom_memb", " WHERE ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ? ", ") m",
				" LEFT OUTER JOIN ", "usr", " u", " ON ", "m.", ChatRoomMemberColumn.PERSON_ID.getColumnName(), " = ", "u.", UserProfileField.ID.getValue(),
				" LEFT OUTER JOIN ", "ctct", " ct", " ON ", "m.", ChatRoomMemberColumn.PERSON_ID.getColumnName(), " = ", "ct.", ContactDbColumn.PERSON_ID.getColumnName(),
				" ORDER BY ", ChatRoomMemberColumn.ME.getColumnName(), " DESC, ", UserProfileField.LOCAL_NAME.getValue(), " COLLATE LOCALIZED ASC");

		// The subquery picks the newest message by receive time, excluding SYSTEM messages and
		// RESERVED or RFAILED statuses, and stores its id as the room's last message. If no
		// message qualifies, the subquery yields NULL and the room's last message id becomes NULL.
		updateLastMessageQuery = StringUtils.concat("UPDATE chatroom SET " + ChatroomField.LAST_MESSAGE_ID + " = (SELECT ",
				ChatMessageKey.MESSAGE_ID.getValue(),
				" FROM ", "chat_msg", " WHERE ", ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), " =? AND ",
				ChatMessageKey.TYPE_CODE.getValue(), " != ", MessageType.SYSTEM.getCode(),
				" AND ", ChatMessageKey.STATUS_CODE.getValue(), " != ", MessageStatus.RESERVED.getValue(),
				" AND ", ChatMessageKey.STATUS_CODE.getValue(), " != ", MessageStatus.RFAILED.getValue(),
				" ORDER BY ", ChatMessageKey.RECEIVE_TIME.getValue(), " DESC", " LIMIT 1", ")",
				" WHERE chatroom." + ChatroomField.CLIENT_CHATROOM_ID, " =?");

		// Subquery pairing each chatroom with the row of its last message; the outer join keeps
		// rooms that have no last message.
		chatroomLastMessageJoinQuery = StringUtils.concat("(SELECT * FROM ", "chatroom", " cr", " LEFT OUTER JOIN ", "chat_msg", " cm"
				, " ON ", "cr.", ChatroomField.LAST_MESSAGE_ID.getValue(), " = ", "cm.", ChatMessageKey.MESSAGE_ID.getValue(), ")");

		// Every chatroom member with their user profile, in member row id order.
		chatroomMemberUserQuery = "( SELECT * FROM chatroom_memb cm LEFT OUTER JOIN usr u ON cm." +
				ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = u." +
				UserProfileField.ID.getValue() + " ORDER BY cm." +
				ChatRoomMemberColumn.ID.getColumnName() + " )";

		// The ten newest messages of the room whose client id fills %s, joined with the room and
		// sender, newest first; LIMIT 10 is fixed in the text.
		recentRoomMessagesQuery = "( SELECT * FROM chat_msg cm LEFT OUTER JOIN chatroom cr ON cm." +
				ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = cr." +
				ChatroomField.CLIENT_CHATROOM_ID.getValue() + " LEFT JOIN usr u ON cm." +
				ChatMessageKey.SENDER.getValue() + " = u." + UserProfileField.ID.getValue() +
				" WHERE cm." + ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = %s  ORDER BY " + ChatMessageKey.RECEIVE_TIME.getValue() + " DESC LIMIT 10 )";

		// Same joins as recentRoomMessagesQuery, but across all rooms with no limit.
		allRoomMessagesQuery = "( SELECT * FROM chat_msg cm LEFT OUTER JOIN chatroom cr ON cm." +
				ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = cr." +
				ChatroomField.CLIENT_CHATROOM_ID.getValue() + " LEFT JOIN usr u ON cm." +
				ChatMessageKey.SENDER.getValue() + " = u." + UserProfileField.ID.getValue() +
				" ORDER BY " + ChatMessageKey.RECEIVE_TIME.getValue() + " DESC )";

		// Media rows must match both message id and sender, so a media row with the same message
		// id from another sender is not attached. The inner join to chatroom drops messages whose
		// room row is missing.
		messageMediaChatroomQuery = "( SELECT * FROM chat_msg cm LEFT OUTER JOIN " +
				"chat_msg_media cmm ON cm." +
				ChatMessageKey.MESSAGE_ID + " = cmm." +
				MediaColumn.MESSAGE_ID + " AND cm." +
				ChatMessageKey.SENDER + " = cmm." +
				MediaColumn.SENDER + " INNER JOIN " +
				"chatroom cr ON cm." +
				ChatMessageKey.CLIENT_CHATROOM_ID + " = cr." +
				ChatroomField.CLIENT_CHATROOM_ID + " )";

		// Same media matching as messageMediaChatroomQuery, with an outer join to the sender
		// profile instead of the room.
		messageMediaUserQuery = "( SELECT * FROM chat_msg cm LEFT OUTER JOIN " +
				"chat_msg_media cmm ON cm." +
				ChatMessageKey.MESSAGE_ID + " = cmm." +
				MediaColumn.MESSAGE_ID + " AND cm." +
				ChatMessageKey.SENDER + " = cmm." +
				MediaColumn.SENDER + " LEFT OUTER JOIN " +
				"usr ON cm." +
				ChatMessageKey.SENDER + " = usr." +
				UserProfileField.ID + " )";
		
		// The match between the room's last message id and the message id is written in WHERE, so
		// only rooms with an unread count above zero whose last message row exists are returned.
		unreadChatroomQuery = "( SELECT * FROM chatroom cr LEFT OUTER JOIN chat_msg"
				+ " cm WHERE " + ChatroomField.UNREAD_MESSAGE_COUNT + " > 0 AND cr." + ChatroomField.LAST_MESSAGE_ID 
				+ " = cm." + ChatMessageKey.MESSAGE_ID + ")";

        // No use
		StringUtils.concat("( SELECT rowid as _id,* FROM ", "important_msg", " )");
		// The %s takes a server chatroom id, and results are ordered by the time the important
		// entry was created, newest first. When no chatroom row matches, the room status is NULL
		// and NULL NOT IN (...) is not true, so those entries are filtered out together with the
		// destructed, expelled and left-from-another-device rooms.
		importantMessageQuery = StringUtils.concat("( SELECT im.rowid as _id, * FROM ", "important_msg", " im ",
                "LEFT OUTER JOIN " , "chatroom", " r ", "ON im." + ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue() + " = r." + ChatroomField.SERVER_CHATROOM_ID.getValue()
				+ " WHERE im." + ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue() + " = %s "
                + " AND " + ChatroomField.CHATROOM_STATUS.getValue() + " NOT IN (" + ChatroomStatus.DESTRUCTED.getCode() + " , " + ChatroomStatus.EXPELLED.getCode() + " , " + ChatroomStatus.LEAVED_FROM_OTHER_DEVICE.getCode() + " ) "
				+ " ORDER BY im." + ChatMessageColumn.IM_CREATE_TIME.getValue() + " DESC) ");
        
        // Covers important messages from all rooms, not one room, and adds the FORWARDED_BY column
        // from the original message. The status filter drops entries the same way as
        // importantMessageQuery, including entries whose chatroom row is missing.
        importantMessageJoinQuery = StringUtils.concat("( SELECT im.rowid as _id, im.*, r.*, msg. " + ChatMessageKey.FORWARDED_BY
                + " FROM ", "important_msg", " im "
                + " LEFT OUTER JOIN " , "chatroom", " r ", " ON im." + ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue() + " = r." + ChatroomField.SERVER_CHATROOM_ID.getValue()
                + " LEFT OUTER JOIN " , "chat_msg", " msg ", " ON im." + ChatMessageColumn.IM_MESSAGE_ID.getValue() + " = msg." + ChatMessageKey.MESSAGE_ID.getValue()
                + " WHERE " + ChatroomField.CHATROOM_STATUS.getValue() + " NOT IN (" + ChatroomStatus.DESTRUCTED.getCode() + " , "
                + ChatroomStatus.EXPELLED.getCode() + " , " + ChatroomStatus.LEAVED_FROM_OTHER_DEVICE.getCode() + " ) "
                + " ORDER BY im." + ChatMessageColumn.IM_CREATE_TIME.getValue() + " DESC) ");

        // Feed rows are joined with their sender's local name, global name and image, with their
        // chatroom by server id, and with the original message. IFNULL makes READ_ACK 2 when there
        // is no matching message row. Rooms of SECURE type and rooms not in NORMAL status are left
        // out.
        myFeedQuery = StringUtils.concat("(SELECT * FROM "
                        + "( SELECT feed.*, chat.*, usr." + UserProfileField.LOCAL_NAME
                        + ", usr." + UserProfileField.GLOBAL_NAME
                        + ", usr." + UserProfileField.IMGURL
                        + ", IFNULL(msg." + ChatMessageKey.READ_ACK + ", 2"
                        + ") AS " + ChatMessageKey.READ_ACK + " FROM chat_my_feed_msg feed "
                        + " LEFT OUTER JOIN usr usr ON feed." + ChatroomMessageColumn.SENDER + " = usr." + UserProfileField.ID
                        + " LEFT OUTER JOIN chatroom chat ON feed." + ChatroomMessageColumn.SERVER_CHATROOM_ID.getColumnName()
                        + " = chat." + ChatroomField.SERVER_CHATROOM_ID.getValue()
                        + " LEFT OUTER JOIN chat_msg msg ON feed." + ChatroomMessageColumn.MESSAGE_ID.getColumnName()
                        + " = msg." + ChatMessageKey.MESSAGE_ID.getValue()
                        + " WHERE " + ChatroomField.TYPE_CODE.getValue()
                        + " NOT IN (" + ChatroomType.SECURE.getCode() + ") "
                        + " AND " + ChatroomField.CHATROOM_STATUS + "=" + ChatroomStatus.NORMAL.getCode()
                        + " )"  + ")");
	}

	/**
	 * Returns the cached text when it is already built; otherwise it needs the lifecycle module
	 * and a user id above zero, and returns null without caching if either is missing, so a later
	 * call tries again. Once built, the text keeps the user id that was current at that time.
	 */
	public static String getChatListQuery() {
		if (!TextUtils.isEmpty(chatListQuery)) {
			return chatListQuery;
		}

		if (ModuleManager.getInstance().getLifeCycleModule() == null) return null;
		long userId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
		if (userId <= 0) return null;

        // These names come from String.valueOf on the column enums, so the SQL uses each
        // constant's string form.
        String unreadColExp = String.valueOf(ChatroomField.UNREAD_MESSAGE_COUNT);
        String lcCol = String.valueOf(ChatMessageKey.RECEIVE_TIME);
        String crCreateCol = String.valueOf(ChatroomField.CREATE_TIME);
        String usrNickname = String.valueOf(UserProfileField.LOCAL_NAME);
        String profImg = String.valueOf(UserProfileField.USR_R2);
        String lastClientIdCol = String.valueOf(ChatroomField.LAST_MESSAGE_ID);
        String clientIdCol = String.valueOf(ChatMessageKey.MESSAGE_ID);
        String senderCol = String.valueOf(ChatMessageKey.SENDER);
        String usrId = String.valueOf(UserProfileField.ID);
        String paCrInlineId = String.valueOf(ChatRoomMemberColumn.CHAT_ROOM_ID);
        String pRoomId = String.valueOf(ChatRoomMemberColumn.PERSON_ID);
        String paCrInlineImg = String.valueOf(UserProfileField.IMGURL);
        String crRoomId2 = String.valueOf(ChatRoomMemberColumn.CHAT_ROOM_ID);
        String pRoomId2 = String.valueOf(ChatRoomMemberColumn.PERSON_ID);
        String crTypeCol = String.valueOf(ChatroomField.TYPE_CODE);
        String crRoomId3 = String.valueOf(ChatRoomMemberColumn.CHAT_ROOM_ID);
		String crRoomClientId = String.valueOf(ChatroomField.CLIENT_CHATROOM_ID);
		// 1:1 and PA chatrooms join the other member's profile
		chatListQuery = "(select case when (cr." + unreadColExp + " > 0) then 1 else 0 end as read_flag, cr.rowid as _id, ifnull(cm." + lcCol + ", cr." + crCreateCol + ") as last_time, cmb3.*, cr.*, cm.*, " + usrNickname + ", " + profImg
                + " from chatroom cr outer left join chat_msg cm on cr." + lastClientIdCol + " = cm." + clientIdCol
                + " outer left join usr on cm." + senderCol + " = usr." + usrId
                + " left outer join ( select cmb2." + paCrInlineId + ", cmb2." + pRoomId + ", " + paCrInlineImg
                + " from ( select cmb." + crRoomId3 + ", cmb." + pRoomId2 + ", chatroom." + crTypeCol
                + " from chatroom_memb cmb left outer join chatroom on cmb." + crRoomId3 + " = "
                + "chatroom." + crRoomClientId
                + " where chatroom." + crTypeCol + " = " + ChatroomType.ONETOONE.getCode()
                + " OR chatroom." + crTypeCol + " = " + ChatroomType.PA_CHATROOM.getCode()
                        + ") cmb2 left outer join usr on cmb2." + pRoomId2 + " = usr." + usrId
                        + " where cmb2." + pRoomId2 + " is not '" + userId + "') cmb3 on cr." + crRoomClientId + " = cmb3." + crRoomId2 + ")";

		return chatListQuery;
	}

	/**
	 * Uses the same null and cache rules as getChatListQuery; the sort preference is read only
	 * when the text is first built, so a later change to that preference does not alter the cached
	 * ORDER BY.
	 */
	public static String getChatListSortedQuery() {
		if (!TextUtils.isEmpty(chatListSortedQuery)) {
			return chatListSortedQuery;
		}

		if (ModuleManager.getInstance().getLifeCycleModule() == null) return null;
		long userId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
		if (userId <= 0) return null;

		// order by
		String orderBy = "";

        // A sort type of 1 puts rooms with unread messages first, since read_flag is 1 for them;
        // any other value sorts by recency alone.
        Integer readSort = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        if (readSort == 1) {
            orderBy += "read_flag DESC, ";
        }
		// The final sort key is the last-time alias supplied by the messaging module, descending,
		// so the most recent room comes first within each read_flag group.
		orderBy += ModuleManager.getInstance().getMessagingModule().getAliasColumnChatlistLastTime() + " DESC"; // last time
		
		String unreadColExp = String.valueOf(ChatroomField.UNREAD_MESSAGE_COUNT);
		String lcCol = String.valueOf(ChatMessageKey.RECEIVE_TIME);
		String crCreateCol = String.valueOf(ChatroomField.CREATE_TIME);
		String usrNickname = String.valueOf(UserProfileField.LOCAL_NAME);
		String profImg = String.valueOf(UserProfileField.USR_R2);
		String ntfCol = String.valueOf(ChatroomColumn.CLIENT_CHATROOM_ID);
		String crRoomClientIdForF = String.valueOf(ChatroomField.CLIENT_CHATROOM_ID);
		String lastClientIdCol = String.valueOf(ChatroomField.LAST_MESSAGE_ID);
		String clientIdCol = String.valueOf(ChatMessageKey.MESSAGE_ID);
		String senderCol = String.valueOf(ChatMessageKey.SENDER);
		String usrId = String.valueOf(UserProfileField.ID);
		String paCrInlineId = String.valueOf(ChatRoomMemberColumn.CHAT_ROOM_ID);
		String pRoomId = String.valueOf(ChatRoomMemberColumn.PERSON_ID);
		String paCrInlineImg = String.valueOf(UserProfileField.IMGURL);
		String crRoomId2 = String.valueOf(ChatRoomMemberColumn.CHAT_ROOM_ID);
		String pRoomId2 = String.valueOf(ChatRoomMemberColumn.PERSON_ID);
		String crTypeCol = String.valueOf(ChatroomField.TYPE_CODE);
		String crRoomId3 = String.valueOf(ChatRoomMemberColumn.CHAT_ROOM_ID);
		String crRoomClientId = String.valueOf(ChatroomField.CLIENT_CHATROOM_ID);

		// Unlike getChatListQuery, this text adds isFav, the number of fav_chatroom rows for the
		// room (0 when it is not a favourite). The other-member join here covers only one-to-one
		// rooms, so PA rooms get no cmb3 row. The ORDER BY is placed after the closing
		// parenthesis.
		chatListSortedQuery = "(select case when (cr." + unreadColExp + " > 0) then 1 else 0 end as read_flag, cr.rowid as _id, ifnull(cm." + lcCol + ", cr." + crCreateCol + 
				") as last_time, cmb3.*, cr.*, cm.*, " + usrNickname + ", " + profImg
				+ ", ( select count(1) from fav_chatroom where " + ntfCol + " = cr." + crRoomClientIdForF
				+") as isFav"
		+ " from chatroom cr outer left join chat_msg cm on cr." + lastClientIdCol + " = cm." + clientIdCol
		+ " outer left join usr on cm." + senderCol + " = usr." + usrId
		// for 1:1 chat
		+ " left outer join ( select cmb2." + paCrInlineId + ", cmb2." + pRoomId + ", " + paCrInlineImg
		+ " from ( select cmb." + crRoomId3 + ", cmb." + pRoomId2 + ", chatroom." + crTypeCol
		+ " from chatroom_memb cmb left outer join chatroom on cmb." + crRoomId3 + " = "
		+ "chatroom." + crRoomClientId
		+ " where chatroom." + crTypeCol + " = " + ChatroomType.ONETOONE.getCode()
		+ ") cmb2 left outer join usr on cmb2." + pRoomId2 + " = usr." + usrId
		+ " where cmb2." + pRoomId2 + " is not '" + userId + "') cmb3 on cr." + crRoomClientId + " = cmb3." + crRoomId2 + ")"
		+ "ORDER BY " + orderBy;

		return chatListSortedQuery;
	}
	
	/**
	 * Uses the same null and cache rules as getChatListQuery and writes the current user id into
	 * the text as a quoted literal.
	 */
	public static String getFavoriteChatroomQuery() {
		
		if (!TextUtils.isEmpty(favoriteChatroomQuery)) {
			return favoriteChatroomQuery;
		}

		if (ModuleManager.getInstance().getLifeCycleModule() == null) return null;
		long userId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
		if (userId <= 0) return null;

		// The inner join keeps only favourites whose chatroom row exists. The cmb2 subquery lists
		// one-to-one room members other than the current user, so each favourite one-to-one room
		// is paired with the other party's person id, while other favourite rooms get NULLs.
		favoriteChatroomQuery = StringUtils.concat(
				"( SELECT * FROM ", "fav_chatroom", " fcr", " INNER JOIN ", "chatroom", " cr", " ON cr.", ChatroomField.CLIENT_CHATROOM_ID.getValue(),
				" = fcr.", ChatroomColumn.CLIENT_CHATROOM_ID.getValue(),
				" left outer join (",
				" select cmb.", ChatRoomMemberColumn.CHAT_ROOM_ID, ", cmb.", ChatRoomMemberColumn.PERSON_ID, ", ", "chatroom", ".", ChatroomField.TYPE_CODE,
				" from ", "chatroom_memb", " cmb", " left outer join ", "chatroom", " on cmb.", ChatRoomMemberColumn.CHAT_ROOM_ID, " = ",
                "chatroom", ".", ChatroomField.CLIENT_CHATROOM_ID,
				" where ", "chatroom", ".", ChatroomField.TYPE_CODE, " = ", ChatroomType.ONETOONE.getCode(),
				" and cmb.", ChatRoomMemberColumn.PERSON_ID, " != '", userId, "'",
				") cmb2", 
				" ON cmb2.", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = fcr.", ChatroomColumn.CLIENT_CHATROOM_ID.getValue(),
				" )"
				);
		return favoriteChatroomQuery;
	}
}
