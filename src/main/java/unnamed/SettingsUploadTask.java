/*
 * Builds a snapshot of the user's settings as a JSON object and turns it into the body of a
 * settings upload request. The constructor calls buildSettingsJson once, which runs nine section
 * helpers in turn. Each helper reads values from the PolicyManager, NotificationChannels or
 * SettingsCategory singletons and puts a key only when its value differs from the default written
 * into that check. beforeRequest then encodes the JSON text, wraps it in an UploadSettingsEntry,
 * serializes that with BlueJsonParser and returns it as the body, while afterRequest only logs.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.UploadSettingsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUploadTask extends AbstractBlueHttpTextTask {

    public final String logTag = SettingsUploadTask.class.getSimpleName();
    /**
     * Filled once in the constructor and read by beforeRequest, so settings changed after the task
     * is built are not sent unless buildSettingsJson runs again and is stored here.
     */
    public JSONObject settings;

    public SettingsUploadTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
        settings = buildSettingsJson();
    }

    @Override
    public String beforeRequest() throws IOException {
        // Verbose line under the ApiTimeTest tag that marks when the body is built; afterRequest
        // logs the matching response mark.
        Logger2.logVerbose("API = setting/context/update [Request Time = ", "ApiTimeTest");

        // settings.toString() gives compact JSON text. StringUtils.encode turns it into bytes, and
        // new String(byte[]) turns them back into text using the platform default charset.
        byte[] b = StringUtils.encode(settings.toString());
        String encodedSettings = new String(b);
        // The body is the serialized entry holding the encoded text, not the raw settings JSON.
        UploadSettingsEntry settingsEntry = new UploadSettingsEntry(encodedSettings);
        BlueJsonParser parser = new BlueJsonParser();
        String entryString = parser.serialize(settingsEntry);

        // The full body is logged only when debug logging is on.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(entryString.toString(), logTag);
        }

        return entryString;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // The response entry is not read; nothing in the settings changes after upload.
        Logger2.logVerbose("API = setting/context/update [Response Time = ", "ApiTimeTest");
    }

    // Each section only adds the settings whose values differ from their defaults.
    public JSONObject buildSettingsJson(){
        JSONObject allSettings = new JSONObject();

        // One try covers all sections, so a JSONException stops the remaining sections while the
        // keys already put are still returned. Example: a failure inside putChatSettings keeps the
        // alert, mute, mention and popup keys plus any chat keys put before it, and drops vchat,
        // contact, search and theme. Only JSONException is caught; a ClassCastException or
        // NullPointerException from an unboxing cast in a helper leaves the constructor instead.
        try {
            putAlertSettings(allSettings);
            putMuteSettings(allSettings);
            putMentionSettings(allSettings);
            putPopupSettings(allSettings);
            putChatSettings(allSettings);
            putVchatSettings(allSettings);
            putContactSettings(allSettings);
            putSearchSettings(allSettings);
            putThemeSettings(allSettings);
        } catch (JSONException e) {
            Logger2.logError("getAllSettingList()" + e, logTag);
        }
        return allSettings;
    }


    /**
     * Defaults as the checks imply them: the reply-mention and mention-alert flags are true, the
     * three vibration ints are 0, and the vibe-only, keyword and VIP flags are false. Example:
     * mention alerts off puts PREF_SETTING_MENTION_ALERT_ON:false, while mention alerts on adds
     * nothing. Each JSON key has the same spelling as its AlertPrefKey constant.
     */
    public final void putMentionSettings(JSONObject allSettings) throws JSONException {


        // The store returns an Object that is unboxed here, so the stored value must be a non-null
        // Boolean for this key.
        boolean PRFF_SETTING_TURN_REPLY_MENTION_NOTI = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI);
        if (!PRFF_SETTING_TURN_REPLY_MENTION_NOTI) {
            allSettings.put("PRFF_SETTING_TURN_REPLY_MENTION_NOTI", PRFF_SETTING_TURN_REPLY_MENTION_NOTI);
        }

        boolean PREF_SETTING_MENTION_ALERT_ON = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON);
        if (!PREF_SETTING_MENTION_ALERT_ON) {
            allSettings.put("PREF_SETTING_MENTION_ALERT_ON", PREF_SETTING_MENTION_ALERT_ON);
        }

        // Only 0 counts as the default; any other int, negative ones included, is sent as a JSON
        // number.
        int PREF_SETTING_ALERT_VIBRATION_MENTION = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION);
        if (PREF_SETTING_ALERT_VIBRATION_MENTION != 0) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_MENTION", PREF_SETTING_ALERT_VIBRATION_MENTION);
        }

        boolean PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);
        // Unlike the two flags above, this one is sent only when true.
        if (PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION", PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);
        }

        boolean PREF_SETTING_KEYWORD_ALERT_ON = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
        if (PREF_SETTING_KEYWORD_ALERT_ON) {
            allSettings.put("PREF_SETTING_KEYWORD_ALERT_ON", PREF_SETTING_KEYWORD_ALERT_ON);
        }

        int PREF_SETTING_ALERT_VIBRATION_KEYWORD = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD);
        if (PREF_SETTING_ALERT_VIBRATION_KEYWORD != 0) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_KEYWORD", PREF_SETTING_ALERT_VIBRATION_KEYWORD);
        }

        boolean PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD);
        if (PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD", PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD);
        }


        boolean PREF_SETTING_VIP_ALERT_ON = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON);
        if (PREF_SETTING_VIP_ALERT_ON) {
            allSettings.put("PREF_SETTING_VIP_ALERT_ON", PREF_SETTING_VIP_ALERT_ON);
        }

        int PREF_SETTING_ALERT_VIBRATION_VIP = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP);
        if (PREF_SETTING_ALERT_VIBRATION_VIP != 0) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_VIP", PREF_SETTING_ALERT_VIBRATION_VIP);
        }

        boolean PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP);
        if (PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP", PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP);
        }

    }

    /**
     * Mixes two stores: the first four values come from PolicyManager, the last two from
     * NotificationChannels. Defaults the checks imply are popup display 0, show message, picture
     * and name true, panel type 0 and LED false.
     */
    public final void putPopupSettings(JSONObject allSettings) throws JSONException {

        int PRFF_SETTING_POPUP_DISPLAY = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        if (PRFF_SETTING_POPUP_DISPLAY != 0) {
            allSettings.put("PRFF_SETTING_POPUP_DISPLAY", PRFF_SETTING_POPUP_DISPLAY);
        }

        boolean PRFF_SETTING_SHOW_MESSAGE = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
        // Sent only when false, so a user who hides message text adds
        // PRFF_SETTING_SHOW_MESSAGE:false.
        if (!PRFF_SETTING_SHOW_MESSAGE) {
            allSettings.put("PRFF_SETTING_SHOW_MESSAGE", PRFF_SETTING_SHOW_MESSAGE);
        }

        boolean PRFF_SETTING_SHOW_PICTURE = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        if (!PRFF_SETTING_SHOW_PICTURE) {
            allSettings.put("PRFF_SETTING_SHOW_PICTURE", PRFF_SETTING_SHOW_PICTURE);
        }

        boolean PRFF_SETTING_SHOW_NAME = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_NAME);
        if (!PRFF_SETTING_SHOW_NAME) {
            allSettings.put("PRFF_SETTING_SHOW_NAME", PRFF_SETTING_SHOW_NAME);
        }

        int PREF_SETTING_NOTI_PANEL_TYPE = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
        if (PREF_SETTING_NOTI_PANEL_TYPE != 0) {
            allSettings.put("PREF_SETTING_NOTI_PANEL_TYPE", PREF_SETTING_NOTI_PANEL_TYPE);
        }

        boolean PREF_SETTING_LED = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_LED);
        if (PREF_SETTING_LED) {
            allSettings.put("PREF_SETTING_LED", PREF_SETTING_LED);
        }

    }

    /**
     * Defaults the checks imply are alert type 0, repeat false, the three long values 0, every
     * weekday false, GMT enable true and both manual minute counts 0.
     */
    public final void putMuteSettings(JSONObject allSettings) throws JSONException {


        int PREF_SETTING_MUTE_ALERT_TYPE = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
        if (PREF_SETTING_MUTE_ALERT_TYPE != 0) {
            allSettings.put("PREF_SETTING_MUTE_ALERT_TYPE", PREF_SETTING_MUTE_ALERT_TYPE);
        }

        boolean PREF_SETTING_MUTE_ALERT_REPEAT = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT);

        if (PREF_SETTING_MUTE_ALERT_REPEAT) {
            allSettings.put("PREF_SETTING_MUTE_ALERT_REPEAT", PREF_SETTING_MUTE_ALERT_REPEAT);
        }

        // Cast to Long, so the stored value must be a boxed Long; an Integer there throws
        // ClassCastException even when its number would fit.
        long PREF_SETTING_ALERT_CURRENT_TIME = (Long) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
        if (PREF_SETTING_ALERT_CURRENT_TIME != 0) {
            allSettings.put("PREF_SETTING_ALERT_CURRENT_TIME", PREF_SETTING_ALERT_CURRENT_TIME);
        }

        long PREF_SETTING_MUTE_ALERT_BEGIN = (Long) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
        if (PREF_SETTING_MUTE_ALERT_BEGIN != 0) {
            allSettings.put("PREF_SETTING_MUTE_ALERT_BEGIN", PREF_SETTING_MUTE_ALERT_BEGIN);
        }

        long PREF_SETTING_MUTE_ALERT_END = (Long) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END);
        if (PREF_SETTING_MUTE_ALERT_END != 0) {
            allSettings.put("PREF_SETTING_MUTE_ALERT_END", PREF_SETTING_MUTE_ALERT_END);
        }

        // Each weekday flag is put only when true, so the body lists just the enabled days.
        // Example: Monday and Friday on gives only the _MON and _FRI keys.
        boolean PREF_SETTING_ALERT_DAY_SUN = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN);
        if (PREF_SETTING_ALERT_DAY_SUN) {
            allSettings.put("PREF_SETTING_ALERT_DAY_SUN", PREF_SETTING_ALERT_DAY_SUN);
        }

        boolean PREF_SETTING_ALERT_DAY_MON = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON);
        if (PREF_SETTING_ALERT_DAY_MON) {
            allSettings.put("PREF_SETTING_ALERT_DAY_MON", PREF_SETTING_ALERT_DAY_MON);
        }

        boolean PREF_SETTING_ALERT_DAY_TUE = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE);
        if (PREF_SETTING_ALERT_DAY_TUE) {
            allSettings.put("PREF_SETTING_ALERT_DAY_TUE", PREF_SETTING_ALERT_DAY_TUE);
        }

        boolean PREF_SETTING_ALERT_DAY_WED = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED);
        if (PREF_SETTING_ALERT_DAY_WED) {
            allSettings.put("PREF_SETTING_ALERT_DAY_WED", PREF_SETTING_ALERT_DAY_WED);
        }

        boolean PREF_SETTING_ALERT_DAY_TUR = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR);
        if (PREF_SETTING_ALERT_DAY_TUR) {
            allSettings.put("PREF_SETTING_ALERT_DAY_TUR", PREF_SETTING_ALERT_DAY_TUR);
        }

        boolean PREF_SETTING_ALERT_DAY_FRI = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI);
        if (PREF_SETTING_ALERT_DAY_FRI) {
            allSettings.put("PREF_SETTING_ALERT_DAY_FRI", PREF_SETTING_ALERT_DAY_FRI);
        }

        boolean PREF_SETTING_ALERT_DAY_SAT = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT);
        if (PREF_SETTING_ALERT_DAY_SAT) {
            allSettings.put("PREF_SETTING_ALERT_DAY_SAT", PREF_SETTING_ALERT_DAY_SAT);
        }

        boolean PREF_SETTING_MUTE_GMT_ENABLE = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
        // Opposite sense to the weekday flags: put only when false.
        if (!PREF_SETTING_MUTE_GMT_ENABLE) {
            allSettings.put("PREF_SETTING_MUTE_GMT_ENABLE", PREF_SETTING_MUTE_GMT_ENABLE);
        }

        // Both manual minute counts are sent only when nonzero, so a zero start with a nonzero end
        // sends only the end.
        int PREF_SETTING_MUTE_MANUALLY_START_MINUTES = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        if (PREF_SETTING_MUTE_MANUALLY_START_MINUTES != 0) {
            allSettings.put("PREF_SETTING_MUTE_MANUALLY_START_MINUTES", PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        }

        int PREF_SETTING_MUTE_MANUALLY_END_MINUTES = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);
        if (PREF_SETTING_MUTE_MANUALLY_END_MINUTES != 0) {
            allSettings.put("PREF_SETTING_MUTE_MANUALLY_END_MINUTES", PREF_SETTING_MUTE_MANUALLY_END_MINUTES);
        }

    }

    /**
     * Defaults the checks imply are notification switch 0, alert method 2, vibration 0 and
     * vibe-only false.
     */
    public final void putAlertSettings(JSONObject allSettings) throws JSONException {

        int PRFF_SETTING_TURN_NOTI = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_TURN_NOTI);
        if (PRFF_SETTING_TURN_NOTI != 0) {
            allSettings.put("PRFF_SETTING_TURN_NOTI", PRFF_SETTING_TURN_NOTI);
        }

        int PREF_SETTING_ALERT_METHOD = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD);
        // This key's default is 2, not 0. Example: method 2 adds nothing, while 0 or 1 is sent.
        if (PREF_SETTING_ALERT_METHOD != 2) {
            allSettings.put("PREF_SETTING_ALERT_METHOD", PREF_SETTING_ALERT_METHOD);
        }

        int PREF_SETTING_ALERT_VIBRATION = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION);
        if (PREF_SETTING_ALERT_VIBRATION != 0) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION", PREF_SETTING_ALERT_VIBRATION);
        }

        boolean PREF_SETTING_ALERT_VIBRATION_VIBEONLY = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
        if (PREF_SETTING_ALERT_VIBRATION_VIBEONLY) {
            allSettings.put("PREF_SETTING_ALERT_VIBRATION_VIBEONLY", PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
        }

    }

    /**
     * Defaults the checks imply are sort type true, name display 0, profile images in chat rooms
     * true and user detail false.
     */
    public final void putContactSettings(JSONObject allSettings) throws JSONException {

        boolean CONTACT_SORT_TYPE = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SORT_TYPE);
        if (!CONTACT_SORT_TYPE) {
            allSettings.put("CONTACT_SORT_TYPE", CONTACT_SORT_TYPE);
        }

        int CHAT_LOCAL_ENGLISH_NAME_DISPLAY = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if (CHAT_LOCAL_ENGLISH_NAME_DISPLAY != 0) {
            allSettings.put("CHAT_LOCAL_ENGLISH_NAME_DISPLAY", CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        }

        boolean SHOW_PROFILE_IMAGES_FOR_CHATROOM = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        if (!SHOW_PROFILE_IMAGES_FOR_CHATROOM) {
            allSettings.put("SHOW_PROFILE_IMAGES_FOR_CHATROOM", SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        }

        boolean CHAT_USER_DETAIL_DISPLAY = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY);
        if (CHAT_USER_DETAIL_DISPLAY) {
            allSettings.put("CHAT_USER_DETAIL_DISPLAY", CHAT_USER_DETAIL_DISPLAY);
        }

    }

    /**
     * Mixes PolicyManager booleans and ints with two SettingsCategory strings; each check below
     * holds its own default.
     */
    public final void putChatSettings(JSONObject allSettings) throws JSONException {

        boolean CHAT_ENTER_KEY_TO_SEND = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND);
        if (CHAT_ENTER_KEY_TO_SEND) {
            allSettings.put("CHAT_ENTER_KEY_TO_SEND", CHAT_ENTER_KEY_TO_SEND);
        }

        boolean CHAT_KEYBOARD_ENTER_KEY_TO_SEND = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND);
        if (CHAT_KEYBOARD_ENTER_KEY_TO_SEND) {
            allSettings.put("CHAT_KEYBOARD_ENTER_KEY_TO_SEND", CHAT_KEYBOARD_ENTER_KEY_TO_SEND);
        }

        boolean SHOW_MY_FEED = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_MY_FEED);
        if (!SHOW_MY_FEED) {
            allSettings.put("SHOW_MY_FEED", SHOW_MY_FEED);
        }

        int FEED_TYPE_OPTION = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.FEED_TYPE_OPTION);
        if (FEED_TYPE_OPTION != 0) {
            allSettings.put("FEED_TYPE_OPTION", FEED_TYPE_OPTION);
        }

        int CHAT_LIST_SORT_TYPE = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        if (CHAT_LIST_SORT_TYPE != 0) {
            allSettings.put("CHAT_LIST_SORT_TYPE", CHAT_LIST_SORT_TYPE);
        }


        // Compared case-insensitively with a fixed JSON-array string, so only an exact textual
        // match counts as default; the same messages with different spacing or quoting are sent. A
        // null value throws here, because the call is made on the stored string.
        String SETTING_QUICK_REPLY_MESSAGE_KOR = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR);
        if (!SETTING_QUICK_REPLY_MESSAGE_KOR.equalsIgnoreCase("[\"안녕하세요.\",\"감사합니다.\",\"회의 중 입니다.\",\"잠시만 기다려주세요.\"]")) {
            allSettings.put("SETTING_QUICK_REPLY_MESSAGE_KOR", SETTING_QUICK_REPLY_MESSAGE_KOR);
        }

        String SETTING_QUICK_REPLY_MESSAGE_EN = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN);
        // The English list is checked the same way and sent on its own, so changing only one
        // language sends only that key.
        if (!SETTING_QUICK_REPLY_MESSAGE_EN.equalsIgnoreCase("[\"Hello.\",\"Thank you.\",\"I'm in a meeting.\",\"Wait a moment, please\"]")) {
            allSettings.put("SETTING_QUICK_REPLY_MESSAGE_EN", SETTING_QUICK_REPLY_MESSAGE_EN);
        }

        int CHAT_INVITE_OPTION = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_INVITE_OPTION);
        // -1 is this key's default, so a value of 0 is sent.
        if (CHAT_INVITE_OPTION != -1) {
            allSettings.put("CHAT_INVITE_OPTION", CHAT_INVITE_OPTION);
        }

        boolean SHOW_ADD_OR_LEFT_MEMBER = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER);
        if (!SHOW_ADD_OR_LEFT_MEMBER) {
            allSettings.put("SHOW_ADD_OR_LEFT_MEMBER", SHOW_ADD_OR_LEFT_MEMBER);
        }

        boolean CHAT_VOICE_LISTEN = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_LISTEN);
        if (CHAT_VOICE_LISTEN) {
            allSettings.put("CHAT_VOICE_LISTEN", CHAT_VOICE_LISTEN);
        }

        boolean CHAT_VOICE_ENTERKEY = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_ENTERKEY);
        if (!CHAT_VOICE_ENTERKEY) {
            allSettings.put("CHAT_VOICE_ENTERKEY", CHAT_VOICE_ENTERKEY);
        }

        boolean CHAT_VOICE_SPEECH = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_SPEECH);
        if (CHAT_VOICE_SPEECH) {
            allSettings.put("CHAT_VOICE_SPEECH", CHAT_VOICE_SPEECH);
        }

    }

    /**
     * Defaults the checks imply are night theme sync true, wallpaper the empty string, font size
     * type "System", pinch zoom true and auto fit false.
     */
    public final void putThemeSettings(JSONObject allSettings) throws JSONException {
        boolean nightThemeSync = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC);

        if (!nightThemeSync) {
            allSettings.put("PRFF_SETTING_NIGHT_THEME_SYNC", nightThemeSync);
        }

        String SETTING_ROOM_WALLPAPER = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_ROOM_WALLPAPER);
        // The literal comes first, so a null wallpaper does not throw and is treated as differing
        // from the default.
        if (!"".equals(SETTING_ROOM_WALLPAPER)) {
            allSettings.put("SETTING_ROOM_WALLPAPER", SETTING_ROOM_WALLPAPER);
        }

        String CHAT_FONT_SIZE_TYPE = (String) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_FONT_SIZE_TYPE);

        // Case-insensitive, so "system" also counts as the default; the literal comes first, so
        // null does not throw.
        if (!"System".equalsIgnoreCase(CHAT_FONT_SIZE_TYPE)) {
            allSettings.put("CHAT_FONT_SIZE_TYPE", CHAT_FONT_SIZE_TYPE);
        }

        boolean CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE);
        if (!CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE) {
            allSettings.put("CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE", CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE);
        }

        boolean CHAT_AUTO_FIT_SCREEN = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN);
        if (CHAT_AUTO_FIT_SCREEN) {
            allSettings.put("CHAT_AUTO_FIT_SCREEN", CHAT_AUTO_FIT_SCREEN);
        }

    }

    /**
     * Both flags here default to true and are sent only when false, including
     * EVENT_WALLPAPER_USE_YN.
     */
    public final void putSearchSettings(JSONObject allSettings) throws JSONException{
        boolean PRFF_SETTING_INSTANT_SEARCH = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH);
        if (!PRFF_SETTING_INSTANT_SEARCH) {
            allSettings.put("PRFF_SETTING_INSTANT_SEARCH", PRFF_SETTING_INSTANT_SEARCH);
        }

        boolean EVENT_WALLPAPER_USE_YN = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.EVENT_WALLPAPER_USE_YN);
        if (!EVENT_WALLPAPER_USE_YN) {
            allSettings.put("EVENT_WALLPAPER_USE_YN", EVENT_WALLPAPER_USE_YN);
        }
    }

    /**
     * Defaults the checks imply are notification true, start popup true, the two reject-message
     * lists as written below and STT mode false.
     */
    public final void putVchatSettings(JSONObject allSettings) throws JSONException{


        boolean PRFF_SETTING_VCHAT_NOTIFICATION = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION);
        if (!PRFF_SETTING_VCHAT_NOTIFICATION) {
            allSettings.put("PRFF_SETTING_VCHAT_NOTIFICATION", PRFF_SETTING_VCHAT_NOTIFICATION);
        }

        boolean SHOW_VCHAT_START_POPUP = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_VCHAT_START_POPUP);
        if (!SHOW_VCHAT_START_POPUP) {
            allSettings.put("SHOW_VCHAT_START_POPUP", SHOW_VCHAT_START_POPUP);
        }

        String SETTING_VCHAT_REJECT_MESSAGE_KOR = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR);
        // Same textual, case-insensitive comparison as the quick-reply lists; any edit to the
        // stored array text sends the whole stored string.
        if (!SETTING_VCHAT_REJECT_MESSAGE_KOR.equalsIgnoreCase("[\"나중에 다시 연락바랍니다.\",\"회의 중이니 잠시 후 연락드리겠습니다.\",\"운전 중이니 잠시 후 연락드리겠습니다.\"]")) {
            allSettings.put("SETTING_VCHAT_REJECT_MESSAGE_KOR", SETTING_VCHAT_REJECT_MESSAGE_KOR);
        }

        String SETTING_VCHAT_REJECT_MESSAGE_EN = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN);
        if (!SETTING_VCHAT_REJECT_MESSAGE_EN.equalsIgnoreCase("[\"I'm busy. I'll contact you later.\",\"I'm in a meeting. I'll contact you later.\",\"I'm driving. I'll contact you later.\"]")) {
            allSettings.put("SETTING_VCHAT_REJECT_MESSAGE_EN", SETTING_VCHAT_REJECT_MESSAGE_EN);
        }


        boolean SHOW_VCHAT_STT_MODE = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_VCHAT_STT_MODE);
        // Put only when true, unlike the two flags at the top of this section.
        if (SHOW_VCHAT_STT_MODE) {
            allSettings.put("SHOW_VCHAT_STT_MODE", SHOW_VCHAT_STT_MODE);
        }

    }

}
