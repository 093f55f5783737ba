/*
 * Keeps a contact group's option JSON, holding its order and its folded flag, and parses it
 * lazily. The raw string stays untouched until the first get or set, which parses it into
 * mElementArray with one slot per Element. makeJsonString then returns the raw text if nothing was
 * accessed, or otherwise rebuilds JSON from the slots. Keys are the lowercase enum names, such as
 * group_order and group_is_fold.
 */
package com.lansabex.teams.core.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class TeamsContactGroupOptionEntity {
    public static final String TAG = TeamsContactGroupOptionEntity.class.getSimpleName();

    /**
     * Each index is that element's slot in mElementArray and must be unique and below the number
     * of elements. The class picks the JSON getter in parse and the cast in makeJsonObject.
     */
    static public enum Element {
        GROUP_ORDER(0, Integer.class),
        GROUP_IS_FOLD(1, Boolean.class);

        public int mIndex = -1;
        public Class<?> mClazz = null;

        Element(int index, Class<?> clazz) {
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
            return name().toLowerCase();
        }
    }

    /**
     * Kept when the constructor gets null or an empty string, so parsing yields no values and the
     * getters return their defaults.
     */
    public String mRaw = "{}";

    /**
     * Null until the first get or set; makeJsonString checks this to decide whether to return
     * mRaw.
     */
    public Object[] mElementArray = null;

    public TeamsContactGroupOptionEntity() {
    }

    public TeamsContactGroupOptionEntity(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            mRaw = raw;
        }
    }

    public TeamsContactGroupOptionEntity setGroupOrder(int order) {
        setElementValue(Element.GROUP_ORDER, order);
        return this;
    }

    public TeamsContactGroupOptionEntity setFold(Boolean isFold) {
        setElementValue(Element.GROUP_IS_FOLD, isFold);
        return this;
    }

    public int getGroupOrder(int defValue) {
        final Object val = getElementValue(Element.GROUP_ORDER);
        return val == null ? defValue : (Integer) val;
    }

    public boolean isFold(boolean defValue) {
        final Object val = getElementValue(Element.GROUP_IS_FOLD);
        return val == null ? defValue : (Boolean) val;
    }

    /**
     * Copies only the values set in the other entity, so a merge never clears an option here.
     */
    public void updateOptions(TeamsContactGroupOptionEntity entity) {
        final Element[] elements = Element.values();
        for (Element e : elements) {
            final Object val = entity.getElementValue(e);
            if (val == null) continue;
            setElementValue(e, val);
        }
    }

    /**
     * Once parsed, keys outside Element are dropped from the output, and null comes back if
     * building the object fails.
     */
    public String makeJsonString() {
        if (mElementArray == null)
            return mRaw;

        final JSONObject jsonObject = makeJsonObject();
        if (jsonObject == null)
            return null;

        return jsonObject.toString();
    }

    public JSONObject makeJsonObject() {
        JSONObject jsonObject = new JSONObject();
        final Element[] elements = Element.values();
        for (Element e : elements) {
            final Object obj = getElementValue(e);
            if (obj == null) continue;

            try {
                jsonObject.put(e.getKeyName(), e.getClazz().cast(obj));
            } catch (JSONException e1) {
                Logger2.logException(e1, TAG);
                return null;
            }
        }

        return jsonObject;
    }

    private boolean parse() {
        // The array is created before anything can fail, so getters after a failed parse see empty
        // slots rather than a null array.
        mElementArray = new Object[Element.values().length];

        if (TextUtils.isEmpty(mRaw))
            return false;

        try {
            JSONObject jsonObject = new JSONObject(mRaw);
            // Example: a stored group_order of 2 followed by a group_is_fold that is not a boolean
            // makes getBoolean throw. parse returns false, but the order slot keeps 2 because
            // elements are read in enum order.
            if (jsonObject.length() <= 0)
                return true;

            final Element[] elements = Element.values();
            for (Element e : elements) {
                if (!jsonObject.has(e.getKeyName()))
                    continue;

                Object value = null;

                if (e.getClazz() == Boolean.class) {
                    value = jsonObject.getBoolean(e.getKeyName());
                } else if (e.getClazz() == Integer.class) {
                    value = jsonObject.getInt(e.getKeyName());
                } else if (e.getClazz() == String.class) {
                    value = jsonObject.getString(e.getKeyName());
                } else if (e.getClazz() == Long.class) {
                    value = jsonObject.getLong(e.getKeyName());
                }

                if (value != null)
                    mElementArray[e.getIndex()] = value;
            }

            return true;
        } catch (JSONException e) {
            Logger2.logException(e, TAG);
            return false;
        }
    }

    /**
     * Parses first when needed, so a set on an unread entity keeps the stored values of the other
     * options.
     */
    private void setElementValue(Element e, Object obj) {
        if (mElementArray == null)
            parse();

        mElementArray[e.getIndex()] = obj;
    }

    private Object getElementValue(Element e) {
        if (mElementArray == null)
            parse();

        return mElementArray[e.getIndex()];
    }
}
