/*
 * Holds the outgoing messages of one chat room in an insertion-ordered map of send tasks keyed by
 * message id, and drives their delivery over the TCP client request queue. sendAllMessages3 sends
 * at most one task that needs sending per call. responseHandler runs on the send scheduler's
 * looper and calls it again after each successful reply, so tasks go out one at a time in map
 * order. updateMsgSendStatus3 moves a task's status and drops the task once it reaches SUCCESS,
 * FAILED or RFAILED. listLock guards the map, requestLock guards the pending create-room flag, and
 * the static retry counter is shared by every queue instance.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Class Name : ChatroomSendQueue <br>
 * Description : 각 채팅방 단위로 메시지를 관리 <br>
 */
public class ChatroomSendQueue {

	public static final String logTag = "yx0";
	
	/**
	 * Guards messageMap in each method that touches it; Java monitors are reentrant, so nested
	 * calls such as removeEntry inside updateMsgSendStatus3 do not block.
	 */
	public Object listLock = new Object(); // synchronization(lock) object
	/**
	 * Guards createRequestPending, so the check-and-set in requestCreateChatroom2 cannot let two
	 * create requests through.
	 */
	public Object requestLock = new Object(); // synchronization(lock) object

	/**
	 * -1 means no id yet; isServerIdMissing treats any value <= 0 as missing.
	 */
	public long mClientChatroomId = -1L;
	public long mServerChatroomId = -1L;
	public String mTitle;
	public String mChatNickname;
	public String mProfileUrl;
	public boolean mIsFixedTitle = false;
	public ChatroomType mChatType;
	public List<Long> mMemberIds;
	public List<Long> mGuestIds;
	public LinkedHashMap<Long, SendTask> messageMap;
	public boolean mIsNotifiable;
	public String mExtraInfoA;
	public String mExtraInfoB;
	public String mExtraInfoC;
	public boolean mIsSecure;

	/**
	 * Counts create-room requests sent; incremented in requestCreateChatroom2 and never reset in
	 * this class.
	 */
	public int createRequestCount = 0;
	public boolean createRequestPending = false;
	
	/**
	 * Static, so failures in any queue add to one counter, and a success in any queue resets it to
	 * 0.
	 */
	public static int retryCount;
	public static int getRetryCount() {
		return retryCount;
	}
	
	public static int setRetryCount(int retryCount) {
		ChatroomSendQueue.retryCount = retryCount;
		return ChatroomSendQueue.retryCount;
	}
	
	/**
	 * Post-increment: returns the count before adding one, e.g. 3 is returned and the field
	 * becomes 4.
	 */
	public static int incrementRetryCount() {
		return ChatroomSendQueue.retryCount++;
	}
	
	/**
	 * The profile info's color, icon, text and shared flag fill extraInfoA, B, C and isSecure in
	 * that order; getProfileInfo must not return null, or this throws NullPointerException.
	 */
	public static ChatroomSendQueue fromChatroomEntity(ChatroomEntity chatroomEntity, List<Long> memberIds, List<Long> guestIds) {
		
		ChatroomSendQueue chatroomSendQueue = new ChatroomSendQueue(chatroomEntity.getClientChatroomId(), chatroomEntity.getChatType(),
    			chatroomEntity.getServerChatroomId(), memberIds, chatroomEntity.getTitle(), chatroomEntity.isHidden(),
    			chatroomEntity.getProfileUrl(), guestIds,
    			chatroomEntity.getNicknameTitle(),
    			chatroomEntity.isSoundEnabled(),			
    			chatroomEntity.getProfileInfo().getColor(),
    			chatroomEntity.getProfileInfo().getIcon(), 
    			chatroomEntity.getProfileInfo().getText(),
    			chatroomEntity.getProfileInfo().isShared());
		
		return chatroomSendQueue;
	}

	/**
	 * Applies one status to every queued task and returns how many were touched, which is 0 once
	 * clearEntries has nulled the map.
	 */
	public int updateAllEntriesStatus(MessageStatus status) {
		int recordCount = 0;
		synchronized(listLock) {
			if (null == messageMap) {
				return 0;
			}
			for (Map.Entry<Long, SendTask> map : messageMap.entrySet()) {
				map.getValue().updateStatus(status);
				recordCount++;
			}
		}
		return recordCount;
	}

