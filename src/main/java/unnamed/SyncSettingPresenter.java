/*
 * Synchronises notification, popup, chat, search and theme preferences with a server on a
 * background executor, and reports the result to a progress view held only by weak reference. The
 * public download and upload calls queue a task. The task checks that the view is still alive,
 * resets its progress, then uses the teams endpoint when isEntPack is true and
 * MigratoryUtils.shouldShowWorkspaceTab() also agrees, and the standard endpoint otherwise. On the
 * teams path, collectAllSettings builds the upload body and writes only non-default values. A
 * downloaded context string goes through applyAllSettings, which restores defaults for absent
 * keys, so each put/apply pair must agree on one default value.
 */
package unnamed;

import com.lansabex.common.entry.contact.DownloadSettingsEntry;
import com.lansabex.common.entry.contact.UploadSettingsEntry;
import com.lansabex.common.entry.setting.DownloadSettingsTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getExecutor comes from BackgroundExecutorBase and is the only way the two SyncPresenter entry
 * points run their work; every other public method runs on whatever thread calls it.
 */
public class SyncSettingPresenter extends BackgroundExecutorBase implements SyncPresenter {
    /**
     * Passed as the tag to every Logger2 call in this class.
     */
    private static final String TAG = "SyncSettingPresenter";
    /**
     * Read only through getView, which returns null both when the referent has been collected and
     * when it reports isActive() false.
     */
    public final WeakReference<ProgressController> viewRef;
    /**
     * Filled by initServices from ModuleRegistry and handed to the api on the teams download and
     * upload paths; it stays null if that lookup threw.
     */
    public NotificationController teamsService;
    /**
     * Filled by initServices from ModuleManager and handed to the api on the standard download and
     * upload paths; it stays null if that lookup threw.
     */
    public NotificationSettingsApi settingsService;
    /**
     * Performs every request; the presenter itself only picks the method and the service argument.
     */
    public final SettingsApi api;

    /**
     * Service lookup runs inside the constructor, so both fields are resolved before any task can
     * be queued; a failed lookup is logged and leaves that field null instead of failing
     * construction.
     */
    public SyncSettingPresenter(ProgressController viewRef, SettingsApi api) {
        this.viewRef = new WeakReference<>(viewRef);
        this.api = api;
        initServices();
    }

    @Override
    public void downloadSettings(boolean isEntPack) {
        // The work is handed to the base class executor rather than run in the caller; the
        // request, the response handling and any settings writes all happen inside that task.
        getExecutor().execute(createDownloadTask(isEntPack));
    }

    @Override
    public void uploadSettings(boolean isEntPack) {
        // Same pattern as downloadSettings, but the queued task runs runUpload.
        getExecutor().execute(createUploadTask(isEntPack));
    }

    public final Runnable createDownloadTask(boolean isEntPack) {
        // The flag is captured by the lambda, so the branch in runDownload uses the value given at
        // queue time, while the workspace-tab check is made only when the task runs.
        return () -> runDownload(isEntPack);
    }

    public final Runnable createUploadTask(boolean isEntPack) {
        // Like createDownloadTask, the flag is fixed when the Runnable is built and read later by
        // runUpload.
        return () -> runUpload(isEntPack);
    }

