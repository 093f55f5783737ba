/*
 * Logs a verbose timing marker before and after the file-list request. After the response, a null
 * parsed object is logged only when the connection succeeded and the result code is not ERROR.
 */
package unnamed;

import com.lansabex.common.entry.messaging.FileListBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class GetFileListRequest extends AbstractTeamsBlueHttpTextTask {

    public GetFileListRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger.logVerbose("API = /content/api/v1/file/"
                + " [Request Time = ", "ApiTimeTest");

        // The hook does nothing but log, and it returns null.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {
        Logger.logVerbose("API = /content/api/v1/file/"
                + " [Response Time = ", "ApiTimeTest");

        // Failed connections and ERROR results are skipped entirely. Only a reply that passes this
        // check is cast to FileListBaseResponseTeamsEntry, so a reply parsed into any other class
        // would throw ClassCastException here.
        if (result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
            FileListBaseResponseTeamsEntry messageRes = (FileListBaseResponseTeamsEntry) result.getHttpResponseObject();


            if (messageRes == null) {
                if (Logger.isDebugEnabled()) {
                    Logger.logDebug("Http Result was null, Can't sync chat list", GetFileListRequest.class.getSimpleName());
                }
            }
        }
    }
}
