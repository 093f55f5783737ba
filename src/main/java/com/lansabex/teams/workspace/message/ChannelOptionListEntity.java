/*
 * Holds a channel's options both as a JSON string and, lazily, as an Object array indexed by
 * ChannelOptionKey. The first getValue or putValue parses json into values through loadFromJson.
 * From then on values is the working copy, and json is never rewritten. toJsonString rebuilds JSON
 * from values, or returns json unchanged if nothing was parsed yet. Typed getters fall back to a
 * caller default when a slot is null, setters write through putValue and return this for chaining,
 * and parcelling carries both json and the array.
 */
package com.lansabex.teams.workspace.message;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.teams.core.module.messaging.MessagingErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import unnamed.Logger2;

public class ChannelOptionListEntity implements Parcelable {
	public static final String TAG = ChannelOptionListEntity.class.getSimpleName();

	/**
	 * Starts as an empty JSON object, and the String constructor replaces it only with a non-empty
	 * string. putValue does not touch it, so once values exists this string can lag behind it.
	 */
	public String json = "{}";
	/**
	 * Null until the first parse. After that its length equals the key count, and slot i holds the
	 * value for the key whose index is i, or null when that key is unset.
	 */
	public Object[] values;

	/**
	 * Indexes run 0 to 19, matching declaration order. A new key needs an index below
	 * values().length, because loadFromJson sizes the array by the key count.
	 */
	public static enum ChannelOptionKey {
		IS_ALERT_ON(0, Boolean.class),
		HAS_ALL_MEMBER(1, Boolean.class),
		WATERMARK_TIMESTAMP(2, Long.class),
		IS_FIXED_TITLE(3, Boolean.class),
		OLDEST_MSG_TID(4, String.class),
		IS_ENTERED(5, Boolean.class),
		SECURE_OWNER_USER_NAME(6, String.class),
		SECURE_INVITE_PROCESS_RESULT(7, Integer.class),
		CHAT_LAST_TEMP_MESSAGE(8, String.class),
		CHAT_LAST_TEMP_MEDIA_URI(9, String.class),
		CHAT_LAST_TEMP_MEDIA_CONTENT_TYPE(10, String.class),
		TRANS_ENABLED(11, Boolean.class),
		TRANS_SOURCE(12, String.class),
		TRANS_TARGET(13, String.class),
		TRANS_ORIGIN_MSG_ENABLED(14, Boolean.class),
		VOICE_LAN_TYPE(15, Integer.class),
		CHAT_MENTION_TARGET_USERID(16, String.class),
		CHAT_MENTION_USED(17, Boolean.class),
		CHAT_MENTION_MSG(18, String.class),
		CHANNEL_INVITE_OPTION(19, Integer.class);

		public int index;
		public Class<?> valueType;

		private ChannelOptionKey(int index, Class<?> valueType) {
			this.index = index;
			this.valueType = valueType;
		}

		public Class<?> getValueType() {
			return this.valueType;
		}

		public int getIndex() {
			return this.index;
		}

		/**
		 * The JSON field name is the lowercased constant name, so TRANS_ORIGIN_MSG_ENABLED becomes
		 * "trans_origin_msg_enabled". Locale.ROOT keeps that result the same on every device
		 * locale.
		 */
		@SuppressLint("DefaultLocale")
		public String getKey() {
			return this.name().toLowerCase(Locale.ROOT);
		}

	}

	@SuppressWarnings("unused")
	public ChannelOptionListEntity() {

	}

	/**
	 * Triggers the lazy parse. A failed parse still leaves an all-null array, so this returns null
	 * instead of throwing.
	 */
	public final Object getValue(ChannelOptionKey key) {
		if (values == null) {
			loadFromJson();
		}

		return values[key.getIndex()];
	}

	public String getOldestMsgTid(String defaultOldestMsgTid) {
		Object value = this.getValue(ChannelOptionKey.OLDEST_MSG_TID);
		return (value == null) ? defaultOldestMsgTid : (String) value;
	}

