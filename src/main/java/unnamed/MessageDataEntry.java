/*
 * Holds one typed message payload (a type, a user id, fifteen generic string slots, an invite-code
 * string and two flags) and converts it to and from an org.json object. Each constructor that
 * takes a type ends in the eleven-argument one. That constructor fills the fields and then caches
 * the serialized form in rawJson, while fromJson instead keeps the incoming text as rawJson.
 * toJsonObject writes only non-empty strings, a positive userId and true flags, and fromJson
 * leaves absent keys at their defaults. So empty strings, zero or negative ids and false flags all
 * read back as null, 0 and false. Getters pass each string through ChatUtils.stripFirstChar, while
 * serialization and toString's emptiness checks use the raw fields.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public and mutable, but rawJson is only refreshed by the eleven-argument
 * constructor, so fields changed later are not reflected in it.
 */
public class MessageDataEntry {

    public String      type;
    /**
     * 0 means no user: toJsonObject omits any id that is not positive, and fromJson leaves it at 0
     * when the key is absent.
     */
    public long        userId = 0;

    /**
     * Each dataN field holds the raw string exactly as serialized under the key "dataN"; read it
     * through getDataN for the value after ChatUtils.stripFirstChar.
     */
    public String      data1;
    public String      data2;
    public String      data3;
    public String      data4;
    public String      data5;
    public String      data6;
    public String      data7;
    public String      data8;
    public String      data9;
    public String      data10;
    public String      data11;
    public String      data12;
    public String      data13;
    public String      data14;
    public String      data15;

    /**
     * Serialized under the key msgBeforeInviteCode rather than the field name, and the two flags
     * below use the keys isAutoReject and isReservedVchat.
     */
    public String      beforeInviteCode;
    public boolean     autoReject = false;
    public boolean     reservedVchat = false;

    // raw JSON form of this entry
    public String       rawJson;


    /**
     * Like every string getter here, returns the stored value passed through
     * ChatUtils.stripFirstChar; the field itself is not changed, so JSON output keeps the
     * unstripped text.
     */
    public String getData1() {
        return ChatUtils.stripFirstChar(data1);
    }

    public String getData2() {
        return ChatUtils.stripFirstChar(data2);
    }

    public String getData3() {
        return ChatUtils.stripFirstChar(data3);
    }

    public String getData4() {
        return ChatUtils.stripFirstChar(data4);
    }

    public String getData5() {
        return ChatUtils.stripFirstChar(data5);
    }

    public String getData6() {
        return ChatUtils.stripFirstChar(data6);
    }


    public String getData7() {
        return ChatUtils.stripFirstChar(data7);
    }
    public String getData8() {
        return ChatUtils.stripFirstChar(data8);
    }
    public String getData9() {
        return ChatUtils.stripFirstChar(data9);
    }
    public String getData10() {
        return ChatUtils.stripFirstChar(data10);
    }

    public String getData11() {
        return ChatUtils.stripFirstChar(data11);
    }
    public String getData12() {
        return ChatUtils.stripFirstChar(data12);
    }
    public String getData13() {
        return ChatUtils.stripFirstChar(data13);
    }
    public String getData14() {
        return ChatUtils.stripFirstChar(data14);
    }
    public String getData15() {
        return ChatUtils.stripFirstChar(data15);
    }

    public String getBeforeInviteCode() {
        return ChatUtils.stripFirstChar(beforeInviteCode);
    }

    public boolean isAutoReject() {
        return autoReject;
    }

    public boolean isReservedVchat() { return reservedVchat; }

    public MessageDataEntry() {}

    /**
     * A null source leaves every field at its default (null strings, userId 0, both flags false,
     * rawJson null); otherwise each field, rawJson included, is copied by reference.
     */
    public MessageDataEntry(MessageDataEntry entry) {
        if(entry != null) {
            this.type           = entry.type;
            this.userId         = entry.userId;
            this.data1          = entry.data1;
            this.data2          = entry.data2;
            this.data3          = entry.data3;
            this.data4          = entry.data4;
            this.data5          = entry.data5;
            this.data6          = entry.data6;
            this.data7          = entry.data7;
            this.data8          = entry.data8;
            this.data9          = entry.data9;
            this.data10         = entry.data10;
            this.data11         = entry.data11;
            this.data12         = entry.data12;
            this.data13         = entry.data13;
            this.data14         = entry.data14;
            this.data15         = entry.data15;
            this.beforeInviteCode  = entry.beforeInviteCode;
            this.autoReject     = entry.autoReject;
            this.reservedVchat  = entry.reservedVchat;
            this.rawJson        =entry.rawJson;
        }
    }

