package com.lansabex.mysinglesquare.main.service.quickpanel;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.service.NotificationIntentReceiver;
import com.lansabex.mysinglesquare.main.service.UnreadCountHelper;
import com.lansabex.mysinglesquare.remote.MessengerService;

import io.adaptivecards.R;

import java.util.ArrayList;

import unnamed.MessageItem;
import unnamed.ModuleManager;
import unnamed.NotificationInfo;
import unnamed.UriListSource;
import unnamed.ChatNotiManager;
import unnamed.ChatNotiManager.NotiType;
import unnamed.ChatMediaManager;
import unnamed.NotificationFactory;
import unnamed.PreferenceKey;
import unnamed.DesktopModeChecker;
import unnamed.RingtoneVibrationAlert;
import unnamed.PolicyManager;
import unnamed.MessageDateUtil;
import unnamed.BaseListItem;
import unnamed.UserProfileField;
import unnamed.NotificationHelper;
import unnamed.ReplyOptions;
import unnamed.ToastPolicy;
import unnamed.NotificationController;
import unnamed.NotificationSettingsApi;
import unnamed.DeviceUtil;
import unnamed.AbstractIndexedItem;
import unnamed.FileLogger;
import unnamed.NotificationChannelHelper;
import unnamed.MigratoryUtils;
import unnamed.ListItemTypes;
import unnamed.MessageFormatter;
import unnamed.DeviceUtils;
import unnamed.ChatNotificationHelper;
import unnamed.PreferenceKey3;
import unnamed.MessagingModule;
import unnamed.ModuleRegistry;
import unnamed.ChatMessageKey;
import unnamed.Logger2;
import unnamed.AppConfig;
import unnamed.NotiMessageLoader;
import unnamed.StringUtils;
import unnamed.ChatroomField;
import unnamed.MessageNotification;
import unnamed.ChatMessageQueries;
import unnamed.ChatDataAccessor;
import unnamed.IntentUtils;
import unnamed.UiUtils;
import unnamed.NotificationPolicy;
import unnamed.ChatroomQueries;
import unnamed.NotificationSound;

/**
 * Handles notification intents one at a time on the IntentService worker thread. The handler takes
 * the looper of the thread that constructs the service, so handleMessage and the delayed posts run
 * there rather than on the worker.
 */
public class QuickPanelUpdateService extends IntentService implements Handler.Callback{

	public static final String TAG = QuickPanelUpdateService.class.getSimpleName();

	public MediaPlayer mediaPlayer;

	public boolean mIsCustom;
	public boolean mEnableNoti;
	public boolean mIsActive;
	public boolean notiCleared = false;

	public long mMsgId;
	public long mClientChatroomId;
	public long mServerChatroomId;

	public String messageString;

	public long senderId;
	public long sentTime;

	/**
	 * Static so that duplicate detection carries over between service instances, which
	 * IntentService creates and stops as work comes and goes.
	 */
	public static Long previousMessageId;
	public static int previousUnreadCount;

	public MessageFormatter messageFormatter = new MessageFormatter();
	public NotiMessageLoader notiInfoProvider = new NotiMessageLoader();

	public NotiType notiFlag;

	public final Handler handler = new Handler(this);

	public static void setLastUnreadCount(int value) { previousUnreadCount = value; }

	public QuickPanelUpdateService() {
		super(TAG);
	}

	/**
	 * 채팅방 알림 설정 여부 확인
	 * @param enableNoti 알림 여부
	 * @param clientChatroomId 채팅방 CI
	 * @param optionStr 채팅방 설정 옵션
	 * @return 업데이트된 알림 설정 여부
	 */
	public final boolean checkChatroomOption(boolean enableNoti, long clientChatroomId, String optionStr) {
		// Null or empty options keep the incoming flag. The options can turn notifications off but
		// never on.
		if (!TextUtils.isEmpty(optionStr)) {
			String logStr = StringUtils.concat("ClientChatRoomId : ", String.valueOf(clientChatroomId),
					"optionStr : ", optionStr);
			Logger2.logWarning(logStr, TAG);

			ChannelChangedEvent chatroomOption = new ChannelChangedEvent(optionStr);
			if (!chatroomOption.isAlertOn(true)) {
				enableNoti = false;
			}
		}

		return enableNoti;
	}

	/**
	 * 알림 삭제
	 */
	public void clearMsgNoti(boolean disableNoti) {
		Logger2.logError("<NOTI> QPUS clearMsgNoti", TAG);

		// cancelIfCountReached cancels the same id, and updateSummaryNotification logs it as the
		// summary. Keep all three in step.
		NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450815);

		// With the last count reset to 0, a following alarm with a nonzero unread count is never
		// treated as a duplicate.
		setLastUnreadCount(0);

		ChatNotificationHelper.updateBadgeCount(0);
		ChatNotificationHelper.postUnreadCountUpdate();

