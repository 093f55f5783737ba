/*
 * Loads one page of chat messages around a cursor and stores it in the local message provider,
 * using fields inherited from ChatMessageTask. beforeRequest first reads the chat's type into
 * chatInfo and sends no body text. afterRequest passes successful responses to processResponse.
 * That method stores the page only if one returned message has the cursor's id, then asks the chat
 * manager whether chat is allowed. processMessages filters each entry by protobuf message type,
 * and saveMessage may rewrite an entry before inserting it, then either collects the new row or
 * refreshes an existing inbox row.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.MsgType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChatMessagesRequest extends ChatMessageTask
{
	public static final String TAG = "xd2";
	/**
	 * Filled in beforeRequest and later read by getSentTime, getReadCount and the backup-window
	 * check; if the lookup throws, it keeps its previous value, null at first.
	 */
	public com.lansabex.teams.core.module.messaging.ChatType chatInfo;

	public ChatMessagesRequest(final BlueHttpTextRequestEntry reqEntry, final long chatId, final long inboxMsgId, final long authId, final String policy)
	{
		super(reqEntry, chatId, inboxMsgId, authId, policy);
	}


	@Override
	public String beforeRequest()
	{
		Logger2.logVerbose("API = /chat/messages [Request Time = ", "ApiTimeTest");
		try
		{
			// Done before the response arrives so every later step sees the same chat type.
			chatInfo = ChannelQueries.getChatType(CommonApplication.getAppContext().getContentResolver(), clientChatId);
		}
		catch (Exception e)
		{
			Logger2.logException(e, TAG);
		}
		// Returning null means this task supplies no request body text.
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry httpResEntry)
	{
		Logger2.logVerbose("API = /chat/messages [Response Time = ", "ApiTimeTest");

		HttpResultCode resultCode = httpResEntry.getHttpResultCode();

		Logger2.logDebug("[MessageLoader] Response getChatMessages. clientChannelId:" + clientChatId + ", serverChannelId:" + serverChatId + ", httpResponseEntry.getHttpResultCode():" + resultCode, TAG);

		// Any result other than SUCCESS is only logged; nothing is stored.
		if(resultCode == HttpResultCode.SUCCESS)
		{
			processResponse(httpResEntry);
		}
	}

	public final void processResponse(BlueHttpTextResponseEntry httpResEntry)
	{
		ChatMessageInfoListTeamsEntry entries = (ChatMessageInfoListTeamsEntry)httpResEntry.getHttpResponseObject();

		Logger2.logDebug("[MessageLoader] Response getChatMessages. -- entries ... " + entries, TAG);

		// handleNullResult is inherited and decides whether the response is unusable; when it
		// returns true nothing is stored and no allow-chat request is made.
		if(handleNullResult(httpResEntry, entries))
		{
			return;
		}

		long lastReadTime = getSentTime(chatInfo);

		List<ChatMessageInfoTeamsEntry> messages = entries.messages;
		// A null list ends processing before the allow-chat request below, unlike a page whose
		// cursor is not found.
		if(messages == null)
		{
			return;
		}

		ArrayList<MessageInfo2> ids = new ArrayList<MessageInfo2>();
		HashSet<Long> userIds = new HashSet<Long>();
		long inboxMsgId = getInboxMsgId();
		// Only a page that contains the cursor message is stored. Example: cursor 100 and returned
		// ids 98, 99, 100: the third matches, all three go to processMessages, the gap for 100 is
		// updated and the scan stops; with ids 98 and 99 only, nothing is stored.
		for(ChatMessageInfoTeamsEntry entry : messages)
		{
			if(cursorMsgId == entry.msgid.longValue()) //request's Cursor == response's Cursor, add new item
			{
				processMessages(lastReadTime, messages, ids, userIds, inboxMsgId);
				MessageUpdater2.updateMsgGap(contentResolver, cursorMsgId, serverChatId, 2002);
				// Stops after the first match so the page is not processed again if the cursor id
				// appears twice.
				break;
			}
		}

		// Queried again instead of reusing chatInfo, so it reflects the provider at this point;
		// runs whether or not the cursor matched.
		ChatType chatType = ChannelQueries.getChatType(contentResolver, clientChatId);
		CoreManager.getInstance().getChatManager().requestAllowChat(null, -1, clientChatId, serverChatId, chatType, false);
	}

	public final void processMessages(long lastReadTime, List<ChatMessageInfoTeamsEntry> entries, List<MessageInfo2> ids, HashSet<Long> userIds, long inboxMsgId)
	{
		// Fetched once and reused for every entry's read count.
		final long currentUserId = getCurrentUserId();
		for(ChatMessageInfoTeamsEntry entry : entries)
		{
			String msg = StringUtils.concat("[Message]", "serverChannelId : ", String.valueOf(serverChatId), " senderId : ", String.valueOf(entry.sender), " senderName : ", "", " receiverId : ", "",
					" tid : ", String.valueOf(entry.msgkey), " msgId : ", String.valueOf(entry.msgid), " chatMsg : ", TeamsUtils.ellipsize(entry.msgbody), " sentTime : ", String.valueOf(entry.msgtmsp), " msgType : ",
					String.valueOf(MsgType.valueOf(entry.msgtype.intValue())), " ispinned : ", String.valueOf(entry.ispinned), " originSenderId : ", String.valueOf(entry.originSenderId),
					" pinRegister : ", String.valueOf(entry.pinRegister), " appMsgRequesterId : ", String.valueOf(entry.appMsgRequesterId));

			Logger2.logWarning(msg, TAG);
			int readCount = getReadCount(lastReadTime, currentUserId, entry, chatInfo);
			Logger2.logWarning("afterRequest() latestMessage time : " + entry.msgtmsp + " read count : " + readCount, TAG);


			// valueOf(int) on a protobuf enum returns null for an unknown number; such entries are
			// skipped, after the log line above has printed their type as null.
			final MsgType type = MsgType.valueOf(entry.msgtype.intValue());
			if (type == null)
			{
				continue;
			}
			// Only the listed types are saved; every other known type reaches default and is
			// dropped.
			switch (type)
			{
				case MULTI:
				case TEXT:
				case UPDATED_TEXT:
				case RTF:
				case MEDIA:
				case CUSTOM:
				case APP:
				case UPDATED_APP:
				case NCUSTOM:
				case DELETED_PARENT:
				case DELETED_FILE:
				case FILE:
				case UPDATED_ADAPTIVE_CARD:
				case ADAPTIVE_CARD:
				case PAD_EFSS:
				case UPDATED_PAD_EFSS:
					saveMessage(ids, userIds, inboxMsgId, entry, readCount, type);
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Stores a single entry; the entry object itself may be rewritten first, so the insert and the
	 * collected summary both use the rewritten values.
	 */
	public final void saveMessage(final List<MessageInfo2> ids, final HashSet<Long> userIds, final long inboxMsgId, final ChatMessageInfoTeamsEntry entry, final int readCount, final MsgType type)
	{
		// Under policy A, a message that AppUtil places within the local backup window is stored
		// as a TEXT message holding a placeholder string instead of its body.
		if(policyType.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(chatInfo, entry.msgtmsp))
		{
			entry.msgbody = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringIds.message_deleted_by_duration_policy);
			entry.msgtype = MsgType.TEXT.getNumber();
		}
		// Checks the possibly rewritten msgtype, so a pad message masked by the policy above is
		// not parsed.
		if (entry.msgtype == MsgType.UPDATED_PAD_EFSS.getNumber())
		{
			PadMessageTeamsEntry padMessageEntry = MessageTextUtil.parsePadMessageEntry(entry.msgbody);
			if (padMessageEntry != null && padMessageEntry.pad != null)
			{
				// Sender and timestamp are replaced by the pad's owner and creation time;
				// Long.parseLong throws NumberFormatException if either is not a decimal long.
				entry.sender = Long.parseLong(padMessageEntry.pad.getOwnerId());
				entry.msgtmsp = Long.parseLong(padMessageEntry.pad.getCreatedUtcEpochMilli());
			}
		}
		// A null isFavorited is stored as false; msgkey must parse as a long, or
		// NumberFormatException ends the save.
		MessageQueries.MessageAction action = MessageProviderHelper.insertMessageAsShown(contentResolver, entry.msgid, clientChatId, serverChatId, entry.msgbody, MessageType.fromProtoNumber(entry.msgtype), entry.msgtmsp, entry.sender, SendStatus.SUCCESS, readCount, ReadState.READ_SERVER, entry.originSenderId, entry.ispinned, entry.pinRegister,
				false, 0L, toLongArray(entry.mentionedUserIds), entry.totalChildCount, entry.isFavorited != null ? entry.isFavorited : false, entry.onlyVisibleUserId, Long.parseLong(entry.msgkey), entry.appMsgRequesterId, toReactionJson(entry));
		// INSERT means the row is new, so its summary is collected and its multi-message parts are
		// saved.
		if (action == MessageQueries.MessageAction.INSERT)
		{
			ids.add(MessageInfo2.forId(entry.msgid).setContent(
					new MessageRecord2(MessageType.fromProtoNumber(entry.msgtype.intValue()), entry.msgbody).setReceiveTime(entry.msgtmsp).setSenderId(entry.sender).setStatus(SendStatus.SUCCESS).setClientChannelId(clientChatId).setPinnedById(entry.pinRegister).setPinned(entry.ispinned)
							.setForwardedBy(entry.originSenderId).setMessageKey(Long.parseLong(entry.msgkey))));
			saveMultiMessages(entry, 0L, readCount, chatInfo);
			// Uses the type parameter, which keeps the original type even when the policy rewrite
			// turned the entry into TEXT.
			if(type == MsgType.APP || type == MsgType.UPDATED_APP || type == MsgType.ADAPTIVE_CARD || type == MsgType.UPDATED_ADAPTIVE_CARD)
				userIds.add(entry.sender);
			CommonUtils2.handleFileNotExist(entry.msgid, clientChatId);
		} else if (action == MessageQueries.MessageAction.NOTHING)
		{
			// An existing row gets a fresh read count and reactions only when it is the inbox
			// message; other existing rows are left untouched.
			if (inboxMsgId == entry.msgid)
			{
				MessageUpdater2.updateReadCount(contentResolver, clientChatId, entry.msgid, readCount);
				MessageUpdater2.updateReactionData(CommonApplication.getAppContext().getContentResolver(), entry.msgid, toReactionJson(entry));
			}
		}
	}
}
