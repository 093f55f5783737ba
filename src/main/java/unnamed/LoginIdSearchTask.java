/*
 * Sends a profile search by a list of login ids over HTTP. beforeRequest wraps each id in a
 * SearchIdEntry, serializes the list to JSON and, when the policy's secure grade code equals "11",
 * encrypts the body with a seed key before returning it as the request text. afterRequest only
 * logs the response time and the HTTP result code.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.SearchIdEntry;
import com.lansabex.common.entry.contact.SearchIdListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class LoginIdSearchTask extends AbstractBlueHttpTextTask {

    public final String tag = LoginIdSearchTask.class.getSimpleName();
    public String[] loginIds;

    public LoginIdSearchTask(BlueHttpTextRequestEntry requestEntry, String[] loginIds) {
        super(requestEntry);
        this.loginIds = loginIds;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        LogUtil.logTime("API = /profile/search/loginid [Response Time = ", "ApiTimeTest");

        LogUtil.logMessage("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), tag);
    }

    @Override
    public String beforeRequest() {
        LogUtil.logTime("API = /profile/search/loginid [Request Time = ", "ApiTimeTest");

        String body = null;
        SearchIdEntry entry = null;
        BlueJsonParser parser = new BlueJsonParser();
        SearchIdListEntry idListEntry = new SearchIdListEntry();

        // With null or empty loginIds, singleIdList is left unset, so the serialized body carries
        // no id list.
        if (this.loginIds != null && this.loginIds.length > 0) {
            idListEntry.singleIdList = new ArrayList<SearchIdEntry>();

            for (String loginId : this.loginIds) {
                entry = new SearchIdEntry();
                entry.singleId = loginId;

                idListEntry.singleIdList.add(entry);
            }
        }

        body = parser.serialize(idListEntry);

        String secureCode = (String) PolicyManager.getInstance().getValue(
                PreferenceKey.POLICY_SECURE_GRADE_CODE);
        // Calling equalsIgnoreCase on the literal handles a null policy value, which just skips
        // encryption.
        if ("11".equalsIgnoreCase(secureCode))
            body = MediaFileUtils.encryptWithSeedKey(body, MigratoryUtils.getAccessToken4());

        // The logged body is the final one, so it is the encrypted text when encryption applied.
        if (LogUtil.isDebugEnabled2())
            LogUtil.logDebug(body.toString(), tag);

        return body;
    }
}
