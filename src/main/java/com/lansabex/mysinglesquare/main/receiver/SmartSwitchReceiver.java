package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AlertPrefKey;
import unnamed.ConfigKey;
import unnamed.AppVariant;
import unnamed.Logger2;
import unnamed.NotificationChannels;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.SmartSwitchPrefKey;
import unnamed.SsBackupManager;

/**
 * Receives Smart Switch backup and restore requests.
 */
public class SmartSwitchReceiver extends BroadcastReceiver {

	/** Logger tag */
	public static final String TAG = SmartSwitchReceiver.class.getSimpleName();

	/** Save file path */
	public String    savePath;                             // Backup/Restore filepath
	/** Seesion key */
	public String    sessionKey;                           // Backup/Restore sesssionkey
	/** Request source */
	public String    source;                               // Backup/Restore request source
	/** Export seesion timestamp */
	public String    exportSessionTime;                    // Backup/Restore export session time
	/** Security level */
	public int       securityLevel;                        // Backup/Restore security level (1 : salted PBKDF2 key)
	/** Email ID */
	public String    emailId;                              // Backup/Restore email id
	/** Chat English name display */
	public Integer   englishNameDisplay;                   // Chat English name display option
	/** Show profile images for chatroom */
	public boolean   showProfileImagesForChatroom;         // Show profile images for chatroom
	/** Show chat user detail display */
	public Boolean   userDetailDisplay;                    // Show chat user detail display
	/** Contact list sort type */
	public boolean   contactSortType;                      // Contactlist sorting type
	/** Chat list sort type */
	public Integer   chatListSortType;                     // Chat list sorting type
	/** Chat font size type */
	public String    chatFontSizeType;                     // Chat room font size type
	/** Chat enter key to send */
	public boolean   chatEnterKeyToSend;                   // Chat send as enter key
	/** Chat voice listen */
	public boolean   chatVoiceListen;                      // Chat voice listen
	/** Chat voice enterkey */
	public boolean   chatVoiceEnterKey;                    // Chat voice enterkey
	/** Chat room wallpaper */
	public String    roomWallpaper;                        // Chat room wallpaper
	/** Chat auto fit screen */
	public Boolean   chatAutoFitScreen;                    // Chat auto fit screen
	/** Chat voice speech */
	public Boolean   chatVoiceSpeech;                      // Chat voice speech
	/** Chat invite option */
	public Integer   chatInviteOption;                     // Chat invite option
	/** Chat keyboard key to send */
	public boolean   chatKeyboardEnterKeyToSend;           // Chat keyboard key to send