    private void runDownload(boolean isEntPack) {
        // If the view has gone or is inactive when the task starts, no request is sent at all, and
        // nothing is logged or shown.
        ProgressController view = getView();
        if (view == null) {
            return;
        }

        // onReset is called before the request and not again after it, so the handlers below only
        // set the message level on the view.
        hideProgress();

        // Both conditions must hold for the teams endpoint. For example, isEntPack true with
        // shouldShowWorkspaceTab() false still takes the standard path.
        if (isEntPack && MigratoryUtils.shouldShowWorkspaceTab()) {
            // The teams request carries teamsService and 0L; on success its body holds the
            // settings as a JSON string in its context field.
            WebResponse<DownloadSettingsTeamsEntry> webResponse = api.getTeamsDownloadSettings(teamsService, 0L);
            try {
                handleTeamsDownloadResponse(webResponse);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The standard download passes settingsService and 0L, and its handler does not read
            // the body.
            WebResponse<DownloadSettingsEntry> webResponse = api.getDownloadSettings(settingsService, 0L);
            handleDownloadResponse(webResponse);
        }
    }

    /**
     * Maps the standard download result to one of two strings: only a response that is not a
     * network error and whose code equals SUCCESS yields the sync-done string.
     */
    public final void handleDownloadResponse(WebResponse<DownloadSettingsEntry> webResponse) {
        Logger2.logWarning("mHandler Response : REQUEST_CODE_DOWNLOAD_SETTINGS", TAG);
        if (!webResponse.isNetworkError()) {
            // No settings are written here; on success this path only reports completion to the
            // view.
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                showMessage(R.string.setting_content_sync_settings_done);
            }
            else {
                // Any non-SUCCESS code shows the same network-error string as a transport failure,
                // so the user cannot tell the two apart.
                showMessage(R.string.lifecycle_network_error);
            }
        }
        else {
            showMessage(R.string.lifecycle_network_error);
        }
    }

