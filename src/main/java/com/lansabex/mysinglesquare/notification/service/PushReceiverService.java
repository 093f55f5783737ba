/*
 * Receives push intents on the IntentService worker thread and turns each one into local work:
 * urgent-notice state, read-ack watermarks, a full data wipe, or a chat sync request.
 * handlePushIntent is the single entry path. It reads the PUSHDATA extra, which is either the
 * literal "GCM" (the fields then sit in separate string extras) or a JSON payload parsed by
 * parsePushEntry. Pushes whose room field is below 200 are handled as urgent notices and stop
 * there. All others go through watermark handling and then processChatRoomPush or
 * processPushMessage, both of which end in requestChatSync. Urgent-notice state is shared through
 * PolicyManager keys, and read acks through the AppUtil and MigratoryUtils tables.
 */
package com.lansabex.mysinglesquare.notification.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.PushEntry;
import com.lansabex.common.entry.messaging.ReadAckEntry;
import com.lansabex.common.entry.messaging.ReadAckTeamsEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.PushEvent;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtil;
import unnamed.AppVariant;
import unnamed.ChatNotiManager;
import unnamed.ChatroomService4;
import unnamed.ClearAllDataTask;
import unnamed.DeviceUtil;
import unnamed.DrawableResources;
import unnamed.FileLogger;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MessagingRequestApi;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.PushNotifier.PushPayload;
import unnamed.StringResourceIds;

/**
 * IntentService runs onHandleIntent for one intent at a time on a single background thread and
 * stops itself once its queue is empty, so the handlers below never run concurrently within one
 * instance.
 */
public class PushReceiverService extends IntentService {
	public static final String tag = PushReceiverService.class.getSimpleName();

	/**
	 * Notification id cancelled when an urgent-end push arrives; the cancel only has an effect if
	 * the urgent notice was posted under this same id.
	 */
	public static int urgentNotificationId = 508159194;
	/**
	 * Exclusive upper bound used by isValidId: a room field below it, other than -1, marks the
	 * push as an urgent-notice control message rather than a chat message.
	 */
	public static long invalidIdThreshold = 200L;
	/**
	 * Compared against the room field of an urgent push: this value starts a notice and
	 * urgentEndType ends it. isDuplicateUrgent repeats the start value as a literal.
	 */
	public static long urgentStartType = 101L;
	public static long urgentEndType = 102L;

	public PushReceiverService() {
		super(tag);
	}

	public static String getTag()
	{
		return tag ;
	}

