/*
 * Builds the body of an email profile search by wrapping each given address in its own entry
 * inside a list entry, then serializing that list. When the secure grade policy value equals "11",
 * ignoring case, the serialized text is passed through MediaFileUtils.encryptWithSeedKey with the
 * value of MigratoryUtils.getAccessToken4() before it is returned. Debug logging shows the body
 * before and after that step.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.EmailEntry;
import com.lansabex.common.entry.contact.EmailListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class EmailSearchTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "lu1";
    public String[] emails;

    public EmailSearchTask(BlueHttpTextRequestEntry requestEntry, String[] emails) {
        super(requestEntry);

        this.emails = emails;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/s1/search/email [Request Time = ", "ApiTimeTest");
        BlueJsonParser jsonParser = new BlueJsonParser();
        EmailListEntry emailListEntry = new EmailListEntry();
        // With null or empty emails the list field keeps whatever EmailListEntry gives it by
        // default, and the entry is serialized with no addresses added.
        if(emails != null && emails.length > 0) {
            emailListEntry.emailList = new ArrayList<>();
            for(String email : emails) {
                EmailEntry emailEntry = new EmailEntry();
                emailEntry.email = email;
                emailListEntry.emailList.add(emailEntry);
            }
        }
        String requestBody = jsonParser.serialize(emailListEntry);

        if(Logger2.isDebugEnabled2()) Logger2.logDebug(requestBody.toString(), TAG);
        // equalsIgnoreCase is called on the literal, so a null policy value just fails the test
        // and the body stays unencrypted.
        if("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE)))
            requestBody = MediaFileUtils.encryptWithSeedKey(requestBody, MigratoryUtils.getAccessToken4());
        if(Logger2.isDebugEnabled2()) Logger2.logDebug(requestBody.toString(), TAG);

        return requestBody;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = API = /profile/s1/search/email [Response Time = ", "ApiTimeTest");

    }
}
