/*
 * Builds the JSON body for a meeting-creation request and receives the response for it.
 * beforeRequest first checks that a lifecycle module is registered, then puts only the non-null
 * title and chatroom id into a JSON object and returns its text, or returns null when there is no
 * module or an exception is thrown. afterRequest logs a timing marker and inspects the result code
 * once the connection has succeeded.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class CreateMeetingTask2 extends AbstractTeamsBlueHttpTextTask {
    /**
     * Supplies the title and chatroom id read by beforeRequest; set once by the constructor.
     */
    public CreateMeetingWCEntry meetingEntry;

    public CreateMeetingTask2(BlueHttpTextRequestEntry requestEntry, CreateMeetingWCEntry entry) {
        super(requestEntry);
        this.meetingEntry = entry;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /meeting/v1/conferences/create [Request Time = ", "ApiTimeTest");
        try {
            // With no lifecycle module registered, no body is built and null is returned; the
            // module is not used beyond this check.
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (lifeCycleModule == null) {
                return null;
            }
            JSONObject params = new JSONObject();
            // A key is left out when its value is null: a title of "Weekly" with a null chatroom
            // id gives {"title":"Weekly"}.
            if (meetingEntry.getTitle() != null)
                params.put("title", meetingEntry.getTitle());
            if (meetingEntry.getChatroomId() != null)
                params.put("chatroomId", meetingEntry.getChatroomId());
            String body = params.toString();
            // The request body is written to the log only when debug logging is on.
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(body, TAG);
            }
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 통신 후 데이터
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /meeting/v1/conferences/create [Request Time = ", "ApiTimeTest");

        if (responseEntry.isConnectionSuccess()) {
            switch (responseEntry.getHttpResultCode()) {
                case ERROR:
                    break;
                default:
                    break;
            }
        }
    }
}
