package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what kind of body a chat message carries: plain text, or a JSON payload (an ncustom
 * message such as a reply) whose shown text sits inside.
 */
public final class MessageTextUtils {

    public static final String TAG = "MessageTextUtils";

    private MessageTextUtils() {
    }

    public static boolean hasText(String text) {
        return !TextUtils.isEmpty(text) && text.trim().length() > 0;
    }

    /**
     * The unwrapped body is a JSON object.
     */
    public static boolean isJsonPayload(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String body = StringUtils.unwrapText(text).trim();
        if (!body.startsWith("{")) {
            return false;
        }
        try {
            new JSONObject(body);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * A reply message: a JSON payload whose ncustomtype is "reply".
     */
    public static boolean isSpecialContent(String text) {
        if (!isJsonPayload(text)) {
            return false;
        }
        try {
            return "reply".equals(new JSONObject(StringUtils.unwrapText(text).trim()).optString("ncustomtype"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The text a reply payload carries; any other body comes back as it is.
     */
    public static String getSpecialContent(String text) {
        if (!isJsonPayload(text)) {
            return text;
        }
        try {
            ReplyMsgEntry entry = GsonUtil.JSON_PARSER.fromJson(StringUtils.unwrapText(text), ReplyMsgEntry.class);
            return entry.ncustomdata.message.chatMsg;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            return text;
        }
    }

    /**
     * A reply message's body: the typed text under ncustomdata.message and the quoted message, as
     * the reply bubbles and their quote read them, under ncustomdataList.
     */
    public static String buildCustomText(String text, ChatMessageItem quoted) {
        try {
            JSONObject original = new JSONObject().put("msgId", quoted.messageId).put("msgSender", quoted.senderId)
                    .put("sendTime", quoted.messageSeq).put("chatMsg", quoted.content).put("gpbMsgType", quoted.messageType)
                    .put("senderLocalName", quoted.title).put("position", quoted.senderName)
                    .put("division", quoted.description).put("company", quoted.displayName);
            return new JSONObject().put("ncustomtype", "reply")
                    .put("ncustomdata", new JSONObject().put("message", new JSONObject().put("chatMsg", text)))
                    .put("ncustomdataList", new JSONObject().put("ncustomdata", new JSONArray().put(new JSONObject().put("message", original))))
                    .toString();
        } catch (JSONException e) {
            Logger2.logException(e, TAG);
            return text;
        }
    }

    /**
     * The text without trailing white space (line breaks and blanks typed after the message).
     */
    public static String trimTrailing(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
