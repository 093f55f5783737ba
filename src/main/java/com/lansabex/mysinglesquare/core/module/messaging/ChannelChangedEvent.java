/*
 * Holds the attributes of a channel change as a JSON string that is parsed lazily into a typed
 * value array. A constructor only stores the text. The first getValue or setValue call runs
 * loadFromJson, which gives each Attribute one slot and fills the slots whose lowercase key is
 * present. The typed setters and the getters with defaults all go through setValue and getValue,
 * and mergeFrom copies the non-null slots of another event. toJsonString returns the stored text
 * unchanged until the array exists; after that it rebuilds JSON from the non-null slots.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 *
 * ChannelChanged 이벤트에 설정되는 속성 정보를 제어하기 위한 클래스<br>
 * <ul>
 *<li>1. 속성정보를 관리함</li>
 *<li>2. 속성 정보를 json 을 추출해 냄</li>
 *<li>3. 추출된 json 을 통해 속성 정보를 관리할 수 있도록 변환함</li>
 *</ul>
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ChannelChangedEvent {
    // Tag passed to Logger2.logException when building or parsing JSON fails.
    public static final String logTag = "e";

    // Each constant's index is its slot in values, and the array is sized by the number of
    // constants. Indices must therefore be unique and below that count; here they run 0 to 20 in
    // declaration order. The type decides which JSONObject getter loadFromJson uses and what
    // toJsonObject casts to.
    public enum Attribute {
        /// boolean : 채널 특정 알림 설정 값
        IS_ALERT_ON           (0,  Boolean.class),
        /// boolean : 채널에 사용자외에 다른 외부 시스템 사용자가 존재 유무
        HAS_ALL_MEMBER        (1,  Boolean.class),
        /// long : 채널 워터마크 위치 정보
        WATERMARK_TIMESTAMP   (2,  Long.class),
        /// 특정 채널 상단 고정 여부 확인용
        IS_FIXED_TITLE        (3,  Boolean.class),
        OLDEST_MSG_TID        (4,  String.class),
        /// 채널에 현재 들어와 있는 사용자인지 정보
        IS_ENTERED            (5,  Boolean.class),
        /// Secure 채팅 채널방을 생성한 소유자 이름 정보
        SECURE_OWNER_USER_NAME(6,  String.class),
        /// Secure 초대/가입에 대한 결과
        SECURE_INVITE_PROCESS_RESULT       (7, Integer.class),
        /// 마지막 임시 메시지
        CHAT_LAST_TEMP_MESSAGE             (8, String.class),
        /// 마지막 임시 메시지 이미지
        CHAT_LAST_TEMP_MEDIA_URI           (9, String.class),
        /// 마지막 임시 메시지 미디어 타입 ( ex> image, video )
        CHAT_LAST_TEMP_MEDIA_CONTENT_TYPE  (10, String.class),
        /// 채팅방 번역 사용 여부 ( 통합 )
        TRANS_ENABLED           (11, Boolean.class),
        /// 채팅방에 대한 번역 소스 언어
        TRANS_SOURCE            (12, String.class),
        /// 채팅방에 대한 번역 타겟 언어
        TRANS_TARGET            (13, String.class),
        /** 채팅방 원문 보기 사용 여부 ( 통합 )
         * <ul>
         *     <li> TRUE  : 메시지 원문 확인 불가</li>
         *     <li> FALSE : 메시지 원문 확인 가능</li>
         * </ul>
         * */
        TRANS_ORIGIN_MSG_ENABLED(14, Boolean.class),
        VOICE_LAN_TYPE           (15, Integer.class),
        /**
         * Kept in memory as a List, written out as a JSONArray, and read back as an ArrayList of
         * the raw array elements.
         */
        CHAT_MENTION_TARGET_USERID_LIST (16,  List.class),
        CHAT_MENTION_USED               (17, Boolean.class),
        CHAT_MENTION_MSG                (18, String.class),
        CHATROOM_INVITE_OPTION          (19, Integer.class),
        /// 마지막 임시 메시지 ( @Brief 마지막 임시 답장 메시지용 )
        CHAT_LAST_TEMP_REPLY_MESSAGE    (20, String.class),
        ;

        public Class<?> type;
        public int index;
        Attribute(int index, Class<?> type) {
            this.index = index;
            this.type = type;
        }

        public Class<?> getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }

        @SuppressLint("DefaultLocale")
        public String getKey() {
            // For example, WATERMARK_TIMESTAMP becomes the key "watermark_timestamp". Locale.ROOT
            // makes the result independent of the device locale. Renaming a constant changes its
            // key, so values stored under the old name are no longer found.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    // Starts as an empty JSON object. It is read only by loadFromJson and by toJsonString while
    // values is null. Setters never write back to it.
    public String jsonData = "{}";
    // Stays null until the first getValue or setValue call. A null slot means the attribute is
    // unset, and the getters then return their default.
    public Object[] values;

    public ChannelChangedEvent() {}

    // A null or empty string keeps the "{}" default, so later parsing yields an event with every
    // attribute unset.
    public ChannelChangedEvent(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            jsonData = jsonString;
        }
    }

    public ChannelChangedEvent setAlertOn(Boolean isAlertOn) {
        setValue(Attribute.IS_ALERT_ON, isAlertOn);
        return this;
    }

    public ChannelChangedEvent setHasAllMember(Boolean hasAllMember) {
        setValue(Attribute.HAS_ALL_MEMBER, hasAllMember);
        return this;
    }

    public ChannelChangedEvent setEntered(boolean isEntered) {
        setValue(Attribute.IS_ENTERED, isEntered);
        return this;
    }

    public ChannelChangedEvent setFixedTitle(boolean isFixedTitle) {
        setValue(Attribute.IS_FIXED_TITLE, isFixedTitle);
        return this;
    }

    public ChannelChangedEvent setChatMentionUsed(Boolean chatMentionUsed) {
        setValue(Attribute.CHAT_MENTION_USED, chatMentionUsed);
        return this;
    }

    /** 임시 메시지 사용을 위한 설정 */
    public ChannelChangedEvent setChatLastTempMessage(String lastTempMessage) {
        setValue(Attribute.CHAT_LAST_TEMP_MESSAGE, lastTempMessage);
        return this;
    }

    public ChannelChangedEvent setChatLastTempReplyMessage(String lastTempReplyMessage) {
        setValue(Attribute.CHAT_LAST_TEMP_REPLY_MESSAGE, lastTempReplyMessage);
        return this;
    }

    public ChannelChangedEvent setOldestMsgTid(String tid) {
        setValue(Attribute.OLDEST_MSG_TID, tid);
        return this;
    }

    public ChannelChangedEvent setSecureInviteProcessResult(MessagingResultCode resultCode) {
        // resultCode must not be null. Only its integer code is stored, and
        // getSecureInviteProcessResult turns it back into an enum through fromCode.
        setValue(Attribute.SECURE_INVITE_PROCESS_RESULT, resultCode.getCode());
        return this;
    }

    public ChannelChangedEvent setSecureOwnerUserName(String ownerUserName) {
        setValue(Attribute.SECURE_OWNER_USER_NAME, ownerUserName);
        return this;
    }

    public ChannelChangedEvent setTransEnabled(Boolean enabled) {
        setValue(Attribute.TRANS_ENABLED, enabled);
        return this;
    }

    public ChannelChangedEvent setTransOriginMsgEnabled(Boolean enabled) {
        setValue(Attribute.TRANS_ORIGIN_MSG_ENABLED, enabled);
        return this;
    }

    public ChannelChangedEvent setTransSource(String value) {
        setValue(Attribute.TRANS_SOURCE, value);
        return this;
    }

    public ChannelChangedEvent setTransTarget(String value) {
        setValue(Attribute.TRANS_TARGET, value);
        return this;
    }

    public ChannelChangedEvent setWatermarkTimestamp(long value) {
        setValue(Attribute.WATERMARK_TIMESTAMP, value);
        return this;
    }

    public ChannelChangedEvent setVoiceLanType(Integer voiceLanType) {
        setValue(Attribute.VOICE_LAN_TYPE, voiceLanType);
        return this;
    }

    public ChannelChangedEvent setChatroomInviteOption(Integer option) {
        setValue(Attribute.CHATROOM_INVITE_OPTION, option);
        return this;
    }

    // Non-null slots of src overwrite the same slots here, and src's nulls never clear anything.
    // For example, merging a src that has only IS_ALERT_ON=false into an event with
    // IS_ALERT_ON=true and TRANS_TARGET set leaves alert off and TRANS_TARGET unchanged. Both
    // events are parsed from their own JSON first if needed.
    public void mergeFrom(ChannelChangedEvent src) {
        for (Attribute attribute : Attribute.values()) {
            final Object dataToMerge = src.getValue(attribute);
            if (dataToMerge != null) {
                setValue(attribute, dataToMerge);
            }
        }
    }

    public String getChatLastTempMessage(String defaultValue) {
        Object finalValue = getValue(Attribute.CHAT_LAST_TEMP_MESSAGE);
        return finalValue == null ? defaultValue : (String)finalValue;
    }

    public Integer getChatroomInviteOption(Integer defaultValue) {
        Object finalValue = getValue(Attribute.CHATROOM_INVITE_OPTION);
        return finalValue == null ? defaultValue : (Integer)finalValue;
    }

    public Integer getVoiceLanType(Integer defaultValue) {
        Object finalValue = getValue(Attribute.VOICE_LAN_TYPE);
        return finalValue == null ? defaultValue : (Integer)finalValue;
    }

    // Parses on first use. If the text fails to parse, the array still exists with all or some
    // slots null, so the getters fall back to their defaults instead of failing.
    public final Object getValue(Attribute attribute) {
        if (values == null) {
            loadFromJson();
        }
        return values[attribute.getIndex()];
    }

    public String getOldestMsgTid(String defaultValue) {
        Object finalValue = getValue(Attribute.OLDEST_MSG_TID);
        return (finalValue == null ? defaultValue : (String)finalValue);
    }

    public MessagingResultCode getSecureInviteProcessResult(MessagingResultCode defaultValue) {
        // Safe to cast because both setSecureInviteProcessResult and loadFromJson store an Integer
        // in this slot.
        Integer value = (Integer)getValue(Attribute.SECURE_INVITE_PROCESS_RESULT);
        if (value == null) {
            return defaultValue;
        }
        return MessagingResultCode.fromCode(value);
    }

    public String getSecureOwnerUserName(String defaultValue) {
        Object finalValue = getValue(Attribute.SECURE_OWNER_USER_NAME);
        return finalValue == null ? defaultValue : (String)finalValue;
    }

    public boolean isTransEnabled(boolean defaultValue) {
        Object finalValue = getValue(Attribute.TRANS_ENABLED);
        return finalValue == null ? defaultValue : (Boolean)finalValue;
    }

    public boolean isTransOriginMsgEnabled(boolean defaultValue) {
        Object finalValue = getValue(Attribute.TRANS_ORIGIN_MSG_ENABLED);
        return finalValue == null ? defaultValue : (Boolean)finalValue;
    }

    public String getTransSource(String defaultValue) {
        Object finalValue = getValue(Attribute.TRANS_SOURCE);
        return finalValue == null ? defaultValue : (String)finalValue;
    }

    public String getTransTarget(String defaultValue) {
        Object finalValue = getValue(Attribute.TRANS_TARGET);
        return finalValue == null ? defaultValue : (String)finalValue;
    }

    public boolean isHasAllMember(boolean defaultValue) {
        Object finalValue = getValue(Attribute.HAS_ALL_MEMBER);
        return finalValue == null ? defaultValue : (Boolean)finalValue;
    }

    public boolean isAlertOn(boolean defaultValue) {
        Object finalValue = getValue(Attribute.IS_ALERT_ON);
        return finalValue == null ? defaultValue : (Boolean)finalValue;
    }

    public boolean isEntered(boolean defaultValue) {
        Object finalValue = getValue(Attribute.IS_ENTERED);
        return (finalValue == null ? defaultValue : (Boolean)finalValue);
    }

    public boolean isFixedTitle(boolean defaultValue) {
        Object finalValue = getValue(Attribute.IS_FIXED_TITLE);
        return (finalValue == null ? defaultValue : (Boolean)finalValue);
    }

    public boolean isChatMentionUsed(boolean defaultValue) {
        Object finalValue = getValue(Attribute.CHAT_MENTION_USED);
        return finalValue == null ? defaultValue : (Boolean)finalValue;
    }

    // Writes only non-null slots. Each slot must hold an instance of its declared type (or a List
    // for list attributes), because Class.cast throws a ClassCastException that is not caught
    // here; for example, a Long placed in VOICE_LAN_TYPE through setValue would throw. Any
    // JSONException makes the whole result null rather than a partial object.
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        for (Attribute attribute : Attribute.values()) {
            final Object value = getValue(attribute);
            if (value != null) {
                try {
                    jsonObject.put(attribute.getKey(), value instanceof List
                            ? new JSONArray((List<?>) value) : attribute.getType().cast(value));
                } catch (JSONException e) {
                    Logger2.logException(e, logTag);
                    return null;
                }
            }
        }

        return jsonObject;
    }

    // While nothing has been read or set, the original text comes back verbatim, including keys
    // that are not attributes. Once values exists, only attribute keys are written, so unknown
    // keys from the input are dropped. Returns null if toJsonObject fails.
    public String toJsonString() {
        if (values == null) {
            return jsonData;
        }

        JSONObject jsonObject = toJsonObject();
        return jsonObject == null ? null : jsonObject.toString();
    }

    @SuppressWarnings("UnusedReturnValue")
    public final boolean loadFromJson() {
        values = new Object[Attribute.values().length];

        // Reached only if the public jsonData field was set to null or empty directly, since both
        // constructors keep "{}" otherwise.
        if (TextUtils.isEmpty(jsonData)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // An empty object is valid input: all slots stay null and the load counts as
            // successful.
            if (jsonObject.length() <= 0) {
                return true;
            }

            for (Attribute attribute : Attribute.values()) {
                if (jsonObject.has(attribute.getKey())) {
                    Object value = null;
                    // Each value is read with the getter for its declared type. A type outside
                    // these five leaves value null and the attribute unset.
                    if (attribute.getType() == Boolean.class) {
                        // getBoolean throws a JSONException when the value cannot be read as a
                        // boolean. That aborts the loop, so attributes already read stay filled,
                        // later ones stay null, and the method returns false.
                        value = jsonObject.getBoolean(attribute.getKey());

                    } else if (attribute.type == Integer.class) {
                        value = jsonObject.getInt(attribute.getKey());

                    } else if (attribute.type == String.class) {
                        value = jsonObject.getString(attribute.getKey());

                    } else if (attribute.type == Long.class) {
                        value = jsonObject.getLong(attribute.getKey());

                    } else if (attribute.type == List.class) {
                        // optJSONArray returns null for a value that is not an array, so a
                        // mistyped list leaves the attribute unset instead of aborting the load
                        // like the other getters.
                        JSONArray array = jsonObject.optJSONArray(attribute.getKey());
                        if (array != null) {
                            List<Object> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // Elements are stored exactly as JSONArray.get returns them, with
                                // no conversion to the element type.
                                list.add(array.get(i));
                            }
                            value = list;
                        }
                    }

                    if (value != null) {
                        values[attribute.getIndex()] = value;
                    }
                }
            }

            return true;
        } catch (JSONException e) {
            // The partial fill from earlier attributes is kept. The caller only sees false, and
            // the getters return defaults for the rest.
            Logger2.logException(e, logTag);
        }

        return false;
    }

    // Loads from JSON first so that parsed attributes survive next to the new value. Nothing
    // checks the value against the attribute's type, and passing null clears the slot so that
    // getters return their default and toJsonObject omits the key.
    public final void setValue(Attribute attribute, Object value) {
        if (values == null) {
            loadFromJson();
        }
        values[attribute.getIndex()] = value;
    }
}
