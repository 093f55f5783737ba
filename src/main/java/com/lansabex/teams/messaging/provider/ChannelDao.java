package com.lansabex.teams.messaging.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import unnamed.AppUtil;
import unnamed.ChannelColumn;
import unnamed.ChannelMemberColumn;
import unnamed.ChannelMemberRole;
import unnamed.ChannelMessageQueries;
import unnamed.ChannelQueries;
import unnamed.ChatEncryptionService;
import unnamed.FeatureFlag3;
import unnamed.Logger2;
import unnamed.MessageColumn;
import unnamed.MessageEvents;
import unnamed.MessageQueries;
import unnamed.ModuleRegistry;
import unnamed.QueryBuilder;
import unnamed.StringUtils;
import unnamed.UserProfileField2;

/**
 * Static helpers over the channel, channel_memb, channel_msg and tusr tables. Each write method
 * opens a transaction on the database it is given, so read-modify-write steps see no interleaved
 * write through the same connection.
 */
public class ChannelDao
{
    public static final String LOG_TAG = "a";

    public enum UpsertResult
    {
        RESULT_FAIL_INSERT(-2), RESULT_FAIL_UPDATE(-1), RESULT_FAIL(0), RESULT_SUCCESS_INSERT(1), RESULT_SUCCESS_UPDATE(2);

        private UpsertResult(int value)
        {
        }
    }

    /**
     * Result of getUserStatus for a tusr row.
     */
    public enum UserStatus
    {
        STATUS_EXIST(0), STATUS_NEED_TO_UPDATE(1), STATUS_NOT_EXIST(2);

        private UserStatus(int value)
        {
        }
    }

    /**
     * p_whereArgs must be {channelId, memberUserId, chatType as int}. p_cv must hold MESSAGE_ID
     * and READ_MESSAGE_TIME, or unboxing throws. Read counts and read-by names are only changed on
     * messages sent by the current user. Returns the number of channel_memb rows updated, -1 when
     * no lifecycle module is registered, and 0 when nothing moved.
     */
    public static int updateReadWatermark(SQLiteDatabase p_db, ContentValues p_cv, String p_whereClause, String[] p_whereArgs)
    {
        p_db.beginTransaction();
        Cursor memberCursor = null;
        Cursor messageCursor = null;
        Cursor chatRoomCursor = null;
        int memberCount = 0;
        int updateCount = 0;

        try {
            // arguments consist of : channelId, userId, chat type
            long messageId = p_cv.getAsLong(MessageColumn.MESSAGE_ID.getColumnName());
            long userId = 0;

            ITeamsLifeCycleModule accountModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (accountModule == null) {
                // Returning here ends the transaction without marking it successful. Nothing has
                // been written yet.
                return -1;
            }
            userId = accountModule.getUserId();

            // get member count
            chatRoomCursor = p_db.query("channel", new String[] { ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName() }, StringUtils.concat(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
                    " =? "), new String[] { p_whereArgs[0] }, null, null, null);

            if (chatRoomCursor != null && chatRoomCursor.getCount() > 0) {
                chatRoomCursor.moveToFirst();
                // except me
                memberCount = chatRoomCursor.getInt(0) - 1;
            }

            memberCursor = p_db.query("channel_memb", new String[] { ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), ChannelMemberColumn.MEMBER_USER_ID.getColumnName() },
                    StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " =? ", "AND ", ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " =?"), new String[] { p_whereArgs[0],
                            p_whereArgs[1] }, null, null, null);

