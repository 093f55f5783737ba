/*
 * Maps chat message fields to ContentValues and writes them to the channel message
 * ContentProvider, reporting for each write whether a row was inserted, updated or rejected. The
 * many insertMessage variants only fill in default arguments and all funnel into
 * insertMessageRecord, which calls buildMessageValues, inserts at the receive URI, reads the
 * outcome from the returned URI, writes a file log line and forwards unencrypted file messages to
 * the media module. insertMessageFromObject follows the same path using values taken from a
 * ChatMessage2. System notices are serialised from a MessageList and inserted as already read and
 * sent. applyMessageUpdates writes a batch for one channel in a single applyBatch call, together
 * with an update of the channel's last message.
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
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.provider.ExceptionUri;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;
import unnamed.MessageQueries.MessageAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience. Mostly does stuff that has to do with mapping messages to
 * ContentValues and writing them to the message ContentProvider.
 */
public class MessageProviderHelper
{
	/**
	 * Log tag passed to every Logger2 call in this class.
	 */
	public static final String TAG = "f10";

	/**
	 * Builds the column values for one message row; the MESSAGE_ID column is added only when
	 * addMessageId is true. Several optional columns are left out of the values when their
	 * argument is zero or negative, and some later puts replace earlier ones for the same column,
	 * so the order of the steps below matters.
	 */
	public static ContentValues buildMessageValues(
			boolean addMessageId, long messageId, long clientChannelId, long serverChannelId,
			String content, MessageType messageType, long timeUtcMillis,
			long senderId, SendStatus sendStatus, int readCount, boolean needUpdate, BoolFlag needShow, int messageTypeCode,
			ReadState readState, RecallState recallState, long forwardedFromUserId, boolean pinned, long pinnedByUserId, boolean isEdited,
			long parentMessageId, long[] mentionIds, int totalChildCount, boolean favorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId, long multiParentMsgId, String reactionsJson)
	{
		ContentValues values = new ContentValues();

		if (addMessageId) {
			values.put(MessageColumn.MESSAGE_ID.getColumnName(), Long.valueOf(messageId));
		}

		values.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), Long.valueOf(clientChannelId));
		values.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), Long.valueOf(serverChannelId));
		values.put(MessageColumn.CONTENT.getColumnName(), content);
		values.put(MessageColumn.TYPE_CODE.getColumnName(), Integer.valueOf(messageType.getCode()));
		values.put(MessageColumn.RECEIVE_TIME.getColumnName(), Long.valueOf(timeUtcMillis));
		values.put(MessageColumn.SENDER.getColumnName(), Long.valueOf(senderId));
		values.put(MessageColumn.STATUS_CODE.getColumnName(), Integer.valueOf(sendStatus.getCode()));
		// needUpdate is stored as the text "Y" or "N", while the pinned, edited and favorite flags
		// below are stored as 1 or 0.
		values.put(MessageColumn.NEED_UPDATE.getColumnName(), needUpdate ? "Y" : "N");
		values.put(MessageColumn.NEED_SHOW.getColumnName(), Integer.valueOf(needShow.getValue()));
		values.put(MessageColumn.RECALL.getColumnName(), Integer.valueOf(recallState.getCode()));

		// SYSTEM and VCHAT messages default to READ_SERVER, but a non-null readState further down
		// overwrites this same column, because a later put replaces the earlier value.
		if (messageType == MessageType.SYSTEM || messageType == MessageType.VCHAT) {
			values.put(MessageColumn.READ_ACK.getColumnName(), Integer.valueOf(ReadState.READ_SERVER.getValue()));
		}

		// A negative code, such as the -1 passed by insertMessageDefaultOrder, leaves
		// SUB_TYPE_CODE out of the values entirely.
		if (messageTypeCode >= 0) {
			values.put(MessageColumn.SUB_TYPE_CODE.getColumnName(), Integer.valueOf(messageTypeCode));
		}

		// A read count of zero, which most wrappers pass, leaves READ_COUNT out of the values
		// rather than writing 0.
		if (readCount > 0) {
			values.put(MessageColumn.READ_COUNT.getColumnName(), Integer.valueOf(readCount));
		}

		if (readState != null) {
			values.put(MessageColumn.READ_ACK.getColumnName(), Integer.valueOf(readState.getValue()));
		}

		if (forwardedFromUserId > 0) {
			values.put(MessageColumn.FORWARDED_BY.getColumnName(), Long.valueOf(forwardedFromUserId));
		}

		values.put(MessageColumn.IS_PINNED.getColumnName(), pinned ? 1 : 0);
		if (pinnedByUserId > 0) {
			values.put(MessageColumn.PINNED_BY_ID.getColumnName(), pinnedByUserId);
		}

		if (parentMessageId > 0) {
			values.put(MessageColumn.PARENT_MESSAGE_ID.getColumnName(), parentMessageId);
		}

		// Mention ids are joined with a trailing comma, so {5, 9} becomes "5,9,"; a null or empty
		// array writes an empty string, so the column is always present.
		StringBuilder mentionStrArray = new StringBuilder();
		if (mentionIds != null && mentionIds.length > 0) {
			for (int i = 0; i < mentionIds.length; i++) {
				mentionStrArray.append(mentionIds[i] + ",");
			}
			values.put(MessageColumn.MENTION_USER_IDS.getColumnName(), mentionStrArray.toString());
		} else {
			values.put(MessageColumn.MENTION_USER_IDS.getColumnName(), mentionStrArray.append("").toString());
		}

		values.put(MessageColumn.IS_EDITED.getColumnName(), isEdited ? 1 : 0);

		// DELETED_PARENT forces RECALL to RECALL_SUCCESS whatever recallState was passed,
		// overwriting the value put earlier.
		if (messageType == MessageType.DELETED_PARENT) {
			values.put(MessageColumn.RECALL.getColumnName(), RecallState.RECALL_SUCCESS.getCode());
		}
		values.put(MessageColumn.TOTAL_CHILD_COUNT.getColumnName(), totalChildCount);

		values.put(MessageColumn.IS_FAVORITED.getColumnName(), favorite ? 1 : 0);

		values.put(MessageColumn.ONLY_VISIBLE_USER_ID.getColumnName(), onlyVisibleUserId);

		// msgKey and multiParentMsgId are written only when positive, whereas onlyVisibleUserId
		// and appMsgRequesterId are always written, even when 0.
		if (msgKey > 0) {
			values.put(MessageColumn.MSG_KEY.getColumnName(), msgKey);
		}

		values.put(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName(), appMsgRequesterId);

		if (multiParentMsgId > 0) {
			values.put(MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), multiParentMsgId);
		}

		// A null or empty reactionsJson leaves REACTION_DATA out, so wrappers that pass "" never
		// set it.
		if (!TextUtils.isEmpty(reactionsJson)) {
			values.put(MessageColumn.REACTION_DATA.getColumnName(), reactionsJson);
		}

		return values;
	}

	/**
	 * Fills the same columns, in the same order and under the same conditional rules as
	 * buildMessageValues, but reads them from ChatMessage2 getters. Each column takes the getter
	 * shown on its line, for example TYPE_CODE from getDeliveryState() and STATUS_CODE from
	 * getMediaType(). Flag columns here are written as Boolean values instead of "Y"/"N" or 1/0.
	 */
	public static ContentValues buildValuesFromMessage(boolean addMessageId, ChatMessage2 cm) {
		ContentValues values = new ContentValues();

		if (addMessageId) {
			values.put(MessageColumn.MESSAGE_ID.getColumnName(), cm.getMessageId());
		}

		values.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), cm.getViewTime());
		values.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), cm.getStartTime());
		values.put(MessageColumn.CONTENT.getColumnName(), cm.getPath());
		values.put(MessageColumn.TYPE_CODE.getColumnName(), Integer.valueOf(cm.getDeliveryState().getCode()));
		values.put(MessageColumn.RECEIVE_TIME.getColumnName(), Long.valueOf(cm.getDuration()));
		values.put(MessageColumn.SENDER.getColumnName(), Long.valueOf(cm.getTimestamp()));
		values.put(MessageColumn.STATUS_CODE.getColumnName(), Integer.valueOf(cm.getMediaType().getCode()));
		values.put(MessageColumn.NEED_UPDATE.getColumnName(), Boolean.valueOf(cm.isSelected()));
		values.put(MessageColumn.NEED_SHOW.getColumnName(), Boolean.valueOf(cm.visible));
		values.put(MessageColumn.RECALL.getColumnName(), Integer.valueOf(cm.getMessageType().getCode()));

		// As in buildMessageValues, this READ_SERVER default is replaced below when
		// getContentType() is non-null.
		if (cm.getDeliveryState() == MessageType.SYSTEM
				|| cm.getDeliveryState() == MessageType.VCHAT) {
			values.put(MessageColumn.READ_ACK.getColumnName(), Integer.valueOf(ReadState.READ_SERVER.getValue()));
		}

		if (cm.getRetryCount() >= 0) {
			values.put(MessageColumn.SUB_TYPE_CODE.getColumnName(), Integer.valueOf(cm.getRetryCount()));
		}

		if (cm.getReadCount() > 0) {
			values.put(MessageColumn.READ_COUNT.getColumnName(), Integer.valueOf(cm.getReadCount()));
		}

		if (cm.getContentType() != null) {
			values.put(MessageColumn.READ_ACK.getColumnName(), Integer.valueOf(cm.getContentType().getValue()));
		}

		if (cm.getReadTime() > 0) {
			values.put(MessageColumn.FORWARDED_BY.getColumnName(), Long.valueOf(cm.getReadTime()));
		}

		values.put(MessageColumn.IS_PINNED.getColumnName(), Boolean.valueOf(cm.isEdited()));
		if (cm.getSendTime() > 0) {
			values.put(MessageColumn.PINNED_BY_ID.getColumnName(), cm.getSendTime());
		}

		if (cm.getFileSize() > 0) {
			values.put(MessageColumn.PARENT_MESSAGE_ID.getColumnName(), cm.getFileSize());
		}

		StringBuilder mentionStrArray = new StringBuilder();
		if (cm.getMentionIds() != null && cm.getMentionIds().size() > 0) {
			for (int i = 0; i < cm.getMentionIds().size(); i++) {
				mentionStrArray.append(cm.getMentionIds().get(i)+ ",");
			}
			values.put(MessageColumn.MENTION_USER_IDS.getColumnName(), mentionStrArray.toString());
		} else {
			values.put(MessageColumn.MENTION_USER_IDS.getColumnName(), mentionStrArray.append("").toString());
		}

		values.put(MessageColumn.IS_EDITED.getColumnName(), cm.isHighlighted());

		if (cm.getDeliveryState() == MessageType.DELETED_PARENT) {
			values.put(MessageColumn.RECALL.getColumnName(), RecallState.RECALL_SUCCESS.getCode());
		}

		values.put(MessageColumn.TOTAL_CHILD_COUNT.getColumnName(), cm.getIndex());

		values.put(MessageColumn.IS_FAVORITED.getColumnName(), cm.isForwarded());

		values.put(MessageColumn.ONLY_VISIBLE_USER_ID.getColumnName(), cm.getExpireTime());

		if (cm.getLocalId() > 0) {
			values.put(MessageColumn.MSG_KEY.getColumnName(), cm.getLocalId());
		}

		values.put(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName(), cm.getOrder());

		if (cm.getLastUpdated() > 0) {
			values.put(MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), cm.getLastUpdated());
		}

		if (!TextUtils.isEmpty(cm.getQuickReaction())) {
			values.put(MessageColumn.REACTION_DATA.getColumnName(), cm.getQuickReaction());
		}
		return values;
	}

	/**
	 * Inserts a single chatroom-destroyed-by-migration notice for the channel, with the current
	 * user as sender. It returns null without inserting when the channel already holds a row with
	 * that sub type, so calling it twice for the same channel leaves only one notice.
	 */
	public static Uri insertChatroomMigrationMessage(
			ContentResolver contentResolver, long messageId, long clientChannelId, long serverChannelId, long utcTimeMillis)
	{
		// do not insert chatroom-destroyed noti for a chatroom already destroyed,
		// moved by the migration
		Cursor cursor = null;
		try {
			// Looks for an existing row that matches both the client channel id and the migration
			// notice's sub type code; only the MESSAGE_ID column is fetched, since all that
			// matters is whether any row exists.
			cursor = contentResolver.query(
					ChannelMessageUris.baseUri,
					new String[]{MessageColumn.MESSAGE_ID.getColumnName()},
					new StringBuilder()
							.append(MessageColumn.CLIENT_CHANNEL_ID.getColumnName()).append(" =? AND ")
							.append(MessageColumn.SUB_TYPE_CODE.getColumnName()).append(" =? ")
							.toString(),
					new String[]{String.valueOf(clientChannelId), String.valueOf(BlueNoti.BlueNotiType.CHATROOM_DESTROYED_BY_MIGRATION.getNumber())},
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The early return still runs the finally block, so the cursor is closed on
					// this path too.
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		MessageList messageList = new MessageList();
		messageList.addMessage(new BlueNoti.ChatroomDestroyedByMigration());

		return insertSystemMessageForCurrentUser(
				contentResolver, messageId, messageList, clientChannelId, serverChannelId, utcTimeMillis);
	}

	/**
	 * Inserts a system notice row whose CONTENT is the JSON form of the whole list. The row is
	 * marked as SYSTEM type, sent successfully and already read by the server. It returns null for
	 * a null list; otherwise it returns the provider's insert result unchanged.
	 */
	public static Uri insertSystemMessage(
			ContentResolver contentResolver,
			long messageId,
			long senderId,
			MessageList messageList,
			long clientChannelId,
			long serverChannelId,
			long utcTimeMillis) {

		if (messageList == null) return null;
		List<BlueNoti> blueNotis = messageList.getMessages();
		// Only the first notice's type becomes SUB_TYPE_CODE; for an empty or null notice list the
		// column is omitted, while the list itself is still serialised into CONTENT.
		BlueNoti.BlueNotiType notiType = null;
		if (blueNotis != null && blueNotis.size() > 0) {
			BlueNoti noti = blueNotis.get(0);
			notiType = noti.getType();
		}
		ContentValues values = new ContentValues();
		values.put(MessageColumn.MESSAGE_ID.getColumnName(), messageId);
		values.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), clientChannelId);
		values.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), serverChannelId);
		values.put(MessageColumn.CONTENT.getColumnName(), messageList.toJson());
		if (notiType != null) {
			values.put(MessageColumn.SUB_TYPE_CODE.getColumnName(), notiType.getNumber());
		}
		values.put(MessageColumn.TYPE_CODE.getColumnName(), Integer.valueOf(MessageType.SYSTEM.getCode()));
		values.put(MessageColumn.RECEIVE_TIME.getColumnName(), utcTimeMillis);
		values.put(MessageColumn.SENDER.getColumnName(), senderId);
		values.put(MessageColumn.STATUS_CODE.getColumnName(), Integer.valueOf(SendStatus.SUCCESS.getCode()));
		values.put(MessageColumn.READ_ACK.getColumnName(), Integer.valueOf(ReadState.READ_SERVER.getValue()));

		Uri result = contentResolver.insert(ChannelMessageUris.baseUri, values);

		return result;
	}

	/**
	 * Hands a received file message to the media module, if one is registered.
	 */
	public static void insertReceivedMessage2(
			ContentResolver contentResolver,
			long messageId,
			long senderId,
			String fileProto) {

		MessageInserter mod = ModuleRegistry.getInstance().getMediaModule();
		if (mod == null) return;

		mod.insertReceivedMessage(contentResolver, messageId, senderId, fileProto);
	}

	/**
	 * Inserts a message that is shown, with needAppMsg false and no sub type. msgKey is a boxed
	 * Long that is unboxed when passed on, so it must not be null.
	 */
	public static MessageAction insertMessageAsShown(
			ContentResolver contentResolver, long messageId, long clientChannelId, long serverChannelId, String content,
			MessageType messageType, long utcTimeMillis, long senderId, SendStatus sendStatus, int readCount,  ReadState readAck, long forwardedFromUserId,
			boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId, long[] mentionUserIds, int totalChildCount, boolean isFavorited, long onlyVisibleUserId, Long msgKey, long appMsgRequesterId, String reactionsJson)
	{
		return insertMessageDefaultOrder(
				contentResolver,
				messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				utcTimeMillis,
				senderId,
				sendStatus,
				readCount,
				false,
				BoolFlag.TRUE,
				readAck,
				forwardedFromUserId,
				pinned,
				pinnedByUserId, isEdited,
				parentMessageId,
				mentionUserIds,
				totalChildCount,
				isFavorited, onlyVisibleUserId, msgKey, appMsgRequesterId, reactionsJson);
	}

	/**
	 * Inserts with no read-ack state and an empty reactions string, so READ_ACK comes only from
	 * the SYSTEM/VCHAT default and REACTION_DATA is never written.
	 */
	public static MessageAction insertMessageWithoutPayload(ContentResolver contentResolver, long messageId,
			long clientChannelId, long serverChannelId, String content, MessageType messageType,
			long timeUtcMillis, long senderId, SendStatus sendStatus, int readCount, boolean needAppMsg, BoolFlag needShow, int messageTypeCode, long forwardedFromUserId, boolean pinned, long pinnedByUserId,
			boolean isEdited, long parentMessageId, long[] mentionIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId)
	{
		return insertMessageWithSubType(
				contentResolver,
				messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				timeUtcMillis,
				senderId,
				sendStatus,
				readCount,
				needAppMsg,
				needShow,
				messageTypeCode,
				null,
				forwardedFromUserId,
				pinned,
				pinnedByUserId,
				isEdited,
				parentMessageId,
				mentionIds,
				totalChildCount,
				isFavorite,
				onlyVisibleUserId,
				msgKey,
				appMsgRequesterId,
				"");
	}

	/**
	 * Adds RecallState.UNDEFINED and a multiParentMsgId of 0, so RECALL is UNDEFINED unless the
	 * type is DELETED_PARENT, and MULTI_PARENT_MSG_ID is omitted.
	 */
	public static MessageAction insertMessageWithSubType(ContentResolver contentResolver, long messageId,
			long clientChannelId, long serverChannelId, String content, MessageType messageType,
			long timeUtcMillis, long senderId, SendStatus sendStatus, int readCount, boolean needAppMsg,
			BoolFlag messageNeedShow, int messageTypeCode, ReadState readAck, long forwardedFromUserId, boolean pinned, long pinnedByUserId,
			boolean isEdited, long parentMessageId, long[] mentionIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId, String reactionsJson)
	{
		return insertMessageRecord(contentResolver, messageId, clientChannelId, serverChannelId, content,
				messageType, timeUtcMillis, senderId, sendStatus, readCount, needAppMsg, messageNeedShow, messageTypeCode, readAck,
				RecallState.UNDEFINED, forwardedFromUserId, pinned, pinnedByUserId, isEdited, parentMessageId, mentionIds, totalChildCount, isFavorite, onlyVisibleUserId, msgKey, appMsgRequesterId, 0L, reactionsJson);
	}

	/**
	 * Single point where all the argument-based insert variants write to the provider. The outcome
	 * is reported as NOTHING, INSERT, UPDATE or EXCEPTION, and NOTHING is kept when the provider
	 * returns null or a row segment of 0.
	 */
	public static MessageAction insertMessageRecord(
			ContentResolver contentResolver, long messageId, long clientChannelId, long serverChannelId, String content,
			MessageType messageType, long timeUtcMillis, long senderId, SendStatus sendStatus, int readCount, boolean needAppMsg,
			BoolFlag messageNeedShow, int messageTypeCode, ReadState readAck, RecallState recallState, long forwardedFromUserId, boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId, long[] mentionIds,
			int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId, long multiParentMsgId, String reactionsJson)
	{
		MessageAction messageAction = MessageAction.NOTHING;

		ContentValues contentValues = buildMessageValues(
				true,
				messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				timeUtcMillis,
				senderId,
				sendStatus,
				readCount,
				needAppMsg,
				messageNeedShow,
				messageTypeCode,
				readAck,
				recallState,
				forwardedFromUserId,
				pinned,
				pinnedByUserId,
				isEdited,
				parentMessageId,
				mentionIds,
				totalChildCount,
				isFavorite,
				onlyVisibleUserId, msgKey, appMsgRequesterId, multiParentMsgId, reactionsJson);

		// The receive URI is used here, not baseUri; the code below reads the outcome from the URI
		// it returns.
		Uri newUri = contentResolver.insert(ChannelMessageUris.receiveUri(), contentValues);
		if (newUri != null) {
			if (!ExceptionUri.isExceptionUri(newUri)) {
				// -1 in the returned uri means an existing row was updated
				long row = ChannelMessageUris.pathSegmentAsLong(newUri, 2);
				if (row == -1L) {
					messageAction = MessageAction.UPDATE;
				} else if (row != 0L) {
					messageAction = MessageAction.INSERT;
				}
			} else {
				// An exception URI returned by the provider is reported as EXCEPTION instead of
				// being read as a row id.
				messageAction = MessageAction.EXCEPTION;
			}
		} else {
			Logger2.logError("insertReceivedMessage() :: uri null", TAG);
		}

		// Failures while writing the file log, including content being null when its length is
		// read, are caught and logged, so they never change the returned action.
		try {
			FileLogger mLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
			mLog.writeInfo("MDH", "mid:" + messageId + "&size:" + content.length() + "&r:" + messageAction);
		} catch (Exception e) {
			Logger2.logError("MDH Exception", TAG);
		}

		// Only FILE messages that are not ENCRYPTED go on to the media module, and this happens
		// after the provider insert, whatever its outcome.
		if (sendStatus != SendStatus.ENCRYPTED && messageType == MessageType.FILE) {
			insertReceivedMessage2(contentResolver, messageId, senderId, content);
		}
		return messageAction;
	}

	/**
	 * Passes -1 as the sub type code, so SUB_TYPE_CODE is never written through this path.
	 */
	public static MessageAction insertMessageDefaultOrder(
			ContentResolver contentResolver, long messageId, long clientChannelId, long serverChannelId, String content,
			MessageType messageType, long timeUtcMillis, long senderId, SendStatus sendStatus, int readCount,
			boolean needAppMsg,
			BoolFlag messageNeedShow,
			ReadState readAck,
			long forwardedFromUserId,
			boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId, long[] mentionUserIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId, String reactionsJson)
	{
		return insertMessageWithSubType(
				contentResolver,
				messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				timeUtcMillis,
				senderId,
				sendStatus,
				readCount,
				needAppMsg,
				messageNeedShow,
				-1,
				readAck,
				forwardedFromUserId,
				pinned,
				pinnedByUserId,
				isEdited,
				parentMessageId,
				mentionUserIds,
				totalChildCount,
				isFavorite,
				onlyVisibleUserId, msgKey, appMsgRequesterId, reactionsJson);
	}

	/**
	 * Inserts with a read count of 0 and needAppMsg false, while keeping the caller's sub type
	 * code; READ_COUNT, READ_ACK (outside SYSTEM/VCHAT) and REACTION_DATA are left out.
	 */
	public static MessageAction insertMessageBySender(ContentResolver contentResolver, long messageId,
			long clientChannelId, long serverChannelId, String content, MessageType messageType,
			long timeUtcMillis, long senderId, SendStatus sendStatus,
			BoolFlag messageNeedShow, int messageTypeCode, long forwardedFromUserId, boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId, long[] mentionUserIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId)
	{
		return insertMessageWithoutPayload(contentResolver, messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				timeUtcMillis,
				senderId,
				sendStatus,
				0,
				false,
				messageNeedShow,
				messageTypeCode,
				forwardedFromUserId,
				pinned,
				pinnedByUserId,
				isEdited,
				parentMessageId,
				mentionUserIds,
				totalChildCount,
				isFavorite,
				onlyVisibleUserId, msgKey, appMsgRequesterId);
	}

	/**
	 * Inserts with a read count of 0, needAppMsg false, no read-ack state and an appMsgRequesterId
	 * of 0, keeping the caller's reactions JSON and omitting the sub type.
	 */
	public static MessageAction insertMessageWithoutReadAck(ContentResolver contentResolver, long messageId,
			long clientChannelId, long serverChannelId, String content, MessageType messageType,
			long timeUtcMillis, long senderId, SendStatus sendStatus,
			BoolFlag messageNeedShow, long forwardedFromUserId,
			boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId,
			long[] mentionUserIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, String reactionsJson)
	{
		return insertMessageDefaultOrder(
				contentResolver,
				messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				timeUtcMillis,
				senderId,
				sendStatus,
				0,
				false,
				messageNeedShow,
				null,
				forwardedFromUserId,
				pinned,
				pinnedByUserId,
				isEdited,
				parentMessageId,
				mentionUserIds,
				totalChildCount,
				isFavorite,
				onlyVisibleUserId, msgKey, 0L, reactionsJson);
	}

	/**
	 * Inserts a shown message (needShow TRUE) with a read count of 0, no read-ack state, no sub
	 * type and no reactions.
	 */
	public static MessageAction insertMessageFromChannel(ContentResolver contentResolver, long messageId, long clientChannelId, long serverChannelId, String content, MessageType messageType, long timeUtcMillis, long senderId, SendStatus sendStatus, boolean needAppMsg, long forwardedFromUserId, boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId, long[] mentionUserIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId)
	{
		return insertMessageDefaultOrder(contentResolver, messageId, clientChannelId, serverChannelId, content, messageType, timeUtcMillis, senderId, sendStatus, 0, needAppMsg, BoolFlag.TRUE, null, forwardedFromUserId, pinned, pinnedByUserId, isEdited, parentMessageId, mentionUserIds, totalChildCount, isFavorite, onlyVisibleUserId, msgKey, appMsgRequesterId, "");
	}

	/**
	 * Same as insertMessageBySender except that the caller chooses needAppMsg.
	 */
	public static MessageAction insertMessageWithNeedShow(ContentResolver contentResolver, long messageId, long clientChannelId, long serverChannelId, String content, MessageType messageType, long timeUtcMillis,
			long senderId, SendStatus sendStatus, boolean needAppMsg, BoolFlag messageNeedShow, int messageTypeCode, long forwardedFromUserId, boolean pinned, long pinnedByUserId, boolean isEdited, long parentMessageId, long[] mentionUserIds, int totalChildCount, boolean isFavorite, long onlyVisibleUserId, long msgKey, long appMsgRequesterId)
	{
		return insertMessageWithoutPayload(
				contentResolver,
				messageId,
				clientChannelId,
				serverChannelId,
				content,
				messageType,
				timeUtcMillis,
				senderId,
				sendStatus,
				0,
				needAppMsg,
				messageNeedShow,
				messageTypeCode,
				forwardedFromUserId,
				pinned,
				pinnedByUserId,
				isEdited,
				parentMessageId,
				mentionUserIds,
				totalChildCount,
				isFavorite,
				onlyVisibleUserId,
				msgKey, appMsgRequesterId);
	}

	/**
	 * Same flow as insertMessageRecord but driven by a ChatMessage2. getMediaType() is used as the
	 * send status, getDeliveryState() as the message type, getTimestamp() as the sender id and
	 * getPath() as the content, matching the column mapping in buildValuesFromMessage.
	 */
	public static MessageAction insertMessageFromObject(ContentResolver contentResolver, ChatMessage2 msg)
	{
		MessageAction messageAction = MessageAction.NOTHING;

		ContentValues contentValues = buildValuesFromMessage(true, msg);

		Uri newUri = contentResolver.insert(ChannelMessageUris.receiveUri(), contentValues);
		if (newUri != null) {
			if (!ExceptionUri.isExceptionUri(newUri)) {
				long row = ChannelMessageUris.pathSegmentAsLong(newUri, 2);
				if (row == -1L) {
					messageAction = MessageAction.UPDATE;
				} else if (row != 0L) {
					messageAction = MessageAction.INSERT;
				}
			} else {
				messageAction = MessageAction.EXCEPTION;
			}
		} else {
			Logger2.logError("insertReceivedMessage() :: uri null", TAG);
		}

		try {
			FileLogger mLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
			// A null getPath() throws inside this try block and is only logged, so the returned
			// action is not affected.
			mLog.writeInfo("MDH", "mid:" + msg.getMessageId() + "&size:" + msg.getPath().length() + "&r:" + messageAction);
		} catch (Exception e) {
			Logger2.logError("MDH Exception", TAG);
		}

		if (msg.getMediaType() != SendStatus.ENCRYPTED && msg.getDeliveryState() == MessageType.FILE) {
			insertReceivedMessage2(contentResolver, msg.getMessageId(), msg.getTimestamp(), msg.getPath());
		}

		return messageAction;
	}

	/**
	 * Wraps the single message in a list so that it follows the same batch path, including the
	 * channel id check and the last-message update.
	 */
	public static void applyMessageUpdate(ContentResolver contentResolver, long clientChannelId, MessageInfo2 message)
	        throws Exception
	{
		List<MessageInfo2> messages = new ArrayList<MessageInfo2>();
		messages.add(message);
		applyMessageUpdates(contentResolver, clientChannelId, messages);
	}

	/**
	 * Writes all messages for one channel in a single applyBatch call. Before any operation is
	 * built, each message is checked against clientChannelId, so a mismatch throws before anything
	 * is written. An empty or null list does nothing.
	 */
	public static void applyMessageUpdates(ContentResolver contentResolver, long clientChannelId, List<MessageInfo2> messages)
	        throws Exception
	{
		if (messages == null || messages.size() == 0) {
			return;
		}

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Cursor cursor = null;

		long messageId = 0;
		long utcTimeMillis = 0;

		try {
			// Seeds the newest (messageId, receive time) pair from the first row of the channel's
			// message query. If the query fails or returns no rows, both stay 0, and any
			// successful message with a positive receive time then counts as newer.
			cursor = ChannelQueries.queryMessagesByChannel(contentResolver, clientChannelId);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// This repeats the check on the line above and has no further effect.
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						messageId = cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
						utcTimeMillis = cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
					}
				}
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		} finally {
			if (cursor != null) cursor.close();
		}
		// newest successfully sent message, used to update the channel's last message
		LongRange maxRange = null;
		for (MessageInfo2 message: messages) {
			if (message.getContent().getClientChannelId() != clientChannelId) {
				// no functional support for applying insertions to multiple channels at once
				throw new Exception("each member should have the same clientChannelId");
			}
			// Only successful messages with no reserved time can become the channel's newest
			// message. A later receive time wins, and ties go to the larger message id. Example:
			// with a seed of id 7 at time 100, message (8, 100) wins on the tie, and then (6, 120)
			// wins on time, leaving maxRange at id 6.
			if (message.getContent().getStatus() == SendStatus.SUCCESS &&
					message.getContent().getReservedTime() <= 0) {
				if (utcTimeMillis < message.getContent().getReceiveTime()) {
					utcTimeMillis = message.getContent().getReceiveTime();
					messageId = message.getMessageId();
					maxRange = new LongRange(message.getMessageId(), message.getContent().getReceiveTime());
				} else if (utcTimeMillis == message.getContent().getReceiveTime() && messageId < message.getMessageId()) {
					messageId = message.getMessageId();
					maxRange = new LongRange(message.getMessageId(), message.getContent().getReceiveTime());
				}
			}
			// Each message becomes an insert at baseUri built from its own toContentValues(true),
			// whether or not it became the newest.
			ContentValues values = message.toContentValues(true);
			ops.add(ContentProviderOperation.newInsert(ChannelMessageUris.baseUri)
					.withValues(values)
					.build());
		}
		// maxRange stays null unless some batch message beats the seed from the query, and in that
		// case the channel's last message is left unchanged. Its rangeStart holds the winning
		// message id.
		if (maxRange != null) {
			ops.add(ChannelQueries.buildLastMessageUpdate(contentResolver, clientChannelId, maxRange.rangeStart));
		}

		// Failures of the batch are logged and not rethrown, so callers of this method see only
		// the channel id mismatch exception.
		try {
			contentResolver.applyBatch(WorkspaceProvider.getAuthority(), ops);
		} catch (RemoteException e) {
			Logger2.logException(e, TAG);
		} catch (OperationApplicationException e) {
			Logger2.logException(e, TAG);
		}
	}

	/**
	 * Uses the lifecycle module's user id as the sender, or 0 when no lifecycle module is
	 * registered.
	 */
	public static Uri insertSystemMessageForCurrentUser(
			ContentResolver contentResolver,
			long messageId,
			MessageList messageList,
			long clientChannelId,
			long serverChannelId,
			long utcTimeMillis)
	{
		ITeamsLifeCycleModule lifeCycleMod = ModuleRegistry.getInstance().getLifecycleModule();
		long userId = lifeCycleMod != null ? lifeCycleMod.getUserId().longValue() : 0L;
		return insertSystemMessage(
				contentResolver,
				messageId,
				userId,
				messageList,
				clientChannelId,
				serverChannelId,
				utcTimeMillis);
	}
}
