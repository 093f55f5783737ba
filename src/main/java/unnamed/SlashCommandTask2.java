/*
 * HTTP task for a slash command. The constructor stamps the local date, time and time zone into
 * the request. beforeRequest serializes the request as the text body, and afterRequest copies
 * request fields onto a successful response.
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

public class SlashCommandTask2 extends AbstractTeamsBlueHttpTextTask {
    public SlashCommandRequest request = null;

    public SlashCommandTask2(BlueHttpTextRequestEntry blueHttpTextRequestEntry, SlashCommandRequest request) {
        super(blueHttpTextRequestEntry);

        this.request = request;
        Date today = new Date();

        // These formatters use the device's default locale and time zone, so the AM/PM marker text
        // depends on locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aaa");
        SimpleDateFormat timeZoneFormat = new SimpleDateFormat("ZZZZZ");
        // Writes into the caller's request object, so the caller sees these fields change.
        request.localDate = dateFormat.format(today);
        request.localTime = timeFormat.format(today);
        request.timeZone = timeZoneFormat.format(today);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /integration/api/v1/app/command [Response Time = ", "ApiTimeTest");

        if (blueHttpTextResponseEntry.isConnectionSuccess()) {
            SlashCommandBaseResponseTeamsEntry response = (SlashCommandBaseResponseTeamsEntry) blueHttpTextResponseEntry
                    .getHttpResponseObject();
            if (response != null) {
                // Fields are copied only when the connection succeeded, the response is non-null
                // and its code is 200.
                if (response.code == 200) {
                    response.appName = this.request.appName;
                    response.value = this.request.value;
                    response.userId = this.request.userId;
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /integration/api/v1/app/command [Request Time = ", "ApiTimeTest");

        String requestString = null;
        try {
            BlueJsonParser blueJsonParser = new BlueJsonParser();
            // Returns null without serializing when no lifecycle module is registered; any
            // exception during serialization also yields null.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null)
                return null;

            requestString = blueJsonParser.serialize(this.request);
            if (Logger2.isDebugEnabled2())
                Logger2.logDebug(requestString.toString(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
            requestString = null;
        }
        return requestString;
    }
}
