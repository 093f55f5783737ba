/*
 * Holds a message's Open Graph link preview (title, description, image URL and page URL) as JSON.
 * It is parsed lazily, on the first get or set, into mElementArray with one slot per Element, and
 * makeJsonString returns the raw text until then. getOpenGraphData loads the JSON from the message
 * row's OPENGRAPH_DATA column through the messaging module. getOgImageUrl turns relative or
 * scheme-less image addresses into absolute ones, using the stored page URL for paths that start
 * with a slash.
 */
package com.lansabex.teams.core.model;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

import java.util.Locale;

import unnamed.MessageColumn;
import unnamed.ModuleRegistry;
import unnamed.Logger2;
import unnamed.MessagingRequestApi;

public class TeamsOpenGraphJsonEntity {
    public static final String TAG = TeamsOpenGraphJsonEntity.class.getSimpleName();

    static public enum Element {
        OG_TITLE(0, String.class),
        OG_CONTENT(1, String.class),
        OG_IMG(2, String.class),
        OG_URL(3, String.class);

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
            // Locale.ROOT keeps the keys the same whatever the device locale: og_title,
            // og_content, og_img and og_url. The description setter and getter use og_content.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Kept for a null or empty constructor argument, so parsing finds no values.
     */
    public String mRaw = "{}";

    public Object[] mElementArray = null;

    public TeamsOpenGraphJsonEntity() {
    }

    public TeamsOpenGraphJsonEntity(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            mRaw = raw;
        }
    }

    /**
     * Returns an empty entity when the cursor is null, has no rows or the column is empty, and
     * null when the query or the column read throws. The try-with-resources closes the cursor and
     * skips a null one.
     */
    public static TeamsOpenGraphJsonEntity getOpenGraphData(long channelId, long messageId) {
        MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();
        TeamsOpenGraphJsonEntity openGraphData = null;
        try (Cursor opengraphmsgc = messagingApi.isExistMessage(CommonApplication.getAppContext().getContentResolver(), messageId, channelId)) {
            if (opengraphmsgc != null && opengraphmsgc.getCount() > 0) {
                opengraphmsgc.moveToFirst();
                // Only the first row is read if several match.
                String option = opengraphmsgc.getString(opengraphmsgc.getColumnIndex(MessageColumn.OPENGRAPH_DATA.getColumnName()));
                if (!TextUtils.isEmpty(option)) {
                    openGraphData = new TeamsOpenGraphJsonEntity(option);
                } else {
                    openGraphData = new TeamsOpenGraphJsonEntity();
                }
            } else {
                openGraphData = new TeamsOpenGraphJsonEntity();
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                e.printStackTrace();
            }
        }
        return openGraphData;
    }

    public TeamsOpenGraphJsonEntity setOgTitle(String title) {
        setElementValue(Element.OG_TITLE, title);
        return this;
    }

    public TeamsOpenGraphJsonEntity setOgDescription(String description) {
        setElementValue(Element.OG_CONTENT, description);
        return this;
    }

    public TeamsOpenGraphJsonEntity setOgImageUrl(String imageUrl) {
        setElementValue(Element.OG_IMG, imageUrl);
        return this;
    }

    public TeamsOpenGraphJsonEntity setOgUrl(String url) {
        setElementValue(Element.OG_URL, url);
        return this;
    }

    public String getOgTitle(String defValue) {
        final Object val = getElementValue(Element.OG_TITLE);
        return val == null ? defValue : (String) val;
    }

    public String getOgDescription(String defValue) {
        final Object val = getElementValue(Element.OG_CONTENT);
        return val == null ? defValue : (String) val;
    }

    /**
     * Returns defValue only when no image URL is set; otherwise it normalizes the stored value as
     * below.
     */
    public String getOgImageUrl(String defValue) {
        final Object val = getElementValue(Element.OG_IMG);
        if (val == null) {
            return defValue;
        } else {
            String ogImgUrl = (String) val;
            // A protocol-relative address, with two leading slashes, gets http: in front.
            if (ogImgUrl.startsWith("//")) {
                ogImgUrl = "http:" + ogImgUrl;
            } else if (ogImgUrl.startsWith("/")) {
                final String pageUrl = getOgUrl(null);
                if (pageUrl != null) {
                    try {
                        ogImgUrl = new URL(new URL(pageUrl), ogImgUrl).toString();
                    } catch (MalformedURLException ignored) {
                    }
                }
            } else if (!ogImgUrl.contains("http")) {
                // Any other value without the substring http anywhere, such as a bare file name,
                // just gets http: prepended. A value that contains http somewhere, even not as its
                // scheme, is returned as stored.
                ogImgUrl = "http:" + ogImgUrl;
            }
            return ogImgUrl;
        }
    }

    public String getOgUrl(String defValue) {
        final Object val = getElementValue(Element.OG_URL);
        return val == null ? defValue : (String) val;
    }

    /**
     * Copies only the values set in the other entity; null slots there leave this entity's values
     * alone.
     */
    public void updateOptions(TeamsOpenGraphJsonEntity entity) {
        final Element[] elements = Element.values();
        for (Element e : elements) {
            final Object val = entity.getElementValue(e);
            if (val == null) continue;
            setElementValue(e, val);
        }
    }

    /**
     * Returns the stored raw text verbatim while nothing has been read or set. After that, the
     * JSON is rebuilt from the four slots, dropping other keys, or is null if building fails.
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
        // All four elements are strings, so only the String branch below applies here. The array
        // is allocated first, so a failed parse still leaves empty slots.
        mElementArray = new Object[Element.values().length];

        if (TextUtils.isEmpty(mRaw))
            return false;

        try {
            JSONObject jsonObject = new JSONObject(mRaw);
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
            // A malformed raw string fails in the JSONObject constructor, so every slot stays
            // empty and each getter returns its default.
            Logger2.logException(e, TAG);
            return false;
        }
    }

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
