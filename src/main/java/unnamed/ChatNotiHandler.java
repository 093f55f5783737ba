/*
 * Handles incoming chat messages and chatroom control notifications for the messaging client. It
 * writes to the content provider through the query and updater helper classes, cancels system
 * notifications, refreshes pinned launcher shortcuts and posts events on the shared
 * MessagingEvents bus so listeners can reload. processReceivedMessage and processNotiMessages are
 * the broadest methods and fan out to the smaller static helpers, which mostly post an event only
 * when a database update reports a positive row count. Secure chatrooms get extra calls into
 * SecureChatMessagingHelper, and ChatroomInfo is a separate holder that loads one chatroom row on
 * demand.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.CustomMsgEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;

/**
 * Every method of the outer class is static and the only static field is TAG, so calls share no
 * state of their own; all shared state lives in the database, the notification manager and the
 * event bus.
 */
public class ChatNotiHandler {


	/**
	 * Log tag for every log call here; secure-chat debug lines append ", schat" to it, and
	 * ChatroomInfo reads it through getTag().
	 */
	public static final String TAG = "o55";

	/**
	 * Passes the key-refresh notification to SecureChatMessagingHelper and only logs the returned
	 * result. The helper takes its arguments in the order (notification, client id, server id),
	 * the reverse of this method's id order, so keep that in mind when editing the call.
	 */
	public static void onReceiveRefreshKey3(long serverChatroomId, long clientChatroomId,
			ChatMessage.SecureKeyRefreshedNoti notiEntry) {
		Logger2.logDebug(" -- rmph, onReceiveRefreshKey(), result:"
				+ SecureChatMessagingHelper.onReceiveRefreshKey(notiEntry, clientChatroomId, serverChatroomId),
				TAG + ", schat");
	}