    /**
     * All other typed constructors end here; rawJson is computed last so it reflects every field
     * just assigned, and it is null if serialization fails. data7 to data15 stay null.
     */
    public MessageDataEntry(String type, long userId, String data1, String data2,
                            String data3, String data4, String data5, String data6,
                            String msgBeforeInviteCode, boolean autoReject, boolean reservedVchat) {

        this.type = type;
        this.userId = userId;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
        this.beforeInviteCode = msgBeforeInviteCode;
        this.autoReject = autoReject;
        this.reservedVchat = reservedVchat;
        this.rawJson = toJsonString();
    }

    /**
     * Resolves to the six-string constructor because null cannot bind to the boolean overload; the
     * result has userId 0, so no userId key is serialized.
     */
    public MessageDataEntry(String type) {
        this(type, 0, null, null, null, null);
    }

    public MessageDataEntry(String type, long userId, String data1) {
        this(type, userId, data1, null, null, null);
    }

    public MessageDataEntry(String type, long userId, String data1, String data2, String data3) {
        this(type, userId, data1, data2, data3, null);
    }

    /**
     * Variant that sets autoReject: data4 to data6 and the invite code stay null and reservedVchat
     * is false.
     */
    public MessageDataEntry(String type, long userId, String data1, String data2, String data3, boolean autoReject) {
        this(type, userId, data1, data2, data3, null, null, null, null, autoReject, false);
    }

    /**
     * Goes through the eight-argument constructor, whose null data5 and data6 and false flags then
     * reach the main constructor.
     */
    public MessageDataEntry(String type, long userId, String data1, String data2, String data3, String data4) {
        this(type, userId, data1, data2, data3, data4, null, null);
    }

    public MessageDataEntry(String type, long userId, String data1, String data2,
                            String data3, String data4, String data5) {
        this(type, userId, data1, data2, data3, data4, data5, null);
    }

    public MessageDataEntry(String type, long userId, String data1, String data2,
                            String data3, String data4, String data5, String data6) {
        this(type, userId, data1, data2, data3, data4, data5, data6, null, false, false);
    }

    public MessageDataEntry(String type, long userId, String data1, String data2,
                            String data3, String data4, String data5, String data6, String data7) {
        this(type, userId, data1, data2, data3, data4, data5, data6, data7, false, false);
    }

    @Override
    public String toString() {

        // Lists type and userId, then each non-empty field as label:value using the getter's
        // value, while emptiness is tested on the raw field. Every part ends with ", ", so the
        // output keeps a trailing separator; e.g. type "chat", userId 7 and only data1 set gives
        // "type:chat, userId:7, d1:…, ". Flags appear only when true.
        final StringBuilder sb = new StringBuilder();

        sb.append("type:").append(this.type).append(", ");
        sb.append("userId:").append(this.userId).append(", ");

        if(!TextUtils.isEmpty(data1)) {
            sb.append("d1:").append(getData1()).append(", ");
        }
        if(!TextUtils.isEmpty(data2)) {
            sb.append("d2:").append(getData2()).append(", ");
        }
        if(!TextUtils.isEmpty(data3)) {
            sb.append("d3:").append(getData3()).append(", ");
        }
        if(!TextUtils.isEmpty(data4)) {
            sb.append("d4:").append(getData4()).append(", ");
        }

        if(!TextUtils.isEmpty(data5)) {
            sb.append("d5:").append(getData5()).append(", ");
        }
        if(!TextUtils.isEmpty(data6)) {
            sb.append("d6:").append(getData6()).append(", ");
        }

        if(!TextUtils.isEmpty(data7)) {
            sb.append("d7:").append(getData7()).append(", ");
        }
        if(!TextUtils.isEmpty(data8)) {
            sb.append("d8:").append(getData8()).append(", ");
        }
        if(!TextUtils.isEmpty(data9)) {
            sb.append("d9:").append(getData9()).append(", ");
        }
        if(!TextUtils.isEmpty(data10)) {
            sb.append("d10:").append(getData10()).append(", ");
        }
        if(!TextUtils.isEmpty(data11)) {
            sb.append("d11:").append(getData11()).append(", ");
        }
        if(!TextUtils.isEmpty(data12)) {
            sb.append("d12:").append(getData12()).append(", ");
        }
        if(!TextUtils.isEmpty(data13)) {
            sb.append("d13:").append(getData13()).append(", ");
        }
        if(!TextUtils.isEmpty(data14)) {
            sb.append("d14:").append(getData14()).append(", ");
        }
        if(!TextUtils.isEmpty(data15)) {
            sb.append("d15:").append(getData15()).append(", ");
        }

        if(!TextUtils.isEmpty(beforeInviteCode)) {
            sb.append("msgbicd:").append(getBeforeInviteCode()).append(", ");
        }
        if(autoReject) {
            sb.append("autoReject:").append(isAutoReject()).append(", ");
        }

        if(reservedVchat) {
            sb.append("isReservedVchat:").append(isReservedVchat()).append(", ");
        }

        return sb.toString();
    }

