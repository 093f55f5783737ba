/*
 * Decides whether an incoming chat message should raise an alert and, if so, passes that decision
 * to a quick-panel service through an explicit Intent; it also updates the launcher badge and
 * plays alert sounds. composeAndShowNoti is the main path: it skips the chat room recorded as
 * shown (unless the keyguard is up), asks getMuteState for the current mute state, and picks one
 * of the sendQuickPanel variants. Mute state is built from settings read through
 * NotificationChannels: mute types 1 and 2 use a single end time, and type 3 is a periodic window
 * checked once in GMT form and then in local minutes-of-day form. The weekday checks can clear
 * selected weekdays and the mute type as windows pass, so reading the mute state also writes
 * settings. shownChatRoomIds and mediaPlayer are state shared through the singleton, and
 * setQuickPanelServiceClass must be called before any notification can be sent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.global.TeamsApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * class for chat notification management
 */
public class ChatNotiManager {

	public static final String TAG = "co";

	public static ChatNotiManager instance;
	/**
	 * Target of every sendQuickPanel variant; while it is null they only log and send nothing, so
	 * setQuickPanelServiceClass must run first.
	 */
	public Class<?> quickPanelServiceClass = null;

	/**
	 * Resolved once when the singleton is built, so CommonApplication.getAppContext() must already
	 * return a context at the first getInstance call.
	 */
	public final KeyguardManager keyguardManager = (KeyguardManager) CommonApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
	/**
	 * Holds at most one id, because addChatRoomIsShown clears the list before adding and
	 * removeChatRoomIsShown clears the whole list whatever id it gets. It is read and written only
	 * inside synchronized methods.
	 */
	public ArrayList<Long> shownChatRoomIds = new ArrayList<Long>();
	/**
	 * Flags sent as the notiFlag extra; the integer value, not the ordinal, is what travels in the
	 * Intent.
	 */
	public enum NotiType {

		NOTI_ALARM(0x01), NOTI_SILENT(0x02), NOTI_MUTE(0x03), NOTI_CLEAR(0x04), NOTI_URGENT(0x05), NOTI_DOZE(0x06), NOTI_EXPIRE(0x07), NOTI_IMPORTANT(
				0x08), NOTI_DISASTER(0x09), NOTI_MEETING(0x0a);

		public int value;

		NotiType(int type) {
			this.value = type;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Linear search over values(); any unknown value, such as 0x0b or 0, falls back to
		 * NOTI_ALARM rather than null.
		 */
		public static NotiType fromValue(int value) {
			for (NotiType v : values()) {
				if (v.value == value)
					return v;
			}
			return NOTI_ALARM;
		}
	}

	/**
	 * Result of the mute checks; in this file the label appears only in debug log lines.
	 */
	public static enum MuteState {
		MUTE_ON(0, "mute on"), MUTE_OFF(1, "mute off"), MUTE_EXPIRED(2, "mute expired");
		public String label;
		private MuteState(int value, String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	};

	/**
	 * Last player made by makeAlertSound2, kept so that the next call can release it before
	 * creating another.
	 */
	public MediaPlayer mediaPlayer;

