/*
 * Maps the NotificationSettingsApi calls onto shared singletons and holds no state of its own
 * apart from the TAG constant. NotificationChannels stores most alert preferences as key/value
 * pairs, and PolicyManager holds the notification-on and popup-display values. ChatNotiManager
 * draws the quick panel, tracks which chat room is shown and reports mute state.
 * UserSettingsRequests issues server calls that return Futures, and GcmManager2 handles push
 * registration. Most getters read back what the matching setter stored and cast it to a boxed
 * type, so each key must be written with that same type. Quick-panel methods choose a NotiType,
 * and the forwarded-unread and important-message paths check mute state before sending.
 */
package com.lansabex.mysinglesquare.notification.module;

import android.content.Intent;
import android.os.Handler;

import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.notification.receiver.NotificationEventBusReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Future;

import unnamed.AlertPrefKey;
import unnamed.ChatNotiManager;
import unnamed.ChatNotiManager.MuteState;
import unnamed.ChatNotiManager.NotiType;
import unnamed.NotificationChannels;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.PushNotifier;
import unnamed.UserSettingsRequests;
import unnamed.NotificationSettingsApi;
import unnamed.NotificationUtils;
import unnamed.Logger2;
import unnamed.GcmManager2;

public class NotificationModuleImpl implements NotificationSettingsApi {

	/**
	 * Passed as the second argument to every Logger2 call in this class.
	 */
	public static final String TAG = "NotificationModuleImpl";

