package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the public keys of the members of the given chat rooms from /key/getpubkeys. Each
 * member is asked for once, whatever the number of rooms he is in.
 */
public class GetPublicKeysTask extends AbstractTeamsBlueHttpTextTask {

    public List<IdListHolder> idsHolder;

    public GetPublicKeysTask(BlueHttpTextRequestEntry requestEntry, List<IdListHolder> idsHolder) {
        super(requestEntry);
        this.idsHolder = new ArrayList<>();
        if (idsHolder != null) {
            this.idsHolder.addAll(idsHolder);
        }
    }

    @Override
    public String beforeRequest() throws JSONException {
        Logger2.logVerbose("API = /key/getpubkeys [Request Time = ", "ApiTimeTest");

        Set<Long> userIds = new LinkedHashSet<>();
        for (IdListHolder holder : idsHolder) {
            if (holder.getMemberIds() != null) {
                userIds.addAll(holder.getMemberIds());
            }
        }

        // Nothing to ask for: no body is sent.
        if (userIds.isEmpty()) {
            cancelRequest();
            return null;
        }

        // Payload shape: {"requestids":[{"userid":U},...]}, as the messenger's key request.
        JSONArray arrayInfo = new JSONArray();
        for (Long userId : userIds) {
            JSONObject userJson = new JSONObject();
            userJson.put("userid", userId);
            arrayInfo.put(userJson);
        }
        JSONObject jsonMessageObject = new JSONObject();
        jsonMessageObject.put("requestids", arrayInfo);

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("payload:" + jsonMessageObject.toString(), TAG);
        }
        return jsonMessageObject.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /key/getpubkeys [Response Time = ", "ApiTimeTest");
    }
}
