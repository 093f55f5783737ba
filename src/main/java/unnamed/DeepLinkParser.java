/*
 * Base class for deep link handlers. Subclasses implement handleIntent. getQueryParameter pulls
 * one value from a URI's raw query, scanning key=value pairs split by ampersands, then URL-decodes
 * it and optionally Base64-decodes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.lansabex.mysinglesquare.deeplink.LinkProcessException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public abstract class DeepLinkParser {
    public static final Charset utf8Charset = Charset.forName("UTF-8");
    public static final String utf8CharsetName = utf8Charset.name();

    public static String decodeBase64(String type) {
        // URL_SAFE expects '-' and '_' in place of '+' and '/'. The bytes become a String in the
        // platform default charset, not utf8Charset.
        byte[] decoded = Base64.decode(type, Base64.URL_SAFE);
        return new String(decoded);
    }


    public abstract boolean handleIntent(final Activity activity, final Intent intent) throws LinkProcessException;

    public String getQueryParameter(final Uri uri, final String key, final String encoding, boolean base64Decode) throws UnsupportedEncodingException {

        if(key == null)
        {
            return "";
        }

        // The still-encoded query is scanned, so an escaped '&' or '=' inside a value does not
        // split the pair.
        final String queryStr = uri.getEncodedQuery();
        if(queryStr == null)
        {
            return "";
        }

        final int length = queryStr.length();
        int start = 0;
        do {
            final int nextAmpersand = queryStr.indexOf('&', start);
            final int end = nextAmpersand != -1 ? nextAmpersand : length;

            // An '=' past this pair, or none at all, means the pair has no value, so the separator
            // moves to the pair's end.
            int separator = queryStr.indexOf('=', start);
            if(separator > end || separator == -1)
            {
                separator = end;
            }

            // The length must match as well as the text, so key "id" does not match "idx=5". For
            // "a=1&id=7" and key "id", start moves to 4, separator is 6, end is 8, and "7" is
            // decoded.
            if(separator - start == key.length() && queryStr.regionMatches(start, key, 0, key.length()))
            {
                // A bare "flag" and an empty "flag=" both give the empty string, the same as a
                // missing key.
                if(separator == end)
                {
                    return "";
                }
                if(base64Decode)
                {
                    return decodeBase64(URLDecoder.decode(queryStr.substring(separator + 1, end), encoding));
                }
                return URLDecoder.decode(queryStr.substring(separator + 1, end), encoding);
            }

            if(nextAmpersand == -1)
            {
                return "";
            }

            start = nextAmpersand + 1;
        } while(true);
    }
}