    /**
     * noticeType is the room field of the push. For a start, the notice window runs from now until
     * two days ahead at 11:12:13.014 local time. Calendar's lenient set rolls the date past month
     * ends, so the 30th of a 30-day month lands on the 2nd. The texts and id are saved, an
     * announcement event is posted and the quick panel is refreshed. An end only moves the end
     * time to now and cancels the notification. Any other type does nothing.
     */
    public final void handleUrgentNotice(final long noticeId, final long noticeType,
                                    final String textKr, final String textEng) {

        if(noticeType == urgentStartType) {
            long startTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 2);
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            calendar.set(Calendar.MINUTE, 12);
            calendar.set(Calendar.SECOND, 13);
            calendar.set(Calendar.MILLISECOND, 14);
            long endTime = calendar.getTimeInMillis();
            PolicyManager.getInstance().setValue(PreferenceKey.URGENT_NOTICE_START_TIME, startTime);
            PolicyManager.getInstance().setValue(PreferenceKey.URGENT_NOTICE_END_TIME, endTime);
            PolicyManager.getInstance().setValue(PreferenceKey.URGENT_NOTICE_TEXT, textKr);
            PolicyManager.getInstance().setValue(PreferenceKey.URGENT_NOTICE_TEXT_ENG, textEng);
            // This saved id is what isDuplicateUrgent compares against, so a repeated start push
            // with the same message id is dropped before it reaches this method.
            PolicyManager.getInstance().setValue(PreferenceKey.URGENT_NOTICE_ID, noticeId);

            MessagingEvents.getSharedHelper().post(new MessagingEvents.AnnouncementEvent(MessagingEvents.AnnouncementEvent.AnnouncementType.URGENT_NOTIFICATION));
            ChatNotiManager.getInstance().sendQuickPanel(ChatNotiManager.NotiType.NOTI_URGENT, true, true);
        }
        else if(noticeType == urgentEndType) {
            long endTime = System.currentTimeMillis();
            PolicyManager.getInstance().setValue(PreferenceKey.URGENT_NOTICE_END_TIME, endTime);
            final NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(CommonApplication.getAppContext());
            mNotificationManager.cancel(urgentNotificationId);
        }
    }

	/**
	 * Asks a messaging module to fetch new messages for one room: the Teams module when isTeams is
	 * set, otherwise the chat-room module. A positive server room id is mapped to its client-side
	 * id, and a positive mapping sends the targeted request with both ids. An unknown room, or a
	 * targetRoomId of 0 or below such as the -1 from a missing extra, falls back to fetching all
	 * unread messages.
	 */
	public final void requestChatSync(long targetRoomId, boolean isTeams)
	{
        if(isTeams) {
            MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
			Log.e("MSGTF", "ChannelId=" + targetRoomId);
            if(targetRoomId > 0) {
                long clientId = messagingRequestApi.getClientChannelIdOfChannel(targetRoomId, true);

                if(clientId > 0L) {
                    messagingRequestApi.requestAutoAllowChatIfNeed(null, -1, PushEvent.REAL_PUSH_RECEIVED, clientId, targetRoomId);
                } else {
                    messagingRequestApi.requestGetAllUnreadMessages(null, -1);
                }

            } else {
                messagingRequestApi.requestGetAllUnreadMessages(null, -1);
            }
        } else {
            ChatroomService4 cs = getChatRoomModule();
			Log.e("MSGTF", "chatRoomId=" + targetRoomId);
            if(targetRoomId > 0) {
                long clientId = cs.getClientChatRoomIdOfChatRoom(targetRoomId, true);

                if(clientId > 0L) {
                    cs.requestAutoAllowChatIfNeed(null, -1, PushEventType.REAL_PUSH_RECEIVED, clientId, targetRoomId);
                } else {
                    cs.requestGetAllUnreadMessages(null, -1);
                }
            } else {
                cs.requestGetAllUnreadMessages(null, -1);
            }
        }
	}

	/**
	 * Maps the strings "0" to "3" onto chat type codes 0 to 3, and any other value, such as "7",
	 * onto 4. Used only for msgType 2 payloads. A missing chatType key throws JSONException to
	 * parsePushEntry, which then returns the entry with chatType unset.
	 */
	public final void parseNumericChatType(PushEntry pushEntry, JSONObject jObj) throws JSONException
	{
		if (jObj.getString("chatType").equalsIgnoreCase("0"))
		{
			pushEntry.chatType = 0;
		}
		else if (jObj.getString("chatType").equalsIgnoreCase("1"))
		{
			pushEntry.chatType = 1;
		}
		else if (jObj.getString("chatType").equalsIgnoreCase("2"))
		{
			pushEntry.chatType = 2;
		}
		else if (jObj.getString("chatType").equalsIgnoreCase("3"))
		{
			pushEntry.chatType = 3;
		}
		else
		{
			pushEntry.chatType = 4;
		}
	}

	/**
	 * Same mapping as parseNumericChatType, but from the names "single", "group", "broadcast" and
	 * "secure" to codes 0 to 3, compared case-insensitively. Anything else gives 4. Used for every
	 * payload type except 2.
	 */
	public final void parseNamedChatType(PushEntry pushEntry, JSONObject jObj) throws JSONException {
		if (jObj.getString("chatType").equalsIgnoreCase("single"))
		{
			pushEntry.chatType = 0;
		}
		else if (jObj.getString("chatType").equalsIgnoreCase("group"))
		{
			pushEntry.chatType = 1;
		}
		else if (jObj.getString("chatType").equalsIgnoreCase("broadcast"))
		{
			pushEntry.chatType = 2;
		}
		else if (jObj.getString("chatType").equalsIgnoreCase("secure"))
		{
			pushEntry.chatType = 3;
		}
		else
		{
			pushEntry.chatType = 4;
		}
	}

	/**
	 * The lifecycle logs carry the instance hash, so separate service instances can be told apart
	 * in the MSGTF log.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.logError("PushReceiverService :: onCreate : " + this.hashCode(), "MSGTF");
	}

	@Override
	public void onDestroy() {
		Logger2.logError("PushReceiverService :: onDestroy : " + this.hashCode(), "MSGTF");
		super.onDestroy();
	}

    @Override
	public void onHandleIntent(final Intent intent) {
		Logger2.logError("PushReceiverService :: onHandleIntent : " + this.hashCode(), "MSGTF");
		// IntentService can be handed a null intent, for example after the service is restarted;
		// such calls only log.
		if (intent != null) {
			handlePushIntent(intent);
		} else {
			Logger2.logError("onHandleIntent intent is null", tag);
		}
		Logger2.logError("PushReceiverService :: onHandleIntent : END: " + this.hashCode(), "MSGTF");
	}

	/**
	 * onStart receives each start intent before IntentService queues it for the worker thread, so
	 * the foreground notification goes up here, before handling begins. The extra must be present
	 * and true: when it is absent there is no foreground promotion, even though the default value
	 * is true.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if(null != intent && intent.hasExtra("EXTRA_KEY_IS_FORGROUND") && intent.getBooleanExtra("EXTRA_KEY_IS_FORGROUND", true)) {
			Logger2.logError("PushReceiverService :: onStart : Foreground!!" + this.hashCode(), "MSGTF");
			startForegroundNotification();
		}
		super.onStart(intent, startId);
	}

	/**
	 * Promotes the service to the foreground on Android O and later, where a service started with
	 * startForegroundService must call startForeground promptly; earlier versions skip this. The
	 * notification has minimum priority and is hidden on the lock screen. It opens the chats deep
	 * link built from AppConfig.portalHost with skip_splash set, and on Samsung devices edge
	 * lighting is turned off. It uses id 999999, separate from the urgent notice id.
	 */
	public final void startForegroundNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Logger2.logError("startForegroundService " + tag, "MSGTF");

			Intent mainIntent = new Intent(Intent.ACTION_VIEW);
			mainIntent.putExtra("skip_splash", true);

			mainIntent.setData(Uri.parse(AppConfig.portalHost + "://" + "chats"));
			PendingIntent pIntent =
					PendingIntent.getActivity(CommonApplication.getAppContext(), 0, mainIntent, IntentUtils.withImmutableFlag(0));
			NotificationCompat.Builder mBuilder =
					NotificationChannelHelper.createNotification(CommonApplication.getAppContext());
			mBuilder.setContentTitle(getString(StringResourceIds.app_name));
			mBuilder.setContentText(getString(StringResourceIds.contact_sync_data))
					.setSmallIcon(DrawableResources.app_icon_small_bi)
					.setColor(-100)
					.setContentIntent(pIntent)
					.setAutoCancel(true)
					.setPriority(Notification.PRIORITY_MIN);

			mBuilder.setVisibility(Notification.VISIBILITY_SECRET);
			Notification notification = mBuilder.build();
			if (DeviceUtil.isSamsungDevice()) {
				NotificationHelper.getInstance()
						.disableEdgeLighting(notification, CommonApplication.getAppContext());
			}

			startForeground(999999, notification);
		}
	}

	/**
	 * True when the id is not -1 and is below invalidIdThreshold; handlePushIntent treats a true
	 * result as an urgent-notice push. For example, 101 and 102 give true, while -1 and 5000 give
	 * false. The -2 default also gives true.
	 */
	public final boolean isValidId(long chatroomId)
	{
		return (chatroomId != -1L && chatroomId < invalidIdThreshold);
	}

	/**
	 * Same name-to-code mapping as parseNamedChatType, applied to the chatType string extra of GCM
	 * pushes. The empty string that getStringExtra returns for a missing extra maps to 4.
	 */
	public final int parseChatType(final String chatType) {
        if (chatType.equalsIgnoreCase("single")) {
            return 0;
        } else if (chatType.equalsIgnoreCase("group")) {
            return 1;
        } else if (chatType.equalsIgnoreCase("broadcast")) {
            return 2;
        } else if (chatType.equalsIgnoreCase("secure")) {
            return 3;
        } else {
            return 4;
        }
    }

	/**
	 * GCM extras arrive as strings, so they are parsed here. A missing or empty extra logs and
	 * returns -1. A non-numeric value throws NumberFormatException up through handlePushIntent.
	 */
	public final int getIntExtra(Intent intent, String extraKey)
	{
		if(!TextUtils.isEmpty(intent.getStringExtra(extraKey)))
		{
			return Integer.parseInt(intent.getStringExtra(extraKey));
		} else
		{
			Log.e("MSGTF", "isEmpty extraKey : " + extraKey);
			return -1;
		}

	}

	/**
	 * Long counterpart of getIntExtra with the same -1 result for a missing or empty extra. A room
	 * of -1 is excluded by isValidId, and requestChatSync treats it as having no target room.
	 */
	public final long getLongExtra(Intent intent, String extraKey)
	{
		if(!TextUtils.isEmpty(intent.getStringExtra(extraKey)))
		{
			return Long.parseLong(intent.getStringExtra(extraKey));
		} else
		{
			Log.e("MSGTF" , "isEmpty extraKey : " + extraKey );
			return -1L;
		}
	}

	/**
	 * Returns null if the module lookup throws, logging the exception when error logging is
	 * enabled; processWaterMark skips its module call when it gets null.
	 */
	public final ChatroomService4 getChatRoomModule()
	{
		ChatroomService4 service = null;
		try {
			ModuleManager registry = ModuleManager.getInstance();
			service = registry.getMessagingModule();
		} catch (Exception e)
		{
			if (Logger2.isErrorEnabled()) {
				Logger2.logError(e.toString(), tag);
			}
		}
		return service;
	}

	/**
	 * Returns the extra, or an empty string when it is missing or empty, so callers never receive
	 * null.
	 */
	public final String getStringExtra(Intent intent, String extraKey)
	{
		String s = intent.getStringExtra(extraKey);
		if(!TextUtils.isEmpty(s))
		{
			return s;
		} else
		{
			Log.e("MSGTF" , "isEmpty extraKey : " + extraKey);
			return "";
		}
	}

	/**
	 * Steps in order: skip non-GCM pushes while MigratoryUtils reports active; extract the message
	 * id, room id and texts; handle urgent notices; for GCM pushes, handle the data-wipe type and
	 * watermarks; finally request a sync. The -2 defaults mark fields that were not read. Because
	 * -2 is below 200, a JSON payload without chatroomID ends in the urgent branch, where
	 * handleUrgentNotice ignores type -2.
	 */
	public final void handlePushIntent(final Intent intent)
	{
		if (intent.getExtras() == null) {
			Log.e("MSGTF" , "PUSH data is null");
			return;
		}

        // The extra is either the literal "GCM" or the JSON text of the push; the cast assumes it
        // is a String.
        String message = (String) intent.getExtras().get("PUSHDATA");


        if(shouldSkipPush(message)) {
            return;
        }

		long messageId   = -2;
		long chatroomId  = -2;
		String messageText    = "";
		String messageText_eng = "";

		// For GCM, the fields come from individual string extras. message_eng is read only when
		// present, so otherwise messageText_eng stays empty.
		if (isGcmSource(message))
		{
            messageId       = getLongExtra(intent, "messageId");
            chatroomId      = getLongExtra(intent, "chatroomId");
            messageText     = getStringExtra(intent, "message");

            if(intent.hasExtra("message_eng")){
                messageText_eng = getStringExtra(intent, "message_eng");
				Log.e("MSGTF", "GCM message_urgent_eng : " + messageText_eng);
            }
		}
		else
		{
			// Null here means the JSON itself could not be parsed; a payload with missing keys
			// still yields a partly filled entry.
			PushEntry pushEntry = parsePushEntry(message, null);
			if (pushEntry == null) {
				Log.e("MSGTF", "PUSH entry is null");
				return;
			}
			Log.e("MSGTF","[Migratory] <PR> di:" + pushEntry.deviceID + " cri:" + pushEntry.chatroomID + " mi:" + pushEntry.msgID
					+ " ctype:" + pushEntry.chatType + " mtype:" + pushEntry.msgType + " ntype:" + pushEntry.notiType + " seni:" + pushEntry.senderID
					+ " reci:" + pushEntry.receiverID
					+ " act:" + pushEntry.active);

            // Null ids fall back to -2 so the long comparisons below can run.
            messageId       = pushEntry.msgID != null ? pushEntry.msgID : -2;
            chatroomId      = pushEntry.chatroomID != null ? pushEntry.chatroomID : -2;
            messageText     = pushEntry.message;
            messageText_eng = pushEntry.message_eng;

            if(messageText_eng != null){
                Log.e("MSGTF", "M message_urgent_eng : " + messageText_eng);
            } else {
                messageText_eng = "";
            }
 		}

        // Read before the urgent branch so that a repeated start notice can be recognised.
        Long SavedMessageId = (Long) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_ID);

        // Example: with id 55 saved, a start push with message id 55 returns here and leaves the
        // stored notice untouched, while id 56 goes on to replace it.
        if(isDuplicateUrgent(messageId, chatroomId, SavedMessageId)) {
            return;
        }

        // Urgent pushes never reach the watermark or sync steps below.
        if(isValidId(chatroomId)) {
            handleUrgentNotice(messageId, chatroomId, messageText, messageText_eng);
            return;
        }

		if (isGcmSource(message))
		{
			long messageId_water 		  = getLongExtra(intent,"messageId");
			long receiverId_water 		  = getLongExtra(intent,"receiverId");
			long senderId_water			  = getLongExtra(intent,"senderId");
			long sentTime_water 		  = getLongExtra(intent,"sentTime");
			long chatroomId_water  		  = getLongExtra(intent,"chatroomId");
			String chatType_water 		  = getStringExtra(intent,"chatType");
			int msgType_water			  = getIntExtra(intent, "messageType");
			boolean isTeams = intent.getBooleanExtra("isTeams", false);

            // Type 31 wipes all local data through clearAllData and skips both watermark and sync
            // handling.
            if (msgType_water == 31)
            {
                clearAllData();
                return;
            }

			// Only watermarks that concern the current user are recorded; see
			// shouldForwardMessage.
			if (shouldForwardMessage(receiverId_water, senderId_water, msgType_water)) {
				processWaterMark(messageId_water, receiverId_water, senderId_water, sentTime_water, chatroomId_water, chatType_water ,msgType_water, isTeams);
			}
		}

		// GCM pushes go straight to a room sync; JSON pushes are parsed again and filtered first.
		// The payloads these calls return are not used here.
		final boolean isTeams = intent.getBooleanExtra("isTeams", false);
		if(isGcmSource(message))
		{
			processChatRoomPush("", false, "",
					getLongExtra(intent,"chatroomId"), isTeams);
		} else
		{
			processPushMessage("", false, "", message, isTeams);
		}
	}

	/**
	 * Type 5 counts when the current user received it from someone else; type 0 counts when the
	 * current user is both sender and receiver. Any other type, or a failed user lookup, gives
	 * false. Example: with current user 7, receiver 7 and sender 9 forward a type 5 but not a type
	 * 0.
	 */
	public final boolean shouldForwardMessage(long receiverId, long senderId, int msgType) {
		return (msgType == 5 && isCurrentUser(receiverId) && !isCurrentUser(senderId)) ||
			   (msgType == 0 && isCurrentUser(receiverId) && isCurrentUser(senderId));
	}

    /**
     * Drops non-GCM pushes while MigratoryUtils reports an active state; GCM pushes are never
     * skipped.
     */
    public final boolean shouldSkipPush(String message) {
        return !isGcmSource(message) && MigratoryUtils.isActive();
    }

    /**
     * Case-insensitive and tolerant of null, since the literal is the receiver of
     * equalsIgnoreCase.
     */
    public final boolean isGcmSource(String message) {
        return "GCM".equalsIgnoreCase(message);
    }

    /**
     * True when the room has no stored ack or the stored timestamp is not later than sentTime, so
     * equal timestamps still replace the entry. Example: stored 1000 with incoming 1000 gives
     * true; incoming 999 gives false.
     */
    public final boolean isNewerReadAck(Long sentTime, Long chatroomId, Hashtable<Long, ReadAckEntry> entryTable) {
		return !entryTable.containsKey(chatroomId) || entryTable.get(chatroomId).getTimestamp() <= sentTime;
	}

	/**
	 * Same rule as isNewerReadAck, applied to the Teams ack table.
	 */
	public final boolean isNewerTeamsReadAck(Long sentTime, Long chatroomId, Hashtable<Long, ReadAckTeamsEntry> entryTable) {
		return !entryTable.containsKey(chatroomId) || entryTable.get(chatroomId).getTimestamp() <= sentTime;
	}

	/**
	 * Only types 5 and 3 require a room id; for every other type a null room is accepted.
	 */
	public final boolean isMissingChatroom(PushEntry pushEntry) {
		return pushEntry.msgType == 5 || pushEntry.msgType == 3 ? pushEntry.chatroomID == null : false;
	}

	/**
	 * Each listed field must be present. receiverID may be null; it is only consulted in the
	 * one-to-one filter of processPushMessage.
	 */
	public final boolean hasMissingFields(PushEntry pushEntry) {
		return pushEntry.chatType == null ||
				pushEntry.senderID == null ||
				pushEntry.msgID == null ||
				pushEntry.sentTime == null ||
				pushEntry.msgType == null;
	}

    public final boolean isUnknownChatType(PushEntry pushEntry) {
        return ChatroomType.fromCode(pushEntry.chatType) == ChatroomType.UNKNOWN;
	}

	public final boolean hasNoSender(PushEntry pushEntry) {
		return pushEntry.senderID == null;
	}

	/**
	 * The null check comes first, so the other checks, which dereference the entry, only ever see
	 * a non-null entry. Any true result makes processPushMessage return its fallback payload.
	 */
	public final boolean isInvalidEntry(PushEntry pushEntry) {
		return pushEntry == null ||
				hasMissingFields(pushEntry) ||
				hasNoSender(pushEntry) ||
                isUnknownChatType(pushEntry) ||
                isMissingChatroom(pushEntry);
	}

    /**
     * Message types that lead to a sync. dontShowNoti in processPushMessage then separates 5 and 3
     * from the rest.
     */
    public final boolean isProcessableType(PushEntry pushEntry) {
        return pushEntry.msgType == 5 ||
                pushEntry.msgType == 3 ||
                pushEntry.msgType == 0 ||
                pushEntry.msgType == 1 ||
                pushEntry.msgType == 9 ||
                pushEntry.msgType == 4;
    }

    /**
     * Compares against the logged-in user's id. If the lookup throws, for instance because no user
     * id is available, the result is false, so no id matches an unknown user.
     */
    public final boolean isCurrentUser(long id) {
        try {
            return id == ModuleRegistry.getInstance().getLifecycleModule().getUserId().longValue();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), tag);
            }
        }
        return false;
    }

    /**
     * Records a read-ack watermark and passes it to the messaging module. The entry is stored in
     * the Teams table (AppUtil) or the other table (MigratoryUtils) only when it is not older than
     * the stored entry. The module call below is made in both cases, including for older
     * watermarks. The string chat type is converted once to a code and then to each module's own
     * enum.
     */
    public final void processWaterMark(final long messageId,
                                  final long receiverId,
                                  final long senderId,
                                  final long sendTime,
                                  final long chatroomId,
                                  final String chatType,
                                  final int msgType,
                                  final boolean isTeams) {
        Log.d("MSGTF", "[GCM] <PR> ## case mi:" + messageId + "// cri:" + chatroomId + "//ri :" + receiverId + "//si: " + senderId + "//msgType :" + msgType + "//isTeams :" + isTeams);
        final int iChatType = parseChatType(chatType);

        if (isTeams)
        {
            ReadAckTeamsEntry readAckEntry = new ReadAckTeamsEntry();
            readAckEntry.setChatroomId(chatroomId);
            readAckEntry.setMsgId(messageId);
            readAckEntry.setTimestamp(sendTime);

            Hashtable<Long, ReadAckTeamsEntry> entryTable = AppUtil.getReadAckEntries();
            if (isNewerTeamsReadAck(sendTime, chatroomId, entryTable)) {
                AppUtil.putReadAckEntry(chatroomId, readAckEntry);
            }
        }
        else
        {
            ReadAckEntry readAckEntry = new ReadAckEntry();
            readAckEntry.setChatroomId(chatroomId);
            readAckEntry.setMsgId(messageId);
            readAckEntry.setTimestamp(sendTime);

            Hashtable<Long, ReadAckEntry> entryTable = MigratoryUtils.getReadAckEntries();
            if (isNewerReadAck(sendTime, chatroomId, entryTable)) {
                MigratoryUtils.putReadAckEntry(chatroomId, readAckEntry);
            }
        }


		// A missing module only skips the forward; the ack stored above remains.
		if (isTeams)
		{
            MessagingRequestApi msgApi = ModuleRegistry.getInstance().getMessagingModule();

            if(msgApi != null)
				msgApi.processReceivedWaterMarkMsg(chatroomId, receiverId, messageId, ChatType.fromValue(iChatType), sendTime);
		}
		else
		{
            ChatroomService4 cs = getChatRoomModule();
            if(cs != null)
				cs.processReceivedWaterMarkMsg(chatroomId, receiverId, messageId, ChatroomType.fromCode(iChatType), sendTime);
		}
	}

	/**
	 * Handles a GCM push by syncing the room from the chatroomId extra; any failure of the sync is
	 * logged and swallowed. The returned payload has a null entry and 0 as its notification flag.
	 */
	public final PushPayload processChatRoomPush(final String strPayload, final boolean confirmOnly,
											final String receivedChatId,
											final long chatroomId,
											final boolean isTeams)
	{
		try
		{
			requestChatSync(chatroomId, isTeams);
		} catch (Exception e) {
			Log.e("processPushMessage", "getLastActivityTime Exception");
		}

		PushPayload payload = new PushPayload(strPayload, confirmOnly, null, 0L, 0/*show noti*/, MessageType.TEXT, false, receivedChatId, true);
		return payload;
	}

	/**
	 * Handles a JSON push: waits 500 ms, then parses, validates, filters and syncs. Every path
	 * returns a fallback payload with flag 0, except two: a processable type carries dontShowNoti,
	 * and an unknown type returns null.
	 */
	public final PushPayload processPushMessage(String strPayload, boolean confirmOnly, final String receivedChatId, String jsonData, boolean isTeams)
	{
		try
		{
			// The pause blocks the single worker thread, so pushes queued behind this one wait as
			// well.
			Thread.sleep(500);
		}catch(Exception e ) {
			Log.e("processPushMessage", tag);
		}

		PushEntry pushEntry = null;
		// parse message
		try {
			// If parsing returns null, the log line below throws, and the catch turns that into
			// the fallback payload.
			pushEntry = parsePushEntry(jsonData, null);
			Logger2.logError("<PR>" + pushEntry.deviceID +":" + pushEntry.chatroomID + ":" + pushEntry.msgID + ":"
					+ pushEntry.chatType + ":" + pushEntry.msgType + ":"  + pushEntry.notiType + ":" + pushEntry.senderID + ":"+pushEntry.receiverID + ":"+pushEntry.active,
					tag);
		} catch (Exception e) {
			Logger2.logException(e, this.getClass().getSimpleName());
			return new PushPayload(strPayload, confirmOnly, pushEntry, 0L, 0, MessageType.TEXT, false, receivedChatId, true);
		}

		if ( isInvalidEntry(pushEntry) ) {
			Logger2.logError("received push data is invalid for processing as a MESSAGE, entry:" + pushEntry, tag);
			return new PushPayload(strPayload, confirmOnly, pushEntry, 0L, 0, MessageType.TEXT, false, receivedChatId, true);
		}

		// change ChatType value when origin chat was broadcast-single
		ChatroomType chatType = ChatroomType.fromCode(pushEntry.chatType);
        // Example: a broadcast-single push sent by someone else becomes BROADCAST_SINGLE_R, while
        // one sent by the current user keeps its type.
        ChatroomType filteredChatType = chatType == ChatroomType.BROADCAST_SINGLE && !isCurrentUser(pushEntry.senderID.longValue()) ?
               ChatroomType.BROADCAST_SINGLE_R : chatType;

		if (filteredChatType == ChatroomType.ONETOONE &&
            !isCurrentUser(pushEntry.senderID) &&
			(pushEntry.receiverID == null || !isCurrentUser(pushEntry.receiverID))) {
			// 본인이 보내지도 않았고, 받지도 않은 1:1 채팅의 경우,
			// 읽지 않은 메시지를 요청하고 push restart 인텐트를 보낸다.
			Logger2.logError("push received Filter CASE 1", tag);
			// The chat-room module is used here even when isTeams is set.
			getChatRoomModule().requestGetAllUnreadMessages(null, -1);
			Intent pushRestart = new Intent();
			// Setting the package limits delivery of the restart broadcast to this app's own
			// receivers.
			pushRestart.setPackage(AppVariant.getPackageName());
			pushRestart.putExtra("push_restart", true);
			pushRestart.setAction("com.lansabex.push.pushrestart");
			CommonApplication.getAppContext().sendBroadcast(pushRestart);

			return new PushPayload(strPayload, confirmOnly, pushEntry, 0L, 0, MessageType.TEXT, false, receivedChatId, true);
		}
		// if the received push is relative to message
		if ( isProcessableType(pushEntry) ) {
			requestChatSync(pushEntry.chatroomID, isTeams);

			// Types 5 and 3 give 0, the flag value processChatRoomPush marks as show noti; types
			// 0, 1, 9 and 4 give 1.
			int dontShowNoti = (pushEntry.msgType != 5) && (pushEntry.msgType != 3) ? 1 : 0;

			PushPayload payload = new PushPayload(strPayload, confirmOnly, pushEntry, 0L, dontShowNoti, MessageType.TEXT, false, receivedChatId, true);
			return payload;
		}

		{
			Logger2.logWarning("Unknown message type", tag);
			// Reached only for types outside isProcessableType.
			return null;
		}
	}

	// True when the push repeats the urgent notice (type 101) that is already saved.
	public final boolean isDuplicateUrgent(final long messageId, final long chatroomId, final long savedMessageId) {
		// The room field carries the notice type here, and savedMessageId is the id stored by
		// handleUrgentNotice. An end push (102) is never treated as a duplicate.
		return chatroomId < 200L && chatroomId == 101L && savedMessageId == messageId;
	}

	/**
	 * Builds a PushEntry from JSON. Invalid JSON returns defaultEntry. A missing required key
	 * makes getString throw, and the entry is returned filled up to that point; hasMissingFields
	 * rejects it if one of its fields is still null. Empty strings leave numeric fields null.
	 */
	public final PushEntry parsePushEntry(String jsonData, PushEntry defaultEntry)
	{
		JSONObject jObj;
		PushEntry pushEntry;
		try {
			jObj = new JSONObject(jsonData);
			pushEntry = new PushEntry();
		} catch (JSONException e) {
			e.printStackTrace();
			return defaultEntry;
		}

		try {
			pushEntry.message = jObj.getString("message");
			if (jObj.has("message_eng")) {
				pushEntry.message_eng = jObj.getString("message_eng");
			}
			if (!TextUtils.isEmpty(jObj.getString("sentTime"))) {
				pushEntry.sentTime = Long.parseLong(jObj.getString("sentTime"));
			}
			if (!TextUtils.isEmpty(jObj.getString("msgType"))) {
				pushEntry.msgType = Integer.parseInt(jObj.getString("msgType"));
			}
			if (!TextUtils.isEmpty(jObj.getString("senderID"))) {
				pushEntry.senderID = Long.parseLong(jObj.getString("senderID"));
			}
			if (!TextUtils.isEmpty(jObj.getString("msgID"))) {
				pushEntry.msgID = Long.parseLong(jObj.getString("msgID"));
			}

			// Types other than 2 must carry every key read in this branch, or the JSONException
			// returns the partial entry.
			if (pushEntry.msgType.intValue() != 2) {
				pushEntry.sender = jObj.getString("sender");
				// Any value other than "true", compared case-insensitively, becomes false; the
				// same holds for active below.
				if (jObj.getString("truncated").equalsIgnoreCase("true")) {
					pushEntry.truncated = Boolean.TRUE;
				} else {
					pushEntry.truncated = Boolean.FALSE;
				}
				if (jObj.getString("active").equalsIgnoreCase("true")) {
					pushEntry.active = Boolean.TRUE;
				} else {
					pushEntry.active = Boolean.FALSE;
				}
				if (!TextUtils.isEmpty(jObj.getString("chatroomID"))) {
					pushEntry.chatroomID = Long.parseLong(jObj.getString("chatroomID"));
				}
				if (!TextUtils.isEmpty(jObj.getString("receiverID"))) {
					pushEntry.receiverID = Long.parseLong(jObj.getString("receiverID"));
				}
				if (!TextUtils.isEmpty(jObj.getString("deviceID"))) {
					pushEntry.deviceID = Long.parseLong(jObj.getString("deviceID"));
				}
				if (!TextUtils.isEmpty(jObj.getString("notiType"))) {
					pushEntry.notiType = Integer.parseInt(jObj.getString("notiType"));
				}
				parseNamedChatType(pushEntry, jObj);
			} else {
				// type 2 carries no sender, room, receiver or device data
				pushEntry.sender = "";
				pushEntry.active = pushEntry.truncated = Boolean.TRUE;
				// A room of -1 is excluded by isValidId, so type 2 pushes never take the urgent
				// branch in handlePushIntent.
				pushEntry.chatroomID = -1L;
				pushEntry.receiverID = -1L;
				pushEntry.deviceID = -1L;
				parseNumericChatType(pushEntry, jObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return pushEntry;
		}

		// Only fully parsed entries reach this log, because both failure paths above return early.
		try {
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG)
					.writeInfo("Migratory", "mI:" + pushEntry.msgID + "/mty: " + pushEntry.msgType + "// st:" + pushEntry.sentTime
							+ "// crI:" + pushEntry.chatroomID + "// sd:" + pushEntry.senderID);
		} catch (Exception e) {
			// file logging failures are ignored
		}
		return pushEntry;
	}

    /**
     * Wipes local data through ClearAllDataTask; this is triggered by message type 31. While a
     * task is already running, the isRunning check stops a second push from starting another, and
     * that push is only logged. When the task reports reboot, the listener waits 200 ms and then
     * kills the app's own process. Without reboot nothing further happens.
     */
    public final void clearAllData() {
        Log.e("MSGTF", "Have to Auto dereg by othertype Login");
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG", "Do Clear Data");
        } catch (Exception e) {
            Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
        }

        if (!ClearAllDataTask.isRunning())
        {
            Logger2.logError("TM_LOG Start clear all data task", tag);
            ClearAllDataTask clearTask = new ClearAllDataTask(CommonApplication.getAppContext(), true,
                    new ClearAllDataTask.ActivityFinishedListener() {
                        @Override
                        public void onActivityFinished(boolean reboot) {
                            if (reboot) {
                                try {
                                    Thread.sleep(200L);
                                } catch (Exception e) {
                                    Logger2.logError("KillProcess Sleep Exception", PushReceiverService.getTag());
                                }

                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });

            clearTask.execute();
        }
    }
}
