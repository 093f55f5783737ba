/*
 * Implements the notification controller as a stateless facade over shared helpers. The preference
 * store from NotificationSettings.getPrefs() holds mute, alert, keyword, ringtone and panel
 * settings. SettingRequests performs server sync and returns Futures, GcmManager and
 * GcmInitializer handle push registration, and the AlertNotifier singleton drives the quick panel,
 * badge, sound and shown-channel tracking. The class keeps no fields besides TAG, so a getter sees
 * whatever the matching setter or any other writer last put into the shared store. Before posting,
 * the important and forwarded-unread notices check AlertNotifier's mute state, and an expired mute
 * is deregistered before the stored mute type is checked.
 */
package com.lansabex.teams.notification.module;

import android.content.Intent;
import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

import unnamed.AlertNotifier;
import unnamed.AlertNotifier.MuteState;
import unnamed.AlertNotifier.NotificationType;
import unnamed.GcmInitializer;
import unnamed.GcmManager;
import unnamed.Logger2;
import unnamed.NotificationController;
import unnamed.NotificationPrefKey;
import unnamed.NotificationSettings;
import unnamed.NotificationUtils;
import unnamed.PushNotificationManager;
import unnamed.SettingRequests;

public class NotificationModuleImpl implements NotificationController {
	/**
	 * Log tag passed to every Logger2 call in this class.
	 */
	public static final String TAG = NotificationModuleImpl.class.getSimpleName();

