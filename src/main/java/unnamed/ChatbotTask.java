/*
 * HTTP text task for the chatbot contact call. It logs verbose ApiTimeTest markers around the
 * request, logs the response's result code as a warning, and switches on that code when the
 * connection succeeded.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ChatbotTask extends AbstractBlueHttpTextTask {

    /**
     * Simple class name, ChatbotTask, used as the tag for the warning log.
     */
    public final String TAG = ChatbotTask.class.getSimpleName();

    public ChatbotTask(BlueHttpTextRequestEntry httpRequestEntry) {
        super(httpRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/chatbot [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /contact/chatbot [Response Time = ", "ApiTimeTest");
        // The entry is dereferenced here before any check, so afterRequest needs a non-null
        // response entry.
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), TAG);

        if (httpResponseEntry.isConnectionSuccess()) {
            switch (httpResponseEntry.getHttpResultCode()) {
                case SUCCESS:
                    break;
                case ERROR:
                    break;
                default:
                    break;
            }
        }
    }
}
