/*
 * Keeps a local "My Feed" of messages that mention the current user or reply to their threads, for
 * chatrooms and for workspace channels. Event handlers in the nested listener turn database and
 * status events into tasks on one shared single-thread executor. Those tasks query the stores, ask
 * the server for feed and thread data, and then insert, update, delete or blank out feed rows.
 * Each pass posts refresh or hide-loading events on the two event buses. The four id sets record
 * what was inserted or updated, and later deletes read them. Because every async entry point runs
 * on the same worker, those sets are only touched one task at a time.
 */
package unnamed;

import android.content.ContentValues;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMyFeedMessageListEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.entry.workspace.MyFeedMultiMessageTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedDataResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadDataResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built once, on first getInstance call, through the holder class; the constructor subscribes new
 * listener instances to both event buses, and those listeners reach back through getInstance.
 */
public class MyFeedSyncManager {

	public static final String TAG = "ie4";
	/**
	 * Upper bound on feed entries requested from the server in one workspace feed call.
	 */
	public final Long feedFetchLimit = 10000L;
	/**
	 * Page size and thread limit below are passed unchanged into every thread request this class
	 * builds.
	 */
	public final Long pageSize = 100L;
	public final Long threadLimit = 500L;
	public final WorkspaceChannelService chatDataSource;
	public final ITeamsLifeCycleModule lifeCycleModule;

	public final WorkspaceStore messageDao;
	public final ChatMessageRepository2 myFeedDao;
	public final ChatRoomApi threadApi;
	public final WorkspaceApi5 workspaceRepository;

	/**
	 * Ids of chatroom feed rows inserted or updated since the last clearFeedSets;
	 * removeFromFeedSets reads them when choosing the flag for a delete.
	 */
	public final Set<Long> insertedMsgIds = new HashSet<>();
	public final Set<Long> updatedMsgIds = new HashSet<>();
	/**
	 * Same bookkeeping as the two sets above, for channel feed rows, read by removeFromThreadSets.
	 */
	public final Set<Long> insertedThreadMsgIds = new HashSet<>();
	public final Set<Long> updatedThreadMsgIds = new HashSet<>();
	/**
	 * Unbounded queue, so execute never rejects; tasks wait here while the single worker is busy.
	 */
	public static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
	/**
	 * Core and maximum size are both 1, so submitted tasks run strictly one after another in
	 * submission order; the keep-alive value has no effect because the core thread is not allowed
	 * to time out.
	 */
	public static final Executor executor = new ThreadPoolExecutor(1, 1, // Single Worker
			60000, TimeUnit.MILLISECONDS, workQueue);

	public static class SingletonHolder {
		/**
		 * The JVM initialises this holder class only on first access, which makes the lazy
		 * creation thread-safe without locking.
		 */
		public static final MyFeedSyncManager instance = new MyFeedSyncManager();
	}

	public static MyFeedSyncManager getInstance() {
		return SingletonHolder.instance;
	}

	public static Executor getExecutor() {
		return executor;
	}

	public MyFeedSyncManager() {
		// Two separate listener objects are registered, one per bus, so each bus calls only the
		// handlers whose event types it posts.
		MessagingEvents.getSharedHelper().register(new MyFeedEventListener());
		MessageEvents.getEventBus().register(new MyFeedEventListener());
		this.lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
		this.chatDataSource = ModuleRegistry.getInstance().getWorkspaceModule();
		this.myFeedDao = MyFeedMessageDbStore.getInstance();
		this.messageDao = MyFeedRepository.getInstance();
		this.threadApi = ChatMessageRepository.getInstance();
		this.workspaceRepository = WorkspaceRepositoryImpl.getInstance();
	}

	public final boolean isMySender(ChannelChatItem chatItem, String userId) {
		// Compares as strings, so userId must use the same decimal form as String.valueOf of the
		// sender id; a null item gives false.
		return chatItem != null && String.valueOf(chatItem.getSenderId()).equals(userId);
	}



	/**
	 * Returns true when a successfully sent reply belongs to a thread the user either started or
	 * has already replied to elsewhere. A network or HTTP failure only logs a warning and leaves
	 * the result false.
	 */
	public final boolean isMentionedInThread(
			final MessageRecord2 message,
			String userId,
			long senderId,
			long userMessageTime) {

		boolean mentionedUserOfThread = false;

		if (message.getStatus().getCode() == MessageStatus.SUCCESS.getValue()) {
			// Long.parseLong throws NumberFormatException if userId is not a plain number.
			if (senderId == Long.parseLong(userId)) {
				mentionedUserOfThread = true;
			} else {
				// A thread time of 0 means the parent could not be resolved (see
				// syncChannelMessages), so no server lookup is made and the result stays false.
				if (userMessageTime > 0) {
					ArrayList<WorkspaceThreadRequestEntry.WorkspaceMessageList> listMsg = new ArrayList<>();
					// Requests only the parent thread, keyed by parent id and its timestamp,
					// within the message's own channel.
					listMsg.add(new WorkspaceThreadRequestEntry.WorkspaceMessageList(message.getParentMessageId(), userMessageTime));
					ArrayList<Long> listRooms = new ArrayList<>();
					listRooms.add(message.getServerChannelId());
					WorkspaceThreadRequestEntry entry = new WorkspaceThreadRequestEntry(listMsg, listRooms, pageSize, threadLimit);
					WebResponse response = messageDao.getThreads(entry);

					if (!response.isNetworkError()) {
						if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
							WorkspaceThreadResponseTeamsEntry responseEntity = (WorkspaceThreadResponseTeamsEntry) response.getResponseBody();

							if (responseEntity != null) {
								ArrayList<WorkspaceThreadDataResponseTeamsEntry> dataList = responseEntity.getResult().data;
								if (dataList != null) {
									// The message's sort key is excluded, so this message itself
									// cannot count as the user's own reply; syncChannelMessages
									// sets the sort key to the message id beforehand.
									mentionedUserOfThread = hasOtherReply(userId, dataList, message.getSortKey());
								}
							}
						} else {
							Logger2.logWarning("================== requestWorkspaceThreadList HTTP result code : " + response.getHttpResultCode(), TAG);
						}
					} else {
						Logger2.logWarning("================= requestWorkspaceThreadList Network Error", TAG);
					}
				}
			}
		}


