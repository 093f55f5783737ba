/*
 * Helpers that build the text of a poll chat message, a JSON object of type poll with a command
 * comment in front, plus a lookup of the current user id as a string.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollMessageUtils {

	public static final String TAG = "pv4";

	private static final String PA_SNDCL_COMMAND = "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->";

	/**
	 * Returns the user id from the lifecycle module as decimal text, or "0" when no module is
	 * available.
	 */
	public static String getCurrentUserId() {
		String userId = "0";

		ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		if (lifeCycleModule != null)
			userId = String.valueOf(lifeCycleModule.getUserId().longValue());

		return userId;
	}

	public static String prependCommandTag(String input) {
		return PA_SNDCL_COMMAND + input;
	}

	/**
	 * Builds {"ncustomtype":"poll","ncustomdata":{srvid, title, status, endtime, mostvotelist}}
	 * and puts the command tag in front; a null vote list becomes an empty array.
	 */
	public static String makePollMessage2(String srvid, String title, String status, String endtime, ArrayList<String> mostvotelist) {
		String message = "";
		JSONObject jsonValue = null;

		try {
			jsonValue = new JSONObject();
			JSONObject jsonData = new JSONObject();

			jsonData.put("srvid", srvid);
			jsonData.put("title", title);
			jsonData.put("status", status);
			jsonData.put("endtime", endtime);

			JSONArray mostvoteArray = new JSONArray();
			if (mostvotelist != null) {
				for (String mostvote : mostvotelist) {
					mostvoteArray.put(mostvote);
				}
			}
			jsonData.put("mostvotelist", mostvoteArray);

			jsonValue.put("ncustomtype", "poll");
			jsonValue.put("ncustomdata", jsonData);
		} catch (JSONException e) {
			Logger2.logWarning("makePollMessage()" + e, TAG);
		}

		if (jsonValue != null) {
			message = prependCommandTag(jsonValue.toString());
		}

		return message;
	}
}
