/*
 * Wraps a buddy's presence record, stored as JSON text in the contact profile, and exposes its six
 * string fields: uid, tcp, mobile, status, remote and conference end time. The text is parsed into
 * a slot array the first time any getter, setter or updateOptions needs it. Getters fall back to a
 * caller default, and setters chain. makeJsonString returns the stored text verbatim until that
 * parse has happened; after that it rebuilds JSON from the slots, dropping keys outside the enum.
 */
package com.lansabex.mysinglesquare.core.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import unnamed.ContactService;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.UserProfileField;

public class PresenceJsonEntity {
	public static final String TAG = "PresenceJsonEntity";

	/**
	 * Indexes 0 to 5 address mElementArray, which parse sizes from values().length, so a new
	 * constant needs the next free index; every constant declares String, so parse only takes the
	 * getString branch.
	 */
	public enum Element {
		PRESENCE_UID(0, String.class),
		PRESENCE_TCP(1, String.class),
		PRESENCE_MOBILE(2, String.class),
		PRESENCE_STATUS(3, String.class),
		PRESENCE_REMOTE(4, String.class),
		PRESENCE_CONF_END_TIME(5,String.class);

		public int mIndex;
		public Class<?> mClazz;

		private Element(int index, Class<?> clazz) {
			mIndex = index;
			mClazz = clazz;
		}

		public Class<?> getClazz() {
			return mClazz;
		}

		public int getIndex() {
			return mIndex;
		}

