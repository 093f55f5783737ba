/*
 * Builds the text bodies of video chat reservation messages and a deep-link string, and reads two
 * policy switches. Each message builder puts an event type, channel id, start time and earlier
 * start time into a nested JSON object. It labels that object with a custom type and prepends the
 * fixed marker from wrapWithComment. Null or empty arguments become empty strings, so every key is
 * always present.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VChatMessageUtils {
	public static final String TAG = "ly6";

	/**
	 * Puts a fixed HTML-style comment holding a JSON command object in front of the given text,
	 * which is appended unchanged.
	 */
	public static String wrapWithComment(String actualJson){
		StringBuilder builder = new StringBuilder();
		builder.append("<!-- ").append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}").append(" -->");
		builder.append(actualJson);
		return builder.toString();
	}

	public static String buildAcUrl(String accountId) {
		if(!TextUtils.isEmpty(accountId)){
			StringBuffer url = new StringBuffer();
			if (AppVariant.knoxMessenger) {
				url.append("knox");
			}else if (AppVariant.brityMessenger) {
				url.append("square");
			}else{
				url.append("teams");
			}
			url.append("acnumberselectactivity://").append(accountId);
			Log.e("StringUtils", "ac conf ::[[[[[[[[["+ AesCipherUtil.encrypt(url.toString())+"]]]]]]]]]");
			return url.toString();
		}else{
			return "";
		}

	}

	public static boolean isVChatAcEnabled() {
		// A missing policy value compares as not equal, so the switch reads as off; any case of
		// "yes" turns it on.
		return "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PolicyKey.POLICY_ENABLE_VCHAT_AC_VC));
	}

	public static boolean isVChatReservationEnabled() {
		return "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PolicyKey.POLICY_ENABLE_RESERVATION_VCHAT));
	}

	/**
	 * Make VChat Reservation Cancel Message
	 */
	public static String buildCancelMessage(String quitId, String beforeTimer, String timer) {
		// If put throws, the partly filled object is still serialized and wrapped, so the caller
		// always gets a string.
		JSONObject json = new JSONObject();
		try {
			JSONObject child = new JSONObject();
			child.put("eventType", "VCHAT_RESERVE_EVENT_TYPE_CANCEL");
			child.put("channelId", TextUtils.isEmpty(quitId) ? "" : quitId);
			child.put("startTime", TextUtils.isEmpty(timer) ? "" : timer);
			child.put("beforeStartTime", TextUtils.isEmpty(beforeTimer) ? "" : beforeTimer);
			json.put("ncustomtype", "vchatReserve");
			json.put("ncustomdata", child);
		} catch (JSONException e) {
			// The warning text uses the older method name, which helps when searching logs.
			Logger2.logWarning("makeVChatCancelMessage()" + e, TAG);
		}

		return wrapWithComment(json.toString());
	}


	/**
	 * Make VChat Reservation Instant Start Message
	 */
	public static String buildInstantStartMessage(String quitId, String beforeTimer, String timer) {
		JSONObject json = new JSONObject();
		try {
			JSONObject child = new JSONObject();
			child.put("eventType", "VCHAT_RESERVE_EVENT_TYPE_START");
			child.put("channelId", TextUtils.isEmpty(quitId) ? "" : quitId);
			child.put("startTime", TextUtils.isEmpty(timer) ? "" : timer);
			child.put("beforeStartTime", TextUtils.isEmpty(beforeTimer) ? "" : beforeTimer);
			// Only the start message uses this custom type; cancel, modify and success all share
			// "vchatReserve" and differ only in eventType.
			json.put("ncustomtype", "vchatReserveStart");
			json.put("ncustomdata", child);
		} catch (JSONException e) {
			Logger2.logWarning("makeVChatInstantStartMessage()" + e, TAG);
		}

		return wrapWithComment(json.toString());
	}

	/**
	 * Make VChat Reservation Modify Message
	 */
	public static String buildModifyMessage(String quitId, String beforeTimer, String timer) {
		JSONObject json = new JSONObject();
		try {
			JSONObject child = new JSONObject();
			child.put("eventType", "VCHAT_RESERVE_EVENT_TYPE_MODIFY");
			child.put("channelId", TextUtils.isEmpty(quitId) ? "" : quitId);
			child.put("startTime", TextUtils.isEmpty(timer) ? "" : timer);
			child.put("beforeStartTime", TextUtils.isEmpty(beforeTimer) ? "" : beforeTimer);
			json.put("ncustomtype", "vchatReserve");
			json.put("ncustomdata", child);
		} catch (JSONException e) {
			Logger2.logWarning("makeVChatModifyMessage()" + e, TAG);
		}

		return wrapWithComment(json.toString());
	}

	/**
	 * Make VChat Reservation Success Message
	 */
	public static String buildReserveMessage(String quitId, String beforeTimer, String timer) {
		JSONObject json = new JSONObject();
		try {
			JSONObject child = new JSONObject();
			// The success message sets the same three fields as the other builders; only eventType
			// tells it apart from modify.
			child.put("eventType", "VCHAT_RESERVE_EVENT_TYPE_SUCCESS");
			child.put("channelId", TextUtils.isEmpty(quitId) ? "" : quitId);
			child.put("beforeStartTime", TextUtils.isEmpty(beforeTimer) ? "" : beforeTimer);
			child.put("startTime", TextUtils.isEmpty(timer) ? "" : timer);
			json.put("ncustomtype", "vchatReserve");
			json.put("ncustomdata", child);
		} catch (JSONException e) {
			Logger2.logWarning("makeVChatReserveMessage()" + e, TAG);
		}

		return wrapWithComment(json.toString());
	}
}
