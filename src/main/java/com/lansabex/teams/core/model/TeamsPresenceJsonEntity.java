/*
 * Wraps a buddy's presence JSON string and reads or edits it field by field. The string is kept
 * raw until the first getter or setter call. That call parses each known key into a slot array
 * indexed by Element. Setters write into the same array and return this for chaining.
 * makeJsonString hands back the raw text if nothing was parsed; otherwise it rebuilds JSON from
 * the non-null slots. updateOptions copies another entity's non-null slots over this one's.
 */
package com.lansabex.teams.core.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import unnamed.Logger2;
import unnamed.ModuleRegistry;
import unnamed.ProfileDataSource;
import unnamed.UserProfileField2;

public class TeamsPresenceJsonEntity {
	public static final String TAG = TeamsPresenceJsonEntity.class.getSimpleName();
	
	public enum Element {
		/**
		 * Each index is the slot this key uses in mElementArray, so indexes must stay unique and
		 * below values().length. The JSON key is the lowercased constant name, for example
		 * PRESENCE_STATUS reads "presence_status".
		 */
		PRESENCE_UID(0, String.class)
		, PRESENCE_TCP(1, String.class)
		, PRESENCE_MOBILE(2, String.class)
		, PRESENCE_STATUS(3, String.class)
		, PRESENCE_REMOMTE(4, String.class);
		
		public int mIndex = -1;
		public Class<?> mClazz = null;

		Element(int index, Class<?> clazz) {
			mIndex = index;
			mClazz = clazz;
		}
		
		public int getIndex() {
			return mIndex;
		}
		
		public Class<?> getClazz() {
			return mClazz;
		}
		
		@SuppressLint("DefaultLocale")
		public String getKeyName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}
	
	/**
	 * A null or empty constructor argument leaves this at "{}", which parses to an entity with
	 * every field unset.
	 */
	public String mRaw = "{}";
	/**
	 * Null means not yet parsed; makeJsonString relies on this to return mRaw untouched.
	 */
	public Object[] mElementArray = null;
	
	public TeamsPresenceJsonEntity() {
		
	}
	
	public TeamsPresenceJsonEntity(String elements) {
		if (!TextUtils.isEmpty(elements)) mRaw = elements;
	}
	
	/**
	 * Looks up the buddy row by id and wraps its PRESENCE_JSON column. No row or an empty column
	 * gives an empty entity. Any exception during the query or read makes this return null.
	 */
	public static TeamsPresenceJsonEntity getPresence(long buddyId) {
		TeamsPresenceJsonEntity ret = null;
		ProfileDataSource buddyModule = ModuleRegistry.getInstance().getBuddyModule();

		try (Cursor cursor = buddyModule.queryBuddy(CommonApplication.getInstance().getContentResolver(), null, new String[]{String.valueOf( buddyId ) }, null)) {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				String columnName = UserProfileField2.PRESENCE_JSON.getValue();
				String presenceJson = cursor.getString(cursor.getColumnIndex(columnName));
				
				if (!TextUtils.isEmpty(presenceJson))
					ret = new TeamsPresenceJsonEntity(presenceJson);
				else
					ret = new TeamsPresenceJsonEntity();
			} else {
				ret = new TeamsPresenceJsonEntity();
			}
		} catch (Exception e) {
			if (Logger2.isErrorEnabled())
				e.printStackTrace();
		} 
		
