/*
 * HTTP text task that sends no request body and, on a successful response, logs the returned
 * country terms list and then each of its content entries at warning level. It does nothing else
 * with the response.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsContentEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DisclaimerTermsTask extends AbstractBlueHttpTextTask {

    public DisclaimerTermsTask(BlueHttpTextRequestEntry httpTextRequestEntry) {
        super(httpTextRequestEntry);
    }

    @Override
    public String beforeRequest() {
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {

        // Both the SUCCESS result code and a non-null response object are required before the
        // success object is read and cast.
        if(httpResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS && httpResponseEntry.getHttpResponseObject() != null) {
            GetDisclaimerCountryTermsListEntry getDisclaimerTermsCountryListEntry = (GetDisclaimerCountryTermsListEntry) httpResponseEntry.getHttpResponseSuccssObject();
            Logger4.logWarning("reponse",getDisclaimerTermsCountryListEntry.toString());

            // Logs each entry in trmsCns in order; an empty list logs only the summary line above.
            for(GetDisclaimerCountryTermsContentEntry entry : getDisclaimerTermsCountryListEntry.trmsCns){
                    Logger4.logWarning("entry",entry.toString());
            }

        }

    }

}
