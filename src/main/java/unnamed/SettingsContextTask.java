/*
 * Handles the settings context HTTP response: when the connection succeeded and the result code is
 * not ERROR, the response's context string is passed through StringUtils.decode and parsed as
 * JSON, and the show-mentioned-me setting is then written to TeamsPolicyProvider. A null response
 * or a null response object leaves the stored setting as it was.
 */
package unnamed;

import com.lansabex.common.entry.setting.DownloadSettingsTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsContextTask extends AbstractTeamsBlueHttpTextTask {
    public final String TAG = SettingsContextTask.class.getSimpleName();

    /*********************
     * Constructor
     **********************/
    public SettingsContextTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = setting/context/ [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responsEntry) throws IOException {
        Logger2.logVerbose("API = setting/context/ [Response Time = ", "ApiTimeTest");
        // Any of these three failure states ends handling without touching the settings.
        if (responsEntry == null ||
                responsEntry.isConnectionSuccess() == false ||
                responsEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        DownloadSettingsTeamsEntry responseEntity = (DownloadSettingsTeamsEntry) responsEntry.getHttpResponseObject();
        if (responseEntity != null) {
            String resultContext = responseEntity.context;
            Logger2.logWarning("resultContext: " + resultContext, TAG);
            resultContext = StringUtils.decode(resultContext);
            applySettingsJson(resultContext);
        }
    }

    public void applySettingsJson(String jsonString) {
        try {
            // Invalid JSON throws JSONException here, which is only logged, so no setting changes.
            JSONObject contextJsonobject = new JSONObject(jsonString);

            // Nothing is written unless AppUtil.isPolicyRestricted() returns true, even when the
            // JSON parsed.
            if (!AppUtil.isPolicyRestricted()) return;

            boolean prevMenubarInfoShowMentionedMe = ((Boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_WS_SETTINGS_SHOW_MENTIONED_ME)).booleanValue();
            // A present key copies the raw JSON value, whatever its type; a missing key resets the
            // setting to false.
            if (contextJsonobject.has("PREF_WS_SETTINGS_SHOW_MENTIONED_ME")) {
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.PREF_WS_SETTINGS_SHOW_MENTIONED_ME, contextJsonobject.get("PREF_WS_SETTINGS_SHOW_MENTIONED_ME"));
            } else {
                TeamsPolicyProvider.getInstance().putValue(PolicyKey.PREF_WS_SETTINGS_SHOW_MENTIONED_ME, false);
            }


        } catch (JSONException e) {
            Logger2.logError("setAllTeamsSettingList()", TAG);
        }
    }
}