	/**
	 * Writes start and end into two separate keys with no range check and no check that start
	 * precedes end. The log line is emitted only when verbose logging is enabled.
	 */
	@Override
	public void setMuteManuallyMinutes(int startMinutes, int endMinutes){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, startMinutes);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, endMinutes);
		if ( Logger2.isVerboseEnabled() ) {
			Logger2.logWarning("set Mute startMinutes:"+startMinutes+", endMinutes"+endMinutes, TAG);
		}
	}

	@Override
	public void setMuteGmtEnable(boolean enable) {
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, enable);
	}
	
	/**
	 * The cast unboxes the stored Integer. A null value throws NullPointerException and a
	 * non-Integer value throws ClassCastException. The same holds for every int, long and boolean
	 * getter below.
	 */
	public int getMuteManuallyStartMinutes() {
		return (Integer) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
	}

	public int getMuteManuallyEndMinutes() {
		return (Integer) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);
	}

	public boolean getMuteGmtEnable(){
		return (Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
	}

	/**
	 * The long arguments are autoboxed to Long, which matches the Long casts in
	 * getMuteAlertBeginTime and getMuteAlertEndTime.
	 */
	@Override
	public void setMuteAlertTime(long startTime, long endTime) {
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, startTime);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END, endTime);
	}

	/**
	 * Replaces the stored day set rather than merging with it. The update time is written first,
	 * then all seven flags are cleared, then each listed day is set to true.
	 */
	@Override
	public void setMuteAlertDay(ArrayList<Integer> days, long updatedTime) {
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, updatedTime);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN, false);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON, false);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE, false);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED, false);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR, false);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI, false);
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT, false);
		// A null or empty list skips the loop and leaves every day cleared, which mutes no day.
		// With days [2, 6, 9], only MON and FRI end up true. A repeated day just sets the same
		// flag again.
		if (days != null && days.size()>0) {
			for (int i = 0; i <days.size() ; i++) {
				// 1 = Sunday ... 7 = Saturday
				switch (days.get(i)) {
					case 1:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN, true);
						break;
					case 2:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON, true);
						break;
					case 3:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE, true);
						break;
					case 4:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED, true);
						break;
					case 5:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR, true);
						break;
					case 6:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI, true);
						break;
					case 7:
						NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT, true);
						break;
					// Numbers outside 1 to 7 are ignored silently, so they store nothing.
					default:
						break;
				}
			}
		}
	}

	@Override
	public void setMuteAlertRepeat(boolean yn) {
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, yn);
	}

	@Override
	public void setMuteAlertType(int type) {
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, type);
	}

	public long getMuteAlertBeginTime() {
		return (Long) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
	}

	public long getMuteAlertEndTime() {
		return (Long) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_END);
	}

	/**
	 * Rebuilds the list from the seven flags in Sunday-first order, so the result is ascending and
	 * free of duplicates whatever order was given to setMuteAlertDay. For example, storing [6, 2,
	 * 2] reads back as [2, 6], and an all-false store gives an empty list rather than null.
	 */
	public ArrayList<Integer> getMuteAlertDay() {
		ArrayList<Integer> muteList = new ArrayList<Integer>();
		// 1 = Sunday ... 7 = Saturday
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SUN)) {
			muteList.add(1);
		}
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON)) {
			muteList.add(2);
		}
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUE)) {
			muteList.add(3);
		}
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_WED)) {
			muteList.add(4);
		}
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_TUR)) {
			muteList.add(5);
		}
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI)) {
			muteList.add(6);
		}
		if((Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_DAY_SAT)) {
			muteList.add(7);
		}
		return muteList;
	}

	public boolean getMuteAlertRepeat() {
		return (Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT);
	}

	/**
	 * The mute-notice methods below compare this same stored value against 0, and any nonzero type
	 * suppresses the alert once the mute has expired.
	 */
	public int getMuteAlertType() {
		return (Integer) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
	}

	/**
	 * 설정을 서버에 반영한다.
	 * @param handler : 콜백 핸들러
	 * @param messageType : 콜백 처리 타입
	 * @param paramEntry : 설정값 param
	 * @return future : 실행 결과 콜백
	 * @see #teamsDownloadSettingsContext(android.os.Handler, int, long)
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> teamsUploadSettingsContext(
			Handler handler, int messageType, JSONObject paramEntry) {

		if ( Logger2.isVerboseEnabled() ) {
			Logger2.logWarning("teamsUploadSettingsContext()", TAG);
		}

		// The handler and messageType are passed through unchanged. The Future is returned without
		// waiting on it, so the caller decides whether to block.
		return SettingRequests.requestSettingUpdate(handler, messageType, paramEntry);
	}

	/**
	 * 서버에 설정 데이터를 요청한다.
	 * @param handler : 콜백 핸들러
	 * @param messageType : 콜백 처리 타입
	 * @param userId : 사용자 Id
	 * @return future : 실행 결과 콜백
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> teamsDownloadSettingsContext(
			Handler handler, int messageType, long userId) {

		if ( Logger2.isVerboseEnabled() ) {
			Logger2.logWarning("teamsDownloadSettingsContext()", TAG);
		}

		// Mirrors the upload path: the userId is forwarded as is and the Future is returned
		// immediately.
		return SettingRequests.requestSettingContext(handler, messageType, userId);
	}

	/**
	 * 푸시 알림 메시지의 알림 버튼을 출력한다.
	 *
	 * @param channelId : 힙 아이디
	 * @param roomTitle : 힙 이름
	 * @param fromUserId : 메시지 보낸 유저의 Id값
	 * @param fromUserLocalId : 메시지 보낸 유저의 LocalId값
	 * @param fromUserType : 메시지 보낸 유저의 상태 값
	 * @param unreadCount : 읽지 않는 메시지 갯수
	 * @param msg : 알림 메시지로 보여질 메시지 본문 내용
	 * @param alert : 알림 여부
	 * @param msgType : 메시지의 타입 값
	 * @param vibration : 진동 여부
	 * @param sound : 사운드 여부
	 */
	@Override
	public void composeAndShowNoti(long channelId, String roomTitle,
								   long fromUserId, long fromUserLocalId, int fromUserType, long unreadCount,
								   String msg, boolean alert, long msgType, boolean vibration, boolean sound) {
		// Forwards all eleven arguments unchanged and in the same order to the
		// PushNotificationManager queue. No mute state is checked here, so alert, vibration and
		// sound arrive exactly as the caller passes them.
		PushNotificationManager.getInstance().enqueuePushNotification(channelId, roomTitle,
				fromUserId, fromUserLocalId, fromUserType, unreadCount,
				msg, alert, msgType,
				vibration, sound);
	}

	/**
	 * {@inheritDoc}<br>
	 * GCM 등록 상태 확인해서 해제처리
	 */
	@Override
	public void deregisterGCM(Handler handler, int messageType){
		// Only the handler and messageType are forwarded. This is the counterpart of registerGCM.
		GcmManager.requestUnregistration(handler, messageType);
	}

	/**
	 * GCM 초기화
	 */
	@Override
	public void onStartApplication() {
		// Runs GCM initialization and nothing else.
		GcmInitializer.initialize();
	}

	/**
	 * GCM 등록 및 Registration ID 확인
	 */
	@Override
	public String getGCMRegId() {
		// Returns whatever registration id GcmManager reports as valid, without storing it here.
		return GcmManager.getValidRegId();
	}

	/**
	 * Urgent notices ignore mute state and always pass true for both flags.
	 */
	@Override
	public void updateQuickPannelForUrgentNotice(){
		NotificationType type = NotificationType.NOTI_URGENT;
		AlertNotifier.getInstance().sendQuickPanelUpdate(type, true, true);
	}

	@Override
	public void updateQuickPannel(boolean vibe, long channelId) {
		// vibe only chooses between NOTI_ALARM and NOTI_SILENT. Both flags are always false, and
		// channelId ties the update to one chatroom.
		NotificationType type = NotificationType.NOTI_SILENT;
		if ( vibe )
			type = NotificationType.NOTI_ALARM;
		AlertNotifier.getInstance().sendQuickPanelUpdateWithChatroom(type, false, false, channelId);
	}

	@Override
	public void updateQuickPannel(boolean vibe) {
		NotificationType type = NotificationType.NOTI_SILENT;
		if ( vibe )
			type = NotificationType.NOTI_ALARM;
		// Same choice of type as the channel overload, but with no chatroom attached.
		AlertNotifier.getInstance().sendQuickPanelUpdate(type, false, false);
	}

	/**
	 * Same shape as the urgent notice, always true, true, but with NOTI_DOZE.
	 */
	public void updateQuickPannelForDozeNotice(){
		NotificationType type = NotificationType.NOTI_DOZE;
		AlertNotifier.getInstance().sendQuickPanelUpdate(type, true, true);
	}

	@Override
	public void updateQuickPannelForExpireNotice(){
		// Same shape as the urgent notice, always true, true, but with NOTI_EXPIRE.
		NotificationType type = NotificationType.NOTI_EXPIRE;
		AlertNotifier.getInstance().sendQuickPanelUpdate(type, true, true);
	}

	/**
	 * 중요 메시지 알림을 표시한다. 무음 설정 중에는 호출과 진동을 끈다.
	 */
	@Override
	public void updateQuickPannelForImportantMessageNotice(boolean isCall, boolean vibe, long unreadMessageId, long createdTime, long lastReadvMessageId)
	{
		NotificationType type = NotificationType.NOTI_IMPORTANT;
		// Under MUTE_ON the notice is still posted as NOTI_IMPORTANT, but with call and vibration
		// cleared. Any state other than MUTE_ON or MUTE_EXPIRED leaves the caller's flags
		// untouched.
		MuteState muteState = AlertNotifier.getInstance().getMuteState();
		if(muteState == MuteState.MUTE_ON){
			Logger2.logError("Mute alert. Do not alert", TAG);
			isCall = false;
			vibe = false;
		}
		else if(muteState == MuteState.MUTE_EXPIRED){
			// The expired mute is deregistered before the type is read, so the suppression below
			// applies to this one notice only, on the way out of the mute.
			AlertNotifier.getInstance().deregisterMuteAlert();
			int muteType = (Integer) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
			if(muteType != 0){
				isCall = false;
				vibe = false;
			}
		}

		// The three message arguments are passed in the order createdTime, lastReadvMessageId,
		// unreadMessageId, which differs from this method's own parameter order.
		AlertNotifier.getInstance().sendQuickPanelUpdateWithMessage(type, isCall, vibe, createdTime, lastReadvMessageId, unreadMessageId);
	}

	/**
	 * This overload ignores mute state entirely. It always passes true, true, and vibe only
	 * switches the type between NOTI_ALARM and NOTI_SILENT.
	 */
	public void updateQuickPannelForFowardUnread(boolean vibe) {
		NotificationType type = NotificationType.NOTI_SILENT;
		if ( vibe )
			type = NotificationType.NOTI_ALARM;
		AlertNotifier.getInstance().sendQuickPanelUpdate(type, true, true);
	}

	@Override
	public void updateQuickPannelForFowardUnread(boolean isCall, boolean vibe) {

		// Unlike the important notice, this method keeps isCall and vibe as given and expresses
		// muting by switching the type to NOTI_MUTE. The starting type is NOTI_ALARM.
		NotificationType type = NotificationType.NOTI_ALARM;

		//set mute alert type
		MuteState muteState = AlertNotifier.getInstance().getMuteState();
		if(muteState == MuteState.MUTE_ON){
			Logger2.logError("Mute alert. Do not alert", TAG);
			type = NotificationType.NOTI_MUTE;
		}
		else if(muteState == MuteState.MUTE_EXPIRED){
			// As in the important notice, the expired mute is cleared first. A nonzero stored mute
			// type then turns this one update into NOTI_MUTE.
			AlertNotifier.getInstance().deregisterMuteAlert();
			int muteType = (Integer) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
			if(muteType != 0){
				type = NotificationType.NOTI_MUTE;
			}
		}
		AlertNotifier.getInstance().sendQuickPanelUpdate(type, isCall, vibe);

	}

	@Override
	public void updateQuickPannelForFowardUnread(boolean isCall, boolean vibe, boolean deleted, long id) {

		// The type is always NOTI_SILENT and isCall is not used. vibe, deleted and id go to the
		// chatroom variant of the update.
		NotificationType type = NotificationType.NOTI_SILENT;

		AlertNotifier.getInstance().sendQuickPanelUpdateWithChatroom(type, vibe, deleted, id);

	}

	public Future<BlueHttpTextResponseEntry> turnOnNotification(
			Handler handler, int messageType, boolean turnOn) {

		// The boolean is forwarded as the requested on or off state, and the Future is returned
		// without waiting.
		return SettingRequests.requestNotificationSetting(handler, messageType, turnOn);
	}

	/**
	 * 새메시지 아이콘 숫자 업데이트
	 */
	public void updateBadgeMainIcon(int unreadMessageCount)
	{
		// The count is forwarded unchanged, with no clamping of zero or negative values here.
		AlertNotifier.getInstance().updateBadgeCount(unreadMessageCount);
	}

	public boolean completeWakefulIntent(Intent intent) {

		// Returns only NotificationUtils.canHandle's answer for the intent and does nothing else
		// with it.
		return NotificationUtils.canHandle(intent);

	}

	@Override
	public boolean isChannelIsShown(long channelId) {
		// Shown-channel tracking lives in AlertNotifier, so the check, add and remove calls below
		// all act on the same shared set.
		return AlertNotifier.getInstance().isChannelShown(channelId);
	}

	@Override
	public boolean addChannelIsShown(long channelId) {
		return AlertNotifier.getInstance().addChannelIsShown(channelId);
	}

	public long getShownChannelId() {
		return AlertNotifier.getInstance().getShownChannelId();
	}

	@Override
	public boolean removeChannelIsShown(long channelId) {
		// The boolean result comes straight from AlertNotifier.
		return AlertNotifier.getInstance().removeChannelShown(channelId);
	}

	@Override
	public void setQuickPannelService(Class<?> serviceClass) {
		// The class is stored in the singleton, so it affects quick panel updates made afterwards.
		AlertNotifier.getInstance().setQuickPanelServiceClass(serviceClass);
	}

	public void makeAlertSoundOnCall() {
		AlertNotifier.getInstance().playAlertSound();
	}

	public void clearNoti() {
		// Differs from clearNotiStatically only in passing false instead of true.
		AlertNotifier.getInstance().clearOrUpdateNotifications(false);
	}

	public void clearNotiStatically() {
		AlertNotifier.getInstance().clearOrUpdateNotifications(true);
	}

	public int getNotiPanel(){
		// Panel type is a plain int with no validation on read or write.
		return (Integer) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
	}

	public void setNotiPanel(int notiPanel){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, notiPanel);
	}

	@Override
	public boolean getAlertForNewGroupChat(){
		// Read-only here, since no override of a setter for this key is part of the interface
		// shown.
		return (Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_NEW_GROUP_CHAT);
	}

	public void setAlertForNewGroupChat(boolean on){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_NEW_GROUP_CHAT, on);
	}

	public boolean getLED(){
		return (Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_LED);
	}

	public void setLED(boolean on){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_LED, on);
	}

	public boolean getKeywordAlertON(){
		return (Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
	}

	public void setKeywordAlertON(boolean on){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, on);
	}

	public String getKeywordString(){
		// A String cast lets null through, so a missing keyword comes back as null instead of
		// throwing like the unboxing getters. The ringtone getters below behave the same way.
		return (String) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_KEYWORD_STRING);
	}

	public void setKeywordString(String keyword){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_KEYWORD_STRING, keyword);
	}

	public String getAlertRingtonUri(){
		return (String) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_ALERT_RINGTONE_URI);
	}

	public void setAlertRingtonUri(String uri){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_RINGTONE_URI, uri);
	}

	public String getKeywordAlertRingtonUri(){
		return (String) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI);
	}

	public void setKeywordAlertRingtonUri(String uri){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_KEYWORD_ALERT_RINGTONE_URI, uri);
	}

	public String getPriorityAlertRingtonUri(){
		return (String) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_PRIORITY_ALERT_RINGTONE_URI);
	}

	public void setPriorityAlertRingtonUri(String uri){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_PRIORITY_ALERT_RINGTONE_URI, uri);
	}

	public int getAlertMethodType(){
		// Unlike the other getters, this reads through the static AlertNotifier.getAlertMethod()
		// rather than reading PREF_SETTING_ALERT_METHOD directly, even though setAlertMethodType
		// writes that key.
		return AlertNotifier.getAlertMethod();
	}

	public void setAlertMethodType(int alertMethod){
		NotificationSettings.getPrefs().put(NotificationPrefKey.PREF_SETTING_ALERT_METHOD, alertMethod);
	}

	@Override
	public boolean addMessageThreadIsShown(long channelId) { return AlertNotifier.getInstance().addMessageThreadIsShown(channelId);}

	public boolean isMessageThreadIsShown(long channelId){
		return AlertNotifier.getInstance().isMessageThreadShown(channelId);
	}

	@Override
	public boolean removeMessageThreadIsShown(long channelId) {
		return AlertNotifier.getInstance().removeMessageThreadShown(channelId);
	}

	public void registerGCM(Handler handler, int messageType) {
		// The counterpart of deregisterGCM, with the same handler and messageType forwarding.
		GcmManager.requestRegistration(handler, messageType);
	}

	@Override
	public boolean getMessageNotificationOn() {
		return (Boolean) NotificationSettings.getPrefs().get(NotificationPrefKey.PREF_SETTING_MESSAGE_NOTIFICATION_ON);
	}

	public boolean isSupportGCM() {
		// GCM support is reported as Google Play availability.
		return GcmManager.isGooglePlayAvailable();
	}
}
