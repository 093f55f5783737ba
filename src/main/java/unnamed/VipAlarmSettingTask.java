/*
 * An HTTP task for the VIP alarm settings. After a usable response it takes the
 * VipAlarmListInfoEntry list, gathers each entry's userID into a JSON array and stores the array
 * text under PREF_SETTING_VIP_LIST through NotificationChannels. The constructor and beforeRequest
 * only log.
 */
package unnamed;

import com.lansabex.common.entry.contact.VipAlarmInfoEntry;
import com.lansabex.common.entry.contact.VipAlarmListInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

import org.json.JSONArray;

public class VipAlarmSettingTask extends AbstractBlueHttpTextTask {
    public final String logTag = VipAlarmSettingTask.class.getSimpleName();

    /**
     * A null list writes nothing and keeps any earlier stored value. An empty list stores "[]".
     * Ids keep the list's order, so two entries give a two-element array.
     */
    public final void saveVipList(ArrayList<VipAlarmInfoEntry> vipAlarmInfos) {
        JSONArray ids = new JSONArray();

        if (vipAlarmInfos != null) {
            for (int i=0; i < vipAlarmInfos.size(); i++) {
                ids.put(vipAlarmInfos.get(i).userID);
            }

            NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_VIP_LIST, ids.toString());
        }
    }

    public VipAlarmSettingTask(BlueHttpTextRequestEntry requestEntry, String payload) {
        super(requestEntry);
        Logger2.logWarning("payload " + payload, logTag);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = setting/vipalarms  [Response Time = ", "ApiTimeTest");

        // A null response, a failed connection or an ERROR result code returns early and leaves
        // the stored list untouched.
        if (responseEntry == null || !responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }
        VipAlarmListInfoEntry vipAlarms = (VipAlarmListInfoEntry)responseEntry.getHttpResponseObject();

        // Copies the response list into a new ArrayList before handing it to saveVipList.
        ArrayList<VipAlarmInfoEntry> tempArr = new ArrayList<>();
        for (VipAlarmInfoEntry vipAlarm : vipAlarms.vipalarminfolist) {
            tempArr.add(vipAlarm);
        }
        saveVipList(tempArr);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = setting/vipalarms [Request Time = ", "ApiTimeTest");
        return null;
    }
}