    /**
     * Unlike the standard handler, this one writes the downloaded settings into the local
     * preference stores before reporting success.
     */
    public final void handleTeamsDownloadResponse(WebResponse<DownloadSettingsTeamsEntry> webResponse) throws IOException {
        Logger2.logWarning("mHandler Response : REQUEST_CODE_DOWNLOAD_TEAMS_SETTINGS_FOR_EXTERNAL", TAG);
        if (!webResponse.isNetworkError()) {
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                // A null body is not treated as failure: nothing is applied, but the sync-done
                // message is still shown below.
                DownloadSettingsTeamsEntry downloadSettingsTeamsEntry = webResponse.getResponseBody();
                if (downloadSettingsTeamsEntry != null) {
                    String resultContext = downloadSettingsTeamsEntry.context;
                    // The raw context is logged at warning level before it is normalised.
                    Logger2.logWarning("resultContext: "+resultContext, TAG);
                    String context = StringUtils.normalize(resultContext);
                    // applyAllSettings resets every key missing from the JSON to its default, so a
                    // context of "{}" returns every synced preference to its default value.
                    applyAllSettings(context);
                }

                // Reached for any SUCCESS response, whether or not a body was applied.
                showMessage(R.string.setting_content_sync_settings_done);
            }
            else {
                showMessage(R.string.lifecycle_network_error);
            }
        }
        else {
            showMessage(R.string.lifecycle_network_error);
        }
    }

    private void runUpload(boolean isEntPack) {
        // The same liveness gate as runDownload: a collected or inactive view cancels the upload
        // before any settings are read.
        ProgressController view = getView();
        if (view == null) {
            return;
        }

        // The progress is reset before the request, just as in runDownload.
        hideProgress();

        // The same two-condition check as the download path decides which endpoint is used.
        if (isEntPack && MigratoryUtils.shouldShowWorkspaceTab()) {
            // collectAllSettings reads the stores at this moment inside the task, so any change
            // made after upload was requested but before the task runs is included.
            WebResponse<UploadSettingsEntry> webResponse = api.updateUploadSettings(teamsService, collectAllSettings());
            handleTeamsUploadResponse(webResponse);
        } else {
            // The standard path sends nothing built by collectAllSettings; only settingsService is
            // passed, and the call is getUploadSettings, not updateUploadSettings.
            WebResponse<UploadSettingsEntry> webResponse = api.getUploadSettings(settingsService);
            handleUploadResponse(webResponse);
        }

    }

    /**
     * Shows the sync-done string only for a non-network-error SUCCESS response; every other
     * outcome shows the network-error string.
     */
    public final void handleUploadResponse(WebResponse<UploadSettingsEntry> webResponse) {
        Logger2.logWarning("mHandler Response : REQUEST_CODE_UPLOAD_SETTINGS", TAG);
        if(!webResponse.isNetworkError()) {
            if(webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                showMessage(R.string.setting_content_sync_settings_done);
            }
            else {
                showMessage(R.string.lifecycle_network_error);
            }
        }
        else {
            showMessage(R.string.lifecycle_network_error);
        }

    }

    /**
     * Same outcome mapping as handleUploadResponse; the body of the teams upload response is not
     * read.
     */
    public final void handleTeamsUploadResponse(WebResponse<UploadSettingsEntry> webResponse) {
        Logger2.logWarning("mHandler Response : REQUEST_CODE_UPLOAD_TEAMS_SETTINGS_FOR_EXTERNAL", TAG);
        if(!webResponse.isNetworkError()) {
            if(webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                showMessage(R.string.setting_content_sync_settings_done);
            }
            else {
                showMessage(R.string.lifecycle_network_error);
            }
        }
        else {
            showMessage(R.string.lifecycle_network_error);
        }

    }

    /**
     * The lookup runs again on every call, so a view that becomes inactive between two calls is
     * seen as gone by the later one.
     */
    public final ProgressController getView() {
        final ProgressController strongReference = viewRef.get();
        if (strongReference == null || !strongReference.isActive()) {
            return null;
        }
        return strongReference;
    }

    /**
     * Each field is looked up only while it is still null, so calling this again retries only the
     * lookups that failed before.
     */
    public final void initServices() {
        if (settingsService == null) {
            try {
                // Standard-path service; any exception is logged and swallowed, so the other
                // lookup below still runs.
                settingsService = ModuleManager.getInstance().getNotificationModule();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        if (teamsService == null) {
            try {
                // Teams-path service, taken from ModuleRegistry rather than ModuleManager even
                // though the getter has the same name.
                teamsService = ModuleRegistry.getInstance().getNotificationModule();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * onReset is called only when getView returns a live, active view; otherwise this does
     * nothing.
     */
    public final void hideProgress() {
        if (getView() == null) {
            return;
        }
        getView().onReset();
    }

    /**
     * The string resource id goes to setLevel unchanged; when there is no live view, the message
     * is dropped without any log.
     */
    public final void showMessage(int strResId) {
        if (getView() == null) {
            return;
        }
        getView().setLevel(strResId);
    }

    // Only values that differ from their defaults are written.
    public JSONObject collectAllSettings() {
        // A new object is built on every call, so absent keys mean "default" and never mean
        // "unchanged".
        JSONObject jsonSettingList = new JSONObject();

        try {
            // The groups run in a fixed order; a JSONException from any put skips every later
            // group, and the object built so far is still returned.
            putAlertSettings(jsonSettingList);
            putMuteSettings(jsonSettingList);
            putMentionSettings(jsonSettingList);
            putPopupSettings(jsonSettingList);
            putChatSettings(jsonSettingList);
            putSearchSettings(jsonSettingList);
            putThemeSettings(jsonSettingList);

        } catch (JSONException e) {
            // The error is only logged, so the teams upload may send a partial object without
            // anything being reported to the view.
            Logger2.logError("getAllSettingList()" + e, TAG);
        }

        return jsonSettingList;
    }

    // Keys missing from the JSON are reset to their defaults.
    public void applyAllSettings(String context) {

        try {
            // Parsing happens first, so malformed context throws here before any store is touched
            // and no setting changes.
            JSONObject jsonSettingList = new JSONObject(context);

            // Once parsing succeeds, each group overwrites every one of its keys, either with the
            // JSON value or with its default.
            applyAlertSettings(jsonSettingList);
            applyMuteSettings(jsonSettingList);
            applyMentionSettings(jsonSettingList);
            applyPopupSettings(jsonSettingList);
            applyChatSettings(jsonSettingList);
            applySearchSettings(jsonSettingList);
            applyThemeSettings(jsonSettingList);

        } catch (JSONException e) {
            Logger2.logError("setAllSettingList()" + e, TAG);
        }
    }

    /**
     * Defaults omitted here are 0 for turn-noti, 2 for alert method, 0 for vibration and false for
     * vibe-only; applyAlertSettings writes these same values back when the keys are absent.
     */
    public final void putAlertSettings(JSONObject jsonSettingList) throws JSONException {
        // This key lives in PolicyManager, while the other three alert values come from
        // NotificationChannels; the cast unboxes, so the store must hold a non-null Integer.
        int pref = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_TURN_NOTI);
        if(pref != 0) {
            jsonSettingList.put("PRFF_SETTING_TURN_NOTI", pref);
        }

        pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD);
        // Alert method is written only when it differs from 2. For example, a stored 2 is skipped,
        // and on download the missing key is restored as 2.
        if(pref != 2) {
            jsonSettingList.put("PREF_SETTING_ALERT_METHOD", pref);
        }

        pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION);
        if(pref != 0) {
            jsonSettingList.put("PREF_SETTING_ALERT_VIBRATION", pref);
        }

        // Boolean entries whose default is false are written only when true.
        boolean sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_VIBRATION_VIBEONLY", sPref);
        }
    }

    /**
     * Covers mute type, repeat, three long time values, seven day flags, the GMT switch and the
     * manual start and end minutes, all read from NotificationChannels.
     */
    public final void putMuteSettings(JSONObject jsonSettingList) throws JSONException {
        int pref = 0;

        pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE);
        if(pref != 0) {
            jsonSettingList.put("PREF_SETTING_MUTE_ALERT_TYPE", pref);
        }

        boolean sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_MUTE_ALERT_REPEAT", sPref);
        }

        long lPref = 0;
        // The long values are compared with 0L and serialised as JSON numbers; a stored 0 is
        // omitted and later restored as 0L.
        lPref = (Long) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME);
        if(lPref != 0) {
            jsonSettingList.put("PREF_SETTING_ALERT_CURRENT_TIME", lPref);
        }

        lPref = (Long) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN);
        if(lPref != 0) {
            jsonSettingList.put("PREF_SETTING_MUTE_ALERT_BEGIN", lPref);
        }

        lPref = (Long) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END);
        if(lPref != 0) {
            jsonSettingList.put("PREF_SETTING_MUTE_ALERT_END", lPref);
        }

        // Each day flag is written only when true, so an upload with no muted days carries none of
        // the seven keys.
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_SUN", sPref);
        }
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_MON", sPref);
        }
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_TUE", sPref);
        }
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_WED", sPref);
        }
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_TUR", sPref);
        }
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_FRI", sPref);
        }
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_DAY_SAT", sPref);
        }

        // This flag's default is true, so the test is inverted: only false is written, and a
        // missing key is restored as true.
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE);
        if(!sPref) {
            jsonSettingList.put("PREF_SETTING_MUTE_GMT_ENABLE", sPref);
        }

        // Minutes are written only when they are non-zero. For example, a start of 0 is omitted
        // and reset to 0 on download.
        pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES);
        if(pref != 0) {
            jsonSettingList.put("PREF_SETTING_MUTE_MANUALLY_START_MINUTES", pref);
        }
        pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES);
        if(pref != 0) {
            jsonSettingList.put("PREF_SETTING_MUTE_MANUALLY_END_MINUTES", pref);
        }

    }

    /**
     * All four mention values come from NotificationChannels, including the one whose key begins
     * with PRFF.
     */
    public final void putMentionSettings(JSONObject jsonSettingList) throws JSONException {

        // Reply/mention notification and mention alert default to true, so they appear in the JSON
        // only when switched off.
        boolean sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI);
        if(!sPref) {
            jsonSettingList.put("PRFF_SETTING_TURN_REPLY_MENTION_NOTI", sPref);
        }

        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON);
        if(!sPref) {
            jsonSettingList.put("PREF_SETTING_MENTION_ALERT_ON", sPref);
        }

        // Mention vibration defaults to 0 and mention vibe-only defaults to false, matching the
        // fallbacks in applyMentionSettings.
        int pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION);
        if(pref != 0) {
            jsonSettingList.put("PREF_SETTING_ALERT_VIBRATION_MENTION", pref);
        }

        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION", sPref);
        }

    }

    /**
     * Mixes both stores: popup display and the three show flags come from PolicyManager, while
     * panel type and LED come from NotificationChannels.
     */
    public final void putPopupSettings(JSONObject jsonSettingList) throws JSONException {

        int pref = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        if(pref != 0) {
            jsonSettingList.put("PRFF_SETTING_POPUP_DISPLAY", pref);
        }

        // The message, picture and name flags default to true and are written only when false.
        boolean sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
        if(!sPref) {
            jsonSettingList.put("PRFF_SETTING_SHOW_MESSAGE", sPref);
        }
        sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        if(!sPref) {
            jsonSettingList.put("PRFF_SETTING_SHOW_PICTURE", sPref);
        }
        sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_NAME);
        if(!sPref) {
            jsonSettingList.put("PRFF_SETTING_SHOW_NAME", sPref);
        }

        pref = (Integer) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE);
        if(pref != 0) {
            jsonSettingList.put("PREF_SETTING_NOTI_PANEL_TYPE", pref);
        }

        // The LED flag defaults to false and is written only when true.
        sPref = (Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_LED);
        if(sPref) {
            jsonSettingList.put("PREF_SETTING_LED", sPref);
        }

    }

    /**
     * The name display mode defaults to 0 and is written only when non-zero; chatroom profile
     * images default to true and are written only when false.
     */
    public final void putChatSettings(JSONObject jsonSettingList) throws JSONException {
        int pref = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if(pref != 0) {
            jsonSettingList.put("CHAT_LOCAL_ENGLISH_NAME_DISPLAY", pref);
        }

        boolean sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        if(!sPref) {
            jsonSettingList.put("SHOW_PROFILE_IMAGES_FOR_CHATROOM", sPref);
        }

    }

    /**
     * Instant search defaults to true, so the key is present only when the feature is off.
     */
    public final void putSearchSettings(JSONObject jsonSettingList) throws JSONException {

        boolean sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH);
        if(!sPref) {
            jsonSettingList.put("PRFF_SETTING_INSTANT_SEARCH", sPref);
        }

    }

    /**
     * The font size type is the only string value in the whole sync, and its default is the
     * literal System.
     */
    public final void putThemeSettings(JSONObject jsonSettingList) throws JSONException {

        boolean sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC);
        if(!sPref) {
            jsonSettingList.put("PRFF_SETTING_NIGHT_THEME_SYNC", sPref);
        }

        String typePref = (String) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_FONT_SIZE_TYPE);
        // The check ignores case, so "system" is also omitted and comes back as exactly "System".
        // A null value fails the check, and JSONObject.put with a null value removes the key
        // instead of storing it.
        if(!"System".equalsIgnoreCase(typePref)) {
            jsonSettingList.put("CHAT_FONT_SIZE_TYPE", typePref);
        }

        sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE);
        if(!sPref) {
            jsonSettingList.put("CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE", sPref);
        }

        // Auto-fit defaults to false and is written only when true; pinch zoom defaults to true
        // and is written only when false.
        sPref = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN);
        if(sPref) {
            jsonSettingList.put("CHAT_AUTO_FIT_SCREEN", sPref);
        }

    }

    /**
     * Each key is taken from the JSON when present and otherwise reset to the default its put
     * method omits. For example, an absent alert method becomes 2.
     */
    public final void applyAlertSettings(JSONObject jsonSettingList) throws JSONException {

        if(jsonSettingList.has("PRFF_SETTING_TURN_NOTI")){
            // The JSON value is passed to putValue unconverted, so its runtime type is whatever
            // the parser produced for that literal.
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, jsonSettingList.get("PRFF_SETTING_TURN_NOTI"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_TURN_NOTI, 0);
        }

        if(jsonSettingList.has("PREF_SETTING_ALERT_METHOD")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD, jsonSettingList.get("PREF_SETTING_ALERT_METHOD"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_METHOD, 2);
        }

        if(jsonSettingList.has("PREF_SETTING_ALERT_VIBRATION")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, jsonSettingList.get("PREF_SETTING_ALERT_VIBRATION"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, 0);
        }

        if(jsonSettingList.has("PREF_SETTING_ALERT_VIBRATION_VIBEONLY")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, jsonSettingList.get("PREF_SETTING_ALERT_VIBRATION_VIBEONLY"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, false);
        }

    }

    /**
     * Handles the same fifteen keys as putMuteSettings. Long defaults are written as 0L and the
     * GMT switch falls back to true, matching the omissions made on upload.
     */
    public final void applyMuteSettings(JSONObject jsonSettingList) throws JSONException {
        if(jsonSettingList.has("PREF_SETTING_MUTE_ALERT_TYPE")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, jsonSettingList.get("PREF_SETTING_MUTE_ALERT_TYPE"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_TYPE, 0);
        }

        if(jsonSettingList.has("PREF_SETTING_MUTE_ALERT_REPEAT")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, jsonSettingList.get("PREF_SETTING_MUTE_ALERT_REPEAT"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_REPEAT, false);
        }

        if(jsonSettingList.has("PREF_SETTING_ALERT_CURRENT_TIME")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, jsonSettingList.get("PREF_SETTING_ALERT_CURRENT_TIME"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_CURRENT_TIME, 0L);
        }

        if(jsonSettingList.has("PREF_SETTING_MUTE_ALERT_BEGIN")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, jsonSettingList.get("PREF_SETTING_MUTE_ALERT_BEGIN"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_BEGIN, 0L);
        }

        if(jsonSettingList.has("PREF_SETTING_MUTE_ALERT_END")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, jsonSettingList.get("PREF_SETTING_MUTE_ALERT_END"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_ALERT_END, 0L);
        }

        // Each day is reset to false when its key is missing, so a downloaded object with no day
        // keys clears every muted day.
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_SUN")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, jsonSettingList.get("PREF_SETTING_ALERT_DAY_SUN"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SUN, false);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_MON")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, jsonSettingList.get("PREF_SETTING_ALERT_DAY_MON"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_MON, false);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_TUE")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, jsonSettingList.get("PREF_SETTING_ALERT_DAY_TUE"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUE, false);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_WED")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, jsonSettingList.get("PREF_SETTING_ALERT_DAY_WED"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_WED, false);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_TUR")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, jsonSettingList.get("PREF_SETTING_ALERT_DAY_TUR"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_TUR, false);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_FRI")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, jsonSettingList.get("PREF_SETTING_ALERT_DAY_FRI"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_FRI, false);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_DAY_SAT")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, jsonSettingList.get("PREF_SETTING_ALERT_DAY_SAT"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_DAY_SAT, false);
        }

        if(jsonSettingList.has("PREF_SETTING_MUTE_GMT_ENABLE")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, jsonSettingList.get("PREF_SETTING_MUTE_GMT_ENABLE"));
        }
        else {
            // The fallback is true, mirroring putMuteSettings, which sends this key only when it
            // is false.
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_GMT_ENABLE, true);
        }

        if(jsonSettingList.has("PREF_SETTING_MUTE_MANUALLY_START_MINUTES")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, jsonSettingList.get("PREF_SETTING_MUTE_MANUALLY_START_MINUTES"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, 0);
        }
        if(jsonSettingList.has("PREF_SETTING_MUTE_MANUALLY_END_MINUTES")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, jsonSettingList.get("PREF_SETTING_MUTE_MANUALLY_END_MINUTES"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, 0);
        }

    }

    /**
     * The two on/off switches fall back to true, and the vibration values fall back to 0 and
     * false, matching putMentionSettings.
     */
    public final void applyMentionSettings(JSONObject jsonSettingList) throws JSONException {
          if(jsonSettingList.has("PRFF_SETTING_TURN_REPLY_MENTION_NOTI")){
              NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI, jsonSettingList.get("PRFF_SETTING_TURN_REPLY_MENTION_NOTI"));
          }
          else {
              NotificationChannels.getInstance().putValue(AlertPrefKey.PRFF_SETTING_TURN_REPLY_MENTION_NOTI, true);
          }

        if(jsonSettingList.has("PREF_SETTING_MENTION_ALERT_ON")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, jsonSettingList.get("PREF_SETTING_MENTION_ALERT_ON"));
        }
        else {
             NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_MENTION_ALERT_ON, true);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_VIBRATION_MENTION")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, jsonSettingList.get("PREF_SETTING_ALERT_VIBRATION_MENTION"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_MENTION, 0);
        }
        if(jsonSettingList.has("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION")){
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, jsonSettingList.get("PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY_MENTION, false);
        }

    }

    /**
     * Writes each value back to the same store putPopupSettings read it from; popup display falls
     * back to 0, the show flags to true, panel type to 0 and LED to false.
     */
    public final void applyPopupSettings(JSONObject jsonSettingList) throws JSONException {

        if(jsonSettingList.has("PRFF_SETTING_POPUP_DISPLAY")){
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, jsonSettingList.get("PRFF_SETTING_POPUP_DISPLAY"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY, 0);
        }

        if(jsonSettingList.has("PRFF_SETTING_SHOW_MESSAGE")){
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, jsonSettingList.get("PRFF_SETTING_SHOW_MESSAGE"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE, true);
        }

        if(jsonSettingList.has("PRFF_SETTING_SHOW_PICTURE")){
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, jsonSettingList.get("PRFF_SETTING_SHOW_PICTURE"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE, true);
        }

        if(jsonSettingList.has("PRFF_SETTING_SHOW_NAME")){
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, jsonSettingList.get("PRFF_SETTING_SHOW_NAME"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_SHOW_NAME, true);
        }

        if(jsonSettingList.has("PREF_SETTING_NOTI_PANEL_TYPE")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, jsonSettingList.get("PREF_SETTING_NOTI_PANEL_TYPE"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_NOTI_PANEL_TYPE, 0);
        }

        if(jsonSettingList.has("PREF_SETTING_LED")) {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_LED, jsonSettingList.get("PREF_SETTING_LED"));
        }
        else {
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_LED, false);
        }

    }

    /**
     * The name display mode falls back to 0 and chatroom profile images fall back to true.
     */
    public final void applyChatSettings(JSONObject jsonSettingList) throws JSONException {

        if(jsonSettingList.has("CHAT_LOCAL_ENGLISH_NAME_DISPLAY")){
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY, jsonSettingList.get("CHAT_LOCAL_ENGLISH_NAME_DISPLAY"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY, 0);
        }

        if(jsonSettingList.has("SHOW_PROFILE_IMAGES_FOR_CHATROOM")){
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM, jsonSettingList.get("SHOW_PROFILE_IMAGES_FOR_CHATROOM"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM, true);
        }

    }

    /**
     * A missing instant-search key turns the feature back on, because true is its default.
     */
    public final void applySearchSettings(JSONObject jsonSettingList) throws JSONException {

        if(jsonSettingList.has("PRFF_SETTING_INSTANT_SEARCH")){
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, jsonSettingList.get("PRFF_SETTING_INSTANT_SEARCH"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, true);
        }

    }

    /**
     * Theme keys fall back to true for night-theme sync, "System" for font size, true for pinch
     * zoom and false for auto-fit.
     */
    public final void applyThemeSettings(JSONObject jsonSettingList) throws JSONException {

        if(jsonSettingList.has("PRFF_SETTING_NIGHT_THEME_SYNC")){
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC, jsonSettingList.get("PRFF_SETTING_NIGHT_THEME_SYNC"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC, true);
        }

        if(jsonSettingList.has("CHAT_FONT_SIZE_TYPE")){
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_FONT_SIZE_TYPE, jsonSettingList.get("CHAT_FONT_SIZE_TYPE"));
        }
        else {
            // The font size type is restored as the exact string "System", whichever case was
            // stored before the upload.
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_FONT_SIZE_TYPE, "System");
        }

        if(jsonSettingList.has("CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE")){
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE, jsonSettingList.get("CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_PINCH_ZOOM_TO_CHANGE_FONT_SIZE, true);
        }

        if(jsonSettingList.has("CHAT_AUTO_FIT_SCREEN")){
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN, jsonSettingList.get("CHAT_AUTO_FIT_SCREEN"));
        }
        else {
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_AUTO_FIT_SCREEN, false);
        }

    }
}
