/*
 * Builds the JSON body for a contact-group delete request and logs the response. beforeRequest
 * wraps each id in groupIds, set by the constructor, in a GroupEntry inside a GroupListEntry and
 * serializes it with BlueJsonParser. afterRequest only logs the HTTP result code and, on a
 * connected response, reads that code without acting on it. When groupIds is null or empty,
 * groupList is never assigned, so the body is whatever a fresh GroupListEntry serializes to.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

/**
 * 그룹 삭제에 대한 HTTP TASK
 */
public class GroupDeleteTask extends AbstractBlueHttpTextTask {
    public final String TAG = GroupDeleteTask.class.getSimpleName();

    /**
     * Ids of the groups to delete. In the shown code only beforeRequest reads them, and it reads
     * them when it builds the body.
     */
    public Long[] groupIds = null;

    public GroupDeleteTask(BlueHttpTextRequestEntry httpRequestEntry, Long[] ids) {
        super(httpRequestEntry);

        groupIds = ids;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /contact/group/delete [Response Time = ", "ApiTimeTest");

        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), TAG);
        if (httpResponseEntry.isConnectionSuccess()) {
            HttpResultCode httpResultCode = httpResponseEntry.getHttpResultCode();
            if (httpResultCode == HttpResultCode.ERROR) {
                // 수신이 제대로 되었는지 확인한다.
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/group/delete [Request Time = ", "ApiTimeTest");

        BlueJsonParser dataParser = new BlueJsonParser();

        // 서버로 전송할 메시지를 조합한다.
        GroupListEntry groupListEntry = new GroupListEntry();

        // 삭제할 그룹 내용이 있는 경우에만
        if (groupIds != null && groupIds.length > 0) {
            // 요청 entry에 삭제를 요청할 그룹 정보가 담기는 리스트를 설정한다.

            groupListEntry.groupList = new ArrayList<GroupEntry>();

            // Each Long is unboxed to long here, so a null element throws NullPointerException.
            // For example, {3L, 8L} gives two entries with groupID 3 and 8.
            for (long id : groupIds) {
                GroupEntry item = new GroupEntry();
                item.groupID = id;

                groupListEntry.groupList.add(item);
            }
        }

        // 지정된 파라미터 객체로부터 직렬화된 문자열을 생성한다.
        String requestBody = dataParser.serialize(groupListEntry);
        // The serialized body is logged only when debug logging is enabled.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(requestBody.toString(), TAG);
        }

        return requestBody;
    }
}
