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
        
        boolean isVCalandar = false;
        
        JSONObject obj = new JSONObject(); 
        
        try {
			while((inputLine = in.readLine()) != null) {
				if(!isVCalandar & inputLine.contains("<cal:calendar-data>") && inputLine.endsWith("BEGIN:VCALENDAR")){
								
					isVCalandar = true;
					obj.put("VCALENDAR", "VCALENDAR");
					calBuilder.append(inputLine);
				}
				
				if(isVCalandar){
					
					if(inputLine.startsWith("PRODID"+":")){
						obj.put("PRODID", inputLine.replace("PRODID"+":", ""));
					}
					
					if(inputLine.startsWith("VERSION"+":")){
						obj.put("VERSION", inputLine.replace("VERSION"+":", ""));
					}
					
					if(inputLine.startsWith("BEGIN:VJOURNAL")){
						obj.put("VJOURNAL", inputLine.replace("BEGIN"+":", ""));
					}
					
					if(inputLine.startsWith("DTSTAMP"+":")){
						obj.put("DTSTAMP", inputLine.replace("DTSTAMP"+":", ""));
					}
					
					if(inputLine.startsWith("CREATED"+":")){
						obj.put("CREATED", inputLine.replace("CREATED"+":", ""));
					}
					
					if(inputLine.startsWith("LAST-MODIFIED"+":")){
						obj.put("LAST-MODIFIED", inputLine.replace("LAST-MODIFIED"+":", ""));
					}
					
					if(inputLine.startsWith("UID"+":")){
						obj.put("UID", inputLine.replace("UID"+":", ""));
					}
						
					if(inputLine.startsWith("SUMMARY"+":")){
						obj.put("SUMMARY", inputLine.replace("SUMMARY"+":", ""));
					}
						
					if(inputLine.startsWith("DESCRIPTION"+":")){
						obj.put("DESCRIPTION", inputLine.replace("DESCRIPTION"+":", ""));
					}
								
					if(inputLine.startsWith("X-MYSINGLE-PRIORITY"+":")){
						obj.put("X-MYSINGLE-PRIORITY", inputLine.replace("X-MYSINGLE-PRIORITY"+":", ""));
					}
						
					if(inputLine.startsWith("CLASS"+":")){
						obj.put("CLASS", inputLine.replace("CLASS"+":", ""));
					}
						
					if(inputLine.startsWith("CATEGORIES"+":")){
						obj.put("CATEGORIES", inputLine.replace("CATEGORIES"+":", ""));
					}
						
					if(inputLine.startsWith("X-MYSINGLE-CATE-SEQ"+":")){
						obj.put("X-MYSINGLE-CATE-SEQ", inputLine.replace("X-MYSINGLE-CATE-SEQ"+":", ""));
					}
					
					if(inputLine.startsWith("X-MYSINGLE-CATE-CLR"+":")){
						obj.put("X-MYSINGLE-CATE-CLR", inputLine.replace("X-MYSINGLE-CATE-CLR"+":", ""));
					}
					
					if(inputLine.startsWith("X-MYSINGLE-MEMO-ORIGINALMODIFY"+":")){
						obj.put("X-MYSINGLE-MEMO-ORIGINALMODIFY", inputLine.replace("X-MYSINGLE-MEMO-ORIGINALMODIFY"+":", ""));
					}
					
					if(inputLine.startsWith("X-MYSINGLE-MEMO-MILLI"+":")){
						obj.put("X-MYSINGLE-MEMO-MILLI", inputLine.replace("X-MYSINGLE-MEMO-MILLI"+":", ""));
					}
					
					if(inputLine.startsWith("END:VJOURNAL")){
						obj.put("VJOURNAL", inputLine.replace("END"+":", ""));
					}
					
					if(inputLine.startsWith("END:VCALENDAR")){
						obj.put("VCALENDAR", inputLine.replace("END"+":", ""));
						calBuilder.append(obj.toString());
						calBuilder.append(inputLine);
						isVCalandar = false;
						
						obj.remove("PRODID");
						obj.remove("VERSION");
						obj.remove("DTSTAMP");
						obj.remove("CREATED");
						obj.remove("LAST-MODIFIED");
						obj.remove("UID");
						obj.remove("SUMMARY");
						obj.remove("DESCRIPTION");
						obj.remove("X-MYSINGLE-PRIORITY");
						obj.remove("CLASS");
						obj.remove("CATEGORIES");
						obj.remove("X-MYSINGLE-CATE-SEQ");
						obj.remove("X-MYSINGLE-CATE-CLR");
						obj.remove("X-MYSINGLE-MEMO-ORIGINALMODIFY");
						obj.remove("X-MYSINGLE-MEMO-MILLI");
						obj.remove("VJOURNAL");
						obj.remove("VCALENDAR");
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
