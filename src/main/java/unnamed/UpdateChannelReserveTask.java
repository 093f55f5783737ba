/*
 * HTTP text task whose request body is requestJson as a string; after the request it attaches
 * extras to the response entry so the response handler gets the caller's Bundle back. Both hooks
 * also log timing markers.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

/**
 * 채널 예약 정보 업데이트 요청
 */
public class UpdateChannelReserveTask extends AbstractBlueHttpTextTask {

    public final String tag = UpdateChannelReserveTask.class.getSimpleName();

    public JSONObject requestJson;
    public Bundle extras;

    public UpdateChannelReserveTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestJson, Bundle extras) {
        super(requestEntry);
        this.requestJson = requestJson;
        this.extras = extras;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /vchat/channel/reserve/update [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && requestJson != null) {
            Logger2.logWarning(requestJson.toString(), tag);
        }

        // requestJson must be non-null here; the null check above only guards the log line.
        return requestJson.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /vchat/channel/reserve/update [Response Time = ", "ApiTimeTest");
        TestLog.logDebug("API = /vchat/channel/reserve/update --> response :: " + responseEntry.getHttpResponseSuccssObject(), tag);

        // The Bundle is not read by this task; it is handed on unchanged as the response entry's
        // custom object.
        responseEntry.setCustomObject(extras);
    }
}
