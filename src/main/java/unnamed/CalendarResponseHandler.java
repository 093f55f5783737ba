/*
 * Turns a WebDAV calendar response into one text blob wrapped in an XmlTextElement. handleResponse
 * validates the response through the base class, rejects a missing entity with a SardineException
 * carrying the HTTP status, and passes the body stream to parseStream. parseStream copies lines
 * outside calendar data unchanged, but inside each calendar-data block it keeps only the opening
 * and closing lines and replaces the body with a JSON object of selected iCalendar properties.
 * Lines are joined with no separators, because readLine drops the line terminators.
 */
package unnamed;

import android.util.Log;

import com.github.sardine.impl.SardineException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarResponseHandler  extends ResponseHandlerBase<XmlTextElement> {

	public XmlTextElement parseStream(InputStream inputStream, HttpResponse response) throws IOException {
		// put all the response entity in a buffered String
		//This is for getting RawData 
        final StringBuilder calBuilder = new StringBuilder();
        String inputLine;
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        
        // True from a calendar-data opening line until the next END:VCALENDAR line; while true,
        // ordinary lines are not copied to the output.
        boolean isVCalandar = false;
        
        // Reused for every calendar block; the removals after END:VCALENDAR clear every key put
        // below, so one block's properties do not carry into the next.
        JSONObject calendarJson = new JSONObject(); 
        
        // A JSONException ends reading but still returns the text built so far, while any other
        // exception is rethrown as IOException.
        try {
			while((inputLine = in.readLine()) != null) {
				// A block starts only when the tag and BEGIN:VCALENDAR are on the same line, with
				// BEGIN:VCALENDAR at its end; that line is kept as text.
				if(!isVCalandar & inputLine.contains("<cal:calendar-data>") && inputLine.endsWith("BEGIN:VCALENDAR")){
								
					isVCalandar = true;
					calendarJson.put("VCALENDAR", "VCALENDAR");
					calBuilder.append(inputLine);
				}
				
				if(isVCalandar){
					
					if(inputLine.startsWith("PRODID"+":")){
						calendarJson.put("PRODID", inputLine.replace("PRODID"+":", ""));
					}
					
					if(inputLine.startsWith("VERSION"+":")){
						calendarJson.put("VERSION", inputLine.replace("VERSION"+":", ""));
					}
					
					if(inputLine.startsWith("BEGIN:VJOURNAL")){
						// BEGIN:VJOURNAL and END:VJOURNAL both write under the VJOURNAL key, the
						// END line's value replacing the BEGIN line's.
						calendarJson.put("VJOURNAL", inputLine.replace("BEGIN"+":", ""));
					}
					
					if(inputLine.startsWith("DTSTAMP"+":")){
						calendarJson.put("DTSTAMP", inputLine.replace("DTSTAMP"+":", ""));
					}
					
					if(inputLine.startsWith("CREATED"+":")){
						calendarJson.put("CREATED", inputLine.replace("CREATED"+":", ""));
					}
					
					if(inputLine.startsWith("LAST-MODIFIED"+":")){
						calendarJson.put("LAST-MODIFIED", inputLine.replace("LAST-MODIFIED"+":", ""));
					}
					
					if(inputLine.startsWith("UID"+":")){
						calendarJson.put("UID", inputLine.replace("UID"+":", ""));
					}
						
					if(inputLine.startsWith("SUMMARY"+":")){
						// For example "SUMMARY:Team meeting" stores "Team meeting" under SUMMARY;
						// if a property repeats within one block, the last value wins.
						calendarJson.put("SUMMARY", inputLine.replace("SUMMARY"+":", ""));
					}
						
					if(inputLine.startsWith("DESCRIPTION"+":")){
						calendarJson.put("DESCRIPTION", inputLine.replace("DESCRIPTION"+":", ""));
					}
								
					if(inputLine.startsWith("X-MYSINGLE-PRIORITY"+":")){
						calendarJson.put("X-MYSINGLE-PRIORITY", inputLine.replace("X-MYSINGLE-PRIORITY"+":", ""));
					}
						
					if(inputLine.startsWith("CLASS"+":")){
						calendarJson.put("CLASS", inputLine.replace("CLASS"+":", ""));
					}
						
					if(inputLine.startsWith("CATEGORIES"+":")){
						calendarJson.put("CATEGORIES", inputLine.replace("CATEGORIES"+":", ""));
					}
						
					if(inputLine.startsWith("X-MYSINGLE-CATE-SEQ"+":")){
						calendarJson.put("X-MYSINGLE-CATE-SEQ", inputLine.replace("X-MYSINGLE-CATE-SEQ"+":", ""));
					}
					
					if(inputLine.startsWith("X-MYSINGLE-CATE-CLR"+":")){
						calendarJson.put("X-MYSINGLE-CATE-CLR", inputLine.replace("X-MYSINGLE-CATE-CLR"+":", ""));
					}
					
					if(inputLine.startsWith("X-MYSINGLE-MEMO-ORIGINALMODIFY"+":")){
						calendarJson.put("X-MYSINGLE-MEMO-ORIGINALMODIFY", inputLine.replace("X-MYSINGLE-MEMO-ORIGINALMODIFY"+":", ""));
					}
					
					if(inputLine.startsWith("X-MYSINGLE-MEMO-MILLI"+":")){
						calendarJson.put("X-MYSINGLE-MEMO-MILLI", inputLine.replace("X-MYSINGLE-MEMO-MILLI"+":", ""));
					}
					
					if(inputLine.startsWith("END:VJOURNAL")){
						calendarJson.put("VJOURNAL", inputLine.replace("END"+":", ""));
					}
					
					// A block whose END:VCALENDAR line never arrives before the stream ends never
					// has its JSON appended.
					if(inputLine.startsWith("END:VCALENDAR")){
						calendarJson.put("VCALENDAR", inputLine.replace("END"+":", ""));
						// The JSON text takes the place of all the property lines, sitting between
						// the opening line and this closing line.
						calBuilder.append(calendarJson.toString());
						calBuilder.append(inputLine);
						isVCalandar = false;
						
						calendarJson.remove("PRODID");
						calendarJson.remove("VERSION");
						calendarJson.remove("DTSTAMP");
						calendarJson.remove("CREATED");
						calendarJson.remove("LAST-MODIFIED");
						calendarJson.remove("UID");
						calendarJson.remove("SUMMARY");
						calendarJson.remove("DESCRIPTION");
						calendarJson.remove("X-MYSINGLE-PRIORITY");
						calendarJson.remove("CLASS");
						calendarJson.remove("CATEGORIES");
						calendarJson.remove("X-MYSINGLE-CATE-SEQ");
						calendarJson.remove("X-MYSINGLE-CATE-CLR");
						calendarJson.remove("X-MYSINGLE-MEMO-ORIGINALMODIFY");
						calendarJson.remove("X-MYSINGLE-MEMO-MILLI");
						calendarJson.remove("VJOURNAL");
						calendarJson.remove("VCALENDAR");
					}
				}else{
					calBuilder.append(inputLine);
				}
			}
		} catch (JSONException e) {
			Log.i("" , "JSONException builder.toString > " + e.toString());
			e.printStackTrace();
		}catch (Exception e) {
			Log.i("" , "Exception builder.toString > " + e.toString());
			e.printStackTrace();
			throw new IOException(e);
		}
        
        Log.i("" , "MULTISTATUS get To string builder.toString.length() > " + calBuilder.toString().length()); 
        
		XmlTextElement builder = new XmlTextElement();
		builder.setText(calBuilder.toString());
		return builder;
	}
	
	@Override
	public XmlTextElement handleResponse(HttpResponse response) throws IOException {
		super.validateResponse(response);
		HttpEntity entity = response.getEntity();
		StatusLine statusLine = response.getStatusLine();
		if (entity == null) {
			throw new SardineException("No entity found in response", statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		return parseStream(entity.getContent(),response);
	}

}
