/*
 * Sends a slash-command request over HTTP: the constructor stamps the request with local date,
 * time and zone, beforeRequest serializes it to the text it returns, and afterRequest copies the
 * request's appName, value and userId onto a successful response.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SlashCommandTask extends AbstractBlueHttpTextTask {
    public SlashCommandRequest request;

    public SlashCommandTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, SlashCommandRequest request) {
        super(blueHttpTextRequestEntry);
        this.request = request;

        // One Date feeds all three formats, so date, time and zone describe the same instant.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // hh is the 12-hour clock and aaa the AM/PM marker, so 14:05:09 becomes 02:05:09 PM.
        SimpleDateFormat sdft = new SimpleDateFormat("hh:mm:ss aaa");
        SimpleDateFormat zone = new SimpleDateFormat("ZZZZZ");

        // The caller's request object is changed in place and records construction time, not send
        // time.
        request.localDate = sdf.format(d);
        request.localTime = sdft.format(d);
        request.timeZone = zone.format(d);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /integration/api/v1/app/command [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parse = new BlueJsonParser();
            // Without a life-cycle module, null is returned and nothing is serialized.
            if (ModuleManager.getInstance().getLifeCycleModule() == null)
                return null;
            String data = parse.serialize(this.request);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(data.toString(), TAG);
            }
            return data;
        } catch (Exception e) {
            // Serialization errors are printed and fall through to a null return.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /integration/api/v1/app/command [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            SlashCommandBaseResponseTeamsEntry mCommand = (SlashCommandBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();
            // Only a non-null response with code 200 gets the request's fields copied onto it.
            if (mCommand != null && mCommand.code == 200) {
                mCommand.appName = this.request.appName;
                mCommand.value = this.request.value;
                mCommand.userId = this.request.userId;
            }
        }
    }
}
