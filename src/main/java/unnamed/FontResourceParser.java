package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Font resource parser for XML based font descriptors
 */
public class FontResourceParser {

    // Skips the current tag and all of its children.
    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Skip until the end tag.
        int depth = 1;
        // Must be called with the parser on a START_TAG. Depth starts at 1 and the loop ends on
        // the matching END_TAG.
        while (depth > 0) {
            int type = parser.next();
            switch (type) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public static int getResourceValueType(TypedArray typedArray, int index) {
        // TypedArray.getType exists only from API 21; older versions read the type through a
        // TypedValue.
        if (Build.VERSION.SDK_INT >= 21) {
            return typedArray.getType(index);
        } else {
            final TypedValue typedValue = new TypedValue();
            typedArray.getValue(index, typedValue);
            return typedValue.type;
        }
    }

    /**
     * Entry that used to represent the currently supported type. Can only be FontFamilyFilesEntry
     * or ProviderEntry.
     */
    public interface FontFamilyEntry {
    }

    /**
     * A class that describe a single font family.
     */
    public static final class FontFamilyFilesEntry implements FontFamilyEntry {
        public final FontFileEntry[] mEntries;

        public FontFamilyFilesEntry(FontFileEntry[] entries) {
            mEntries = entries;
        }

        /**
         * Returns the array of font family entries inside the font-family tag.
         */
        public FontFileEntry[] getEntries() {
            return mEntries;
        }
    }

    /**
     * A class that describe a single font.
     */
    public static final class FontFileEntry {
        public final String mFileName;
        public int mWeight;
        public boolean mItalic;
        public String mVariationSettings;
        public int mTtcIndex;
        public int mResourceId;

        public FontFileEntry(
                String fileName, int weight, boolean italic, String variationSettings,
                int ttcIndex, int resourceId) {
            mFileName = fileName;
            mWeight = weight;
            mItalic = italic;
            mVariationSettings = variationSettings;
            mTtcIndex = ttcIndex;
            mResourceId = resourceId;
        }

        /**
         * Returns the font file name associated with this entry.
         */
        public String getFileName() {
            return mFileName;
        }

        /**
         * Returns the weight associated with this entry.
         */
        public int getWeight() {
            return mWeight;
        }

        /**
         * Returns the italic information associated with this entry.
         */
        public boolean isItalic() {
            return mItalic;
        }

        /**
         * Returns the variation settings associated with this entry.
         */
        public String getVariationSettings() {
            return mVariationSettings;
        }

        /**
         * Returns the ttc index information associated with this entry.
         */
        public int getTtcIndex() {
            return mTtcIndex;
        }

        /**
         * Returns the resource id associated with this entry.
         */
        public int getResourceId() {
            return mResourceId;
        }
    }

    /**
     * A class that describes a family of FontRequests.
     */
    public static final class ProviderEntry implements FontFamilyEntry {
        public final FontRequest mRequest;
        public final int mFetchStrategy;
        public final int mTimeout;
        public final String mSystemFontFamilyName;

        public ProviderEntry(FontRequest request, int fetchStrategy, int timeout,
                             String systemFontFamilyName) {
            mRequest = request;
            mFetchStrategy = fetchStrategy;
            mTimeout = timeout;
            mSystemFontFamilyName = systemFontFamilyName;
        }

        public int getFetchStrategy() {
            return mFetchStrategy;
        }

        public FontRequest getRequest() {
            return mRequest;
        }

        public String getSystemFontFamilyName() {
            return mSystemFontFamilyName;
        }

        /**
         * @return the timeout associated with this request.
         */
        public int getTimeout() {
            return mTimeout;
        }
    }

    /**
     * Parse the font family entry from XmlPullParser
     *
     * @param parser   XmlPullParser instance
     * @param resource System resource info instance for parsing resource id of font certs
     * @return the parsed font family entry, or null if none was found
     */
    public static FontFamilyEntry parse(
            XmlPullParser parser, Resources resource)
            throws XmlPullParserException, IOException {
        int type;
        //move to next start tag
        do {
            // Skips leading events such as whitespace and comments. A document without a start tag
            // throws.
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return readFamilies(parser, resource);
    }

    // Parse the rest of given parser until end tag to read all font families.
    public static FontFamilyEntry readFamilies(XmlPullParser parser, Resources resource)
            throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the parser is on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resource);
        } else {
            skip(parser);
            return null;
        }
    }

    // Parse the contents of font-family tag and return the family entry.
    public static FontFamilyEntry readFamily(XmlPullParser parser, Resources resource)
            throws XmlPullParserException, IOException {
        //load font provider
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Defaults when an attribute is absent: fetch strategy 1, timeout 500 ms, and certs id 0,
        // meaning no certificates.
        TypedArray array = resource.obtainAttributes(attrs, Styleable.FontFamily);
        String authority = array.getString(Styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(Styleable.FontFamily_fontProviderPackage);
        String query = array.getString(Styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(Styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(Styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(Styleable.FontFamily_fontProviderFetchTimeout, 500);
        String flti = array.getString(Styleable.FontFamily_fontProviderSystemFontFamily);
        // Values are already copied into locals, so the array is released before the children are
        // read.
        array.recycle();

        FontRequest providerRequest = null;
        // A provider family needs authority, package and query together. If any is missing, the
        // font children are read instead.
        if (authority != null && providerPackage != null && query != null) {
            // Consumes the family's children without reading them, leaving the parser on the
            // font-family END_TAG.
            while (parser.next() != XmlPullParser.END_TAG) {
                // Skip all the content of font-provider tag.
                skip(parser);
            }
            List<List<byte[]>> certsList = loadFontCertificates(resource, certsId);
            providerRequest = new FontRequest(authority, providerPackage, query, certsList);
            return new ProviderEntry(providerRequest, strategy, timeoutMs, flti);
        }
        List<FontFileEntry> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-start events between children are ignored, and unknown child tags
            // are skipped whole.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("font")) {
                FontFileEntry font = readFont(parser, resource);
                fonts.add(font);
            } else {
                skip(parser);
            }
        }
        // A family with no font children yields null rather than an empty entry.
        if (fonts.isEmpty()) {
            // No font list found
            return null;
        }
        return new FontFamilyFilesEntry(fonts.toArray(new FontFileEntry[fonts.size()]));
    }

    // Load the certification list from certification resource id
    public static List<List<byte[]>> loadFontCertificates(Resources resources, int certificateId) {
        // Id 0 means no certificate resource was given.
        if (certificateId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certificateId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }

            List<List<byte[]>> result = new ArrayList<>();
            // The first element decides the layout. If it is a reference, each element is a
            // string-array id holding one certificate set. Otherwise the resource itself is a
            // single string array forming one set.
            final boolean isArrayOfArrays = getResourceValueType(typedArray, 0)
                    == TypedValue.TYPE_REFERENCE;
            if (isArrayOfArrays) {
                for (int i = 0; i < typedArray.length(); i++) {
                    final int resourceId = typedArray.getResourceId(i, 0);
                    // Elements that resolve to id 0 are skipped.
                    if (resourceId != 0) {
                        String[] array = resources.getStringArray(resourceId);
                        result.add(decodeCertificates(array));
                    }
                }
            } else {
                String[] array = resources.getStringArray(certificateId);
                result.add(decodeCertificates(array));
            }
            return result;
        } finally {
            // Recycling in finally also releases the array on the early empty return.
            typedArray.recycle();
        }
    }

    public static List<byte[]> decodeCertificates(String[] certificates) {
        List<byte[]> result = new ArrayList<>();
        for (String cert : certificates) {
            // Base64.decode throws IllegalArgumentException on malformed input, which aborts the
            // whole list.
            result.add(Base64.decode(cert, Base64.DEFAULT));
        }
        return result;
    }

    public static FontFileEntry readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int weightStr, styleStr, ttcIndex, varSettings;
        AttributeSet attrs = Xml.asAttributeSet(parser);
        TypedArray array = resources.obtainAttributes(attrs, Styleable.FontFamilyFont);

        // The app-namespace attribute wins over the android: one when both are present. Weight
        // defaults to 400.
        weightStr = (array.hasValue(Styleable.FontFamilyFont_fontWeight)
                ? Styleable.FontFamilyFont_fontWeight
                : Styleable.FontFamilyFont_android_fontWeight);
        int weight = array.getInt(weightStr, 400);

        styleStr = (array.hasValue(Styleable.FontFamilyFont_fontStyle)
                ? Styleable.FontFamilyFont_fontStyle
                : Styleable.FontFamilyFont_android_fontStyle);
        // Only style value 1 counts as italic; any other value is normal.
        boolean isItalic = 1 == array.getInt(styleStr, 0);

        ttcIndex = (array.hasValue(Styleable.FontFamilyFont_ttcIndex)
                ? Styleable.FontFamilyFont_ttcIndex
                : Styleable.FontFamilyFont_android_ttcIndex);

        varSettings = (array.hasValue(Styleable.FontFamilyFont_fontVariationSettings)
                ? Styleable.FontFamilyFont_fontVariationSettings
                : Styleable.FontFamilyFont_android_fontVariationSettings);

        int ttcIndexVal = array.getInt(ttcIndex, 0);
        String varSettingsVal = array.getString(varSettings);

        // The resource id and the path come from the same attribute. The id is 0 when the value is
        // not a reference.
        int fontFileId = (array.hasValue(Styleable.FontFamilyFont_font) ? Styleable.FontFamilyFont_font
                : Styleable.FontFamilyFont_android_font);
        int resourceId = array.getResourceId(fontFileId, 0);
        String filePath = array.getString(fontFileId);

        array.recycle();
        // Skips the font's children so the parser ends on this font's END_TAG, which readFamily's
        // loop expects.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFileEntry(filePath, weight, isItalic, varSettingsVal, ttcIndexVal, resourceId);
    }

}
