/*
 * HTTP text task for a slash command action. The constructor stamps the request with the device's
 * local date, 12-hour time and zone offset. beforeRequest serializes the request into the body
 * string. afterRequest reads the typed response and logs its message when the code is 200.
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

public class SlashCommandActionTask extends AbstractBlueHttpTextTask {
    public SlashCommandRequest request;

    public SlashCommandActionTask(BlueHttpTextRequestEntry entry, SlashCommandRequest request) {
        super(entry);
        // The same request object the caller passed is kept and changed in place, so the caller
        // sees the stamped fields too.
        this.request = request;

        // One Date feeds all three formatters so date, time and zone describe the same instant.
        // They use the default locale and zone, so 14:05:09 becomes "02:05:09 PM" in an English
        // locale.
        final Date currentTime = new Date();
        final SimpleDateFormat localDate = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat localTime = new SimpleDateFormat("hh:mm:ss aaa");
        final SimpleDateFormat timeZone = new SimpleDateFormat("ZZZZZ");
        request.localDate = localDate.format(currentTime);
        request.localTime = localTime.format(currentTime);
        request.timeZone = timeZone.format(currentTime);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        // Only the fixed text is logged; no time value is appended.
        Logger2.logVerbose("API = /integration/api/v1/app/command/action [Response Time = ", "ApiTimeTest");
        // Nothing happens unless the connection succeeded, the response object is non-null and its
        // code is 200. The cast assumes the parsed object is this response type.
        if (entry.isConnectionSuccess()) {
            SlashCommandBaseResponseTeamsEntry result = (SlashCommandBaseResponseTeamsEntry) entry.getHttpResponseObject();
            if (result == null) return;
            if (result.code == 200) {
                String resultMsg = result.message;
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("Result message" + resultMsg, SlashCommandActionTask.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /integration/api/v1/app/command/action [Request Time = ", "ApiTimeTest");
        // If serialization throws, the stack trace is printed and a null body is returned.
        try {
            BlueJsonParser parser = new BlueJsonParser();
            String serverRequestString = parser.serialize(request);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(serverRequestString.toString(), TAG);
            }
            return serverRequestString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
