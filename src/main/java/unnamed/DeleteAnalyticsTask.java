/*
 * Background task that asks the DavClient to clear data for a name, using a token. The name is
 * URL-escaped before the call. Failures are caught and their text becomes the returned string, so
 * an empty result means no exception. A memo log line is written whether or not the clear
 * succeeded.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.common.CommonApplication;

import java.io.IOException;

public class DeleteAnalyticsTask extends AsyncTask<String, String, String> {
    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(String... path) {
        StringBuilder sb = new StringBuilder();
        try {
            // Arguments must be passed in this order. With fewer than five, the index error is
            // caught by the Exception branch.
            String fileAllName = path[0];
            String type = path[1];
            String userId = path[2];
            String uploadPath = path[3];
            String token = path[4];

            DavClient davClient = DavClientFactory.getClient();

            String trimUserID = fileAllName.substring(0, fileAllName.length()).replace("@", "%40");

            davClient.clear(trimUserID, token);

        } catch (IOException e) {
            sb.append(e.toString());
            e.printStackTrace();
        } catch (Exception ex) {
            sb.append(ex.toString());
            ex.printStackTrace();
        } finally {
            // The finally block runs on every path, so "DA Delete Success" is logged even after an
            // exception.
            try {
                Log.e("DA", "DA Delete");
                new FileLogger(
                        CommonApplication.getAppContext(),
                        FileLogger.LogType.MEMO_LOG)
                        .writeInfo("DA","DA Delete Success");
            } catch (Exception e) {
                Logger2.logError("DA Exception", "DA");
            }
        }
        return sb.toString();
    }

    @Override
    public void onPostExecute(String aVoid) {

    }
}
