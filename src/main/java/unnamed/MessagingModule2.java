/*
 * Connects the app's lifecycle to the TCP messaging layer and exposes chat operations as one
 * service. On start it creates wake locks and messaging singletons. On activation a background
 * thread settles leftover send states and reloads pending messages, and a clear tears the queues
 * and singletons down. Server packets are turned into receive tasks by action type, while client
 * requests go to the client request queue, to ChatroomRequestFactory and ChatRequests helpers that
 * return Futures, or to background tasks for local database updates. Sending a message writes or
 * updates its database row and posts an event before handing it to the media uploader or the send
 * scheduler. State is shared through a static activation flag and singleton managers.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.PostSupportArticleDetailEntry;
import com.lansabex.common.entry.lifecycle.PostSupportArticleListEntry;
import com.lansabex.common.entry.messaging.ChatTranslateMessageEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.tcp.AbstractTcpTask;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.module.messaging.SecureKeyResult;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpResponseHandler;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpReceiveTask;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Has no instance fields. The only state shared between calls is the static activation flag plus
 * the singletons reached through getInstance, so every instance acts on the same queues, scheduler
 * and database.
 */
public abstract class MessagingModule2 implements ChatroomService4, MessagingModuleListener
{

	private static final String TAG = "tj";

	/**
	 * Process-wide guard for onActivated. Because it is static, it is shared by every instance of
	 * this class, and only onActivated assigns it.
	 */
	private static boolean onActivated = false;

