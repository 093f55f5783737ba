/*
 * Sends the link-URL metadata request. beforeRequest serializes the held EdmMetaInfoEntry to JSON
 * and returns it as the body. afterRequest attaches that same entry to the response so the handler
 * can read it.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.EdmMetaInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class LinkUrlRequestTask extends AbstractBlueHttpTextTask
{
    public final String TAG = LinkUrlRequestTask.class.getSimpleName();
    public EdmMetaInfoEntry metaInfo;

    public LinkUrlRequestTask(BlueHttpTextRequestEntry requestEntry, EdmMetaInfoEntry metaInfo)
    {
        super(requestEntry);
        this.metaInfo = metaInfo;
    }

    @Override
    public void afterRequest(final BlueHttpTextResponseEntry entry) {
        // Attaches the request's metadata to the response entry as its custom object.
        Logger2.logVerbose("API = /edm/gtw/v1/files/meta/info/linkurl  [Response Time = ", "ApiTimeTest");
        entry.setCustomObject(metaInfo);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /edm/gtw/v1/files/meta/info/linkurl [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        String requestBodyTxt = parser.serialize(metaInfo);
        // The body is logged only when verbose logging is on and serialization returned text.
        if (Logger2.isVerboseEnabled() && requestBodyTxt != null) {
            Logger2.logWarning(requestBodyTxt, TAG);
        }

        return requestBodyTxt;
    }
}
