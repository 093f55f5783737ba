/*
 * Request task for the support article list. beforeRequest serializes articleListEntry to JSON
 * with BlueJsonParser and returns it as the request body. afterRequest logs a timing marker and
 * does not read the response.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.PostSupportArticleListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class ArticleListTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "lg2";
    public PostSupportArticleListEntry articleListEntry;

    public ArticleListTask(BlueHttpTextRequestEntry requestEntry, PostSupportArticleListEntry articleListEntry) {
        super(requestEntry);
        this.articleListEntry = articleListEntry;
    }

    @Override
    public String beforeRequest() {
        // Timing marker logged under the "ApiTimeTest" tag; afterRequest logs the matching
        // response marker.
        Logger2.logVerbose("API = /support/article/list [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser;
        blueJsonParser = new BlueJsonParser();
        // Stays null if serialization throws, so the request then goes out with a null body.
        String jsonStr = null;
        try {
            jsonStr = blueJsonParser.serialize(articleListEntry);
            // The serialized body is only logged when debug logging is on.
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(jsonStr.toString(), TAG);
            }
        } catch (Exception e) {
            Logger2.logDebug(e.getStackTrace().toString(), TAG);
        }

        return jsonStr;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        // The response entry is not inspected.
        Logger2.logVerbose("API = /support/article/list [Response Time = ", "ApiTimeTest");

    }
}
