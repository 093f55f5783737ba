/*
 * HTTP text task that sends a favorite flag, and optionally a channel id, as a JSON body, and logs
 * request and response time markers.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class ElasticSearchFavoriteTask extends AbstractTeamsBlueHttpTextTask {

    public Boolean favorite;
    public Long channelId;

    public ElasticSearchFavoriteTask(BlueHttpTextRequestEntry requestEntry, Long channelId, boolean favorite) {
        super(requestEntry);
        this.favorite = favorite;
        this.channelId = channelId;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /elasticSearch [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            HttpResultCode resultCode = responseEntry.getHttpResultCode();
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /elasticSearch [Request Time = ", "ApiTimeTest");
        try {
            ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
            if (module == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("favorite", favorite);
            if (channelId != 0) {
                jsonObject.put("channelId", channelId);
            }
            String content = jsonObject.toString();
            // The body is logged only when debug logging is enabled.
            if (Logger2.isDebugEnabled2()) Logger2.logDebug(content, TAG);
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
