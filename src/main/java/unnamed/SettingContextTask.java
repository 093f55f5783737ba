/*
 * Takes the result of the setting/context request, turns its context text into a JSONObject and
 * writes every setting it knows into local stores. afterRequest checks the response, takes the
 * context string from a DownloadSettingsEntry, normalizes it and passes it to applyAllSettings.
 * applyAllSettings parses the string once and hands the same object to nine apply methods in a
 * fixed order. Each apply method walks a fixed list of keys. For each key it stores either the
 * server's value or a hard-coded default through putValue on the PolicyManager,
 * NotificationChannels or SettingsCategory singleton. Because an absent key writes its default,
 * each successful sync resets every setting the payload leaves out, instead of keeping the old
 * value.
 */
package unnamed;

import com.lansabex.common.entry.contact.DownloadSettingsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds two things to the base task: a timing log line before the request and the settings
 * write-back after the response.
 */
public class SettingContextTask extends AbstractBlueHttpTextTask {
    /**
     * Log tag used for the context warning and the parse-error message.
     */
    public static final String TAG = "ar1";

    /**
     * Passes the request entry to the base task unchanged; this class keeps no state of its own.
     */
    public SettingContextTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = setting/context/ [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) throws IOException {
        Logger2.logVerbose("API = setting/context/ [Response Time = ", "ApiTimeTest");
        // The checks short-circuit, so the method calls are never made on a null result. A failed
        // connection or an ERROR code returns before any write, so the settings stored earlier
        // stay as they were.
        if (result == null || ! result.isConnectionSuccess () || result.getHttpResultCode () == HttpResultCode.ERROR) {
            return;
        }

        // The settings arrive as text in the entry's context field, not as separate fields.
        DownloadSettingsEntry entry = (DownloadSettingsEntry)result.getHttpResponseObject ();
        String context;
        // A null entry means nothing is logged and no setting is touched.
        if (entry != null) {
            context = entry.context;
            // Logs the raw context at warning level, before normalization, so the log shows the
            // text exactly as received.
            Logger2.logWarning(new StringBuilder().append ("resultContext: ").append (context).toString (), TAG);
            // Parsing works on the normalized text, not on the raw string logged above.
            context = StringUtils.normalize (context);
            // Parse failures are caught and logged inside applyAllSettings, so they never reach
            // whoever called afterRequest.
            this.applyAllSettings(context);
        }
    }

