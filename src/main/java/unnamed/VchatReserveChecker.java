/*
 * Decides whether a message body is a video-chat reservation event. It decodes the content, parses
 * it as JSON and deserializes it into NcustomMsgEntry, then checks the custom type and event type.
 * Any exception, such as invalid JSON or missing custom data, is logged and yields false.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;

import org.json.JSONObject;

public class VchatReserveChecker {
    public static final String TAG = "wj0";

    public static boolean isVchatReserveEvent(String messageContent) {
        boolean isEvent = false;
        try {
            String content = ChatTextUtil.decodeMessageContent(messageContent);
            JSONObject json = new JSONObject(content);
            // Parsing with JSONObject first rejects text that is not a JSON object. Its toString
            // output is what the parser reads.
            String contentJsonString = json.toString();
            BlueJsonParser parser = new BlueJsonParser(contentJsonString);
            NcustomMsgEntry msgEntry = (NcustomMsgEntry) parser.deserialize(NcustomMsgEntry.class);
            // The custom type must be vchatReserve or vchatReserveStart, and the event type must
            // be one of the four listed. TextUtils.equals treats a null value as unequal, so the
            // result stays false.
            if (TextUtils.equals(msgEntry.ncustomtype, "vchatReserve") || TextUtils.equals(msgEntry.ncustomtype, "vchatReserveStart")) {
                if (TextUtils.equals(msgEntry.ncustomdata.eventType, "VCHAT_RESERVE_EVENT_TYPE_SUCCESS")) {
                    isEvent = true;
                } else if (TextUtils.equals(msgEntry.ncustomdata.eventType, "VCHAT_RESERVE_EVENT_TYPE_MODIFY")) {
                    isEvent = true;
                } else if (TextUtils.equals(msgEntry.ncustomdata.eventType, "VCHAT_RESERVE_EVENT_TYPE_REMINDER")) {
                    isEvent = true;
                } else if (TextUtils.equals(msgEntry.ncustomdata.eventType, "VCHAT_RESERVE_EVENT_TYPE_START")) {
                    isEvent = true;
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(e, TAG);
            }
        }
        return isEvent;
    }
}