            if (memberCursor != null && memberCursor.getCount() > 0) {
                memberCursor.moveToFirst();

                long oldReadTime = memberCursor.getLong(0);
                long newReadTime = p_cv.getAsLong(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName());

                // A non-numeric chat type throws NumberFormatException. The finally block then
                // rolls the transaction back.
                ChatType chatType = ChatType.fromValue(Integer.parseInt(p_whereArgs[2]));

                // count my messages between the old and the new read time
                messageCursor = p_db.query("channel_msg", new String[] { MessageColumn.MESSAGE_ID.getColumnName() }, StringUtils.concat(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ",
                        MessageColumn.SENDER.getColumnName(), " = ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(),
                        " <= ? "), new String[] { p_whereArgs[0], String.valueOf(userId), String.valueOf(oldReadTime), String.valueOf(newReadTime) }, null, null, null);

                // Nothing is written unless at least one of my messages has a receive time in
                // (oldReadTime, newReadTime]. Example: old 1000 and new 2000 match my messages at
                // 1500 and 2000 but not one at 1000. A watermark that passes none of my messages
                // also leaves the member row untouched.
                if (messageCursor != null && messageCursor.getCount() > 0) {

                    if (oldReadTime >= newReadTime) {
                        int convertedReadCount = MessageQueries.getReadCount(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(p_whereArgs[0]));

                        Logger2.logWarning("<MU:RC>Update WaterMark Message Count (" + messageCursor.getCount() + ")", LOG_TAG);
                        if (Logger2.isVerboseEnabled())
                            Logger2.logWarning(StringUtils.concat("oldReadTime : ", String.valueOf(oldReadTime), " newReadTime : ", String.valueOf(newReadTime)), LOG_TAG);

                        if (chatType == ChatType.ONETOONE) {

                            p_db.execSQL(StringUtils.concat("UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(), " = (1)", " WHERE ",

                            // where
                                    MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",

                                    MessageColumn.READ_COUNT.getColumnName(), " = ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? "),

                            new String[] { p_whereArgs[0], String.valueOf(userId), String.valueOf(0), String.valueOf(newReadTime) });
                        } else {

                            p_db.execSQL(StringUtils.concat("UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(), " =  ? ",

                            // where
                                    " WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",

                                    MessageColumn.READ_COUNT.getColumnName(), " < ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",

                                    MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? "), new String[] { String.valueOf(convertedReadCount), p_whereArgs[0], String.valueOf(userId),
                                            String.valueOf(convertedReadCount), String.valueOf(newReadTime), String.valueOf(oldReadTime), });
                        }

                    } else {
                        long optimizationReceiveTime = newReadTime;

                        Logger2.logWarning("<MU:RC>Update WaterMark Message Count (msgid" + messageId + ":" + messageCursor.getCount() + ")", LOG_TAG);
                        if (Logger2.isVerboseEnabled())
                            Logger2.logWarning(StringUtils.concat("oldReadTime : ", String.valueOf(oldReadTime), " newReadTime : ", String.valueOf(newReadTime)), LOG_TAG);

                        // Group-like chats: each of my messages in (oldReadTime, newReadTime]
                        // gains one read, but only while below memberCount. Example with
                        // memberCount 4: counts 0 to 3 go up by one and 4 stays 4, so one reader
                        // replaying a watermark cannot push a count past the number of other
                        // members.
                        if (chatType != ChatType.ONETOONE) {
                            p_db.execSQL(StringUtils.concat("UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(), " = (", MessageColumn.READ_COUNT.getColumnName(), " + 1)",

                            // where
                                    " WHERE ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",

                                    MessageColumn.READ_COUNT.getColumnName(), " < ? AND ",

                                    MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? "),

                            new String[] { p_whereArgs[0], String.valueOf(userId), String.valueOf(memberCount), String.valueOf(oldReadTime), String.valueOf(newReadTime) });
                        } else {
                            // One-to-one: any of my messages up to the new read time with
                            // READ_COUNT 0 becomes 1. There is no lower bound on oldReadTime, so
                            // earlier unread messages are also caught.
                            p_db.execSQL(StringUtils.concat("UPDATE ", "channel_msg", " SET ", MessageColumn.READ_COUNT.getColumnName(), " = (1)", " WHERE ",

                            // where
                                    MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",

                                    MessageColumn.READ_COUNT.getColumnName(), " = ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? "),

                            new String[] { p_whereArgs[0], String.valueOf(userId), String.valueOf(0), String.valueOf(optimizationReceiveTime) });
                        }

                        // append the reader's name to the read-by list of the messages
                        if (AppUtil.isReady()) {

                            ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
                            String isReadString = new String();

                            // The reader is the member row's user id, not the current user.
                            // getUserLocalName returns null when there is no tusr row for that id.
                            isReadString = securityModule.decryptMsg(getUserLocalName(p_db, memberCursor.getLong(1)));
                            // the name is embedded in an SQL string literal
                            if (isReadString != null) {
                                isReadString = isReadString.replace("'", "''");
                            }

                            // These filters see the counts already raised by the READ_COUNT update
                            // above, because both run in the same transaction in this order.
                            p_db.execSQL(StringUtils.concat("UPDATE ", "channel_msg", " SET ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " = ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), "||", "','",
                                    "|| '", isReadString, "'", " WHERE ",

                                    // where
                                    MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",

                                    MessageColumn.READ_COUNT.getColumnName(), " <= ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",
                                    MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? AND ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " IS NOT NULL"),

                            new String[] { p_whereArgs[0], String.valueOf(userId), String.valueOf(memberCount), String.valueOf(oldReadTime), String.valueOf(newReadTime) });

                            // This must run after the append above. In the other order, rows that
                            // just received their first name here would also match the IS NOT NULL
                            // update and get the name twice.
                            p_db.execSQL(StringUtils.concat("UPDATE ", "channel_msg", " SET ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " = '", isReadString, "'", " WHERE ",

                            // where
                                    MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? AND ", MessageColumn.SENDER.getColumnName(), " = ? AND ",

                                    MessageColumn.READ_COUNT.getColumnName(), " <= ? AND ", MessageColumn.RECEIVE_TIME.getColumnName(), " > ? AND ",
                                    MessageColumn.RECEIVE_TIME.getColumnName(), " <= ? AND ", MessageColumn.CHANNEL_MSG_R1.getColumnName(), " IS NULL"),

                            new String[] { p_whereArgs[0], String.valueOf(userId), String.valueOf(memberCount), String.valueOf(oldReadTime), String.valueOf(newReadTime) });
                        }

                        // MESSAGE_ID was read above only for logging. It is removed so it is not
                        // written into channel_memb. This mutates the caller's ContentValues.
                        p_cv.remove(MessageColumn.MESSAGE_ID.getColumnName());
                        p_cv.put(ChannelMemberColumn.CHANNEL_MEMB_R1.getColumnName(), String.valueOf(0));
                        // The member row's read time is written only in this forward branch. A
                        // watermark that does not advance leaves it as it was.
                        updateCount = p_db.update("channel_memb", p_cv, StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " =? ", "AND ",
                                ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " =?"), new String[] { p_whereArgs[0], p_whereArgs[1] });
                    }
                }
            }

            p_db.setTransactionSuccessful();

            return updateCount;
        } finally {
            p_db.endTransaction();

            if (memberCursor != null) {
                memberCursor.close();
            }

            if (messageCursor != null) {
                messageCursor.close();
            }

            if (chatRoomCursor != null) {
                chatRoomCursor.close();
            }
        }
    }

    /**
     * Recounts from channel_msg instead of adjusting the stored number. It counts only top-level
     * (MULTI_PARENT_MSG_ID 0), non-SYSTEM, unread messages from other senders. p_whereArgs must
     * hold exactly the channel id, because it binds both the count query and p_whereClause.
     * Returns 0 without a transaction when no lifecycle module is registered.
     */
    public static int updateUnreadMessageCount(SQLiteDatabase p_db, ContentValues p_cv, String p_whereClause, String[] p_whereArgs)
    {
        // 1. get unread messages of other senders
        ITeamsLifeCycleModule accountModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (accountModule == null) {
            return 0;
        }

        int affectedCount = 0;
        Cursor messageCursor = null;
        p_db.beginTransaction();

        try {
            // The user id and constant codes are inlined as literals, so the channel id is the
            // only bound argument.
            messageCursor = p_db.query("channel_msg", new String[] { MessageColumn.MESSAGE_ID.getColumnName() }, StringUtils.concat(MessageColumn.SENDER.getColumnName(), " != ",
                    String.valueOf(accountModule.getUserId()), " AND ", MessageColumn.TYPE_CODE.getColumnName(), " != ", String.valueOf(MessageType.SYSTEM.getCode()), " AND ",
                    MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " = ", String.valueOf(0), " AND ", MessageColumn.READ_ACK.getColumnName(), " = ",
                    String.valueOf(ReadState.UNREAD.getValue()), " AND ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ?"),
                    p_whereArgs, null, null, null);

            // 2. update db
            if (messageCursor != null) {
                int totalConvertedCnt = messageCursor.getCount();

                ContentValues details = new ContentValues();
                details.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), totalConvertedCnt);

                affectedCount = p_db.update("channel", details, p_whereClause, p_whereArgs);
            }
            p_db.setTransactionSuccessful();
        } finally {
            // End the transaction.
            p_db.endTransaction();

            if (messageCursor != null) {
                messageCursor.close();
            }
        }

        return affectedCount;
    }

    /**
     * Regenerates the title from member names and ignores selection and selectionArgs; values only
     * supplies the client channel id. Returns -1 for a missing or non-positive id, -2 when no
     * channel row exists, -3 when the title is fixed, and -4 or -5 when the member cursor is
     * missing or not decrypted. Otherwise it returns the rows updated. Every early return happens
     * before any write, so the rollback loses nothing.
     */
    public static int updateChannelTitle(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs)
    {
        Long clientChannelIdFromValues = values.getAsLong(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName());
        if (clientChannelIdFromValues == null || clientChannelIdFromValues <= 0) {
            return -1;
        }

        db.beginTransaction();
        Cursor memberCursor = null;
        Cursor cursor = null;
        int updateCount;
        try {
            cursor = db.query("channel", 
                    new String[] {ChannelColumn.OPTION_LIST.getColumnName()},
                    StringUtils.concat(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ? "), 
                    new String[] { String.valueOf(clientChannelIdFromValues) }, 
                    null, null, null);
            
            if (cursor == null || !cursor.moveToFirst()) {
                return -2;
            }

            String optionListString = cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName()));
            ChannelOptionListEntity optionList = null;
            if (!TextUtils.isEmpty(optionListString)) {
                optionList = new ChannelOptionListEntity(optionListString);
            }

            if (optionList != null && optionList.isFixedTitle(false)) {
                return -3;
            } 

            memberCursor = db.query(ChannelMessageQueries.channelMemberUserQuery
                , null
                , ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? "
                , new String[] { String.valueOf(clientChannelIdFromValues) }
                , null
                , null
                , null);
            
            if (memberCursor == null) {
                return -4;
            }

            memberCursor = ModuleRegistry.getInstance().getSecurityModule().decryptValues(memberCursor);
            if (memberCursor == null) {
                return -5;
            }

            String memberNames = ChannelQueries.buildMemberNames(memberCursor, 0, false);

            ContentValues cv = new ContentValues();
            cv.put(ChannelColumn.TITLE_NAME.getColumnName(), memberNames);

            // The names were built from decrypted member rows, so the title is encrypted in cv
            // before it is stored.
            ModuleRegistry.getInstance().getSecurityModule().encryptValues(cv);

            updateCount = db.update("channel", cv, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ? ", new String[] { String.valueOf(clientChannelIdFromValues) });

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

            if (cursor != null) {
                cursor.close();
            }

            if (memberCursor != null) {
                memberCursor.close();
            }
        }

        return updateCount;
    }

    /**
     * The read and the write happen in one transaction, so the delta is applied to the stored
     * value. A negative delta decrements, and the result is clamped at 0. Example: stored 3 plus
     * -5 stores 0. When no channel row matches, nothing is written and 1 is returned.
     */
    public static int addUnreadMessageCount(SQLiteDatabase p_db, ContentValues p_cv, String p_whereClause, String[] p_whereArgs)
    {
        int affectedCount = 1;
        p_db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = p_db.query("channel", new String[] { ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName() }, p_whereClause, p_whereArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int currentUnreadCount = cursor.getInt(0);
                Integer iValue = p_cv.getAsInteger(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName());
                int addedUnreadCount = iValue != null ? iValue : 0;

                if (Logger2.isDebugEnabled2()) {
                    StringBuilder sb = new StringBuilder("updateChatRoomWithCurrentUnreadCount");
                    sb.append(" - current unread count :");
                    sb.append(currentUnreadCount);
                    sb.append(", added unread count : ");
                    sb.append(addedUnreadCount);
                    Logger2.logDebug(sb.toString(), LOG_TAG);
                }

                currentUnreadCount += addedUnreadCount;
                if (currentUnreadCount < 0) {
                    currentUnreadCount = 0;
                }

                // The delta in p_cv is replaced by the absolute total. Any other keys in p_cv are
                // written to the channel row too.
                p_cv.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), currentUnreadCount);
                affectedCount = p_db.update("channel", p_cv, p_whereClause, p_whereArgs);
            }
            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        return affectedCount;
    }

    /**
     * The channel id is bound twice, once for each placeholder of QUERY_CHANNEL_MESSAGES. The
     * caller owns and must close the returned cursor.
     */
    public static Cursor queryChannelMessages(SQLiteDatabase p_db, String p_channelId, String[] p_projection, String p_sortOrder)
    {
        Cursor res = null;

        QueryBuilder qb1 = new QueryBuilder();
        qb1.table("channel_msg");

        String[] selectionArgs = { p_channelId, p_channelId };
        p_db.beginTransaction();
        try {
            res = p_db.rawQuery(ChannelMessageQueries.updateLastMessageQuery, selectionArgs);
            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        return res;
    }

    /**
     * Returns null when the user has no tusr row. The name is returned as stored;
     * updateReadWatermark decrypts it.
     */
    public static String getUserLocalName(SQLiteDatabase p_db, long p_user)
    {
        Cursor queryCursor = null;
        String localName = null;

        queryCursor = queryUserById(p_db, p_user);

        if (queryCursor != null && queryCursor.getCount() > 0) {
            queryCursor.moveToFirst();
            localName = queryCursor.getString(queryCursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
        }

        if (queryCursor != null) {
            queryCursor.close();
        }

        return localName;
    }

    /**
     * selectionArgs is {user id, server channel id, chat type, create time}; only the first is
     * required, and an empty array throws. Without a chat type it falls back to UNKNOWN and
     * returns null. Group, secure and broadcast rooms are found by server channel id; the other
     * types are found by user id.
     */
    public static Cursor queryChatRoom(SQLiteDatabase p_db, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        String argument = selectionArgs[0];

        String sessionId = "";        
        if (selectionArgs.length > 1) {
            sessionId = selectionArgs[1];
        }

        ChatType chatType = ChatType.UNKNOWN;
        if (selectionArgs.length > 2) {
            int chatTypeValue = Integer.parseInt(selectionArgs[2]);
            chatType = ChatType.fromValue(chatTypeValue);
        }

        // create time of the chat room, defaults to now
        long chatRoomCreateTime = System.currentTimeMillis();
        if (selectionArgs.length > 3) {
            chatRoomCreateTime = Long.valueOf(selectionArgs[3]);
        }

        Cursor result = null;
        if (chatType == ChatType.UNKNOWN) {
            return null;
        }

        switch (chatType) {
        case ONETOONE:
            result = getOrMakeOneToOneChatRoom(p_db, argument, sessionId, chatType, chatRoomCreateTime);
            break;
        case GROUPCHAT:
        case SECURE:
        case BROADCAST:
            result = getOrMakeGroupChatRoom(p_db, sessionId, chatType, projection, sortOrder, chatRoomCreateTime);
            break;
        case BROADCAST_SINGLE:
            result = getOrMakeBroadcastSingleChatRoom(p_db, argument, sessionId, chatType, chatRoomCreateTime);
            break;
        case BROADCAST_SINGLE_R:
            result = getOrMakeBroadcastSingleRChatRoom(p_db, argument, sessionId, chatType, chatRoomCreateTime);
            break;
        case MONOLOGUE:
            result = getOrMakeMonologueChatRoom(p_db, argument, sessionId, chatType, chatRoomCreateTime);
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Looks the room up by the other user's id. A new room is titled with that user's local name
     * as stored in tusr, with the other user as NORMAL and me as OWNER. p_user must be numeric
     * when a room has to be created, or Long.valueOf throws and the transaction rolls back.
     */
    public static Cursor getOrMakeBroadcastSingleChatRoom(SQLiteDatabase p_db, String p_user, String p_sessionId, ChatType chatType, long p_create)
    {
        Cursor result = null;

        boolean needCreate = Boolean.FALSE;

        String condition;
        if (TextUtils.isEmpty(p_user)) {
            condition = "";
        } else {
            condition = p_user;
        }
        String selectionArgs[] = { condition };

        p_db.beginTransaction();
        try {
            result = p_db.rawQuery(ChannelMessageQueries.broadcastSingleChannelQuery, selectionArgs);

            if (result == null || result.getCount() == 0) {
                // chat room is empty
                Logger2.logError("BROADCAST_SINGLE need to create", LOG_TAG);
                needCreate = Boolean.TRUE;
                long extid = Long.valueOf(p_user);
                long roomid = insertDefaultChatRoomWithTitle(p_db, p_sessionId, chatType, getUserLocalName(p_db, extid), p_create, Boolean.FALSE);

                // insert member
                ContentValues memberValue = new ContentValues();
                memberValue.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), roomid);
                memberValue.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), extid);
                memberValue.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.NORMAL.getValue());

                insertChannelMember(p_db, memberValue);

                insertMyChannelMember(p_db, roomid, ChannelMemberRole.OWNER.getValue());
            } else {
                result.moveToFirst();

                String currentSessionId = result.getString(result.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));

                int cTypeInt = result.getInt(result.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                ChatType cType = ChatType.fromValue(cTypeInt);

                boolean needUpdateSessionId = Boolean.FALSE;

                // check need to update session-id
                if (ChatType.BROADCAST_SINGLE == cType) {
                    if (TextUtils.isEmpty(currentSessionId)) {
                        Logger2.logError("BROADCAST_SINGLE chatRoomSessionId empty", LOG_TAG);
                        needUpdateSessionId = Boolean.TRUE;
                    } else {
                        if (!TextUtils.isEmpty(p_sessionId) && !currentSessionId.equals(p_sessionId)) {
                            Logger2.logError("RECEIVED BROADCAST_SINGLE chatRoomSessionId need to update", LOG_TAG);
                            needUpdateSessionId = Boolean.TRUE;
                        }
                    }

                }

                if (!TextUtils.isEmpty(p_sessionId) && needUpdateSessionId) {
                    String roomClientIdStr = result.getString(result.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    updateServerChannelId(p_db, roomClientIdStr, p_sessionId);
                    Logger2.logError("BROADCAST_SINGLE updateSessionIdOfChatRoom", LOG_TAG);
                    // A failure to build or post the event is only logged; the server id update
                    // above still commits.
                    try {
                        MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL, 
                                ChannelEntity.createWithClientId(Long.parseLong(roomClientIdStr))
                                        .setServerChannelId(Long.parseLong(p_sessionId)).setChatType(cType)));
                    } catch (Exception e) {
                        Logger2.logException(e, LOG_TAG);
                    }
                    // needCreate is reused here so the room is queried again after commit and the
                    // returned cursor shows the new server id.
                    needCreate = Boolean.TRUE;
                }
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        // The query is run again after the transaction has ended, and the first cursor is closed
        // so it is not leaked.
        if (needCreate) {
            if (result != null) {
                result.close();
            }
            result = p_db.rawQuery(ChannelMessageQueries.broadcastSingleChannelQuery, selectionArgs);
        }

        return result;
    }

    public static Cursor getOrMakeBroadcastSingleRChatRoom(SQLiteDatabase p_db, String p_user, String p_sessionId, ChatType chatType, long p_create)
    {
        Cursor result = null;

        boolean needCreate = Boolean.FALSE;

        String condition;
        if (TextUtils.isEmpty(p_user)) {
            condition = "";
        } else {
            condition = p_user;
        }
        String selectionArgs[] = { condition };

        p_db.beginTransaction();
        try {
            result = p_db.rawQuery(ChannelMessageQueries.broadcastSingleRChannelQuery, selectionArgs);

            if (result == null || result.getCount() == 0) {
                // chat room is empty
                Logger2.logError("RECEIVED BROADCAST_SINGLE need to create", LOG_TAG);
                needCreate = Boolean.TRUE;
                long extid = Long.valueOf(p_user);
                long roomid = insertDefaultChatRoomWithTitle(p_db, p_sessionId, chatType, getUserLocalName(p_db, extid), p_create, Boolean.FALSE);

                // insert member
                ContentValues memberValue = new ContentValues();
                memberValue.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), roomid);
                memberValue.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), extid);
                memberValue.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.OWNER.getValue());

                insertChannelMember(p_db, memberValue);

                insertMyChannelMember(p_db, roomid, ChannelMemberRole.NORMAL.getValue());
            } else {
                result.moveToFirst();

                String currentSessionId = result.getString(result.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));

                int cTypeInt = result.getInt(result.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                ChatType cType = ChatType.fromValue(cTypeInt);

                boolean needUpdateSessionId = Boolean.FALSE;

                // check need to update session-id
                if (ChatType.BROADCAST_SINGLE_R == cType) {
                    if (TextUtils.isEmpty(currentSessionId)) {
                        Logger2.logError("RECEIVED BROADCAST_SINGLE chatRoomSessionId empty", LOG_TAG);
                        needUpdateSessionId = Boolean.TRUE;
                    } else {
                        if (!TextUtils.isEmpty(p_sessionId) && !currentSessionId.equals(p_sessionId)) {
                            Logger2.logError("RECEIVED BROADCAST_SINGLE chatRoomSessionId need to update", LOG_TAG);
                            needUpdateSessionId = Boolean.TRUE;
                        }
                    }
                }

                if (!TextUtils.isEmpty(p_sessionId) && needUpdateSessionId) {
                    String roomClientIdStr = result.getString(result.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    Logger2.logError("BROADCAST_SINGLE updateSessionIdOfChatRoom", LOG_TAG);
                    updateServerChannelId(p_db, roomClientIdStr, p_sessionId);
                    try {
                        MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL, 
                                ChannelEntity.createWithClientId(Long.parseLong(roomClientIdStr))
                                        .setServerChannelId(Long.parseLong(p_sessionId)).setChatType(cType)));
                    } catch (Exception e) {
                        Logger2.logException(e, LOG_TAG);
                    }
                    needCreate = Boolean.TRUE;
                }
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        if (needCreate) {
            if (result != null) {
                result.close();
            }
            result = p_db.rawQuery(ChannelMessageQueries.broadcastSingleRChannelQuery, selectionArgs);
        }

        return result;
    }

    public static Cursor getOrMakeGroupChatRoom(SQLiteDatabase p_db, String p_argument, ChatType chatType, String[] p_projection, String sortOrder, long p_create)
    {
        Cursor result = null;

        boolean needCreate = Boolean.FALSE;
        QueryBuilder chatRoomQuery = new QueryBuilder();
        if (TextUtils.isEmpty(p_argument)) {
            Logger2.logError("getOrMakeChatRoom() - sessionId is null", LOG_TAG);
        }

        chatRoomQuery.table("channel");

        String selection = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=?" + " AND " + ChannelColumn.CHANNEL_STATUS + "!=?";

        String[] selectionArgs = { p_argument, Integer.toString(MemberState.EXPELLED.getCode()) };

        p_db.beginTransaction();
        try {
            result = chatRoomQuery.where(selection, selectionArgs).query(p_db, p_projection, sortOrder);

            if (result == null || result.getCount() == 0) {
                needCreate = Boolean.TRUE;
                long roomid = insertDefaultChatRoom(p_db, p_argument, chatType, p_create);
                insertMyChannelMember(p_db, roomid, ChannelMemberRole.NORMAL.getValue());
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        if (needCreate) {
            if (result != null) {
                result.close();
            }
            result = chatRoomQuery.where(selection, selectionArgs).query(p_db, p_projection, sortOrder);
        }

        return result;
    }

    /**
     * Same flow for a room with myself: the title comes from p_user's local name, and only the
     * current user is inserted, as OWNER.
     */
    public static Cursor getOrMakeMonologueChatRoom(SQLiteDatabase p_db, String p_user, String p_sessionId, ChatType chatType, long p_create)
    {
        Cursor result = null;
        boolean needCreate = Boolean.FALSE;

        String condition;
        if (TextUtils.isEmpty(p_user)) {
            condition = "";
        } else {
            condition = p_user;
        }
        String selectionArgs[] = { condition };

        p_db.beginTransaction();
        try {
            result = p_db.rawQuery(ChannelMessageQueries.monologueChannelQuery, selectionArgs);

            if (result == null || result.getCount() == 0) {
                // chat room is empty
                needCreate = Boolean.TRUE;
                long extid = Long.valueOf(p_user);

                long roomid = insertDefaultChatRoomWithTitle(p_db, p_sessionId, chatType, getUserLocalName(p_db, extid), p_create, Boolean.FALSE);

                ContentValues memberValue = new ContentValues();
                memberValue.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), roomid);
                memberValue.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), extid);
                memberValue.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.OWNER.getValue());

                insertMyChannelMember(p_db, roomid, ChannelMemberRole.OWNER.getValue());
            } else {
                result.moveToFirst();
                String currentSessionId = result.getString(result.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
                int cTypeInt = result.getInt(result.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                ChatType cType = ChatType.fromValue(cTypeInt);

                boolean needUpdateSessionId = Boolean.FALSE;
                if (ChatType.MONOLOGUE == cType) {
                    if (TextUtils.isEmpty(currentSessionId) || (!TextUtils.isEmpty(p_sessionId) && !currentSessionId.equals(p_sessionId))) {
                        needUpdateSessionId = Boolean.TRUE;
                    }

                }

                if (!TextUtils.isEmpty(p_sessionId) && needUpdateSessionId) {
                    String roomClientIdStr = result.getString(result.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    updateServerChannelId(p_db, roomClientIdStr, p_sessionId);
                    try {
                        MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL, 
                                ChannelEntity.createWithClientId(Long.parseLong(roomClientIdStr))
                                        .setServerChannelId(Long.parseLong(p_sessionId))
                                        .setChatType(cType)));
                    } catch (Exception e) {
                        Logger2.logException(e, LOG_TAG);
                    }
                    needCreate = Boolean.TRUE;
                }
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        if (needCreate) {
            if (result != null) {
                result.close();
            }
            result = p_db.rawQuery(ChannelMessageQueries.monologueChannelQuery, selectionArgs);
        }

        return result;
    }

    public static Cursor getOrMakeOneToOneChatRoom(SQLiteDatabase p_db, String p_user, String p_sessionId, ChatType chatType, long p_create)
    {
        Cursor result = null;
        boolean needCreate = Boolean.FALSE;

        String condition;
        if (TextUtils.isEmpty(p_user)) {
            condition = "";
        } else {
            condition = p_user;
        }

        String selectionArgs[] = { condition };

        p_db.beginTransaction();
        try {
            result = p_db.rawQuery(ChannelMessageQueries.oneToOneChannelQuery, selectionArgs);

            if (result == null || result.getCount() == 0) {
                // chat room is empty
                needCreate = Boolean.TRUE;
                long extid = Long.valueOf(p_user);
                long roomid = insertDefaultChatRoomWithTitle(p_db, p_sessionId, chatType, getUserLocalName(p_db, extid), p_create, Boolean.FALSE);
                // insert member
                ContentValues memberValue = new ContentValues();
                memberValue.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), roomid);
                memberValue.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), extid);
                memberValue.put(ChannelMemberColumn.TYPE.getColumnName(), ChannelMemberRole.NORMAL.getValue());

                insertChannelMember(p_db, memberValue);

                insertMyChannelMember(p_db, roomid, ChannelMemberRole.NORMAL.getValue());
                Logger2.logError("<GOMCR:OTO> " + p_user + ":" + p_sessionId + ":" + roomid, LOG_TAG);
            } else {
                result.moveToFirst();
                String currentSessionId = result.getString(result.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
                int cTypeInt = result.getInt(result.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
                ChatType cType = ChatType.fromValue(cTypeInt);

                boolean needUpdateSessionId = Boolean.FALSE;
                if (ChatType.ONETOONE == cType) {
                    if (TextUtils.isEmpty(currentSessionId) || (!TextUtils.isEmpty(p_sessionId) && !currentSessionId.equals(p_sessionId))) {
                        needUpdateSessionId = Boolean.TRUE;
                    }

                }
                Logger2.logError("<GOMCR:OTO> " + result.getCount() + ":" + p_user + ":" + currentSessionId + ":" + p_sessionId + ":" + needUpdateSessionId, LOG_TAG);
                if (!TextUtils.isEmpty(p_sessionId) && needUpdateSessionId) {
                    String roomClientIdStr = result.getString(result.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    updateServerChannelId(p_db, roomClientIdStr, p_sessionId);
                    try {
                        MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_RELOAD_CHANNEL,
                                ChannelEntity.createWithClientId(Long.parseLong(roomClientIdStr))
                                        .setServerChannelId(Long.parseLong(p_sessionId))
                                        .setChatType(cType)));
                    } catch (Exception e) {
                        Logger2.logException(e, LOG_TAG);
                    }
                    needCreate = Boolean.TRUE;
                }
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        if (needCreate) {
            if (result != null) {
                result.close();
            }
            result = p_db.rawQuery(ChannelMessageQueries.oneToOneChannelQuery, selectionArgs);
        }

        return result;
    }

    /**
     * Selects all columns. The caller must close the returned cursor.
     */
    public static Cursor queryUserById(SQLiteDatabase p_db, long userId)
    {
        Cursor chatUserCursor = p_db.query("tusr",
                null,
                UserProfileField2.ID.getValue() + "=?",
                new String[] { String.valueOf(userId) },
                null, null, null);

        return chatUserCursor;
    }

    /**
     * Makes sure a tusr row exists before touching channel_memb. An existing non-empty local name
     * is never overwritten. For an existing member, only READ_MESSAGE_TIME, CHANNEL_MEMB_R2 and
     * TYPE are copied; other keys are ignored and the number of updated rows is returned. For a
     * new member, the new row id is returned. Because everything is in one transaction, a failed
     * member insert also undoes the user insert.
     */
    public static long insertOrUpdateChannelMember(SQLiteDatabase p_db, long roomId, long extid, String user, ContentValues initialValues)
    {
        long rowId = 0;

        p_db.beginTransaction();
        Cursor cursor = null;
        try {
            // 1. Check exist user
            UserStatus userStatus = getUserStatus(p_db, extid);

            if (userStatus == UserStatus.STATUS_NOT_EXIST) {
                // first joined user : insert user
                insertUser(p_db, extid, user);
            } else if (userStatus == UserStatus.STATUS_NEED_TO_UPDATE) {
                // user exists without a local name
                if (!TextUtils.isEmpty(user)) {
                    updateUserLocalName(p_db, extid, user);
                }
            }

            // 2. Insert channel member
            cursor = p_db.query("channel_memb", new String[] { ChannelMemberColumn.ID.getColumnName(), ChannelMemberColumn.TYPE.getColumnName() },
                    ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? " + " AND " + ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + " = ? ", 
                    new String[] { String.valueOf(roomId), String.valueOf(extid) }, 
                    null, null, null);

            if (cursor != null && cursor.moveToPosition(0)) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("ChatRoomMember is exist. update information", LOG_TAG);
                }
                // A type change is only logged. The TYPE write below decides the stored value, and
                // newType stays 0 when TYPE is absent.
                int oldType = cursor.getInt(1);
                int newType = 0;

                if (initialValues.containsKey(ChannelMemberColumn.TYPE.getColumnName())) {
                    Integer iValue = initialValues.getAsInteger(ChannelMemberColumn.TYPE.getColumnName());
                    if (iValue != null) {
                        newType = iValue;
                    }
                }

                if (oldType != newType) {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("Type of Member is different. oldtype : " + String.valueOf(oldType) + ", newtype : " + String.valueOf(newType), LOG_TAG);
                    }
                }
                ContentValues tmpValues = new ContentValues();
                if (initialValues.containsKey(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName())) {
                    tmpValues.put(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName(), initialValues.getAsLong(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName()));
                }
                if (initialValues.containsKey(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName())) {
                    tmpValues.put(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName(), initialValues.getAsLong(ChannelMemberColumn.CHANNEL_MEMB_R2.getColumnName()));
                }
                if (initialValues.containsKey(ChannelMemberColumn.TYPE.getColumnName())) {
                    tmpValues.put(ChannelMemberColumn.TYPE.getColumnName(), initialValues.getAsInteger(ChannelMemberColumn.TYPE.getColumnName()));
                }

                if (tmpValues.size() > 0) {
                    rowId = p_db.update("channel_memb", tmpValues, ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ? " + " AND " + ChannelMemberColumn.MEMBER_USER_ID.getColumnName()
                            + " = ? ", new String[] { String.valueOf(roomId), String.valueOf(extid) });
                } else {
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("The member's data to update is not exist.", LOG_TAG);
                    }
                }
            } else {
                // user local name is stored in tusr table
                if (initialValues.containsKey(UserProfileField2.LOCAL_NAME.getValue())) {
                    // This mutates the caller's ContentValues so the name is not inserted into
                    // channel_memb.
                    initialValues.remove(UserProfileField2.LOCAL_NAME.getValue());
                }
                rowId = p_db.insertOrThrow("channel_memb", null, initialValues);
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        return rowId;
    }

    public static long insertChannelMember(SQLiteDatabase p_db, ContentValues initialValues)
    {
        long extid = 0;
        long roomid = -1;
        String user = "";

        if (initialValues.containsKey(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())) {
            extid = initialValues.getAsLong(ChannelMemberColumn.MEMBER_USER_ID.getColumnName());
        }

        if (initialValues.containsKey(ChannelMemberColumn.CHANNEL_ID.getColumnName())) {
            roomid = initialValues.getAsLong(ChannelMemberColumn.CHANNEL_ID.getColumnName()).longValue();
        }

        // Returns 0 without writing when the member id is absent or 0, or when the channel id is
        // 0.
        if (extid == 0 || roomid == 0) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Invalid parameter", LOG_TAG);
            }
            return 0;
        }

        if (initialValues.containsKey(UserProfileField2.LOCAL_NAME.getValue())) {
            user = initialValues.getAsString(UserProfileField2.LOCAL_NAME.getValue());
        }

        return insertOrUpdateChannelMember(p_db, roomid, extid, user, initialValues);
    }

    /**
     * Adds or updates the current user as a member with the given role. The name is encrypted when
     * local DB encryption is on, and it reaches tusr only if my user row is missing or has an
     * empty name. Returns -1 when no lifecycle module is registered.
     */
    public static long insertMyChannelMember(SQLiteDatabase p_db, long p_roomid, int p_role)
    {
        ITeamsLifeCycleModule accountModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (accountModule == null) {
            return -1;
        }

        long rowId = 0;
        long extid = 0;
        String user = "";

        extid = accountModule.getUserId();

        user = ModuleRegistry.getInstance().getBuddyModule().getMyName();

        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
            if (securityModule != null) {
                user = securityModule.encryptMsg(user);
            }
        }

        // DB member insert
        ContentValues memberValue = new ContentValues();
        memberValue.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), p_roomid);
        memberValue.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), extid);
        memberValue.put(ChannelMemberColumn.TYPE.getColumnName(), p_role);
        rowId = insertOrUpdateChannelMember(p_db, p_roomid, extid, user, memberValue);

        return rowId;
    }

    /**
     * New rooms start with 0 unread messages. An empty session id leaves SERVER_CHANNEL_ID unset.
     * Returns the new row id, and insertOrThrow throws SQLException on failure.
     */
    public static long insertDefaultChatRoom(SQLiteDatabase p_db, String sessionId, ChatType type, long p_create)
    {
        ContentValues chatRoom = new ContentValues();
        chatRoom.put(ChannelColumn.TYPE_CODE.getColumnName(), type.getValue());
        chatRoom.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 0);
        chatRoom.put(ChannelColumn.CREATE_TIME.getColumnName(), p_create);
        if (!TextUtils.isEmpty(sessionId)) {
            chatRoom.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), sessionId);
        }

        // Secure rooms start in the invited state. Other types keep the column default.
        if (type == ChatType.SECURE) {
            // setting invited state is default
            chatRoom.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.SECURE_INVITED.getCode());
        }
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(StringUtils.concat("[insertDefaultChatRoom]", "type : ", type.toString(), " serverChatRoomId : ", sessionId), LOG_TAG);
        }

        return p_db.insertOrThrow("channel", null, chatRoom);
    }

    /**
     * The option list is written only together with a non-empty title. All callers in this class
     * pass isFixed false, so the title stays regenerable by updateChannelTitle.
     */
    public static long insertDefaultChatRoomWithTitle(SQLiteDatabase p_db, String sessionId, ChatType type, String p_title, long p_create, boolean isFixed)
    {
        ContentValues chatRoom = new ContentValues();
        chatRoom.put(ChannelColumn.TYPE_CODE.getColumnName(), type.getValue());
        chatRoom.put(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(), 0);
        chatRoom.put(ChannelColumn.CREATE_TIME.getColumnName(), p_create);
        if (!TextUtils.isEmpty(sessionId)) {
            chatRoom.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), sessionId);
        }
        if (!TextUtils.isEmpty(p_title)) {
            // Chat Title
            chatRoom.put(ChannelColumn.TITLE_NAME.getColumnName(), p_title);

            // fixed option
            ChannelOptionListEntity optionListEntity = new ChannelOptionListEntity();
            optionListEntity.setFixedTitle(isFixed);
            chatRoom.put(ChannelColumn.OPTION_LIST.getColumnName(), optionListEntity.toJsonString());

        }
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(StringUtils.concat("[insertDefaultChatRoomWithTitle]", "type : ", type.toString(), " serverChatRoomId : ", sessionId), LOG_TAG);
        }

        return p_db.insertOrThrow("channel", null, chatRoom);
    }

    /**
     * Rows are matched on (message id, channel, sender), and all three must be present in
     * initialValues or unboxing throws. An existing row marked NEED_UPDATE "Y" (any case) is
     * overwritten unconditionally. Otherwise it is touched only when the incoming RECEIVE_TIME is
     * strictly newer. Example: stored 100 and incoming 100 gives RESULT_FAIL with no write;
     * incoming 150 gives RESULT_SUCCESS_UPDATE.
     */
    public static UpsertResult upsertChannelMessage(SQLiteDatabase p_db, ContentValues initialValues)
    {
        UpsertResult result = UpsertResult.RESULT_FAIL;
        p_db.beginTransaction();
        Cursor cursor = null;
        try {
            // if the id and sender exists, do update
            long msgid = initialValues.getAsLong(MessageColumn.MESSAGE_ID.getColumnName());
            long roomid = initialValues.getAsLong(MessageColumn.CLIENT_CHANNEL_ID.getColumnName());
            long sender = initialValues.getAsLong(MessageColumn.SENDER.getColumnName());

            cursor = p_db.query("channel_msg", new String[] { MessageColumn.NEED_UPDATE.getColumnName(), MessageColumn.RECEIVE_TIME.getColumnName() },
                    StringUtils.concat(MessageColumn.MESSAGE_ID.getColumnName(), "=? AND ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), "=? AND ", MessageColumn.SENDER.getColumnName(), "=?"), 
                    new String[] { String.valueOf(msgid), String.valueOf(roomid), String.valueOf(sender) }, 
                    null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // exist data to update
                cursor.moveToFirst();
                String needUpdate = cursor.getString(0);
                long receiveTime = cursor.getLong(1);
                boolean doUpdate = true;

                if ("Y".equalsIgnoreCase(needUpdate)) {
                    // just do update
                    doUpdate = true;
                } else {
                    // Equal receive times count as not newer, so a redelivered copy of the same
                    // message is ignored.
                    if (receiveTime >= initialValues.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName())) {
                        doUpdate = false;
                    }
                }

                if (doUpdate) {
                    ContentValues cv = new ContentValues();

                    // an older stored receive time only gets the new receive time
                    if ("Y".equalsIgnoreCase(needUpdate) || receiveTime >= initialValues.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName())) {
                        cv.put(MessageColumn.NEED_UPDATE.getColumnName(), initialValues.getAsString(MessageColumn.NEED_UPDATE.getColumnName()));
                        cv.put(MessageColumn.CONTENT.getColumnName(), initialValues.getAsString(MessageColumn.CONTENT.getColumnName()));
                        cv.put(MessageColumn.RECEIVE_TIME.getColumnName(), initialValues.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName()));
                        if (initialValues.containsKey(MessageColumn.STATUS_CODE.getColumnName())) {
                            cv.put(MessageColumn.STATUS_CODE.getColumnName(), initialValues.getAsLong(MessageColumn.STATUS_CODE.getColumnName()));
                        }
                    } else {
                        cv.put(MessageColumn.RECEIVE_TIME.getColumnName(), initialValues.getAsLong(MessageColumn.RECEIVE_TIME.getColumnName()));
                    }

                    long updatedId = p_db.update("channel_msg", cv, StringUtils.concat(MessageColumn.MESSAGE_ID.getColumnName(), "=? AND ", MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), "=? AND ",
                            MessageColumn.SENDER.getColumnName(), "=?"), 
                            new String[] { String.valueOf(msgid), String.valueOf(roomid), String.valueOf(sender) });

                    if (updatedId > 0) {
                        result = UpsertResult.RESULT_SUCCESS_UPDATE;
                    }
                }
            } else {
                // A new row stores every key of initialValues as given. Constraint errors throw
                // SQLException and the transaction rolls back.
                long rowId = p_db.insertOrThrow("channel_msg", null, initialValues);
                if (rowId > 0) {
                    result = UpsertResult.RESULT_SUCCESS_INSERT;
                }
            }

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Profile fields other than the id and local name are stored as empty strings. Throws
     * SQLException if the row cannot be inserted.
     */
    public static long insertUser(SQLiteDatabase p_db, long extId, String name)
    {
        ContentValues user = new ContentValues();

        user.put(UserProfileField2.ID.getValue(), extId);
        user.put(UserProfileField2.LOCAL_NAME.getValue(), name);
        user.put(UserProfileField2.GLOBAL_NAME.getValue(), "");
        user.put(UserProfileField2.DIVISION.getValue(), "");
        user.put(UserProfileField2.COMPANY.getValue(), "");
        user.put(UserProfileField2.POSITION.getValue(), "");
        user.put(UserProfileField2.CHARGE.getValue(), "");

        return p_db.insertOrThrow("tusr", null, user);
    }

    /**
     * NEED_TO_UPDATE means a tusr row exists but its local name is empty.
     * insertOrUpdateChannelMember relies on this to fill in the name.
     */
    public static UserStatus getUserStatus(SQLiteDatabase db, long userId) 
    {
        UserStatus status = UserStatus.STATUS_NOT_EXIST;
        Cursor cursor = queryUserById(db, userId);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String userName = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
            if (TextUtils.isEmpty(userName)) {
                status = UserStatus.STATUS_NEED_TO_UPDATE;
            } else {
                status = UserStatus.STATUS_EXIST;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Only the first selection argument, the channel id, is used; projection, selection and
     * sortOrder are passed on or dropped as queryChannelMessages does.
     */
    public static Cursor queryChannelMessagesForArgs(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String channelId = null;

        if (selectionArgs.length > 0) {
            channelId = selectionArgs[0];
        }

        return queryChannelMessages(db, channelId, projection, sortOrder);
    }
    
    public static int updateChannel(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs)
    {
        int updateCount;

        db.beginTransaction();
        try {
            updateCount = db.update("channel", values, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return updateCount;
    }
    
    /**
     * The check and the write share one transaction. values is written only while the stored
     * unread count is above 0, otherwise 0 is returned.
     */
    public static int updateUnreadCountIfPositive(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs)
    {
        int updateCount = 0;
        Cursor cursor = null;

        db.beginTransaction();
        try {
            cursor = db.query("channel", new String[] {ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName()}, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int unreadMessageCount = cursor.getInt(0);
                if (unreadMessageCount > 0) {
                    updateCount = db.update("channel", values, selection, selectionArgs);
                }
            }
            
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();

            if (cursor != null) {
                cursor.close();
            }
        }

        return updateCount;
    }
    
    /**
     * Recounts every channel_memb row for the channel; values is ignored. selectionArgs[0] must be
     * the channel id, and selection must bind the same arguments against the channel table.
     */
    public static int updateActiveMemberCount(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs)
    {
        int updateCount = 0;
        Cursor cursor = null;

        db.beginTransaction();
        try {
            cursor = db.query("channel_memb", new String[] {ChannelMemberColumn.ID.getColumnName()}, 
                    StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " = ?"), 
                    selectionArgs, null, null, null);
            
            if (cursor != null) {
                int memberCount = cursor.getCount();
                ContentValues cv = new ContentValues();
                cv.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), memberCount);
                updateCount = db.update("channel", cv, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        return updateCount;
    }
    
    /**
     * Merges the incoming option JSON into the stored one and writes the merged JSON. It replaces
     * OPTION_LIST in the caller's values, and any other keys in values are written too. Returns 0
     * when no channel row matches.
     */
    public static int updateOptionList(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs)
    {
        int updateCount = 0;
        Cursor cursor = null;

        db.beginTransaction();
        try {
            cursor = db.query("channel", 
                    new String[] {ChannelColumn.OPTION_LIST.getColumnName()}, 
                    selection, 
                    selectionArgs, 
                    null, null, null);
            
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String optionListString = cursor.getString(0);
                ChannelOptionListEntity channelOption = new ChannelOptionListEntity(optionListString);
                ChannelOptionListEntity newChannelOption = new ChannelOptionListEntity(values.getAsString(ChannelColumn.OPTION_LIST.getColumnName()));
                channelOption.copyValuesFrom(newChannelOption);

                values.put(ChannelColumn.OPTION_LIST.getColumnName(), channelOption.toJsonString());
                updateCount = db.update("channel", values, selection, selectionArgs);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        return updateCount;
    }
    
    /**
     * Returns the number of rows updated, 0 when no user has that id.
     */
    public static long updateUserLocalName(SQLiteDatabase p_db, long p_targetExtId, String p_newLocalName)
    {
        long affetedRowId = 0;
        
        ContentValues user = new ContentValues();
        user.put(UserProfileField2.LOCAL_NAME.getValue(), p_newLocalName);
        
        affetedRowId = p_db.update("tusr", 
                user, 
                UserProfileField2.ID.getValue() + " = ?", 
                new String[] { String.valueOf(p_targetExtId) });
        
        return affetedRowId;        
    }

    /**
     * selection is ignored. selectionArgs must be {channelId, userId}.
     */
    public static int updateChannelMember(SQLiteDatabase p_db, ContentValues values, String selection, String[] selectionArgs)
    {
        // arguments consist of : channelId, userId
        int affectedRowCount = 0;
        p_db.beginTransaction();
        try {
            affectedRowCount = p_db.update("channel_memb", values, StringUtils.concat(ChannelMemberColumn.CHANNEL_ID.getColumnName(), " =? ", "AND ",
                    ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), " =?"), selectionArgs);

            p_db.setTransactionSuccessful();
        } finally {
            p_db.endTransaction();
        }

        return affectedRowCount;
    }

    /**
     * Opens no transaction of its own. It runs inside the callers' transactions and commits with
     * them.
     */
    public static int updateServerChannelId(SQLiteDatabase p_db, String clientChannelId, String p_sessionId)
    {
        Logger2.logError("<USIOCR> " + clientChannelId + ":" + p_sessionId, LOG_TAG);
        int affectRowCount = 0;

        ContentValues values = new ContentValues();
        values.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), p_sessionId);

        affectRowCount = p_db.update("channel", 
                values, 
                (ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?"), 
                new String[] { clientChannelId });

        return affectRowCount;
    }
}