	/** Alert turnoff notification */
	public int       turnNoti;                             // Alert turnoff notification status
	/** Alert keyword alert on off */
	public boolean   keywordAlertOn;                       // Alert keyword alert on status
	/** Alert keyword string */
	public String    keywordString;                        // Alert keyword strings
	/** Alert keyword vibration */
	public int       keywordVibration;                     // Alert keyword vibration
	/** Alert keyword vibration vibe only */
	public boolean   keywordVibeOnly;                      // Alert keyword vibration vibe only
	/** Alert mention on */
	public boolean   mentionAlertOn;                       // Alert mention
	/** Alert mention vibration */
	public int       mentionVibration;                     // Alert mention vibration
	/** Alert mention vibration vibe only */
	public boolean   mentionVibeOnly;                      // Alert mention vibration vibe only
	/** Alert VIP list on off */
	public boolean   vipAlertOn;                           // Alert VIP list status
	/** Alert VIP list */
	public String    vipList;                              // Alert VIP list
	/** Alert VIP vibration */
	public int       vipVibration;                         // Alert VIP vibration
	/** Alert VIP vibration vibe only */
	public boolean   vipVibeOnly;                          // Alert VIP vibration vibe only
	/** Alert popup vibration */
	public int       alertVibration;                       // Alert popup vibration
	/** Alert popup vibration vibe only */
	public boolean   alertVibeOnly;                        // Alert popup vibration vibe only
	/** Alert method */
	public int       alertMethod;                          // Alert method
	/** Alert popup display */
	public int       popupDisplay;                         // Alert popup display condition
	/** Alert popup display with message */
	public boolean   showMessage;                          // Alert popup display option with message
	/** Alert popup display with picture */
	public boolean   showPicture;                          // Alert popup display option with picture
	/** Alert popup display with name */
	public boolean   showName;                             // Alert popup display option with name
	/** Alert mute alert type */
	public int       muteAlertType;                        // Alert mute type
	/** Alert notification panel type */
	public int       notificationPanelType;                // Alert notification panel type
	/** Alert LED set*/
	public boolean   ledEnabled;                           // Alert led set
	/** Alert mute alert repeat */
	public boolean   muteAlertRepeat;                      // Alert mute alert repeat
	/** Alert current time */
	public long      alertCurrentTime;                     // Alert current time
	/** Alert mute repeat begin time */
	public long      muteAlertBegin;                       // Alert mute repeat begin time
	/** Alert mute repeat end time */
	public long      muteAlertEnd;                         // Alert mute repeat end time
	/** Alert applied sunday*/
	public boolean   alertDaySun;                          // Alert applied sunday
	/** Alert applied monday */
	public boolean   alertDayMon;                          // Alert applied monady
	/** Alert applied tuesday*/
	public boolean   alertDayTue;                          // Alert applied tuesday
	/** Alert applied wednesday*/
	public boolean   alertDayWed;                          // Alert applied wednesday
	/** Alert applied thursday*/
	public boolean   alertDayThu;                          // Alert applied thursday
	/** Alert applied friday*/
	public boolean   alertDayFri;                          // Alert applied friday
	/** Alert applied saturday*/
	public boolean   alertDaySat;                          // Alert applied saturday
	/** Alert GMT enable */
	public boolean   muteGmtEnable;                        // Alert GMT enable
	/** Alert manually start minutes */
	public int       muteManuallyStartMinutes;             // Alert manually start minutes
	/** Alert manually end minutes */
	public int       muteManuallyEndMinutes;               // Alert manually end minutes

	/** Vchat notification */
	public boolean   vchatNotification;                    // Vchat notification
	/** Vchat start popup condition*/
	public boolean   showVchatStartPopup;                  // Vchat start popup condition
	/** Vchat reject message korean */
	public String    vchatRejectMessageKor;                // Vchat reject meesage korean
	/** Vchat reject message english */
	public String    vchatRejectMessageEn;                 // Vchat reject meesage english

	/** Instant search */
	public Boolean   instantSearch;                        // Instant search condition

	/** Night theme sync */
	public boolean   nightThemeSync;                       // Night theme sync condition
	/** Event wallpaper use yn */
	public boolean   eventWallpaperUseYn;                  // Event wallpaper use condition

	/** Secrect key */
	public SecretKeySpec secretKey;
	/** Salt */
	public byte [] salt;
	/** Cipher */
	public Cipher cipher;

