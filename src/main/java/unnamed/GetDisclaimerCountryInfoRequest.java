/*
 * Asks for the disclaimer country list with no request body. The request and response hooks only
 * log timing markers for this call.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Asks for the countries that have disclaimer terms. The parsed GetDisclaimerCountryInfoEntry[] goes back to the caller unchanged.
 */
public class GetDisclaimerCountryInfoRequest extends AbstractBlueHttpTextTask {

    public GetDisclaimerCountryInfoRequest(BlueHttpTextRequestEntry httpTextRequestEntry) {
        super(httpTextRequestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /disclaimer/employee/memberadmin/int/v2/cntry [Request Time = ", "ApiTimeTest");
        // Returning null gives the request no body text.
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        // Nothing in the response entry is read or changed here.
        Logger2.logVerbose("API = /disclaimer/employee/memberadmin/int/v2/cntry [Response Time = ", "ApiTimeTest");
    }
}