		notiCleared = true;
	}

	/**
	 * 알림 생성
	 *
	 * @param notiType 알림 유형
	 * @param notiInfo 알림 정보
	 * @param clientChatroomId 채팅방 CI
	 * @param serverChatroomId 채팅방 SI
	 * @param chatroomType 채팅방 타입 코드
	 * @param senderId 보낸 사람 CI
	 * @param sender 보낸 사람
	 * @param messageType 메세지 타입
	 * @param msgId 메세지 ID
	 * @param chatMediaManager 미디어 관리자
	 * @param mentionIds 멘션 ID들
	 * @param enableNotification 알림 여부
	 * @param isActive 활성 여부
	 * @param defaultNotificationSound 기본 알림 소리 URI
	 * @param defaultNotificationVibrationPattern 기본 알림 진동 패턴
	 * @param isCustom 커스텀 여부
	 * @return 알림 객체
	 */
	@SuppressLint("NewApi")
	public Notification buildNotification(
			final NotiType notiType, ChatNotiManager.NotiInfo notiInfo, long clientChatroomId, long serverChatroomId, int chatroomType,
			long senderId, String sender, MessageType messageType, long msgId,
			ChatMediaManager chatMediaManager, ArrayList<String> mentionIds,
			boolean enableNotification, boolean isActive, Uri defaultNotificationSound,
			long[] defaultNotificationVibrationPattern, boolean isCustom) {

		final String DELIMITER_COMMA = ",";

		ChatDataAccessor chatManager = ModuleManager.getInstance().getMessagingModule();
		ILifeCycleModule lifecycleManager = ModuleManager.getInstance().getLifeCycleModule();

		// -100 marks a count that was not read. Custom notifications skip the query, and a null
		// cursor leaves the value unchanged. It is passed on as is to getUnreadCountText and
		// MessageNotification.
		int unreadCount = -100;
		Cursor unreadMsgList = null;
		if(!isCustom) {
			try {
				unreadMsgList = chatManager.getUnreadMessages(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
				if (unreadMsgList != null) unreadCount = unreadMsgList.getCount();
			} finally {
				if(unreadMsgList != null) unreadMsgList.close();
			}
		}

		String tickerText = notiInfo.sender;
		String text = ChatNotificationHelper.formatNewMessageCount(unreadCount);

		// The message body replaces the count text only when the show-message preference is on and
		// the lock is disabled. Only then is it added to messageFormatter.
		if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE) == true
				&& lifecycleManager.getLockEnable() == false) {
			text = notiInfo.message;
			messageFormatter.addMessage(notiInfo, clientChatroomId, chatroomType, messageType, msgId, chatMediaManager);
		}

		Bitmap iconBitmap = ChatNotificationHelper.getProfileBitmap(chatroomType, notiInfo.msgId);

		Intent notificationPreviewIntent = ChatNotificationHelper.buildChatroomIntent(
				clientChatroomId, serverChatroomId, chatroomType, senderId, sender);

		// PendingIntent matching ignores extras. With request code 0 and FLAG_UPDATE_CURRENT, an
		// equal intent reuses the existing PendingIntent and overwrites its extras with this
		// room's values.
		PendingIntent pendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, notificationPreviewIntent,
				IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		SpannableStringBuilder sValue;
		ArrayList<Integer> mentionPos = new ArrayList<Integer>();
		ArrayList<SpannableString> mentionText = new ArrayList<SpannableString>();
		sValue = MessageFormatter.buildMentionText(mentionIds, mentionPos, 1);
		mentionText.add(new SpannableString(sValue));

		// Positions are joined with commas, so [3, 10] gives "3,10". The "mIndex" extra is set
		// only when there is at least one position, so readers must treat its absence as no
		// mentions.
		StringBuilder mentionPosStr = new StringBuilder();
		for (int i=0; i< mentionPos.size(); i++) {
			mentionPosStr.append(mentionPos.get(i));
			if (i < mentionPos.size() - 1) {
				mentionPosStr.append(DELIMITER_COMMA);
			}
		}

		Bundle mIntentExtras = new Bundle();
		if(mentionPosStr.length() > 0) {
			mIntentExtras.putString("mIndex", mentionPosStr.toString());
		}

		NotificationFactory messageNoti = new MessageNotification(
				R.string.app_name, mentionText, "", "", tickerText, text, unreadCount, pendingIntent, mIntentExtras,
				com.lansabex.squaremessenger.R.drawable.app_icon_small_bi, iconBitmap,
				ChatNotificationHelper.createReplyAction(serverChatroomId, clientChatroomId,
						chatroomType, false, msgId), ChatNotificationHelper.createMarkAsReadAction(
						clientChatroomId, chatroomType, true),
				notiInfo, notiType.getValue(), enableNotification, isActive,
				defaultNotificationSound, defaultNotificationVibrationPattern, chatroomType);

		// notification
		AbstractIndexedItem channelType = ListItemTypes.ALL_ITEMS[2];
		BaseListItem displayBanner = ReplyOptions.options[0];

		NotificationFactory.NotificationOptions notificationOptions = new NotificationFactory.NotificationOptions(
				channelType, displayBanner, true, true, true);

		final ChatroomStatus chatRoomStatus = chatManager.getChatroomStatus(CommonApplication.getAppContext().getContentResolver(),clientChatroomId);

		boolean shouldShowNotification = !ChatNotificationHelper.isLockedState(lifecycleManager)
				&& !ChatNotificationHelper.isBroadcastChatType(chatroomType)
				&& ChatNotificationHelper.isChatroomNotificationAllowed(chatroomType, chatRoomStatus);

		// Only the first element is returned. buildNotifications must therefore return at least
		// one notification, even when shouldShowNotification is false.
		Notification[] notifications = messageNoti.buildNotifications(
				CommonApplication.getAppContext(), notificationOptions, shouldShowNotification);

		return notifications[0];
	}

	/**
	 * These columns mix message, profile and chatroom fields, so they only fit the joined chatroom
	 * query in updateQuickPanel2.
	 */
	public final String[] getQueryColumns(){
		return new String[] {
				ChatMessageKey.SENDER.getValue(),
				UserProfileField.LOCAL_NAME.getValue(),
				ChatMessageKey.CONTENT.getValue(),
				ChatMessageKey.CLIENT_CHATROOM_ID.getValue(),
				ChatroomField.CLIENT_CHATROOM_ID.getValue(),
				ChatroomField.TITLE_NAME.getValue(),
				ChatMessageKey.TYPE_CODE.getValue(),
				ChatroomField.TITLE_NICKNAME.getValue(),
		};
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Logger2.logError("QuickPannelUpdateService :: onHandleIntent : " + this.hashCode(), "MSGTF");
		if(intent != null){
			processIntent(intent);
		}else{
			Logger2.logError("onHandleIntent intent is null",TAG);
		}
		Logger2.logError("QuickPannelUpdateService :: onHandleIntent : END : " + this.hashCode(), "MSGTF");
	}

	/**
	 * 인텐트 처리하여 알림 정보 가져오기
	 * @param intent 인텐트
	 */
	public final void processIntent(Intent intent) {
		// Missing id and time extras default to -1. A client chatroom id of -1 later means no
		// specific room.
		int notiFlag       = intent.getIntExtra("notiFlag", NotiType.NOTI_ALARM.getValue());
		boolean enableNoti = intent.getBooleanExtra("isEnableNoti", false);
		boolean isActive = intent.getBooleanExtra("isActive", false);
		long msgId         = intent.getLongExtra("msgId", -1L);

		String messageString = intent.getStringExtra("messageString");
		long clientChatroomId    = intent.getLongExtra("clientChatroomId", -1L);
		long serverChatroomId    = intent.getLongExtra("serverChatroomId", -1L);

		long senderId = intent.getLongExtra("senderId", -1L);
		long sentTime = intent.getLongExtra("sentTime", -1L);
		boolean isCustom = intent.getBooleanExtra("isCustom", false);

		// These fields must be set before updateQuickPanel2 runs. For NOTI_SILENT, computeEnable
		// and computeActive ignore their arguments and return mEnableNoti and mIsActive.
		this.mIsCustom = isCustom;
		this.mEnableNoti = enableNoti;
		this.mIsActive = isActive;
		this.notiFlag = NotiType.fromValue(notiFlag);
		this.mMsgId = msgId;
		this.messageString = messageString;
		this.mClientChatroomId = clientChatroomId;
		this.mServerChatroomId = serverChatroomId;
		this.senderId = senderId;
		this.sentTime = sentTime;

		Logger2.logError("<NOTI> QPUS onHandleIntent() mNotiFlag: " + this.notiFlag + ", mEnableNoti: "
				+ enableNoti + ", mIsActive: " + isActive + ", CI: " + clientChatroomId + ", SI: "
				+ this.mServerChatroomId + ", MI: " + mMsgId, TAG);

		try {
			FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
			fl.writeInfo("NOTI", "[B]T:" + this.notiFlag + "&E:" + enableNoti + "&A:" + isActive);
		} catch (Exception e) {
			Logger2.logError("NOTI Exception", TAG);
		}

		// These three types return before the MessengerService broadcast, so each completes the
		// wakeful intent itself.
		if (notiFlag ==  NotiType.NOTI_DISASTER.getValue()) {
			sendDisasterNotification(msgId);
			ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
			return;
		} else if (notiFlag == NotiType.NOTI_URGENT.getValue()) {
			ChatNotificationHelper.showUrgentNotice();
			ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
			return;
		} else if (notiFlag == NotiType.NOTI_IMPORTANT.getValue()) {
			updateImportantNotification(this.notiFlag, enableNoti, isActive, msgId, sentTime);
			ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
			return;
		}

		// The same flag is compared as an int above and as a NotiType here. Both come from the
		// notiFlag extra, which defaults to NOTI_ALARM when missing.
		if (this.notiFlag == NotiType.NOTI_CLEAR) {
			clearMsgNoti(false);
		} else{
			this.updateQuickPanel2(this.notiFlag , this.mEnableNoti, this.mIsActive, this.mMsgId, this.messageString, this.mClientChatroomId, this.mServerChatroomId, this.senderId, this.sentTime, this.mIsCustom);
		}
		// A failing broadcast is logged and ignored so completeWakefulIntent still runs.
		try{
			MessengerService.broadcastAll();
		}catch(Exception e){
			Logger2.logError("MessengerService Exception", TAG);
		}
		ModuleManager.getInstance().getNotificationModule().completeWakefulIntent(intent);
	}

	/**
	 * 재해 알림 보내기
	 * @param msgId 메시지 아이디
	 */
	public final void sendDisasterNotification(long msgId) {
		ChatDataAccessor messagingModule = ModuleManager.getInstance().getMessagingModule();
		String strSilentMsgList = (String)MessagingModule.getInstance().getValue(PreferenceKey3.DISASTER_MSG_SILENT_LIST);
		// A missing silent list counts as empty, so every id alarms on its first delivery.
		if(strSilentMsgList == null) strSilentMsgList = "";

		boolean isHavetoAlarm = !strSilentMsgList.contains(String.valueOf(msgId));
		// The loaded message is used without a null check, so the message must already be stored.
		MessageItem messageItem = notiInfoProvider.loadMessage(msgId);

		int type = messageItem.getType();
		int typeCode = messageItem.getTypeCode();
		String content = messageItem.getContent();
		long clientChatroomId = messageItem.getClientChatroomId();
		long serverChatroomId = messageItem.getServerChatroomId();
		String sender = messageItem.getSender();
		long senderId = messageItem.getSenderId();
		long receiveTime = messageItem.getReceiveTime();
		String message = ChatNotificationHelper.buildPreviewText(MessageType.fromCode(type), content, ChatroomType.ONETOONE.getCode(), RecallState.UNDEFINED, typeCode, msgId, sender);

		// Both stay null for ids already on the silent list, so that notification carries no sound
		// or vibration.
		long[] vibrationPattern = null;
		Uri soundUri = null;
		if(isHavetoAlarm){
			NotificationSound soundUriSource = new UriListSource();
			soundUri = soundUriSource.getSoundUri();
			vibrationPattern = soundUriSource.getDefaultVibrationPattern();
		}
		Bitmap warning = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.ic_popup_urgent);

		if(!DesktopModeChecker.getInstance().isDesktopModeEnabled() && isHavetoAlarm) {
			if(DeviceUtils.isScreenOn()) {
				Logger2.logError("<NOTI>NOTIFICATION SHOW DISASTER TOAST", TAG);
			} else {
				Logger2.logError("<NOTI>NOTIFICATION SHOW DISASTER POPUP", TAG);
			}
		}

		// An exception from the chatroom query is logged, and the method goes on with
		// chatroomTypeCode -1. A null or empty result returns before anything is posted, and
		// finally still closes the cursor.
		int chatroomTypeCode = -1;
		Cursor cursor = null;
		try {
			cursor = messagingModule.getInfoOfChatRoom(clientChatroomId);
			if(cursor != null && cursor.moveToFirst()) {
				chatroomTypeCode = cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
			}
			if(cursor == null || cursor.getCount() == 0){
				Logger2.logWarning("[updateQuickPannel] fail to get information of chatroom", TAG);
				return;
			}
		}catch (Exception e){
			Logger2.logException(e, TAG);
		}finally {
			if(cursor != null) cursor.close();
		}

		int unreadCount = UnreadCountHelper.getTotalUnreadCount();
		ChatNotificationHelper.updateBadgeCount(unreadCount);
		Intent notificationPreviewIntent = ChatNotificationHelper.buildChatroomIntent(
				clientChatroomId, serverChatroomId, chatroomTypeCode, senderId, sender);
		PendingIntent pendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0,
				notificationPreviewIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		NotificationCompat.Builder msgNotiBuilder = NotificationChannelHelper.createDisasterNotification(CommonApplication.getAppContext(), soundUri, vibrationPattern, isHavetoAlarm);
		msgNotiBuilder.setContentTitle(sender)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(receiveTime)
				.setNumber(unreadCount)
				.setSound(soundUri)
				.setVibrate(vibrationPattern)
				.setCategory(NotificationCompat.CATEGORY_ALARM)
				.setLargeIcon(warning)
				.setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
				.setGroup("KNOX_MESSENGER_DISASTER_GROUP_KEY");

		// This second notification is posted silently under the fixed id 919450850 with the same
		// group key, and it is logged as the summary.
		NotificationCompat.Builder msgNotiBuilderSilent = NotificationChannelHelper.createMessageNotification2(
				CommonApplication.getAppContext(), NotiType.NOTI_SILENT.getValue(), false, false, chatroomTypeCode, null, null);

		msgNotiBuilderSilent.setContentTitle(sender)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(receiveTime)
				.setNumber(unreadCount)
				.setLargeIcon(warning)
				.setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
				.setGroup("KNOX_MESSENGER_DISASTER_GROUP_KEY")
				.setGroupSummary(true);

		Notification notification = msgNotiBuilder.build();
		// FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
		// opened. It is set only on the first delivery, while the id is not yet on the silent
		// list.
		if(isHavetoAlarm) notification.flags |= Notification.FLAG_INSISTENT;

		Notification notificationSilent = msgNotiBuilderSilent.build();

		// Edge lighting is always disabled for the silent summary, and for the main notification
		// only when it does not alarm.
		if(DeviceUtil.isSamsungDevice())
		{
			if(!isHavetoAlarm) {
				NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
			}
			NotificationHelper.getInstance().disableEdgeLighting(notificationSilent, CommonApplication.getAppContext());
		}

		Logger2.logError("<NOTI> QPUS DISASTER post notification notify(" + msgId + "::" + msgId + ") , isHavetoAlarm: " + isHavetoAlarm, TAG);
		// The int cast keeps the low 32 bits, so msgId 4294967297 posts under id 1. Two disaster
		// ids that differ by a multiple of 2^32 replace each other.
		NotificationManagerCompat.from(CommonApplication.getAppContext()).notify((int) msgId, notification);

		Logger2.logError("<NOTI> QPUS DISASTER summaryNotification notify(919450850)", TAG);
		NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(919450850, notificationSilent);

		// Once a message has alarmed, its id joins the silent list. A later delivery of the same
		// message then posts without sound, vibration or the insistent flag.
		if (isHavetoAlarm) {
			ChatNotificationHelper.addToSilentList(msgId);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.logError("QuickPannelUpdateService :: onCreate : " + this.hashCode(),"MSGTF");
	}

	@Override
	public void onDestroy() {
		Logger2.logError("QuickPannelUpdateService :: onDestroy : " + this.hashCode(),"MSGTF");
		super.onDestroy();
	}

	/**
	 * 알림 판단
	 * @param notiType 알림 플래그
	 * @param isEnableNoti 알림 수신 여부
	 * @param isActive 활성 여부
	 * @return 업데이트된 알림 수신 여부
	 */
	public final boolean computeEnable(NotiType notiType, boolean isEnableNoti, boolean isActive) {
		// A locked phone or secure mode always disables the notification. For NOTI_SILENT the
		// argument is replaced by the value taken from the intent. For other types the flag can
		// only be raised to true here, never lowered.
		if (ChatNotificationHelper.isTurnNotiOff() || ChatNotificationHelper.isPresenceMeetingAlarm()) return false;

		if (notiType == NotiType.NOTI_SILENT) {
			isEnableNoti = mEnableNoti;
		} else if (ChatNotificationHelper.isTurnNotiAllAndEnabled(isEnableNoti) || ChatNotificationHelper.isTurnNotiMentionAndEnabled(isEnableNoti, isActive)) {
			isEnableNoti = true;
		}

		return isEnableNoti;
	}

	/**
	 * 배너 표시 여부 판단
	 * @param notiType 알림 플래그
	 * @param enableNoti 알림 수신 여부
	 * @param isActive 활성 여부
	 * @return 업데이트된 활성 여부
	 */
	public final boolean computeActive(NotiType notiType, boolean enableNoti, boolean isActive) {
		// Follows the same rules as computeEnable. enableNoti is expected to be the result of
		// computeEnable, which is what updateQuickPanel2 passes.
		if (ChatNotificationHelper.isTurnNotiOff() || ChatNotificationHelper.isPresenceMeetingAlarm()) return false;

		if (notiType == NotiType.NOTI_SILENT) {
			isActive = mIsActive;
		} else if (ChatNotificationHelper.isTurnNotiAllAndEnabled(enableNoti) || ChatNotificationHelper.isTurnNotiMentionAndEnabled(enableNoti, isActive)) {
			isActive = true;
		}

		return isActive;
	}

	/**
	 * 퀵패널 업데이트 필요 여부 확인
	 * @param notiType 알림 유형
	 * @param isEnableNoti 알림 수신 여부
	 * @param clientChatroomId 채팅방 CI
	 * @param isCustom 커스텀 여부
	 * @param userId 사용자 CI
	 * @param unreadCount 알림 수
	 * @return 퀵패널 클리어 여부
	 */
	public final boolean shouldClearPanel(NotiType notiType, boolean isEnableNoti, long clientChatroomId, boolean isCustom, long userId, int unreadCount) {
		// Returns true when the caller must stop. Custom notifications and nonzero totals never
		// stop here. When the total is 0, shouldKeepPanel either stops the run without clearing,
		// or the panel is cleared and shouldSkipAfterClear decides.
		boolean isClear = false;

		if (!isCustom && unreadCount == 0) {
			if (ChatNotificationHelper.isEnterMessageForUser(clientChatroomId, userId)) {
				isClear = true;
			} else {
				Logger2.logWarning("updateQuickPannel() unread count is 0", TAG);
				clearMsgNoti(false);
				isClear = ChatNotificationHelper.isSilentOrNotAlarm(notiType, isEnableNoti);
			}
		}

		return isClear;
	}

	/**
	 * 퀵패널 상태 갱신
	 * @param notiType 알림 유형
	 * @param enableNoti 알림 수신 여부
	 * @param isActive 활성 여부
	 * @param unreadCount 읽지 않은 알림 수
	 * @return 퀵패널 갱신 여부
	 */
	public boolean refreshPanelState(NotiType notiType, boolean enableNoti, boolean isActive, int unreadCount) {
		// Silent notifications skip the panel and badge update and always report true.
		if (notiType == NotiType.NOTI_SILENT) {
			return true;
		}

		int panelSetting = ModuleManager.getInstance().getNotificationModule().getNotiPanel();
		resetPanelCount(enableNoti, isActive, unreadCount, panelSetting);
		return ChatNotificationHelper.isAlertAllowed(enableNoti, isActive, panelSetting);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages without an object are dropped. arg1 carries the chatroom id that
		// scheduleNotification narrowed to int.
		if (msg == null || msg.obj == null) {
			Logger2.logError("Message is NULL!!", TAG);
			return false;
		}

		int msgType = msg.what;

		switch (msgType) {
			case 0:  postNotifications(msg.arg1, msg.arg2, (NotificationInfo)msg.obj, msg.getData());
			return true;
			default: return false;
		}
	}

	/**
	 * 미디어 플레이어 가져오기
	 * @return 미디어 플레이어
	 */
	public static MediaPlayer getMediaPlayer(QuickPanelUpdateService _this) { return _this.mediaPlayer; }

	/**
	 * 음악 재생 ( 알림음 재생 )
	 * @param notiType 알림 유형
	 * @param defaultNotificationSound 기본 알림 소리
	 * @param defaultNotificationVibrationPattern 기본 알림 진동 패턴
	 */
	public void notifyAlarm(final NotiType notiType, final Uri defaultNotificationSound, final long[] defaultNotificationVibrationPattern){

		// Sound and vibration happen only for NOTI_ALARM when not muted. The ringtone plays only
		// in normal ringer mode, while vibration follows its own setting and can still run in
		// vibrate or silent mode. Playback runs on a new thread so the caller does not wait for
		// prepare().
		if (notiType == NotiType.NOTI_ALARM && !ChatNotificationHelper.isNotificationBlocked()) {
			if (defaultNotificationSound != null) {
				AudioManager audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));

				if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							playRingtone(defaultNotificationSound);
						}
					}).start();
				}
			}
			if(ChatNotificationHelper.isVibrateEnabledNow()) {
				if (defaultNotificationVibrationPattern != null) {
					Vibrator vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
					// A repeat index of -1 plays the pattern once.
					vibrator.vibrate(defaultNotificationVibrationPattern, -1);
				}
			}

			NotificationManagerCompat.from(CommonApplication.getAppContext()).cancelAll();
		} else {
			NotificationManagerCompat.from(CommonApplication.getAppContext()).cancelAll();
		}
	}

	/**
	 * 전달받은 알림음 재생
	 * @param defaultNotificationSound 기본 알림 소리
	 */
	public void playRingtone(Uri defaultNotificationSound)
	{
		// Any previous player is stopped and released first, so the field holds at most one live
		// player. Errors such as an unreadable URI end in the empty catch below, so nothing plays
		// and nothing is logged.
		try{
			if(mediaPlayer != null)
			{
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();

				mediaPlayer.release();
				mediaPlayer = null;
			}

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(CommonApplication.getAppContext(), defaultNotificationSound);

			// AudioAttributes exist from API 21. Older versions set the notification stream
			// instead.
			if (Build.VERSION.SDK_INT >= 21) {
				final AudioAttributes attributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build();
				mediaPlayer.setAudioAttributes(attributes);
			} else {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			}

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer call the completion listener, which then
					// releases the player.
					mp.reset();
					return false;
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				//음악 플레이어가 다 끝났을 때
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					getMediaPlayer(QuickPanelUpdateService.this).start();
				}
			});
		}catch (Exception e) {

		}
	}

	/**
	 * 중복 알림 확인
	 * @param notiType 알림 유형
	 * @param clientChatroomId 채팅방 CI
	 * @param isCustom 커스텀 여부
	 * @param unreadCount 알림 수
	 * @param messageId 채팅방 메시지 CI
	 * @return 중복 여부
	 */
	public final boolean isDuplicateAlarm(NotiType notiType, long clientChatroomId, boolean isCustom, int unreadCount, long messageId) {
		// Applies only to non-custom alarms without a specific chatroom (-1). A call is a
		// duplicate when the message id equals the last one seen and the total unread count equals
		// the last recorded count. With previous values 55 and 3, (55, 3) is a duplicate, (55, 4)
		// is not, and (56, 3) is not and stores 56. previousMessageId is updated here even if the
		// caller later posts nothing.
		if(clientChatroomId == -1 && !isCustom && notiType == NotiType.NOTI_ALARM) {
			boolean isDuplicateMessageId = previousMessageId != null ? previousMessageId.equals(messageId) : false;
			if(!isDuplicateMessageId) {
				previousMessageId = messageId;
			}
			if(isDuplicateMessageId && previousUnreadCount == unreadCount) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 포그라운드 서비스 알림 시작
	 */
	public void startForegroundNotification() {
		// Only API 26 and later start the service in the foreground. The id 999999 is not used by
		// any other notify call in this class.
		if (Build.VERSION.SDK_INT >= 26) {
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.putExtra("skip_splash", true);
			notificationIntent.setData(Uri.parse(AppConfig.portalHost + "://" + "chats"));
			PendingIntent notificationPendingIntent = PendingIntent.getActivity(CommonApplication.getAppContext(), 0, notificationIntent, IntentUtils.withImmutableFlag(0));
			NotificationCompat.Builder builder = NotificationChannelHelper.createSyncMessageNotification(CommonApplication.getAppContext());
			builder.setContentTitle(this.getString(R.string.app_name))
					.setContentText(this.getString(com.lansabex.docviewer.R.string.contact_sync_data))
					.setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
					.setNumber(-100)
					.setContentIntent(notificationPendingIntent)
					.setAutoCancel(true)
					.setPriority(-2);

			builder.setVisibility(-1);
			Notification notification = builder.build();
			if (DeviceUtil.isSamsungDevice()) {
				NotificationHelper.getInstance().disableEdgeLighting(notification, CommonApplication.getAppContext());
			}
			this.startForeground(999999, notification);
		}
	}


	@Override
	public void onStart(Intent intent, int startId) {
		// onStart runs before the intent is queued for onHandleIntent, so the foreground
		// notification starts without waiting for earlier queued work. hasExtra is checked first,
		// so the default of true never applies.
		if (intent != null && intent.hasExtra("EXTRA_KEY_IS_FORGROUND") && intent.getBooleanExtra("EXTRA_KEY_IS_FORGROUND", true)) {
			Logger2.logError("QuickPannelUpdateService :: onStart: Foreground!! " + this.hashCode(), "MSGTF");
			startForegroundNotification();
		}
		super.onStart(intent, startId);
	}

	/**
	 * 중요 메시지 알림 업데이트
	 * @param notiType 알림 유형
	 * @param isEnableNoti 알림 표시 여부
	 * @param isActive 활성 여부
	 * @param msgId 메시지 아이디
	 * @param sentTime 전송 시간
	 */
	public final void updateImportantNotification(NotiType notiType, boolean isEnableNoti, boolean isActive, long msgId, long sentTime) {
		String text = "";
		String mSender = "";

		ILifeCycleModule lifecycleManager = ModuleManager.getInstance().getLifeCycleModule();
		ChatDataAccessor chatManager = ModuleManager.getInstance().getMessagingModule();

		int messageTypeCode = -1;
		int chatroomTypeCode = -1;
		long senderId = -1;
		long chatroomId = -1;
		long receiveTime = -1;

		Bitmap iconBitmap = null;

		Cursor cursor = null;

		// The ticker is always the fixed important-messages title.
		String tickerText = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages);
		CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages);

		Logger2.logWarning(StringUtils.concat("updateQuickPannel() NotiAlertType:", notiType.toString(), " isEnableNoti:", isEnableNoti, " isActive:" + isActive), TAG);

		try {
			cursor = ChatMessageQueries.getImMessageById(CommonApplication.getAppContext().getContentResolver(),
					msgId);

			// If the row is missing or the query throws, the defaults stay and the method goes on
			// to the chatroom lookup with chatroomId -1.
			if (cursor != null && cursor.moveToFirst()) {
				ImportantMsgItem msg = MessageDateUtil.cursorToImportantMsgItem(cursor);
				text = ChatNotificationHelper.getImportantMsgText(msg);
				senderId = msg.getSenderId();
				mSender = msg.getSenderLocalName();
				messageTypeCode = msg.getMsgType().getCode();
				chatroomId = Long.parseLong(msg.getChatroomId());
				receiveTime = msg.getMessageTime();
				msg.getSortOrder();
			} else {
				ChatNotificationHelper.logCursorCount(cursor);
			}

		} catch (Exception e) {
			Logger2.logException(e, TAG);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		boolean isEnableAll = ChatNotificationHelper.shouldAlertByTurnNotiSetting(isEnableNoti, isActive);
		Logger2.logError("<NOTI> QPUS updateQuickPanel() RESET mNotiFlag:" + notiType + ", isEnableNotiAll:" + isEnableAll + ", isActiveAll:" + isEnableAll, TAG);

		ChatNotificationHelper.logNotificationEvent(notiType, isEnableAll, isEnableAll);

		long[] defaultNotificationVibrationPattern = null;
		Uri defaultNotificationSound = null;
		if (isEnableAll && isEnableAll) {
			NotificationSound ringtoneVibrationAlert = new RingtoneVibrationAlert();
			defaultNotificationSound = ringtoneVibrationAlert.getSoundUri();
			defaultNotificationVibrationPattern = ringtoneVibrationAlert.getDefaultVibrationPattern();
		}

		// When the lock is enabled or previews are off, the generic important-message text
		// replaces the body so the content is not shown.
		if (!lifecycleManager.getLockEnable()
				&& ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE)).booleanValue()) {
			text = ChatNotificationHelper.buildPreviewText(MessageType.fromCode(messageTypeCode),
					text, ChatroomType.GROUPCHAT.getCode(), RecallState.UNDEFINED, -1, msgId, mSender);
		}
		else {
			text = CommonApplication.getAppContext().getString(
					com.lansabex.squaremessenger.R.string.st_noti_content_important_messages);
		}

		iconBitmap = UiUtils.drawableToBitmap(CommonApplication
				.getAppContext(), com.lansabex.squaremessenger.R.drawable.ic_noti_specialmessege);

		Cursor infoOfChatRoom = null;
		try {
			infoOfChatRoom = chatManager.getInfoOfChatRoom(chatroomId);
			if (infoOfChatRoom != null && infoOfChatRoom.moveToFirst()) {
				chatroomTypeCode = infoOfChatRoom.getInt(infoOfChatRoom.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
			}
			// A missing chatroom returns before posting. A query exception is logged, and posting
			// goes on with chatroomTypeCode -1.
			if(infoOfChatRoom == null || infoOfChatRoom.getCount() == 0){
				Logger2.logWarning("[updateQuickPannel] fail to get information of chatroom", TAG);
				return;
			}

		} catch (Exception e) {
			Logger2.logException(e, TAG);
		} finally {
			if (infoOfChatRoom != null) {
				infoOfChatRoom.close();
			}
		}

		ChatNotificationHelper.postChatNotification(
				msgId, -1L, sentTime, tickerText, text, senderId,
				receiveTime, chatroomId, chatroomTypeCode, iconBitmap, isEnableAll,
				defaultNotificationVibrationPattern, defaultNotificationSound, false);
	}


	/**
	 * 인증 만료 알림 설정 표시
	 *
	 * @param isEnableNoti                     알림 표시 여부
	 * @param isActive                         활성 여부
	 * @param summaryNotificationId            요약 알림 아이디
	 * @param chatroomTypeCode                 채팅방 타입 코드
	 * @param receiveTime                      수신 시간
	 * @param clientChatroomId                 채팅방 CI
	 * @param chatroomId                       채팅방 CI
	 * @param importantUnreadCount             중요 읽지 않은 알림 수
	 * @param unreadCount                      읽지 않은 알림 수
	 * @param messageType                      메시지 유형
	 */
	public final void showAccessTokenNotice(boolean isEnableNoti, boolean isActive, long summaryNotificationId,
										 int chatroomTypeCode, long receiveTime,
										 long clientChatroomId, long chatroomId,
										 int importantUnreadCount, int unreadCount,
										 MessageType messageType) {
		final int WARNING_END_INDEX = 14;
		CommonApplication.getAppContext().getResources()
				.getString(com.lansabex.squaremessenger.R.string.lifecycle_auth_noti_accesstoken_expired).substring(WARNING_END_INDEX);

		if (isEnableNoti && !ChatNotificationHelper.isNotificationBlocked()
				&& ChatNotificationHelper.getPopupDisplaySetting().intValue() != NotificationChannelHelper.PopupDisplayType.OFF.getCode()) {
			// 수신측 화면이 exit 되어 있을 때
			if (DeviceUtils.isScreenOn()) {
				// 화면이 켜져 있을 때 최상단 엑티비티
				if (MigratoryUtils.isAppBackground(CommonApplication.getAppContext())) {
					// 자신의 엑티비티가 화면에 있지 않을 때 "인증 만료" 노티 ( Toast )
					Logger2.logError("<NOTI> QPUS updateQuickPanel() AccessTokenExpired TOAST", TAG);
				}
			} else {
				// 화면이 꺼져 있을 때 최상단 엑티비티가 lock화면
				if (ChatNotificationHelper.getPopupDisplaySetting().intValue() != NotificationChannelHelper.PopupDisplayType.SCREEN_ON.getCode()) {
					// PopupDisplayType.SCREEN_ON 아닐 때 "인증 만료" 노티 ( Alert 팝업 )
					Logger2.logError("<NOTI> QPUS updateQuickPanel() AccessTokenExpired POPUP", TAG);
				}
			}
		}
	}

	public final void scheduleNotification(final long clientChatroomId, final int unreadCount, final NotificationInfo notiObj, final Bundle body) {

		if(notiObj == null) {
			Logger2.logError("<NOTI> QPUS updateNotifications notiObj is NULL!!!", TAG);
			return;
		}

		sendBroadcast(new Intent("com.lansabex.android.preview.support.wearable.notifications.ACTION_DISABLE_MESSAGES").setClass(CommonApplication.getAppContext(),NotificationIntentReceiver.class));

		// Pending what-0 messages are removed before the new one is queued, so only the last call
		// within 100 ms gets posted. With three calls 30 ms apart, only the third posts, about 100
		// ms after it.
		handler.removeMessages(0);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = notiObj;
		// The chatroom id is narrowed to int here. postNotifications uses it as both the query key
		// and the notification id. Ids above Integer.MAX_VALUE wrap, e.g. 2147483648 becomes
		// -2147483648.
		msg.arg1 = (int) clientChatroomId;
		msg.arg2 = unreadCount;
		// postNotifications reads this bundle without a null check, so body must not be null.
		msg.setData(body);
		handler.sendMessageDelayed(msg, 100);
	}

	public final void postNotifications(int clientChatroomId, int unreadCount, NotificationInfo notiObj, Bundle body) {

		if(notiObj == null) {
			Logger2.logError("<NOTI> QPUS postNotifications notiObj is NULL!!!", TAG);
			return;
		}

		int unreadMsgCount = 0;
		Cursor cursor = null;
		ChatDataAccessor chatManager = ModuleManager.getInstance().getMessagingModule();

		// The room's unread count is read again at post time. If the room was read during the
		// delay it is 0, and then nothing is posted unless the message is an invite.
		cursor = chatManager.getUnreadMessages(CommonApplication.getAppContext().getContentResolver(), (long) clientChatroomId);
		if (cursor != null) {
			try {
				unreadMsgCount = cursor.getCount();
			} finally {
				cursor.close();
				cursor = null;
			}
		}

		int panelSetting = ModuleManager.getInstance().getNotificationModule().getNotiPanel();
		boolean isAdvanceNoti =  body.getBoolean("isAdvancedNoti");

		// In alert panel mode, a non-advanced notification is dropped when its room has alerts
		// off, and a missing option row lets it through. Outside that mode, only a panel set to
		// off drops it.
		if(ChatNotificationHelper.isOnlyAlertOnSetting(panelSetting) && !isAdvanceNoti) {
			ChannelChangedEvent option = ChatroomQueries.getOptionList(CommonApplication.getAppContext().getContentResolver(),clientChatroomId);
			if(option != null && !(option.isAlertOn(true))) {
				Logger2.logError("<NOTI> QPUS postNotifications AlertCase, crI -"+ clientChatroomId, TAG);
				return;
			}
		} else if(ChatNotificationHelper.isAlwaysHideSetting((panelSetting))) {
			Logger2.logError("<NOTI> QPUS postNotifications NotipanelCase, crI -"+ clientChatroomId, TAG);
			return;
		}

		Logger2.logError("<NOTI> QPUS postNotifications COM -"+ unreadMsgCount + ", Flag -" + notiObj.getChannel() + ", crI -"+ clientChatroomId, TAG);

		long messageId = body.getLong("messageId");

		boolean isInvite = body.getBoolean("isInviteMessage");
		// Invite messages are posted even when the room has no unread messages.
		if(isInvite || unreadMsgCount != 0) {

			sendBroadcast(new Intent("com.lansabex.android.preview.support.wearable.notifications.ACTION_ENABLE_MESSAGES").setClass(CommonApplication.getAppContext(), NotificationIntentReceiver.class));

			//Alarm notification
			try {
				Logger2.logError("<NOTI> QPUS postNotifications notify(" + messageId + "," + clientChatroomId + ")", TAG);
				Notification notification = notiObj.getNotification();
				// Posting under the room id gives each room a single notification, which newer
				// messages replace.
				NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(clientChatroomId, notification);
			}
			catch (SecurityException e) {
				Logger2.logException(e, TAG);
				notiObj.getNotification().defaults &= ~Notification.DEFAULT_VIBRATE;
				Logger2.logError("<NOTI> QPUS postNotifications notify(" + messageId + "," + clientChatroomId + ") With Exception!!", TAG);
				Notification notification = notiObj.getNotification();
				NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(clientChatroomId, notification);
			}

			// summary notification
			updateSummaryNotification(notiObj, unreadCount, body);
		}
	}

	/**
	 * 읽지 않은 메시지 커서가 비어 있을 때 뱃지와 알림 처리
	 * @param clientChatroomId 채팅방 CI
	 * @param serverChatroomId 채팅방 SI
	 * @param unreadCount 읽지 않은 알림 수
	 * @param cursor 읽지 않은 메시지 커서
	 * @return 커서가 비어 있어 처리가 끝났는지 여부
	 */
	public final boolean handleEmptyCursor(long clientChatroomId, long serverChatroomId, int unreadCount, Cursor cursor) {
		// Returns false only when the cursor has rows, and true tells the caller to stop. The
		// badge is updated in every empty case.
		if (cursor != null && cursor.getCount() != 0) {
			return false;
		}
		ChatNotificationHelper.updateBadgeCount(unreadCount);
		Logger2.logError("[updateQuickPannel] fail to get information of chatmessage or count 0 :: crId " + clientChatroomId + "svId : " + serverChatroomId
				+ ", teams unreadCount" + unreadCount, TAG);
		// From API 24, a specific room is handled by updateEmptyChatroomNotification. With room
		// -1, or below API 24, the controller refresh runs only when unread is nonzero and sync is
		// enabled.
		if (Build.VERSION.SDK_INT >= 24 && clientChatroomId != -1L) {
			ChatNotificationHelper.clearChatNotification(clientChatroomId, unreadCount, cursor);
			return true;
		}
		if (unreadCount != 0 && MigratoryUtils.shouldShowWorkspaceTab()) {
			NotificationController controller = ModuleRegistry.getInstance().getNotificationModule();
			if (controller != null) {
				controller.updateQuickPannel(false);
			}
		}
		return true;
	}

	/**
	 * 알림 요약 표시
	 * @param notiObj 알림 객체
	 * @param unreadCount 읽지 아니한 알림 수
	 * @param body 알림 body
	 */
	public final void updateSummaryNotification(final NotificationInfo notiObj, final int unreadCount, Bundle body) {

		ChatDataAccessor chatManager = ModuleManager.getInstance().getMessagingModule();

		if(notiObj == null) return;

		// Missing keys fall back to 0 or empty strings, so a missing chatRoomId looks up room 0.
		long senderId = body.getLong("senderId", 0L);
		String sender = body.getString("senderName", "");
		String lastMessage = body.getString("lastMsg", "");
		long receiveTime = body.getLong("receivedTime", 0L);
		long clientChatroomId = body.getLong("chatRoomId", 0L);
		long msgId = body.getLong("messageId", 0L);
		String chatroomNiickName = body.getString("chatroomTitle", "");
		boolean isInvite = body.getBoolean("isInviteMessage", false);
		String contentText = body.getString("messageString", "");

		String tickerText;
		Bitmap lastMessageThumbnailBitmap = null;
		ChatMessageType mediaType;
		int chatroomTypeCode;
		long serverCR;

		Cursor cursor = chatManager.getInfoOfChatRoom(clientChatroomId);
		try {
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				chatroomTypeCode = cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
				serverCR = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
			} else {
				Logger2.logWarning("[updateQuickPannel] fail to get information of chatroom", TAG);
				// When the room is missing, the per-room notification under the int room id is
				// cancelled only in connection state 2.
				if (DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
					NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChatroomId);
				}
				return;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		ChatNotiManager.NotiInfo notiInfo = ChatNotificationHelper.buildNotificationData(
				unreadCount, receiveTime, lastMessage, senderId,
				chatroomNiickName, isInvite, contentText);
		tickerText = ChatNotificationHelper.sanitizeFileName(ChatNotificationHelper.resolveNotificationTitle(sender, notiInfo));

		Bitmap imageBitmap = ChatNotificationHelper.getProfileBitmap(chatroomTypeCode, senderId);

		mediaType = ChatMessageType.IMAGE;

		if(mediaType != null || notiObj.getId() == ChatroomType.SECURE.getCode()) {
			// no more action is necessary
		} else {
			// setup last message thumbnail
			cursor = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), msgId);
			try {
				if (cursor != null && cursor.getCount() != 0) {
					cursor.moveToFirst();
					lastMessageThumbnailBitmap = messageFormatter
							.loadThumbnail(clientChatroomId, msgId, null, cursor);
				} else {
					Logger2.logWarning("[updateQuickPannel] fail to get information of chatmessage", TAG);
					if (DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
						NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChatroomId);
					}
					return;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		// setup lastMessageContentStyle
		Logger2.logError("<NOTI> QPUS summaryNotification notify(919450815)", TAG);

		NotificationCompat.WearableExtender lastMessageContentStyle = new NotificationCompat.WearableExtender().setContentIntentAvailableOffline(false).setHintHideIcon(true);
		if (mediaType == null && lastMessageThumbnailBitmap != null) {
			if (notiObj.getId() == ChatroomType.SECURE.getCode()) {
				// no more action is necessary
			}
		}

		Intent notificationPreviewIntent = ChatNotificationHelper.buildChatroomIntent(
				clientChatroomId, serverCR, chatroomTypeCode, senderId, sender);

		ChatNotificationHelper.postGroupSummary(unreadCount, chatroomTypeCode, serverCR, senderId, sender,
				receiveTime, clientChatroomId, tickerText, notiInfo, imageBitmap, lastMessageContentStyle,
				notificationPreviewIntent);
	}

	/**
	 * 알림 정보 및 알림 플래그를 확인하여 읽지 아니한 채팅 커서의 타입과 채팅 커서를 확인하고, 이를 기반으로 퀵패널 업데이트
	 * @param notiType 알림 플래그
	 * @param isEnableNoti 알림 수신 여부
	 * @param isActive 활성 정보
	 * @param msgId 메시지 아이디
	 * @param messageString 메시지 내용
	 * @param originClientChatroomId 수신 클라이언트 채팅방 아이디
	 * @param originServerChatroomId 수신 서버 채팅방 아이디
	 * @param senderId 전송자 아이디
	 * @param sentTime 전송 시간
	 * @param isCustom 커스텀 메시지 여부
	 */
	public final void updateQuickPanel2(NotiType notiType, boolean isEnableNoti, boolean isActive, long msgId,
									 String messageString, long originClientChatroomId, long originServerChatroomId
			, long senderId, long sentTime, boolean isCustom) {
		Logger2.logWarning(StringUtils.concat("updateQuickPannel() NotiAlertType:", notiType.toString(),
				" isEnableNoti:", isEnableNoti,
				" isActive:" + isActive,
				" originClientChatroomId:" + originClientChatroomId + ", originServerChatroomId: " + originServerChatroomId), TAG);

		ChatDataAccessor chatManager = ModuleManager.getInstance().getMessagingModule();
		ChatMediaManager chatMediaManager = ModuleManager.getInstance().getMediaModule();
		NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();

		long loginedUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
		int unreadCount = UnreadCountHelper.getTotalUnreadCount();
		// Reset for this run. clearMsgNoti sets it when shouldClearPanel clears the panel, and the
		// final post is skipped while it is true.
		notiCleared = false;

		// The order matters. shouldClearPanel may clear the panel and stop the run, and
		// refreshPanelState updates the badge and the last count. computeActive takes the result
		// of computeEnable rather than the raw flag.
		if (shouldClearPanel(notiType, isEnableNoti, originClientChatroomId, isCustom, loginedUserId, unreadCount)) {
			return;
		}
		boolean notifyClear = refreshPanelState(notiType, isEnableNoti, isActive, unreadCount);
		boolean enableNoti = computeEnable(notiType, isEnableNoti, isActive);
		boolean activeNoti = computeActive(notiType, enableNoti, isActive);

		Logger2.logError("<NOTI> QPUS updateQuickPanel() RESET mNotiFlag:" + notiType + ", mEnableNoti:" + enableNoti + ", mIsActive:" + activeNoti + ", enableKeyword:" + ChatNotificationHelper.isKeywordAlertEnabled(notiType, isActive), TAG);

		ChatNotificationHelper.logNotificationEvent(notiType, enableNoti, activeNoti);

		int chatroomTypeCode = ChatroomType.UNKNOWN.getCode();
		long serverChatroomId = 0;
		int panelSetting = settings.getNotiPanel();
		int countOfChatRoomHasUnreadMsg = chatManager.getCountOfChatRoomHasUnreadMsg();
		MessageType unreadMessageType = MessageType.UNDEFINED;

		// Expiry handling resets the panel and ends here, before any unread cursor is opened.
		if (notiType == NotiType.NOTI_EXPIRE) {
			showAccessTokenNotice(enableNoti, isCustom,
					0L, chatroomTypeCode, 0L,
					0L, -1L,
					-1, countOfChatRoomHasUnreadMsg, unreadMessageType);

			ChatNotificationHelper.showAccessTokenExpiredNotice(panelSetting);
			return;
		}

		// mNotiflag가 meeting알림 일때
		else if (notiType == NotiType.NOTI_MEETING) {
			// Meeting notifications reuse the fixed id 919450814, so a new one replaces the
			// previous one. Sound and vibration are attached only when their settings are on.
			if(!NotificationPolicy.canShowNotification()) return;

			Bitmap profile = ProfileImageLoader
					.getProfileImage(CommonApplication.getAppContext(),
							String.valueOf(ModuleManager.getInstance().getLifeCycleModule()
									.getUserId()));
			boolean enableSound = new RingtoneVibrationAlert().isSilentRinger();
			boolean enableVibration = new RingtoneVibrationAlert().shouldVibrate();
			boolean showPopup = ToastPolicy.canShowToast();
			Uri soundUri = enableSound ? new RingtoneVibrationAlert().getSoundUri() : null;
			long[] vibratePattern = enableVibration ? new RingtoneVibrationAlert().getDefaultVibrationPattern() : null;

			NotificationCompat.Builder msgNotiBuilder = NotificationChannelHelper
					.createMessageNotification2(CommonApplication.getAppContext(), NotiType.NOTI_ALARM.getValue(),
							showPopup, false, ChatroomType.GROUPCHAT.getCode(), soundUri, vibratePattern);
			msgNotiBuilder.setContentTitle(CommonApplication.getAppContext().getResources().getString(com.lansabex.squaremessenger.R.string.noti_meeting_extend_title))
					.setContentText(CommonApplication.getAppContext().getResources().getString(com.lansabex.squaremessenger.R.string.noti_meeting_extend_content))
					.setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
					.setNumber(-100)
					.setContentIntent(ChatNotificationHelper.createChatsPendingIntent())
					.addAction(ChatNotificationHelper.createExtendMeetingAction())
					.setLargeIcon(profile)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(CommonApplication.getAppContext().getResources().getString(com.lansabex.squaremessenger.R.string.noti_meeting_extend_content)))
					.setGroup("KNOX_MESSENGER_MEETING_EXTEND_GROUP_KEY");

			Notification notification = msgNotiBuilder.build();
			NotificationManagerCompat.from(CommonApplication.getAppContext()).notify(919450814, notification);
			return;
		}

		Logger2.logWarning("[updateQuickPannel]The count of chat room has unreadmessage is " + String.valueOf(countOfChatRoomHasUnreadMsg), TAG);

		// The finally below closes this cursor on every path, including the early returns.
		Cursor cursor = ChatNotificationHelper.getLastUnreadCursor(
				originClientChatroomId, originServerChatroomId);

		long recvTime = 0;
		String mChatroomTitle = "";

		String senderName;
		String messageContent;
		String imgUrl;
		String tempMentionIds;
		int messageTypeCode;
		int recallStatus;
		int mOptionSubType;
		long clientChatroomId;
		long serverMessageId;

		String message;
		int chatroomType;
		boolean enableVipAlarm;
		boolean enableMention;

		try {
			// Custom notifications never read the cursor, and their fields come from the intent
			// extras.
			if(!isCustom) {
				if (handleEmptyCursor(originClientChatroomId, originServerChatroomId, unreadCount, cursor)) {
					return;
				}
				if (cursor != null) {
					cursor.moveToFirst();
					if(ChatNotificationHelper.isOnlyAlertOnSetting(panelSetting) && originClientChatroomId == -1L){
						// Runs only in alert panel mode when no specific room was given (-1).
						// Until the row's receive time overwrites it below, recvTime counts the
						// rows visited. The loop stops on the first row where the room's alerts
						// are off or the message is notifiable, and the fields below are then read
						// from that row. If no row stops it, cancelIfCountReached returns true on
						// the last row. With 3 rows the counter reaches 3 there, so the method
						// returns before moveToNext can end the loop.
						do {
							recvTime = recvTime + 1;
							long roomId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
							ChannelChangedEvent option = ChatroomQueries.getOptionList(CommonApplication.getAppContext().getContentResolver(), roomId);
							// 채팅방 알림설정 체크
							if (!ChatNotificationHelper.isChatroomEnabled(option)) break;
							String sender = cursor.getString(cursor.getColumnIndex(ChatMessageKey.SENDER.getValue()));
							String msgContents = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
							MessageType messageTypeTemp = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
							String tempMentionIdsForMentions;

							//mention 관련성을 추가하고, 만약 get mention이 NULL이면 빈값으로 보낸다.
							try {
								tempMentionIdsForMentions = cursor.getString(cursor.getColumnIndex(ChatMessageKey.MENTIONED_IDS.getValue()));
							} catch (Exception e) {
								Logger2.logError("<NOTI> tempMentionIds e: " + e, TAG);
								tempMentionIdsForMentions = "";
							}

							if (ChatNotificationHelper.shouldNotifyForMessage(notiType, isActive, loginedUserId, sender, msgContents, messageTypeTemp, tempMentionIdsForMentions, ChatNotificationHelper.getChatTypeOfRoom(roomId)))
								break;
							if (cancelIfCountReached(unreadCount, cursor, recvTime)) {
								return;
							}
						} while (cursor.moveToNext());
					}
					// The senderId parameter is overwritten with the sender of the chosen row.
					senderId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.SENDER.getValue()));
					senderName = ChatNotificationHelper.getUserDisplayName(senderId);
					messageContent = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
					unreadMessageType = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
					messageTypeCode = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue()));
					recallStatus = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.RECALL.getValue()));
					mOptionSubType = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.SUB_TYPE_CODE.getValue()));
					recvTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
					clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
					serverMessageId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
					imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));

					//mention 관련성을 추가하고, 만약 get mention이 NULL이면 빈값으로 보낸다.
					try {
						tempMentionIds = cursor.getString(cursor.getColumnIndex(ChatMessageKey.MENTIONED_IDS.getValue()));
					} catch (Exception ee) {
						Logger2.logError("<NOTI> mentionIds e: " + ee, TAG);
						tempMentionIds = "";
					}
				} else {
					clientChatroomId = 0;
					tempMentionIds = "";
					messageContent = "";
					imgUrl = "";
					senderId = 0;
					serverMessageId = -1;
					recallStatus = -1;
					messageTypeCode = 0;
					mOptionSubType = -1;
					senderName = "unknown";
				}
			} else {
				/*
				* PP알림에서 사용하는 경우 Customized된 데이터를 사용하기 위해
				* 객체를 직접 구성하여 할당한다.
				* */
				senderName = ChatNotificationHelper.getUserDisplayName(senderId);
				unreadMessageType = MessageType.TEXT;
				messageTypeCode = unreadMessageType.getCode();
				imgUrl = ModuleManager.getInstance().getBuddyModule().getUserProfileUrl(CommonApplication.getAppContext().getContentResolver(), senderId);
				messageContent = messageString;
				clientChatroomId = originClientChatroomId;
				recvTime = sentTime;
				tempMentionIds = "";
				recallStatus = -1;
				mOptionSubType = -1;
				serverMessageId = msgId;
			}
			message = ChatNotificationHelper.nullToEmpty(messageContent);
			imgUrl = ChatNotificationHelper.nullToEmpty(imgUrl);
			chatroomType = ChatNotificationHelper.getChatTypeOfRoom(clientChatroomId);

			enableVipAlarm = ChatNotificationHelper.isVipAlertMatched(notiType, isActive, String.valueOf(senderId), chatroomType);
			enableMention = ChatNotificationHelper.isMentionAlert(notiType, isActive, tempMentionIds, String.valueOf(loginedUserId));
			Logger2.logError("<NOTI> QPUS updateQuickPanel() RESET mNotiFlag:" + notiType + ", enableVipAlarm:" + enableVipAlarm + ", enableMention:" + enableMention + ", originActive:" + isActive, TAG);

			if (!ChatNotificationHelper.anyFlagTrue(ChatNotificationHelper.isKeywordAlertEnabled(notiType, isActive), notifyClear, enableVipAlarm, enableMention)) {
				return;
			}
			// Nothing is posted for a room that is currently shown. This is checked again after
			// the notification is built.
			if (settings.isChatRoomIsShown(clientChatroomId)) {
				return;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		Logger2.logError("<NOTI> QPUS UpdateQuickPanel mI: " + serverMessageId + "/PMI: " + previousMessageId + "/uC: " + unreadCount + "/ PMUC:" + previousUnreadCount, TAG);

		// Uses the chatroom id from the intent, not the one read from the cursor, so only runs
		// without a specific room are deduplicated.
		if (isDuplicateAlarm(notiType, originClientChatroomId, isCustom, unreadCount, serverMessageId)) return;

		ArrayList<String> senderNames = new ArrayList<String>();
		// Sender names are queried only for non-custom, non-secure rooms in connection state 2. A
		// null cursor then ends the run.
		if(!isCustom && chatroomType != ChatroomType.SECURE.getCode()) {
			if(DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
				cursor = chatManager.queryChatMessageLimitedJoinChatroom(CommonApplication.getAppContext().getContentResolver(),
						getQueryColumns()
						,  StringUtils.concat(ChatroomField.CLIENT_CHATROOM_ID.getValue(), " = ?")
						, new String[]{String.valueOf(clientChatroomId)}
						, null
						,String.valueOf(clientChatroomId));

				if(cursor == null) {
					return;
				}

				try {
					senderNames = messageFormatter.getSenderNames(cursor);
				} finally {
					cursor.close();
				}
			}
		}

		cursor = chatManager.getInfoOfChatRoom(clientChatroomId);
		try {
			if (ChatNotificationHelper.isEmptyChatroomCursor(cursor)) {
				return;
			} else if (cursor != null && cursor.moveToFirst()) {
				serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
				mChatroomTitle = ChatNotificationHelper.getChatroomTitleWithNickname(clientChatroomId, chatroomType, cursor);
				// The room's option list can only turn enableNoti off.
				enableNoti = checkChatroomOption(enableNoti, clientChatroomId, cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue())));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		ChatNotificationHelper.downloadProfileImage(senderId, imgUrl);

		Logger2.logError("[SFMS_M] NOTI:UQP_preference:" + ChatNotificationHelper.isMessageNotificationOn() + ", NOTI:UQP_Enable:" + enableNoti + ", NOTI:UQP_Active:" + activeNoti + ", NOTI:UQP_Pop:" + ChatNotificationHelper.getPopupDisplaySetting(), TAG);

		RecallState recall = RecallState.fromCode(recallStatus);
		boolean enablePreviewMessage = ChatNotificationHelper.isKeywordMessage(message, unreadMessageType);
		String messageTitle = ChatNotificationHelper.buildPreviewText(unreadMessageType, message, chatroomType, recall, mOptionSubType, msgId, senderName);
		ChatNotificationHelper.selectMessageText(message, unreadMessageType, messageTitle);
		ChatNotiManager.NotiInfo notiInfo = ChatNotificationHelper.buildNotificationData(
				unreadCount, recvTime, messageTitle, senderId, mChatroomTitle, isCustom, messageString);
		boolean enableMessagePreview = ChatNotificationHelper.isAlarmWithRecording(notiType);
		boolean forceAlert = ChatNotificationHelper.shouldForceNotify(notiType, isActive, enablePreviewMessage, enableVipAlarm, enableMention);

		/* SPenAcc. 설정 , BT Gear 장치 착용 여부에 따른, 알람 소리 및 진동 결정 */
		NotificationSound notificationSound = ChatNotificationHelper.buildNotificationConfig(
				notiType, enableNoti, activeNoti, isActive, chatroomType,
				enablePreviewMessage, enableVipAlarm, enableMention, enableMessagePreview);
		Uri defaultNotificationSound = notificationSound.getSoundUri();
		long[] defaultNotificationVibrationPattern = notificationSound.getDefaultVibrationPattern();
		Notification notification = buildNotification(
				notiType, notiInfo, clientChatroomId, serverChatroomId, chatroomType, senderId,
				senderName, unreadMessageType, serverMessageId, chatMediaManager,
				senderNames, enableNoti, forceAlert, defaultNotificationSound,
				defaultNotificationVibrationPattern, isCustom);

		if (settings.isChatRoomIsShown(clientChatroomId)) {
			return;
		}
		// If the panel was cleared earlier in this run without stopping it, nothing is posted and
		// the badge is not updated here.
		if (!notiCleared) {
			Logger2.logError("<NOTI> QPUS updateQuickPanel() Notify( "+serverMessageId+","+clientChatroomId+" )", TAG);
			// Recorded before posting so the next isDuplicateAlarm call compares against the count
			// that was actually shown.
			previousUnreadCount = unreadCount;
			ChatNotificationHelper.updateBadgeCount(unreadCount);
			ChatNotificationHelper.postUnreadCountUpdate();

			// Under these conditions no notification is posted, and only sound and vibration may
			// play through notifyAlarm. Otherwise the notification goes through the delayed
			// handler post.
			if (ChatNotificationHelper.isAlwaysHideSetting(panelSetting) || (ChatNotificationHelper.isTurnNotiMentionOnly() && !isActive) || ChatNotificationHelper.isTurnNotiOff() || ChatNotificationHelper.isPresenceMeetingAlarm()) {
				notifyAlarm(notiType, defaultNotificationSound, defaultNotificationVibrationPattern);
			} else {
				Bundle params = ChatNotificationHelper.buildNotificationBundle(notiType, messageString, originClientChatroomId, isCustom, isActive, clientChatroomId, senderId, serverMessageId, senderName, messageTitle, enablePreviewMessage, messageTypeCode, recvTime, mChatroomTitle, forceAlert);
				NotificationInfo scheduledNotiInfo = new NotificationInfo(notification, enableMessagePreview, enableNoti, activeNoti, notiType, chatroomType, defaultNotificationSound, defaultNotificationVibrationPattern);
				scheduleNotification(clientChatroomId, unreadCount, scheduledNotiInfo, params);
			}
		}
	}

	/**
	 * 알림 패널 설정에 따라 마지막 읽지 않은 수와 뱃지 갱신
	 * @param enableNoti 알림 수신 여부
	 * @param isActive 활성 여부
	 * @param unreadCount 읽지 않은 알림 수
	 * @param panelSetting 알림 패널 설정
	 */
	public final void resetPanelCount(boolean enableNoti, boolean isActive, int unreadCount, int panelSetting) {
		// With the panel off, the last count and the badge are always updated. Otherwise they are
		// updated only when isPanelCleared is false.
		if (ChatNotificationHelper.isAlwaysHideSetting(panelSetting)) {
			NotificationManagerCompat.from(CommonApplication.getAppContext()).cancelAll();
			previousUnreadCount = unreadCount;
			ChatNotificationHelper.updateBadgeCount(unreadCount);
			ChatNotificationHelper.postUnreadCountUpdate();
			return;
		}
		if (!ChatNotificationHelper.isAlertAllowed(enableNoti, isActive, panelSetting)) {
			previousUnreadCount = unreadCount;
			ChatNotificationHelper.updateBadgeCount(unreadCount);
			ChatNotificationHelper.postUnreadCountUpdate();
		}
	}

	/**
	 * 확인한 메시지 수가 커서 전체 수에 도달하면 요약 알림 취소
	 * @param unreadCount 읽지 않은 알림 수
	 * @param cursor 읽지 않은 메시지 커서
	 * @param checkedCount 확인한 메시지 수
	 * @return 취소 여부
	 */
	public final boolean cancelIfCountReached(int unreadCount, Cursor cursor, long checkedCount) {
		// checkedCount is 1 on the first row, so it equals getCount on the last row. With 4 rows
		// it returns true on the fourth.
		if (checkedCount == cursor.getCount()) {
			Logger2.logError("<NOTI> QPUS update cancel", TAG);
			NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450815);
			previousUnreadCount = unreadCount;
			ChatNotificationHelper.updateBadgeCount(unreadCount);
			ChatNotificationHelper.postUnreadCountUpdate();
			return true;
		}
		return false;
	}
}