	/**
	 * Load settings shared preferences info.
	 */
	public final void loadSettings() {
		englishNameDisplay = (Integer) PolicyManager.getInstance().get(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
		showProfileImagesForChatroom = (Boolean) PolicyManager.getInstance().get(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
		userDetailDisplay = ((Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_USER_DETAIL_DISPLAY)).booleanValue();
		contactSortType = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CONTACT_SORT_TYPE);
		chatListSortType = (Integer) PolicyManager.getInstance().get(PreferenceKey.CHAT_LIST_SORT_TYPE);
		chatFontSizeType = (String) PolicyManager.getInstance().get(PreferenceKey.CHAT_FONT_SIZE_TYPE);
		chatEnterKeyToSend = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_ENTER_KEY_TO_SEND);
		chatVoiceListen = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_VOICE_LISTEN);
		chatVoiceEnterKey = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_VOICE_ENTERKEY);
		chatVoiceSpeech = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_VOICE_SPEECH);
		roomWallpaper = (String) SettingsCategory.getInstance().get(SettingKey.SETTING_ROOM_WALLPAPER);
		chatAutoFitScreen = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_AUTO_FIT_SCREEN);
		chatInviteOption = (Integer) PolicyManager.getInstance().get(PreferenceKey.CHAT_INVITE_OPTION);
		chatKeyboardEnterKeyToSend = (Boolean) PolicyManager.getInstance().get(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND);

		turnNoti = (Integer) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_TURN_NOTI);
		keywordAlertOn = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
		keywordString = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_STRING);
		keywordVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD);
		keywordVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD);
		mentionAlertOn = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON);
		mentionVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION);
		mentionVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);
		vipAlertOn = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON);
		vipList = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_LIST);
		vipVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP);
		vipVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP);
		alertVibration = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION);
		alertVibeOnly = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
		alertMethod = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_METHOD);
		popupDisplay = (Integer) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
		showMessage = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
		showPicture = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
		showName = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_NAME);
		muteAlertType = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
		notificationPanelType = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
		ledEnabled = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_LED);

		muteAlertRepeat = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT);
		alertCurrentTime = (Long) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
		muteAlertBegin = (Long) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
		muteAlertEnd = (Long) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END);
		alertDaySun = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN);
		alertDayMon = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON);
		alertDayTue = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE);
		alertDayWed = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED);
		alertDayThu = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR);
		alertDayFri = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI);
		alertDaySat = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT);
		muteGmtEnable = (Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
		muteManuallyStartMinutes = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
		muteManuallyEndMinutes = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);

		vchatNotification = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION);
		showVchatStartPopup = (Boolean) PolicyManager.getInstance().get(PreferenceKey.SHOW_VCHAT_START_POPUP);
		vchatRejectMessageKor = (String) SettingsCategory.getInstance().get(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR);
		vchatRejectMessageEn = (String) SettingsCategory.getInstance().get(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN);

		instantSearch = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH);

		nightThemeSync = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC);

		eventWallpaperUseYn = (Boolean) PolicyManager.getInstance().get(PreferenceKey.EVENT_WALLPAPER_USE_YN);
	}

	/**
	 * Backup settings to shared preferences.
	 */
	public final void backupSettings() {

		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_ENABLE, true);

		// Backup P
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_LOCAL_ENGLISH_NAME_DISPLAY, englishNameDisplay);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SHOW_PROFILE_IMAGES_FOR_CHATROOM, showProfileImagesForChatroom);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_USER_DETAIL_DISPLAY, userDetailDisplay);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CONTACT_SORT_TYPE, contactSortType);
		Log.e("SSBACKUP", "P[" + englishNameDisplay + " | " + showProfileImagesForChatroom + " | " + userDetailDisplay + " | " + contactSortType + "]");

		// Backup C
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_LIST_SORT_TYPE, chatListSortType);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_FONT_SIZE_TYPE, chatFontSizeType);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_ENTER_KEY_TO_SEND, chatEnterKeyToSend);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_VOICE_LISTEN, chatVoiceListen);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_VOICE_ENTERKEY, chatVoiceEnterKey);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_VOICE_SPEECH, chatVoiceSpeech);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ROOM_WALLPAPER, roomWallpaper);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_AUTO_FIT_SCREEN, chatAutoFitScreen);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_INVITE_OPTION, chatInviteOption);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_CHAT_KEYBOARD_ENTER_KEY_TO_SEND, chatKeyboardEnterKeyToSend);
		Log.e("SSBACKUP", "C[" + chatListSortType + " | " + chatFontSizeType + " | " + chatEnterKeyToSend + " | " + roomWallpaper + "]");
		Log.e("SSBACKUP", "C[" + chatAutoFitScreen + " | " + chatVoiceListen + " | " + chatVoiceEnterKey + " | " + chatVoiceSpeech + " | " + chatInviteOption + " | " + chatKeyboardEnterKeyToSend + "]");

		// Backup N
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_TURN_NOTI, turnNoti);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_KEYWORD_ALERT_ON, keywordAlertOn);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_KEYWORD_STRING, keywordString);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_KEYWORD, keywordVibration);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, keywordVibeOnly);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MENTION_ALERT_ON, mentionAlertOn);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_MENTION, mentionVibration);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, mentionVibeOnly);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_VIP_ALERT_ON, vipAlertOn);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_VIP_LIST, vipList);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIP, vipVibration);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, vipVibeOnly);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_METHOD, alertMethod);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION, alertVibration);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_VIBRATION_VIBEONLY, alertVibeOnly);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_SHOW_MESSAGE, showMessage);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_SHOW_PICTURE, showPicture);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_SHOW_NAME, showName);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_TYPE, muteAlertType);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_POPUP_DISPLAY, popupDisplay);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_LED, ledEnabled);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_NOTI_PANEL_TYPE, notificationPanelType);
		Log.e("SSBACKUP", "N[" + turnNoti + " | " + keywordAlertOn + " | " + keywordString + " | " + mentionAlertOn + " | " + vipAlertOn + " | " + vipList + " | " + alertVibration + " | " + alertVibeOnly + "]");
		Log.e("SSBACKUP", "N[" + alertMethod + " | " + popupDisplay + " | " + showMessage + " | " + showPicture + "]");
		Log.e("SSBACKUP", "N[" + showName + " | " + muteAlertType + " | " + notificationPanelType + " | " + ledEnabled + "]");

		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_REPEAT, muteAlertRepeat);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_CURRENT_TIME, alertCurrentTime);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_BEGIN, muteAlertBegin);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_ALERT_END, muteAlertEnd);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SUN, alertDaySun);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_MON, alertDayMon);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUE, alertDayTue);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_WED, alertDayWed);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_TUR, alertDayThu);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_FRI, alertDayFri);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_ALERT_DAY_SAT, alertDaySat);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_GMT_ENABLE, muteGmtEnable);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_START_MINUTES, muteManuallyStartMinutes);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_SETTING_MUTE_MANUALLY_END_MINUTES, muteManuallyEndMinutes);
		Log.e("SSBACKUP", "N[" + muteAlertRepeat + " | " + alertCurrentTime + " | " + muteAlertBegin + " | " + muteAlertEnd + "]");
		Log.e("SSBACKUP", "N[" + alertDaySun + " | " + alertDayMon + " | " + alertDayTue + " | " + alertDayWed + " | " + alertDayThu + " | " + alertDayFri + " | " + alertDaySat + "]");
		Log.e("SSBACKUP", "N[" + muteGmtEnable + " | " + muteManuallyStartMinutes + " | " + muteManuallyEndMinutes + "]");

		// Backup V
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_VCHAT_NOTIFICATION, vchatNotification);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SHOW_VCHAT_START_POPUP, showVchatStartPopup);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_VCHAT_REJECT_MESSAGE_KOR, vchatRejectMessageKor);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_VCHAT_REJECT_MESSAGE_EN, vchatRejectMessageEn);
		Log.e("SSBACKUP", "V[" + vchatNotification + " | " + showVchatStartPopup + " | " + vchatRejectMessageKor + " | " + vchatRejectMessageEn + "]");

		// Backup S
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_INSTANT_SEARCH, instantSearch);
		Log.e("SSBACKUP", "S[" + instantSearch + "]");

		// Backup T
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PRFF_SETTING_NIGHT_THEME_SYNC, nightThemeSync);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_EVENT_WALLPAPER_USE_YN, eventWallpaperUseYn);
		Log.e("SSBACKUP", "T[" + nightThemeSync + " | " + eventWallpaperUseYn + "]");

	}

	/**
	 * Decrypt backuped file content using salt and password.
	 * @param infile 				backuped encrypted file
	 * @param outfile 				decrypted file
	 * @return 1 when the content was copied, otherwise 0
	 */
	public final int decryptFile(File infile, File outfile) {
		// default status (failed)
		int status = 0;

		InputStream is = null;
		OutputStream os = null;

		InputStream fileIs = null;
		try {
			// create decrypt stream
			fileIs = new FileInputStream(infile);
			is = createDecryptStream(fileIs);

			// start stream copy to outfile
			os = new FileOutputStream(outfile);
			byte[] buffer = new byte[1024];
			int read = -1;
			if (is != null) {
				while ((read = is.read(buffer, 0, 1024)) != -1) {
					os.write(buffer, 0, read);
				}
				status = 1;
			}

		} catch (Exception e) {
			Logger2.logException(e, TAG);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (fileIs != null) {
					fileIs.close();
				}
			} catch (IOException e) {
				Logger2.logException(e, TAG);
			}
		}

		return status;
	}

	/**
	 * Create decrypt stream using salt, password, and encrypted file.
	 * @param inputStream			encrypted inputstream
	 * @throws IOException 			IO exception
	 * @throws InvalidAlgorithmParameterException 	Invalid algorithm exception
	 * @throws InvalidKeyException 	Invalid key exception
	 * @throws NoSuchAlgorithmException  	No such algorithm exception
	 * @throws InvalidKeySpecException  	Invalid key spec exception
	 * @throws NoSuchPaddingException  	No such padding exception
	 */
	public final InputStream createDecryptStream(InputStream inputStream) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {

		// make cipher
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// read IV
		byte[] vec = new byte[cipher.getBlockSize()];
		if (inputStream.read(vec) <= 0) {
			return null;
		}
		IvParameterSpec ivParams = new IvParameterSpec(vec);

		// make key
		if (securityLevel == 1) {
			salt = new byte[16];
			if (inputStream.read(salt) <= 0) {
				return null;
			}

			// derivation of pbkdf2
			secretKey = deriveKeyPbkdf2();
		} else {
			// derivation of sha256
			secretKey = deriveKeySha256();
		}
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

		CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
		return cipherInputStream;
	}

	/**
	 * Encrypt backuped file content using salt and password.
	 * @param infile 				backuped original file
	 * @param outfile 				encrypted file
	 */
	public final void encryptFile(File infile, File outfile) {

		InputStream is = null;
		OutputStream os = null;

		OutputStream fileOs = null;
		try {
			is = new FileInputStream(infile);

			// create encrypt stream
			fileOs = new FileOutputStream(outfile);
			os = createEncryptStream(fileOs);
			byte[] buffer = new byte[1024];
			int read = -1;
			while ((read = is.read(buffer, 0, 1024)) != -1) {
				os.write(buffer, 0, read);
			}

		} catch (Exception e) {
			Logger2.logException(e, TAG);
			outfile.delete();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (fileOs != null) {
					fileOs.close();
				}
			} catch (IOException e) {
				Logger2.logException(e, TAG);
				outfile.delete();
			}
		}
	}

	/**
	 * Create encrypt stream using salt, password, and original file.
	 * @param outputStream			encrypted outputStream
	 * @throws IOException 			IO exception
	 * @throws InvalidAlgorithmParameterException 	Invalid algorithm exception
	 * @throws InvalidKeyException 	Invalid key exception
	 * @throws NoSuchAlgorithmException  	No such algorithm exception
	 * @throws InvalidKeySpecException  	Invalid key spec exception
	 * @throws NoSuchPaddingException  	No such padding exception
	 */
	public final OutputStream createEncryptStream(OutputStream outputStream) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {

		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// write IV
		byte[] vec = new byte[cipher.getBlockSize()];
		SecureRandom rnd = new SecureRandom();
		rnd.nextBytes(vec);
		IvParameterSpec ivParams = new IvParameterSpec(vec);
		outputStream.write(vec);

		// make key
		if (securityLevel == 1) {
			// write salt
			salt = generateSalt();
			outputStream.write(salt);

			// derivation of pbkdf2
			secretKey = deriveKeyPbkdf2();
		} else {
			// derivation of sha256
			secretKey = deriveKeySha256();
		}
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);

		CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
		return cipherOutputStream;
	}

	/**
	 * Generate salt
	 * @return byte[] 										bytes of salt
	 */
	public final byte[] generateSalt() {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		return salt;
	}

	/**
	 * Make Secret key using PBKDF2.
	 * @throws NoSuchAlgorithmException  					No such algorithm exception
	 * @throws InvalidKeySpecException  					Invalid key spec exception
	 * @return SecretKeySpec key of pbkdf2
	 */
	public final SecretKeySpec deriveKeyPbkdf2() throws NoSuchAlgorithmException, InvalidKeySpecException {
		// PBKDF2 Parameters
		int pswdIterations = 1000;
		int keySize = 256;

		// derive of PBKDF2
		char[] password = sessionKey.toCharArray();
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		PBEKeySpec keySpec = new PBEKeySpec(password, salt, pswdIterations, keySize);
		SecretKey key = keyFactory.generateSecret(keySpec);
		SecretKeySpec secretKey = new SecretKeySpec(key.getEncoded(), "AES");
		return secretKey;
	}

	/**
	 * Make Secret key using SHA-256.
	 * @throws UnsupportedEncodingException  				Unsupported encoding exception
	 * @throws NoSuchAlgorithmException  					No such algorithm exception
	 * @return SecretKeySpec key of sha256
	 */
	public final SecretKeySpec deriveKeySha256() throws UnsupportedEncodingException, NoSuchAlgorithmException {

		// SHA-256 Parameters
		int length = 16;

		// derive of SHA-256
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		sha.update(sessionKey.getBytes("UTF-8"));
		byte[] key = new byte[length];
		System.arraycopy(sha.digest(), 0, key, 0, length);
		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
		return secretKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Logging
		Logger2.logWarning("SmartSwitchReceiver", TAG);

		// Backup / restore broadcast actions
		String strRequestBackupAction;
		String strRequestRestoreAction;
		String strResponseBackupAction;
		String strResponseRestoreAction;
		if(AppVariant.knoxTeams) {
			strRequestBackupAction = "com.samsung.android.intent.action.REQUEST_BACKUP_KNOXTEAMS";
			strRequestRestoreAction = "com.samsung.android.intent.action.REQUEST_RESTORE_KNOXTEAMS";
			strResponseBackupAction = "com.samsung.android.intent.action.RESPONSE_BACKUP_KNOXTEAMS";
			strResponseRestoreAction = "com.samsung.android.intent.action.RESPONSE_RESTORE_KNOXTEAMS";
		} else if(AppVariant.brityTeams) {
			strRequestBackupAction = "com.samsung.android.intent.action.REQUEST_BACKUP_BRITYTEAMS";
			strRequestRestoreAction = "com.samsung.android.intent.action.REQUEST_RESTORE_BRITYTEAMS";
			strResponseBackupAction = "com.samsung.android.intent.action.RESPONSE_BACKUP_BRITYTEAMS";
			strResponseRestoreAction = "com.samsung.android.intent.action.RESPONSE_RESTORE_BRITYTEAMS";
		} else if(AppVariant.brityMessenger) {
			strRequestBackupAction = "com.samsung.android.intent.action.REQUEST_BACKUP_BRITYMESSANGER";
			strRequestRestoreAction = "com.samsung.android.intent.action.REQUEST_RESTORE_BRITYMESSANGER";
			strResponseBackupAction = "com.samsung.android.intent.action.RESPONSE_BACKUP_BRITYMESSANGER";
			strResponseRestoreAction = "com.samsung.android.intent.action.RESPONSE_RESTORE_BRITYMESSANGER";
		} else {
			strRequestBackupAction = "com.samsung.android.intent.action.REQUEST_BACKUP_KNOXMESSANGER";
			strRequestRestoreAction = "com.samsung.android.intent.action.REQUEST_RESTORE_KNOXMESSANGER";
			strResponseBackupAction = "com.samsung.android.intent.action.RESPONSE_BACKUP_KNOXMESSANGER";
			strResponseRestoreAction = "com.samsung.android.intent.action.RESPONSE_RESTORE_KNOXMESSANGER";
		}

		// Get broadcast info
		String 	strAction 	= intent.getAction();
		Bundle 	bundle 		= intent.getExtras();
		savePath 		= bundle.getString("SAVE_PATH");
		bundle.getInt("ACTION");
		sessionKey 				= bundle.getString("SESSION_KEY");
		source 					= bundle.getString("SOURCE");
		exportSessionTime 		= bundle.getString("EXPORT_SESSION_TIME");
		securityLevel 			= bundle.getInt("SECURITY_LEVEL");

		// Get email
		emailId = (String) SecurityPreferences2.getInstance().get(ConfigKey.EMAIL_ID);
		SsBackupManager.getInstance().putValue(SmartSwitchPrefKey.BACKUP_PREF_EMAIL_ID, emailId);

		Logger2.logError("action : " + strAction, TAG);

		// backup handler
		if (strAction.equalsIgnoreCase(strRequestBackupAction)) {
			loadSettings();
			backupSettings();
			final String action = strResponseBackupAction;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// get path
					String strPrefsPath = CommonApplication.getAppContext().getApplicationInfo().dataDir + "/shared_prefs/ss_setting_backup.xml";
					File filePrefs = new File(strPrefsPath);
					String strPrefsEncryptedPath = savePath + "/ss_setting_backup.xml";
					File filePrefsEncrypted = new File(strPrefsEncryptedPath);
					if (filePrefs.exists()) {
						Logger2.logError("exist backup preference file", TAG);
						encryptFile(filePrefs, filePrefsEncrypted);
						if (filePrefsEncrypted.exists()) {
							Logger2.logError("exist encrypted backup preference file", TAG);
							// send broadcast
							Intent responseIntent = new Intent(action);
							responseIntent.setPackage("com.sec.android.easyMover");
							responseIntent.putExtra("RESULT", 0);
							responseIntent.putExtra("ERR_CODE", 0);
							responseIntent.putExtra("SOURCE", source);
							responseIntent.putExtra("EXPORT_SESSION_TIME", exportSessionTime);
							TeamsApplication.getAppContext().sendBroadcast(responseIntent);
						} else {
							Logger2.logError("not exist encrypted backup preference file", TAG);
							// send broadcast
							Intent responseIntent = new Intent(action);
							responseIntent.setPackage("com.sec.android.easyMover");
							responseIntent.putExtra("RESULT", 1);
							responseIntent.putExtra("ERR_CODE", 1);
							responseIntent.putExtra("SOURCE", source);
							responseIntent.putExtra("EXPORT_SESSION_TIME", exportSessionTime);
							TeamsApplication.getAppContext().sendBroadcast(responseIntent);
						}
					} else {
						Logger2.logError("not exist backup preference file", TAG);
						// send broadcast
						Intent responseIntent = new Intent(action);
						responseIntent.setPackage("com.sec.android.easyMover");
						responseIntent.putExtra("RESULT", 1);
						responseIntent.putExtra("ERR_CODE", 1);
						responseIntent.putExtra("SOURCE", source);
						responseIntent.putExtra("EXPORT_SESSION_TIME", exportSessionTime);
						TeamsApplication.getAppContext().sendBroadcast(responseIntent);
					}
				}
			}, 1000);


		// restore handler
		} else if (strAction.equalsIgnoreCase(strRequestRestoreAction)) {
			// get backuped prefs path
			String strPrefsPath = CommonApplication.getAppContext().getApplicationInfo().dataDir + "/shared_prefs/ss_setting_backup_decrypt.xml";
			File filePrefs = new File(strPrefsPath);
			String strPrefsPathSrc = savePath + "/ss_setting_backup.xml";
			File filePrefsSrc = new File(strPrefsPathSrc);
			if (filePrefsSrc.exists()) {
				Logger2.logError("exist backuped preference file", TAG);
				int decryptStatus = decryptFile(filePrefsSrc, filePrefs);
				if (decryptStatus == 1 && filePrefs.exists()) {
					Logger2.logError("exist decryted backuped preference file", TAG);
					// send broadcast
					Intent responseIntent = new Intent(strResponseRestoreAction);
					responseIntent.setPackage("com.sec.android.easyMover");
					responseIntent.putExtra("RESULT", 0);
					responseIntent.putExtra("ERR_CODE", 0);
					responseIntent.putExtra("SOURCE", source);
					TeamsApplication.getAppContext().sendBroadcast(responseIntent);
				} else{
					Logger2.logError("not exist decryted backuped preference file", TAG);
					// send broadcast
					Intent responseIntent = new Intent(strResponseRestoreAction);
					responseIntent.setPackage("com.sec.android.easyMover");
					responseIntent.putExtra("RESULT", 1);
					responseIntent.putExtra("ERR_CODE", 1);
					responseIntent.putExtra("SOURCE", source);
					TeamsApplication.getAppContext().sendBroadcast(responseIntent);
				}
			} else {
				Logger2.logError("not exist backuped preference file", TAG);
				// send broadcast
				Intent responseIntent = new Intent(strResponseRestoreAction);
				responseIntent.setPackage("com.sec.android.easyMover");
				responseIntent.putExtra("RESULT", 1);
				responseIntent.putExtra("ERR_CODE", 1);
				responseIntent.putExtra("SOURCE", source);
				TeamsApplication.getAppContext().sendBroadcast(responseIntent);
			}
		}
	}

}
