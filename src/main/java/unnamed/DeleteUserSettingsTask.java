/*
 * HTTP task that deletes user settings on the server and then updates the locally stored VIP list
 * to match. beforeRequest turns mSettings into the JSON request body. After a successful response,
 * afterRequest drops the matching entries from the VIP array and writes it back to notification
 * preferences. Both phases read the same mSettings given to the constructor.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class DeleteUserSettingsTask extends AbstractBlueHttpTextTask {

    public final String TAG = DeleteUserSettingsTask.class.getSimpleName();
    /**
     * May be null or empty; the request then carries no settings list, and a null list throws
     * inside deleteVipMembers' try, where it is caught and logged.
     */
    public ArrayList<DeleteUserSettingsEntry> mSettings;

    public DeleteUserSettingsTask(BlueHttpTextRequestEntry requestEntry,
                                  ArrayList<DeleteUserSettingsEntry> settings) {
        super(requestEntry);
        mSettings = settings;
        // Logs the list's toString at warning level when the task is created.
        Logger2.logWarning("mSettings " + mSettings, TAG);
    }

    /**
     * Each seqId is used as a 1-based index into the stored VIP array. Indexes are removed from
     * highest to lowest: for seqIds 2 and 3 on [a,b,c,d], c and then b are removed, leaving [a,d].
     * Any exception is logged, and the array is still saved whenever it parsed.
     */
    public final void deleteVipMembers(ArrayList<DeleteUserSettingsEntry> settings) {
        NotificationSettingsApi module = ModuleManager.getInstance().getNotificationModule();
        // With no notification module the list text stays empty; if parsing fails, jsVipMembers
        // stays null and nothing is saved.
        String vipMembers = "";
        if (module != null) {
            vipMembers = module.getVipList();
        }

        JSONArray jsVipMembers = null;

        try {
            jsVipMembers = new JSONArray(vipMembers);
            ArrayList<Integer> indexes = new ArrayList<>();
            for (DeleteUserSettingsEntry entry : settings) {
                indexes.add(entry.seqId - 1);
            }
            // Removing the highest index first keeps later removals from shifting indexes not yet
            // processed.
            Collections.sort(indexes, Collections.reverseOrder());
            for (int index : indexes) {
                // Duplicate seqIds remove twice at one index: seqIds 2 and 2 on [a,b,c] remove b
                // and then c, leaving [a].
                jsVipMembers.remove(index);
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "DeleteVipMember");
        }

        // Saves even when the loop threw partway, so removals done before the error are kept.
        if (jsVipMembers != null) {
            NotificationChannels.getInstance().put(
                    AlertPrefKey.PREF_SETTING_VIP_LIST, jsVipMembers.toString());
        }
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = setting/user/delete [Response Time = ", "ApiTimeTest");
        // A null response leaves the local VIP list untouched.
        if (responseEntry == null) {
            return;
        }

        // The local list changes only when the connection succeeded and the result code is not
        // ERROR.
        if (responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            deleteVipMembers(mSettings);
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = setting/user/delete [Request Time = ", "ApiTimeTest");

        BlueJsonParser parser = new BlueJsonParser();
        DeleteUserSettingsListEntry entry =new DeleteUserSettingsListEntry();

        // With a null or empty list, entry.settings keeps its default value in the serialized
        // body.
        if (mSettings != null && mSettings.size() > 0) {
            entry.settings = mSettings;
        }
        String data = parser.serialize(entry);
        // The body is logged only when debug logging is on.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(data.toString(), TAG);
        }

        return data;
    }


}
