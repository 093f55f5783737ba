/*
 * Sends a list of user settings to the "/setting/user/add" endpoint and, once the server accepts
 * them, adds their values to a VIP id list kept as a JSON array string under
 * AlertPrefKey.PREF_SETTING_VIP_LIST in NotificationChannels. The settings list passed to the
 * constructor is used in both phases. beforeRequest serializes it as the request body.
 * afterRequest calls saveVipList, which merges through mergeVipList and writes the result back.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.AddUserSettingsListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddUserSettingsTask extends AbstractBlueHttpTextTask
{
    public final String TAG = AddUserSettingsTask.class.getSimpleName();
    public ArrayList<AddUserSettingsEntry> settings;

    public AddUserSettingsTask(BlueHttpTextRequestEntry requestEntry, ArrayList<AddUserSettingsEntry> settings)
    {
        super(requestEntry);
        this.settings = settings;
        Logger2.logWarning("settings " + settings,TAG);
    }

    /**
     * Starts from the stored array, or an empty one if nothing is stored, and appends each entry's
     * value parsed with Long.valueOf. Duplicates are kept, so stored [5] plus entries "5" and "7"
     * gives [5,5,7]. Any exception, such as an unparsable stored string, a non-numeric value or a
     * null list, is logged and null is returned.
     */
    public final JSONArray mergeVipList(ArrayList<AddUserSettingsEntry> settings)
    {
        try
        {
            JSONArray json = null;
            String origin = (String) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_VIP_LIST);
            if (origin == null)
            {
                json = new JSONArray();
            }
            else
            {
                json = new JSONArray(origin);
            }

            for (AddUserSettingsEntry entry : settings)
            {
                json.put(Long.valueOf(entry.value));
            }
            return json;

        }
        catch (Exception e)
        {
            Logger2.logException(e, TAG);
        }

        return null;
    }

    @Override public void afterRequest(BlueHttpTextResponseEntry httpTextResponseEntry)
    {


        Logger2.logVerbose("API = /setting/user/add [Response Time = ", "ApiTimeTest");

        // The list is saved only when there is a response, the connection succeeded and the result
        // code is not ERROR; otherwise the stored list is left unchanged.
        if(httpTextResponseEntry != null && httpTextResponseEntry.isConnectionSuccess() && httpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR)
        {
            saveVipList(settings);
        }
    }

    public final void saveVipList(ArrayList<AddUserSettingsEntry> settings)
    {
        JSONArray arrJson = mergeVipList(settings);
        // A null result means the merge failed, so the previously stored list is not overwritten.
        if (arrJson != null)
        {
            NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_VIP_LIST, arrJson.toString());
        }
    }

    @Override public String beforeRequest()
    {

        Logger2.logVerbose("API = /setting/user/add [Request Time = ", "ApiTimeTest");

        BlueJsonParser je = new BlueJsonParser();
        String result = "";
        AddUserSettingsListEntry settingsEntry = new AddUserSettingsListEntry();
        // For a null or empty list the entry's settings field is left unassigned, and that entry
        // is still serialized and sent.
        if (settings != null && settings.size() > 0)
        {
            settingsEntry.settings = settings;
        }

        result = je.serialize(settingsEntry);

        if(Logger2.isDebugEnabled2())
            Logger2.logDebug(result.toString(), TAG);
        return result;
    }
}