		return mentionedUserOfThread;
	}

	public final boolean shouldSaveFeed(boolean isMe, boolean mentionedUserOfThread) {
		// A message goes into the feed if either test holds: it mentions the user, or it is a
		// reply in a thread they take part in.
		return isMe || mentionedUserOfThread;
	}


	/**
	 * Packs the message type code and content into a JSON string stored with the feed row. If put
	 * fails, the exception is logged and whatever keys were already added are still returned.
	 */
	public final String buildFeedJson(MessageRecord message) {
		JSONObject json = new JSONObject();
		try {
			json.put("gpbMsgType", message.getType().getCode());
			json.put("content", message.getContent());
		} catch (JSONException e) {
			Logger2.logWarning("makeMyFeedJsonData()" + e, TAG);
		}

		return json.toString();
	}

	/**
	 * Resets chatroom insert/update tracking, so a later removeFromFeedSets treats every id as not
	 * inserted in this round.
	 */
	public void clearFeedSets() {
		this.insertedMsgIds.clear();
		this.updatedMsgIds.clear();
	}

	public void clearThreadSets() {
		this.insertedThreadMsgIds.clear();
		this.updatedThreadMsgIds.clear();
	}


	/**
	 * Chatroom My Feed List Sync
	 *
	 * */

	/* My Feed List 갱신 기능 */
	public void requestMyFeed() {
		Executor worker = getExecutor();

		// Queued on the single worker so the delete-then-insert below never interleaves with other
		// feed tasks.
		worker.execute(this::requestMyFeedMessages);
	}

	/**
	 * Replaces the whole chatroom feed with the server's mention list. A null body yields an empty
	 * list, so the table is emptied. If the insert fails, the sync flag is not set and no refresh
	 * event is sent.
	 */
	private void requestMyFeedMessages() {
		WebResponse<ChatMyFeedMessageListEntry> response = myFeedDao.fetchMyFeedData();

		if (!response.isNetworkError()) {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				ChatMyFeedMessageListEntry entity = response.getResponseBody();
				ArrayList feedList = new ArrayList<>();
				ArrayList mentionList = new ArrayList<>();
				ArrayList replyList = new ArrayList<>();

				if (entity != null) {
					feedList = entity.mentions;
				}

				// Deletion comes first, so rows no longer listed by the server do not survive the
				// refresh.
				myFeedDao.deleteAllMyFeedData();
				if (myFeedDao.insertMyFeedList(feedList, 0)) {
					PolicyManager.getInstance().setValue(PreferenceKey.PREF_GET_MY_FEED_LIST, true);
					MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_MESSAGE));
				}
			}
		} else {
			Logger2.logWarning("================= requestMyFeedMessage Network Error", TAG);
		}

		// Posted on every path, including HTTP failure and network error, so the loading view is
		// always dismissed.
		MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.HIDE_MY_FEED_LOADING_VIEW));
	}

	/**
	 * Blanks only the message text column of one workspace feed row; the row itself stays, so it
	 * keeps its place in the feed without its content.
	 */
	public final void clearMessageText(long messageId) {
		String selection = MessageField.MESSAGE_ID + "= ?";
		String[] selectionArgs = new String[]{String.valueOf(messageId)};

		ContentValues values = new ContentValues();
		values.put(MessageField.MESSAGE.getKey(), (String) null);
		boolean result = messageDao.update(values, selection, selectionArgs);

		Logger2.logError("updateWSMyFeedMessage : msg ID = " + messageId + " ::::: " + result, TAG);
	}

	public void clearExpiredMessagesAsync() {
		Executor worker = getExecutor();

		worker.execute(this::clearExpiredMessageText);
	}

	/**
	 * Runs only after a server sync has set the preference flag. The retention period is read as
	 * whole days from configuration; a non-numeric value throws NumberFormatException. Example:
	 * retention 30, run on the 15th at 14:00, gives a cut-off at 00:00 on the date 30 days
	 * earlier, and every row timed before that with non-null text is blanked.
	 */
	private void clearExpiredMessageText() {
		boolean serverSync = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_GET_MY_FEED_LIST);
		if (serverSync) {
			final int RETENTION_PERIOD = Integer.parseInt(ConfigManager.getInstance().getString(PolicyKey2.SEVER_BACKUP_DURATION.name()));
			long toMillis = computeThresholdMillis(Calendar.DAY_OF_MONTH, (RETENTION_PERIOD * -1));
			// The IS NOT NULL condition skips rows whose text is already cleared, so repeated runs
			// do not update them again.
			final String EXPIRED_TERM_CONDITION = StringUtils.buildWhereClause(ChatroomMessageColumn.MESSAGE_TIME + "< ? AND ",
					ChatroomMessageColumn.MESSAGE + " IS NOT NULL ");
			final String[] conditionArgs = new String[]{String.valueOf(toMillis)};
			List<ChatMessageRow> myFeedList = myFeedDao.getMyFeedList(EXPIRED_TERM_CONDITION, conditionArgs, 0);

			for (ChatMessageRow row : myFeedList) {
				String selection = ChatroomMessageColumn.MESSAGE_ID + "= ?";
				String[] selectionArgs = new String[]{String.valueOf(row.getMessageId())};

				ContentValues values = new ContentValues();
				values.put(ChatroomMessageColumn.MESSAGE.getColumnName(), (String) null);
				boolean result = myFeedDao.updateMyFeedMessage(values, selection, selectionArgs);

				Logger2.logError("updateMyFeedMessage : msg ID " + row.getMessageId() + " ::::: " + result, TAG);
			}

			MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_MESSAGE));

			// The workspace feed is cleaned in the same task, right after the chatroom feed.
			clearOldMyFeedMessages();
		}
	}

	/**
	 * Blanks text in workspace feed rows that are older than one month. For rows inside that
	 * month, the channel's own retention in days applies instead. A row with no matching entry in
	 * the index map is always blanked. A retention value of "N/A" means no day limit, so only the
	 * one-month rule applies.
	 */
	public void clearOldMyFeedMessages() {
		if ((boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_GET_MY_FEED_LIST)) {
			String filterByMessageNullCheck = StringUtils.buildWhereClause(MessageField.MESSAGE + " IS NOT NULL ");
			List<QueryOptions> myFeedList = messageDao.queryItems(filterByMessageNullCheck, null, 0);
			// Loaded once, before the loop, so each row is matched with an in-memory lookup rather
			// than a query per row.
			Map<Long, QueryOptions> map = messageDao.loadItemIndex(null, null);

			for (QueryOptions info : myFeedList) {
				// Recomputed on each pass, but it only moves if the loop runs across midnight.
				long terminationMillis = computeThresholdMillis(Calendar.MONTH, -1);

				// The getRoomId value is compared as a millisecond time against the one-month
				// cut-off; the id handed to clearMessageText comes from getUserId on the same
				// record.
				if (info.getRoomId() < terminationMillis) {
					clearMessageText(info.getUserId());
				} else {
					// The index entry is looked up by getMinId; its cursor and getEndTime values
					// determine the retention period.
					QueryOptions chatInfo = map.get(info.getMinId());
					if (chatInfo != null) {
						String retentionPeriod = TenantPolicyUtil.getRetentionPeriod(chatInfo.cursor, chatInfo.getEndTime());
						if (!"N/A".equals(retentionPeriod)) {
							// Converted to a negative day count so computeThresholdMillis moves
							// back in time.
							final int RETENTION_PERIOD = Integer.parseInt(retentionPeriod) * -1;
							terminationMillis = computeThresholdMillis(Calendar.DAY_OF_MONTH, RETENTION_PERIOD);

							if (info.getRoomId() < terminationMillis) {
								clearMessageText(info.getUserId());
							}
						}
					} else {
						clearMessageText(info.getUserId());
					}
				}
			}

			MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.UPDATE_MY_FEED_MESSAGE));
		}
	}

	/**
	 * Moves the current local time by amount units of the given field, then truncates it to local
	 * midnight. Fields other than MONTH and DAY_OF_MONTH leave the date unchanged, so the result
	 * is today's midnight. Example: amount -1 month on March 31 gives February's last day, because
	 * Calendar clamps the day, and the time becomes 00:00:00.000.
	 */
	public final long computeThresholdMillis(int field, int amount) {
		Calendar threshold = Calendar.getInstance();

		if (field == Calendar.MONTH) {
			threshold.add(Calendar.MONTH, amount);
		} else if (field == Calendar.DAY_OF_MONTH) {
			threshold.add(Calendar.DAY_OF_MONTH, amount);
		}

		threshold.set(Calendar.HOUR_OF_DAY, 0);
		threshold.set(Calendar.MINUTE, 0);
		threshold.set(Calendar.SECOND, 0);
		threshold.set(Calendar.MILLISECOND, 0);

		return threshold.getTimeInMillis();
	}


	/* My Feed 수신/송신 메시지 정책 삭제 처리 기능 */
	public void syncMessagesAsync(List<Long> messageIds, boolean isDeleteMode) {
		Executor worker = getExecutor();

		// The caller's list is captured by reference and read later on the worker.
		worker.execute(() -> syncMyFeedMessages(messageIds, isDeleteMode));
	}

	/**
	 * Mirrors chatroom message changes into the chatroom feed. In delete mode, only ids that
	 * already have a feed row and are positive are removed. Otherwise the message is re-read and
	 * kept, inserted or updated, only if it mentions the user; a row that no longer qualifies is
	 * deleted.
	 */
	private void syncMyFeedMessages(List<Long> messageIds, boolean isDeleteMode) {
		for (Long msgId : messageIds) {
			String selection = ChatroomMessageColumn.MESSAGE_ID + "= ?";
			String[] selectionArgs = new String[]{String.valueOf(msgId)};
			List<ChatMessageRow> listMsgInfo1 = myFeedDao.getMyFeedList(selection, selectionArgs, 0);

			if (isDeleteMode) {
				if (listMsgInfo1.size() > 0 && msgId > 0) {
					// This must run before the delete, because its result becomes the delete
					// call's third argument.
					boolean isUpdated = removeFromFeedSets(msgId);

					String strWhereDelete = ChatroomMessageColumn.MESSAGE_ID + " = ? ";
					strWhereDelete = StringUtils.buildWhereClause(strWhereDelete);
					selectionArgs = new String[]{String.valueOf(msgId)};
					boolean isDeleted = myFeedDao.deleteMyFeedMessages(strWhereDelete, selectionArgs, isUpdated);
					Logger2.logWarning("Delete My Feed Msg ::: result -> " + (isDeleted), TAG);
				}
			} else {
				MessageRecord message = myFeedDao.getMyFeedMessage(msgId);
				// The user id comes from ModuleManager's lifecycle module here, not from the
				// module held in lifeCycleModule.
				String userId = ModuleManager.getInstance().getLifeCycleModule().getUserId().toString();
				boolean isMe = isMentionedUser(message.getStatus(), message.getSender(), message.getMentionedIds(), userId);
				boolean isUpdated = false;

				// The reply test is passed as false, so in chatrooms only mentions put a message
				// in the feed.
				if (shouldSaveFeed(isMe, false)) {
					String messageData = buildFeedJson(message);

					if (listMsgInfo1.size() <= 0) {
						/* Insert 대상에 포함 */
						isUpdated = myFeedDao.insertMyFeedData(message, messageData, isMe, false);
						// Remembered so that a later delete of this id in the same round can be
						// told apart from deleting an older row.
						insertedMsgIds.add(msgId);
						Logger2.logWarning("Insert My Feed Msg ::: result -> " + (isUpdated), TAG);
					} else {
						/* Update 대상에 포함*/
						isUpdated = myFeedDao.updateMyFeedData(message, messageData, isMe, false);
						updatedMsgIds.add(msgId);
						Logger2.logWarning("Update My Feed Msg ::: result -> " + (isUpdated), TAG);
					}
				} else {
					if (listMsgInfo1.size() > 0 && !shouldSaveFeed(isMe, false)) {
						String strWhereDelete = ChatroomMessageColumn.MESSAGE_ID + " = ? ";
						strWhereDelete = StringUtils.buildWhereClause(strWhereDelete);
						selectionArgs = new String[]{String.valueOf(msgId)};
						// Deleting a row that no longer qualifies is tracked as an update, and the
						// delete always passes true.
						isUpdated = myFeedDao.deleteMyFeedMessages(strWhereDelete, selectionArgs, true);
						updatedMsgIds.add(msgId);
						Logger2.logWarning("Delete My Feed Msg ::: result -> " + (isUpdated), TAG);
					}
				}
			}
		}
	}

	/**
	 * Chooses the flag for a feed delete. An id inserted in this round is dropped from the
	 * inserted set, and the result is true only if some tracked id remains. Any other id is added
	 * to the updated set and the result is true. Example: inserted {5}, updated empty, delete 5 →
	 * both sets empty → false.
	 */
	public final boolean removeFromFeedSets(long msgId) {
		boolean isUpdated;
		if (insertedMsgIds.contains(msgId)) {
			insertedMsgIds.remove(msgId);
			isUpdated = updatedMsgIds.size() > 0 || insertedMsgIds.size() > 0;
		} else {
			updatedMsgIds.add(msgId);
			isUpdated = true;
		}
		return isUpdated;
	}

	/**
	 * Keeps only chatrooms whose status shows the user can no longer use them: expelled, left from
	 * another device, invalid or destroyed, including by migration. Their feed rows are then
	 * deleted in one pass.
	 */
	private void removeChatroomFeeds(List<ChatroomEntity> chatrooms) {
		List<ChatroomEntity> outdatedChatrooms = new ArrayList<>();

		for (ChatroomEntity chatroom : chatrooms) {
			if (chatroom.getChatroomStatus() == ChatroomStatus.EXPELLED ||
					chatroom.getChatroomStatus() == ChatroomStatus.LEAVED_FROM_OTHER_DEVICE ||
					chatroom.getChatroomStatus() == ChatroomStatus.INVALID ||
					chatroom.getChatroomStatus() == ChatroomStatus.DESTRUCTED ||
					chatroom.getChatroomStatus() == ChatroomStatus.DESTRUCTED_BY_MIGRATION) {
				outdatedChatrooms.add(chatroom);
			}
		}

		if (outdatedChatrooms.size() > 0) {
			deleteChatroomMyFeed(outdatedChatrooms);
		}
	}

	public final void removeChatroomFeedsAsync(List<ChatroomEntity> chatrooms) {
		Executor worker = getExecutor();

		worker.execute(() -> removeChatroomFeeds(chatrooms));
	}

	/**
	 * Deletes only feed rows of the chatroom that still hold text. The count check skips the
	 * delete call and its log when nothing matches.
	 */
	public final void deleteChatroomMyFeed(List<ChatroomEntity> chatrooms) {
		for (ChatroomEntity chatroom : chatrooms) {
			String selection = ChatroomMessageColumn.SERVER_CHATROOM_ID + " = ? AND " + ChatroomMessageColumn.MESSAGE + " IS NOT NULL ";
			String[] selectionArgs = new String[]{String.valueOf(chatroom.getServerChatroomId())};

			if (myFeedDao.countMyFeedMessages(selection, selectionArgs) > 0) {
				boolean isDeleted = myFeedDao.deleteMyFeedMessages(selection, selectionArgs, true);
				Logger2.logWarning("Delete My Feed Msg ID ::: " + chatroom.getServerChatroomId() + " result -> " + isDeleted, TAG);
			}
		}
	}

	/**
	 * Maps incoming events to the async feed tasks; any event type not listed in a switch is
	 * ignored.
	 */
	public static class MyFeedEventListener {
		@MethodMarker
		public void onMessageChanged(MessagingEvents.MessageEvent event) {
			List<Long> msgIds = event.getMessageIds();

			switch (event.getType()) {
				// A chatroom message deletion removes its feed row; an insert or update re-checks
				// whether it belongs in the feed.
				case DELETE_DB:
					getInstance().syncMessagesAsync(msgIds, true);
					break;
				case INSERT_DB:
				case UPDATE_DB:
					getInstance().syncMessagesAsync(msgIds, false);
					break;
			}
		}

		@MethodMarker
		public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
			List<ChatroomEntity> chatrooms = event.getChatrooms();

			switch (event.getType()) {
				// Chatroom deletions only ask the feed to refresh; no feed rows are deleted here.
				// Status changes go through removeChatroomFeedsAsync, which filters by status.
				case DELETE_DB:
				case DELETE_DB_BY_EXPELLED:
				case DELETE_DB_BY_DESTRUCTION:
				case DELETE_DB_FROM_OTHER_DEVICE:
					MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_MESSAGE));
					break;
				case UPDATE_DB_CHATROOM_STATUS:
					getInstance().removeChatroomFeedsAsync(chatrooms);
					break;
			}
		}


		/**
		 * Distribution My Feed List Sync
		 *
		 * */
		@MethodMarker
		public void onChannelChanged(MessageEvents.ChannelEvent event) {
			List<ChannelEntity> channels = event.getChannels();

			switch (event.getType()) {
				// Every kind of channel removal deletes all feed rows stored for that channel.
				case DELETE_DB:
				case DELETE_DB_BY_EXPELLED:
				case DELETE_DB_BY_DESTRUCTION:
				case DELETE_DB_FROM_OTHER_DEVICE:

					getInstance().deleteChannelMyFeedAsync(channels);
					break;
			}
		}

		@MethodMarker
		public void onMessageChanged(MessageEvents.MessageEvent event) {
			List<MessageInfo2> messageInfoList = event.getTargets();

			switch (event.getType()) {
				// Deletes, local deletes, deleted parents and recalls all remove the feed row.
				case DELETED_PARENT:
				case DELETE_DB:
				case DELETE_DB_LOCAL:
				case DELETED_PARENT_LOCAL:
				case MESSAGE_RECALLED:
					//To be cleared
					getInstance().syncFeedMessagesAsync(messageInfoList, true);
					break;
				case UPDATE_DB:
				case INSERT_DB:
					getInstance().syncFeedMessagesAsync(messageInfoList, false);
					break;
			}
		}
	}

	/**
	 * Fetches the workspace feed for the given rooms and hands any data to syncThreadData, which
	 * then owns the hide-loading event. An empty id list is filled in place with the getStartTime
	 * value of every workspace view, so the caller's list is changed.
	 */
	private void requestMyFeedMessageList(final ArrayList<Long> roomIds) {
		// Get valid room info
		ArrayList<Long> targetRooms = roomIds;

		if (targetRooms.size() <= 0) {
			List<MessageInfo> list = workspaceRepository.getWorkspaceViews();
			for (MessageInfo channel : list) {
				targetRooms.add(channel.getStartTime());
			}
		}

		// Always starts from offset 0 with a limit of feedFetchLimit entries.
		WorkspaceMyFeedRequestEntry entity = new WorkspaceMyFeedRequestEntry(targetRooms, true, true, 0L, this.feedFetchLimit);
		WebResponse response = messageDao.getMyFeed(entity);

		boolean isHideProgress = true;

		if (!response.isNetworkError()) {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				WorkspaceMyFeedResponseTeamsEntry entry = (WorkspaceMyFeedResponseTeamsEntry) response.getResponseBody();

				if (entry != null) {
					ArrayList<WorkspaceMyFeedDataResponseTeamsEntry> dataList = entry.getResult().data;

					if (dataList != null && dataList.size() > 0) {
						syncThreadData(dataList, targetRooms);
						isHideProgress = false;
					} else {
						// An empty result still counts as a finished sync, so the flag is set and
						// the later retention cleanups are allowed to run.
						TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_GET_MY_FEED_LIST, true);
					}
				}
			} else {
				Logger2.logWarning("================== requestMyFeedMessages HTTP result code : " + response.getHttpResultCode(), TAG);
			}
		} else {
			Logger2.logWarning("================= requestMyFeedMessages Network Error", TAG);
		}

		// A null body, an HTTP failure or a network error leaves the flag unset but still hides
		// the loading view.
		if (isHideProgress) {
			MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.HIDE_MY_FEED_LOADING_VIEW));
		}
	}

	public void requestMyFeedAsync(ArrayList<Long> roomIdList) {
		Executor worker = getExecutor();

		worker.execute(() -> requestMyFeedMessageList(roomIdList));
	}

	/**
	 * Builds the workspace feed from the server's feed entries. It records which message ids
	 * mention the user and picks one thread root per thread with its timestamp. It then fetches
	 * those threads, marks mentions and related replies, loads bodies for multi-message replies
	 * and saves the result. It also blanks text past retention and signals the UI; the loading
	 * view is hidden on every path.
	 */
	public final void syncThreadData(ArrayList<WorkspaceMyFeedDataResponseTeamsEntry> dataList,
								ArrayList<Long> roomIdList) {

		Map<Long, Long> messageIdMap = new HashMap<>();
		Set<Long> mentionedMsgIds = new HashSet<>();
		String userId = ModuleRegistry.getInstance().getLifecycleModule().getUserId().toString();
		Map<Long, WorkspaceThreadDataResponseTeamsEntry> resultMap = new HashMap<>();
		ArrayList<WorkspaceThreadDataResponseTeamsEntry> replyList = new ArrayList<>();

		for (WorkspaceMyFeedDataResponseTeamsEntry entry : dataList) {
			// Only the mentioned flag adds an id here; later, a mention counts only when its
			// sender is not the current user.
			if (entry.isMentioned && !mentionedMsgIds.contains(entry.msgId)) {
				mentionedMsgIds.add(entry.msgId);
			}

			// A reply contributes its parent as the thread root, and a root contributes itself;
			// the first timestamp seen for a root is kept, and zero timestamps are skipped.
			// Example: {msg 7, parent 3, parentTs 100} and {msg 3, parent 0, ts 100} both yield
			// the single entry 3→100.
			if (0 < entry.parentMsgId) {
				if (!messageIdMap.containsKey(entry.parentMsgId) && entry.getParentTimeStmp() > 0) {
					messageIdMap.put(entry.parentMsgId, entry.getParentTimeStmp());
				}
			} else {
				if (!messageIdMap.containsKey(entry.msgId) && entry.tmsp_message > 0) {
					messageIdMap.put(entry.msgId, entry.tmsp_message);
				}
			}
		}

		ArrayList<WorkspaceThreadRequestEntry.WorkspaceMessageList> useDataList
				= buildMessageList(messageIdMap);
		WorkspaceThreadRequestEntry requestEntry
				= new WorkspaceThreadRequestEntry(useDataList, roomIdList, this.pageSize, this.threadLimit);

		// No usable thread roots means nothing to fetch, so the sync is marked done and loading is
		// hidden without a request.
		if (useDataList.size() == 0) {
			TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_GET_MY_FEED_LIST, true);
			MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.HIDE_MY_FEED_LOADING_VIEW));
		} else {
			WebResponse response = messageDao.getThreads(requestEntry);

			if (!response.isNetworkError()) {
				if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
					WorkspaceThreadResponseTeamsEntry responseEntity = (WorkspaceThreadResponseTeamsEntry) response.getResponseBody();

					if (responseEntity != null) {
						ArrayList<WorkspaceThreadDataResponseTeamsEntry> threadList
								= responseEntity.getResult().data;
						collectMentionedReplies(userId, resultMap, mentionedMsgIds,
								threadList, replyList);
					}

					// Get Body from Multi Message
					loadMultiMessageBodies(resultMap, replyList);

					// The store's cache is cleared before the save, so cached items do not mix
					// with the new thread data.
					messageDao.clearCache();

					ArrayList<WorkspaceThreadDataResponseTeamsEntry> saveList
							= new ArrayList<>(resultMap.values());

					boolean isSaved = messageDao.saveThreadData(saveList);
					if (isSaved) {
						// Blanking runs only after a successful save, so it acts on rows that now
						// exist.
						clearOutdatedMessages(saveList);
						TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_GET_MY_FEED_LIST, true);
						MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.UPDATE_MY_FEED_MESSAGE));
					}
				} else {
					Logger2.logWarning("================== requestWorkspaceThreadList HTTP result code : "
							+ response.getHttpResultCode(), TAG);
				}
			} else {
				Logger2.logWarning("================= requestWorkspaceThreadList Network Error", TAG);
			}

			MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.HIDE_MY_FEED_LOADING_VIEW));
		}
	}

	/**
	 * Fills resultMap with feed items from the fetched threads. Mentions by other senders get feed
	 * type 0. Replies tied to the user get the reply mark and type 1: all replies by others in a
	 * thread the user started, or, in other threads, replies by others that come after the user's
	 * first reply. Related multi-message replies are also collected in replyList for body loading.
	 */
	public final void collectMentionedReplies(final String userId,
										 final Map<Long, WorkspaceThreadDataResponseTeamsEntry> resultMap,
										 final Set<Long> mentionedMsgIds,
										 final ArrayList<WorkspaceThreadDataResponseTeamsEntry> dataList,
										 final ArrayList<WorkspaceThreadDataResponseTeamsEntry> replyList) {

		for (WorkspaceThreadDataResponseTeamsEntry entry : dataList) {
			// Each entry is compared to userId through Long.valueOf, so a non-numeric userId
			// throws NumberFormatException.
			if (mentionedMsgIds.contains(entry.msgId) && !entry.getSenderUserId().equals(Long.valueOf(userId))) {
				if (resultMap.containsKey(entry.msgId)) {
					// The setters return the entry, so a map value is marked in place and put back
					// under the same key.
					resultMap.put(entry.msgId, resultMap.get(entry.msgId).setMentioned(true).setMyFeedType(0));
				} else {
					resultMap.put(entry.msgId, entry.setMentioned(true).setMyFeedType(0));
				}
			}

			if (entry.replies == null) {
				continue;
			} else {
				// Sorted by the entries' natural ordering, so "after the user's reply" below
				// follows that order.
				Collections.sort(entry.replies);
			}

			// Reset for each thread: the user's reply in one thread does not relate replies in
			// another.
			boolean isSenderReply = false;
			for (WorkspaceThreadDataResponseTeamsEntry replyEntry : entry.replies) {
				replyEntry.setOriginSenderId(entry.getSenderUserId());
				boolean related = false;

				if (mentionedMsgIds.contains(replyEntry.msgId) && !replyEntry.getSenderUserId().equals(Long.valueOf(userId))) {
					if (resultMap.containsKey(replyEntry.msgId)) {
						resultMap.put(replyEntry.msgId, resultMap.get(replyEntry.msgId).setMentioned(true).setMyFeedType(0));
					} else {
						resultMap.put(replyEntry.msgId, replyEntry.setMentioned(true).setMyFeedType(0));
					}
				}

				if (entry.senderUserId.equals(Long.valueOf(userId)) &&
						!replyEntry.getSenderUserId().equals(Long.valueOf(userId))) {
					// Thread's sender == Me, Reply's sender != Me
					related = true;
				} else {
					// Example in a thread started by someone else, replies [B, me, C, me, D]: B is
					// skipped, "me" sets the flag, C and D become related. The second "me" matches
					// neither branch.
					if (!isSenderReply && replyEntry.senderUserId.equals(Long.valueOf(userId))) {
						isSenderReply = true;
					} else if (isSenderReply && !replyEntry.getSenderUserId().equals(Long.valueOf(userId))) {
						related = true;
					}
				}

				// A reply that was both mentioned and related ends with feed type 1, because this
				// runs after the mention step.
				if (related) {
					if (resultMap.containsKey(replyEntry.msgId)) {
						resultMap.put(replyEntry.msgId, resultMap.get(replyEntry.msgId).setReply(true).setMyFeedType(1));
					} else {
						resultMap.put(replyEntry.msgId, replyEntry.setReply(true).setMyFeedType(1));
					}

					if (isMultiMessage(replyEntry)) {
						replyList.add(replyEntry);
					}
				}
			}
		}
	}

	/**
	 * Requests the multi-message replies by id and timestamp. For each returned thread it stores
	 * the first part's chat text as the item's body and the part count as its child count. The
	 * loop exits after the first part.
	 */
	public void loadMultiMessageBodies(Map<Long, WorkspaceThreadDataResponseTeamsEntry> resultMap, ArrayList<WorkspaceThreadDataResponseTeamsEntry> replyList) {
		ArrayList<WorkspaceThreadRequestEntry.WorkspaceMessageList> messageList = new ArrayList<>();
		ArrayList<Long> roomList = new ArrayList<>();

		for (WorkspaceThreadDataResponseTeamsEntry response : replyList) {
			messageList.add(new WorkspaceThreadRequestEntry.WorkspaceMessageList(response.getMsgId(), response.getTmsp_message()));
			roomList.add(response.getChatroomId());
		}

		WorkspaceThreadRequestEntry requestEntry
				= new WorkspaceThreadRequestEntry(messageList, roomList, this.pageSize, this.threadLimit);
		WebResponse response = messageDao.getThreads(requestEntry);

		if (!response.isNetworkError()) {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				WorkspaceThreadResponseTeamsEntry responseEntity = (WorkspaceThreadResponseTeamsEntry) response.getResponseBody();

				if (responseEntity != null) {
					ArrayList<WorkspaceThreadDataResponseTeamsEntry> dataList = responseEntity.getResult().data;

					for (WorkspaceThreadDataResponseTeamsEntry threadEntity : dataList) {
						ArrayList<MyFeedMultiMessageTeamsEntry> multiMessages = threadEntity.getMultiMessageParams();
						for (MyFeedMultiMessageTeamsEntry multiMessage : multiMessages) {
							// Keyed by the returned thread's message id, which must be one of the
							// reply ids collected into resultMap.
							resultMap.put(
									threadEntity.getMsgId()
									, resultMap.get(threadEntity.getMsgId()).setMsgBody(multiMessage.getChatMsg()).setMultiChildCount(multiMessages.size())
							);
							break;
						}
					}
				}
			} else {
				Logger2.logWarning("================== requestMultiFileMessageList HTTP result code : " + response.getHttpResultCode(), TAG);
			}
		} else {
			Logger2.logWarning("================= requestMultiFileMessageList Network Error", TAG);
		}
	}

	/**
	 * Blanks the stored text of saved items older than their chatroom's retention in days. An item
	 * whose chatroom has no index entry is blanked unconditionally. A retention of "N/A" keeps the
	 * item.
	 */
	public final void clearOutdatedMessages(ArrayList<WorkspaceThreadDataResponseTeamsEntry> saveList) {
		Map<Long, QueryOptions> map = messageDao.loadItemIndex(null, null);

		for (WorkspaceThreadDataResponseTeamsEntry response : saveList) {
			QueryOptions info = map.get(response.getChatroomId());
			if (info != null) {
				String retentionPeriod = TenantPolicyUtil.getRetentionPeriod(info.cursor, info.getEndTime());

				if (!"N/A".equals(retentionPeriod)) {
					long terminationMillis = computeThresholdMillis(Calendar.DAY_OF_MONTH, Integer.parseInt(retentionPeriod) * -1);
					if (response.getTmsp_message() < terminationMillis) {
						clearMessageText(response.getMsgId());
					}
				}
			} else {
				clearMessageText(response.getMsgId());
			}
		}
	}

	public boolean isMultiMessage(WorkspaceThreadDataResponseTeamsEntry entity) {
		// getMsgType is a numeric string; a non-numeric value throws NumberFormatException.
		return Integer.parseInt(entity.getMsgType()) == com.lansabex.teams.core.module.messaging.MessageType.MULTI.getProtoType().getNumber();
	}


	/* Distribution My Feed 수신/송신 메시지 정책 삭제 처리 기능 */
	// Channel 삭제 시 My Feed 삭제
	public final void deleteChannelMyFeedAsync(List<ChannelEntity> channels) {
		Executor worker = getExecutor();

		worker.execute(() -> deleteChannelMyFeed(channels));
	}

	/**
	 * Unlike the chatroom variant, this removes every feed row of the channel, including rows
	 * whose text has already been blanked.
	 */
	private void deleteChannelMyFeed(List<ChannelEntity> channels) {
		for (ChannelEntity entity : channels) {
			String strWhere = MessageField.CLIENT_CHANNEL_ID + "= ?";
			String[] selectionArgs = new String[]{
					String.valueOf(entity.getClientChannelId())
			};

			List<QueryOptions> listMsgInfo = messageDao.queryItems(strWhere, selectionArgs, 0);
			if (listMsgInfo.size() > 0) {
				boolean isDeleted = messageDao.delete(strWhere, selectionArgs, true);
				Logger2.logWarning("Delete My Feed Msg ID ::: " + entity.getClientChannelId() + " result -> " + isDeleted, TAG);
			}
		}
	}

	public void syncFeedMessagesAsync(List<MessageInfo2> messageInfoList, boolean isDeleteMode) {
		Executor worker = getExecutor();

		worker.execute(() -> syncChannelMessages(messageInfoList, isDeleteMode));
	}

	/**
	 * Mirrors workspace message changes into the workspace feed. In delete mode, existing positive
	 * ids are removed, with the flag from removeFromThreadSets. Otherwise system messages,
	 * unresolvable messages and the user's own messages are skipped. A message is kept if it
	 * mentions the user or replies in a thread they take part in, else its existing row is
	 * deleted.
	 */
	private void syncChannelMessages(List<MessageInfo2> messageInfoList, boolean isDeleteMode) {
		for (MessageInfo2 messageInfo : messageInfoList) {
			String userId = ModuleRegistry.getInstance().getLifecycleModule().getUserId().toString();
			boolean isUpdated = false;

			long msgId = messageInfo.getMessageId();
			MessageField field = MessageField.MESSAGE_ID;
			String selection = field + "= ?";
			String[] selectionArgs = new String[]{String.valueOf(msgId)};
			ArrayList<QueryOptions> listMsgInfo = messageDao.queryItems(selection, selectionArgs, 0);

			if (isDeleteMode) {
				if (listMsgInfo.size() > 0 && msgId > 0) {
					isUpdated = removeFromThreadSets(msgId);

					String strWhereDelete = field + " = ? ";
					strWhereDelete = StringUtils.buildWhereClause(strWhereDelete);
					String[] strArrSelArgDelete = new String[]{String.valueOf(msgId)};

					boolean isDeleted = messageDao.delete(strWhereDelete, strArrSelArgDelete, isUpdated);

					Logger2.logWarning("Delete My Feed Msg ::: result -> " + (isDeleted), TAG);
				}
			} else {
				MessageRecord2 message = messageInfo.getContent();

				if (message == null || message.getType().getCode() == com.lansabex.teams.core.module.messaging.MessageType.SYSTEM.getCode()) {
					continue;
				}

				// Sort key is set to the message id so isMentionedInThread can exclude this
				// message when looking for the user's other replies.
				message.setSortKey(msgId);

				ChannelInfoModel channel = new ChannelInfoModel();
				channel.setServerWorkspaceId(message.getServerChannelId());
				channel.setClientChannelId(message.getClientChannelId());

				ChannelChatItem chatItem;
				// A parent id of zero or less means a thread root, which is looked up through
				// findParentMessage; anything else is looked up as a reply.
				if (0L >= message.getParentMessageId()) {
					chatItem = ChannelUtil.findParentMessage(CommonApplication.getAppContext().getContentResolver(),
							channel, msgId, chatDataSource, lifeCycleModule);
				} else {
					chatItem = ChannelUtil.findReplyMessage(CommonApplication.getAppContext().getContentResolver(),
							channel, msgId, chatDataSource, lifeCycleModule);
				}

				// Skipping here leaves any existing row for the message untouched; nothing is
				// deleted.
				if (chatItem == null || isMySender(chatItem, userId)) {
					continue;
				}

				// The mentioned-ids list is flattened with toString; isMentionedUser splits on
				// non-digits, so list brackets and separators do not matter.
				boolean isMe = isMentionedUser(chatItem.getMessageStatus().getCode(), chatItem.getSenderId(), chatItem.getMentionedUserIds().toString(), userId);
				boolean isReplyOfCurrentUser = false;
				long threadSenderId = 0;
				long time = 0;

				if (message.getParentMessageId() != 0) {
					ChannelChatItem threadChat = ChannelUtil.findParentMessage(CommonApplication.getAppContext().getContentResolver(),
							channel, message.getParentMessageId(), chatDataSource, lifeCycleModule);

					// When the parent is not stored locally, the thread's sender and time come
					// from the server. A failed call leaves both at 0, and isMentionedInThread
					// then returns false.
					if (threadChat == null) {
						WebResponse<ChatThreadsInfoListTeamsEntry> response
								= threadApi.getChatThreads(message.getServerChannelId(), message.getParentMessageId());

						if (!response.isNetworkError()) {
							if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
								ChatThreadsInfoListTeamsEntry entry = response.getResponseBody();
								if (entry != null && entry.message != null) {
									threadSenderId = entry.message.sender;
									time = entry.message.msgtmsp;
								}
							}
						}
					} else {
						threadSenderId = threadChat.getSenderId();
						time = threadChat.getUserMessageTime();
					}

					isReplyOfCurrentUser = isMentionedInThread(message, userId, threadSenderId, time);
				}

				if (shouldSaveFeed(isMe, isReplyOfCurrentUser)) {
					if (listMsgInfo.size() <= 0) {
						isUpdated = messageDao.insertItem(message, threadSenderId, time, isMe, isReplyOfCurrentUser);
						insertedThreadMsgIds.add(msgId);
						Logger2.logWarning("Insert My Feed Msg ::: result -> " + (isUpdated), TAG);
					} else {
						isUpdated = messageDao.updateItem(message, threadSenderId, time, isMe, isReplyOfCurrentUser);
						updatedThreadMsgIds.add(msgId);
						Logger2.logWarning("Update My Feed Msg ::: result -> " + (isUpdated), TAG);
					}
				} else {
					if (listMsgInfo.size() > 0 && !shouldSaveFeed(isMe, isReplyOfCurrentUser)) {
						if (msgId > 0) {
							String strWhereDelete = field + " = ? ";
							strWhereDelete = StringUtils.buildWhereClause(strWhereDelete);
							String[] strArrSelArgDelete = new String[]{String.valueOf(msgId)};

							// The delete passes true and the id is marked as updated, same as the
							// chatroom path.
							isUpdated = messageDao.delete(strWhereDelete, strArrSelArgDelete, true);

							updatedThreadMsgIds.add(msgId);
							Logger2.logWarning("Delete My Feed Msg ::: result -> " + (isUpdated), TAG);
						}
					}
				}
			}
		}
	}

	/**
	 * Same flag rule as removeFromFeedSets, applied to the channel tracking sets.
	 */
	public final boolean removeFromThreadSets(long msgId) {
		boolean isUpdated;

		if (insertedThreadMsgIds.contains(msgId)) {
			insertedThreadMsgIds.remove(msgId);
			isUpdated = updatedThreadMsgIds.size() > 0 || insertedThreadMsgIds.size() > 0;
		} else {
			updatedThreadMsgIds.add(msgId);
			isUpdated = true;
		}
		return isUpdated;
	}

	/**
	 * True only for a successfully sent message from someone else whose mentioned-ids string
	 * lists userId as one of its ids. A null mentioned-ids string or a null or empty userId gives false.
	 */
	public final boolean isMentionedUser(int status, long senderId, String mentionedIdsStr, String userId) {
		// Splitting on runs of non-digits extracts the ids: "12,34" gives ["12","34"], and "[12,
		// 34]" gives ["", "12", "34"], so any list formatting still matches an exact id.
		return status == MessageStatus.SUCCESS.getValue() && mentionedIdsStr != null && userId != null && !userId.isEmpty()
				&& !String.valueOf(senderId).equals(userId) && Arrays.asList(mentionedIdsStr.split("\\D+")).contains(userId);
	}

	/**
	 * Returns true when any reply in the given threads, other than currentMsgId, was sent by
	 * userId. A thread with null replies ends the scan and returns false at once, whatever earlier
	 * threads matched. Replies are sorted in place before scanning.
	 */
	public final boolean hasOtherReply(final String userId, final ArrayList<WorkspaceThreadDataResponseTeamsEntry> threadList, long currentMsgId) {
		boolean isMatched = false;
		ArrayList<WorkspaceThreadDataResponseTeamsEntry> dataList = threadList;
		for (WorkspaceThreadDataResponseTeamsEntry entry : dataList) {
			ArrayList<WorkspaceThreadDataResponseTeamsEntry> replyList = entry.getReplies();

			if (replyList == null) {
				return false;
			} else {
				Collections.sort(replyList);
			}

			for (WorkspaceThreadDataResponseTeamsEntry replyEntry : replyList) {
				if (replyEntry.getMsgId() != currentMsgId && replyEntry.getSenderUserId().equals(Long.valueOf(userId))) {
					isMatched = true;
					break;
				}
			}
		}

		return isMatched;
	}

	/**
	 * One request item per thread root with its timestamp. The order follows HashMap iteration and
	 * is unspecified; an empty map gives an empty list.
	 */
	public final ArrayList<WorkspaceThreadRequestEntry.WorkspaceMessageList> buildMessageList(final Map<Long, Long> messageIdMap) {
		ArrayList<WorkspaceThreadRequestEntry.WorkspaceMessageList> messageList = new ArrayList<>();

		Set<Long> msgIds = messageIdMap.keySet();
		for (Long msgId : msgIds) {
			messageList.add(new WorkspaceThreadRequestEntry.WorkspaceMessageList(msgId, messageIdMap.get(msgId)));
		}

		return messageList;
	}
}
