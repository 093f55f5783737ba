/*
 * An HTTP text task for the /support/article/detail call. The base task takes the JSON string from
 * beforeRequest as the body, then passes the reply to afterRequest. A verbose line at each of
 * these two steps marks when the call starts and ends.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.PostSupportArticleDetailEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * The request body is articleDetailEntry serialized to JSON; the response is only logged.
 */
public class SupportArticleDetailTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "SupportArticleDetailTask";
    public PostSupportArticleDetailEntry articleDetailEntry;

    public SupportArticleDetailTask(BlueHttpTextRequestEntry requestEntry, PostSupportArticleDetailEntry articleDetailEntry) {
        super(requestEntry);
        this.articleDetailEntry = articleDetailEntry;
    }

    @Override
    public String beforeRequest() {
        // Both verbose lines use the ApiTimeTest tag, so the request and response times of this
        // call can be paired in the log.
        Logger2.logVerbose("API = /support/article/detail [Request Time = ", "ApiTimeTest");
        // This stays null if serialization throws, and beforeRequest then returns a null body.
        String jsonStr = null;
        try {
            jsonStr = new BlueJsonParser().serialize(articleDetailEntry);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(jsonStr, TAG);
            }
        } catch (Exception e) {
            // Any serialization error is only logged; it does not stop the task.
            Logger2.logDebug(e.toString(), TAG);
        }

        return jsonStr;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /support/article/detail [Response Time = ", "ApiTimeTest");
    }
}
