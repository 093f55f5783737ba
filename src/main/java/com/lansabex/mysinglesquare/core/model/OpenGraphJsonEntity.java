/*
 * Holds a chat message's Open Graph preview (title, description, image and page URL) as JSON text,
 * and parses it into a typed slot array only when a getter or setter first needs it. Getters
 * return a caller default for absent keys, and setters write a slot and return the entity for
 * chaining. makeJsonString and makeJsonObject serialise the slots back to JSON. Until something
 * triggers a parse, makeJsonString returns the raw text untouched.
 */
package com.lansabex.mysinglesquare.core.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import com.lansabex.common.CommonApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatMessageKey;
import unnamed.ChatroomService4;
import unnamed.Logger2;
import unnamed.ModuleManager;

public class OpenGraphJsonEntity {

	public static final String TAG = "OpenGraphJsonEntity";

	/**
	 * Each constant's index is its slot in mElementArray, so it must be unique and below the
	 * constant count, because the array is sized from values().length; the class selects which
	 * typed JSON getter parse uses.
	 */
	public enum Element {
		OG_TITLE(0, String.class),
		OG_CONTENT(1, String.class),
		OG_IMG(2, String.class),
		OG_URL(3, String.class);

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
			// Lower-casing in the root locale keeps the key the same on every device locale;
			// OG_IMG maps to the JSON key "og_img".
			return name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * Null until the first parse; afterwards it holds one slot per Element, and a null slot means
	 * the key was absent.
	 */
	public Object[] mElementArray;
	//파싱하지 않은 원본 json 데이터 셋팅.
	public String mRaw = "{}";

	public OpenGraphJsonEntity() {
	}

	/**
	 * Null or empty input keeps the "{}" default, so parse sees an empty object.
	 */
	public OpenGraphJsonEntity(String raw) {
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
	 * Returns an empty entity when no row matches or the column is empty, and null if the query or
	 * the column read throws.
	 */
	public static OpenGraphJsonEntity getOpenGraphData(long chatroomIdx, long msgNo) {
		OpenGraphJsonEntity data = null;

		ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
		try (Cursor c = service.isExistMessage(CommonApplication.getAppContext().getContentResolver(), chatroomIdx, msgNo)) {
			if (c == null || c.getCount() <= 0) {
				data = new OpenGraphJsonEntity();
			}
			else {
				c.moveToFirst();
				int idx = c.getColumnIndex(ChatMessageKey.OPENGRAPH_DATA.getValue());
				String OpengraphData = c.getString(idx);
				data = (TextUtils.isEmpty(OpengraphData)) ? new OpenGraphJsonEntity() : new OpenGraphJsonEntity(OpengraphData);
			}
		}
		catch (Exception e) {
			if (Logger2.isErrorEnabled()) {
				e.printStackTrace();
			}
		}

		return data;
	}

	private boolean parse() {
		// The array is allocated before any early return, so a failed parse still leaves all slots
		// null and the lazy callers never retry it.
		mElementArray = new Object[Element.values().length];

		if (TextUtils.isEmpty(mRaw)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(mRaw);
			if (jsonObject.length() <= 0) {
				return true;
			}

			for (Element element : Element.values()) {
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

	private void setElementValue(Element element, Object value) {
		if (mElementArray == null) {
			parse();
		}
		// Parsing first keeps the other stored fields, so a later makeJsonObject writes them back
		// alongside this value.
		mElementArray[element.getIndex()] = value;
	}

	public String getOgDescription(String defaultValue) {
		Object value = getElementValue(Element.OG_CONTENT);
		if (value == null) {
			return defaultValue;
		}
		else {
			return (String)value;
		}
	}

	public String getOgImageUrl(String defaultValue) {
		Object value = getElementValue(Element.OG_IMG);
		if (value == null) {
			return defaultValue;
		}
		else {
			String url = (String)value;
			if(url.startsWith("//")) {
				url = "http:" + url;
			}
			else if(url.startsWith("/")) {
				String pageUrl = getOgUrl(null);
				if(pageUrl != null) {
					try {
						url = new URL(new URL(pageUrl), url).toString();
					} catch (MalformedURLException ignored) {
					}
				}
			}
			else if(!url.contains("http")) {
				url = "http:" + url;
			}
			return url;
		}
	}

	public String getOgTitle(String defaultValue) {
		Object value = getElementValue(Element.OG_TITLE);
		if (value == null) {
			return defaultValue;
		}
		else {
			return (String)value;
		}
	}

	public String getOgUrl(String defaultValue) {
		Object value = getElementValue(Element.OG_URL);
		if (value == null) {
			return defaultValue;
		}
		else {
			return (String)value;
		}
	}

	public OpenGraphJsonEntity setOgDescription(String Value) {
		setElementValue(Element.OG_CONTENT, Value);
		return this;
	}

	public OpenGraphJsonEntity setOgImageUrl(String Value) {
		setElementValue(Element.OG_IMG, Value);
		return this;
	}

	public OpenGraphJsonEntity setOgTitle(String Value) {
		setElementValue(Element.OG_TITLE, Value);
		return this;
	}

	public OpenGraphJsonEntity setOgUrl(String Value) {
		setElementValue(Element.OG_URL, Value);
		return this;
	}

	/**
	 * Only non-null values are copied, so newData can add or overwrite fields here but never clear
	 * one.
	 */
	public void updateOptions(OpenGraphJsonEntity newData) {
		for (Element element : Element.values()) {
			Object value = newData.getElementValue(element);
			if (value != null) {
				setElementValue(element, value);
			}
		}
	}

	/**
	 * An untouched entity returns its raw text, even if that text holds keys the enum does not
	 * know; once parsed, only enum keys survive.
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

	public JSONObject makeJsonObject() {
		JSONObject jsonObject = new JSONObject();

		for (Element element : Element.values()) {
			Object value = getElementValue(element);
			if (value != null) {
				try {
					// The cast rechecks that the slot holds the element's declared type; a
					// JSONException discards the whole object and returns null.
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
