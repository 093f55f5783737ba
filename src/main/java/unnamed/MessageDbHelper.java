/*
 * Static helpers that turn chat rooms, chat messages and message media into ContentValues, then
 * insert, update or delete them through a ContentResolver. Received messages go in through the
 * receive URI. The id segment of the returned URI tells whether the row was inserted or updated,
 * and media messages are then handed to the media module. applyMessageKeys writes a list of
 * messages together with the room's newest-message update in one batch. The media-table methods
 * build rows from file details, and the delete methods prune messages by room, id or receive-time
 * bounds.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;
import com.lansabex.teams.core.module.messaging.FileType;
import java.util.StringTokenizer;

public class MessageDbHelper {

	/**
	 * Log tag for the chat message helpers; the media-table helpers log under TAG2.
	 */
	public static final String TAG = "u24";

	/**
	 * 각각의 TABLE에 MATCH되도록 새로운 CONTENT VALUE를 만들어준다
	 */
	public static ContentValues buildChatroomValues(boolean includeChatroomId, long clientChatroomId, long serverChatroomId, String groupTitle, ChatroomType chatroomType) {
		ContentValues values = new ContentValues();
		// With includeChatroomId false, the client room id column is left out of the values
		// entirely.
		if (includeChatroomId) {
			values.put(ChatroomField.CLIENT_CHATROOM_ID.getValue(), clientChatroomId);
		}
		values.put(ChatroomField.SERVER_CHATROOM_ID.getValue(), serverChatroomId);
		values.put(ChatroomField.TITLE_NAME.getValue(), groupTitle);
		// The room type is stored as its integer code.
		int type = chatroomType.getCode();
		values.put(ChatroomField.TYPE_CODE.getValue(), type);
		return values;
	}

	/**
	 * @param includeIds true면 MESSAGE_ID와 SERVER_MSY_KEY를 함께 넣는다.
	 */
	public static ContentValues buildMessageValues(
			boolean includeIds,
			// KEY
			long messageId, long serverMsgKey,
			// CONTENTS
			long clientChatroomId, long serverChatroomId, String contents, MessageType messageType, long msgReceiveTime, long updateTime, long senderId, MessageStatus msgSendStatus, int readCount,
			// EXTRAS
			boolean needUpdate, BoolFlag isNeedToShow, int subTypeCode, ReadAckState readStatus, RecallState recallStatus, List<Long> mentionedIds, String reactionData, int cpaasType, long onlyVisibleUserId, long forwardedById) {
		// The fixed columns are always written. The extras below are written only when they hold a
		// real value, so values built here leave those columns out.
		ContentValues values = new ContentValues();
		// insertReceivedMessage always passes true here, so received rows carry both ids.
		if (includeIds) {
			values.put(ChatMessageKey.MESSAGE_ID.getValue(), messageId);
			values.put(ChatMessageKey.SERVER_MSY_KEY.getValue(), serverMsgKey);
		}
		values.put(ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), clientChatroomId);
		values.put(ChatMessageKey.SERVER_CHATROOM_ID.getValue(), serverChatroomId);
		values.put(ChatMessageKey.CONTENT.getValue(), contents);
		values.put(ChatMessageKey.TYPE_CODE.getValue(), messageType.getCode());
		values.put(ChatMessageKey.RECEIVE_TIME.getValue(), msgReceiveTime);
		values.put(ChatMessageKey.UPDATED_TIME.getValue(), updateTime);
		values.put(ChatMessageKey.SENDER.getValue(), senderId);
		values.put(ChatMessageKey.STATUS_CODE.getValue(), msgSendStatus.getValue());
		// Stored as the text "Y" or "N", not as a boolean.
		values.put(ChatMessageKey.NEED_UPDATE.getValue(), needUpdate ? "Y" : "N");
		values.put(ChatMessageKey.NEED_SHOW.getValue(), isNeedToShow.getValue());
		values.put(ChatMessageKey.RECALL.getValue(), recallStatus.getCode());
		// System and video-chat messages default to read on the server; because a later put on the
		// same key replaces this one, a non-null readStatus below overrides the default.
		if (messageType == MessageType.SYSTEM || messageType == MessageType.VCHAT) {
			values.put(ChatMessageKey.READ_ACK.getValue(), ReadAckState.READ_SERVER.getValue());
		}

		/* extras */
		if (subTypeCode >= 0) {
			// Only negative values mean no sub type, so 0 is still written.
			values.put(ChatMessageKey.SUB_TYPE_CODE.getValue(), subTypeCode);
		}
		// A read count of 0 is treated as absent and not written.
		if (readCount > 0) {
			values.put(ChatMessageKey.READ_COUNT.getValue(), readCount);
		}
		if (readStatus != null) {
			values.put(ChatMessageKey.READ_ACK.getValue(), readStatus.getValue());
		}
		if (mentionedIds != null) {
			// Stored in the list's toString form; for example, ids 3 and 8 become "[3, 8]".
			values.put(ChatMessageKey.MENTIONED_IDS.getValue(), mentionedIds.toString());
		}
		// Both null and empty reaction text are skipped.
		if (!TextUtils.isEmpty(reactionData)) {
			values.put(ChatMessageKey.REACTION_DATA.getValue(), reactionData);
		}
		// Same sentinel rule as the sub type: only negative values are skipped.
		if (cpaasType >= 0) {
			values.put(ChatMessageKey.CPAAS_TYPE.getValue(), cpaasType);
		}
		// An id of 0 or below leaves the column out; the forwarder id below follows the same rule.
		if (onlyVisibleUserId > 0) {
			values.put(ChatMessageKey.ONLY_VISIBLE_USER_ID.getValue(), onlyVisibleUserId);
		}
		if (forwardedById > 0) {
			values.put(ChatMessageKey.FORWARDED_BY.getValue(), forwardedById);
		}
		return values;
	}

	/**
	 * Uses the same column mapping as the long-parameter builder, taken from an entity. It differs
	 * in four ways: mentions arrive as ready-made text and are skipped when empty; the cpaas type
	 * is skipped when null rather than negative; reaction data is never written; and the
	 * forwarder's name is written whenever it is non-null.
	 */
	public static ContentValues buildMessageValuesFromEntity(boolean includeIds, ChatroomDatabaseEntity entity) {
		ContentValues values = new ContentValues();
		if (includeIds) {
			values.put(ChatMessageKey.MESSAGE_ID.getValue(), entity.getMsgId());
			values.put(ChatMessageKey.SERVER_MSY_KEY.getValue(), entity.getServerMsgKey());
		}
		values.put(ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), entity.getClientChatroomId());
		values.put(ChatMessageKey.SERVER_CHATROOM_ID.getValue(), entity.getServerChatroomId());
		values.put(ChatMessageKey.CONTENT.getValue(), entity.getContentText());
		values.put(ChatMessageKey.TYPE_CODE.getValue(), entity.getMsgContentType().getCode());
		values.put(ChatMessageKey.UPDATED_TIME.getValue(), entity.getUpdatedTime());
		values.put(ChatMessageKey.RECEIVE_TIME.getValue(), entity.getRecvTime());
		values.put(ChatMessageKey.SENDER.getValue(), entity.getSenderUserId());
		values.put(ChatMessageKey.STATUS_CODE.getValue(), entity.getMsgSendStatus().getValue());
		values.put(ChatMessageKey.NEED_UPDATE.getValue(), entity.isNeedToUpdate() ? "Y" : "N");
		values.put(ChatMessageKey.NEED_SHOW.getValue(), entity.getIsNeedToShow().getValue());
		values.put(ChatMessageKey.RECALL.getValue(), entity.getRecallStatus().getCode());
		// Same read-on-server default as the other builder, again overridden by a non-null read
		// ack further down.
		if (entity.getMsgContentType() == MessageType.SYSTEM || entity.getMsgContentType() == MessageType.VCHAT) {
			values.put(ChatMessageKey.READ_ACK.getValue(), ReadAckState.READ_SERVER.getValue());
		}

		/* extras */
		if (entity.getSubTypeCode() >= 0) {
			values.put(ChatMessageKey.SUB_TYPE_CODE.getValue(), entity.getSubTypeCode());
		}
		if (entity.getReadCount() > 0) {
			values.put(ChatMessageKey.READ_COUNT.getValue(), entity.getReadCount());
		}
		if (entity.getMsgReadAck() != null) {
			values.put(ChatMessageKey.READ_ACK.getValue(), entity.getMsgReadAck().getValue());
		}
		if (!TextUtils.isEmpty(entity.getMentionedIdsValue())) {
			values.put(ChatMessageKey.MENTIONED_IDS.getValue(), entity.getMentionedIdsValue());
		}
		if (entity.getMsgCpaasMsgType() != null) {
			values.put(ChatMessageKey.CPAAS_TYPE.getValue(), entity.getMsgCpaasMsgType().getValue());
		}
		if (entity.getOnlyVisibleUserId() > 0) {
			values.put(ChatMessageKey.ONLY_VISIBLE_USER_ID.getValue(), entity.getOnlyVisibleUserId());
		}
		if (entity.getForwardedById() > 0) {
			values.put(ChatMessageKey.FORWARDED_BY.getValue(), entity.getForwardedById());
		}
		if (entity.getForwardedByName() != null) {
			values.put(ChatMessageKey.FORWARDED_BY_NAME.getValue(), entity.getForwardedByName());
		}
		return values;
	}

	/**
	 * 로컬에서 생성한 CHATROOM을 DB에 INSERT한다.
	 */
	@Deprecated
	public static void insertChatroom(ContentResolver contentResolver, long clientChatroomId, long serverChatroomId, String groupTitle, ChatroomType chatroomType) {
		// Passes true, so the client room id is written along with the other columns.
		ContentValues values = buildChatroomValues(true, clientChatroomId, serverChatroomId, groupTitle, chatroomType);
		contentResolver.insert(ChatroomTable.CONTENT_URI, values);
	}

	public static void insertChatroomEntity(ContentResolver contentResolver,
	                                        ChatroomEntity chatroomEntity) {
		ContentValues values = chatroomEntity.createContentValues(true);
		contentResolver.insert(ChatroomTable.CONTENT_URI, values);
	}

	/**
	 * Adds the single notice that the room was destroyed by migration, unless the room already has
	 * one. It returns null when a notice exists, and otherwise returns the URI from the insert.
	 */
	public static Uri insertMigrationNotice(ContentResolver contentResolver, long msgId, long clientChatroomId, long serverChatroomId, long receiveTime) {
		Cursor cursor = null;
		try {
			// Looks for any message in this room with the migration sub type; only the id column
			// is fetched because only existence matters.
			cursor = contentResolver.query(
					ChatMessageUris.baseUri,
					new String[]{ChatMessageKey.MESSAGE_ID.getValue()},
					ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " =? " + "AND "
							+ ChatMessageKey.SUB_TYPE_CODE.getValue() + " =? ",
					new String[]{String.valueOf(clientChatroomId), String.valueOf(ChatMessage.ChatMessageType.CHATROOM_DESTROYED_BY_MIGRATION.getNumber())},
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// A notice already exists, so no second one is written; the finally block
					// still closes the cursor.
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The notice is a one-member list whose single entry supplies both the JSON content and
		// the sub type.
		ChatMemberList chatMemberList = new ChatMemberList();
		ChatMessage.ChatroomDestroyedByMigrationNoti disbandMigration = new ChatMessage.ChatroomDestroyedByMigrationNoti();
		chatMemberList.addMember(disbandMigration);
		// Inserted with the current user as sender and receiveTime as its receive time.
		return MessageDbHelper.insertSystemMessageForCurrentUser(contentResolver, msgId, chatMemberList, clientChatroomId, serverChatroomId, receiveTime);
	}

	/**
	 * ONLY FOR SYSTEM MESSAGE.
	 */
	public static Uri insertSystemMessage(ContentResolver contentResolver, long msgId, long senderId, ChatMemberList chatMemberList,
	                                      long clientChatroomId, long serverChatroomId, long receiveTime) {
		// A null list writes nothing and returns null.
		if (chatMemberList == null) {
			return null;
		}

		ChatMessage.ChatMessageType subType = null;
		// The sub type comes only from the first member; with no members, the sub type column is
		// left out.
		List<ChatMessage> chatMemberListMember = chatMemberList.getMembers();
		if (chatMemberListMember != null && chatMemberListMember.size() > 0) {
			subType = chatMemberListMember.get(0).getMessageType();
		}

		ContentValues values = new ContentValues();
		values.put(ChatMessageKey.MESSAGE_ID.getValue(), msgId);
		values.put(ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), clientChatroomId);
		values.put(ChatMessageKey.SERVER_CHATROOM_ID.getValue(), serverChatroomId);
		// The whole member list, serialized as JSON, becomes the message body.
		values.put(ChatMessageKey.CONTENT.getValue(), chatMemberList.toJsonString());
		if (subType != null) {
			values.put(ChatMessageKey.SUB_TYPE_CODE.getValue(), subType.getNumber());
		}
		values.put(ChatMessageKey.TYPE_CODE.getValue(), MessageType.SYSTEM.getCode());
		values.put(ChatMessageKey.RECEIVE_TIME.getValue(), receiveTime);
		values.put(ChatMessageKey.SENDER.getValue(), senderId);
		values.put(ChatMessageKey.STATUS_CODE.getValue(), MessageStatus.SUCCESS.getValue());
		// System messages are stored as already sent and already read on the server.
		values.put(ChatMessageKey.READ_ACK.getValue(), ReadAckState.READ_SERVER.getValue());
		return contentResolver.insert(ChatMessageUris.baseUri, values);
	}

	/**
	 * Hands a received media message to the media module; when no media module is registered,
	 * nothing happens.
	 */
	public static void notifyMediaMessage(ContentResolver contentResolver, long msgId, long senderId, String contents) {
		ChatMediaManager module = ModuleManager.getInstance().getMediaModule();
		if (module == null) {
			return;
		}
		module.insertReceivedMessage(contentResolver, msgId, senderId, contents);
	}

	/**
	 * 수신된 메세지를 DATABASE에 INSERT한다.
	 */
	public static ChatMessageQueries.SaveAction insertReceivedMessage(ContentResolver contentResolver, long messageId,
													 long serverMsgKey, long clientChatroomId,
													 long serverChatroomId, String contents,
													 MessageType contentType, long msgReceiveTime,
													 long updateTime,
													 long senderId, MessageStatus msgSendStatus,
													 int readCount, boolean needUpdate,
													 BoolFlag isNeedToShow, int subTypeCode,
													 ReadAckState readStatus, RecallState recallStatus,
													 List<Long> mentionedIds,
													 String reactionData, int cpaasType
			, long onlyVisibleUserId, long forwardedById) {
		// Stays NOTHING when the URI is null or its id segment is 0.
		ChatMessageQueries.SaveAction ur = ChatMessageQueries.SaveAction.NOTHING;
		ContentValues values = buildMessageValues(true, messageId, serverMsgKey, clientChatroomId, serverChatroomId, contents, contentType,
				msgReceiveTime, updateTime, senderId, msgSendStatus, readCount, needUpdate, isNeedToShow, subTypeCode,
				readStatus, recallStatus, mentionedIds, reactionData, cpaasType, onlyVisibleUserId, forwardedById);

		// Goes through the receive URI rather than the base URI; the returned URI carries the
		// outcome in its path.
		Uri uri = contentResolver.insert(ChatMessageUris.buildReceiveUri(), values);
		if (uri != null) {
			if (!ExceptionUri.isExceptionUri(uri)) {
				// Segment 2 is read as a number: -1 means an existing row was updated, 0 leaves
				// NOTHING, and any other value means a new row. For example, 57 gives INSERT.
				long returnValue = ChatMessageUris.parseIdSegment(uri, 2);
				if (returnValue == -1) {
					// NOT INSERT, ONLY UPDATED
					ur = ChatMessageQueries.SaveAction.UPDATE;
				} else if (returnValue != 0) {
					// INSERTED
					ur = ChatMessageQueries.SaveAction.INSERT;
				}
			} else {
				// An exception URI from the provider maps to EXCEPTION instead of being thrown.
				ur = ChatMessageQueries.SaveAction.EXCEPTION;
			}
		} else {
			Logger2.logError("insertReceivedMessage() :: uri null", TAG);
		}

		// Records the message id, content length and outcome. Any failure here, including a null
		// contents, is caught and logged, and the result is still returned.
		try {
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG)
					.writeInfo("MDH", "mid:" + messageId + "&size:" + contents.length() + "&r:" + ur);
		} catch (Exception e) {
			Logger2.logError("MDH Exception", TAG);
		}

		// Encrypted messages are not handed to the media module, even when their type is MEDIA.
		if (msgSendStatus != MessageStatus.ENCRYPTED) {
			if (contentType == MessageType.MEDIA) {
				notifyMediaMessage(contentResolver, messageId, senderId, contents);
			}
		}
		return ur;
	}

	/**
	 * Entity-based twin of insertReceivedMessage, with the same outcome rules, file log and media
	 * hand-off.
	 */
	public static ChatMessageQueries.SaveAction insertReceivedMessageEntity(
			ContentResolver contentResolver, ChatroomDatabaseEntity entity) {
		ChatMessageQueries.SaveAction ur = ChatMessageQueries.SaveAction.NOTHING;
		ContentValues values = buildMessageValuesFromEntity(true, entity);
		Uri uri = contentResolver.insert(ChatMessageUris.buildReceiveUri(), values);
		if (uri != null) {
			if (!ExceptionUri.isExceptionUri(uri)) {
				long returnValue = ChatMessageUris.parseIdSegment(uri, 2);
				if (returnValue == -1) {
					// NOT INSERT, ONLY UPDATED
					ur = ChatMessageQueries.SaveAction.UPDATE;
				} else if (returnValue != 0) {
					// INSERTED
					ur = ChatMessageQueries.SaveAction.INSERT;
				}
			} else {
				ur = ChatMessageQueries.SaveAction.EXCEPTION;
			}
		} else {
			Logger2.logError("insertReceivedMessage() :: uri null", TAG);
		}

		try {
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG)
					.writeInfo("MDH", "mid:" + entity.getMsgId()
							+ "&size:" + entity.getContentText().length()
							+ "&r:" + ur);
		} catch (Exception e) {
			Logger2.logError("MDH Exception", TAG);
		}

		if (entity.getMsgSendStatus() != MessageStatus.ENCRYPTED) {
			if (entity.getMsgContentType() == MessageType.MEDIA) {
				notifyMediaMessage(contentResolver, entity.getMsgId(),
						entity.getSenderUserId(), entity.getContentText());
			}
		}
		return ur;
	}

	public static void insertMessageKey(ContentResolver resolver,
										final long chatroomId, final MessageKey messageKey)
			throws Exception {
		// Wraps the one key in a list so it takes the same batch path, including the room's
		// last-message update.
		List<MessageKey> messageKeys = new ArrayList<MessageKey>();
		messageKeys.add(messageKey);
		applyMessageKeys(resolver, chatroomId, messageKeys);
	}

	/**
	 * 메세지 리스트를 DB에 INSERT한다. 기존 DB의 가장 최근 메세지 시간과 각 메세지의
	 * 수신시간을 비교하고 최종 메세지 시간을 갱신한다.
	 */
	public static void applyMessageKeys(ContentResolver resolver,
										final long chatroomId, final List<MessageKey> messageKeys)
			throws Exception {
		// Null or empty input returns before any query or write.
		if (messageKeys == null || messageKeys.size() == 0) {
			return;
		}

		// Every insert and the optional last-message update are gathered here and applied together
		// at the end, so the room-id check below can reject the list before anything is written.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ReceiveTimeMarker last = null;

		/* 0.기존 저장된 메세지 가져오기 */
		Cursor oldMessageCursor = null;
		// Baseline for choosing the room's newest message; it stays 0 when the room has no stored
		// messages or the query fails.
		long oldReceiveTime = 0;
		long lastMessageId = 0;
		try {
			oldMessageCursor = ChatroomQueries.queryMessages(resolver, chatroomId);
			if (oldMessageCursor != null && oldMessageCursor.getCount() > 0) {
				// Only the first row returned by the query serves as the stored newest message.
				oldMessageCursor.moveToFirst();
				lastMessageId = oldMessageCursor.getLong(oldMessageCursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
				oldReceiveTime = oldMessageCursor.getLong(oldMessageCursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
			}
		} catch (Exception e) {
			// A failed query is logged, not thrown; the loop then compares against the zero
			// baseline.
			Logger2.logException(e, TAG);
		} finally {
			if (oldMessageCursor != null) {
				oldMessageCursor.close();
			}
		}

		/* 1.CHATROOM의 마지막 메세지 계산 */
		for (MessageKey message : messageKeys) {
			// 각각의 메세지의 CHATROOM ID가 같아야 한다
			long messageChatroomId = message.getPayload().getClientChatroomId();
			// Throwing here leaves the database untouched, because no operation has been applied
			// yet.
			if (messageChatroomId != chatroomId) {
				throw new Exception("each member should have the same clientChatroomId");
			}

			// Only SUCCESS messages can become the chatroom's last message. A later receive time
			// wins. On a tie, the incoming id is compared with the last id so far, stored or picked
			// earlier in this list. Example: stored (time 100, id 5); incoming (100, 7) becomes
			// last, while incoming (90, 9) does not.
			if (message.getPayload().getSendStatus() == MessageStatus.SUCCESS) {
				if (oldReceiveTime < message.getPayload().getReceiveTime()) {
					oldReceiveTime = message.getPayload().getReceiveTime();
					lastMessageId = message.getMessageId();
					last = new ReceiveTimeMarker(message.getMessageId(), message.getPayload().getReceiveTime());
				} else if (oldReceiveTime == message.getPayload().getReceiveTime()) {
					if (lastMessageId < message.getMessageId()) {
						lastMessageId = message.getMessageId();
						last = new ReceiveTimeMarker(message.getMessageId(), message.getPayload().getReceiveTime());
					}
				}
			}

			// Every message is inserted, whether or not it becomes the room's last message.
			ContentValues values = message.toContentValues(true);
			operations.add(ContentProviderOperation.newInsert(ChatMessageUris.baseUri).withValues(values).build());
		}

		/* 2.CHATROOM의 마지막 메세지 UPDATE */
		if (last != null) {
			// NOTE:클라이언트의 마지막 클라이언트 메세지를 어플리케이션 DB에 갱신
			ContentProviderOperation updateLastMessage = ChatroomDbOperations.buildUpdateLastMessage(resolver, chatroomId, last.messageId);
			// Added after all the inserts, so the room can point at a message inserted in the same
			// batch.
			operations.add(updateLastMessage);
		}

		/* 3.BATCH 일괄로 INSERT TRANSACTION 실행*/
		try {
			// Batch failures are logged and not rethrown, so the method returns normally either
			// way.
			resolver.applyBatch(MessagingProvider.getAuthority(), operations);
		} catch (RemoteException e) {
			Logger2.logException(e, TAG);
		} catch (OperationApplicationException e) {
			Logger2.logException(e, TAG);
		}
	}

	/**
	 * 현재 사용자 ID를 송신자로 하여 시스템 메세지를 INSERT한다.
	 */
	public static Uri insertSystemMessageForCurrentUser(ContentResolver contentResolver, long clientMsgId, ChatMemberList memberList,
	                                                    long clientChatroomId, long serverChatroomId, long serverUpdatedTime) {
		ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
		// Without a life-cycle module, the sender id falls back to 0.
		long userId = module != null ? module.getUserId() : 0;
		return MessageDbHelper.insertSystemMessage(contentResolver, clientMsgId, userId, memberList,
				clientChatroomId, serverChatroomId, serverUpdatedTime);
	}

    /**
     * Log tag for the media-table helpers below.
     */
    public static final String TAG2 = "ww3";
    public MessageDbHelper() {
        super();
    }

    /**
     * Builds a media-table row. Download path, info and type are written only when non-null, while
     * size and extension type are always written.
     */
    public static ContentValues buildMessageValues(long msgId, long senderId, String downloadPath, String extraInfo, long dataSize, AttachmentFileUtils.FileType extFileName, FileType type) {
        ContentValues values = new ContentValues();
        values.put(ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(), msgId);
        values.put(ChannelMsgMediaColumn.SENDER.getColumnName(), senderId);
        if (downloadPath != null) {
            values.put(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName(), downloadPath);
        }
        if (extraInfo != null) {
            values.put(ChannelMsgMediaColumn.INFO.getColumnName(), extraInfo);
            // Takes the last dot-separated token of extraInfo: "photo.v2.jpg" gives "jpg", and
            // text with no dot gives the whole text.
            StringTokenizer st = new StringTokenizer(extraInfo, ".");
            String extName = null;
            while (st.hasMoreTokens()) {
                extName = st.nextToken();
            }
            if (extName != null)
                values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), extName);
        }
        if (type != null) {
            values.put(ChannelMsgMediaColumn.TYPE.getColumnName(), type.getCode());
        }
        // insertMessageUnknownSize writes -1 as the size.
        values.put(ChannelMsgMediaColumn.FILE_SIZE.getColumnName(), dataSize);
        values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), extFileName.getCode());
        return values;
    }

    /**
     * Same row as buildMessageValues plus the file name, which is written even when null.
     */
    public static ContentValues buildMessageValuesWithFileName(long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String fileName) {
        ContentValues values = new ContentValues();
        values.put(ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(), msgId);
        values.put(ChannelMsgMediaColumn.SENDER.getColumnName(), senderId);
        if (downloadPath != null) {
            values.put(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName(), downloadPath);
        }
        if (extraInfo != null) {
            values.put(ChannelMsgMediaColumn.INFO.getColumnName(), extraInfo);
            StringTokenizer st = new StringTokenizer(extraInfo, ".");
            String extName = null;
            while (st.hasMoreTokens()) {
                extName = st.nextToken();
            }
            if (extName != null)
                values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), extName);
        }
        if (type != null) {
            values.put(ChannelMsgMediaColumn.TYPE.getColumnName(), type.getCode());
        }
        values.put(ChannelMsgMediaColumn.FILE_NAME.getColumnName(), fileName);
        values.put(ChannelMsgMediaColumn.FILE_SIZE.getColumnName(), fileSize);
        values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), extFileName.getCode());
        return values;
    }

    /**
     * Same row as buildMessageValues plus the file id, which is written even when null.
     */
    public static ContentValues buildMessageValuesWithEspFileId(long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String espFileId) {
        ContentValues values = new ContentValues();
        values.put(ChannelMsgMediaColumn.MESSAGE_ID.getColumnName(), msgId);
        values.put(ChannelMsgMediaColumn.SENDER.getColumnName(), senderId);
        if (downloadPath != null) {
            values.put(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName(), downloadPath);
        }
        if (extraInfo != null) {
            values.put(ChannelMsgMediaColumn.INFO.getColumnName(), extraInfo);
            StringTokenizer st = new StringTokenizer(extraInfo, ".");
            String extName = null;
            while (st.hasMoreTokens()) {
                extName = st.nextToken();
            }
            if (extName != null)
                values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), extName);
        }
        if (type != null) {
            values.put(ChannelMsgMediaColumn.TYPE.getColumnName(), type.getCode());
        }
        values.put(ChannelMsgMediaColumn.FILE_SIZE.getColumnName(), fileSize);
        values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), extFileName.getCode());
        values.put(ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName(), espFileId);
        return values;
    }

    /**
     * The four insert helpers differ only in which builder they call, and none of them returns the
     * resulting URI.
     */
    public static void insertMessage(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type) {
        ContentValues values = buildMessageValues(msgId, senderId, downloadPath, extraInfo, fileSize, extFileName, type);
        resolver.insert(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    public static void insertMessageWithFileName(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String fileName) {
        ContentValues values = buildMessageValuesWithFileName(msgId, senderId, downloadPath, extraInfo, fileSize, extFileName, type, fileName);
        resolver.insert(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    public static void insertMessageUnknownSize(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, FileType type, String fileName) {
        // An unknown size is stored as -1 with the UNKNOWN extension type.
        ContentValues values = buildMessageValuesWithFileName(msgId, senderId, downloadPath, extraInfo, -1L, AttachmentFileUtils.FileType.UNKNOWN, type, fileName);
        resolver.insert(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    public static void insertMessageWithEspFileId(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String espFileId) {
        ContentValues values = buildMessageValuesWithEspFileId(msgId, senderId, downloadPath, extraInfo, fileSize, extFileName, type, espFileId);
        resolver.insert(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    /**
     * Replaces only the info column of this message's media rows and returns the provider's row
     * count.
     */
    public static int updateExtraInfo(ContentResolver resolver, long msgId, String extraInfo) {

        ContentValues values = new ContentValues();
        values.put(ChannelMsgMediaColumn.INFO.getColumnName(), extraInfo);

        int ret = resolver.update(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, values,
                ChannelMsgMediaColumn.MESSAGE_ID + "=?",
                new String[] {String.valueOf(msgId)});

        // Only -1 is logged as a failure; any other count, 0 included, is logged as a warning.
        if (ret == -1) {
            Logger2.logError("updateExtraInfo() failed." , TAG2);

        } else {
            Logger2.logWarning("updateExtraInfo() msgId["+msgId+"], extraInfo[" + extraInfo + "]" , TAG2);
        }

        return ret;
    }

    /**
     * Overwrites the stored file details of the matching media row with fixed marker text and -1
     * for the numeric columns, then returns the updated row count.
     */
    public static int resetFileInfo(ContentResolver resolver, long msgId, long senderId) {
        ContentValues values = new ContentValues();
        values.put(ChannelMsgMediaColumn.INFO.getColumnName(), "knox");
        values.put(ChannelMsgMediaColumn.DOWNLOAD_PATH.getColumnName(), "knox");
        values.put(ChannelMsgMediaColumn.FILE_SIZE.getColumnName(), -1);
        values.put(ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName(), -1);
        values.put(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName(), -1);

        int ret = resolver.update(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, values,
                StringUtils.join(ChannelMsgMediaColumn.SENDER.getColumnName(), " =? ",
                        "AND ", ChannelMsgMediaColumn.MESSAGE_ID.getColumnName()," =?"),
                new String[] {String.valueOf(msgId), String.valueOf(senderId)});
        return ret;
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms per day; it is typed long, so multiplying by an int day
     * count stays in long.
     */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
    /**
     * Retention for the two 60-day purges: 60 × 86,400,000 = 5,184,000,000 ms.
     */
    private static final int KEEP_DAYS = 60;

    /**
     * Stores the decrypted content of a media message as its media row's info.
     */
    public static int updateMediaMessage(ContentResolver resolver, long messageId, long senderId, String info) {
        ContentValues values = new ContentValues();
        values.put(MediaColumn.INFO.getColumnName(), info);
        // Matches on both message id and sender, so a row with the same id from another sender is
        // untouched.
        return resolver.update(MediaTable2.CHAT_MESSAGE_MEDIA.getUri(), values,
                MediaColumn.MESSAGE_ID.getColumnName() + " = ? AND " + MediaColumn.SENDER.getColumnName() + " = ?",
                new String[]{String.valueOf(messageId), String.valueOf(senderId)});
    }

    public static int deleteMessage(ContentResolver resolver, long clientChatroomId, long messageId) {
        // Scoped to one room, so the same message id in another room is kept.
        return resolver.delete(ChatMessageUris.baseUri,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.MESSAGE_ID.getValue() + " = ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(messageId)});
    }

    /**
     * Deletes the room's messages received more than expiredDays days ago.
     */
    public static int deleteExpiredMessages(ContentResolver resolver, long clientChatroomId, int expiredDays) {
        // expiredDays is widened to long before multiplying. With 30 days the cutoff is
        // 2,592,000,000 ms before now, and rows whose receive time is strictly below it are
        // deleted.
        long limit = System.currentTimeMillis() - expiredDays * DAY_MILLIS;
        return resolver.delete(ChatMessageUris.baseUri,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.RECEIVE_TIME.getValue() + " < ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(limit)});
    }

    /**
     * Deletes the room's messages received within the range, then points the room at its newest
     * remaining message and recounts its unread messages.
     */
    public static int deleteMessagesAndUpdateChatRoom(ContentResolver resolver, long clientChatroomId, TimeRange range) {
        // Both ends of the range are inclusive.
        int deleted = resolver.delete(ChatMessageUris.baseUri,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.RECEIVE_TIME.getValue() + " >= ? AND "
                        + ChatMessageKey.RECEIVE_TIME.getValue() + " <= ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(range.start), String.valueOf(range.end)});
        // The room is refreshed only when at least one row was deleted, so an empty range leaves
        // the room as it was.
        if (deleted > 0) {
            ChatroomOptionUpdater.updateOnNewMessage(resolver, clientChatroomId);
        }
        return deleted;
    }

    /**
     * Keeps the messages of the last 60 days: older ones are deleted.
     */
    public static int deleteMessagesLast60Days(ContentResolver resolver) {
        // Covers every room, with no room filter; a message exactly at the cutoff is kept.
        long limit = System.currentTimeMillis() - KEEP_DAYS * DAY_MILLIS;
        return resolver.delete(ChatMessageUris.baseUri, ChatMessageKey.RECEIVE_TIME.getValue() + " < ?",
                new String[]{String.valueOf(limit)});
    }

    /**
     * Keeps the important messages of the last 60 days (by send time): older ones are deleted.
     */
    public static int deleteImportantMessagesByLimitDay(ContentResolver resolver) {
        long limit = System.currentTimeMillis() - KEEP_DAYS * DAY_MILLIS;
        // Works on the important-message table and filters by its send time rather than by receive
        // time.
        return resolver.delete(ImMessageUris.baseUri, ChatMessageColumn.IM_SEND_TIME.getValue() + " < ?",
                new String[]{String.valueOf(limit)});
    }
}
