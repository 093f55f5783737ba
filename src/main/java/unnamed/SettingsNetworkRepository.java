/*
 * Singleton SettingsApi that turns four asynchronous settings calls on a passed-in client into
 * blocking WebResponse results. Each method starts the call with null and -1 as its first two
 * arguments, waits on the Future, and stores either the returned entry or the exception message as
 * a network error, so failures come back inside the WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.contact.DownloadSettingsEntry;
import com.lansabex.common.entry.contact.UploadSettingsEntry;
import com.lansabex.common.entry.setting.DownloadSettingsTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class SettingsNetworkRepository implements SettingsApi {

    /**
     * The holder class creates INSTANCE once, the first time InstanceHolder is initialised.
     */
    public static SettingsApi getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public static class InstanceHolder {
        public static final SettingsNetworkRepository INSTANCE = new SettingsNetworkRepository();
    }

    @Override
    public WebResponse<DownloadSettingsEntry> getDownloadSettings(NotificationSettingsApi client, long time) {
        WebResponse<DownloadSettingsEntry> result = new WebResponse<>();
        // Starting the call is inside the try too, so an exception thrown while creating the
        // Future, as well as one from get(), becomes a network error.
        try {
            Future<BlueHttpTextResponseEntry> response = client.downloadSettingsContext(null, -1, time);
            // get() blocks the calling thread until the request finishes.
            result.setBlueHttpTextResponseEntry(response.get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }
        return result;
    }


    @Override
    public WebResponse<DownloadSettingsTeamsEntry> getTeamsDownloadSettings(NotificationController client, long time) {
        WebResponse<DownloadSettingsTeamsEntry> result = new WebResponse<>();
        try {
            // The time argument is passed to the client unchanged.
            Future<BlueHttpTextResponseEntry> response = client.teamsDownloadSettingsContext(null, -1, time);
            result.setBlueHttpTextResponseEntry(response.get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }
        return result;
    }


    @Override
    public WebResponse<UploadSettingsEntry> updateUploadSettings(NotificationController client, JSONObject payload) {
        WebResponse<UploadSettingsEntry> result = new WebResponse<>();
        try {
            // The JSON payload is handed to the client as is.
            Future<BlueHttpTextResponseEntry> response = client.teamsUploadSettingsContext(null, -1, payload);
            result.setBlueHttpTextResponseEntry(response.get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse<UploadSettingsEntry> getUploadSettings(NotificationSettingsApi client) {
        WebResponse<UploadSettingsEntry> result = new WebResponse<>();
        try {
            // Unlike the download calls, this one takes no time argument.
            Future<BlueHttpTextResponseEntry> response = client.uploadSettingsContext(null, -1);
            result.setBlueHttpTextResponseEntry(response.get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

}
