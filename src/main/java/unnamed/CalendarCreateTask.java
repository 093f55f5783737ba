/*
 * Builds an XML calendar-creation body and sends it, with an auth value, to the target URL through
 * the store from DavClientFactory, on the AsyncTask background thread. The result string is empty
 * when the update returns without throwing, "URL isEmpty" for an empty URL, and otherwise the
 * caught exception's text. The finally block writes log entries however the try ends. onPreExecute
 * and onPostExecute do nothing.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.common.CommonApplication;

import java.io.IOException;
import java.net.URI;

public class CalendarCreateTask extends AsyncTask<String, String, String> {

    @Override
    public void onPreExecute() {

    }


    /**
     * Ampersand is replaced first so the ampersands of the later entities are not escaped again;
     * for example a<b&c becomes a&lt;b&amp;c.
     */
    public String escapeXml(String text) {
        return text == null ? text :
                text.replace("&", "&amp;")
                        .replace("<", "&lt;")
                        .replace(">", "&gt;")
                        .replace("'", "&apos;")
                        .replace("\"", "&quot;");
    }

    @Override
    public String doInBackground(String... params) {
        // Only a caught exception appends to this, so an empty result means store.update returned
        // normally.
        StringBuilder retJsonStr = new StringBuilder();

        try{
            // 저장할 파라미터 받아오고
            String calendarUrl= params[0];
            // Indexes 0 through 4 must exist; with fewer parameters the array access throws and
            // the generic catch returns that exception's text.
            String etag = params[1];
            String calendarId = params[2];
            String calendarName = params[3];
            String mobileAuth = params[4];
            String isDefault = "";
            // The sixth parameter is optional; any other length leaves isDefault empty, which
            // selects the body without the default element.
            if(params.length == 6){
                isDefault = params[5];
            }

            // Returns before any store is created, though the finally block still logs.
            if(calendarUrl.isEmpty()){
                return "URL isEmpty";
            }


            ChatDataStore store = DavClientFactory.create();
            URI uri = URI.create(calendarUrl);
            String strEntity = "";

            // Only the exact, case-sensitive string TRUE adds the isdefault element; "true" or "1"
            // takes the else branch.
            if(isDefault != null && isDefault.isEmpty() == false && isDefault.compareTo("TRUE") == 0) {
                strEntity =
                        "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                                "<C:mkcalendar xmlns:D=\"DAV:\" " +
                                "xmlns:C=\"urn:ietf:params:xml:ns:mysingle\">\n" +
                                "<D:set>" +
                                "<D:prop>" +
                                "<D:displayname>" + escapeXml(calendarName) + "</D:displayname>\n" +
                                "<C:isdefault>" + isDefault + "</C:isdefault>\n" +
                                "</D:prop>" +
                                "</D:set>" +
                                "</C:mkcalendar>";
            }
            else {
                strEntity =
                        "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                                "<C:mkcalendar xmlns:D=\"DAV:\" " +
                                "xmlns:C=\"urn:ietf:params:xml:ns:mysingle\">\n" +
                                "<D:set>" +
                                "<D:prop>" +
                                "<D:displayname>" + escapeXml(calendarName) + "</D:displayname>\n" +
                                "</D:prop>" +
                                "</D:set>" +
                                "</C:mkcalendar>";
            }

            // URI.create has already rejected a malformed URL by throwing
            // IllegalArgumentException, which the generic catch turns into the result text.
            store.update(uri.toString(), strEntity, mobileAuth);


        } catch (IOException e) {
            retJsonStr.append(e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            retJsonStr.append(e.toString());
            e.printStackTrace();
        } finally{

            // Logging has its own try so a logging failure cannot change the returned result.
            try{

                Log.e( "DA", "DA mk" );
                //// LOG용

                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLogger.writeInfo( "DA", "DA mk Success"  );

            }catch( Exception e){
                Logger2.logError("DA Exception", "DA");
            }

        }
        return  retJsonStr.toString();
    }

    @Override
    public void onPostExecute(String result) {

    }
}