	@Override
	public void onStartApplication() {
		// Two separate partial wake locks are created and handed out, one to the TCP task base
		// class and one to the response handler, so sending and receiving each hold their own lock
		// instead of sharing one.
		PowerManager powerManager = (PowerManager)CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLockW = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "km::blue_wake_lock_w");
		PowerManager.WakeLock wakeLockR = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "km::blue_wake_lock_r");
		AbstractTcpTask.setWakeLock(wakeLockW);
		BlueTcpResponseHandler.setWakeLock(wakeLockR);

		// The returned instances are discarded; these calls exist only for what getInstance sets
		// up at start. onClearAllData later resets and releases these same two singletons.
		MessageSendScheduler.getInstance();

		NotificationReceiverHolder.getInstance();
	}

	@Override
	public void onClearAllData() {
		// Queues are restarted first. If that is interrupted, the exception is only logged, and
		// the proxy stop, scheduler reset and holder release below still run in that order.
		try {
			MessageQueueManager.getInstance().restartQueues();
		} catch(InterruptedException e) {
			Logger2.logException(e, TAG);
		}

		BlueTcpProxyControl.getInstance().stop();
		MessageSendScheduler.resetInstance();
		NotificationReceiverHolder.release();
	}

	/**
	 * Does its work at most once per process. The static flag is checked on entry and set right
	 * after the background thread starts, and nothing in this class clears it, so onClearAllData
	 * does not re-arm it.
	 */
	@Override
	public void onActivated() {
		//보내야 될 message가 있다면 보내라.
		if (onActivated) {
			return;
		}

		// Database work runs on a new thread so the caller returns at once. pendingMessageToSend
		// repeats this same reset-then-load sequence.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger2.logDebug("send_scheduler] onStartApplication(), messaging module runs.", TAG);
				ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

				// The reset runs before loading, so rows left in SENDING are moved to PENDING or
				// FAILED first. A send is triggered only when the load reports more than zero
				// messages: 3 loaded rows fire DB_MESSAGE_LOADED, while 0 fire nothing.
				requestResetMessageSendStatusAll(cr);
				if (MessageSendScheduler.getInstance().loadPendingMessages(cr) > 0) {
					MessageSendScheduler.getInstance().triggerSendFromEvent(EventType.DB_MESSAGE_LOADED);
				}
			}
		}).start();

		onActivated = true;
	}


	/**
	 * Only action types flagged as server requests get a receive task; anything else is logged as
	 * a warning and yields null. Inside the switch, each listed value builds one task from the
	 * same context and request data, and values not listed also return null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ITcpReceiveTask getTcpReceiveTask(GpbTypeValue requestValue, TcpContext tcpContext,
			@SuppressWarnings("rawtypes") GeneratedMessageLite requestData) {
		if (!requestValue.getActionType().isServerRequest()) {
			Logger2.logWarning("getTcpReceiveTask(), wrong request type:" + this, GpbTypeValue.class.getSimpleName());
			return null;
		}

		Logger2.logError("[SFMS_M] NOTI:GTRT_TV:" + requestValue, TAG);

		switch (requestValue)
		{
		case ClientEcho:
			return new ClientEchoRequest(tcpContext, requestData);

		case ForwardOnlineMessage:
			return new ForwardOnlineMessageTask(tcpContext, requestData);

		case ForwardUnreadMessage:
			return new ForwardUnreadMessageReceiveTask(tcpContext, requestData);

		case TypingUpdated:
			return new TypingUpdatedTask(tcpContext, requestData);

		case AlternativePushRequest:
			return new AlternativePushHandler2(tcpContext, requestData);

		case NotificationRequest:
			return new NotificationRequestHandler(tcpContext, requestData);

		case ResultFail:
			// ResultFail builds no task. It asks the security module, when one is registered, to
			// remove the network and auth key with true, then falls into default and returns null
			// like any unhandled value.
			ChatRoomCryptoApi secureModule = ModuleManager.getInstance().getSecurityModule();

			if (secureModule != null) {
				secureModule.removeNetworkAndAuthKey(true);
			}

		default:
			break;
		}
		return null;


	}

	/**
	 * TCP Send Task 입니다. (from Client)
	 */
	public Future<BlueTcpResponseContext> offerTcpSendTask(ITcpSendTask task) {
		// Both overloads feed the same client request queue. This one enqueues without a handler,
		// while the overload below also passes the caller's requestId and Handler to
		// enqueueWithHandler.
		return MessageQueueManager.getInstance().getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).enqueue(task);
	}
	public Future<BlueTcpResponseContext> offerTcpSendTask(ITcpSendTask task, final int requestId, final Handler handler) {
		return MessageQueueManager.getInstance().getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).enqueueWithHandler(task, requestId, handler);
	}

	@Override
	public Future<Future<BlueTcpResponseContext>> offerTcpReceiveTask(ITcpReceiveTask task) {
		// Receive tasks go to a separate receive-processing queue. submit wraps the task's own
		// Future, so a caller must unwrap two levels to reach the response context.
		return ReceiveQueueManager.getInstance().getQueue(ReceiveQueueManager.QueueType.PROCESS_RECEIVE_MESSAGE_TASK).submit(task);
	}

	@Override
	public void pendingMessageToSend() {
		Logger2.logError("send_scheduler] pendingMessageToSend()", TAG);

		// Skipped entirely while ClearAllDataTask reports it is running, so pending messages are
		// not reloaded during a clear. Otherwise it runs the same reset-then-load sequence as
		// onActivated on a new thread, and unlike onActivated it may run any number of times.
		if (!ClearAllDataTask.isRunning()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Logger2.logError("send_scheduler] pendingMessageToSend(), messaging module runs.", TAG);

					ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

					requestResetMessageSendStatusAll(cr);
					if (MessageSendScheduler.getInstance().loadPendingMessages(cr) > 0) {
						MessageSendScheduler.getInstance().triggerSendFromEvent(EventType.DB_MESSAGE_LOADED);
					}
				}
			}).start();
		}
	}

	/**
	 * ChatroomEntitiy 생성
	 */
	public void insertChatroom(ContentResolver cr, final ChatroomEntity entity) {
		// Inserts through MessageDbHelper on the caller's thread and posts no event, unlike the
		// insert path in requestSendMessage.
		MessageDbHelper.insertChatroomEntity(cr, entity);
	}

	// 전송 중인 메시지의 상태를 재전송 가능 여부에 따라 PENDING 또는 FAILED 로 되돌린다.
	public int requestResetMessageSendStatusAll(ContentResolver cr) {
		// With auto-resend off, both SENDING and PENDING rows become FAILED. With it on, only
		// SENDING rows drop back to PENDING and rows already PENDING stay as they are. The
		// returned count is whatever updateAllMessageSendStatus3 reports.
		if (!MessageSendScheduler.isAutoResendEnabled()) {
			return MessageDbUpdater.updateAllMessageSendStatus3(cr, new MessageStatus[]{MessageStatus.SENDING, MessageStatus.PENDING}, MessageStatus.FAILED);
		}
		return MessageDbUpdater.updateAllMessageSendStatus3(cr, new MessageStatus[]{MessageStatus.SENDING}, MessageStatus.PENDING);
	}

	@Override
	public BlueTcpResponseContext executeChannelAuth() throws IOException{
		// The same fresh request id is given to the task and to the respondable context built from
		// it.
		long requestId = MessageDataHelperTemp.getInstance().createRequestId();
		ChannelAuthTask task = new ChannelAuthTask(requestId, BlueTcpProxyControl.getInstance().buildRespondableContext(requestId));
		task.setCheckPostConnection(false);

		// The task runs through execute on the calling thread instead of the client request queue,
		// so this call blocks until it returns and can throw IOException.
		return task.execute();
	}

	@Override
	public Future<BlueTcpResponseContext> requestServerEcho(Handler handler, int requestId) {
		// This and the other methods returning Future<BlueTcpResponseContext> that only call
		// ChatroomRequestFactory add no logic of their own. Each passes its Handler, requestId and
		// arguments through unchanged.
		return ChatroomRequestFactory.sendSimpleRequest(handler, requestId);
	}

	public Future<BlueTcpResponseContext> requestGetAllConnectionStatus(Handler handler, int requestId) {
		return ChatroomRequestFactory.sendPlainRequest(handler, requestId);
	}

	@Override
	public Future<BlueTcpResponseContext> requestChangeActiveConnection(Handler handler, int requestId) {
		return ChatroomRequestFactory.sendFlagRequest(handler, requestId);
	}

	public Future<BlueTcpResponseContext> requestShutdownConnection(Handler handler, int requestId, List<Long> userIds) {
		return ChatroomRequestFactory.sendPriorityIdListRequest(handler, requestId, userIds);
	}

	@Override
	public void resetAllTCPQueue() {
		// Failures of any kind are logged and swallowed, so the caller gets no signal that the
		// restart failed.
		try {
			MessageQueueManager.getInstance().restartQueues();
		} catch(Exception e) {
			Log.e("MSGTF",""+e);
		}
	}
	@Override
	public int getAllTCPQueueSize() {
		// Starts at 0 and keeps that value if reading the size throws, so a failure reads the same
		// as an empty queue. The receive-queue size below follows the same rule.
		int iResult = 0;
		try {
			iResult = MessageQueueManager.getInstance().getRequestQueueSize();
		} catch(Exception e) {
			Log.e("MSGTF",""+e);
		}
		return iResult;
	}

	@Override
	public void resetAllTCPReceiveTaskQueue() {
		try {
			ReceiveQueueManager.getInstance().restartQueues();
		} catch(Exception e) {
			Log.e("MSGTF",""+e);
		}
	}
	@Override
	public int getAllTCPReceiveQueueSize() {
		int iResult = 0;
		try {
			iResult = ReceiveQueueManager.getInstance().getQueueSize();
		} catch(Exception e) {
			Log.e("MSGTF",""+e);
		}
		return iResult;
	}
	@Override
	public boolean isHavetoReconnect(long currentTime) {
		// The stored time is cast to Long and unboxed. Both times and the gap between them are
		// logged before the check.
		long lastReqTime = (Long) MessagingModule.getInstance().getValue(PreferenceKey3.LAST_TCP_REQUEST_SUCCESS_TIME);
		Log.e("MSGTF", "LTT:" + DateFormatUtil.formatDateTime(lastReqTime) + "//CT:" + DateFormatUtil.formatDateTime(currentTime) + "// inv:" + (currentTime - lastReqTime));
		// Reconnect is due only when more than 60000 has passed since the last successful request.
		// With lastReqTime 1000, a currentTime of 61001 gives 61000 < 61001 and returns true,
		// while a currentTime of exactly 61000 returns false.
		if(lastReqTime + 60000 < currentTime) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Future<BlueTcpResponseContext> requestGetAllReadAckByAll(Handler handler, int requestId) {
		return ChatroomRequestFactory.sendToggleRequest(handler, requestId, true);
	}

	public Future<BlueTcpResponseContext> requestWelcomeMessage(Handler handler, int requestId, long chatroomId, long serverChatroomId, long targetMessageId) {
		return ChatroomRequestFactory.sendChatroomTimedRequest(handler, requestId, chatroomId, serverChatroomId, targetMessageId);
	}

	@Override
	public Future<BlueTcpResponseContext> requestGetAllUnreadMessages(Handler handler, int requestId) {
		return ChatroomRequestFactory.sendPrioritySyncRequest(handler, requestId);
	}

	@Override
	public void requestGetAllReadAck() {
		// Read-ack polling runs on the shared background executor. Nothing is returned, so the
		// caller cannot wait for it or cancel it.
		BackgroundExecutor2.getInstance().execute(
				new ReadAckPollingTask());

	}

	@Override
	public void requestSendMediaMessage(ChatroomEntity chatroomEntity, List<Long> eventUserIds, MessageKey payload) {
		// Unlike requestSendMessage, no message id is assigned and nothing is written to the
		// database here; the payload goes straight to enqueueMessageKey.
		ChatroomRequestFactory.enqueueMessageKey(chatroomEntity, eventUserIds, payload);
	}

	@Override
	public Future<BlueTcpResponseContext> requestSendMessage(Handler handler,
			int requestId,
			final ChatroomEntity chatroom,
			List<Long> eventUserIds,
			MessageKey payload) {

		// Sender id, send status and client chatroom id are set on the payload's message before
		// either branch runs, so the resend update and the new insert both see them.
		ILifeCycleModule userModule = ModuleManager.getInstance().getLifeCycleModule();
		MessageEntity2 message = payload.getPayload();
		message.setSenderId(userModule.getUserId());
		message.setSendStatus(MessageSendScheduler.getSendStatus());
		message.setClientChatroomId(chatroom.getClientChatroomId());

		// A payload that already carries a message id above 0 is treated as a resend, and only its
		// existing row is updated. A new message gets a fresh id below and is inserted.
		boolean isResend = isResend(payload);
		MessageType message_type = message.getMessageType();

		if (isResend) { // 1. 재전송일 경우 해당 msg가 있으므로 msg db만 update
			int updated = MessageDbUpdater.applyMessageStatus(
					TeamsApplication.getAppContext().getContentResolver(),
					chatroom.getClientChatroomId(),
					payload,
					null);
			// The update event is posted only when at least one row changed. With 0 rows updated,
			// the resend still goes on to the send step, but no event is posted.
			if (updated > 0)
				MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_SEND_STATUS, chatroom.getClientChatroomId(), payload));

		} else { // 2. 새로 생성할 경우 msg db insert
			// The id is set on the payload before the insert, so the stored row and the later send
			// share it. If that id is above 0, passing the same payload in again makes isResend
			// true.
			long messageId = MessageDataHelperTemp.getInstance().createMessageId();
			payload.setMessageId(messageId);
			try {

				if (message_type == MessageType.MEDIA) {
					ChatMediaManager mediaModule = ModuleManager.getInstance().getMediaModule();

					// Prework runs before the insert so that an error result can mark the message
					// FAILED, and the row is then stored with that status.
					int prework_result = getMediaPreworkResult(chatroom, mediaModule, message, messageId);
					Logger2.logError(" requestSendMessage(), prework result:" + messageId + ", " + prework_result + ", copiedPath:" + message.getExtras().getCopiedPath(), TAG);

					if (isPreworkErrorCase(prework_result)) {
						payload.getPayload().setSendStatus(MessageStatus.FAILED);
					}
					MessageDbHelper.insertMessageKey(TeamsApplication.getAppContext().getContentResolver(), chatroom.getClientChatroomId(), payload);

					// The sent-media record is written for every result, also 0 (already uploaded:
					// a forwarded file), and also when the message was just marked FAILED.
					mediaModule.insertSentMessage(TeamsApplication.getAppContext().getContentResolver(), messageId, message.getSenderId(),
							message.getExtras().getCopiedPath(), message.getExtras().getInfo(), message.getExtras().getMediaType());

				} else {
					MessageDbHelper.insertMessageKey(TeamsApplication.getAppContext().getContentResolver(), chatroom.getClientChatroomId(), payload);
				}
			} catch(Exception e) {
				// Any failure while preparing or inserting is logged, and the method returns null
				// before the insert event is posted and before anything is sent.
				Logger2.logException(e, TAG);
				return null;
			}

			// Posted only after a successful insert, and carries the client chatroom id with the
			// payload.
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, chatroom.getClientChatroomId(), payload));


		}

		// Routing depends on message type, not on resend state. A media message already marked
		// FAILED, for example by a prework error above, keeps its database row but is never handed
		// to the uploader. Other media go to MediaUploadHelper, and every non-media message goes
		// to the send scheduler.
		if (message_type == MessageType.MEDIA) {
			if (payload.getPayload().getSendStatus() == MessageStatus.FAILED) {
				Logger2.logDebug("ignore to send message, message send status is already FAILED", TAG);
				return null;
			}
			MediaUploadHelper.requestSendMedia(chatroom, eventUserIds, payload);

		} else {
			MessageSendScheduler.getInstance().requestSendMessage(chatroom, eventUserIds, payload);
		}

		// Every path returns null, so callers cannot use the return value to track the send.
		return null;
	}

	/**
	 * New payloads rely on this being false, which holds while the message id is 0 or below before
	 * createMessageId assigns one.
	 */
	private boolean isResend(MessageKey payload) {
		return payload.getMessageId() > 0L;
	}

	private int getMediaPreworkResult(ChatroomEntity chatroom, ChatMediaManager mediaModule, MessageEntity2 message_, long messageId_) {
		// 99 is the result whenever no upload prework is called. That covers STICON messages, and
		// text that already holds an uploaded URL in a MONOLOGUE chatroom. An uploaded URL in any
		// other chatroom type returns 0. In every other case the result is what setUploadMediaFile
		// returns. For example, a STICON message gives 99, which isPreworkErrorCase accepts.
		int iResult = 99;
		if(message_.getExtras().getType() != ChatMessageType.STICON){
			if (MediaMessageHelper.hasUploadedUrl(message_.getText())) {
				if (chatroom.getChatType() != ChatroomType.MONOLOGUE) return 0;

			} else {
				iResult = mediaModule.setUploadMediaFile(message_, chatroom.getClientChatroomId(), chatroom.getChatType(), messageId_);
			}
		}
		return iResult;
	}

	/**
	 * Only 0, 99 and 2 count as success; any other value, negative ones included, marks the
	 * message FAILED. A setUploadMediaFile result of 1, for instance, returns true here.
	 */
	private boolean isPreworkErrorCase(int iPreworkResult) {
		if (iPreworkResult == 0 ||
				iPreworkResult == 99 ||
				iPreworkResult == 2)
			return false;
		else
			return true;
	}

	@Override
	public Future<BlueTcpResponseContext> requestSendMultiMessage(Handler handler,
			int requestId,
			ChatroomEntity chatroom,
			List<Long> eventUserIds,
			List<MessageKey> payloads) {
		// Each payload goes through requestSendMessage in list order with the same handler and
		// requestId. An empty list does nothing. The null result of each single send is discarded,
		// so this method also returns null.
		for(MessageKey payload : payloads) {
			requestSendMessage(handler, requestId, chatroom, eventUserIds, payload);
		}
		return null;
	}

	public Future<BlueTcpResponseContext> updateMessageRequest(Handler handler,
																   int requestId,
																   ChatroomEntity chatroom,
																   List<MessageKey> payloads) {
		// Sends all payloads as one request through the factory and returns its Future; no
		// database row is written here first.
		return ChatroomRequestFactory.sendChatroomEntityRequest(handler, requestId, chatroom, payloads);
	}

	@Override
	public void requestGetOpenGraphFromHtmlWorker(String openGraphAddress, long messageId, long date){
		/**
		 * @see : OpenGraph 데이터를 얻기 위한 HTML 데이터를 직접 로드
		 */
		AsyncTask<Object, Void, String> reqGetOpenGraphHtmlTask = new OpenGraphFetchTask3()
		{
			// The override only calls super, so the fetched result is handled entirely by
			// OpenGraphFetchTask3. The three arguments are passed as Object varargs in the order
			// address, message id, date.
			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		};

		// THP_EXECUTOR : 멀티 쓰레드로 실행한다.HONEYCOMB version(3.0:Level 11)이후부터 시리얼로 실행되는 것을 방지한다.
		if (android.os.Build.VERSION.SDK_INT < 11)
			reqGetOpenGraphHtmlTask.execute(openGraphAddress, messageId, date);
		else
			reqGetOpenGraphHtmlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, openGraphAddress, messageId, date);
	}

	@Override
	public Future<BlueTcpResponseContext> requestAutoCreateChatroomIfNeedTask(Handler handler,
																			  int requestId,
																			  long myId,
																			  String message, boolean isTextMessage,
																			  String textMessage,
																			  ChatroomType chatType,
																			  List<Long> userIdList,
																			  AccountSelector accountSelector,
																			  boolean isBigChat,
																			  List<Long> currentList,
																			  String exts,
																			  String exts2,
																			  Boolean check_,
																			  String convModel,
																			  String model,
																			  String exts3,boolean isSecureChat) {
		// All eighteen caller arguments go to sendFullMessageRequest unchanged and in the same
		// order. requestCreateSecureChatroom below uses the shorter sendMessageRequest, which
		// lacks exts2, convModel, model, exts3 and isSecureChat.
		return ChatroomRequestFactory.sendFullMessageRequest(handler, requestId, myId, message, isTextMessage, textMessage, chatType, userIdList, accountSelector, isBigChat, currentList, exts, exts2, check_, convModel, model, exts3, isSecureChat);
	}

	@Override
	public Future<BlueTcpResponseContext> requestCreateSecureChatroom(Handler handler,
																	  int requestId,
																	  long myId,
																	  String message, boolean isTextMessage,
																	  String textMessage,
																	  ChatroomType chatType,
																	  List<Long> userIdList,
																	  AccountSelector accountSelector,
																	  boolean isBigChat,
																	  List<Long> currentList,
																	  String exts,
																	  Boolean check_) {
		return ChatroomRequestFactory.sendMessageRequest(handler, requestId, myId, message, isTextMessage, textMessage, chatType, userIdList, accountSelector, isBigChat, currentList, exts, check_);
	}

	@Override
	public void requestAutoAllowChatIfNeed(Handler handler, int requestId, PushEventType type, long clientChatroomId, long lastMessageId) {
		// A LatestMessage is built only for a positive lastMessageId. A lastMessageId of 0 or
		// below leaves param null, and AutoAllowChatRunnable receives that null.
		LatestMessage param = null;
		if (lastMessageId > 0L) {
			param = new LatestMessage(clientChatroomId, lastMessageId);

		}
		// Queued on the background executor with no Future returned, so the caller cannot wait on
		// the outcome from here.
		BackgroundExecutor2.getInstance().execute(
				new AutoAllowChatRunnable(handler, requestId, type, param));
	}

	@Override
	public Future<BlueTcpResponseContext> requestChangeOwner(Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType,
			ChatroomMemberEntity memberInfo){
		return ChatroomRequestFactory.sendChatroomMemberRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, memberInfo);
	}
	@Override
	public Future<BlueTcpResponseContext> requestEndChat(
			Handler handler,
			final int requestId,
			List<ChatroomEntity> chatrooms) {
		return ChatroomRequestFactory.sendChatroomListRequest(handler, requestId, chatrooms);
	}

	/*
	 *
	 * httpConnection
	 */
	public Future<BlueHttpTextResponseEntry> requestCreateZoomMeeting(Handler handler, int requestId )
	{
		// This and the methods below that return Future<BlueHttpTextResponseEntry> go over HTTP
		// through ChatRequests or ChatCommandApi rather than the TCP queues.
		return ChatRequests.createZoomMeeting(handler, requestId);
	}
	public Future<BlueHttpTextResponseEntry> requestGetVchatList(Handler handler, int requestId )
	{
		return ChatRequests.getVChatList(handler, requestId);
	}

	public Future<BlueHttpTextResponseEntry> requestRefreshZoomToken(Handler handler, int requestId )
	{
		return ChatRequests.refreshZoomAccessToken(handler, requestId);
	}

	public Future<BlueHttpTextResponseEntry> requestGetZoomToken(Handler handler, int requestId, String jwtToken )
	{
		return ChatRequests.requestZoomAccessToken(handler, requestId, jwtToken);
	}

	public Future<BlueHttpTextResponseEntry> requestGetOpenGraphData(Handler handler, int requestId, String openGraphAddress, long messageId, long date){
		return ChatRequests.getOpenGraphData(handler, requestId, openGraphAddress, messageId, date);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestCompanyAnnouncementAll(long userId, final int requestId, Handler handler) {
		return ChatRequests.getAnnouncementMessages(userId, requestId, handler);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestChatActiveMemberList(Handler handler, int requestId, long serverChatroomId) {
		return ChatRequests.getChatActiveMembers(handler, requestId, serverChatroomId);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestMyFeedData(Handler handler, int requestId, List<Long> idList,
			Long firstId, Integer firstCount, Long secondId, Integer secondCount) {
		return ChatRequests.getMyFeedList(handler, requestId, idList, firstId, firstCount, secondId, secondCount);
	}

	@Override
	public void updateLastTempMessage(Handler handler, int requestId, long chatroomId, String lastMessage) {
		// Runs on the background executor; no Future is returned to the caller.
		BackgroundExecutor2.getInstance().execute(
				new OptionListUpdater(handler, requestId, chatroomId, lastMessage));
	}

	@Override
	public Future<BlueTcpResponseContext> updateProfileInfo(Handler handler,
															int requestId,
															long mChatroomId,
															long serverChatroomId,
															ChatroomType chatType,
															ChatroomProfileInfo profileInfo) {
		return ChatroomRequestFactory.sendChatroomInfoRequest(handler, requestId, mChatroomId, serverChatroomId, chatType, profileInfo);
	}
	@Override
	public Future<BlueTcpResponseContext> restoreProfileInfo(Handler handler,
														  	int requestId,
														  	long mChatroomId,
														  	long serverChatroomId,
														  	ChatroomType chatType,
														  	ChatroomProfileInfo profileInfo) {

		return ChatroomRequestFactory.sendChatroomProfileRequest(handler, requestId, mChatroomId, serverChatroomId, chatType, profileInfo);
	}
	@Override
	public Future<BlueTcpResponseContext> requestAllowChat(Handler handler, int requestId, final long clientChatroomId, final long serverChatroomId, ChatroomType chatType, boolean isAllow) {
		// The six-argument form always sends: it forwards to the overload below with doSend set to
		// true.
		return requestAllowChat(handler, requestId, clientChatroomId, serverChatroomId, chatType, isAllow, true);
	}
	@Override
	public Future<BlueTcpResponseContext> requestAllowChat(Handler handler, int requestId, final long clientChatroomId, final long serverChatroomId, ChatroomType chatType, boolean isAllow, boolean doSend) {

		return ChatroomRequestFactory.sendRoomFlagRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, isAllow, doSend);
	}

	public Future<BlueTcpResponseContext> requestChangeChatProfileImage(Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType, String thumbUrl) {
		return ChatroomRequestFactory.sendThirdMetaFieldRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, thumbUrl);
	}

	public void requestChangeChatProfileImageForLocal(Handler handler, int requestId, long clientChatroomId, String thumbUrl) {
		// ChatroomUpdateTask takes three strings in the order title, thumbnail URL, nickname. This
		// call fills only the thumbnail slot and passes "" for the other two, while the
		// nickname-title update below fills the first and third, and the title update fills only
		// the first.
		BackgroundExecutor2.getInstance().execute(
				new ChatroomUpdateTask(handler, requestId, clientChatroomId, "", thumbUrl, ""));
	}

	@Override
	public Future<BlueTcpResponseContext> requestChangeChatroomNicknameTitle(Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType,
			String data) {
		return ChatroomRequestFactory.sendSecondMetaFieldRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, data);
	}

	@Override
	public void requestChangeChatroomNicknameTitleForLocal(Handler handler, int requestId,
														   final long mChatroomId,
														   String title,
														   String customNickname) {
		// Fills title and customNickname and leaves the thumbnail slot as "".
		BackgroundExecutor2.getInstance().execute(
				new ChatroomUpdateTask(handler, requestId, mChatroomId, title, "", customNickname));
	}

	@Override
	public Future<BlueTcpResponseContext> requestChangeChatroomTitle(Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType,
			String data){
		return ChatroomRequestFactory.sendFirstMetaFieldRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, data);
	}

	@Override
	public void requestChangeChatroomTitleForLocal(Handler handler, int requestId, long clientChatroomId, String title){
		// Fills only the title slot; thumbnail and nickname are passed as "".
		BackgroundExecutor2.getInstance().execute(
				new ChatroomUpdateTask(handler, requestId, clientChatroomId, title, "", ""));
	}

	public Future<BlueTcpResponseContext> requestChangeChatroomAlarm(Handler handler, int requestId,
																	 long clientChatroomId,
																	 long serverChatroomId,
																	 ChatroomType chatType,
																	 String alarm) {

		return ChatroomRequestFactory.sendFourthMetaFieldRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, alarm);
	}

	@Override
	public Future<BlueTcpResponseContext> requestAlarmRegistImportantMsg( Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType, long messageId,
			long serverMessageId, long timestamp) {

		return ChatroomRequestFactory.sendRoomCounterRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, messageId, serverMessageId, timestamp);
	}

	@Override
	public Future<BlueTcpResponseContext> requestAlarmUpdateImportantMsg( Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType, long messageId,
			long serverMessageId, long timestamp) {

		return ChatroomRequestFactory.sendRoomSyncRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, messageId, serverMessageId, timestamp);
	}

	@Override
	public Future<BlueTcpResponseContext> requestAlarmCancelImportantMsg( Handler handler, int requestId, long clientChatroomId, long serverChatroomId, ChatroomType chatType, long messageId,
			long serverMessageId, long timestamp) {

		return ChatroomRequestFactory.sendRoomTimestampRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, messageId, serverMessageId, timestamp);
	}

	@Override
	public Future<BlueTcpResponseContext> requestDestructChatroom(Handler handler, final int requestId, final long mChatroomId, long serverChatroomId, ChatroomType chatType) {
		return ChatroomRequestFactory.sendChatroomBasicRequest(handler, requestId, mChatroomId, serverChatroomId, chatType);
	}

	public void requestChatMemberPresence(Handler handler, int requestId, final long mChatroomId) {
		// Presence and member time-zone lookups each run as separate tasks on the background
		// executor, with no Future returned.
		BackgroundExecutor2.getInstance().execute(
				new PresenceFetchTask(handler, requestId, mChatroomId));
	}

	public void requestChatMemberGmt(Handler handler, int requestId, final long mChatroomId) {
		BackgroundExecutor2.getInstance().execute(
				new MemberProfileLoader(handler, requestId, mChatroomId));
	}


	@Override
	public void requestChatMemberProfileNotContact(Handler handler, int requestId,
												   final long mChatroomId, boolean sendTcp, boolean notify) {
		// sendTcp and notify are passed straight into ChatroomSyncTask, which decides what they
		// do.
		BackgroundExecutor2.getInstance().execute(
				new ChatroomSyncTask(handler, requestId, mChatroomId, sendTcp, notify));

	}

	@Override
	public void requestReadMessage(Handler handler, int requestId, long clientChatroomId, ChatroomType chatType, boolean sendTcp){
		// Read marking runs in the background. sendTcp is forwarded as given, so the same task
		// serves local-only and server-notifying reads.
		BackgroundExecutor2.getInstance().execute(
				new ChatroomReadTask(handler, requestId, clientChatroomId, chatType, sendTcp));
	}

	@Override
	public Future<BlueTcpResponseContext> requestRemoveMember(Handler handler, int requestId,
			long clientChatroomId, long serverChatroomId,
			ChatroomType chatType, boolean eventGenerated, List<ChatroomMemberEntity> removedMembers) {
		return ChatroomRequestFactory.sendChatroomMembersRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, eventGenerated, removedMembers);
	}

	@Override
	public Future<Boolean> requestRemoveMemberForLocal( Handler handler, int requestId,
			final long clientChatroomId,
			ChatroomType updateChatType, boolean eventGenerated, List<ChatroomMemberEntity> removedMembers) {

		// REMOVE here and ADD in requestInviteChatForLocalV2 use the same MemberUpdateTask. submit
		// returns a Future<Boolean> the caller can wait on, unlike the execute-based local updates
		// above.
		return BackgroundExecutor2.getInstance().submit(
				new MemberUpdateTask(handler, requestId, MemberUpdateTask.Action.REMOVE, clientChatroomId, updateChatType, eventGenerated, removedMembers));
	}

	@Override
	public Future<Boolean> requestInviteChatForLocalV2(Handler handler, int requestId,
			long clientChatroomId, ChatroomType updateChatType, boolean eventGenerated, List<ChatroomMemberEntity> invitedMembers) {
		return BackgroundExecutor2.getInstance().submit(
				new MemberUpdateTask(handler, requestId, MemberUpdateTask.Action.ADD, clientChatroomId, updateChatType, eventGenerated, invitedMembers));
	}

	public void requestInviteChat( Handler handler, int requestId,
			final long mChatroomId,
			long serverChatroomId,
			ChatroomType chatroomType,
			boolean isBigChat,
			List<ChatroomMemberEntity> totalMemberList,
			List<ChatroomMemberEntity> memberEntityList,
			List<KeyInfoHolder> additionalKeys,
			final int what,
			final String convModel
	) {
		// Each requestInviteChat overload starts a new thread to run the blocking
		// requestInviteChatSync and drops its result, so the caller returns at once. This one
		// passes null for newList.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				MessagingModule2.this.requestInviteChatSync(handler, requestId, mChatroomId, serverChatroomId, chatroomType, isBigChat, totalMemberList, memberEntityList, additionalKeys, what, convModel, null);
			}
		};
		new Thread(task).start();;
	}
	/**
	 * Same as the overload above, except that the caller's newList is passed through.
	 */
	@Override
	public void requestInviteChat( Handler handler, int requestId,
								   final long mChatroomId,
								   long serverChatroomId,
								   ChatroomType chatroomType,
								   boolean isBigChat,
								   List<ChatroomMemberEntity> totalMemberList,
								   List<ChatroomMemberEntity> memberEntityList,
								   List<KeyInfoHolder> additionalKeys,
								   final int what,
								   final String convModel,
								   final long[] newList
	) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				MessagingModule2.this.requestInviteChatSync(handler, requestId, mChatroomId, serverChatroomId, chatroomType, isBigChat, totalMemberList, memberEntityList, additionalKeys, what, convModel, newList);
			}
		};
		new Thread(task).start();;
	}

	public void requestInviteChat( Handler handler, int requestId,
								   final long mChatroomId,
								   long serverChatroomId,
								   ChatroomType chatroomType,
								   boolean isBigChat,
								   List<ChatroomMemberEntity> totalMemberList,
								   List<ChatroomMemberEntity> memberEntityList,
								   List<KeyInfoHolder> additionalKeys,
								   final int what
	) {

		// The shortest overload passes "" for convModel and null for newList.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessagingModule2.this.requestInviteChatSync(handler, requestId, mChatroomId, serverChatroomId, chatroomType, isBigChat, totalMemberList, memberEntityList, additionalKeys, what, "", null);
			}
		}).start();
	}
	/**
	 * 전달된 멤버를 초대해준다.
	 */

	@Override
	public BlueTcpResponseContext requestInviteChatV2(Handler handler, final int requestId,
			final long clientChatroomId,
			long serverChatroomId,
			ChatroomType chatroomType,
			boolean isNewRoom,
			List<ChatroomMemberEntity> totalMemberList,
			List<ChatroomMemberEntity> memberEntityList,
			List<KeyInfoHolder> additionalKeys,
			final int what,
			final String convModel,
			final long[] newList) {
		// Calls requestInviteChatSync on the caller's own thread, so it blocks for up to the 60
		// second wait inside and returns that method's result or null.
		return requestInviteChatSync(handler, requestId, clientChatroomId, serverChatroomId, chatroomType, isNewRoom, totalMemberList, memberEntityList, additionalKeys, what, convModel, newList);
	}


	/** THIS api should be called in background thread
	 */
	@Override
	public BlueTcpResponseContext requestInviteChatSync(Handler handler, final int requestId,
			final long mChatroomId,
			long serverChatroomId,
			ChatroomType chatroomType,
			boolean bigChatMode,
			List<ChatroomMemberEntity> currentMemberEntityList,
			List<ChatroomMemberEntity> add_members,
			List<KeyInfoHolder> additionalKeys,
			final int what,
			final String convModel,
			final long[] newList) {
		// accountSelector stays null for non-secure rooms, and also when the secure key refresh
		// does not return SUCCESS. The invite task is still built and queued in both cases.
		AccountSelector accountSelector = null;

		if(chatroomType == ChatroomType.SECURE) {
			// For SECURE rooms the group key is refreshed synchronously for the current members
			// plus the additional keys before the invite is queued. The key exchange message from
			// a successful refresh is then sent with the invite.
			SecureChatMessagingHelper.RefreshKeyResult refreshKeyGroupResult = SecureChatMessagingHelper.requestRefreshKeyForAddMemberSYNC2(mChatroomId, serverChatroomId, currentMemberEntityList, additionalKeys);

			SecureKeyResult refreshKeyRC = refreshKeyGroupResult.getResultCode();

			if (refreshKeyRC == SecureKeyResult.SUCCESS){
				accountSelector = refreshKeyGroupResult.getKeyExchangeMsg();
			}
			Logger2.logDebug("requestInviteChat(), add member result:"+ refreshKeyRC + ", "+ accountSelector, SecureChatMessagingHelper.logTag);
		}
		// A fresh request id is used for the task and its respondable context. The caller's
		// requestId only travels with the Handler in enqueueWithHandler.
		long createRequestId = MessageDataHelperTemp.getInstance().createRequestId();
		InviteChatroomMemberTask task =
				new InviteChatroomMemberTask(createRequestId, BlueTcpProxyControl.getInstance().buildRespondableContext(createRequestId)
						, mChatroomId, serverChatroomId, chatroomType, bigChatMode, currentMemberEntityList, add_members, accountSelector, what, convModel, newList);

		Future<BlueTcpResponseContext> future = MessageQueueManager.getInstance().getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).enqueueWithHandler(task, requestId, handler);

		try {
			// Blocks the current thread for at most 60 seconds. A timeout, interruption or task
			// failure is logged and returns null, so null means no response arrived within that
			// wait, and a timed-out task is not cancelled by get.
			return future.get(60, TimeUnit.SECONDS);
		} catch(Exception e) {
			Logger2.logException(e, TAG);
			return null;
		}
	}

	@Override
	public Future<BlueHttpTextResponseEntry> checkFlipTokenValidation(Handler handler, final int requestId, final String accessToken, final String flipToken){
		return ChatRequests.checkFlipTokenValidation3(handler, requestId, accessToken, flipToken);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> addQuickReaction(Handler handler , final int requestId, final long messageId, final long userId, final long isModel, final long reaction_code, final int token){

		return ChatRequests.addQuickReaction3(handler, requestId, messageId, userId, isModel, reaction_code, token);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> postIntegrateMessageAction(Handler handler, final int requestId, JSONObject model){
			return ChatCommandApi.sendMessageAction(handler, requestId, model);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> postSlashCommand(Handler handler, final int requestId, final SlashCommandRequest model){
		return ChatCommandApi.sendCommand(handler, requestId, model);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> postSlashCommandAction(Handler handler, final int requestId, final SlashCommandRequest model){
		return ChatCommandApi.sendCommandAction(handler, requestId, model);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> removeQuickReaction(Handler handler , final int requestId, final long messageId, final long userId, final long isModel, final long reaction_code, final int token){

		return ChatRequests.removeQuickReaction2(handler, requestId, messageId, userId, isModel, reaction_code, token);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> getQuickReactionUserInfo(Handler handler, final int requestId, final long messageId, final long userId, final long isModel, final long reaction_code){

		return ChatRequests.getQuickReactionUserInfo2(handler, requestId, messageId, userId, isModel, reaction_code);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestGetLoadMoreChatMessages(final Handler handler, final long userId,
																		   long lastMessageId, String tab, final int requestId) {

		// The two message loaders differ only in the last flag passed to getChatMessagesOrLatest:
		// false here and true in requestGetChatMessages. Both pass true for the flag before it.
		return ChatRequests.getChatMessagesOrLatest(handler, userId, lastMessageId, tab, requestId, true, false);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestGetChatMessages(final Handler handler, final long userId,
																   long lastMessageId, String tab, final int requestId) {

		return ChatRequests.getChatMessagesOrLatest(handler, userId, lastMessageId, tab, requestId, true, true);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestGetReservedMessagesCheckCnt(Handler handler, final int requestId, long serverChatroomId, long baseChatroomId) {
		return ChatRequests.getChatReserveMessages(handler, requestId, serverChatroomId, baseChatroomId);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestGetCommandList(Handler handler, long serverChatroomId, final int requestId) {
		return ChatCommandApi.getCommandList(handler, serverChatroomId, requestId);

	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestGetFavoriteChat(Handler handler, final int requestId){
		return ChatRequests.getFavoriteChat(handler, requestId);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestSetFavoriteChat(Handler handler, final int requestId
			, long isCode, long chatroomId, Boolean firstChatFlg){

		return ChatRequests.setFavoriteChat(handler, requestId, isCode, chatroomId, firstChatFlg);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestGetReservedMessages(Handler handler, final int requestId, long serverChatroomId, long baseChatroomId) {
		return ChatRequests.getChatReserves(handler, requestId, serverChatroomId, baseChatroomId);
	}
	@Override
	public Future<BlueTcpResponseContext> requestCancelReservedMessage( Handler handler, final int requestId,
																		final long clientChatroomId,
																		final long serverChatroomId,
																		ChatroomType chatType,
																		long userId,
																		long messageId,
																		boolean isMyReserve){

		return ChatroomRequestFactory.sendRoomPairFlagRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, userId, messageId, isMyReserve);
	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestSupportArticleDetail(Handler handler, final int requestId,
			String url, PostSupportArticleDetailEntry data) {
		return ChatRequests.getSupportArticleDetail(handler, requestId, url, data);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestSupportArticleList(Handler handler, final int requestId,
			String url, PostSupportArticleListEntry data) {
		return ChatRequests.getSupportArticleList(handler, requestId, url, data);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestGetImportantMsgCnt(Handler handler, final int requestId,
			long serverChatroomId, int confirmDateType, int sendStatusFlg, final Map<String, String> params) {
		return ChatRequests.getImportantMessages(handler, requestId, serverChatroomId, confirmDateType, sendStatusFlg, params);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestGetImportantMsgList(Handler handler, final int requestId,
			long serverChatroomId, int startMessageId, int count) {
		return ChatRequests.getImportantMessagesInChatroom(handler, requestId, serverChatroomId, startMessageId, count);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestServiceDeskInformation(){
		return ChatRequests.getServicedeskInformation();

	}
	@Override
	public Future<BlueHttpTextResponseEntry> requestTranslateMessage(Handler handler, final int requestId, final ChatTranslateMessageEntry data) {
		return ChatRequests.translateChatMessage(handler, requestId, data);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> requestServiceDeskSendQNA(Handler handler, final int requestId, String url, String token, String message) {
		return ChatRequests.sendServicedeskQna(handler, requestId, url, token, message);
	}

	@Override
	public Future<BlueTcpResponseContext> requestAcceptInvitation(Handler handler, final int requestId,
			long clientChatroomId,long serverChatroomId, ChatroomType chatType) {
		return ChatroomRequestFactory.sendChatroomRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType);
	}
	/**
	 * 특정 메세지를 중요메세지로 등록합니다.
	 */
	@Override
	public Future<BlueTcpResponseContext> requestRegistImportantMsg(Handler handler, final int requestId,
			long clientChatroomId,long	serverChatroomId, ChatroomType chatType,long messageId,long serverMessageId, String timestamp) {
		return ChatroomRequestFactory.sendRoomTextRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, messageId, serverMessageId, timestamp);
	}

	/**
	 * 등록된 중요메세지를 해지합니다.
	 */
	@Override
	public Future<BlueTcpResponseContext> requestCancelImportantMsg(Handler handler, final int requestId,
			long clientChatroomId,long	serverChatroomId, ChatroomType chatType,long messageId,long serverMessageId) {
		return ChatroomRequestFactory.sendRoomPairRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, messageId, serverMessageId);
	}

	@Override
	public Future<BlueTcpResponseContext> requestRecallMessage(Handler handler, final int requestId,
			long clientChatroomId, long serverChatroomId, ChatroomType chatType, long messageId, long serverMessageId) {
		return ChatroomRequestFactory.sendRoomRangeRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, messageId, serverMessageId);
	}

	@Override
	public Future<BlueTcpResponseContext> requestRefreshGroupKey(Handler handler, final int requestId,
			long clientChatroomId, long serverChatroomId, ChatroomType chatType, AccountSelector accountSelector) {
		return ChatroomRequestFactory.sendChatroomOptionRequest(handler, requestId, clientChatroomId, serverChatroomId, chatType, accountSelector);
	}

	public Future<BlueTcpResponseContext> requestSendTypingStatus(
			Handler handler, int requestId, long clientChatroomId, long serverChatroomId, boolean isSecure, ChatMessageType messageType, int notificationType) {
		return ChatroomRequestFactory.sendMessageTypeRequest(handler, requestId, clientChatroomId, serverChatroomId, isSecure, messageType, notificationType);
	}

	@Override
	public Future<BlueTcpResponseContext> requestSubscribeTypingStatus(Handler handler, int requestId, long clientChatroomId) {
		return ChatroomRequestFactory.sendLongIdRequest(handler, requestId, clientChatroomId);
	}

	@Override
	public Future<BlueTcpResponseContext> requestUnsubscribeTypingStatus(Handler handler, int requestId, long clientChatroomId) {
		return ChatroomRequestFactory.sendChatroomLongRequest(handler, requestId, clientChatroomId);
	}

	public FlagWithTimestamp processReceivedNoti(long chatRoomId, long senderId, String json, long serverMsgId, SSMGPB.ChatType ssmChatType,
			long sentTimeRetrieved, String mMsgId, long uniqueId, SSMGPB.MsgType msgType, int markedCnt, boolean isSecure, long timeInbound) {

		// Handling of received notifications, recalls and watermarks is delegated to
		// ReceivedMessageProcessor. This method forwards all twelve arguments unchanged.
		return ReceivedMessageProcessor.processNotiMessage(chatRoomId, senderId, json, serverMsgId, ssmChatType, sentTimeRetrieved, mMsgId, uniqueId, msgType, markedCnt, isSecure, timeInbound);
	}

	public FlagWithTimestamp processReceivedRecallMsg(long chatRoomId, long senderId, long serverMsgId, SSMGPB.ChatType ssmChatType, long sentTimeRetrieved){

		// Recall handling always passes false as the last argument of processRecallWithoutRoom.
		return ReceivedMessageProcessor.processRecallWithoutRoom(chatRoomId, senderId, serverMsgId, ssmChatType, sentTimeRetrieved, false);
	}
	@Override
	public FlagWithTimestamp processReceivedWaterMarkMsg(long chatRoomId, long senderId,long serverMsgId,ChatroomType sentTimeRetrieved, long waterMarkValue){

		return ReceivedMessageProcessor.processWatermarkDefault(chatRoomId, senderId, serverMsgId, sentTimeRetrieved, waterMarkValue);
	}

	@Override
	public DatabaseMigration getDBUpgradeHelper() {
		// Creates a new MessagingDatabaseMigration on every call; nothing is cached.
		return new MessagingDatabaseMigration();
	}

}