	/**
	 * @param clientChatroomId
	 *            클라이언트가 관리하는 채팅방 id
	 * @param chatType
	 *            채팅방 타입
	 * @param serverChatroomId
	 *            서버가 관리하는 채팅방 id
	 * @param memberIds
	 *            채팅방에 포함된 receiver 들의 user Id 들
	 * @param isFixedTitle
	 *            타이틀 고정 여부
	 */
	public ChatroomSendQueue(long clientChatroomId, ChatroomType chatType, long serverChatroomId, List<Long> memberIds, String title, boolean isFixedTitle, String profileUrl, List<Long> guestIds, String chatNickname,
			Boolean isNotifiable, String extraInfoA, String extraInfoB ,String extraInfoC, boolean isSecure) {
				
		mClientChatroomId = clientChatroomId;
		mChatType = chatType;
		mServerChatroomId = serverChatroomId;
		mMemberIds = memberIds;
		
		mTitle = title;
		mIsFixedTitle = isFixedTitle;
		mChatNickname = chatNickname;
		mProfileUrl = profileUrl;
		mGuestIds = guestIds;
		// isNotifiable is a Boolean unboxed here, so a null argument throws NullPointerException.
		mIsNotifiable = isNotifiable;
		
		// messageMap has no initializer, so this always creates an empty map for a new queue.
		if (null == messageMap) {
			messageMap = new LinkedHashMap<Long, SendTask>();
		}
		
		mExtraInfoA = extraInfoA;
		mExtraInfoB = extraInfoB;
		mExtraInfoC = extraInfoC;
		
		mIsSecure = isSecure;
	}

	/**
	 * Returns the task previously stored under the same message id, or null. A duplicate id
	 * replaces the old task but keeps its original position, since LinkedHashMap keeps insertion
	 * order on re-insert.
	 */
	public SendTask addEntry(MessageKey messageKey) {

        SendTask mesageEntry = new SendTask(messageKey);
        
		synchronized(listLock) {
			// Recreates the map after clearEntries has set it to null.
			if (null == messageMap) {
				messageMap = new LinkedHashMap<Long, SendTask>();
			}
			return messageMap.put(mesageEntry.getMessageId(), mesageEntry);
		}
	}

	/**
	 * Returns the removed task, or null when the id is absent or the map was cleared.
	 */
	public SendTask removeEntry(long messageId) {
		synchronized(listLock) {
			if (null == messageMap) {
				return null;
			}
			return messageMap.remove(messageId);
		}
	}

	/**
	 * Scans tasks in insertion order. Tasks that need no sending are counted in skipCount, and the
	 * first one that does is marked and sent as a one-key request tagged 99. Example: three tasks
	 * where only the second needs sending give skipCount 1 and requestCount 1, and the third is
	 * not visited until the next call.
	 */
	public SyncResultSummary sendAllMessages3() {
		
		Logger2.logDebug("send_scheduler] CHATROOM(" + mClientChatroomId + "):sendAllMessages() start. ", logTag);

		SyncResultSummary sb = new SyncResultSummary(ChatRoomState.NOTHING_TODO);

		ModuleManager.getInstance().getMediaModule();
		
		synchronized(listLock) {
			
			// totalCount is the full map size, skipped tasks included.
			if (messageMap != null) {
				sb.totalCount = messageMap.size();
			}
			sb.requestCount = 0;
			sb.retryCount = 0;
			
			// A null map means clearEntries ran, so the room is reported as invalid rather than
			// empty.
			if (null == messageMap) {
				sb.owner = ChatRoomState.IS_NOT_VALID_ROOM;
				return sb;
			}
			
			if (messageMap.isEmpty()) {
				sb.owner = ChatRoomState.EMPTY_ROOM;
				return sb;
			}
			
			List<MessageKey> sendMessageKeys = new ArrayList<MessageKey>();

			for (Map.Entry<Long, SendTask> map : messageMap.entrySet()) {
				
				SendTask sendtask = map.getValue(); 
				
				sendtask.getPayload().getMessageType();
				sendtask.getMessageId();
				
				Logger2.logDebug("send_scheduler"
						+ "mMessageQueue.size()=" + messageMap.size(), logTag);
				if (!sendtask.needsSend()) {
					sb.skipCount++;
					continue;
				}

				sendtask.markSending();
				
				// request 하는부분..
				sb.requestCount++;
				
				MessageKey messageKey = new MessageKey(sendtask);
				sendMessageKeys.add(messageKey);
				
				// With one key in the list this always holds, so the loop sends a single message
				// and stops; the next one goes out when responseHandler gets the reply.
				if (sendMessageKeys.size() >= 1 ) {
					
					sendMessagesRequest(sendMessageKeys, responseHandler, 99);
					
					break;
				}
			}
		}

		Logger2.logDebug("send_scheduler] CHATROOM(" + mClientChatroomId
				+ "/" + mServerChatroomId + "):sendAllMessages() end." + sb,
				logTag);
		
		return sb;
	}
		