	public MessagingErrorCode getSecureInviteProcessResult(MessagingErrorCode defaultSecureInviteProcessResult) {
		// A parsed value here comes from getInt, so the cast to Integer holds for data loaded from
		// JSON.
		Integer value = (Integer) this.getValue(ChannelOptionKey.SECURE_INVITE_PROCESS_RESULT);
		return (value == null) ? defaultSecureInviteProcessResult : MessagingErrorCode.fromCode(value);
	}

	public boolean getTransEnabled(boolean defaultTransEnabled) {
		Object value = this.getValue(ChannelOptionKey.TRANS_ENABLED);
		return (value == null) ? defaultTransEnabled : (Boolean) value;
	}

	public boolean getTransOriginMsgEnabled(boolean defaultTransOriginMsgEnabled) {
		Object value = this.getValue(ChannelOptionKey.TRANS_ORIGIN_MSG_ENABLED);
		return (value == null) ? defaultTransOriginMsgEnabled : (Boolean) value;
	}

	public String getTransSource(String defaultTransSource) {
		Object value = this.getValue(ChannelOptionKey.TRANS_SOURCE);
		return (value == null) ? defaultTransSource : (String) value;
	}

	public String getTransTarget(String defaultTransTarget) {
		Object value = this.getValue(ChannelOptionKey.TRANS_TARGET);
		return (value == null) ? defaultTransTarget : (String) value;
	}

	public boolean getHasAllMember(boolean defaultHasAllMember) {
		Object value = this.getValue(ChannelOptionKey.HAS_ALL_MEMBER);
		return (value == null) ? defaultHasAllMember : (Boolean) value;
	}

	public boolean isAlertOn(boolean defaultIsAlertOn) {
		Object value = this.getValue(ChannelOptionKey.IS_ALERT_ON);
		return (value == null) ? defaultIsAlertOn : (Boolean) value;
	}

	public boolean isEntered(boolean defaultIsEntered) {
		Object value = this.getValue(ChannelOptionKey.IS_ENTERED);
		return (value == null) ? defaultIsEntered : (Boolean) value;
	}

	@SuppressWarnings("unused")
	public boolean isFixedTitle(boolean defaultIsFixedTitle) {
		Object value = this.getValue(ChannelOptionKey.IS_FIXED_TITLE);
		return (value == null) ? defaultIsFixedTitle : (Boolean) value;
	}

	/**
	 * Only non-null slots are written. Each stored value must match its key's valueType or cast
	 * throws ClassCastException. A JSONException from put makes the whole result null.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		for (ChannelOptionKey key : ChannelOptionKey.values()) {
			Object value = this.getValue(key);
			if (value == null) {
				continue;
			}

			try {
				jsonObject.put(key.getKey(), key.getValueType().cast(value));
			} catch (JSONException e) {
				Logger2.logException(e, TAG);
				return null;
			}
		}

		return jsonObject;
	}

	/**
	 * With no parse yet, this returns the stored string without parsing it. Once values exists,
	 * JSON is rebuilt from it: on "{}" followed by setAlertOn(true), the result is
	 * {"is_alert_on":true}.
	 */
	public String toJsonString() {
		if (values == null) {
			return json;
		}

		JSONObject jsonObject = this.toJsonObject();
		if (jsonObject == null) {
			return null;
		}

		return jsonObject.toString();
	}

