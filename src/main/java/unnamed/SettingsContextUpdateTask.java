/*
 * Holds a JSON object of settings, either passed in or collected from policy at construction, and
 * turns it into a request body: beforeRequest encodes the JSON text, wraps it in an
 * UploadSettingsTeamsEntry and serializes that with BlueJsonParser. afterRequest only logs a
 * timing marker, so the response content is not read here.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.setting.UploadSettingsTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsContextUpdateTask extends AbstractTeamsBlueHttpTextTask  {
    public JSONObject settings;
    public final String tag = SettingsContextUpdateTask.class.getSimpleName();

    public SettingsContextUpdateTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
        // Policy is read here, once, so later policy changes do not reach a task already built.
        settings = buildSettingsJson();
    }

    public SettingsContextUpdateTask(BlueHttpTextRequestEntry requestEntry, JSONObject settings) {
        super(requestEntry);
        this.settings = settings;
    }

    /**
     * Collects the restricted policy settings into a JSON object.
     * */
    public JSONObject buildSettingsJson() {
        JSONObject settingsJson = new JSONObject();
        try {
            // When policy is not restricted the object stays empty, so settings.toString() later
            // yields {} before encoding.
            if(AppUtil.isPolicyRestricted()) {
                boolean isWsSettingsShowMentionedMeRestricted = (Boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_WS_SETTINGS_SHOW_MENTIONED_ME);
                // Only a true value is added; false leaves the key absent rather than writing
                // false.
                if(isWsSettingsShowMentionedMeRestricted) {
                    settingsJson.put("PREF_WS_SETTINGS_SHOW_MENTIONED_ME", isWsSettingsShowMentionedMeRestricted);
                }
            }
        } catch (JSONException e) {
            // After logging, the object built so far is still returned instead of failing
            // construction.
            Logger2.logError("getAllTeamsSettingList()" + e, tag);
        }
        return settingsJson;
    }

    /**
     * Return the String of Settings context Json
     *
     * @return String -settings context Json string
     * @throws IOException
     */
    @Override
    public String beforeRequest() throws IOException {
        Logger2.logVerbose("API = setting/context/update [Request Time = " , "ApiTimeTest");
        byte[] bytes = StringUtils.encode(settings.toString());
        // Turns the encoded bytes back into text using the platform default charset.
        String encodedBytes = new String(bytes);
        UploadSettingsTeamsEntry uploadSettingsEntry = new UploadSettingsTeamsEntry(encodedBytes);
        BlueJsonParser dataParser = new BlueJsonParser();
        // The serialized wrapper, not the raw settings JSON, is what this method hands back to the
        // base task.
        String jsonString = dataParser.serialize(uploadSettingsEntry);
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(jsonString.toString(), tag);
        }

        return jsonString;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = setting/context/update [Response Time = " , "ApiTimeTest");
    }
}