		@SuppressLint("DefaultLocale")
		public String getKeyName() {
			// Lower-casing in the root locale makes PRESENCE_CONF_END_TIME read the key
			// "presence_conf_end_time" whatever the device language.
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * Stays null until parse runs; afterwards a null slot means that key was missing or the parse
	 * failed.
	 */
	public Object[] mElementArray;
	//파싱하지 않은 원본 json 데이터 셋팅.
	public String mRaw = "{}";

	public PresenceJsonEntity() {
	}

	/**
	 * A null or empty string leaves mRaw at "{}", which parses to all-null slots.
	 */
	public PresenceJsonEntity(String raw) {
		if (!TextUtils.isEmpty(raw)) {
			mRaw = raw;
		}
	}

	private Object getElementValue(Element element) {
		if (mElementArray == null) {
			parse();
		}

		return mElementArray[element.getIndex()];
	}

	/**
	 * Reads the presence JSON column from the first returned row; no row or an empty column yields
	 * an empty entity, and an exception while querying leaves the result null. Try-with-resources
	 * closes the cursor on every path.
	 */
	public static PresenceJsonEntity getPresence(long userIdx) {
		ContactService service = ModuleManager.getInstance().getBuddyModule();
		PresenceJsonEntity data = null;

		try (Cursor c = service.queryBuddy(CommonApplication.getAppContext().getContentResolver(), null, new String[]{String.valueOf(userIdx)}, null)) {
			if (c == null || c.getCount() <= 0) {
				data = new PresenceJsonEntity();
			} else {
				c.moveToFirst();
				int idx = c.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue());
				String presenceJsonData = c.getString(idx);
				data = (TextUtils.isEmpty(presenceJsonData)) ? new PresenceJsonEntity() : new PresenceJsonEntity(presenceJsonData);
			}
		}
		catch (Exception e) {
			if (Logger2.isErrorEnabled()) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Returns false for malformed JSON and true otherwise, though callers ignore the result;
	 * because the array exists before parsing starts, malformed text is not parsed again.
	 */
	private boolean parse() {
		mElementArray = new Object[Element.values().length];

		if (TextUtils.isEmpty(mRaw)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(mRaw);
			// An empty object skips the key loop and leaves every slot null.
			if (jsonObject.length() <= 0) {
				return true;
			}

			for (Element element : Element.values()) {
				// Keys not present stay null, so getters return their default; the boolean, int
				// and long branches apply only to elements declared with those classes.
				if (jsonObject.has(element.getKeyName())) {
					Object value = null;
					if (element.getClazz() == Boolean.class) {
						value = jsonObject.getBoolean(element.getKeyName());
					} else if (element.getClazz() == Integer.class) {
						value = jsonObject.getInt(element.getKeyName());
					} else if (element.getClazz() == String.class) {
						value = jsonObject.getString(element.getKeyName());
					} else if (element.getClazz() == Long.class) {
						value = jsonObject.getLong(element.getKeyName());
					}

					if (value != null) {
						mElementArray[element.getIndex()] = value;
					}
				}
			}
		}
		catch (JSONException e) {
			Logger2.logException(e, TAG);
			return false;
		}

		return true;
	}

	/**
	 * Triggers parse first so the values from mRaw stay in the other slots.
	 */
	private void setElementValue(Element element, Object value) {
		if (mElementArray == null) {
			parse();
		}
		mElementArray[element.getIndex()] = value;
	}

	public String getUID(String defaultValue) {
		Object value = getElementValue(Element.PRESENCE_UID);
		if (value == null) {
			return defaultValue;
		} else {
			return (String) value;
		}
	}

	public String getRemote(String defaultValue) {
		Object value = getElementValue(Element.PRESENCE_REMOTE);
		if (value == null) {
			return defaultValue;
		} else {
			return (String) value;
		}
	}

	public String getStatus(String defaultValue) {
		Object value = getElementValue(Element.PRESENCE_STATUS);
		if (value == null) {
			return defaultValue;
		} else {
			return (String) value;
		}
	}


	public String getTCP(String defaultValue) {
		Object value = getElementValue(Element.PRESENCE_TCP);
		if (value == null) {
			return defaultValue;
		} else {
			return (String) value;
		}
	}

	public String getMobile(String defaultValue) {
		Object value = getElementValue(Element.PRESENCE_MOBILE);
		if (value == null) {
			return defaultValue;
		}
		else {
			return (String)value;
		}
	}


	public String getConfEndTime(String defaultValue) {
		Object value = getElementValue(Element.PRESENCE_CONF_END_TIME);
		if (value == null) {
			return defaultValue;
		}
		else {
			return (String)value;
		}
	}

	public PresenceJsonEntity setUID(String Value) {
		setElementValue(Element.PRESENCE_UID, Value);
		return this;
	}

	public PresenceJsonEntity setRemote(String Value) {
		setElementValue(Element.PRESENCE_REMOTE, Value);
		return this;
	}

	public PresenceJsonEntity setStatus(String Value) {
		setElementValue(Element.PRESENCE_STATUS, Value);
		return this;
	}


	public PresenceJsonEntity setTCP(String Value) {
		setElementValue(Element.PRESENCE_TCP, Value);
		return this;
	}

	public PresenceJsonEntity setMobile(String Value) {
		setElementValue(Element.PRESENCE_MOBILE, Value);
		return this;
	}

	public PresenceJsonEntity setConfEndTime(String Value) {
		setElementValue(Element.PRESENCE_CONF_END_TIME, Value);
		return this;
	}

	/**
	 * Copies only non-null fields from newData, parsing both entities if needed; fields absent
	 * there keep their current value here.
	 */
	public void updateOptions(PresenceJsonEntity newData) {
		for (Element element : Element.values()) {
			Object value = newData.getElementValue(element);
			if (value != null) {
				setElementValue(element, value);
			}
		}
	}

	/**
	 * If nothing has been parsed yet, the original text is returned unchanged, including any keys
	 * unknown to Element.
	 */
	public String makeJsonString() {
		if (mElementArray == null) {
			return mRaw;
		}

		JSONObject jsonObject = makeJsonObject();
		if (jsonObject == null) {
			return null;
		}
		return jsonObject.toString();
	}

	/**
	 * Builds from the slots, parsing mRaw if needed; a put failure logs and returns null, which
	 * makeJsonString passes on.
	 */
	public JSONObject makeJsonObject() {
		JSONObject jsonObject = new JSONObject();

		for (Element element : Element.values()) {
			Object value = getElementValue(element);
			if (value != null) {
				try {
					jsonObject.put(element.getKeyName(), element.getClazz().cast(value));
				}
				catch (JSONException e) {
					Logger2.logException(e, TAG);
					return null;
				}
			}
		}

		return jsonObject;
	}
}
