/*
 * Holds a notification message: a type, a user id, fifteen generic data strings, a reason, an
 * invite-code message and two flags. It converts to and from org.json objects. fromJson reads each
 * key only when present. toJson leaves out empty strings, ids of zero or below and false flags, so
 * a round trip turns empty strings into null. rawJson keeps the JSON text seen when the object was
 * made. The main constructor serialises the new fields, fromJson stores the input text and the
 * copy constructor copies it. Later changes to the fields do not refresh it.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.teams.core.module.messaging.BlueNoti;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPayload {

    /**
     * Written and read under the "type" key, which fromJson requires.
     */
    public String messageType;
    /**
     * Defaults to 0. toJson writes it only when it is above 0, so zero or negative ids never reach
     * JSON and parse back as 0.
     */
    public long userId = 0;
    /**
     * data1 to data6 can be set through the constructors and map to the keys "data1" to "data6".
     */
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    /**
     * data7 to data15 are filled only by fromJson and the copy constructor. Every other
     * constructor leaves them null.
     */
    public String data7;
    public String data8;
    public String data9;
    public String data10;
    public String data11;
    public String data12;
    public String data13;
    public String data14;
    public String data15;
    /**
     * Filled only by fromJson and the copy constructor, and stored under the "notiReason" key.
     */
    public String notiReason;
    public boolean autoReject;
    public boolean reservedVchat;
    /**
     * Not refreshed when the fields change. It is null after the no-argument constructor or when
     * toJson fails.
     */
    public String rawJson;
    /**
     * Stored in JSON under the key "msgBeforeInviteCode", not under the field name.
     */
    public String inviteCodeMessage;

    /**
     * Leaves every field at its default and rawJson null. fromJson starts from this and fills the
     * fields itself.
     */
    public NotificationPayload() {
    }

    /**
     * Every other field-taking constructor except the copy constructor funnels into this one.
     */
    public NotificationPayload(String messageType, long userId, String data1, String data2, String data3, String data4, String data5, String data6, String inviteCodeMessage, boolean autoReject, boolean reservedVchat) {
        this.messageType = messageType;
        this.userId = userId;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
        this.inviteCodeMessage = inviteCodeMessage;
        this.autoReject = autoReject;
        this.reservedVchat = reservedVchat;
        // Computed after every assignment above so it reflects them. toJsonString yields null here
        // if toJson hits a JSONException.
        rawJson = toJsonString();
    }

    public NotificationPayload(String messageType) {
        // Example: a type of "X" with nothing else gives rawJson {"type":"X"}, because userId 0,
        // null strings and false flags are all left out.
        this(messageType, 0, null, null, null, null, null, null, null, false, false);
    }

    public NotificationPayload(String messageType, long userId, String data1) {
        this(messageType, userId, data1, null, null, null, null, null, null, false, false);
    }

    public NotificationPayload(String messageType, long userId, String data1, String data2, String data3) {
        this(messageType, userId, data1, data2, data3, null, null, null, null, false, false);
    }

    public NotificationPayload(String messageType, long userId, String data1, String data2, String data3, String data4) {
        this(messageType, userId, data1, data2, data3, data4, null, null, null, false, false);
    }

    /**
     * The only shorthand that sets autoReject. reservedVchat stays false in all of them.
     */
    public NotificationPayload(String messageType, long userId, String data1, String data2, String data3, boolean autoReject) {
        this(messageType, userId, data1, data2, data3, null, null, null, null, autoReject, false);
    }

    public NotificationPayload(String messageType, long userId, String data1, String data2, String data3, String data4, String data5, String data6) {
        this(messageType, userId, data1, data2, data3, data4, data5, data6, null, false, false);
    }

    public NotificationPayload(String messageType, long userId, String data1, String data2, String data3, String data4, String data5, String data6, String inviteCodeMessage) {
        this(messageType, userId, data1, data2, data3, data4, data5, data6, inviteCodeMessage, false, false);
    }

    /**
     * A null src yields a blank payload with userId 0 and rawJson null, not an exception.
     */
    public NotificationPayload(NotificationPayload src) {
        if (src != null) {
            this.messageType = src.messageType;
            this.userId = src.userId;
            this.data1 = src.data1;
            this.data2 = src.data2;
            this.data3 = src.data3;
            this.data4 = src.data4;
            this.data5 = src.data5;
            this.data6 = src.data6;
            this.data7 = src.data7;
            this.data8 = src.data8;
            this.data9 = src.data9;
            this.data10 = src.data10;
            this.data11 = src.data11;
            this.data12 = src.data12;
            this.data13 = src.data13;
            this.data14 = src.data14;
            this.data15 = src.data15;
            this.notiReason = src.notiReason;
            this.inviteCodeMessage = src.inviteCodeMessage;
            this.autoReject = src.autoReject;
            this.reservedVchat = src.reservedVchat;
            this.rawJson = src.rawJson;
        }
    }

    // Puts the value only when it is not null or empty
    public static void putIfNotEmpty(JSONObject jsonObject, String key, String value) {
        // Whitespace-only strings still count as non-empty and are written.
        if (TextUtils.isEmpty(value) == false) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                // The failure is only printed, so the key stays absent and the caller carries on.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null both when the key is missing and when getString throws, so a caller cannot tell
     * the two apart.
     */
    public static String getStringOrNull(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null for null input or for any JSONException while reading, so callers must check
     * the result.
     */
    public static NotificationPayload fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            NotificationPayload payload = new NotificationPayload();

            payload.rawJson = json.toString();
            // getString throws when "type" is absent, which drops the whole payload and makes
            // fromJson return null.
            payload.messageType = json.getString("type");
            if (json.has("userId")) {
                // A userId that getLong cannot read as a number also throws, which discards the
                // entire payload.
                payload.userId = json.getLong("userId");
            }
            payload.data1 = getStringOrNull(json, "data1");
            payload.data2 = getStringOrNull(json, "data2");
            payload.data3 = getStringOrNull(json, "data3");
            payload.data4 = getStringOrNull(json, "data4");
            payload.data5 = getStringOrNull(json, "data5");
            payload.data6 = getStringOrNull(json, "data6");
            payload.data7 = getStringOrNull(json, "data7");
            payload.data8 = getStringOrNull(json, "data8");
            payload.data9 = getStringOrNull(json, "data9");
            payload.data10 = getStringOrNull(json, "data10");
            payload.data11 = getStringOrNull(json, "data11");
            payload.data12 = getStringOrNull(json, "data12");
            payload.data13 = getStringOrNull(json, "data13");
            payload.data14 = getStringOrNull(json, "data14");
            payload.data15 = getStringOrNull(json, "data15");
            payload.notiReason = getStringOrNull(json, "notiReason");
            payload.inviteCodeMessage = getStringOrNull(json, "msgBeforeInviteCode");

            // The has check keeps the default false when the key is missing. optBoolean also
            // yields false for a value that is not a boolean.
            if (json.has("isAutoReject")) {
                payload.autoReject = json.optBoolean("isAutoReject");
            }

            if (json.has("isReservedVchat")) {
                payload.reservedVchat = json.optBoolean("isReservedVchat");
            }

            return payload;
        } catch (JSONException e) {
            // The exception is logged under the BlueNoti tag, not under this class's name.
            Logger2.logException(e, BlueNoti.class.getSimpleName());
        }

        return null;
    }


    /**
     * Returns null on JSONException rather than a partial object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        String TAG = NotificationPayload.class.getSimpleName();
        try {
            json.put("type", this.messageType);
            if (this.userId > 0) {
                json.put("userId", this.userId);
            }

            NotificationPayload.putIfNotEmpty(json,"data1", this.data1);
            NotificationPayload.putIfNotEmpty(json,"data2", this.data2);
            NotificationPayload.putIfNotEmpty(json,"data3", this.data3);
            NotificationPayload.putIfNotEmpty(json,"data4", this.data4);
            NotificationPayload.putIfNotEmpty(json,"data5", this.data5);
            NotificationPayload.putIfNotEmpty(json,"data6", this.data6);
            NotificationPayload.putIfNotEmpty(json,"data7", this.data7);
            NotificationPayload.putIfNotEmpty(json,"data8", this.data8);
            NotificationPayload.putIfNotEmpty(json,"data9", this.data9);
            NotificationPayload.putIfNotEmpty(json,"data10", this.data10);
            NotificationPayload.putIfNotEmpty(json,"data11", this.data11);
            NotificationPayload.putIfNotEmpty(json,"data12", this.data12);
            NotificationPayload.putIfNotEmpty(json,"data13", this.data13);
            NotificationPayload.putIfNotEmpty(json,"data14", this.data14);
            NotificationPayload.putIfNotEmpty(json,"data15", this.data15);
            NotificationPayload.putIfNotEmpty(json,"notiReason", this.notiReason);
            NotificationPayload.putIfNotEmpty(json,"msgBeforeInviteCode", this.inviteCodeMessage);

            // Flags are written only when true, so a missing key means false, which matches the
            // default fromJson keeps.
            if (this.autoReject) {
                json.put("isAutoReject", this.autoReject);
            }

            if (this.reservedVchat) {
                json.put("isReservedVchat", this.reservedVchat);
            }
        } catch (JSONException e) {
            Logger2.logException(e, TAG);
            return null;
        }

        return json;
    }

    /**
     * Passes a null from toJson straight through, so callers and the main constructor can receive
     * null.
     */
    public String toJsonString() {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        return json.toString();
    }

    /**
     * Each getDecodedData method returns its raw field passed through TeamsUtils.firstLetter. The
     * raw fields themselves are left unchanged.
     */
    public String getDecodedData1() {
        return TeamsUtils.firstLetter(this.data1);
    }

    public String getDecodedData2() {
        return TeamsUtils.firstLetter(this.data2);
    }

    public String getDecodedData3() {
        return TeamsUtils.firstLetter(this.data3);
    }

    public String getDecodedData4() {
        return TeamsUtils.firstLetter(this.data4);
    }

    public String getDecodedData5() {
        return TeamsUtils.firstLetter(this.data5);
    }

    public String getDecodedData6() {
        return TeamsUtils.firstLetter(this.data6);
    }

    public String getDecodedData7() {
        return TeamsUtils.firstLetter(this.data7);
    }

    public String getDecodedData8() {
        return TeamsUtils.firstLetter(this.data8);
    }

    public String getDecodedData9() {
        return TeamsUtils.firstLetter(this.data9);
    }

    public String getDecodedData10() {
        return TeamsUtils.firstLetter(this.data10);
    }

    public String getDecodedData11() {
        return TeamsUtils.firstLetter(this.data11);
    }

    public String getDecodedData12() {
        return TeamsUtils.firstLetter(this.data12);
    }

    public String getDecodedData13() {
        return TeamsUtils.firstLetter(this.data13);
    }

    public String getDecodedData14() {
        return TeamsUtils.firstLetter(this.data14);
    }

    public String getDecodedData15() {
        return TeamsUtils.firstLetter(this.data15);
    }

    public boolean isAutoReject() {
        return this.autoReject;
    }

    public boolean isReservedVchat() {
        return this.reservedVchat;
    }

    public String getNotiReason() {
        return this.notiReason;
    }

    /**
     * Follows the same pattern as the data getters, here for inviteCodeMessage.
     */
    public String getDecodedInviteCodeMessage() {
    	 return TeamsUtils.firstLetter(this.inviteCodeMessage);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append("type:").append(messageType).append(", ");
        buf.append("userId:").append(userId).append(", ");

        if (TextUtils.isEmpty(data1) == false) {
            buf.append("d1:").append(getDecodedData1()).append(", ");
        }
        if (TextUtils.isEmpty(data2) == false) {
            buf.append("d2:").append(getDecodedData2()).append(", ");
        }
        if (TextUtils.isEmpty(data3) == false) {
            buf.append("d3:").append(getDecodedData3()).append(", ");
        }
        if (TextUtils.isEmpty(data4) == false) {
            buf.append("d4:").append(getDecodedData4()).append(", ");
        }
        if (TextUtils.isEmpty(data5) == false) {
            buf.append("d5:").append(getDecodedData5()).append(", ");
        }
        if (TextUtils.isEmpty(data6) == false) {
            buf.append("d6:").append(getDecodedData6()).append(", ");
        }
        if (TextUtils.isEmpty(data7) == false) {
            buf.append("d7:").append(getDecodedData7()).append(", ");
        }
        if (TextUtils.isEmpty(data8) == false) {
            buf.append("d8:").append(getDecodedData8()).append(", ");
        }
        if (TextUtils.isEmpty(data9) == false) {
            buf.append("d9:").append(getDecodedData9()).append(", ");
        }
        if (TextUtils.isEmpty(data10) == false) {
            buf.append("d10:").append(getDecodedData10()).append(", ");
        }
        if (TextUtils.isEmpty(data11) == false) {
            buf.append("d11:").append(getDecodedData11()).append(", ");
        }
        if (TextUtils.isEmpty(data12) == false) {
            buf.append("d12:").append(getDecodedData12()).append(", ");
        }
        if (TextUtils.isEmpty(data13) == false) {
            buf.append("d13:").append(getDecodedData13()).append(", ");
        }
        if (TextUtils.isEmpty(data14) == false) {
            buf.append("d14:").append(getDecodedData14()).append(", ");
        }
        if (TextUtils.isEmpty(data15) == false) {
            buf.append("d15:").append(getDecodedData15()).append(", ");
        }
        if (TextUtils.isEmpty(notiReason) == false) {
            buf.append("notiReason:").append(getNotiReason()).append(", ");
        }
        if (TextUtils.isEmpty(inviteCodeMessage) == false) {
        	buf.append("msgbicd:").append(getDecodedInviteCodeMessage()).append(", ");
        }
        if (autoReject) {
            buf.append("autoReject:").append(isAutoReject()).append(", ");
        }
        if (reservedVchat) {
            buf.append("isReservedVchat:").append(isReservedVchat()).append(", ");
        }

        return buf.toString();

    }

}