	/**
	 * Does not write the database itself; updateNickname writes first and calls this only when a
	 * row changed. It posts two events in this order: a nickname-title chatroom update whose
	 * entity carries just the client id and the new nickname, then a generic DB refresh.
	 */
	public static void refreshNicknameTitle(
			long clientChatroomId, String nicknameTitle) {
		final ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId)
				.setNicknameTitle(nicknameTitle);
		MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
				MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NICKNAME_TITLE, entity));
		MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
				MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
	}

	/**
	 * Posts at most one chatroom event, then always one message event. The chatroom event depends
	 * on the title: with a non-empty titleName and isMirror false, UPDATE_DB is posted only when
	 * needToUpdateTitle is true. With an empty title or isMirror true, the title entity is
	 * reloaded from the database and posted as UPDATE_DB_TITLE. For example, titleName "Team",
	 * isMirror false and needToUpdateTitle false give no chatroom event, only the message event.
	 */
	public static void postChatMessageChanged(long senderUserId,
			long serverMsgKey, String contentText, long sendTimeInMillis,
			SSMGPB.MsgType msgType, ContentResolver contentResolver,
			long clientChatroomId, String titleName,
			MessagingEvents.MessageEvent.MessageDbAction dbAction, boolean needToUpdateTitle,
			boolean forceNicknameTitle, boolean isMirror, List<Long> mentionedIds,
			MessageStatus sendStatus) {

		if(!TextUtils.isEmpty(titleName) && !isMirror) {
			if(needToUpdateTitle) {
				Log.e("EventBus", "EventBus >>>> [RMPH] ChatroomChanged : UPDATE_DB");
				Logger2.logError(" <CR>EventBus:ChatMessageChanged UPDATE_DB", TAG);
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB,
						ChatroomEntity.fromClientId(clientChatroomId) ));
			}

		} else {
			// loadTitleEntity may return null, for example when nothing is found for the client
			// id, and then no title event is posted.
			ChatroomEntity entity = ChatroomOptionUpdater.loadTitleEntity(contentResolver,
					clientChatroomId, forceNicknameTitle);
			if (entity != null) {
				Logger2.logError(" <CR>EventBus:ChatMessageChanged UPDATE_DB_TITLE", TAG);
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, entity));
			}
		}
		// The message key is built from the server message key, and its payload converts the
		// protobuf message type through its wire number. The receive time is set only as a
		// fallback, so the receiver may keep a time it already has.
		MessageKey messageKey = MessageKey.ofMessageId(serverMsgKey);
		messageKey.setPayload( (new MessageEntity2(MessageType.fromMsgType(msgType.getNumber()), contentText))
				.setFallbackReceiveTime(sendTimeInMillis).setSenderId(senderUserId)
				.setSendStatus(sendStatus).setClientChatroomId(clientChatroomId)
				.setMentionedIds(mentionedIds) );
		// dbAction is chosen by the caller, for example INSERT_DB for a newly stored message or
		// UPDATE_DB after a mirror update, so this method stays the same for both cases.
		Log.e("EventBus", "EventBus >>>> [RMPH] ChatMessageChanged : " + dbAction);
		MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
				dbAction,
				clientChatroomId, messageKey));
	}

	/**
	 * text1 names the event and is matched case-insensitively. How text2 to text4 are read depends
	 * on that event name, as the branches below show.
	 */
	public static void processSettingNoti(long loginUserId, long clientChatroomId, ChatMessage.CustomMessage notiEntry) {
		final String noticeEventType = notiEntry.getText1();
		// A missing event name means there is nothing to dispatch, so the notification is dropped
		// without logging.
		if(noticeEventType == null || noticeEventType.isEmpty()) {
			// ignore
			return;
		}
		if("UserSettingChanged".equalsIgnoreCase(noticeEventType)) {
			// The notification module is fetched only for user-setting changes. This branch calls
			// it without a null check, unlike the destroy and expel paths, which test for null.
			final NotificationSettingsApi notiApi = ModuleManager.getInstance()
					.getNotificationModule();
			// For a VIP alarm list change, an EDIT action event is posted first so listeners can
			// react, then the list is requested again from the server.
			if("VipAlarmList".equalsIgnoreCase(notiEntry.getText2())) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ActionEvent(
						MessagingEvents.ActionEvent.EditAction.EDIT));
				notiApi.getVipAlarmList(null, -1, "all");
			} else if("KeywordList".equalsIgnoreCase(notiEntry.getText2())) {
				// For a keyword list change, a DELETE result event with an empty string is posted,
				// then the user settings list is requested again.
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ActionResultEvent(
						MessagingEvents.ActionResultEvent.ChatroomEditAction.DELETE, ""));
				notiApi.getUserSettingsList(null, -1, 1);
			}
		} else if("PlatformSettingChanged".equalsIgnoreCase(noticeEventType)) {
			// nothing to do
		} else if("ReactionEmojiChanged".equalsIgnoreCase(noticeEventType)) {
			// For reaction changes, text3 holds the action, text2 the event and text4 the emoji.
			// Actions other than ADD or REMOVE are ignored without logging.
			final String action = notiEntry.getText3();
			final String event = notiEntry.getText2();
			final String emoji = notiEntry.getText4();
			if("ADD".equalsIgnoreCase(action)) {
				BubbleReaction.addBubbleReaction(event, emoji, loginUserId, clientChatroomId);
			} else if("REMOVE".equalsIgnoreCase(action)) {
				BubbleReaction.removeBubbleReaction(event, emoji, loginUserId, clientChatroomId);
			}
		} else if("StartInConferenceStatus".equalsIgnoreCase(noticeEventType) ||
				"FinishInConferenceStatusFromUser".equalsIgnoreCase(noticeEventType) ||
				"FinishInConferenceStatusFromServer".equalsIgnoreCase(noticeEventType)) {
			// All three conference-status events fetch the presence of the logged-in user only, by
			// sending a one-element key list.
			final long loginId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
			final ArrayList<String> str_user_key_list = new ArrayList<String>();
			str_user_key_list.add(String.valueOf(loginId));
			Future<BlueHttpTextResponseEntry> presenceFuture = ModuleManager.getInstance().getBuddyModule().getPresenceListByUserId(null, -1, str_user_key_list.toArray(new String[0]));

			try {
				// Future.get() blocks the calling thread until the presence request finishes, so
				// this method must run where waiting on network work is acceptable.
				BlueHttpTextResponseEntry resultEntry = presenceFuture.get();
				if (resultEntry != null) {
					if (resultEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
						// A successful response changes the UI only for
						// FinishInConferenceStatusFromServer while TCP presence is enabled, when
						// the quick-panel meeting-extend notice is updated. The other two events
						// only refresh presence.
						if ("FinishInConferenceStatusFromServer".equalsIgnoreCase(noticeEventType)) {
							if (PresenceHelper.isTcpEnabled()) {
								ModuleManager.getInstance().getNotificationModule().updateQuickPannelForMeetingExtendNotice();
							}
						}
					}
				}
			} catch (Exception e) {
				// Interruption, execution failures and anything thrown inside the block are logged
				// and swallowed, so a failed presence fetch never escapes this method.
				Logger2.logException(e, TAG);
			}
		}
	}

	/**
	 * Returns a flag and a long value whose meaning differs by path. The false results carry
	 * messageReceiveTimeInMillis, while the true result carries the client chatroom id resolved by
	 * the invite helper. Callers that read the long must check the flag first.
	 */
	public static FlagWithTimestamp  processSecureInvited(long senderUserId,
			long serverMsgKey, String contentText, SSMGPB.ChatType chatType,
			long loginUserId, long sendTimeInMillis, long messageReceiveTimeInMillis,
			MessagingResultCode breakOffResultCode) {

		// Invites for non-secure chat types are refused before any database work.
		if(chatType != SSMGPB.ChatType.SECURE) {
			return new FlagWithTimestamp(false, messageReceiveTimeInMillis);
		}
		// Passes null where the helper takes data, which matches the "without data" debug line
		// below. contentText is passed as the owner name here and is stored again further down.
		SecureChatMessagingHelper.InviteResult inviteResult = SecureChatMessagingHelper.onReceiveSecureInvited(loginUserId,
				messageReceiveTimeInMillis, senderUserId, breakOffResultCode,
				serverMsgKey, contentText, null,
				sendTimeInMillis);
		final MessagingResultCode msgHelperResult = inviteResult.getResult();
		Logger2.logDebug(" -- ReceivedMsgProcess, secure invited without data, result:" +
				inviteResult, TAG + ", schat");

		// An already-succeeded invite is treated as a duplicate, so nothing is written and the
		// flag is false.
		if(msgHelperResult == MessagingResultCode.ALREADY_SUCCESSED_REQUEST) {
			return new FlagWithTimestamp(false, messageReceiveTimeInMillis);
		}

		long clientChatroomId = inviteResult.getClientChatroomId();
		ChannelChangedEvent chatProperties = new ChannelChangedEvent();
		chatProperties.setSecureInviteProcessResult(msgHelperResult);
		chatProperties.setSecureOwnerUserName(contentText);
		// Stores the invite result and owner name in the chatroom's option list, the same work
		// saveSecureInviteResult does. The event carrying both objects is posted only when a row
		// actually changed.
		final int updatedCount = ChatroomOptionUpdater.updateOptions(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, chatProperties);

		if(updatedCount > 0) {
			MessagingEvents.getSharedHelper().post(new MessagingEvents.EventTargetPair(inviteResult, chatProperties));
		}

		return new FlagWithTimestamp(true, clientChatroomId);
	}

	/**
	 * Runs only if the message is still inside the local backup retention window. It appends the
	 * details to the caller's StringBuilder, so after the call the caller's builder holds those
	 * fields too.
	 */
	public static void processImportantMsgRegist(long loginUserId, long senderUserId, long clientChatroomId,
			long orgMsgId, String orgMsg, StringBuilder main, long msgSendTime) {
		if(isWithinRetentionDays(msgSendTime)) {
			main.append("orgMsgId=").append(orgMsgId);
			main.append(", orgMsg=").append(orgMsg);
			main.append(", msgSendTime=").append(msgSendTime);
			// The message details are logged only in encrypted form; the surrounding brackets just
			// mark where they begin and end.
			Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_REGIST : [[[[[[[[["
					+ AesCipherUtil.encrypt(main.toString()) + "]]]]]]]]]", TAG);
			final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
			// Inserts the important message, using the original send time and the current device
			// time as its two timestamps.
			ChatMessageQueries.insertImMessage(resolver, loginUserId, orgMsgId, msgSendTime, System.currentTimeMillis(), orgMsg, 0L);
			// The REFRESH_IMPORTANT_MSG event carries a SYSTEM-type payload marked SUCCESS and
			// keyed by the original message id, so listeners can find the entry. A general DB
			// refresh follows.
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
					MessagingEvents.MessageEvent.MessageDbAction.REFRESH_IMPORTANT_MSG,
					clientChatroomId,
					MessageKey.ofMessageId(orgMsgId).setPayload((new MessageEntity2()).setClientChatroomId(clientChatroomId)
							.setMessageType(MessageType.SYSTEM).setSendStatus(MessageStatus.SUCCESS)
							.setFallbackReceiveTime(msgSendTime).setSenderId(senderUserId)) ));
			MessagingEvents.getSharedHelper()
					.post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
		} else {
			// Messages past the retention window are logged with their send time and otherwise
			// ignored.
			Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_REGIST : msg is past msg " + msgSendTime, TAG);
		}
	}

	/**
	 * Reads the stored message by its id and, for plain or edited text only, pulls out a URL and
	 * asks the messaging module to fetch link-preview data. Any exception is logged, and the
	 * cursor is always closed in finally.
	 */
	public static void requestOpenGraphData(long clientId, long serverChatroomId) {
		Log.e("Opengraph", "requestOpengraphAPI- mId : " + clientId);
		Cursor cursor = null;
		try {
			final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
			cursor = ChatMessageQueries.getChatMessageById(resolver, clientId);
			if (cursor != null && cursor.moveToFirst()) {
				// Cursor.getColumnIndex returns -1 for a missing column, which makes the read
				// throw; the catch below logs that instead of crashing.
				MessageType contentType = MessageType.fromCode(
						cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())) );
				String text = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
				// Only TEXT and UPDATED_TEXT messages are checked, so attachments and system
				// messages never start a preview request.
				if(contentType == MessageType.TEXT || contentType == MessageType.UPDATED_TEXT) {
					String pickedURL = StringUtils.extractUrl(text);
					final ChatroomService4 client = ModuleManager.getInstance().getMessagingModule();
					// No request is sent when the messaging module is not available or the text
					// holds no URL.
					if (client != null && !TextUtils.isEmpty(pickedURL)) {
						Log.e("Opengraph", "[RMPH] requestGetOpenGraphData - mId : " + clientId + ", pick : " + pickedURL);
						client.requestGetOpenGraphFromHtmlWorker(pickedURL, clientId, serverChatroomId);
					}
				}
			}
		}
		catch(Exception e) {
			Logger2.logException(e, TAG);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * -1 means no update was attempted, as in updateChatTypeToGroup. Any other count, zero
	 * included, posts a refresh: 0 posts one, while -1 does not.
	 */
	public static void postDbRefresh(int updatedCount) {
		if(updatedCount != -1) {
			MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
					MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
		}
	}

	/**
	 * Picks one of three paths from text3 and text4. The caller in processNotiMessages passes the
	 * server chatroom id as senderUserId, which is why it is stored as the entity's server
	 * chatroom id below.
	 */
	public static void updateChatroomProfile(long senderUserId,
			ContentResolver contentResolver, long clientChatroomId, ChatMessage.ChatroomProfileUpdatedNoti profileNoti) {
		// With visibility "true" and no text3, the stored profile is cleared. The event then
		// carries empty image, background and introduction values with visibility true, so
		// listeners can reset the profile they show.
		if ("true".equalsIgnoreCase(profileNoti.getText4()) &&

				TextUtils.isEmpty(profileNoti.getText3())) {
			final int updatedCount = ChatroomQueries.clearProfileInfo(contentResolver, clientChatroomId);
			if (updatedCount > 0) {
				final ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId)
						.setServerChatroomId(senderUserId).setProfileIntroduction("")
						.setProfileImageUrl("").setProfileBackgroundUrl("")
						.setProfileVisible("true".equalsIgnoreCase(profileNoti.getText4()));
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_PROFILE_STATUS, entity));
			}

		} else if (!TextUtils.isEmpty(profileNoti.getText3())) {
			// With a non-empty text3, the profile is updated from text1 (image), text2
			// (background), text3 (introduction), text4 (visibility) and the notifying user id.
			// The event mirrors those values only if a row changed.
			final int updatedCount = ChatroomOptionUpdater.updateProfile(contentResolver,
					clientChatroomId, profileNoti.getText1(), profileNoti.getText2(),
					profileNoti.getText3(), profileNoti.getText4(), profileNoti.getUserId());
			if (updatedCount > 0) {
				final ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId)
						.setServerChatroomId(senderUserId).setProfileIntroduction(profileNoti.getText3())
						.setProfileImageUrl(profileNoti.getText1()).setProfileBackgroundUrl(profileNoti.getText2())
						.setProfileVisible("true".equalsIgnoreCase(profileNoti.getText4()));
				MessagingEvents.getSharedHelper()
						.post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_PROFILE_STATUS, entity));
			}
		} else {
			// When text3 is empty and visibility is not "true", only the raw text5 data is saved,
			// and the cached profile image keyed by the client id string is deleted.
			ChatroomOptionUpdater.saveProfileData(contentResolver, clientChatroomId, profileNoti.getText5());
			ProfileImageLoader.deleteChatProfileImage(Long.toString(clientChatroomId));
		}
	}

	/**
	 * The caller passes the server chatroom id as senderUserId. The new owner's id comes from
	 * data2 and the name from text3 in both branches. OwnerChangedBySystemNoti is assignable to
	 * OwnerChangedNoti, so both branches read the same accessors.
	 */
	public static void updateOwnerChanged(long senderUserId, SSMGPB.ChatType chatType,
			ContentResolver contentResolver, long clientChatroomId, ChatMessage entry) {
		String grantUserName = null;
		long grantUserId = 0;
		ChatMessage.ChatMessageType myNotiValue = entry.getMessageType();
		if(myNotiValue == ChatMessage.ChatMessageType.OWNER_CHANGED_BY_SYSTEM) {
			ChatMessage.OwnerChangedNoti notiEntry = (ChatMessage.OwnerChangedBySystemNoti)entry;
			grantUserId = notiEntry.getData2AsLong();
			grantUserName = notiEntry.getText3();
		} else {
			ChatMessage.OwnerChangedNoti notiEntry = (ChatMessage.OwnerChangedNoti)entry;
			grantUserId = notiEntry.getData2AsLong();
			grantUserName = notiEntry.getText3();
		}

		// Marks the granted user as owner in the member table. The member event and, for secure
		// chats, the owner-change sync run only when a row changed, so a repeated notification for
		// an owner already set in the table does not repeat them.
		int updatedCount = ChatroomMemberQueries.setOwner(contentResolver, clientChatroomId, grantUserId);

		if(updatedCount > 0) {
			final ChatroomMemberEntity chatroomMemb = ChatroomMemberEntity.create(grantUserId)
					.setClientChatroomId(clientChatroomId)
					.setMemberType(MemberRole.OWNER)
					.setUserName(grantUserName);
			MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
					MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.UPDATE_DB_OWNER_CHANGED,
					clientChatroomId,chatroomMemb, false));
			if(SSMGPB.ChatType.SECURE == chatType) {
				SecureChatMessagingHelper.onReceiveOwnerChangedSYNC(
						clientChatroomId, senderUserId, grantUserId
				);
			}
		}
	}

	/**
	 * Writes and returns the user's default alert setting only when contentText is empty, the room
	 * is a group chat and notiApi is present; otherwise alertFlag is returned unchanged.
	 * processReceivedMessage passes the room's option string here, so the default applies only to
	 * rooms without stored options. For example, an empty option string in a group returns
	 * notiApi's value, while "alert=off"-style options return the parsed alertOn.
	 */
	public static boolean updateGroupChatAlert(ContentResolver contentResolver,
			ChatroomType chatroomType, long clientChatroomId, String contentText,
			NotificationSettingsApi notiApi, boolean alertFlag, ChannelChangedEvent chatProperties) {
		if(TextUtils.isEmpty(contentText) &&
				chatroomType == ChatroomType.GROUPCHAT && notiApi != null ) {

			// A null argument is replaced by a fresh event that carries only the alert flag. A
			// passed-in event also writes any other options already parsed from the option string.
			if(chatProperties == null) {
				chatProperties = new ChannelChangedEvent();
			}

			alertFlag = notiApi.getAlertForNewGroupChat();
			chatProperties.setAlertOn(alertFlag);
			ChatroomOptionUpdater.updateOptions(contentResolver, clientChatroomId, chatProperties);
			Logger2.logWarning( "GroupChatAlert : " + alertFlag, TAG);
		}
		return alertFlag;
	}

	/**
	 * Records the invite's result code and owner name in the chatroom options, looked up by the
	 * invite's own client chatroom id. The event pairing the result with the saved properties is
	 * posted only when a row changed.
	 */
	public static void saveSecureInviteResult(String inviteContent, SecureChatMessagingHelper.InviteResult inviteResult) {
		final ChannelChangedEvent chatProperties = new ChannelChangedEvent();
		chatProperties.setSecureInviteProcessResult(inviteResult.getResult());
		chatProperties.setSecureOwnerUserName(inviteContent);
		if(ChatroomOptionUpdater.updateOptions(CommonApplication.getAppContext().getContentResolver(),
				inviteResult.getClientChatroomId(), chatProperties) > 0) {
			MessagingEvents.getSharedHelper().post(new MessagingEvents.EventTargetPair(inviteResult, chatProperties));
		}
	}

	/**
	 * Decides whether messageId becomes the room's last message by comparing receive time first
	 * and message id second, and writes it when it is newer. Returns true for a newer message and
	 * for an equal-or-older update of the current entry.
	 */
	public static boolean updateLastMessageId(ContentResolver contentResolver, long clientChatroomId,
			long messageId, long receiveTime, ChatMessageQueries.SaveAction writeResult,
			MessageStatus sendStatus, long onlyVisibleUserId) {
		// Reserved messages and messages visible only to another user never become the last
		// message, so they do not replace the chatroom preview.
		final boolean visibleToOtherOnly = isOtherUser(onlyVisibleUserId);
		boolean lastMessageUpdated = false;
		if(sendStatus == MessageStatus.RESERVED) {
			return false;
		}
		if(visibleToOtherOnly) {
			return false;
		}
		Cursor cursor = null;
		try {
			// With no current last message, both the id and the time count as 0, so any message
			// with a positive receive time is treated as newer.
			cursor = ChatroomQueries.getLastMessageCursor(contentResolver, clientChatroomId);
			long lastReceiveTime = 0L;
			long lastMessageId;
			if (cursor != null && cursor.getCount() > 0 && cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastMessageId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
				lastReceiveTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
			} else {
				lastMessageId = 0L;
			}
			boolean isNewer;
			// Worked cases with last = (time 1000, id 50): new (1000, 51) is newer; new (1000, 49)
			// as an UPDATE returns true without writing; the same as an INSERT returns false; new
			// (999, any) is older; new (1001, any) is newer.
			if (lastReceiveTime >= receiveTime) {
				if (lastReceiveTime == receiveTime) {
					if (lastMessageId < messageId) {
						isNewer = true;
					} else {
						if (writeResult == ChatMessageQueries.SaveAction.UPDATE) {
							return true;
						}
						isNewer = false;
					}
				} else {
					isNewer = false;
				}
			} else {
				isNewer = true;
			}
			if (isNewer) {
				final ContentValues values = new ContentValues();
				values.put(ChatroomField.LAST_MESSAGE_ID.getValue(), Long.valueOf(messageId));
				// Returns true for a newer message even when the update matches no chatroom row,
				// because lastMessageUpdated falls back to isNewer.
				if (contentResolver.update(ChatroomTable.CONTENT_URI, values,
						ChatroomField.CLIENT_CHATROOM_ID.getValue() + " =? ",
						new String[]{String.valueOf(clientChatroomId)}) > 0) {
					lastMessageUpdated = true;
				} else {
					lastMessageUpdated = isNewer;
				}
			} else {
				lastMessageUpdated = isNewer;
			}
			return lastMessageUpdated;
		} catch (Exception e) {
			// On any exception the method logs it and returns false, since lastMessageUpdated has
			// not been set to true yet.
			Logger2.logException(e, TAG);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lastMessageUpdated;
	}

	/**
	 * Lets ChatroomInfo log under the same tag as the outer class.
	 */
	public static String getTag() {
		return TAG;
	}

	/**
	 * Thin wrapper that the background thread started in processReceivedMessage calls.
	 */
	public static void runOpenGraphRequest(long clientId, long serverChatroomId) {
		requestOpenGraphData(clientId, serverChatroomId);
	}

	/**
	 * Handles these transitions: a one-to-one room that now reports GROUP becomes GROUPCHAT;
	 * BROADCAST_SINGLE or BROADCAST_SINGLE_R reporting BROADCAST becomes BROADCAST; CPAAS_SINGLE
	 * reporting CPAAS_GROUP becomes CPAAS_GROUP. Any other pair sets -1 and writes nothing.
	 */
	public static void updateChatTypeToGroup(long serverChatroomId, SSMGPB.ChatType chatType,
			long clientChatroomId, int chatroomTypeCode) {
		Logger2.logError("CHATROOM_TYPE_CHANGED_TO_GROUP", TAG);
		int updatedCount;
		if (ChatroomType.ONETOONE == ChatroomType.fromCode(chatroomTypeCode)
				&& chatType == SSMGPB.ChatType.GROUP) {
			updatedCount = ChatroomOptionUpdater.updateChatType(CommonApplication.getAppContext().getContentResolver(),
					clientChatroomId, ChatroomType.GROUPCHAT);
		} else if ((ChatroomType.BROADCAST_SINGLE == ChatroomType.fromCode(chatroomTypeCode)
				|| ChatroomType.BROADCAST_SINGLE_R == ChatroomType.fromCode(chatroomTypeCode))
				&& chatType == SSMGPB.ChatType.BROADCAST) {
			updatedCount = ChatroomOptionUpdater.updateChatType(CommonApplication.getAppContext().getContentResolver(),
					clientChatroomId, ChatroomType.BROADCAST);
		} else if (ChatroomType.CPAAS_SINGLE == ChatroomType.fromCode(chatroomTypeCode)
				&& chatType == SSMGPB.ChatType.CPAAS_GROUP) {
			updatedCount = ChatroomOptionUpdater.updateChatType(CommonApplication.getAppContext().getContentResolver(),
					clientChatroomId, ChatroomType.CPAAS_GROUP);
		} else {
			updatedCount = -1;
		}
		Logger2.logError("rmph, CHATROOM_TYPE_CHANGED_TO_GROUP clientChatroomId:" + clientChatroomId
				+ ", serverChatroomId:" + serverChatroomId + ", updatedCount:" + updatedCount, TAG);
		// The event's chat type is converted from the protobuf number through
		// ChatroomType.fromCode, and any exception while building or posting it is logged rather
		// than thrown.
		if (updatedCount > 0) {
			try {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATTYPE_CHANGED_TO_GROUP,
						ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId)
								.setChatType(ChatroomType.fromCode(chatType.getNumber()))));
			} catch (Exception e) {
				Logger2.logException(e, TAG);
			}
		}
	}

	/**
	 * A key of 0 or below means no visibility restriction. For login user 7: key 0 gives false,
	 * key 7 gives false, key 9 gives true.
	 */
	public static boolean isOtherUser(long userKey) {
		final long loginUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
		return (userKey > 0 && loginUserId != userKey);
	}

	/**
	 * Does nothing unless the room has a received count above zero. The notification id is the
	 * client id cast to int plus a fixed offset, so id 12 cancels 12 + 508121949 = 508121961. The
	 * cast drops high bits, and the sum wraps around on int overflow.
	 */
	public static void clearChatroomNotifications(long clientChatroomId) {
		final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
		final int recvCount = ChatroomQueries.getRecvCount(resolver, clientChatroomId);
		if (recvCount > 0) {
			final NotificationManagerCompat nMgr = NotificationManagerCompat.from(CommonApplication.getAppContext());
			nMgr.cancel((int) clientChatroomId + 508121949);
			// The received count is reset after the cancel, so a second call for the same room
			// finds zero and returns early.
			ChatroomQueries.resetRecvCount(resolver,clientChatroomId);

			// The second fixed-id notification is cancelled only when no absence video-chat items
			// remain.
			if(ModuleManager.getInstance().getMessagingModule().getCountOfAbsenceVchat() <= 0) {
				nMgr.cancel(450891915);
			}
		}
	}

	/**
	 * Cancels one notification for each unread disaster message in the room, using the message id
	 * truncated to int as the notification id. Try-with-resources skips close when the query
	 * returns a null cursor.
	 */
	public static void clearMessageNotifications(long clientChatroomId) {
		final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
		try (final Cursor messageCursor = ChatMessageQueries.getUnreadDisasterMessagesInChatroom(resolver, clientChatroomId)) {
			if (messageCursor != null && messageCursor.getCount() > 0) {
				for (messageCursor.moveToFirst(); !messageCursor.isAfterLast(); messageCursor.moveToNext()) {
					final long unreadMessageId = messageCursor.getLong(messageCursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
					final NotificationManagerCompat nMgr = NotificationManagerCompat.from(CommonApplication.getAppContext());
					nMgr.cancel(Long.valueOf(unreadMessageId).intValue());
				}
			}
		}
		// The summary notification is cancelled only when every unread message belongs to this
		// room, which includes the case where both counts are zero.
		if (ChatMessageQueries.getUnreadMessageCount(resolver) ==
				ChatMessageQueries.getUnreadMessageCountInChatroom(resolver, clientChatroomId)) {
			final NotificationManagerCompat nMgr = NotificationManagerCompat.from(CommonApplication.getAppContext());
			nMgr.cancel(919450850);
		}
	}

	/**
	 * Cancels the notification whose id is the client chatroom id cast to int, which differs from
	 * the offset id used in clearChatroomNotifications, and then refreshes the quick panel for
	 * that room.
	 */
	public static void clearNotiAndUpdatePanel(long clientChatroomId, NotificationSettingsApi notiApi) {
		final NotificationManagerCompat nMgr = NotificationManagerCompat.from(
				CommonApplication.getAppContext());
		nMgr.cancel((int) clientChatroomId);
		notiApi.updateQuickPannel(false, clientChatroomId);
	}

	/**
	 * Does nothing for a server chatroom id of 0 or below. Secure rooms are deleted outright.
	 * Other rooms are kept, marked destroyed and cleaned up, so their history can still be shown.
	 */
	public static void processChatroomDestroyed(long serverChatroomId,
			long sendTimeInMillis, ChatroomType chatType, ContentResolver contentResolver,
			long clientChatroomId, ChatMessage.ChatMessageType notiType) {

		if(serverChatroomId > 0) {
			if(chatType == ChatroomType.SECURE) {
				// The delete count is only logged; no event is posted from here for secure rooms.
				final int deleteCount = ChatroomDeleteHelper.deleteSecureChatroom(
						clientChatroomId, serverChatroomId,
						chatType, MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION );
				Logger2.logDebug(" -- rmph, ProcessNoti(), CHATROOM_DESTROYED_BY_OWNER" +
								", delete:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId +
								", chatType:" + chatType + ", deleteCount:" + deleteCount,
						TAG);
				Logger2.logDebug("ProcessNoti(), CHATROOM_DESTROYED_BY_OWNER" +
								", delete:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId +
								", chatType:" + chatType, TAG);


			} else {

				// The migration notification type selects DESTRUCTED_BY_MIGRATION; the other
				// destroy type keeps DESTRUCTED.
				ChatroomStatus roomStatus = ChatroomStatus.DESTRUCTED;
				if(notiType == ChatMessage.ChatMessageType.CHATROOM_DESTROYED_BY_MIGRATION) {
					roomStatus = ChatroomStatus.DESTRUCTED_BY_MIGRATION;
				}
				final int updatedCount = ChatroomOptionUpdater.updateStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, roomStatus);
				Logger2.logDebug("fwnt, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" +
				serverChatroomId + ", update chatroom status:" + roomStatus + ", updatedCount:" + updatedCount, TAG);
				if(updatedCount > 0) {
					MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
							MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS, ChatroomEntity.fromClientId(clientChatroomId).setChatroomStatus(roomStatus).setServerChatroomId(serverChatroomId)));
				}
				// Every message up to the destroy notification's send time is marked as read on
				// the server, so none stays unread in a closed room.
				MessageDbUpdater.updateReadAckBeforeTime(
						contentResolver, clientChatroomId, sendTimeInMillis,
						ReadAckState.READ_SERVER);
				// The unread-count event, the notification cancel and the quick-panel refresh
				// happen only when resetting the unread count changed a row.
				final int uC2 = ChatroomQueries.resetUnreadMessageCount(
						contentResolver, clientChatroomId);
				if (uC2 > 0) {
					final ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId);
					Log.e("EventBus", "EventBus >>>> [RMPH] ChatroomChanged 3 : UPDATE_DB_UNREAD_COUNT");
					MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
							MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT,entity));
					final NotificationSettingsApi api = ModuleManager.getInstance().getNotificationModule();
					if(api != null) {
						final NotificationManagerCompat nMgr = NotificationManagerCompat.from(
								CommonApplication.getAppContext());
						nMgr.cancel((int) clientChatroomId);
						api.updateQuickPannel(false);
					}
				}
				// Cached data is removed by server chatroom id, and PA chatrooms also drop their
				// pending drawer requests by client id. After that a DB refresh and an exit-view
				// event carrying the server id are posted.
				MessageDataManager.removeChatroomData(CommonApplication.getAppContext().getContentResolver(), serverChatroomId);

				if(chatType == ChatroomType.PA_CHATROOM){
					PaChatDrawerRequestStore.getInstance().removeRequestsByChatroom(clientChatroomId);
				}
				MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
						MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
				MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
						MessagingEvents.RefreshEvent.RefreshType.CHATROOM_DESTROYED_EXIT_VIEW,
						serverChatroomId));
			}
		}
	}

	/**
	 * Maps the protobuf chat type through its wire number. Only a broadcast single room that is
	 * not a disaster notice becomes BROADCAST_SINGLE_R; with disasterYn true it stays
	 * BROADCAST_SINGLE.
	 */
	public static ChatroomType toChatroomType(
			SSMGPB.ChatType chatType, boolean disasterYn) {
		ChatroomType chatroomType = ChatroomType.fromCode(chatType.getNumber());
		// 일반공지
		if(chatroomType == ChatroomType.BROADCAST_SINGLE && !disasterYn
				 ) {
			chatroomType = ChatroomType.BROADCAST_SINGLE_R;

		}
		return chatroomType;
	}

	/**
	 * Parameters map onto builder fields under other names: userKey becomes the server chatroom
	 * id, messageKey the sender id, dbKey the client chatroom id, contentInMessageEntry the
	 * receive time, sendTimeInMillis the updated time and alertFlag needToUpdate.
	 */
	public static ChatroomDatabaseEntity buildChatroomEntity(
			long userKey, long messageKey, long serverMsgKey, long dbMessageId,
			String contentText, long contentInMessageEntry,
			long sendTimeInMillis, SSMGPB.MsgType msgTypeValue,
			boolean alertFlag, List<Long> mentionedIds, DisasterType disasterType,
			long dbKey, MessageStatus sendStatus, long dmVisibleId,
			long forwardedById) {
		return new ChatroomDatabaseEntity.Builder()
				.setServerMsgKey(serverMsgKey)
				.setMsgId(dbMessageId)
				.setClientChatroomId(dbKey)
				.setServerChatroomId(userKey)
				.setContentText(contentText)
				.setMsgContentType(MessageType.fromMsgType(msgTypeValue.getNumber()))
				.setRecvTime(contentInMessageEntry)
				.setUpdatedTime(sendTimeInMillis)
				.setSenderUserId(messageKey)
				.setMsgSendStatus(sendStatus)
				.setNeedToUpdate(alertFlag)
				.setMentionedIds(mentionedIds)
				.setCPaasMsgType(disasterType)
				.setOnlyVisibleUserId(dmVisibleId)
				.setForwardedById(forwardedById)
				.build();
	}

	/**
	 * The nickname column is always included, with null or empty input stored as "". This way an
	 * update clears a previous nickname instead of leaving it in place.
	 */
	public static ContentValues buildNicknameValues(String titleNickname) {
		final ContentValues contentValues = new ContentValues();
		if (!TextUtils.isEmpty(titleNickname)) {
			contentValues.put(
					ChatroomField.TITLE_NICKNAME.getValue(), titleNickname);
		} else {
			contentValues.put(
					ChatroomField.TITLE_NICKNAME.getValue(), "");
		}
		return contentValues;
	}

	/**
	 * Parses contentText as a custom-message JSON entry and stores that entry's contents, not the
	 * raw JSON, with its type as the sub type code and the show flag set. Only the three checked
	 * parse and reflection exceptions are caught; they are logged and defaultResult is returned
	 * without inserting.
	 */
	public static ChatMessageQueries.SaveAction insertCustomMessage(long serverChatroomId,
			long senderUserId, long messageId, String contentText, long receiveTime,
			SSMGPB.MsgType msgType, boolean needToUpdate, List<Long> mentionedIds,
			DisasterType disasterType, ContentResolver contentResolver, long clientChatroomId,
			MessageStatus sendStatus, long onlyVisibleUserId, long forwardedById,
			ChatMessageQueries.SaveAction defaultResult) {
		final BlueJsonParser parser = new BlueJsonParser(contentText);
		ChatMessageQueries.SaveAction writeResult;
		try {
			final CustomMsgEntry customEntry = (CustomMsgEntry) parser.deserialize(CustomMsgEntry.class);
			final CustomMsgEntry.CustomMsgType customType = CustomMsgEntry.CustomMsgType.get(customEntry.type);
			writeResult = MessageDbHelper.insertReceivedMessageEntity(contentResolver,
					new ChatroomDatabaseEntity.Builder()
							.setMsgId(messageId)
							.setClientChatroomId(clientChatroomId)
							.setServerChatroomId(serverChatroomId)
							.setContentText(customEntry.contents)
							.setMsgContentType(MessageType.fromMsgType(msgType.getNumber()))
							.setRecvTime(receiveTime)
							.setSenderUserId(senderUserId)
							.setMsgSendStatus(sendStatus)
							.setNeedToUpdate(needToUpdate)
							.setIsNeedToShow(BoolFlag.TRUE)
							.setSubTypeCode(customType.getValue())
							.setMentionedIds(mentionedIds)
							.setCPaasMsgType(disasterType)
							.setOnlyVisibleUserId(onlyVisibleUserId)
							.setForwardedById(forwardedById)
							.build());
		} catch (IllegalAccessException | InstantiationException | JSONException e) {
			Logger2.logException(e, ChatNotiHandler.class.getSimpleName());
			writeResult = defaultResult;
		}
		return writeResult;
	}

	/**
	 * Runs after the message row has been written, with writeResult describing that write. It
	 * first updates the room's last message, then follows the INSERT path or the non-INSERT path.
	 * It returns true, the client chatroom id and whether the room was on screen.
	 */
	public static FlagWithTimestamp processReceivedMessage(long serverChatroomId, long senderUserId,
			String senderName, SSMGPB.ChatType chatType, final long messageId, String contentText,
			long receiveTime, SSMGPB.MsgType msgType, boolean toastYn, boolean notifyChange,
			DisasterType disasterType, ContentResolver contentResolver, long memberUserKey,
			boolean isMirror, ChatroomType chatroomType, final long clientChatroomId,
			String titleName, String optionStr,
			MessagingEvents.MessageEvent.MessageDbAction defaultDbAction,
			NotificationSettingsApi notiApi, MessageStatus sendStatus,
			ChatMessageQueries.SaveAction writeResult, List<Long> mentionedIds,
			long onlyVisibleUserId) {
		// Computed once and used below to suppress the system notification for messages visible
		// only to another user.
		final boolean visibleToOtherOnly = isOtherUser(onlyVisibleUserId);
		final boolean lastMessageUpdated = updateLastMessageId(contentResolver, clientChatroomId,
				messageId, receiveTime, writeResult, sendStatus, onlyVisibleUserId);
		boolean memberProfileUpdated;
		boolean titleUpdated;
		MessagingEvents.MessageEvent.MessageDbAction dbAction;
		boolean chatroomShown;
		// Only newly inserted messages update membership, notifications and read watermarks, so
		// updates and no-ops do not notify twice.
		if (writeResult == ChatMessageQueries.SaveAction.INSERT) {
			ChannelChangedEvent chatProperties;
			boolean alertOn;
			// Without stored options, alerts default to on and the title counts as not fixed.
			if (!TextUtils.isEmpty(optionStr)) {
				Logger2.logWarning(StringUtils.concat("ClientChatRoomId : ", String.valueOf(clientChatroomId),
						"optionStr : ", optionStr), TAG);
				chatProperties = new ChannelChangedEvent(optionStr);
				alertOn = chatProperties.isAlertOn(true);
				titleUpdated = chatProperties.isFixedTitle(false);
			} else {
				chatProperties = null;
				titleUpdated = false;
				alertOn = true;
			}
			chatroomShown = false;
			// Makes sure the sender has a member row with a local name; the result is reported to
			// postChatMessageChanged.
			memberProfileUpdated = upsertMemberLocalName(senderUserId, senderName, contentResolver,
					memberUserKey, clientChatroomId);
			if (!isMirror) {
				final boolean needToPlaySound = updateGroupChatAlert(contentResolver, chatroomType,
						clientChatroomId, optionStr, notiApi, alertOn, chatProperties);
				// The notification is skipped when the room is on screen. chatroomShown is also
				// true when notiApi is null, which leads to the server read ack below.
				if (notiApi != null && !notiApi.isChatRoomIsShown(clientChatroomId)) {
					showChatNotification(serverChatroomId, senderUserId, chatType, messageId, contentText,
							receiveTime, toastYn, disasterType, contentResolver, chatroomType,
							clientChatroomId, notiApi, needToPlaySound, visibleToOtherOnly);
				} else {
					chatroomShown = true;
				}
				// In one-to-one rooms the sender's read watermark moves to this message's receive
				// time.
				if (chatroomType == ChatroomType.ONETOONE) {
					ChatroomMemberQueries.updateReadWatermark(null, contentResolver, clientChatroomId,
							senderUserId, chatroomType, receiveTime, -1L);
				}
			} else {
				chatroomShown = false;
			}
			dbAction = MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB;
			// A separate thread is started for each inserted message so the message lookup and the
			// link-preview request do not block this path.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChatNotiHandler.runOpenGraphRequest(messageId, clientChatroomId);
				}
			}).start();
		} else {
			titleUpdated = false;
			Log.e("<<Reserved>>", "[RMPH] " + isMirror + ", " + writeResult + ", " + msgType);
			// For an updated mirror message that is not one of the UPDATED_* edit types, the
			// matching sent messages are marked successful. UPDATE_DB is used only when rows
			// changed; otherwise the caller's default action is kept.
			if (writeResult == ChatMessageQueries.SaveAction.UPDATE && isMirror) {
				if (msgType != SSMGPB.MsgType.UPDATED_TEXT && msgType != SSMGPB.MsgType.UPDATED_APP
						&& msgType != SSMGPB.MsgType.UPDATED_ADAPTIVE_CARD && msgType != SSMGPB.MsgType.UPDATED_RTF) {
					final int updatedCount = MessageDbUpdater.markSentMessagesSuccess(contentResolver,
							clientChatroomId, receiveTime, messageId);
					if (updatedCount > 0) {
						Log.e("<<Reserved>>", "[RMPH] " + updatedCount);
						dbAction = MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB;
					} else {
						dbAction = defaultDbAction;
					}
				} else {
					dbAction = defaultDbAction;
				}
			} else {
				Log.e("<<Reserved>>", "[RMPH] not update db :: mirror yn : " + isMirror);
				dbAction = defaultDbAction;
			}
			chatroomShown = false;
			memberProfileUpdated = false;
		}
		// chatroomShown can be true only on the INSERT path, so this marks new messages in a
		// visible room as read on the server.
		if (writeResult != ChatMessageQueries.SaveAction.NOTHING && chatroomShown) {
			MessageDbUpdater.updateReadAck(contentResolver, senderUserId, messageId, ReadAckState.READ_SERVER);
		}
		// With notifyChange false, the database is still updated, but no chatroom or message
		// events are posted for this message.
		if (notifyChange) {
			postChatMessageChanged(senderUserId, messageId, contentText, receiveTime, msgType, contentResolver,
					clientChatroomId, titleName, dbAction, lastMessageUpdated, titleUpdated,
					memberProfileUpdated, mentionedIds, sendStatus);
		}
		return new FlagWithTimestamp(true, clientChatroomId, chatroomShown);
	}

	/**
	 * Handles each notification entry in order, switching on its type ordinal, then does the title
	 * and shortcut work and the secure key refresh once for the whole batch. clientChatroomId may
	 * change during the loop when a secure invite resolves a different room, and later entries
	 * then use the new id.
	 */
	public static FlagWithTimestamp processNotiMessages(long serverChatroomId, long loginUserId,
			SSMGPB.ChatType chatType, long messageKey, long sendTimeInMillis, int notiTypeCode,
			boolean isMirror, ChatroomType chatroomType, ContentResolver contentResolver,
			long clientChatroomId, int chatroomTypeCode, boolean chatTitleUpdated,
			MessagingResultCode breakOffResultCode, List<ChatMessage> notiEntries) {
		boolean memberInserted = false;
		boolean memberRemoved = false;
		for (ChatMessage notiEntry : notiEntries) {
			final ChatMessage.ChatMessageType notiType = notiEntry.getMessageType();
			Logger2.logDebug(" -- rmph, process noti element:" + notiEntry, TAG + ", schat");
			// Secure-only notification types are ignored when the chat is not secure.
			if (isSecureNotiForNonSecureChat(notiType, chatType)) {
				continue;
			}
			// cases are ordinals of ChatMessage.ChatMessageType
			switch (notiType.ordinal()) {
				// This entry is cast to CustomMessage and handled as a settings notification.
				case 35:
					processSettingNoti(loginUserId, clientChatroomId, (ChatMessage.CustomMessage) notiEntry);
					break;
				case 24: {
					// The nickname comes from text2; the database is updated first, then the
					// pinned shortcut title.
					final String nickname = ((ChatMessage.ChatroomNicknameUpdatedNoti) notiEntry).getText2();
					updateNickname(contentResolver, clientChatroomId, nickname);
					updateShortcut(serverChatroomId, chatroomType, contentResolver, clientChatroomId, nickname);
					break;
				}
				case 6:
				case 10:
					// Both ordinals go to the same handler, which reads notiType to choose the
					// migration status.
					processChatroomDestroyed(serverChatroomId, sendTimeInMillis, chatroomType, contentResolver,
							clientChatroomId, notiType);
					break;
				case 0: {
					final ChatMessage.ChatroomTitleUpdatedNoti titleNoti = (ChatMessage.ChatroomTitleUpdatedNoti) notiEntry;
					// chatTitleUpdated is passed through and returned, so the fixed-title option
					// is written at most once per batch and the post-loop shortcut logic knows
					// about it.
					chatTitleUpdated = updateChatroomTitle(contentResolver, clientChatroomId, chatTitleUpdated, titleNoti);
					ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatroomType, contentResolver,
							clientChatroomId, titleNoti.getText2());
					break;
				}
				case 3:
				case 2:
				case 17:
					// Leave, deregistration and key-loss entries all go to
					// processMemberDeregistered, which casts by the entry's own type.
					memberRemoved = processMemberDeregistered(serverChatroomId, chatType, chatroomType,
							contentResolver, clientChatroomId, notiEntry);
					break;
				case 1:
					memberInserted = insertMember(serverChatroomId, chatType, sendTimeInMillis, contentResolver,
							clientChatroomId, (ChatMessage.InviteMessage) notiEntry);
					break;
				case 4:
					memberRemoved = processMemberExpelled(serverChatroomId, chatType, sendTimeInMillis, chatroomType,
							contentResolver, clientChatroomId, (ChatMessage.ExpelledNoti) notiEntry);
					break;
				case 5:
				case 8:
					updateOwnerChanged(serverChatroomId, chatType, contentResolver, clientChatroomId, notiEntry);
					break;
				case 11:
					updateChatTypeToGroup(serverChatroomId, chatType, clientChatroomId, chatroomTypeCode);
					ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatroomType, contentResolver,
							clientChatroomId, ChatroomQueries.getTitleName(contentResolver, clientChatroomId));
					break;
				case 16:
					onReceiveSecureAccepted3(serverChatroomId, isMirror, clientChatroomId,
							(ChatMessage.SecureAcceptedNoti) notiEntry);
					break;
				case 7: {
					// The stored profile is read before updateChatroomProfile overwrites it, so
					// the check below uses the previous sharing state.
					final String profileJson = ChatroomOptionUpdater.getProfileJson(contentResolver, clientChatroomId);
					final ChatroomProfileInfo storedProfile = GsonUtil.JSON_PARSER.fromJson(profileJson, ChatroomProfileInfo.class);
					final ChatMessage.ChatroomProfileUpdatedNoti profileNoti = (ChatMessage.ChatroomProfileUpdatedNoti) notiEntry;
					updateChatroomProfile(serverChatroomId, contentResolver, clientChatroomId, profileNoti);
					final ChatroomProfileInfo newProfile = new ChatroomProfileInfo();
					newProfile.setColor(profileNoti.getText3());
					newProfile.setIcon(profileNoti.getText1());
					newProfile.setText(profileNoti.getText2());
					newProfile.setShared(TextUtils.equals("true", profileNoti.getText4()));
					final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
					// The pinned shortcut icon is not redrawn when another user changed the
					// profile and a stored profile exists that was not shared; continue moves on
					// to the next entry.
					if (profileNoti.getUserId() != lifeCycleModule.getUserId().longValue()
							&& !TextUtils.isEmpty(profileJson) && !storedProfile.isShared()) {
						continue;
					}
					updateShortcutProfile(serverChatroomId, chatroomType, contentResolver, clientChatroomId, newProfile);
					break;
				}
				case 14: {
					final ChatMessage.SecureInvitedNoti invitedNoti = (ChatMessage.SecureInvitedNoti) notiEntry;
					final SecureChatMessagingHelper.InviteResult inviteResult = onReceiveSecureInvited3(
							serverChatroomId, messageKey, sendTimeInMillis, clientChatroomId, breakOffResultCode, invitedNoti);
					// The invite may resolve a different client chatroom, which then replaces the
					// id for the rest of the batch.
					clientChatroomId = inviteResult.getClientChatroomId();
					// A duplicate invite ends the whole batch at once, skipping the remaining
					// entries and the post-loop work.
					if (inviteResult.getResult() == MessagingResultCode.ALREADY_SUCCESSED_REQUEST) {
						return new FlagWithTimestamp(false, clientChatroomId);
					}
					saveSecureInviteResult(invitedNoti.getText1(), inviteResult);
					break;
				}
				case 15:
					onReceiveRefreshKey3(serverChatroomId, clientChatroomId, (ChatMessage.SecureKeyRefreshedNoti) notiEntry);
					break;
				default:
					// The log shows the batch-level notiTypeCode argument, not this entry's own
					// type.
					Logger2.logError("ACTION not defined on this NOTI MESSAGE:" + notiTypeCode, TAG);
					break;
			}
		}
		// After membership changes, the recomputed title entity is posted. The shortcut title is
		// also rebuilt from the member list unless a fixed title was set.
		if (memberInserted || memberRemoved) {
			final ChatroomEntity entity = ChatroomOptionUpdater.loadTitleEntity(contentResolver, clientChatroomId, chatTitleUpdated);
			if (entity != null) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, entity));
			}
			if (!chatTitleUpdated && entity != null) {
				final String memberTitle = ChatroomQueries.getMemberTitle(contentResolver, clientChatroomId);
				final Integer memberCount = entity.getActiveMemberCount();
				// For example, an empty member title with one active member in a room that is not
				// a monologue shows the no-contacts string; otherwise the member title is used.
				// memberCount is unboxed, so the entity must supply it.
				ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatroomType, contentResolver, clientChatroomId,
						TextUtils.isEmpty(memberTitle) && memberCount.intValue() <= 1
								&& !entity.getChatType().equals(ChatroomType.MONOLOGUE)
								? CommonApplication.getAppContext().getString(StringResourceIds2.no_contacts) : memberTitle);
			}
		}
		// When a member leaves a secure room, and the local user owns it and both ids are
		// positive, a new key is requested asynchronously so the departed member cannot read later
		// messages.
		if (memberRemoved && chatroomType == ChatroomType.SECURE && clientChatroomId > 0L && serverChatroomId > 0L
				&& ChatroomMemberQueries.isOwner(CommonApplication.getAppContext().getContentResolver(), clientChatroomId)) {
			Logger2.logDebug("rmph, process noti, key fresh request result:"
					+ SecureChatMessagingHelper.requestRefreshKeyAsync(clientChatroomId, serverChatroomId), TAG + ", schat");
		}
		return new FlagWithTimestamp(true, clientChatroomId);
	}

	/**
	 * True only for SECURE_INVITED, SECURE_ACCEPTED or SECURE_KEY_REFRESHED arriving in a chat
	 * whose type is not SECURE.
	 */
	public static boolean isSecureNotiForNonSecureChat(ChatMessage.ChatMessageType notiType, SSMGPB.ChatType chatType) {
		return (notiType == ChatMessage.ChatMessageType.SECURE_INVITED
				|| notiType == ChatMessage.ChatMessageType.SECURE_ACCEPTED
				|| notiType == ChatMessage.ChatMessageType.SECURE_KEY_REFRESHED)
				&& chatType != SSMGPB.ChatType.SECURE;
	}

	/**
	 * The refresh events are posted only when the nickname write changed a row, so repeating the
	 * same notification against an unchanged row posts nothing.
	 */
	public static void updateNickname(ContentResolver resolver, long clientChatroomId, String titleNickname) {
		final int updatedCount = ChatroomOptionUpdater.updateChatroom(resolver, buildNicknameValues(titleNickname), clientChatroomId);
		if(updatedCount > 0) {
			refreshNicknameTitle(clientChatroomId, titleNickname);
		}
	}

	/**
	 * The caller passes the server chatroom id as senderUserId. The URI built from room, user and
	 * device ids must match the one the pinned shortcut was created with, or no shortcut is found.
	 */
	public static void updateShortcut(long senderUserId, ChatroomType chatroomType,
			ContentResolver contentResolver, long clientChatroomId,
			String targetName) {

		final Uri baseUri = ShortcutUtils.buildChatroomUri(
				clientChatroomId, senderUserId,
				chatroomType.getCode(),
				ModuleManager.getInstance().getLifeCycleModule().getUserId().toString(),
				ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString());

		// 바로가기 제목 변경
		if (Build.VERSION.SDK_INT >= 25) {
			List<ShortcutInfo> dstList = ShortcutUtils.getPinnedShortcuts2();

			if (dstList.size() > 0) {
				final ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(
						dstList, baseUri);

				if (shortcutInfo != null) {
					String nicknameTitle;
					// With no new name, the title is reloaded from the chatroom table so the
					// shortcut never gets an empty title.
					if (TextUtils.isEmpty(targetName)) {
						nicknameTitle = ChatroomQueries.getTitleName(contentResolver, clientChatroomId);
					} else {
						nicknameTitle = targetName;
					}
					ShortcutUtils.updateShortcutTitle(shortcutInfo, nicknameTitle);
				}
			}
		}
	}

	/**
	 * Finds the pinned shortcut for the room in the same way as updateShortcut, then redraws its
	 * icon from the new profile. Whether the local user owns the room decides how the bitmap is
	 * drawn.
	 */
	public static void updateShortcutProfile(long senderUserId,
			ChatroomType chatroomType, ContentResolver contentResolver,
			long clientChatroomId, ChatroomProfileInfo chatroomProfileInfo) {

		final Uri baseUri = ShortcutUtils.buildChatroomUri(
				clientChatroomId, senderUserId,
				chatroomType.getCode(),
				ModuleManager.getInstance().getLifeCycleModule().getUserId().toString(),
				ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString());

		if (Build.VERSION.SDK_INT >= 25) {
			List<ShortcutInfo> dstList = ShortcutUtils.getPinnedShortcuts2();

			if (dstList.size() > 0) {
				final ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(
						dstList, baseUri);

				if (shortcutInfo != null) {
					boolean isOwner = ChatMessageQueries.isChatroomOwner(contentResolver,
							senderUserId,
							ModuleManager.getInstance().getLifeCycleModule().getUserId().toString());
					ShortcutUtils.updateShortcutIcon(shortcutInfo, ShortcutUtils.createChatroomBitmap(
							chatroomProfileInfo, chatroomType,
							ModuleManager.getInstance().getLifeCycleModule().getUserId(),
							senderUserId, isOwner));
				}
			}
		}
	}

	/**
	 * processReceivedMessage passes the server chatroom id as senderUserKey, the sender's user id
	 * as clientMsgKey, and its visible-to-other-only flag as isMirror, so such messages show no
	 * notification.
	 */
	public static void showChatNotification(long senderUserKey, long clientMsgKey,
			SSMGPB.ChatType chatType, long messageKey, String messageContent,
			long sendTimeInMillis, boolean toastYn, DisasterType disasterType,
			ContentResolver contentResolver, ChatroomType chatroomType,
			long clientChatroomId, NotificationSettingsApi noticeAPI,
			boolean needToPlaySound, boolean isMirror) {

		// Returns before touching the database, so skipped messages leave the chatroom row
		// unchanged.
		if(isMirror) {
			return;
		}

		ChatroomOptionUpdater.updateOnNewMessage(contentResolver, clientChatroomId);
		// Secure rooms always request a toast, whatever the caller asked for.
		if (chatroomType == ChatroomType.SECURE) {
			toastYn = true;
		}
		// Only DISASTER messages are flagged as CPaaS notifications.
		final boolean cpaasMsg = disasterType == DisasterType.DISASTER;
		noticeAPI.composeAndShowNoti(clientMsgKey, messageContent, clientChatroomId,
				messageKey, chatType.getNumber(), senderUserKey, "", needToPlaySound,
				sendTimeInMillis, toastYn, false, cpaasMsg);

		Logger2.logError(" <CR>EventBus:ChatMessageChanged UPDATE_DB_UNREAD_COUNT", TAG);
		Log.e("EventBus", "EventBus >>>> [RMPH] ChatroomChanged 5 : UPDATE_DB_UNREAD_COUNT");
		// The unread-count event is posted after the notification is shown, carrying the server
		// chatroom id so listeners can match the room.
		MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
				MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT,
				ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(senderUserKey)));
	}
	/**
	 * Adds the configured backup duration in days to the timestamp, moves to 23:59:59.000 of that
	 * day in the device time zone, and checks that this deadline is still in the future. For a
	 * message sent at 10:00 on day D with 7 days, the deadline is D+7 at 23:59:59. A non-numeric
	 * setting makes parseInt throw.
	 */
	public static boolean isWithinRetentionDays(long timestamp) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		cal.add(Calendar.DATE, Integer.parseInt(RemoteConfigFlags.getMobileLocalBackupDuration()));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 0);

		long targetTime = cal.getTimeInMillis();
		long curTime = System.currentTimeMillis();

		return  targetTime > curTime;
	}

	/**
	 * An empty title changes nothing and returns the flag as given. A non-empty title writes the
	 * title, writes the fixed-title option once, and returns true even if the chatroom row did not
	 * change.
	 */
	public static boolean updateChatroomTitle(
			ContentResolver contentResolver, long clientChatroomId,
			boolean chatTitleUpdated, ChatMessage.ChatroomTitleUpdatedNoti myEntry) {

		final String titleName = myEntry.getText2();
		if (!TextUtils.isEmpty(titleName)) {
			final ContentValues contentValues = new ContentValues();
			contentValues.put(ChatroomField.TITLE_NAME.getValue(), titleName);

			final int updatedCount = ChatroomOptionUpdater.updateChatroom(
					contentResolver, contentValues, clientChatroomId);

			if (!chatTitleUpdated) {
				final ChannelChangedEvent chatProperties = new ChannelChangedEvent();
				chatProperties.setFixedTitle(true);

				ChatroomOptionUpdater.updateOptions(contentResolver, clientChatroomId, chatProperties);
				chatTitleUpdated = true;
			}

			// The title event carries the hidden flag with the new title, and a DB refresh follows
			// so lists reload.
			if (updatedCount > 0) {
				final ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId)
						.setTitle(titleName).setHiddenFlag(true);
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, entity));
				MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
						MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
			}
		}
		return chatTitleUpdated;
	}

	/**
	 * Inserts the invited user as a member with a read time moved to the start of the period from
	 * the invite code. Success is judged by the insert not returning an exception URI. Returns
	 * true only then, after posting the insert event and, for secure chats, the member-entered
	 * sync.
	 */
	public static boolean insertMember(long serverChatroomId, SSMGPB.ChatType chatType,
			long readMessageTimeInMillis, ContentResolver contentResolver,
			long clientChatroomId, ChatMessage.InviteMessage notiEntry) {

		boolean memberInsertionUpdated = false;
		final ContentValues memberValues = new ContentValues();

		final long dbReadMessageTime = ChatroomMemberQueries.getReadMessageTime(
				clientChatroomId, notiEntry.getUserId());
		final long adjustedReadMessageTime = MigratoryUtils.getPeriodStartTime(
				readMessageTimeInMillis, notiEntry.getBeforeInviteCode());

		memberValues.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), clientChatroomId);
		memberValues.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), notiEntry.getUserId());
		memberValues.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(),
				adjustedReadMessageTime);

		// The second read-time column is filled only when no read time is stored yet, where 0 and
		// -1 both mean none, so an existing value is kept.
		if (dbReadMessageTime == 0 || dbReadMessageTime == -1) {
			memberValues.put(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName(),
					adjustedReadMessageTime);
		}

		if(!TextUtils.isEmpty(notiEntry.getText1())) {
			memberValues.put(UserProfileField.LOCAL_NAME.getValue(), notiEntry.getText1());
		}

		// Members of secure chats start as SECURE_PENDING until the secure handshake finishes.
		if(SSMGPB.ChatType.SECURE == chatType) {
			memberValues.put(ChatRoomMemberColumn.TYPE.getColumnName(), MemberRole.SECURE_PENDING.getCode());
		}

		if(!ExceptionUri.isExceptionUri(ChatroomMemberQueries.insertValues(contentResolver, memberValues))) {
			memberInsertionUpdated = true;
			final ChatroomMemberEntity chatroomMemb = ChatroomMemberEntity.create(notiEntry.getUserId())
					.setClientChatroomId(clientChatroomId).setUserName(notiEntry.getText1());
			MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
					MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.INSERT_DB,clientChatroomId, chatroomMemb, true));

			if(SSMGPB.ChatType.SECURE == chatType) {
				SecureChatMessagingHelper.onReceiveMemberEntered(
						clientChatroomId, serverChatroomId, notiEntry);
			}
		}
		return memberInsertionUpdated;
	}

	/**
	 * Looks for a member row by memberUserKey. With none, it inserts a row for senderUserKey and
	 * returns true; with a row whose local name is empty, it fills in titleNickname. A null cursor
	 * returns false.
	 */
	public static boolean upsertMemberLocalName(long senderUserKey,
			String titleNickname, ContentResolver contentResolver,
			long memberUserKey, long clientChatroomId) {
		boolean memberProfileUpdated = false;
		try (final Cursor cursor = ChatroomMemberQueries.queryByPersonAndChatroom(
				contentResolver, clientChatroomId, memberUserKey)) {
			if(null != cursor) {
				if(cursor.getCount() <= 0) {
					memberProfileUpdated = true;
					final ContentValues memberValues = new ContentValues();
					memberValues.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), clientChatroomId);
					memberValues.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), senderUserKey);
					if(!TextUtils.isEmpty(titleNickname)) {
						memberValues.put(UserProfileField.LOCAL_NAME.getValue(), titleNickname);
					}
					ChatroomMemberQueries.insertValues(contentResolver, memberValues);
				} else {
					cursor.moveToFirst();
					String localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue())) ;
					// A local name that is already stored is never overwritten, and an empty
					// nickname never replaces anything.
					if(TextUtils.isEmpty(localName) && TextUtils.isEmpty(titleNickname) == false) {
						memberProfileUpdated = true;
						ChatroomMemberQueries.updateLocalName(contentResolver, memberUserKey, titleNickname);
					}
				}
			}
		}
		return memberProfileUpdated;
	}

	/**
	 * If the expelled user is the local user, the room is marked EXPELLED and its notifications,
	 * unread count and cached data are cleared, and false is returned. For anyone else, read
	 * counts are lowered and the member detached, and true is returned only when a row was
	 * detached.
	 */
	public static boolean processMemberExpelled(long serverChatroomId,
			SSMGPB.ChatType chatType, long sendTimeInMillis,
			ChatroomType chatroomType, ContentResolver contentResolver,
			long clientChatroomId, ChatMessage.ExpelledNoti notiEntry) {
		boolean memberExpelApplied = false;
		if (ChatUtils.isCurrentUser(notiEntry.getUserId())) {

			ChatroomEntity.wrapInList(ChatroomEntity.fromClientId(clientChatroomId)
					.setServerChatroomId(serverChatroomId).setChatType(chatroomType));

			final ChatroomStatus deportedStatus = ChatroomStatus.EXPELLED;
			final int updatedCount = ChatroomOptionUpdater.updateStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, deportedStatus);
			Logger2.logDebug("fwnt, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" +
					serverChatroomId + ", update chatroom status:" + deportedStatus + ", updatedCount:" + updatedCount, TAG);
			if(updatedCount > 0) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS, ChatroomEntity.fromClientId(clientChatroomId).setChatroomStatus(deportedStatus).setServerChatroomId(serverChatroomId)));
			}
			MessageDbUpdater.updateReadAckBeforeTime(
					contentResolver, clientChatroomId, sendTimeInMillis,
					ReadAckState.READ_SERVER);

			// The notification cancel and unread reset here are unconditional, unlike the destroy
			// path, which requires the reset to change a row.
			final NotificationManagerCompat notiManager = NotificationManagerCompat.from(CommonApplication.getAppContext());
			notiManager.cancel((int)clientChatroomId);
			ChatroomQueries.resetUnreadMessageCount(contentResolver, clientChatroomId);

			final ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId);
			Log.e("EventBus", "EventBus >>>> [RMPH] ChatroomChanged 4 : UPDATE_DB_UNREAD_COUNT");
			MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
					MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, entity));
			final NotificationSettingsApi api = ModuleManager.getInstance().getNotificationModule();
			if(api != null) {
				api.updateQuickPannel(false);
			}


			MessageDataManager.removeChatroomData(CommonApplication.getAppContext().getContentResolver(), serverChatroomId);

			if(chatroomType == ChatroomType.PA_CHATROOM){
				PaChatDrawerRequestStore.getInstance().removeRequestsByChatroom(clientChatroomId);
			}
			MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
					MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
			MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
					MessagingEvents.RefreshEvent.RefreshType.CHATROOM_DESTROYED_EXIT_VIEW,	serverChatroomId));
		} else {
			// Read counts are lowered before the member is detached, so messages do not keep
			// waiting for a reader who is gone.
			MessageDbUpdater.decrementReadCount(
					contentResolver, chatroomType, notiEntry.getUserId(),
					clientChatroomId);
			final int updatedCount = ChatroomMemberQueries.detachMember(
					contentResolver, clientChatroomId, notiEntry.getUserId());
			if(updatedCount > 0) {
				memberExpelApplied = true;
				final ChatroomMemberEntity chatroomMemb = ChatroomMemberEntity.create(notiEntry.getUserId())
						.setClientChatroomId(clientChatroomId).setUserName(notiEntry.getText1());
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
						MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.MARK_AS_DELETE,clientChatroomId, chatroomMemb, true ));
				if(SSMGPB.ChatType.SECURE == chatType) {
					SecureChatMessagingHelper.onReceiveMemberExpelled(
							clientChatroomId, serverChatroomId,
							notiEntry.getUserId());
				}
			}
		}
		return memberExpelApplied;
	}

	/**
	 * The caller passes the server chatroom id as sendUserKey. Deregistration, key-loss and leave
	 * entries expose the same user id and text1 accessors, so each branch only casts. The local
	 * user's departure deletes the room; another member's departure detaches that member.
	 */
	public static boolean processMemberDeregistered(long sendUserKey,
			SSMGPB.ChatType chatType, ChatroomType chatroomType,
			ContentResolver contentResolver, long clientChatroomId,
			ChatMessage eachMsgEntry) {
		boolean chatroomPartsModified = false;
		String memberName;
		long memberId;
		final ChatMessage chatMessage = eachMsgEntry;
		final ChatMessage.ChatMessageType chatMsgType = chatMessage.getMessageType();
		if(chatMsgType == ChatMessage.ChatMessageType.DEREGISTERED) {
			ChatMessage.DeregisteredNoti notiEntry = (ChatMessage.DeregisteredNoti)chatMessage;
			memberId = notiEntry.getUserId();
			memberName = notiEntry.getText1();
		} else if (chatMsgType == ChatMessage.ChatMessageType.SECURE_KEY_LOST) {
			ChatMessage.SecureKeyLostNoti notiEntry = (ChatMessage.SecureKeyLostNoti)chatMessage;
			memberId = notiEntry.getUserId();
			memberName = notiEntry.getText1();
		} else {
			ChatMessage.LeaveNoti notiEntry = (ChatMessage.LeaveNoti)chatMessage;
			memberId = notiEntry.getUserId();
			memberName = notiEntry.getText1();
		}

		if (ChatUtils.isCurrentUser(memberId)) {

			List<ChatroomEntity> chatroomEntities =
					ChatroomEntity.wrapInList(ChatroomEntity
							.fromClientId(clientChatroomId)
							.setServerChatroomId(sendUserKey).setChatType(chatroomType));
			// The deletion event is posted only when rows were deleted, but the data cleanup and
			// refresh events below run in either case.
			final int deleteCount = ChatroomDeleteHelper.deleteChatroomEntities(
					contentResolver, chatroomEntities);
			if (deleteCount > 0) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
						MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_FROM_OTHER_DEVICE, chatroomEntities));
			}

			// The list holds the single entity built above, so this cleans up one server id and,
			// for PA chatrooms, its drawer requests.
			for(ChatroomEntity deleteChatroom : chatroomEntities) {
				MessageDataManager.removeChatroomData(CommonApplication.getAppContext().getContentResolver(), deleteChatroom.getServerChatroomId());
				if(deleteChatroom.getChatType() == ChatroomType.PA_CHATROOM){
					PaChatDrawerRequestStore.getInstance().removeRequestsByChatroom(deleteChatroom.getClientChatroomId());
				}
			}

			MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
					MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
			MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(
					MessagingEvents.RefreshEvent.RefreshType.CHATROOM_DESTROYED_EXIT_VIEW,
					sendUserKey));
		} else {
			// The other user's read counts are lowered before the member row is detached; the
			// return value is true only when a row was removed.
			MessageDbUpdater.decrementReadCount(
					contentResolver, chatroomType, memberId, clientChatroomId);
			final int delRowCount = ChatroomMemberQueries.detachMember(contentResolver, clientChatroomId,
					memberId);
			if (delRowCount > 0) {
				chatroomPartsModified = true;
				final ChatroomMemberEntity chatroomMemb = ChatroomMemberEntity.create(memberId)
						.setClientChatroomId(clientChatroomId).setUserName(memberName);
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
						MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.MARK_AS_DELETE,clientChatroomId,chatroomMemb, true));
				if(SSMGPB.ChatType.SECURE == chatType) {
					SecureChatMessagingHelper.onReceiveMemberLeaved(
							clientChatroomId, sendUserKey, memberId);
				}
			}
		}
		return chatroomPartsModified;
	}

	public static boolean isMirrorMessage(long userKey) {
		boolean isOwnUser = false;
		// Returns true when the key belongs to the logged-in user.
		if (ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue() == userKey) {
			Logger2.logDebug("This message is mirror.", TAG);
			isOwnUser = true;
		}
		return isOwnUser;
	}

	/**
	 * Defaults to TRUE. Membership, ownership, title, destruction, type-change, secure-accepted
	 * and key-lost types stay TRUE. A profile update is FALSE only when the logged-in user made
	 * it. Custom, alarm, secure-invited and key-refreshed types are FALSE, and any type not listed
	 * is logged and FALSE.
	 */
	public static BoolFlag getForwardType(ChatMessage notiEntry,
			ChatMessage.ChatMessageType eachMsgAction, long loginUserKey) {
		// NOTI MESSAGE 타입에 따라 전달 값 할당
		BoolFlag boolFlag = BoolFlag.TRUE; // 기본값을 TRUE로 설정
		switch (eachMsgAction) {
			case OWNER_CHANGED_BY_SYSTEM:
			case OWNER_CHANGED:
			case ENTER:
			case EXPELLED:
			case DEREGISTERED:
			case LEAVE:
			case CHATROOM_DESTROYED_BY_OWNER:
			case CHATROOM_TITLE_UPDATED: //방 이름 변경
			case CHATROOM_DESTROYED_BY_MIGRATION:
			case CHATROOM_TYPE_CHANGED_TO_GROUP:
			case SECURE_ACCEPTED:
			case SECURE_KEY_LOST:
				boolFlag = BoolFlag.TRUE;
				break;
			// These types only log; boolFlag keeps its TRUE default.
			case SECURE_ENTER_DESCRIPTION:
			case FAILED_TO_INVITE_MEMBERS:
			case MARK_AS_UNREAD:
				Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + notiEntry.getMessageType(), TAG);
				break;
			case CHATROOM_PROFILE_UPDATED:
				ChatMessage.ChatroomProfileUpdatedNoti notiCpsPrf = (ChatMessage.ChatroomProfileUpdatedNoti)notiEntry;
				if(notiCpsPrf.getUserId() == loginUserKey) {
					boolFlag = BoolFlag.FALSE;
				}
				break;
			case CUSTOM_MESSAGE:
			case CHATROOM_ALARM_UPDATED:
			case SECURE_INVITED:
			case SECURE_KEY_REFRESHED:
				boolFlag = BoolFlag.FALSE;
				break;
			default:
				Logger2.logDebug("ForwardNotiMsgPack(), undefined noti type:" + notiEntry.getMessageType(), TAG);
				boolFlag = BoolFlag.FALSE;
				break;
		}
		return boolFlag;
	}

	/**
	 * Defaults to true. Custom messages and secure invites return false, and profile updates
	 * return false when text5 is empty. Types not listed are logged but stay true, unlike
	 * getForwardType, where they become FALSE.
	 */
	public static boolean isNotiProcessable(ChatMessage notiEntry,
			ChatMessage.ChatMessageType eachMsgAction) {
		// NOTI MESSAGE 타입에 따라 전달 값 할당
		boolean boolFlag = true; // 기본값을 TRUE로 설정
		switch (eachMsgAction) {
			case OWNER_CHANGED_BY_SYSTEM:
			case OWNER_CHANGED:
			case ENTER:
			case EXPELLED:
			case DEREGISTERED:
			case LEAVE:
			case CHATROOM_DESTROYED_BY_OWNER:
			case CHATROOM_TITLE_UPDATED: //방 이름 변경
			case CHATROOM_DESTROYED_BY_MIGRATION:
			case CHATROOM_TYPE_CHANGED_TO_GROUP:
			case SECURE_ACCEPTED:
			case SECURE_KEY_LOST:
			case SECURE_KEY_REFRESHED:
			case CHATROOM_ALARM_UPDATED:
				break;
			case CHATROOM_PROFILE_UPDATED:
				ChatMessage.ChatroomProfileUpdatedNoti notiCpsPrf = (ChatMessage.ChatroomProfileUpdatedNoti)notiEntry;
				Logger2.logWarning("CHATROOM_PROFILE_UPDATED :: entry : " + notiCpsPrf.toString(), TAG);
				if(TextUtils.isEmpty(notiCpsPrf.getText5())) {
					boolFlag = false;
				}
				break;
			case SECURE_ENTER_DESCRIPTION:
			case FAILED_TO_INVITE_MEMBERS:
			case MARK_AS_UNREAD:
				Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + notiEntry.getMessageType(), TAG);
				break;
			case CUSTOM_MESSAGE:
			case SECURE_INVITED:
				boolFlag = false;
				break;
			default:
				Logger2.logDebug("ForwardNotiMsgPack(), undefined noti type:" + notiEntry.getMessageType(), TAG);
				break;
		}
		return boolFlag;
	}

	/**
	 * processNotiMessages passes its isMirror value as isOtherUser. When it is true, the room is
	 * asked to end on the server; otherwise the helper processes the accepted key exchange and
	 * only its result is logged.
	 */
	public static void onReceiveSecureAccepted3(long userKey,
			boolean isOtherUser, long clientChatroomId, ChatMessage.SecureAcceptedNoti notiEntry) {
		Logger2.logDebug(" -- rmph, onReceiveSecureAccepted(), isMirror:" + isOtherUser, TAG + ", schat");
		if(isOtherUser) {
			ModuleManager.getInstance().getMessagingModule().requestEndChat(null, -1,
					ChatroomEntity.wrapInList(ChatroomEntity.fromClientId(clientChatroomId)
							.setServerChatroomId(userKey)));
		} else {
			Logger2.logDebug(" -- rmph, onReceiveSecureAccepted(), result:"
					+ SecureChatMessagingHelper.onReceiveSecureAccepted(notiEntry, clientChatroomId, userKey),
					TAG + ", schat");
		}
	}

	/**
	 * Reorders the arguments into the helper's order, then logs and returns its result unchanged.
	 */
	public static SecureChatMessagingHelper.InviteResult onReceiveSecureInvited3(
			long userKey, long messageKey,
			long sendTimeInMillis, long clientChatroomId,
			MessagingResultCode breakOffResultCode, ChatMessage.SecureInvitedNoti notiEntry) {
		final SecureChatMessagingHelper.InviteResult inviteResult = SecureChatMessagingHelper.onReceiveSecureInvitedNoti(
				messageKey, clientChatroomId, userKey, breakOffResultCode,
				notiEntry, sendTimeInMillis);
		Logger2.logDebug(" -- rmph, onReceiveSecureInvited() result:" + inviteResult, TAG + ", schat");
		return inviteResult;
	}

	/**
	 * Holds the lookup keys given to the constructor and, after loadChatroom, the columns read
	 * from the matching chatroom row.
	 */
	public static class ChatroomInfo {

		public long userId;

		public long roomKey;

		/**
		 * Stays 0 until loadChatroom finds a row.
		 */
		public long clientChatroomId = 0;
		public com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus status;

		public ChatroomType chatType;

		public String titleName;
		/**
		 * Stays null until loadChatroom finds a row; the stored column may itself be null.
		 */
		public String optionList = null;

		public long serverChatroomId;
		/**
		 * Defaults to false, so isNotFound reports false before loadChatroom has run.
		 */
		public boolean notFound;

		public ChatroomInfo(final long serverChatroomId, final long userId, final long roomKey,
				final ChatroomType chatType) {
			this.serverChatroomId = serverChatroomId;
			this.userId = userId;
			this.roomKey = roomKey;
			this.chatType = chatType;
		}

		public com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus getStatus() {
			return status;
		}
		public long getClientChatroomId() {
			return clientChatroomId;
		}

		public String getTitleName() {
			return titleName;
		}

		public String getOptionList() {
			return optionList;
		}

		/**
		 * Returns this so a call can be chained after construction. A missing row sets notFound
		 * and leaves the other fields unchanged. Exceptions are not caught here and reach the
		 * caller, but the cursor is always closed.
		 */
		public ChatroomInfo loadChatroom() {
			Cursor cursor = null;
			try {
				final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
				cursor = ChatroomQueries.getChatroomCursor(resolver, this.chatType, this.roomKey, this.serverChatroomId, this.userId);
				if (cursor == null || cursor.getCount() == 0) {
					Logger2.logError("Fail to find the chat room", ChatNotiHandler.getTag());
					notFound = true;
				} else {
					cursor.moveToFirst();
					status = com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus.fromCode(cursor.getInt(
							cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));
					clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
					titleName = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
					optionList = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
					notFound = false;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return this;
		}

		public boolean isNotFound() {
			return notFound;
		}

	}

}
