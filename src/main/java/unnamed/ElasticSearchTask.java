/*
 * HTTP text task for a search request. beforeRequest turns a SearchTextRequestEntry into a JSON
 * body containing only the fields that are set. It returns null when no lifecycle module is
 * registered or building fails. afterRequest logs the response time and checks the result code.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElasticSearchTask extends AbstractTeamsBlueHttpTextTask {

    public SearchTextRequestEntry searchRequest;

    public ElasticSearchTask(BlueHttpTextRequestEntry requestEntry, SearchTextRequestEntry searchTextRequestEntry) {
        super(requestEntry);
        this.searchRequest = searchTextRequestEntry;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /elasticSearch [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            HttpResultCode r = responseEntry.getHttpResultCode();
            if ( r != HttpResultCode.ERROR ) {
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /elasticSearch [Request Time = ", "ApiTimeTest");
        try {
            // With no lifecycle module, the method returns a null body before any JSON is built.
            ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if ( lifecycleModule == null )
                return null;


            JSONObject jsonObject = new JSONObject();
            // An empty channel list is left out rather than sent as an empty array.
            if(searchRequest.getChannelsId().size() > 0) {
                jsonObject.put("channelId", new JSONArray(searchRequest.getChannelsId()));
            }
            if(searchRequest.getFrom() != null) {
                jsonObject.put("from", searchRequest.getFrom());
            }
            // The getTo value is sent under the key size.
            if(searchRequest.getTo() != null) {
                jsonObject.put("size", searchRequest.getTo());
            }
            if(searchRequest.getType() != null) {
                jsonObject.put("type", searchRequest.getType());
            }
            // The search text goes under one set of keys only. If a file name or file content is
            // set, it goes under fileName and/or fileContent. Otherwise it goes under textString
            // when sender and content are both set or both null. When exactly one of them is set,
            // that value is sent and the search text is not; e.g. sender set, content null gives
            // only a sender key.
            if (searchRequest.getFileName() != null || searchRequest.getFileContent() != null){
                if(searchRequest.getFileName() != null) {
                    jsonObject.put("fileName", searchRequest.getSearchText());
                }
                if(searchRequest.getFileContent() != null) {
                    jsonObject.put("fileContent", searchRequest.getSearchText());
                }
            }
            else if(searchRequest.getSender() == null && searchRequest.getContent() == null) {
                jsonObject.put("textString", searchRequest.getSearchText());
            }
            else if (searchRequest.getSender() != null && searchRequest.getContent() != null){
                jsonObject.put("textString", searchRequest.getSearchText());
            }
            else if (searchRequest.getSender() != null){
                jsonObject.put("sender", searchRequest.getSender());
            }
            else if (searchRequest.getContent() != null) {
                jsonObject.put("content", searchRequest.getContent());
            }
            if(searchRequest.getStartDate() != null) {
                jsonObject.put("startDate", searchRequest.getStartDate());
            }
            if(searchRequest.getEndDate() != null) {
                jsonObject.put("endDate", searchRequest.getEndDate());
            }
            if(searchRequest.getFiletype().size() > 0) {
                jsonObject.put("fileType", new JSONArray(searchRequest.getFiletype()));
            }

            // Every request asks for a highlight size of 100.
            jsonObject.put("highlightSize", 100);

            String contents = jsonObject.toString();
            // The body is logged only when debug logging is on.
            if ( Logger2.isDebugEnabled2()) {
                Logger2.logDebug(contents, TAG);
            }

            return contents;
        } catch (Exception e) {
            // Any failure, such as a null channel or file-type list throwing on size(), ends in
            // the null return below.
            e.printStackTrace();
        }

        return null;
    }
}
