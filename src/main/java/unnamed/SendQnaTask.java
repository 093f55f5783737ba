/*
 * HTTP text task that sends a subject and text. beforeRequest serializes them into a
 * ServicedeskSendQNAEntry with BlueJsonParser and returns the JSON string. afterRequest only logs
 * the response time.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ServicedeskSendQNAEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class  SendQnaTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "qy5";
    public String subject;
    public String text;

    public SendQnaTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String subject2, String text2) {
        super(blueHttpTextRequestEntry);
        this.subject = subject2;
        this.text = text2;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /servicedesk/sendqna [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        ServicedeskSendQNAEntry e = new ServicedeskSendQNAEntry();
        e.subject = this.subject;
        e.text = this.text;
        String message = parser.serialize(e);
        // The JSON includes the subject and text and is logged under TAG only when debug logging
        // is enabled.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(message.toString(), TAG);
        }
        return message;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        // The response entry is not inspected; only its arrival is logged.
        Logger2.logVerbose("API = /servicedesk/sendqna [Response Time = ", "ApiTimeTest");
    }
}