	@Override
	public void setMuteAlertRepeat(boolean repeat) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, repeat);
	}

	@Override
	public void setMuteAlertType(int type) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, type);
	}

	@Override
	public void setMuteAlertTime(long begin, long end) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, begin);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, end);
	}

	@Override
	public void setMuteAlertDay(ArrayList<Integer> dayList, long time) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, time);

		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, false);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, false);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, false);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, false);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, false);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, false);
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, false);

		if (dayList != null && dayList.size() > 0) {
			for (int i = 0; i < dayList.size(); i++) {
				// Values outside Calendar.SUNDAY..SATURDAY match no case and are skipped; a
				// duplicate day just sets the same flag to true again.
				switch(dayList.get(i)){
				case Calendar.SUNDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, true);
					break;
				
				case Calendar.MONDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, true);
					break;
					
				case Calendar.TUESDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, true);
					break;
					
				case Calendar.WEDNESDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, true);
					break;
					
				// Thursday is stored under the key spelled DAY_TUR, and getMuteAlertDay reads that
				// same key, so both places must keep the same name.
				case Calendar.THURSDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, true);
					break;
					
				case Calendar.FRIDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, true);
					break;
					
				case Calendar.SATURDAY:
					NotificationChannels.getInstance().putValue(
							AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, true);
					break;
				}
			}
		}
	}

	@Override
	public void setAlertMethodType(int type) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_METHOD, type);
	}

	@Override
	public void setAlertRingtonUri(String uri) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI, uri);
	}

	@Override
	public String getVipList() {
		// The VIP list is kept as one String that setVipList writes whole; its internal format is
		// whatever callers put in.
		String getVipL = (String)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_VIP_LIST);
		return getVipL;
	}

	public void setVipList(String vipList) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_VIP_LIST, vipList);
	}

	public void registerGCM(Handler uihandler, int seqNo) {
		GcmManager2.requestRegistration(uihandler, seqNo);
	}

	public boolean isSupportGCM() {
		boolean isS = GcmManager2.isPlayServicesAvailable();
		return isS;
	}

	@Override
	public void onStartApplication() {
		// The returned receiver is discarded, so the only effect of this line is whatever
		// getInstance does when it creates or returns the singleton at application start.
		NotificationEventBusReceiver.getInstance();
	}

	@Override
	public void composeAndShowNoti(long roomId, String roomName,
			long senderId, long messagdId, int msgType,
			long time, String body, boolean mention, long unreadCount,
			boolean hasFile, boolean isImportant, boolean isDisaster) {
		// All twelve arguments are forwarded unchanged and in the same order, so PushNotifier
		// alone decides whether and how the notification is shown.
		PushNotifier.getInstance().sendPushNotification(roomId, roomName, senderId, messagdId, msgType, time, body, mention, unreadCount,
                hasFile, isImportant, isDisaster );
	}

	@Override
	public void setQuickPannelService(Class<?> clazz) {
		ChatNotiManager.getInstance().setQuickPanelServiceClass(clazz);
	}

	public void clearNoti(){
		// Differs from clearNotiStatically only in the boolean handed to
		// ChatNotiManager.clearNoti: false here, true there.
		ChatNotiManager.getInstance().clearNoti(false);
	}

	@Override
	public void clearNotiStatically() {
		ChatNotiManager.getInstance().clearNoti(true);

	}

	@Override
	public void updateQuickPannel(boolean hasMessage) {
		// hasMessage chooses NOTI_ALARM over NOTI_SILENT. Both trailing flags are always false
		// here, while the one-argument forwarded-unread overload passes true, true.
		NotiType type = NotiType.NOTI_SILENT;
		if (hasMessage) {
			type = NotiType.NOTI_ALARM;
		}

		ChatNotiManager.getInstance().sendQuickPanel(type, false, false);
	}
	
	@Override
	public void updateQuickPannel(boolean hasMessage, long roomId) {
		NotiType type = NotiType.NOTI_SILENT;
		if (hasMessage) {
			type = NotiType.NOTI_ALARM;
		}

		// Same type choice as the overload above, but routed through the client-chatroom variant
		// so roomId reaches ChatNotiManager.
		ChatNotiManager.getInstance().sendQuickPanelWithClientChatroom(type, false, false, roomId);
	}
	
	@Override
	public void updateQuickPannelForFowardUnread(boolean hasMessage, boolean showNotiPanel) {
		// The type starts as NOTI_ALARM whatever hasMessage is. MUTE_ON turns it into NOTI_MUTE
		// and logs an error. MUTE_EXPIRED first deregisters the mute alert, then switches to
		// NOTI_MUTE only if the stored mute alert type is nonzero. Any other state keeps
		// NOTI_ALARM. Example: MUTE_EXPIRED with type 0 sends NOTI_ALARM, and the deregistration
		// still happens.
		NotiType type = NotiType.NOTI_ALARM;
		MuteState muteState = ChatNotiManager.getInstance().getMuteState();
		if(muteState == MuteState.MUTE_ON) {
			Logger2.logError("Mute alert. Do not alert", TAG);
			type = NotiType.NOTI_MUTE;
		} else if(muteState == MuteState.MUTE_EXPIRED) {
			ChatNotiManager.getInstance().deregiMuteAlert();
			// The (Integer) cast unboxes, so the mute alert type key must hold an Integer, as
			// setMuteAlertType stores it.
			int toneType = (Integer)NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
			if(toneType != 0) { 
				type = NotiType.NOTI_MUTE;
			}
		}
		
		ChatNotiManager.getInstance().sendQuickPanel(type, hasMessage, showNotiPanel);
	}
	
	public void updateQuickPannelForFowardUnread(boolean hasMessage) {
		// Unlike the two-argument overload, this one ignores mute state, chooses the type from
		// hasMessage, and always passes true, true.
		NotiType type = NotiType.NOTI_SILENT;
		if (hasMessage) {
			type = NotiType.NOTI_ALARM;
		}
		
		ChatNotiManager.getInstance().sendQuickPanel(type, true, true);
	}

	@Override
	public void updateQuickPannelForDisasterMessageNotice(long roomId) {
		NotiType type = NotiType.NOTI_DISASTER;
		// Passes -1 in the slot where updateQuickPannelForImportantMessageNotice passes msgSeq.
		ChatNotiManager.getInstance().sendQuickPanelWithMsgTime(type, true, true, roomId, -1);
	}

	@Override
	public void updateQuickPannelForUrgentNotice() {
		NotiType type = NotiType.NOTI_URGENT;
		ChatNotiManager.getInstance().sendQuickPanel(type, true, true);
	}

	@Override
	public void updateQuickPannelForFowardUnread(boolean hasSenderName, boolean showNotiPanel
			, boolean vibration, long roomId) {
		// Always sends NOTI_SILENT. showNotiPanel and vibration go straight through, with roomId,
		// to the client-chatroom variant.
		NotiType type = NotiType.NOTI_SILENT;
		ChatNotiManager.getInstance().sendQuickPanelWithClientChatroom(type, showNotiPanel, vibration, roomId);
	}

	@Override
	public boolean isChatRoomIsShown(long roomId) {
		// This call and the three below wrap ChatNotiManager's record of the shown chat room, and
		// each returns its result unchanged.
		return ChatNotiManager.getInstance().isChatRoomShown(roomId);
	}

	@Override
	public boolean addChatRoomIsShown(long roomId) {
		return ChatNotiManager.getInstance().addChatRoomIsShown(roomId);
	}

	@Override
	public boolean removeChatRoom(long roomId) {
		return ChatNotiManager.getInstance().removeChatRoomIsShown(roomId);
	}

	@Override
	public long getShownChatRoomId() {
		return ChatNotiManager.getInstance().getShownChatRoomId();
	}
	
	public Future<BlueHttpTextResponseEntry> turnOnNotification(
			 Handler uihandler, int seqNo, boolean activeStatus) {
		// Returns the Future without waiting on it, so the caller decides whether to block or rely
		// on uihandler.
		Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
				.turnOnNotification(uihandler, seqNo, activeStatus);
		return future;
	 }

	 @Override
		public int getNotiType() {
	 	// The notification-on value and the popup display value live in PolicyManager, not
	 	// NotificationChannels, and are read with an (Integer) cast, so they must be written as
	 	// ints through the setters here.
	 	return (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_TURN_NOTI);
	}

	@Override
	public void setNotiType(int setting) {
		PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, setting);
	}

	@Override
	public int getPopupDisplaySettingType() {
		return (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
	}
	
	@Override
	public void setPopupDisplaySettingType(int popupDisplaySetting) {
		PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, popupDisplaySetting);
	}

	@Override
	public boolean getLED() {
		boolean led = (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_LED);
		return led;
	}
	
	@Override
	public void setLED(boolean value) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_LED, value);
	}

	@Override
	public int getNotiPanel() {
		// The panel type is stored as an int under the NOTI_PANEL_TYPE key, and setNotiPanel
		// writes that same key.
		int notiPanel = (Integer)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
		return notiPanel;
	}

	@Override
	public void setNotiPanel(int notiPanelSetting) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, notiPanelSetting);
	}
	
	@Override
	public void updateQuickPannelForExpireNotice() {
		// The expire, meeting-extend and doze notices each pick a fixed NotiType and always pass
		// true, true, with no mute check.
		NotiType type = NotiType.NOTI_EXPIRE;
		ChatNotiManager.getInstance().sendQuickPanel(type, true, true);
	}
	
	@Override
	public void updateQuickPannelForMeetingExtendNotice() {
		NotiType type = NotiType.NOTI_MEETING;
		ChatNotiManager.getInstance().sendQuickPanel(type, true, true);
	}
	
    public void updateQuickPannelForDozeNotice() {
    	NotiType type = NotiType.NOTI_DOZE;
    	ChatNotiManager.getInstance().sendQuickPanel(type, true, true);
    }

	@Override
	public Future<BlueHttpTextResponseEntry> uploadSettingsContext(
			Handler uihandler, int seqNo) {
		// The warning-level log is written only when debug logging is on; the request itself is
		// sent either way.
		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("uploadSettingsContext()", TAG);
		}
		Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
				.uploadSettingsContext(uihandler, seqNo);
		return future;
	}

	@Override
	public Future<BlueHttpTextResponseEntry> downloadSettingsContext(
			Handler uihandler, int seqNo, long userId) {
		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("downloadSettingsContext()", TAG);
		}
		Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
				.downloadSettingsContext(uihandler, seqNo, userId);
		return future;
	}

	@Override
	public void setKeywordAlertRingtonUri(String uri) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI, uri);
	}

	public void setKeywordString(String keyword) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_KEYWORD_STRING, keyword);
	}

	public void setAlertForNewGroupChat(boolean on) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_ALERT_NEW_GROUP_CHAT, on);
	}

	public void setPriorityAlertRingtonUri(String uri) {
		NotificationChannels.getInstance().putValue(
				AlertPrefKey.PREF_SETTING_PRIORITY_ALERT_RINGTONE_URI, uri);
	}

	@Override
	public void setMuteManuallyMinutes(int start, int end) {
		// Start and end minutes are stored as ints, which getMuteManuallyStartMinutes and
		// getMuteManuallyEndMinutes read back with (Integer).
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, start);
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, end);
		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("set Mute startMinutes:" + start +", endMinutes"+end , TAG);
		}
	}

	@Override
	public Future<BlueHttpTextResponseEntry> addUserSettingsList(
			Handler handler, int requestId, ArrayList<AddUserSettingsEntry> entryList) {

		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("addUserSettingsList()", TAG);
		}

		Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
				.addUserSettings(handler, requestId, entryList);
		return future;
	}

	@Override
	public Future<BlueHttpTextResponseEntry> deleteUserSettingsList(
			Handler handler, int requestId, ArrayList<DeleteUserSettingsEntry> entryList) {

		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("deleteUserSettingsList()", TAG);
		}

		Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
				.deleteUserSettings(handler, requestId, entryList);
		return future;
	}

	@Override
	public Future<BlueHttpTextResponseEntry> getUserSettingsList(
			Handler handler, int requestId, int type) {

		// Maps the type code to setting names: 0 gives ["KeywordList", "VipAlarmList"], 1 gives
		// ["KeywordList"], 2 gives ["VipAlarmList"]. Any other code matches no case and the
		// request is still sent with an empty list.
		ArrayList<String> typeList = new ArrayList<String>();
		switch (type) {
			case (0):
				typeList.add("KeywordList");
				typeList.add("VipAlarmList");
				break;
			case (1):
				typeList.add("KeywordList");
				break;
			case (2):
				typeList.add("VipAlarmList");
				break;
		}

		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("getUserSettingsList()", TAG);
		}

		Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
				.getUserSettings(handler, requestId, typeList);
		return future;
	}

    @Override
    public Future<BlueHttpTextResponseEntry> getVipAlarmList(
            Handler handler, int requestId, String userId) {
		if (Logger2.isDebugEnabled2()) {
			Logger2.logWarning("getVipAlarmList()", TAG);
		}

        Future<BlueHttpTextResponseEntry> future = UserSettingsRequests
               .getVipAlarm(handler, requestId, userId);
        return future;
    }

	public void makeAlertSoundOnCall() {
		// Just forwards to ChatNotiManager.makeAlertSound2; whether a sound plays is decided
		// there.
		ChatNotiManager.getInstance().makeAlertSound2();
	}

	@Override
	public boolean completeWakefulIntent(Intent intent) {
		// The boolean result is exactly what NotificationUtils.canHandle returns for the intent.
		return NotificationUtils.canHandle(intent);
	}

	@Override
	public void updateQuickPannelForImportantMessageNotice( boolean fromMentionCheck,
			boolean hasImportantMessage, long roomId, long msgSeq) {
		// The type stays NOTI_IMPORTANT in every case; mute is expressed by clearing both flags
		// instead. MUTE_ON clears them at once. MUTE_EXPIRED deregisters the mute alert and clears
		// them only when the stored mute alert type is nonzero. Example: MUTE_EXPIRED, type 0,
		// both flags true: the flags stay true.
		NotiType type = NotiType.NOTI_IMPORTANT;
		MuteState muteState = ChatNotiManager.getInstance().getMuteState();
		if(muteState == MuteState.MUTE_ON) {
			Logger2.logError("Mute alert. Do not alert", TAG);
			hasImportantMessage = false;
			fromMentionCheck = false;
		} else if(muteState == MuteState.MUTE_EXPIRED) {
			ChatNotiManager.getInstance().deregiMuteAlert();
			int toneType = (Integer)NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
			if(toneType != 0) { 
				hasImportantMessage = false;
				fromMentionCheck = false;
			}
		}
		
		// The argument order matters: fromMentionCheck goes before hasImportantMessage, and msgSeq
		// goes in the last slot.
		ChatNotiManager.getInstance().sendQuickPanelWithMsgTime(type, fromMentionCheck, hasImportantMessage, roomId, msgSeq);
    }
	
	@Override
	public boolean getPresenceMeetingAlarm() {
		// This getter and the boolean getters that follow cast with (Boolean), so each key must
		// have been written with a boolean by its setter.
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PRFF_SETTING_TURN_PRESENCE_MEETING_NOTI);
	}
	
	@Override
	public void setPresenceMeetingAlarm(boolean on) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_PRESENCE_MEETING_NOTI, on);
	}

	@Override
	public boolean getVipAlertON() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON);
	}

	@Override
	public void setVipAlertON(boolean value) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON, value);
	}

	@Override
	public String getVipAlertRingtonUri() {
		return (String)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI);
	}
	
	@Override
	public void setVipAlertRingtonUri(String uri) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_RINGTONE_URI, uri);
	}

	@Override
	public boolean getMentionAlertON() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON);
	}
	
	@Override
	public void setMentionAlertON(boolean value) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, value);
	}

	@Override
	public String getMentionAlertRingtonUri() {
		return (String)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_RINGTONE_URI);
	}
	
	@Override
	public void setMentionAlertRingtonUri(String uri) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_RINGTONE_URI, uri);
	}

	@Override
	public boolean getKeywordAlertON() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
	}
	
	@Override
	public void setKeywordAlertON(boolean value) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, value);
	}

	@Override	
	public String getKeywordAlertRingtonUri() {
		return (String)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI);
	}
	
	@Override	
	public String getKeywordString() {
		return (String)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_KEYWORD_STRING);
	}
	
	@Override	
	public boolean getMessageNotificationOn() {
		return (Boolean) NotificationChannels.getInstance().
				getValue(AlertPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON);
	}
	
	@Override
	public boolean getAlertForNewGroupChat() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PREF_SETTING_ALERT_NEW_GROUP_CHAT);
	}

	public String getPriorityAlertRingtonUri() {
		// Reads the key written by setPriorityAlertRingtonUri and returns it cast to String.
		return (String) NotificationChannels.getInstance().
				getValue(AlertPrefKey.PREF_SETTING_PRIORITY_ALERT_RINGTONE_URI);
	}
	
	@Override
	public boolean getReplyMentionedNoti() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI);
	}

	@Override
	public void setReplyMentionedNoti(boolean value) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI, value);
	}
	
	public boolean getReactionNoti() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(AlertPrefKey.PRFF_SETTING_TURN_REACTION_MESSAGE_NOTI);
	}

	public void setReactionNoti(boolean value) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_REACTION_MESSAGE_NOTI, value);
	}

	public boolean getDNDBusyOffNoti() {
		return (Boolean) NotificationChannels.getInstance().
				getValue(AlertPrefKey.PRFF_SETTING_TURN_DND_BUSY_NOTI);
	}

	public void setDNDBusyOffNoti(boolean setBool) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_DND_BUSY_NOTI, setBool);
	}

	@Override
	public long getMuteAlertBeginTime() {
		// Reads back the long that setMuteAlertTime wrote as begin.
		long muteA = (Long)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
		return muteA;
	}

	@Override
	public long getMuteAlertEndTime() {
		long muteA = (Long)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_ALERT_END);
		return muteA;
	}

	@Override
	public ArrayList<Integer> getMuteAlertDay() {
		// Rebuilds the list in fixed Sunday-to-Saturday order from the seven flags, with no
		// duplicates. Example: setMuteAlertDay([FRIDAY, MONDAY, MONDAY]) reads back as [MONDAY,
		// FRIDAY], that is [2, 6]. The time stored alongside the days is not returned here.
		ArrayList<Integer> muteAD = new ArrayList<Integer>();
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN)) {
			muteAD.add(Calendar.SUNDAY); 
		}
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_MON)) {
			muteAD.add(Calendar.MONDAY);
		}
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE)) {
			muteAD.add(Calendar.TUESDAY);
		}
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_WED)) {
			muteAD.add(Calendar.WEDNESDAY);
		}
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR)) {
			muteAD.add(Calendar.THURSDAY);
		}
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI)) {
			muteAD.add(Calendar.FRIDAY);
		}
		if ((Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT)) {
			muteAD.add(Calendar.SATURDAY);
		}
		return muteAD;
	}

	@Override
	public int getMuteAlertType() {
		int muteAT = (Integer)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
		return muteAT;
	}

	@Override
	public boolean getMuteAlertRepeat() {
		boolean muteR = (Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT);
		return muteR;
	}

	@Override
	public String getAlertRingtonUri() {
		String ringtoneU = (String)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_ALERT_RINGTONE_URI);
		return ringtoneU;
	}

	@Override
	public int getAlertMethodType() {
		// Reads ChatNotiManager.getAlertMethod() instead of the ALERT_METHOD key that
		// setAlertMethodType writes, so what comes back depends on how ChatNotiManager derives it.
		return ChatNotiManager.getAlertMethod();
	}

	@Override
	public String getGCMRegId() {
		// Returns whatever GcmManager2 has saved as the registration id.
		return GcmManager2.loadRegistrationId();
	}

	@Override
	public boolean getMuteGmtEnable() {
		return (Boolean)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
	}

	@Override
	public void setMuteGmtEnable(boolean enable) {
		NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, enable);
	}

	@Override
	public int getMuteManuallyStartMinutes() {
		return (Integer)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
	}

	@Override
	public int getMuteManuallyEndMinutes() {
		return (Integer)NotificationChannels.getInstance()
				.getValue(
						AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);
	}

	@Override
	public void deregisterGCM(Handler uihandler, int seqNo) {
		 // Mirrors registerGCM: the same handler and sequence number are handed to GcmManager2 for
		 // unregistration.
		 GcmManager2.requestUnregistration(uihandler, seqNo);
	}

	@Override
	public void updateBadgeMainIcon(int unreadMessageCount) {
		// Passes the unread count through unchanged; how it appears on the launcher badge is left
		// to ChatNotiManager.
		ChatNotiManager.getInstance().updateBadgeMainIcon(unreadMessageCount);
	}
}