	/**
	 * Reads the alert method setting and initializes it from the device's vibrator support when unset.
	 *
	 * @return alert method
	 */
	public static int getAlertMethod() {
		int alertMethod = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_METHOD);
		// -1 marks an unset value. The chosen default is written back at the end of this block, so
		// the block runs only until a value has been stored.
		if (alertMethod == -1) {
			alertMethod = 2;
			// On SDK above 10, a missing Vibrator or one with no vibrator hardware turns the
			// default 2 into 0.
			if (Build.VERSION.SDK_INT > 10) {
				Vibrator vibrator = (Vibrator) CommonApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator == null || !vibrator.hasVibrator()) {
					alertMethod = 0;
				}
			}
			NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_METHOD, alertMethod);
		}
		return alertMethod;
	}

	/**
	 * instance generator
	 *
	 * @return the shared instance
	 */
	synchronized public static ChatNotiManager getInstance() {
		// Synchronized so that two threads cannot both see null and build two instances; every
		// later call returns the same object.
		if (instance == null) {
			instance = new ChatNotiManager();
		}

		return instance;
	}

	/**
	 * Check if this is SEMModel
	 *
	 * @param context
	 *
	 * @return boolean
	 *
	 */
	public static final boolean isSemAvailable(Context context) {
		// Returns exactly what hasSystemFeature reports; the two branches only choose which line
		// is logged.
		boolean bFeature = context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
		if (bFeature) {
			Logger4.info("isSemAvailable true", TAG);
		} else {
			Logger4.info("isSemAvailable false", TAG);
			return false;
		}
		return true;
	}

	/**
	 * Updates the launcher badge count
	 *
	 * @param chatBadge
	 */
	public void updateBadgeMainIcon(int chatBadge) {

		if (Logger4.isWarnEnabled()) {
			Logger4.warn("[updateBadgeMainIcon] chatbadge:" + chatBadge, TAG);
		}

		try {
			// The com.sec action is used only on SDK 28 or later when DeviceInfo.isSamsungDevice
			// and isSemAvailable both hold; every other device gets the android.intent action.
			// Both broadcasts carry the same count, package and launcher class extras.
			if (Build.VERSION.SDK_INT >= 28 && DeviceInfo.isSamsungDevice() && isSemAvailable(CommonApplication.getAppContext())) {
				// Samsung Badge
				Intent intent = new Intent("com.sec.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", chatBadge);
				intent.putExtra("badge_count_package_name", CommonApplication.getAppContext().getPackageName());
				// getLauncherActivityName returns an empty string when no launcher activity
				// resolves, and that empty name is still put into the broadcast.
				intent.putExtra("badge_count_class_name", getLauncherActivityName());
				TeamsApplication.getAppContext().sendBroadcast(intent);

			} else {
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", chatBadge);
				intent.putExtra("badge_count_package_name", CommonApplication.getAppContext().getPackageName());
				intent.putExtra("badge_count_class_name",  getLauncherActivityName());
				TeamsApplication.getAppContext().sendBroadcast(intent);
			}
		} catch (Exception ex) {
			// Any failure while building or broadcasting is only logged, so a badge error never
			// reaches the caller.
			Logger4.error(ex, "updateBadgeMainIcon");
		}

	}

	/**
	 * Sends only the three common extras; clearNoti calls it with NOTI_CLEAR and both flags false.
	 */
	public void sendQuickPanel(NotiType noti, boolean bEnableNoti, boolean bActive) {
		Class<?> serviceClass = this.getQuickPanelServiceClass();

		if (serviceClass != null) {
			Intent intent = new Intent(CommonApplication.getAppContext(), serviceClass);
			intent.putExtra("notiFlag", noti.getValue());
			intent.putExtra("isEnableNoti", bEnableNoti);
			intent.putExtra("isActive", bActive);

			Logger4.info("<NOTI> updateQuickPanel startWakefulService...", TAG);
			// The explicit Intent is started as a foreground service through NotificationUtils.
			// All five send methods use the same key names for the extras they share.
			NotificationUtils.startForegroundService(CommonApplication.getAppContext(), intent);
		} else {
			if (Logger4.isInfoEnabled()) {
				Logger4.info("The object of QuickPannelUpdateService is null.", TAG);
			}
		}
	}

	/**
	 * Same as sendQuickPanel, with clientChatroomId added.
	 */
	public void sendQuickPanelWithClientChatroom(NotiType noti, boolean bEnableNoti, boolean bActive, long clientChatroomId) {
		Class<?> serviceClass = this.getQuickPanelServiceClass();

		if (serviceClass != null) {
			Intent intent = new Intent(CommonApplication.getAppContext(), serviceClass);
			intent.putExtra("notiFlag", noti.getValue());
			intent.putExtra("isEnableNoti", bEnableNoti);
			intent.putExtra("isActive", bActive);
			intent.putExtra("clientChatroomId", clientChatroomId);

			Logger4.info("<NOTI> updateQuickPanel startWakefulService...", TAG);
			NotificationUtils.startForegroundService(CommonApplication.getAppContext(), intent);
		} else {
			if (Logger4.isInfoEnabled()) {
				Logger4.info("The object of QuickPannelUpdateService is null.", TAG);
			}
		}
	}

	/**
	 * Carries the full message details. composeAndShowNoti calls it only when bCustomNotification
	 * is true, so isCustom is true on that path.
	 */
	public void sendQuickPanelWithMessage(NotiType noti, boolean bEnableNoti, boolean bActive,
	                                      long msgId, String message,
	                                      long serverChatroomId, long clientChatroomId, long senderId,
	                                      long sentTime,
	                                      boolean isCustom) {
		Class<?> serviceClass = this.getQuickPanelServiceClass();

		if (serviceClass != null) {
			Intent intent = new Intent(CommonApplication.getAppContext(), serviceClass);
			intent.putExtra("notiFlag", noti.getValue());
			intent.putExtra("isEnableNoti", bEnableNoti);
			intent.putExtra("isActive", bActive);

			intent.putExtra("msgId", msgId);
			intent.putExtra("messageString", message);
			intent.putExtra("serverChatroomId", serverChatroomId);
			intent.putExtra("clientChatroomId", clientChatroomId);
			intent.putExtra("senderId", senderId);
			intent.putExtra("sentTime", sentTime);
			intent.putExtra("isCustom", isCustom);

			Logger4.info("<NOTI> updateQuickPanel startWakefulService...", TAG);
			NotificationUtils.startForegroundService(CommonApplication.getAppContext(), intent);
		} else {
			if (Logger4.isInfoEnabled()) {
				Logger4.info("The object of QuickPannelUpdateService is null.", TAG);
			}
		}
	}

	/**
	 * Used by composeAndShowNoti for ordinary messages and adds only serverChatroomId.
	 */
	public void sendQuickPanelWithServerChatroom(NotiType noti, boolean bEnableNoti, boolean bActive,
	                                             long serverChatroomId) {
		Class<?> serviceClass = this.getQuickPanelServiceClass();

		if (serviceClass != null) {
			Intent intent = new Intent(CommonApplication.getAppContext(), serviceClass);
			intent.putExtra("notiFlag", noti.getValue());
			intent.putExtra("isEnableNoti", bEnableNoti);
			intent.putExtra("isActive", bActive);
			intent.putExtra("serverChatroomId", serverChatroomId);

			Logger4.info("<NOTI> updateQuickPanel startWakefulService...", TAG);
			NotificationUtils.startForegroundService(CommonApplication.getAppContext(), intent);
		} else {
			if (Logger4.isInfoEnabled()) {
				Logger4.info("The object of QuickPannelUpdateService is null.", TAG);
			}
		}
	}

	/**
	 * Used for disaster alerts and adds msgId and sentTime, but no chat room and no text.
	 */
	public void sendQuickPanelWithMsgTime(NotiType noti, boolean bEnableNoti, boolean bActive, long msgId, long sentTime) {
		Class<?> serviceClass = this.getQuickPanelServiceClass();

		if (serviceClass != null) {
			Intent intent = new Intent(CommonApplication.getAppContext(), serviceClass);
			intent.putExtra("notiFlag", noti.getValue());
			intent.putExtra("isEnableNoti", bEnableNoti);
			intent.putExtra("isActive", bActive);
			intent.putExtra("msgId", msgId);
			intent.putExtra("sentTime", sentTime);

			Logger4.info("<NOTI> updateQuickPanel startWakefulService...", TAG);
			NotificationUtils.startForegroundService(CommonApplication.getAppContext(), intent);
		} else {
			if (Logger4.isInfoEnabled()) {
				Logger4.info("The object of QuickPannelUpdateService is null.", TAG);
			}
		}
	}

	/**
	 * Plain holder with public fields; sentTime is a boxed Long and may be null, while msgId
	 * defaults to 0.
	 */
	public static class NotiInfo {
		public String sender;
		public String message;
		public Long sentTime;

		public long msgId;
	}

	/**
	 * Remember the chat room id that is currently shown
	 *
	 * @param clientChatRoomId
	 */
	synchronized public boolean addChatRoomIsShown(long clientChatRoomId) {
		if (Logger4.isDebugEnabled()) {
			Logger4.debug("[AddChatRoomIsShown] clientChatRoomId : " + String.valueOf(clientChatRoomId), TAG);
		}

		// Clearing first leaves only the latest id in the list, so showing a room replaces any
		// earlier one; add on an ArrayList always returns true.
		this.shownChatRoomIds.clear();

		return this.shownChatRoomIds.add(clientChatRoomId);
	}

	/**
	 * Clear Notification Bar
	 *
	 * @param bMsgNoti
	 */
	public void clearNoti(boolean bMsgNoti) {
		// Remove message noti if needed
		if (bMsgNoti) {
			// With bMsgNoti set, the system notifications are removed directly; otherwise the
			// quick-panel service is told to clear, with enable and active both false.
			clearMsgNoti();
		} else {
			sendQuickPanel(NotiType.NOTI_CLEAR, false, false);
		}
	}

	public void clearMsgNoti() {
		NotificationManager notiManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Logger4.info("<NOTI> clearMsgNotiStatically notiManager.cancel...", TAG);
		// cancelAll removes every notification this app posted, not just one chat's, and the badge
		// is reset to 0 to match.
		notiManager.cancelAll();
		updateBadgeMainIcon(0);
	}

	/**
	 * Compose and Show Notification
	 *
	 * @param senderID            sender id
	 * @param message             message text
	 * @param clientChatRoomId    id of client chat room
	 * @param msgID               message id
	 * @param msgSyncStatus       message sync status indicator
	 * @param serverChatRoomId    server chat room id
	 * @param senderName          sender name
	 * @param bEnableNoti         enable notification observer service
	 * @param sentTime            message sent time
	 * @param bActive             current app status
	 * @param bCustomNotification whether the message details are passed to the quick panel
	 * @param isDisaster          whether this is a disaster alert
	 */
	@SuppressLint("NewApi")
	public void composeAndShowNoti(long senderID, String message, long clientChatRoomId, long msgID,
	                               int msgSyncStatus, long serverChatRoomId, String senderName, boolean bEnableNoti, long sentTime, boolean bActive, boolean bCustomNotification, boolean isDisaster) {
		if (Logger4.isInfoEnabled()) {
			Logger4.debug(StringUtils.concat("[composeAndShowNoti]", "clientChatRoomId: ", clientChatRoomId, ", MsgID: ", msgID,
					", sender: ", senderID, ", message: ", ChatUtils.shorten(message),
					", sentTime: ", String.valueOf(sentTime), ", enableNoti : ", String.valueOf(bEnableNoti)), ChatNotiManager.class.getSimpleName());
		}

		// A message for the room recorded as shown is skipped, unless the keyguard is in
		// restricted input mode; in that case the room is not on screen, so the alert still goes
		// out.
		if (!isChatRoomShown(clientChatRoomId) || keyguardManager.inKeyguardRestrictedInputMode()) {
			NotiType notiType = NotiType.NOTI_ALARM;

			// Add mute logic
			ChatNotiManager.MuteState muteState = getMuteState();
			if (muteState == MuteState.MUTE_ON) {
				if (Logger4.isDebugEnabled()) {
					Logger4.debug("Mute alert. Do not alert", TAG);
				}
				notiType = NotiType.NOTI_MUTE;

			} else if (muteState == MuteState.MUTE_EXPIRED) {
				// An expired mute is deregistered first. deregiMuteAlert either shifts a repeating
				// type 3 mute to the next day and keeps its type, or sets the type to 0.
				// Re-reading the type tells which happened: a nonzero value such as 3 still mutes
				// this message, while 0 leaves NOTI_ALARM.
				deregiMuteAlert();
				int alertType = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
				if (alertType != 0) {
					notiType = NotiType.NOTI_MUTE;
				}
			}

			// Disaster alerts ignore the mute result and force enable and active to true.
			if (isDisaster) {
				sendQuickPanelWithMsgTime(NotiType.NOTI_DISASTER, true, true, msgID, sentTime);
			} else if (bCustomNotification) {
				sendQuickPanelWithMessage(notiType, bEnableNoti, bActive, msgID, message, serverChatRoomId, clientChatRoomId, senderID, sentTime, bCustomNotification);
			} else {
				sendQuickPanelWithServerChatroom(notiType, bEnableNoti, bActive, serverChatRoomId);
			}
		}
	}

	public void deregiMuteAlert() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd,HH:mm");
		int muteAlertType = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
		// Only a type 3 mute with repeat set is carried forward; every other case is switched off
		// by writing 0 as the type.
		if (muteAlertType == 3 && (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_REPEAT)) {
			long startTime = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
			long endTime = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_END);

			// 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int before widening to long.
			// The window moves by exactly 24 hours of milliseconds, so across a daylight-saving
			// change its local clock time shifts by an hour.
			startTime += 1000 * 60 * 60 * 24;
			endTime += 1000 * 60 * 60 * 24;

			NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, startTime);
			NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_ALERT_END, endTime);

			if(Logger4.isDebugEnabled()) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(startTime);

				long lStart = startTime;
				long lEnd = endTime;
				String sStart = dateFormat.format(new Date(lStart));
				String sEnd = dateFormat.format(new Date(lEnd));

				Logger4.debug("[deregiMuteAlert] " + "extend >start : " + sStart + " >end : " + sEnd, ChatNotiManager.TAG);
			}
		} else {
			if (Logger4.isDebugEnabled()) {
				Logger4.debug("[deregiMuteAlert] Deregi mute", TAG);
			}
			NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 0);
		}

		// Runs after either branch, so every call ends with this send.
		MessageBus2.sendEmpty(50000);
	}

	/**
	 * Day numbers follow Calendar.DAY_OF_WEEK (SUNDAY = 1 through SATURDAY = 7), so list entries
	 * compare directly with calendar fields. The list is rebuilt on every call and is empty when
	 * no weekday flag is set; for example, Monday and Friday set gives [2, 6].
	 */
	public ArrayList<Integer> getAlertDays() {
		ArrayList<Integer> dayList= new ArrayList<Integer>();

		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_SUN)) {
			dayList.add(1);
		}
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_MON)) {
			dayList.add(2);
		}
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_TUE)) {
			dayList.add(3);
		}
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_WED)) {
			dayList.add(4);
		}
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_TUR)) {
			dayList.add(5);
		}
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_FRI)) {
			dayList.add(6);
		}
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_SAT)) {
			dayList.add(7);
		}

		return dayList;
	}

	public final String getLauncherActivityName() {

		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setPackage(CommonApplication.getAppContext().getPackageName());
		// Queries launcher activities limited to this package and takes the first in the package
		// manager's order; a null or empty result gives an empty string.
		List<ResolveInfo> launchActivityList = CommonApplication.getAppContext().getPackageManager().queryIntentActivities(launchIntent, 0);
		if (launchActivityList != null && launchActivityList.size() > 0) {
			return launchActivityList.get(0).activityInfo.name;
		}
		return "";
	}

	/**
	 * For each selected weekday, moves the stored start and end dates by the same number of days
	 * so the window lands on that weekday, then checks whether now lies inside it. Windows that
	 * have already ended are removed through removeAlertDay; the loop walks the list that
	 * getAlertDays built, so those writes do not change the list being iterated. The loop does not
	 * stop at a match, so all past weekdays are removed in a single call.
	 */
	public boolean isMutedByWeekday(long lMuteStart, long lMuteEnd, long lAlert, long lCurrent) {
		Calendar calAlert = Calendar.getInstance();
		calAlert.setTimeInMillis(lAlert);

		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTimeInMillis(lCurrent);

		Calendar calMuteStart = Calendar.getInstance();
		calMuteStart.setTimeInMillis(lMuteStart);

		Calendar calMuteEnd = Calendar.getInstance();
		calMuteEnd.setTimeInMillis(lMuteEnd);

		int iCurrentDay = calCurrent.get(Calendar.DAY_OF_WEEK);
		int iStartHour = calMuteStart.get(Calendar.HOUR_OF_DAY);
		int iStartMininte = calMuteStart.get(Calendar.MINUTE);
		int iEndHour = calMuteEnd.get(Calendar.HOUR_OF_DAY);
		int iEndMinute = calMuteEnd.get(Calendar.MINUTE);
		int iAlertHour = calAlert.get(Calendar.HOUR_OF_DAY);
		int iAlertMinute = calAlert.get(Calendar.MINUTE);

		int iDayInterval = 0;
		int iAlertDay = calAlert.get(Calendar.DAY_OF_WEEK);

		boolean isMuted = false;
		ArrayList<Integer> alArray = getAlertDays();
		for (Integer iDay : alArray) {
			Calendar startTempCal = Calendar.getInstance();
			Calendar endTempCal = Calendar.getInstance();

			// Example: the alert was set on Wednesday (4) and Monday (2) is selected, giving -2.
			// If a same-day window ended before the alert time of day (08:00 vs 09:30), it was
			// stored on the next day and the interval becomes 4 days. Otherwise it becomes 5.
			iDayInterval = iDay - iAlertDay;

			// On the alert's own weekday, a same-day window that had already ended at alert time
			// moves to the next week, 6 days on from the start date. Such a window moves one day
			// back for a later weekday.
			boolean isStoredNextDay = ((iStartHour < iEndHour) || (iStartHour == iEndHour && iStartMininte < iEndMinute)) && (iEndHour < iAlertHour || (iEndHour == iAlertHour && iEndMinute < iAlertMinute));
			if (iDayInterval == 0 && isStoredNextDay) {
				iDayInterval += 6;
			} else if (iDayInterval < 0) {
				if (isStoredNextDay) {
					iDayInterval += 6;
				} else {
					iDayInterval += 7;
				}
			} else if (iDayInterval > 0 && isStoredNextDay) {
				// Example: alert on Wednesday (4) at 10:00, window 08:00–09:00 (so isStoredNextDay
				// is true), Friday (6) selected: 6 - 4 = 2, minus 1 gives 1, one day after the
				// stored date. An overnight window (start hour above end hour) is never
				// isStoredNextDay.
				iDayInterval -= 1;
			}

			// Calendar.set is lenient, so DAY_OF_MONTH + iDayInterval past the end of the month
			// rolls into the next month; for example, the 30th plus 5 in a 30-day month becomes
			// the 5th. Seconds are set to 0, while MILLISECOND keeps the value from
			// Calendar.getInstance().
			if (iStartHour > iEndHour) {

				if (iCurrentDay == iDay) {
					startTempCal.set(calMuteStart.get(Calendar.YEAR), calMuteStart.get(Calendar.MONTH), calMuteStart.get(Calendar.DAY_OF_MONTH) + iDayInterval, iStartHour, iStartMininte, 0);
					endTempCal.set(calMuteEnd.get(Calendar.YEAR), calMuteEnd.get(Calendar.MONTH), calMuteEnd.get(Calendar.DAY_OF_MONTH) + iDayInterval, iEndHour, iEndMinute, 0);

				} else {
					startTempCal.set(calMuteStart.get(Calendar.YEAR), calMuteStart.get(Calendar.MONTH), calMuteStart.get(Calendar.DAY_OF_MONTH) + iDayInterval, iStartHour, iStartMininte, 0);
					endTempCal.set(calMuteEnd.get(Calendar.YEAR), calMuteEnd.get(Calendar.MONTH), calMuteEnd.get(Calendar.DAY_OF_MONTH) + iDayInterval, iEndHour, iEndMinute, 0);
				}
			} else {
				startTempCal.set(calMuteStart.get(Calendar.YEAR), calMuteStart.get(Calendar.MONTH), calMuteStart.get(Calendar.DAY_OF_MONTH) + iDayInterval, iStartHour, iStartMininte, 0);
				endTempCal.set(calMuteEnd.get(Calendar.YEAR), calMuteEnd.get(Calendar.MONTH), calMuteEnd.get(Calendar.DAY_OF_MONTH) + iDayInterval, iEndHour, iEndMinute, 0);
			}

			// A window that ended before now counts as used up for that weekday, and its flag is
			// cleared; removeAlertDay also resets the mute type when no weekday is left.
			if (endTempCal.getTimeInMillis() < lCurrent) {

				startTempCal.get(Calendar.DAY_OF_WEEK);
				removeAlertDay(iDay);

			} else {
				// Both bounds are inclusive, and a match only sets the flag, so the loop continues
				// through the remaining days.
				if (startTempCal.getTimeInMillis() <= lCurrent && endTempCal.getTimeInMillis() >= lCurrent) {
					isMuted = true;
				}
			}
		}

		return isMuted;
	}

	/**
	 * Same shifting as isMutedByWeekday, but the times of day come from the stored minute
	 * preferences, not from the start and end timestamps.
	 */
	public boolean isMutedManuallyByWeekday(long lMuteStart, long lMuteEnd, long lAlert, long lCurrent) {
		Calendar calAlert = Calendar.getInstance();
		calAlert.setTimeInMillis(lAlert);

		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTimeInMillis(lCurrent);

		Calendar calMuteStart = Calendar.getInstance();
		calMuteStart.setTimeInMillis(lMuteStart);

		Calendar calMuteEnd = Calendar.getInstance();
		calMuteEnd.setTimeInMillis(lMuteEnd);

		int iCurrentDay = calCurrent.get(Calendar.DAY_OF_WEEK);

		// These minute-of-day values are written by isAlertMuteGmt; here the timestamps supply
		// only the dates.
		int iMuteStartMinutes = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
		int iMuteEndMinutes = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

		// For example, 1335 minutes gives 22:15.
		int iStartHour = iMuteStartMinutes / 60;
		int iStartMininte = iMuteStartMinutes % 60;

		int iEndHour = iMuteEndMinutes / 60;
		int iEndMinute = iMuteEndMinutes % 60;

		int iAlertHour = calAlert.get(Calendar.HOUR_OF_DAY);
		int iAlertMinute = calAlert.get(Calendar.MINUTE);

		int iAlertDay = calAlert.get(Calendar.DAY_OF_WEEK);
		int iAlertTime = iAlertHour * 60 + iAlertMinute;
		int iDayInterval = 0;
		boolean isMuted = false;
		ArrayList<Integer> alArray = getAlertDays();
		for (Integer iDay : alArray) {
			Calendar startTempCal = Calendar.getInstance();
			Calendar endTempCal = Calendar.getInstance();

			iDayInterval = iDay - iAlertDay;
			// The same-day skip applies only to a non-overnight window that ended before the alert
			// minute, for example 540–600 with the alert at 630. Such a window was stored on the
			// next day, so it moves one day less on every other weekday too.
			boolean isStoredNextDay = iMuteStartMinutes < iMuteEndMinutes && iMuteEndMinutes < iAlertTime;
			if (iDayInterval == 0 && isStoredNextDay) {
				iDayInterval += 6;
			} else if (iDayInterval < 0) {
				iDayInterval += isStoredNextDay ? 6 : 7;
			} else if (iDayInterval > 0 && isStoredNextDay) {
				iDayInterval -= 1;
			}

			startTempCal.set(calMuteStart.get(Calendar.YEAR), calMuteStart.get(Calendar.MONTH), calMuteStart.get(Calendar.DAY_OF_MONTH) + iDayInterval, iStartHour, iStartMininte, 0);
			// Setting seconds to 59 on the end keeps the whole end minute inside the window; for
			// example, end 600 gives 10:00:59.
			endTempCal.set(calMuteEnd.get(Calendar.YEAR), calMuteEnd.get(Calendar.MONTH), calMuteEnd.get(Calendar.DAY_OF_MONTH) + iDayInterval, iEndHour, iEndMinute, 59);



			// Same removal rule as in isMutedByWeekday: an ended window clears that weekday's
			// flag.
			if (endTempCal.getTimeInMillis() < lCurrent) {
				removeAlertDay(iDay);

			} else {

				if (startTempCal.getTimeInMillis() <= lCurrent && endTempCal.getTimeInMillis() >= lCurrent) {
					isMuted = true;

				}
			}
		}
		return isMuted;
	}

	/**
	 * Looks only at today and, for an overnight window, yesterday, rebuilding the window on the
	 * current date from the stored hour and minute; the stored dates themselves are not used.
	 * Returns at the first window that contains now.
	 */
	public boolean isMutedInRange(long lMuteStart, long lMuteEnd, long lAlert, long lCurrent) {

		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTimeInMillis(lCurrent);

		Calendar calMuteStart = Calendar.getInstance();
		calMuteStart.setTimeInMillis(lMuteStart);

		Calendar calMuteEnd = Calendar.getInstance();
		calMuteEnd.setTimeInMillis(lMuteEnd);

		int iCurrentDay = calCurrent.get(Calendar.DAY_OF_WEEK);
		int iStartHour = calMuteStart.get(Calendar.HOUR_OF_DAY);
		int iStartMininte = calMuteStart.get(Calendar.MINUTE);
		int iEndHour = calMuteEnd.get(Calendar.HOUR_OF_DAY);
		int iEndMinute = calMuteEnd.get(Calendar.MINUTE);

		// Sunday follows Saturday
		int iPrevDay = iCurrentDay - 1;
		if (iPrevDay == 0) {
			iPrevDay = 7;
		}

		ArrayList<Integer> alArray = getAlertDays();
		for (Integer iDay : alArray) {
			// Overnight here means the start hour is greater than the end hour, for example
			// 22:00–06:00.
			if ((iCurrentDay == iDay) || (iStartHour > iEndHour && iPrevDay == iDay)) {
				Calendar startTempCal = Calendar.getInstance();
				Calendar endTempCal = Calendar.getInstance();

				// If today is selected, the window runs from today's start to tomorrow's end; if
				// yesterday is selected, it runs from yesterday's start to today's end. Example:
				// Tuesday (3) selected and now is Wednesday 05:00, so the window is Tuesday 22:00
				// to Wednesday 06:00 and the result is true.
				if (iStartHour > iEndHour) {

					if (iCurrentDay == iDay) {
						startTempCal.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH), iStartHour, iStartMininte, 0);
						endTempCal.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH) + 1, iEndHour, iEndMinute, 0);

					} else {
						startTempCal.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH) - 1, iStartHour, iStartMininte, 0);
						endTempCal.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH), iEndHour, iEndMinute, 0);
					}
				} else {
					startTempCal.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH), iStartHour, iStartMininte, 0);
					endTempCal.set(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), calCurrent.get(Calendar.DAY_OF_MONTH), iEndHour, iEndMinute, 0);
				}

				if (startTempCal.getTimeInMillis() <= lCurrent && endTempCal.getTimeInMillis() >= lCurrent) {
					return true;

				}
			}
		}
		return false;
	}

	/**
	 * Works in minutes of the day; iCurrentDay uses Calendar.DAY_OF_WEEK numbering, like
	 * getAlertDays.
	 */
	public boolean isMutedManualTime(int iMuteStartMinutes, int iMuteEndMinutes, int iCurrentMinutes, int iCurrentDay) {
		ArrayList<Integer> alArray = getAlertDays();

		long lAlert = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
		Calendar calAlert = Calendar.getInstance();
		calAlert.setTimeInMillis(lAlert);

		int iAlertDay = calAlert.get(Calendar.DAY_OF_WEEK);

		for (Integer iDay : alArray) {
			// A same-day window, including one where start equals end, counts only on a selected
			// current day, with both ends inclusive.
			if (iMuteStartMinutes <= iMuteEndMinutes) {
				if ((iCurrentDay == iDay) && (iMuteStartMinutes <= iCurrentMinutes) && (iCurrentMinutes <= iMuteEndMinutes))
					return true;

			} else if (iMuteStartMinutes > iMuteEndMinutes) {
				// Overnight window: the evening part belongs to a selected today and the morning
				// part to a selected yesterday. Example 1320–360 (22:00–06:00) with Monday
				// selected: on Tuesday at 300, iPrevDay is Monday, and 300 <= 360 mutes.
				int iPrevDay = iCurrentDay - 1;
				if (iPrevDay == 0) {
					iPrevDay = 7;
				}
				if (iCurrentDay == iDay) {
					if (iMuteStartMinutes <= iCurrentMinutes)
						return true;
				} else if (iPrevDay == iDay) {
					if (iCurrentMinutes <= iMuteEndMinutes)
						return true;
				}
			}
		}

		return false;
	}


	/**
	 * Whether alarm is muted is judged (GMT)
	 */
	public ChatNotiManager.MuteState isAlertMuteGmt() {
		long lMuteStart = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
		long lMuteEnd = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_END);
		long lAlert = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
		long lCurrent = System.currentTimeMillis();

		ChatNotiManager.MuteState rtnState = ChatNotiManager.MuteState.MUTE_OFF;

		// Repeat uses isMutedInRange and selected weekdays use isMutedByWeekday. Otherwise the
		// stored timestamps form one absolute range: MUTE_ON inside it, MUTE_EXPIRED after the end
		// and MUTE_OFF before the start.
		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_REPEAT)) {
			if (isMutedInRange(lMuteStart, lMuteEnd, lAlert, lCurrent))
				rtnState = ChatNotiManager.MuteState.MUTE_ON;
		} else {
			if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_SUN) || (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_MON) ||
					(Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_TUE) || (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_WED) ||
					(Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_TUR) || (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_FRI) ||
					(Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_SAT)) {
				if (isMutedByWeekday(lMuteStart, lMuteEnd, lAlert, lCurrent))
					rtnState = ChatNotiManager.MuteState.MUTE_ON;
			} else {
				if (lMuteStart <= lCurrent && lCurrent <= lMuteEnd)
					rtnState = ChatNotiManager.MuteState.MUTE_ON;
				else {
					if (lMuteEnd < lCurrent)
						rtnState = ChatNotiManager.MuteState.MUTE_EXPIRED;
				}

			}
		}

		// Calculate manual mute date.
		Calendar calMuteStart = Calendar.getInstance();
		calMuteStart.setTimeInMillis(lMuteStart);
		int iMuteStartHours = calMuteStart.get(Calendar.HOUR_OF_DAY);
		int iMuteStartMinutes = calMuteStart.get(Calendar.MINUTE);
		int iStartTotalMinutes = iMuteStartHours * 60 + iMuteStartMinutes;

		Calendar calMuteEnd = Calendar.getInstance();
		calMuteEnd.setTimeInMillis(lMuteEnd);
		int iMuteEndHours = calMuteEnd.get(Calendar.HOUR_OF_DAY);
		int iMuteEndMinutes = calMuteEnd.get(Calendar.MINUTE);
		int iEndTotalMinutes = iMuteEndHours * 60 + iMuteEndMinutes;

		// Whatever the result, the stored start and end are converted to local minutes of the day
		// and saved, and the GMT flag is cleared. getMuteState therefore sends every later type 3
		// check to isAlertMuteLocal. Example: a start at 22:15 local time is saved as 1335.
		NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, iStartTotalMinutes);
		NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, iEndTotalMinutes);
		NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_GMT_ENABLE, Boolean.FALSE);

		try {
			// A failure to write the lifecycle log is only warned about and does not change the
			// returned state.
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("BNM", "Mute Change For Local Time");
		} catch (Exception e) {
			Logger4.warn("Mute Change For Local Time Exception", "BNM");
		}

		if (Logger4.isDebugEnabled()) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd,HH:mm");

			long lStart = lMuteStart;
			long lEnd = lMuteEnd;
			long lCur = lCurrent;
			String sStart = dateFormat.format(new Date(lStart));
			String sCur = dateFormat.format(new Date(lCur));
			String sEnd = dateFormat.format(new Date(lEnd));

			Logger4.debug("[isAlertMute GMT] " + ">start : " + sStart + " >current : " + sCur +
					" >end : " + sEnd + ", ret:" + rtnState.getLabel(), ChatNotiManager.TAG);
		}

		return rtnState;
	}

	/**
	 * Whether alarm is muted is judged (Local time)
	 */
	public ChatNotiManager.MuteState isAlertMuteLocal() {
		ChatNotiManager.MuteState rtnState = ChatNotiManager.MuteState.MUTE_OFF;

		// Get mute information.
		long lAlert = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
		long lStart = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
		long lEnd = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_END);

		// A boxed Long, but the comparisons below unbox it, so they compare values.
		Long lCurrent = new Long(System.currentTimeMillis());
		// Returns MUTE_OFF when the alert time has passed but the start has not yet been reached;
		// no other check runs.
		if (lAlert <= lCurrent && lCurrent < lStart) {
			// Scheduled mute is, although set, does nothing because it is not yet been time.
			if (Logger4.isInfoEnabled()) {
				Logger4.info("Manual Mute has not yet been time.", ChatNotiManager.TAG);
			}
			return rtnState;
		}

		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTimeInMillis(lCurrent);

		int iCurrentDay = calCurrent.get(Calendar.DAY_OF_WEEK);
		int iCurrentHours = calCurrent.get(Calendar.HOUR_OF_DAY);
		int iCurrentMinutes = calCurrent.get(Calendar.MINUTE);
		// For example, 14:30 gives 870.
		int iCurrentTime = (iCurrentHours * 60) + iCurrentMinutes;

		int iStartTime = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
		int iEndTime = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);


		if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_REPEAT)) {
			if (isMutedManualTime(iStartTime, iEndTime, iCurrentTime, iCurrentDay))
				rtnState = ChatNotiManager.MuteState.MUTE_ON;
		} else {
			if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_SUN) || (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_MON) ||
					(Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_TUE) || (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_WED) ||
					(Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_TUR) || (Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_FRI) ||
					(Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_DAY_SAT)) {
				if (isMutedManuallyByWeekday(lStart, lEnd, lAlert, lCurrent))
					rtnState = ChatNotiManager.MuteState.MUTE_ON;
			} else {
				// One-shot same-day window: it can be on only during the start's calendar day.
				// Inside the minutes it is on, after the end it is expired, and before the start
				// it stays off; on any other day it is expired.
				if (iStartTime <= iEndTime) {
					if (isSameDay(lStart, lCurrent)) {
						if ((iStartTime <= iCurrentTime) && (iCurrentTime <= iEndTime))
							rtnState = ChatNotiManager.MuteState.MUTE_ON;
						else if (iEndTime < iCurrentTime)
							rtnState = ChatNotiManager.MuteState.MUTE_EXPIRED;
					} else rtnState = ChatNotiManager.MuteState.MUTE_EXPIRED;
				} else if (iStartTime > iEndTime) {
					// One-shot overnight window: on the start's day it mutes from the start minute
					// on, and on the end's day until the end minute; later, or on any other day,
					// it is expired. Example 1320–360 starting Monday: Tuesday at 420 (07:00)
					// gives MUTE_EXPIRED.
					if (isSameDay(lStart, lCurrent)) {
						if (iStartTime <= iCurrentTime) {
							rtnState = ChatNotiManager.MuteState.MUTE_ON;
						}
					} else if (isSameDay(lEnd, lCurrent)) {
						if (iCurrentTime <= iEndTime)
							rtnState = ChatNotiManager.MuteState.MUTE_ON;
						else
							rtnState = ChatNotiManager.MuteState.MUTE_EXPIRED;
					} else
						rtnState = ChatNotiManager.MuteState.MUTE_EXPIRED;
				}
			}
		}
		if (Logger4.isDebugEnabled()) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd,HH:mm");

			long lStartTime = lStart;
			long lEndTime = lEnd;
			long lCurrentTime = lCurrent;
			String sStart = dateFormat.format(new Date(lStartTime));
			String sCurrent = dateFormat.format(new Date(lCurrentTime));
			String sEnd = dateFormat.format(new Date(lEndTime));

			Logger4.debug("[isAlertMute Local Time] " + "start:" + iStartTime + ", end:" + iEndTime, ChatNotiManager.TAG);
			Logger4.debug("[isAlertMute Local Time] " + ">start : " + sStart + " >current : " + sCurrent +
					" >end : " + sEnd + ", ret:" + rtnState.getLabel(), ChatNotiManager.TAG);
		}


		return rtnState;
	}



	public Class<?> getQuickPanelServiceClass() {
		return quickPanelServiceClass;
	}

	/**
	 * Returns the single recorded room id, or 0 when none is recorded.
	 */
	synchronized public long getShownChatRoomId() {
		if (shownChatRoomIds != null && shownChatRoomIds.size() > 0) {
			if (Logger4.isDebugEnabled()) {
				Logger4.debug(StringUtils.concat("[getShownChatRoomId] clientChatRoomId : ", "" + String.valueOf(shownChatRoomIds.get(0))), TAG);
			}

			return shownChatRoomIds.get(0);
		}

		return 0;
	}

	/**
	 * Whether alarm is muted is judged
	 */
	public ChatNotiManager.MuteState getMuteState() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd,HH:mm");
		ChatNotiManager.MuteState rtnState = ChatNotiManager.MuteState.MUTE_OFF;
		int iIndex = (Integer) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_TYPE);

		// Types 1 and 2 compare only against the alert time and the end; type 3 picks the GMT or
		// local check; any other type, such as 0, gives MUTE_OFF.
		if (iIndex == 1 || iIndex == 2) {
			// Date and time specification or "Unset":manual mute
			long endTime = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_ALERT_END);
			long alertTime = (Long) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
			long currentTime = System.currentTimeMillis();

			// Before the alert time, as well as after the end, the result is MUTE_EXPIRED, which
			// leads composeAndShowNoti to deregister the mute.
			if ((alertTime <= currentTime) && (currentTime <= endTime)) {
				rtnState = ChatNotiManager.MuteState.MUTE_ON;
			} else {
				rtnState = ChatNotiManager.MuteState.MUTE_EXPIRED;
			}
		} else if (iIndex == 3) {
			// Time Periodic mute
			if ((Boolean) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_MUTE_GMT_ENABLE)) {
				rtnState = isAlertMuteGmt();
			} else {
				rtnState = isAlertMuteLocal();
			}
		}

		return rtnState;
	}

	/**
	 * check if inputted chat is shown now
	 *
	 * @param clientChatRoomId
	 * @return boolean
	 */
	synchronized public boolean isChatRoomShown(long clientChatRoomId) {
		// contains boxes the long and compares by equals, so ids match by value.
		boolean bRet = this.shownChatRoomIds.contains(clientChatRoomId);
		if (Logger4.isDebugEnabled()) {
			Logger4.debug(StringUtils.concat("[IsChatRoomIsShown] clientChatRoomId : ", String.valueOf(clientChatRoomId),
					" result : ", String.valueOf(bRet)), TAG);
		}

		if (bRet) {
			// A recorded room is treated as invalid while the app is in the background: the list
			// is cleared and false is returned, so the message still raises an alert.
			if (MigratoryUtils.isAppBackground(CommonApplication.getAppContext())) {
				Logger4.warn("Wrong ChatRoomIsShown data!!!", TAG);
				removeChatRoomIsShown(clientChatRoomId);
				return false;
			}
		}

		return bRet;
	}

	/**
	 * check if inputted time is the same day.
	 *
	 * @param a_time
	 * @param b_time
	 * @return boolean
	 */
	public boolean isSameDay(long a_time, long b_time) {
		// Compares YEAR and DAY_OF_YEAR in the default time zone, so 23:59 and 00:01 the next day
		// are different days; any exception gives false.
		try {
			Calendar calA = Calendar.getInstance();
			calA.setTimeInMillis(a_time);

			Calendar calB = Calendar.getInstance();
			calB.setTimeInMillis(b_time);

			return (calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR) && calA.get(Calendar.DAY_OF_YEAR) == calB
					.get(Calendar.DAY_OF_YEAR));
		} catch (Exception e) {
			if (Logger4.isWarnEnabled()) {
				Logger4.warn("Same Day Exception", ChatNotiManager.TAG);
			}
		}

		return false;
	}

	/**
	 * Plays the configured alert sound.
	 */
	public void makeAlertSound2() {
		String uriString = (String) NotificationChannels.getInstance().get(PrefKey.PREF_SETTING_ALERT_RINGTONE_URI);
		int nMode = getAlertMethod();
		Uri ringtoneUri = null;

		// Alert methods 1 and 3 choose no ringtone and leave ringtoneUri null; every other value
		// uses the stored URI, or the system default notification sound when none is stored.
		switch (nMode) {
			case 1:
			case 3:
				break;
			default:
				if (!TextUtils.isEmpty(uriString)) {
					// A stored value of "Silent" gets no ringtone.
					if (!"Silent".equals(uriString)) {
						ringtoneUri = Uri.parse(uriString);
					}
				} else {
					// Use System Default sound
					ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
				}
				break;
		}

		try {
			// Releasing first means that only one player is held at a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			mediaPlayer = new MediaPlayer();
			// Plays on the voice-call stream, the same stream whose volume adjustVolumeOnCall
			// reads.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			mediaPlayer.setDataSource(CommonApplication.getAppContext(), ringtoneUri);
			// prepare is synchronous and blocks until the source is ready; any failure here or in
			// start is logged at debug level only.
			mediaPlayer.prepare();

			adjustVolumeOnCall(mediaPlayer);
			mediaPlayer.start();
		} catch (Exception e) {
			Logger4.debug("makeAlertSound() cated Exception : " + e, TAG);
		}
	}

	/**
	 * Remove chat room id from the shown list
	 *
	 * @param clientChatRoomId
	 */
	synchronized public boolean removeChatRoomIsShown(long clientChatRoomId) {

		if (Logger4.isDebugEnabled()) {
			Logger4.debug("[RemoveChatRoomIsShown] " + "clientChatRoomId : " + String.valueOf(clientChatRoomId), TAG);
		}
		// Clears every recorded id, not only clientChatRoomId, and always returns true.
		this.shownChatRoomIds.clear();

		return true;
	}

	public void removeAlertDay(int sDay) {
		// Day numbers follow Calendar.DAY_OF_WEEK; a value outside 1..7 changes no flag but still
		// logs, checks and sends below.
		switch (sDay) {
			case 1:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_SUN, Boolean.FALSE);
				break;
			case 2:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_MON, Boolean.FALSE);
				break;
			case 3:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_TUE, Boolean.FALSE);
				break;
			case 4:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_WED, Boolean.FALSE);
				break;
			case 5:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_TUR, Boolean.FALSE);
				break;
			case 6:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_FRI, Boolean.FALSE);
				break;
			case 7:
				NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_ALERT_DAY_SAT, Boolean.FALSE);
				break;

			default:
				break;
		}

		try {
			new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("BNM", "Mute Remove : " + sDay);
		} catch (Exception e) {
			Logger4.warn("Mute Remove Exception", "BNM");
		}

		// With no weekday left, the periodic mute is switched off by setting the type to 0.
		if (getAlertDays().size() == 0) {
			NotificationChannels.getInstance().put(PrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 0);
		}
		// Sent after every removal, whether or not the mute type changed.
		MessageBus2.sendEmpty(50000);
	}

	/**
	 * Must be called before any notification is sent; until then every send method only logs.
	 */
	public void setQuickPanelServiceClass(Class<?> cls) {
		this.quickPanelServiceClass = cls;
	}

	/**
	 * mediapalyer volume applied
	 *
	 * @param mediaPlayer
	 */
	public final void adjustVolumeOnCall(MediaPlayer mediaPlayer) {

		if (mediaPlayer == null) {
			return;
		}

		final AudioManager am = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = 0;

		if (am != null) {
			currentVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

			// Only when the voice-call stream volume is above 0 is the player scaled to 0.4 on
			// both channels; when it is 0, the player keeps its default scale of 1.0.
			if (currentVolume > 0f) {

				float fVolume = 0.4f;

				if (Logger4.isDebugEnabled()) {
					Logger4.debug("makeAlertSoundOnCall() - am.getStreamVolume() volume = " + fVolume, TAG);
				}

				mediaPlayer.setVolume(fVolume, fVolume);
			}
		}
	}

}
