/*
 * Returns whether the WebView feature named by value is supported, via WebViewFeature.
 */
package unnamed;

import androidx.webkit.WebViewFeature;

public class StringCheckProxy {
    public static boolean check(String value) {
        return WebViewFeature.isFeatureSupported(value);
    }
}
