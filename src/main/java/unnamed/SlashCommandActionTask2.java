/*
 * HTTP text task for a slash-command action. The constructor stamps the request with the device's
 * current local date, time and zone offset. beforeRequest serializes the request into the JSON
 * body. afterRequest logs the response message only when the server returns code 200.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SlashCommandActionTask2 extends AbstractTeamsBlueHttpTextTask {
    public SlashCommandRequest request;

    public SlashCommandActionTask2(BlueHttpTextRequestEntry requestEntry, SlashCommandRequest request) {
        super(requestEntry);
        this.request = request;
        // One Date feeds all three formats, so date, time and offset describe the same moment in
        // the default time zone. The passed request is changed in place, so the caller's object
        // carries these values too.
        Date localDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Uses a 12-hour clock with a marker: in an English locale, 14:05:09 formats as 02:05:09
        // PM.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aaa");
        SimpleDateFormat timeZone = new SimpleDateFormat("ZZZZZ");

        request.localDate = dateFormat.format(localDate);
        request.localTime = timeFormat.format(localDate);
        request.timeZone = timeZone.format(localDate);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger4.logVerbose("API = /integration/api/v1/app/command/action [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            SlashCommandBaseResponseTeamsEntry entry = (SlashCommandBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();
            // A missing response object or any code other than 200 skips the log.
            if (entry != null && entry.code.intValue() == 200) {
                String resultMessage = entry.message;
                if (Logger4.isDebugEnabled2()) {
                    Logger4.logDebug("Result message" + resultMessage, SlashCommandActionTask2.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger4.logVerbose("API = /integration/api/v1/app/command/action [Request Time = ", "ApiTimeTest");
        try {
            String bodyData = new BlueJsonParser().serialize(this.request);
            if (Logger4.isDebugEnabled2()) {
                Logger4.logDebug(bodyData.toString(), TAG);
            }
            return bodyData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
