/*
 * Runs a report query off the main thread. The three string arguments are a URL, a type and a pack
 * file name. They are passed with a fixed account number to the DavClientFactory client, and the
 * returned lines are concatenated into one result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.net.URI;

public class DaReportTask extends AsyncTask<String, String, String> {
    public DaReportTask(Context context) { }

    @Override
    public String doInBackground(String... strings) {
        String account = null;
        StringBuilder result = new StringBuilder();
        try {
            account = "1";
            String url = strings[0];
            String type = strings[1];
            String packFile = strings[2];
            // An empty URL returns a message string and does no query.
            if(url.isEmpty()) {
                return "URL isEmpty";
            }
            for (String line : DavClientFactory.getInstance().queryList(URI.create(url).toString(), Integer.parseInt(account), type, packFile)) {
                result.append(line);
            }
        }catch(IOException e){
            result.append(e.toString());
            e.printStackTrace();
            return result.toString();
        }
        catch(Exception e){
            result.append(e.toString());
            e.printStackTrace();
            return result.toString();
        }
        // A logging failure is reported but does not change the returned result.
        try {
            Log.e("DA", "DA Report");
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG).writeInfo("DA", "DA Report Success");
        } catch (Exception e) {
            Logger2.logError("DA Report Exception", "DA");
        }
        return result.toString();
    }

    @Override
    public void onPreExecute() { }

    @Override
    public void onPostExecute(String s) {

    }

}
