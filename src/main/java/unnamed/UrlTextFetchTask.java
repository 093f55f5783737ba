/*
 * Runs a DAV item query in the background and joins the returned entries into one string. The URL,
 * user ID and password come from the first three execute arguments. Failures are returned as the
 * exception's text rather than thrown, so the caller gets either the listing or an error message.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.net.URI;

public class UrlTextFetchTask extends AsyncTask<String, String, String> {

    public UrlTextFetchTask(Context context) {
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(String... params) {
        StringBuilder sb = new StringBuilder();

        try {
            String uriStr = params[0];
            String ID   = params[1];
            String Pass = params[2];
            if(uriStr.isEmpty()) {
                return "URL isEmpty";
            }
            URI uri = URI.create(uriStr);

            // Depth 1 PROPFIND on the given URL; each returned entry is appended
            for (String obj : DavClientFactory.getInstance().queryItems(uri.toString(), 1, ID, Pass)) {
                sb.append(obj);
            }
            // Logging failures are caught separately, so they never replace the collected listing.
            try {
                Log.e("DA", "DA Profind");
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("DA", "DA Profind Success");
            } catch (Exception e) {
                Logger2.logError("DA Exception", "DA");
            }

        } catch (IOException ie) {
            sb.append(ie.toString());
            ie.printStackTrace();
        } catch (Exception ie) {
            sb.append(ie.toString());
            ie.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onPostExecute(String result) {
    }
}
