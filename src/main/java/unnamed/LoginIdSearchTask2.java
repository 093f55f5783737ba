/*
 * Builds the request body for a login-id profile search and logs request and response times. A
 * body is produced only when the secure grade code policy equals "11", ignoring case. In that case
 * each login id becomes a SearchIdEntry inside a SearchIdListEntry, which is serialized and
 * encrypted. Otherwise beforeRequest returns null.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.SearchIdEntry;
import com.lansabex.common.entry.contact.SearchIdListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class LoginIdSearchTask2 extends AbstractBlueHttpTextTask {
    public static final String LOG_TAG = "fm5";

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, so
     * beforeRequest builds an entry without an id list.
     */
    public String[] loginIds;

    public LoginIdSearchTask2(BlueHttpTextRequestEntry requestEntry, String[] strArr) {
        super(requestEntry);
        this.loginIds = strArr;
    }

    public LoginIdSearchTask2(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/search/loginid [Request Time = ", "ApiTimeTest");
        // The policy value is cast to String, so a non-String value throws ClassCastException,
        // while a null value fails the comparison and the method returns null.
        if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
            BlueJsonParser parser = new BlueJsonParser();
            SearchIdListEntry searchIdListEntry = new SearchIdListEntry();
            String[] strArr = this.loginIds;
            // With null or empty ids, singleIdList is not created here and the entry is serialized
            // without any ids added.
            if (strArr != null && strArr.length > 0) {
                searchIdListEntry.singleIdList = new ArrayList();
                for (String str : this.loginIds) {
                    SearchIdEntry searchIdEntry = new SearchIdEntry();
                    searchIdEntry.singleId = str;
                    searchIdListEntry.singleIdList.add(searchIdEntry);
                }
            }
            // The serialized id list goes through encryptWithSeedKey with getAccessToken4 before
            // it is returned as the body.
            String serverRequestObj = MediaFileUtils.encryptWithSeedKey(parser.serialize(searchIdListEntry), MigratoryUtils.getAccessToken4());
            // This logs the encrypted body, not the plain id list, and only when debug logging is
            // on.
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(serverRequestObj.toString(), LOG_TAG);
            }
            return serverRequestObj;
        }
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/search/loginid [Response Time = ", "ApiTimeTest");
    }
}