    /**
     * Any JSONException discards the partial object and returns null after logging, and
     * toJsonString passes that on as a null string.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj =  new JSONObject();
        try {

            jsonObj.put("type",type);

            // Zero and negative ids are left out, so after fromJson they read back as 0.
            if (userId > 0)
                jsonObj.put("userId", userId);

            putIfNotEmpty(jsonObj, "data1", this.data1);
            putIfNotEmpty(jsonObj, "data2", this.data2);
            putIfNotEmpty(jsonObj, "data3", this.data3);
            putIfNotEmpty(jsonObj, "data4", this.data4);
            putIfNotEmpty(jsonObj, "data5", this.data5);
            putIfNotEmpty(jsonObj, "data6", this.data6);
            putIfNotEmpty(jsonObj, "data7", this.data7);
            putIfNotEmpty(jsonObj, "data8", this.data8);
            putIfNotEmpty(jsonObj, "data9", this.data9);
            putIfNotEmpty(jsonObj, "data10", this.data10);
            putIfNotEmpty(jsonObj, "data11", this.data11);
            putIfNotEmpty(jsonObj, "data12", this.data12);
            putIfNotEmpty(jsonObj, "data13", this.data13);
            putIfNotEmpty(jsonObj, "data14", this.data14);
            putIfNotEmpty(jsonObj, "data15", this.data15);

            putIfNotEmpty(jsonObj,"msgBeforeInviteCode", this.beforeInviteCode);

            // False flags are not written; fromJson treats a missing key as false.
            if(this.autoReject) {
                jsonObj.put("isAutoReject", this.autoReject);
            }

            if(this.reservedVchat) {
                jsonObj.put("isReservedVchat", this.reservedVchat);
            }

        } catch (JSONException e) {
            Logger2.logException(e, MessageDataEntry.class.getSimpleName());
            return null;
        }

        return jsonObj;
    }

    public String toJsonString() {
        JSONObject jObj = toJsonObject();

        return jObj == null ? null : jObj.toString();

    }

    /**
     * Skips null and empty values, so "" does not round-trip: fromJson reads the missing key back
     * as null. A put failure is printed and swallowed, leaving the key absent instead of aborting
     * the caller.
     */
    public static void putIfNotEmpty(JSONObject json, String key, String value) {
        if(!TextUtils.isEmpty(value)) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * jObj must be non-null. Returns null when the key is absent or getString throws, and the
     * caller stores that null in the field.
     */
    public static String getStringOrNull(JSONObject jObj, String key) {

        if( jObj.has(key) ) {
            try {
                return jObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Builds an entry from an already parsed object; rawJson is set to the input's text first, so
     * it keeps every key, including ones this class never reads.
     */
    public static MessageDataEntry fromJson(JSONObject jObj) {

        if(jObj == null) {
            return null;
        }

        try {
            MessageDataEntry data = new MessageDataEntry();
            data.rawJson = jObj.toString();

            // A missing type, or a userId that getLong cannot read, throws JSONException, which is
            // logged and turns the whole result into null.
            data.type = jObj.getString("type");

            if(jObj.has("userId")) {
                data.userId = jObj.getLong("userId");
            }

            data.data1 = getStringOrNull(jObj,"data1");
            data.data2 = getStringOrNull(jObj,"data2");
            data.data3 = getStringOrNull(jObj,"data3");
            data.data4 = getStringOrNull(jObj,"data4");
            data.data5 = getStringOrNull(jObj,"data5");
            data.data6 = getStringOrNull(jObj,"data6");
            data.data7 = getStringOrNull(jObj,"data7");
            data.data8 = getStringOrNull(jObj,"data8");
            data.data9 = getStringOrNull(jObj,"data9");
            data.data10 = getStringOrNull(jObj,"data10");
            data.data11 = getStringOrNull(jObj,"data11");
            data.data12 = getStringOrNull(jObj,"data12");
            data.data13 = getStringOrNull(jObj,"data13");
            data.data14 = getStringOrNull(jObj,"data14");
            data.data15 = getStringOrNull(jObj,"data15");

            data.beforeInviteCode = getStringOrNull(jObj,"msgBeforeInviteCode");

            // optBoolean gives false for a value it cannot read as a boolean, so only a true value
            // sets the flag.
            if(jObj.has("isAutoReject")) {
                data.autoReject = jObj.optBoolean("isAutoReject");
            }

            if(jObj.has("isReservedVchat")) {
                data.reservedVchat = jObj.optBoolean("isReservedVchat");
            }
            
            return data;

        } catch (JSONException e) {
            // Logged under ChatMessage's simple class name, not this class's.
            Logger2.logException(e, ChatMessage.class.getSimpleName());
        }

        return null;
    }
}
