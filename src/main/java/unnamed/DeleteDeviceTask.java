/*
 * Builds the JSON body for a device delete request from an array of device server ids.
 * beforeRequest turns each id into one deregister entry, serializes the whole entry and returns
 * the text. afterRequest only logs the response time.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.DeregisterTeamsEntry;
import com.lansabex.common.entry.lifecycle.TeamsDeregisterInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.util.ArrayList;

public class DeleteDeviceTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * Kept as the array passed in, so changes made to it before beforeRequest runs show up in the
     * body.
     */
    public long[] deviceIds;

    public DeleteDeviceTask(BlueHttpTextRequestEntry entry, long[] deviceId) {
        super(entry);
        this.deviceIds = deviceId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /device/delete [Request Time = ", "ApiTimeTest");
        BlueJsonParser jsonParser = new BlueJsonParser();
        DeregisterTeamsEntry entry = new DeregisterTeamsEntry();
        // A null or empty array leaves deviceList unset. Ids [7, 9] give two entries, with
        // deviceServerID 7 and then 9, in array order.
        if (deviceIds != null && deviceIds.length > 0) {
            entry.deviceList = new ArrayList<TeamsDeregisterInner>();
            for (long deviceId : deviceIds) {
                TeamsDeregisterInner teamsDeregisterInner = new TeamsDeregisterInner();
                teamsDeregisterInner.deviceServerID = deviceId;
                entry.deviceList.add(teamsDeregisterInner);
            }
        }

        String jBody = jsonParser.serialize(entry);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(jBody.toString(), TAG);
        }
        return jBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /device/delete [Response Time = ", "ApiTimeTest");
    }
}
