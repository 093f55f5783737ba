/*
 * Performs a DAV save on a background thread. The params carry the URL, the body and the
 * Authorization header value, and the body is sent as UTF-8 bytes through the DavClientFactory
 * instance. The returned string is empty on success or holds the exception text on failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.util.HashMap;

public class DaPutTask extends AsyncTask<String, String, String> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(String... params) {
        StringBuilder sb = new StringBuilder();

        try {
            String url = params[0];
            String body = params[1];
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Authorization", params[2]);
            DavClientFactory.getInstance().save(url, body.getBytes("UTF-8"), hashMap);
        } catch (IOException e) {
            sb.append(e.toString());
            e.printStackTrace();
            return sb.toString();
        } catch (Exception e) {
            sb.append(e.toString());
            e.printStackTrace();
            return sb.toString();
        } finally {
            // The finally block runs on both paths but logs success only while sb is still empty.
            // A failure while writing the file log is reported and does not change the result.
            try {
                if (sb.length() == 0) {
                    Log.e("DA", "DA Put Success");
                    FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    fileLogger.writeInfo("DA", "DA Put Success");
                }
            } catch (Exception e) {
                LogUtil.logError("DA Exception", "DA");
            }
        }
        return sb.toString();
    }

    @Override
    public void onPostExecute(String result) {
    }
}