    /**
     * Writes ten keys, all to NotificationChannels under AlertPrefKey. There is a reply-mention
     * switch, then three groups (mention, keyword, VIP), each with an alert switch, a vibration
     * value defaulting to 0 and a vibe-only flag defaulting to false. The reply-mention and
     * mention switches default to true; keyword and VIP default to false. Example: a payload
     * holding only "PREF_SETTING_VIP_ALERT_ON": true stores true for that key and defaults for the
     * other nine.
     */
    public final void applyMentionSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("PRFF_SETTING_TURN_REPLY_MENTION_NOTI")) {
            // get returns the raw JSON value without conversion, so the stored type follows the
            // payload. A JSON true becomes a Boolean, a number becomes an Integer, Long or Double,
            // and a JSON null becomes the JSONObject.NULL sentinel instead of the default.
            NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI, jsonObject.get("PRFF_SETTING_TURN_REPLY_MENTION_NOTI"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI, true);
        }

        if(jsonObject.has("PREF_SETTING_MENTION_ALERT_ON")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, jsonObject.get("PREF_SETTING_MENTION_ALERT_ON"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, true);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_MENTION")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_MENTION"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, 0);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, false);
        }

        if(jsonObject.has("PREF_SETTING_KEYWORD_ALERT_ON")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, jsonObject.get("PREF_SETTING_KEYWORD_ALERT_ON"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON, false);
        }


        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_KEYWORD")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_KEYWORD"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_KEYWORD, 0);
        }


        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_KEYWORD, false);
        }


        if(jsonObject.has("PREF_SETTING_VIP_ALERT_ON")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON, jsonObject.get("PREF_SETTING_VIP_ALERT_ON"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_VIP_ALERT_ON, false);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_VIP")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_VIP"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIP, 0);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_VIP, false);
        }
    }

    /**
     * Writes six keys across two stores. The first four go to PolicyManager under PreferenceKey;
     * the panel type and LED keys go to NotificationChannels under AlertPrefKey. With an empty
     * object {} the popup value becomes 0, the message, picture and name flags become true, the
     * panel type becomes 0 and the LED flag becomes false.
     */
    public final void applyNotificationSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("PRFF_SETTING_POPUP_DISPLAY")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, jsonObject.get("PRFF_SETTING_POPUP_DISPLAY"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, 0);
        }

        if(jsonObject.has("PRFF_SETTING_SHOW_MESSAGE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, jsonObject.get("PRFF_SETTING_SHOW_MESSAGE"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, true);
        }

        if(jsonObject.has("PRFF_SETTING_SHOW_PICTURE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, jsonObject.get("PRFF_SETTING_SHOW_PICTURE"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, true);
        }

        if(jsonObject.has("PRFF_SETTING_SHOW_NAME")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, jsonObject.get("PRFF_SETTING_SHOW_NAME"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, true);
        }

        // The store changes here, so a key moved between groups must keep its matching store and
        // key class.
        if(jsonObject.has("PREF_SETTING_NOTI_PANEL_TYPE")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, jsonObject.get("PREF_SETTING_NOTI_PANEL_TYPE"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, 0);
        }

        if(jsonObject.has("PREF_SETTING_LED")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_LED, jsonObject.get("PREF_SETTING_LED"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_LED, false);
        }
    }

    /**
     * Writes fifteen keys, all to NotificationChannels: a mute type and repeat flag, three time
     * values, seven day flags, a GMT switch and two minute counts. Every key is written on every
     * call, so a payload with no mute keys at all resets the whole mute setup to its defaults.
     */
    public final void applyMuteSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("PREF_SETTING_MUTE_ALERT_TYPE")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, jsonObject.get("PREF_SETTING_MUTE_ALERT_TYPE"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 0);
        }

        if(jsonObject.has("PREF_SETTING_MUTE_ALERT_REPEAT")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, jsonObject.get("PREF_SETTING_MUTE_ALERT_REPEAT"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, false);
        }

        // The three time keys default to a long 0L, while a synced value keeps whatever boxed type
        // the JSON parser chose. The stored object can therefore be a Long after a default and
        // another numeric type after a sync.
        if(jsonObject.has("PREF_SETTING_ALERT_CURRENT_TIME")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, jsonObject.get("PREF_SETTING_ALERT_CURRENT_TIME"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, 0L);
        }

        if(jsonObject.has("PREF_SETTING_MUTE_ALERT_BEGIN")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, jsonObject.get("PREF_SETTING_MUTE_ALERT_BEGIN"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, 0L);
        }

        if(jsonObject.has("PREF_SETTING_MUTE_ALERT_END")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, jsonObject.get("PREF_SETTING_MUTE_ALERT_END"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, 0L);
        }

        // The seven day keys SUN, MON, TUE, WED, TUR, FRI and SAT each default to false, so a
        // payload without them leaves every day flag off.
        if(jsonObject.has("PREF_SETTING_ALERT_DAY_SUN")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, jsonObject.get("PREF_SETTING_ALERT_DAY_SUN"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, false);
        }


        if(jsonObject.has("PREF_SETTING_ALERT_DAY_MON")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, jsonObject.get("PREF_SETTING_ALERT_DAY_MON"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, false);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_DAY_TUE")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, jsonObject.get("PREF_SETTING_ALERT_DAY_TUE"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, false);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_DAY_WED")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, jsonObject.get("PREF_SETTING_ALERT_DAY_WED"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, false);
        }


        if(jsonObject.has("PREF_SETTING_ALERT_DAY_TUR")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, jsonObject.get("PREF_SETTING_ALERT_DAY_TUR"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, false);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_DAY_FRI")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, jsonObject.get("PREF_SETTING_ALERT_DAY_FRI"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, false);
        }


        if(jsonObject.has("PREF_SETTING_ALERT_DAY_SAT")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, jsonObject.get("PREF_SETTING_ALERT_DAY_SAT"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, false);
        }


        // This is the only key in this method whose default is true.
        if(jsonObject.has("PREF_SETTING_MUTE_GMT_ENABLE")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, jsonObject.get("PREF_SETTING_MUTE_GMT_ENABLE"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, true);
        }


        // The two minute keys default to an int 0, unlike the long defaults of the time keys
        // above.
        if(jsonObject.has("PREF_SETTING_MUTE_MANUALLY_START_MINUTES")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, jsonObject.get("PREF_SETTING_MUTE_MANUALLY_START_MINUTES"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, 0);
        }



        if(jsonObject.has("PREF_SETTING_MUTE_MANUALLY_END_MINUTES")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, jsonObject.get("PREF_SETTING_MUTE_MANUALLY_END_MINUTES"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, 0);
        }
    }

    /**
     * The first group applyAllSettings runs. The notification switch goes to PolicyManager with
     * default 0; the alert method (default 2), vibration (default 0) and vibe-only flag (default
     * false) go to NotificationChannels.
     */
    public final void applyAlertSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("PRFF_SETTING_TURN_NOTI")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, jsonObject.get("PRFF_SETTING_TURN_NOTI"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, 0);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_METHOD")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD, jsonObject.get("PREF_SETTING_ALERT_METHOD"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD, 2);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, jsonObject.get("PREF_SETTING_ALERT_VIBRATION"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, 0);
        }

        if(jsonObject.has("PREF_SETTING_ALERT_VIBRATION_VIBEONLY")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, jsonObject.get("PREF_SETTING_ALERT_VIBRATION_VIBEONLY"));
        } else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, false);
        }
    }

    /**
     * Writes four keys, all to PolicyManager. Defaults: sort type true, local/English name display
     * 0, chat-room profile images true and user detail display false.
     */
    public final void applyContactSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("CONTACT_SORT_TYPE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SORT_TYPE, jsonObject.get("CONTACT_SORT_TYPE"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SORT_TYPE, true);
        }

        if(jsonObject.has("CHAT_LOCAL_ENGLISH_NAME_DISPLAY")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY, jsonObject.get("CHAT_LOCAL_ENGLISH_NAME_DISPLAY"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY, 0);
        }

        if(jsonObject.has("SHOW_PROFILE_IMAGES_FOR_CHATROOM")) {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM, jsonObject.get("SHOW_PROFILE_IMAGES_FOR_CHATROOM"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM, true);
        }

        if(jsonObject.has("CHAT_USER_DETAIL_DISPLAY")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY, jsonObject.get("CHAT_USER_DETAIL_DISPLAY"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY, false);
        }
    }

    /**
     * Writes twelve keys. The two quick-reply lists go to SettingsCategory under SettingKey; the
     * rest go to PolicyManager under PreferenceKey.
     */
    public final void applyChatSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("CHAT_ENTER_KEY_TO_SEND")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND, jsonObject.get("CHAT_ENTER_KEY_TO_SEND"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND, false);
        }

        if(jsonObject.has("CHAT_KEYBOARD_ENTER_KEY_TO_SEND")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND, jsonObject.get("CHAT_KEYBOARD_ENTER_KEY_TO_SEND"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND, false);
        }

        if(jsonObject.has("SHOW_MY_FEED")) {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_MY_FEED, jsonObject.get("SHOW_MY_FEED"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_MY_FEED, true);
        }

        if(jsonObject.has("FEED_TYPE_OPTION")) {
            PolicyManager.getInstance().putValue(PreferenceKey.FEED_TYPE_OPTION, jsonObject.get("FEED_TYPE_OPTION"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.FEED_TYPE_OPTION, 0);
        }


        if(jsonObject.has("CHAT_LIST_SORT_TYPE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LIST_SORT_TYPE, jsonObject.get("CHAT_LIST_SORT_TYPE"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LIST_SORT_TYPE, 0);
        }

        // Each quick-reply default is JSON array text held in a Java String, with four entries. A
        // synced value is stored as get returns it: a JSONArray if the payload holds a real array,
        // or a String if it holds quoted text.
        if(jsonObject.has("SETTING_QUICK_REPLY_MESSAGE_KOR")) {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR, jsonObject.get("SETTING_QUICK_REPLY_MESSAGE_KOR"));
        } else {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR, "[\"안녕하세요.\",\"감사합니다.\",\"회의 중 입니다.\",\"잠시만 기다려주세요.\"]");
        }

        if(jsonObject.has("SETTING_QUICK_REPLY_MESSAGE_EN")) {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN, jsonObject.get("SETTING_QUICK_REPLY_MESSAGE_EN"));
        } else {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN, "[\"Hello.\",\"Thank you.\",\"I\'m in a meeting.\",\"Wait a moment, please\"]");
        }

        // The -1 default is the only negative default in this class.
        if(jsonObject.has("CHAT_INVITE_OPTION")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_INVITE_OPTION, jsonObject.get("CHAT_INVITE_OPTION"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_INVITE_OPTION, -1);
        }

        if(jsonObject.has("SHOW_ADD_OR_LEFT_MEMBER")) {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER, jsonObject.get("SHOW_ADD_OR_LEFT_MEMBER"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER, true);
        }

        // The three voice keys default to false, true and false in turn; only the enter-key one is
        // on by default.
        if(jsonObject.has("CHAT_VOICE_LISTEN")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_LISTEN, jsonObject.get("CHAT_VOICE_LISTEN"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_LISTEN, false);
        }
        if(jsonObject.has("CHAT_VOICE_ENTERKEY")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_ENTERKEY, jsonObject.get("CHAT_VOICE_ENTERKEY"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_ENTERKEY, true);
        }
        if(jsonObject.has("CHAT_VOICE_SPEECH")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_SPEECH, jsonObject.get("CHAT_VOICE_SPEECH"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_SPEECH, false);
        }
    }

    /**
     * Writes five keys. The wallpaper goes to SettingsCategory and the rest to PolicyManager. The
     * defaults mix types: booleans for the theme sync, pinch zoom and auto-fit keys, and strings
     * for the wallpaper and font size type.
     */
    public final void applyDisplaySettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("PRFF_SETTING_NIGHT_THEME_SYNC")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC, jsonObject.get("PRFF_SETTING_NIGHT_THEME_SYNC"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC, true);
        }

        if(jsonObject.has("SETTING_ROOM_WALLPAPER")) {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_ROOM_WALLPAPER, jsonObject.get("SETTING_ROOM_WALLPAPER"));
        } else {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_ROOM_WALLPAPER, "");
        }

        if(jsonObject.has("CHAT_FONT_SIZE_TYPE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_FONT_SIZE_TYPE, jsonObject.get("CHAT_FONT_SIZE_TYPE"));
        } else {
            // The font size default is the String "System", not a number, so code that reads this
            // key must handle a string value.
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_FONT_SIZE_TYPE, "System");
        }

        if(jsonObject.has("CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE, jsonObject.get("CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE, true);
        }

        if(jsonObject.has("CHAT_AUTO_FIT_SCREEN")) {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN, jsonObject.get("CHAT_AUTO_FIT_SCREEN"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN, false);
        }
    }

    /**
     * Writes two PolicyManager flags, both defaulting to true; EVENT_WALLPAPER_USE_YN is grouped
     * here, not with the display keys.
     */
    public final void applySearchSettings(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has("PRFF_SETTING_INSTANT_SEARCH")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, jsonObject.get("PRFF_SETTING_INSTANT_SEARCH"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, true);
        }

        if(jsonObject.has("EVENT_WALLPAPER_USE_YN")) {
            PolicyManager.getInstance().putValue(PreferenceKey.EVENT_WALLPAPER_USE_YN, jsonObject.get("EVENT_WALLPAPER_USE_YN"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.EVENT_WALLPAPER_USE_YN, true);
        }
    }

    /**
     * Writes five keys. The notification and start-popup flags default to true and the STT mode
     * flag to false, all in PolicyManager. The two reject-message lists go to SettingsCategory.
     */
    public final void applyVChatSettings(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("PRFF_SETTING_VCHAT_NOTIFICATION")) {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION, jsonObject.get("PRFF_SETTING_VCHAT_NOTIFICATION"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION, true);
        }

        if(jsonObject.has("SHOW_VCHAT_START_POPUP")) {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_VCHAT_START_POPUP, jsonObject.get("SHOW_VCHAT_START_POPUP"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_VCHAT_START_POPUP, true);
        }

        if(jsonObject.has("SETTING_VCHAT_REJECT_MESSAGE_KOR")) {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR, jsonObject.get("SETTING_VCHAT_REJECT_MESSAGE_KOR"));
        } else {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR, "[\"나중에 다시 연락바랍니다.\",\"회의 중이니 잠시 후 연락드리겠습니다.\",\"운전 중이니 잠시 후 연락드리겠습니다.\"]");
        }

        if(jsonObject.has("SETTING_VCHAT_REJECT_MESSAGE_EN")) {
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN, jsonObject.get("SETTING_VCHAT_REJECT_MESSAGE_EN"));
        } else {
            // The English default is one string split by concatenation; like the Korean default it
            // holds a JSON array of three entries.
            SettingsCategory.getInstance().putValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN, "[\"I\'m busy. I\'ll contact you later.\",\"I\'m in a meeting. I\'ll contact you later.\"," +
                        "\"I\'m driving. I\'ll contact you later.\"]");
        }

        if(jsonObject.has("SHOW_VCHAT_STT_MODE")) {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_VCHAT_STT_MODE, jsonObject.get("SHOW_VCHAT_STT_MODE"));
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_VCHAT_STT_MODE, false);
        }
    }

    /**
     * Parses once and runs the nine groups in order. Each key belongs to exactly one group, so the
     * order does not change the final values after a successful parse. Example:
     * "{\"CHAT_VOICE_LISTEN\":true}" stores true for that key and a default for every other key.
     */
    public void applyAllSettings(String jsonString) {
        try {
            // Root JSONObject
            JSONObject jsonRoot = new JSONObject(jsonString);

            // Each group calls get only after has has returned true, so a JSONException in
            // practice comes from the parse above, not from the groups.
            applyAlertSettings(jsonRoot);
            applyMuteSettings(jsonRoot);
            applyMentionSettings(jsonRoot);
            applyNotificationSettings(jsonRoot);
            applyChatSettings(jsonRoot);
            applyVChatSettings(jsonRoot);
            applyContactSettings(jsonRoot);
            applySearchSettings(jsonRoot);
            applyDisplaySettings(jsonRoot);
        } catch (JSONException e) {
            // The exception is logged under TAG and not rethrown, so callers of this method cannot
            // tell that the sync failed.
            Logger2.logError ("getAllSettingList()" + e, TAG);
        }
    }
}
