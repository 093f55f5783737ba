/*
 * HTTP task that asks the server to flip the profile-image visibility setting. beforeRequest reads
 * the current PREF_SHOW_PROFILE_IMAGE value, serializes the opposite value into a JSON body and
 * remembers what it sent; afterRequest stores that value locally once the call is accepted. The
 * two hooks share sentOpenProfileImg, so afterRequest relies on beforeRequest having run first on
 * the same object.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ConfigurationEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ProfileConfigRequest extends AbstractBlueHttpTextTask {
    public String tag = ProfileConfigRequest.class.getSimpleName();

    /**
     * Holds the value written into the request body. It is null until beforeRequest runs, and in
     * that case afterRequest stores true.
     */
    private Boolean sentOpenProfileImg;

    public ProfileConfigRequest(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/configuration [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        ConfigurationEntry configurationEntry = new ConfigurationEntry();

        // Request the opposite of the current setting
        if (((Boolean) BuddyManager.getInstance().getValue(PreferenceKey.PREF_SHOW_PROFILE_IMAGE))) {
            configurationEntry.openProfileImg = Boolean.FALSE;
        } else {
            configurationEntry.openProfileImg = Boolean.TRUE;
        }

        sentOpenProfileImg = configurationEntry.openProfileImg;

        String jsonResult = parser.serialize(configurationEntry);

        if (Logger2.isDebugEnabled2()) Logger2.logDebug(jsonResult.toString(), tag);

        return jsonResult;
    }

    /**
     * Any result other than ERROR on a successful connection counts as accepted. The stored
     * preference is set to the value that was sent.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /profile/configuration [Response Time = ", "ApiTimeTest");
        if (blueHttpTextResponseEntry.isConnectionSuccess()) {
            if (blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                if (Boolean.FALSE.equals(sentOpenProfileImg)) {
                    BuddyManager.getInstance().putValue(PreferenceKey.PREF_SHOW_PROFILE_IMAGE, false);
                } else {
                    BuddyManager.getInstance().putValue(PreferenceKey.PREF_SHOW_PROFILE_IMAGE, true);
                }
            }
        }
    }

}