	/**
	 * Builds a request carrying the keys, both room ids and the chat type, and enqueues it on the
	 * client request queue with callbackHandler and schedulerOf. sendAllMessages3 passes 99, the
	 * code responseHandler switches on. Returns the queue's Future.
	 */
	public final Future<BlueTcpResponseContext> sendMessagesRequest(List<MessageKey> keyList, Handler callbackHandler, int schedulerOf) {

		long requestId = MessageDataHelperTemp.getInstance().createRequestId();
		
		Log.e("MSGTF", "requestId in doSendMessage =" + requestId);
		
		boolean supportSecure = false;
		
		// The secure flag comes from the chat type, not from mIsSecure.
		if (mChatType == ChatroomType.SECURE)
			supportSecure = true;

		// Create request header and body
		SecureRoomMessageEntry requestContext = new SecureRoomMessageEntry(
				requestId, BlueTcpProxyControl.getInstance()
						.buildRespondableContext(requestId), mClientChatroomId,
						mServerChatroomId, mChatType, supportSecure, keyList);

		// Request
		return MessageQueueManager.getInstance()
				.getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
				.enqueueWithHandler(requestContext, schedulerOf, callbackHandler);
	}

	/**
	 * Created when the queue is constructed, on the looper of the scheduler's send thread, so
	 * replies and the follow-up sendAllMessages3 calls run on that thread.
	 */
	public Handler responseHandler = new Handler(MessageSendScheduler.getSendThread().getLooper()) {
		 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 99:
					BlueTcpResponseContext serverResponseContext = (BlueTcpResponseContext)msg.obj;
					if (null != serverResponseContext) {
						BlueTcpResponseContext.ResultSummary resultSummary = serverResponseContext.getResultSummary();
						BlueTcpResponseContext.TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();
						// On success the next message is sent at once and the shared retry count
						// is reset. Link previews for the processed messages are requested on a
						// separate thread, so the database queries in requestOpenGraph do not run
						// on the send looper.
						if (tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS)
						{
							SSMGPB.ChatReply chatReply = (SSMGPB.ChatReply)serverResponseContext.getServerResponseContext();					
							final List<SSMGPB.ProcessedMessageEntry> processedEntries = chatReply.getProcessedMessageEntriesList();
							
							sendAllMessages3();
							
							setRetryCount(0);
							

							new Thread(new Runnable() {
								
								@Override
								public void run()
								{
									for (SSMGPB.ProcessedMessageEntry processedEntry : processedEntries)
									{
										long messageId = processedEntry.getMsgId();
										requestOpenGraph(messageId);
									}
								}								
							}).start();

						}
						else if (resultSummary.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY
								.getValue())
						{
							// An empty TCP read stops the proxy on a background thread and makes
							// no resend here; the sleep only delays the end of that thread.
							Log.e("MSGTF", "TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY");
							Log.e("MSGTF", "start Disconnecting..");

							new Thread(new Runnable() {

								@Override
								public void run()
								{
									BlueTcpProxyControl.getInstance().stop();

									try
									{
										Thread.sleep(500L);
									}
									catch (InterruptedException e)
									{
										Log.e("MSGTF", "InterruptedException");
									}
								}
							}).start();
						}						
						else
						{
							// Any other failure counts toward the shared limit. The count is
							// checked after incrementing, so starting from 0 the queue resends
							// after failures 1 through 10 and stops at the 11th.
							incrementRetryCount();
							
							if (getRetryCount() > 10) {
								Log.e("MSGTF", "retry end");	
							} else {
								sendAllMessages3();
							}
						}		
				
						// serverResponseContext is non-null here, so this log runs for every
						// outcome of a what-99 message.
						Log.e("MSGTF", "RequestId in mChatRequestHandler ="	+ serverResponseContext.getResultSummary().getRequestId() 
								+ "// tcpTaskResult =" + tcpTaskResult);
					}
					break;
			}
		}			
	};
	
	
	/**
	 * Loads the message by id and closes the cursor on every path. Only for TEXT messages whose
	 * content yields a URL does it ask the messaging module to fetch Open Graph data, tagged with
	 * this room's client id.
	 */
	public void requestOpenGraph(long messageId) {
		Cursor c = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), messageId);
		// No row for the id means nothing to preview.
		if (c == null || !c.moveToFirst()) {
			if (c != null) {
				c.close();
			}
			return;
		}
		MessageType type;
		String content;
		try {
			type = MessageType.fromCode(c.getInt(c.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
			content = c.getString(c.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
		} finally {
			c.close();
		}

		if (type != MessageType.TEXT) {
			return;
		}
		// pickUrl reduces the text to a URL; an empty result ends the request below.
		content = StringUtils.pickUrl(content);

		ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
		if (service == null || TextUtils.isEmpty(content)) {
			return;
		}

		Log.e("Opengraph", "[CSE] requestGetOpenGraphData - mId : " + messageId + ", pick : " + content);

		service.requestGetOpenGraphFromHtmlWorker(content,messageId,mClientChatroomId);
	}
	
	public int getRequestCount() {
		return createRequestCount;
	}

	public boolean isCreateRequested() {
		synchronized(requestLock) {
			return createRequestPending;			
		}
	}	

	public void setCreateRequested(boolean requested) {
		synchronized(requestLock) {
			this.createRequestPending = requested;			
		}
	}	
	
	/**
	 * Only the listed chat types need a server id, and for them any id <= 0, including the initial
	 * -1, counts as missing; every other type reports false. mChatType must be set, since
	 * switching on null throws NullPointerException.
	 */
	public boolean isServerIdMissing() {
		switch (mChatType) {
			case ONETOONE:
			case MONOLOGUE:
			case GROUPCHAT:
			case CPAAS_SINGLE:
			case CPAAS_GROUP:
			case BROADCAST:
			case BROADCAST_SINGLE_R:
			case BROADCAST_SINGLE:
				return (mServerChatroomId <= 0);
		}
		return false;
	}


	
	/**
	 * True as soon as any task still needs sending; false for an empty or cleared map.
	 */
	public boolean hasSendingEntry() {
		synchronized(listLock) {
			if (null == messageMap) {
				return false;
			}
			for (Map.Entry<Long, SendTask> map : messageMap.entrySet()) {
				if (map.getValue().needsSend()) {
					return true;
				}
			}
		}
		return false;
	}	

	/**
	 * requestCreateChatroom 기존 채팅방을 서버상에서 생성해야 하는데, 서버 채팅방 id 가 없는 경우 요청을 보낸다
	 */
	public Future<BlueTcpResponseContext> requestCreateChatroom2(
			int schedulerOf, Handler callbackHandler) {

		// prevent multiple sending
		synchronized(requestLock) {
			// Returns null without enqueuing while a create request is pending; isCreateRequested
			// locks requestLock again, which reentrant monitors allow.
			if (isCreateRequested()) {
				Logger2.logDebug("send_scheduler] CHATROOM(" + mClientChatroomId + "/" + mServerChatroomId
						+ "):requestCreateChatroom(), already requested and waiting response...", logTag);
				return null;
			}
			// Returns null when the room type needs no server id or already has one.
			if (false == isServerIdMissing()) {
				Logger2.logDebug("send_scheduler] CHATROOM(" + mClientChatroomId + "/" + mServerChatroomId
						+ "):requestCreateChatroom(), already has serverChatroomId...", logTag);
				return null;
			}

			++createRequestCount;
			
			long requestId = MessageDataHelperTemp.getInstance().createRequestId();
			
			// Always false here, so the create request carries no invitation.
			boolean withInvitation = false;	

			// Create request header and body
			CreateChatroomRequestTask requestContext = new CreateChatroomRequestTask(
					requestId, BlueTcpProxyControl.getInstance()
							.buildRespondableContext(requestId), mClientChatroomId,			
					mTitle, mIsFixedTitle,
					mProfileUrl,
					mChatType, mMemberIds, withInvitation, mGuestIds, mChatNickname, mIsNotifiable, mExtraInfoA, mExtraInfoB, mExtraInfoC, mIsSecure);
			// Set inside the lock and before enqueuing, so a second call cannot pass the check
			// above; within this class only setCreateRequested clears it.
			setCreateRequested(true);
			Logger2.logDebug("send_scheduler] CHATROOM(" + mClientChatroomId
					+ "):requestCreateChatroom() with requestId:" + requestId,
					logTag);

			// Request
			return MessageQueueManager.getInstance().getQueue(
					MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE)
					.enqueueWithHandlerAndCheck(requestContext, schedulerOf, callbackHandler, true);
		}
	}



	/**
	 * updateMsgSendStatus MessageStatus 가 SUCCESS 혹은 FAILED 상태이면 queue 에서
	 * 비운다
	 */
	public MessageStatus updateMsgSendStatus3(long messageId, MessageStatus requestedStatus) {
		
		// Returns the value updateStatus gives back, which the log prints as the old status, or
		// null when the map is cleared or the id is unknown.
		MessageStatus sendStatus;

		synchronized(listLock) {
			if (null == messageMap) {
				return null;
			}
			
			SendTask sendTask = messageMap.get(messageId);
			if (null == sendTask) {
				return null;
			}
			sendTask.getPayload().getClientChatroomId();
		
			Long uploadId = sendTask.getMessageId();
			MessageType msgType = sendTask.getPayload().getMessageType();
			MessageStatus status = requestedStatus;
			
			if (requestedStatus == MessageStatus.PENDING) {
				
				Boolean rssiWeakSet = (Boolean) PolicyManager.getInstance()
						.getValue(PreferenceKey.RSSI_WEAK_SET);
				
				// A PENDING request for a task tried 65 or more times becomes a final failure:
				// RFAILED if the stored status is RESERVED, FAILED otherwise. The database row is
				// updated, and an event is posted if a row changed. Example: try count 65 with
				// stored status SENDING gives FAILED, so the task is removed below.
				if (sendTask.getSendTryCount() >= 65) {
					status = sendTask.getPayload().getSendStatus() == MessageStatus.RESERVED ? MessageStatus.RFAILED : MessageStatus.FAILED;
					Logger2.logDebug(
						"send_scheduler] updateMsgSendStatus(), messageId:" + messageId +
						", MESSAGE SEND RETRY COUNT IS EXCEEDED. make the message send status:" + status, logTag);
					
					if (MessageDbUpdater.updateMessageStatusWithTime(
							CommonApplication.getAppContext().getContentResolver(), 
							mClientChatroomId, mServerChatroomId, messageId, status, -1L, null) > 0) {
						MessagingEvents.getSharedHelper().post(MessagingEvents.MessageEvent.create(
								MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS, mClientChatroomId, messageId,
								sendTask.getServerMessageId(), null, status));
					}
				}
			}
	
			sendStatus = sendTask.updateStatus(status);
			Logger2.logDebug(
					"send_scheduler] updateMsgSendStatus(), messageId:"
							+ messageId + ", status:" + sendStatus + "->"
							+ status, logTag);
			// Switches on the possibly replaced status, not on requestedStatus.
			switch(status) {
				case PENDING:
				case SENDING:
					/*
					 * If client already sent upload request, send cancel request
					 */
					if (sendStatus == MessageStatus.SENDING && status == MessageStatus.PENDING && msgType == MessageType.MEDIA) {
						ChatMediaManager mediaManager = ModuleManager.getInstance().getMediaModule();
						if (mediaManager != null) {
							mediaManager.cancelUpload(messageId, uploadId);
						}
					}
					break;
				case SUCCESS:
					removeEntry(messageId);
					break;
				case RFAILED:
				case FAILED:
					// Failed media tasks also cancel their upload before removal.
					if (msgType == MessageType.MEDIA) {
						ChatMediaManager mediaManager = ModuleManager.getInstance().getMediaModule();
						if (mediaManager != null) {
							mediaManager.cancelUpload(messageId, uploadId);
						}
					}
					removeEntry(messageId);
					break;
				// Any other status leaves the task in the map.
				default:
					Logger2.logDebug(
						"send_scheduler] remove no need message:" + sendTask, logTag);
					Logger2.logDebug(
							"send_scheduler] after message queue size:" + messageMap.size(), logTag);
					break;
			}
		}
		return sendStatus;
	}

	/**
	 * Locks this object and listLock. Afterwards the map is null, so send scans report
	 * IS_NOT_VALID_ROOM and status updates return null until addEntry creates a new map.
	 */
	public synchronized void clearEntries() {
		synchronized(listLock) {
			if (null != messageMap) {
				messageMap.clear();
				messageMap = null;
			}
		}
	}

	public Long getClientChatroomId() {
		return mClientChatroomId;
	}

	public long getServerChatroomId() {
		return mServerChatroomId;
	}

	public void setServerChatroomId(long serverChatroomId) {
		mServerChatroomId = serverChatroomId;
	}

	public void setMemberIds(List<Long> memberIds) {
		mMemberIds = memberIds;
	}

	/**
	 * 제목을 변경하고 고정 제목으로 표시
	 * 
	 * @param title
	 */
	public void setFixedTitle(String title) {
		// The title stays fixed afterwards; nothing in this class sets mIsFixedTitle back to
		// false.
		this.mTitle = title;
		this.mIsFixedTitle = true;
	}
	
	public void setNickname(String chatNickname) {
		this.mChatNickname = chatNickname;
	}
	
	public void setProfileUrl(String profileUrl) {
		mProfileUrl = profileUrl;
	}
	
	public void setGuestIds(List<Long> guestIds) {
		mGuestIds = guestIds;
	}
	
	/**
	 * Swaps the payload text and returns the previous text. It returns null when the map is
	 * cleared or the id is unknown, and also when the old text itself was null.
	 */
	public String updateContents3(long messageId, String contents) {
		String oldContents = null;
		synchronized(listLock) {
			if (null == messageMap) {
				return null;
			}
			
			SendTask mEntry = messageMap.get(messageId);
			if (null == mEntry) {
				return null;
			}
			oldContents = mEntry.getPayload().getText();
			mEntry.getPayload().setText(contents);
			Logger2.logDebug("send_scheduler, ChatroomSendEntity, updateContents(), msgId:" + messageId + ", new contents:" + contents, logTag);
			Logger2.logDebug("send_scheduler, ChatroomSendEntity, updateContents(), oldContents:" + oldContents + ", entry:" + mEntry, logTag);				
		}
		return oldContents;
	}

	@Override
	public String toString() {
		// Title and nickname go through ChatUtils helpers rather than being printed as is, and the
		// string ends with a trailing separator.
		return	"mClientChatroomId:" + mClientChatroomId
				+ ", mServerChatroomId:" + mServerChatroomId
				+ ", mTitle:" + ChatUtils.shorten(mTitle)
				+ ", mChatNickname:" + ChatUtils.stripFirstChar(mChatNickname) 
			    + ", mProfileUrl:" + mProfileUrl 
				+ ", mIsFixedTitle:" + mIsFixedTitle
				+ ", mChatType:" + mChatType
				+ ", ";
	}
}