		return ret;
	}
	
	private boolean parse() {
		// Allocated before any early return, so after a failed parse the array is non-null and
		// later accessors neither re-parse nor hit a null array.
		mElementArray = new Object[Element.values().length];
		
		if (TextUtils.isEmpty(mRaw)) return false;
		
		try {
			JSONObject jsonObject = new JSONObject(mRaw);
			if (jsonObject.length() <= 0) return true;
			
			for (Element element : Element.values()) {
				Object value = null;
				
				// Absent keys leave their slot null, so the matching getter returns the caller's
				// default.
				if (!jsonObject.has(element.getKeyName()))
					continue;
				
				if (element.getClazz() == Boolean.class) {
					value = jsonObject.getBoolean(element.getKeyName());
				} else if (element.getClazz() == Integer.class) {
					value = jsonObject.getInt(element.getKeyName());
				} else if (element.getClazz() == String.class) {
					value = jsonObject.getString(element.getKeyName());
				} else if (element.getClazz() == Long.class) {
					value = jsonObject.getLong(element.getKeyName());
				}
				
				if (value != null) mElementArray[element.getIndex()] = value;
			}
		} catch (JSONException e) {
			// Values stored before the failing key stay in the array. getElementValue and
			// setElementValue ignore the false result.
			Logger2.logException(e, TAG);
			return false;
		}
		
		return true;
	}
	
	private Object getElementValue(Element field) {
		// The first access of any field triggers the parse, so setters keep the fields already
		// present in mRaw.
		if (mElementArray == null) parse();
		return mElementArray[field.getIndex()];
	}
	
	private void setElementValue(Element field, Object value) {
		if (mElementArray == null) parse();
		mElementArray[field.getIndex()] = value;
	}
	
	public String getMobile(String defaultValue) {
		Object data = getElementValue(Element.PRESENCE_MOBILE);
		if (data == null) return defaultValue;
		return (String) data;
	}
	
	public String getRemote(String defaultValue) {
		Object data = getElementValue(Element.PRESENCE_REMOMTE);
		if (data == null) return defaultValue;
		return (String) data;
	}
	
	public String getStatus(String defaultValue) {
		Object data = getElementValue(Element.PRESENCE_STATUS);
		if (data == null) return defaultValue;
		return (String) data;
	}
	
	public String getTCP(String defaultValue) {
		Object data = getElementValue(Element.PRESENCE_TCP);
		if (data == null) return defaultValue;
		return (String) data;
	}
	
	public String getUID(String defaultValue) {
		Object data = getElementValue(Element.PRESENCE_UID);
		if (data == null) return defaultValue;
		return (String) data;
	}
	
	/**
	 * Forces a parse and emits only non-null slots. If any put fails, the result is null rather
	 * than a partial object.
	 */
	public JSONObject makeJsonObject() {
		JSONObject ret = new JSONObject();
		
		for (Element element : Element.values()) {
			Object value = getElementValue(element);
			if (value == null)
				continue;
			
			try {
				ret.put(element.getKeyName(), element.getClazz().cast(value));
			} catch (JSONException e) {
				Logger2.logException(e, TAG);
				ret = null;
				break;
			}
		}
		
		return ret;
	}
	
	public String makeJsonString() {
		// Unparsed text is returned as is, including unknown keys. For example, raw
		// {"presence_status":"1","x":2} comes back unchanged. After setStatus("2"), the result is
		// rebuilt and holds only {"presence_status":"2"}.
		if (mElementArray == null)
			return mRaw;
		
		String ret = null;
		
		JSONObject jsonObject = makeJsonObject();
		if (jsonObject != null) ret = jsonObject.toString();
		
		return ret;
	}
	
	public TeamsPresenceJsonEntity setMobile(String value) {
		setElementValue(Element.PRESENCE_MOBILE, value);
		return this;
	}
	
	public TeamsPresenceJsonEntity setRemote(String value) {
		setElementValue(Element.PRESENCE_REMOMTE, value);
		return this;
	}
	
	public TeamsPresenceJsonEntity setStatus(String value) {
		setElementValue(Element.PRESENCE_STATUS, value);
		return this;
	}
	
	public TeamsPresenceJsonEntity setTCP(String value) {
		setElementValue(Element.PRESENCE_TCP, value);
		return this;
	}
	
	public TeamsPresenceJsonEntity setUID(String value) {
		setElementValue(Element.PRESENCE_UID, value);
		return this;
	}
	
	/**
	 * Null slots in options never clear values here, so this merges rather than replaces.
	 */
	public void updateOptions(TeamsPresenceJsonEntity options) {
		for (Element element : Element.values()) {
			Object value = options.getElementValue(element);
			if (value != null)
				setElementValue(element, value);
		}
	}
}
