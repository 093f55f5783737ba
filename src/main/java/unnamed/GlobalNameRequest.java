/*
 * Sends an HTTP text request for the profile global name. It stores the English name locally under
 * PREF_ENGLISH_NAME once the response shows a successful connection and a result code other than
 * ERROR. Both hooks also write a timing log entry.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class GlobalNameRequest extends AbstractBlueHttpTextTask {

    public String englishName;

    public GlobalNameRequest(BlueHttpTextRequestEntry param, String englishName) {
        super ( param );
        this.englishName = englishName;
    }

    @Override
    public String beforeRequest() {

        Logger2.logVerbose ( "API = /profile/globalname [Request Time = ", "ApiTimeTest" );
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry result) {

        Logger2.logVerbose ( "API = /profile/globalname [Response Time = ", "ApiTimeTest" );

        // If either check fails, nothing is stored and the local English name keeps its old value.
        if ( result.isConnectionSuccess () && result.getHttpResultCode () != HttpResultCode.ERROR ) {
            BuddyManager.getInstance ().put ( PrefKey3.PREF_ENGLISH_NAME, englishName );
        }

        return;
    }
}