	// Parses the stored JSON string into the values array, indexed by key.
	public final boolean loadFromJson() {
		int size = ChannelOptionKey.values().length;

		// The array is replaced before parsing. An explicit call therefore discards any putValue
		// changes not yet saved.
		values = new Object[size];

		// Empty json returns false, but the fresh array stays, so later reads see nulls.
		if (TextUtils.isEmpty(json)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);

			// "{}" counts as success with every slot null.
			if (jsonObject.length() <= 0) {
				return true;
			}

			for (ChannelOptionKey key : ChannelOptionKey.values()) {
				if (!jsonObject.has(key.getKey())) {
					continue;
				}
				Object value = null;

				// These org.json getters accept compatible forms, such as a numeric string for
				// getInt. A value that can't be converted throws, which ends the loop and returns
				// false. Slots filled before that throw keep their values.
				if (key.getValueType() == Boolean.class) {
					value = jsonObject.getBoolean(key.getKey());
				} else if (key.valueType == Integer.class) {
					value = jsonObject.getInt(key.getKey());
				} else if (key.valueType == String.class) {
					value = jsonObject.getString(key.getKey());
				} else if (key.valueType == Long.class) {
					value = jsonObject.getLong(key.getKey());
				}

				// Stays null only for a valueType outside these four branches, so such a key is
				// never loaded.
				if (value != null) {
					values[key.getIndex()] = value;
				}
			}

			return true;
		} catch (JSONException e) {
			Logger2.logException(e, TAG);
			return false;
		}
	}

    public ChannelOptionListEntity setAlertOn(Boolean isAlertOn) {
        this.putValue(ChannelOptionKey.IS_ALERT_ON, isAlertOn);
        return this;
    }

    public ChannelOptionListEntity setHasAllMember(Boolean hasAllMember) {
        this.putValue(ChannelOptionKey.HAS_ALL_MEMBER, hasAllMember);
        return this;
    }

	/**
	 * No type check happens here. A null value clears the slot, so toJsonObject omits that key.
	 */
	public final void putValue(ChannelOptionKey key, Object value) {
		if (values == null) {
			loadFromJson();
		}

		values[key.getIndex()] = value;
	}

	public ChannelOptionListEntity setEntered(boolean entered) {
		this.putValue(ChannelOptionKey.IS_ENTERED, entered);
        return this;
	}

	public ChannelOptionListEntity setFixedTitle(boolean fixedTitle) {
		this.putValue(ChannelOptionKey.IS_FIXED_TITLE, fixedTitle);
        return this;
	}

	public ChannelOptionListEntity setOldestMsgTid(String oldestMsgTid) {
		this.putValue(ChannelOptionKey.OLDEST_MSG_TID, oldestMsgTid);
        return this;
	}

    public ChannelOptionListEntity setTransEnabled(Boolean transEnabled) {
        this.putValue(ChannelOptionKey.TRANS_ENABLED, transEnabled);
        return this;
    }

	public ChannelOptionListEntity setTransOriginMsgEnabled(Boolean transOriginMsgEnabled) {
		this.putValue(ChannelOptionKey.TRANS_ORIGIN_MSG_ENABLED, transOriginMsgEnabled);
        return this;
	}

    public ChannelOptionListEntity setTransSource(String transSource) {
        this.putValue(ChannelOptionKey.TRANS_SOURCE, transSource);
        return this;
    }

	public ChannelOptionListEntity setTransTarget(String transTarget) {
		this.putValue(ChannelOptionKey.TRANS_TARGET, transTarget);
        return this;
	}

	public ChannelOptionListEntity setWatermarkTimestamp(long watermarkTimestamp) {
		this.putValue(ChannelOptionKey.WATERMARK_TIMESTAMP, watermarkTimestamp);
        return this;
	}

	/**
	 * Only non-null source values overwrite. A key unset in the source keeps this entity's current
	 * value rather than clearing it.
	 */
	public void copyValuesFrom(ChannelOptionListEntity channelOptionList) {
		for (ChannelOptionKey key : ChannelOptionKey.values()) {
			Object value = channelOptionList.getValue(key);
			if (value == null) {
				continue;
			}
			this.putValue(key, value);
		}
	}

	public static final Parcelable.Creator<ChannelOptionListEntity> CREATOR = new Parcelable.Creator<ChannelOptionListEntity>() {
		public ChannelOptionListEntity createFromParcel(Parcel in) {
			return new ChannelOptionListEntity(in);
		}

		public ChannelOptionListEntity[] newArray(int size) {
			return new ChannelOptionListEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json);
		// values may still be null if never parsed. Then the reader gets a null array and reparses
		// json on first access.
		dest.writeArray(values);
	}

	public ChannelOptionListEntity(String s) {
		// Null or empty input keeps the default "{}".
		if (TextUtils.isEmpty(s) == false) {
			json = s;
		}
	}

	public ChannelOptionListEntity(Parcel in) {
		// Reads in the same order writeToParcel writes: the string first, then the array.
		json = in.readString();
		values = in.readArray(Object[].class.getClassLoader());
	}
}
