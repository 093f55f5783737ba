/*
 * Web calls for settings, each returning a WebResponse. They download settings for a workspace,
 * download teams settings for a workspace, upload settings from JSON params, and fetch upload
 * settings. The type of the http argument differs between methods, so callers must pass the
 * matching helper.
 */
package unnamed;

import com.lansabex.common.entry.contact.DownloadSettingsEntry;
import com.lansabex.common.entry.contact.UploadSettingsEntry;
import com.lansabex.common.entry.setting.DownloadSettingsTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import org.json.JSONObject;

public interface SettingsApi {

    WebResponse<DownloadSettingsEntry> getDownloadSettings(NotificationSettingsApi http, long workspaceId);

    WebResponse<DownloadSettingsTeamsEntry> getTeamsDownloadSettings(NotificationController http, long workspaceId);

    WebResponse<UploadSettingsEntry> updateUploadSettings(NotificationController http, JSONObject params);

    WebResponse<UploadSettingsEntry> getUploadSettings(NotificationSettingsApi http);

}
