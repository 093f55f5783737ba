/*
 * Builds the request body for deleting contact users. beforeRequest wraps each string user id in a
 * UserEntry inside a ContactListEntry and serializes it to JSON with BlueJsonParser. It encrypts
 * that JSON with a seed key when the secure grade policy value is "11". afterRequest logs, then
 * reads the HTTP result code only when the connection succeeded. userIds is read when
 * beforeRequest runs, not when the task is built.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

/**
 * 연락처 사용자 정보 삭제 API
 */
public class ContactDeleteTask extends AbstractBlueHttpTextTask {

    public final String logTag = ContactDeleteTask.class.getSimpleName();

    /**
     * Each element must be a decimal long, because beforeRequest parses it with Long.parseLong,
     * which throws NumberFormatException otherwise.
     */
    public String[] userIds;

    public ContactDeleteTask(BlueHttpTextRequestEntry requestEntry, String[] uisers) {

        super(requestEntry);
        this.userIds = uisers;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntity) {
        Logger2.logVerbose("API = /contact/user/delete [Response Time = ", "ApiTimeTest");
        if (responseEntity.isConnectionSuccess()) {
            HttpResultCode httpResultCode = responseEntity.getHttpResultCode();

            if (httpResultCode == HttpResultCode.ERROR) {

            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/user/delete [Request Time = ", "ApiTimeTest");
        BlueJsonParser jsonParser = new BlueJsonParser();

        ContactListEntry requestParameterEntity = new ContactListEntry();
        // For null or empty userIds, contactList is never assigned, so the entry is serialized
        // with whatever default it holds.
        if (userIds != null && userIds.length > 0) {
            requestParameterEntity.contactList = new ArrayList<>();
            for (String longUserId:userIds) {
                UserEntry contactUserEntry = new UserEntry();
                contactUserEntry.userID = Long.parseLong(longUserId);
                requestParameterEntity.contactList.add(contactUserEntry);

            }
        }

        String requestParameter = jsonParser.serialize(requestParameterEntity);

        // The policy value is cast to String, and the comparison is called on the literal, so a
        // null value just skips encryption.
        String reqestValue = (String) PolicyManager.getInstance().getValue(PolicyKey.POLICY_SECURE_GRADE_CODE);
        if ("11".equalsIgnoreCase(reqestValue)) {
            // The encrypted text replaces the JSON, so both the debug log and the returned body
            // are in encrypted form.
            requestParameter = MediaFileUtils.encryptWithSeedKey(requestParameter, MigratoryUtils.getAccessToken4());
        }

        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(requestParameter.toString(), logTag);
        }
        return requestParameter;
    }


}
