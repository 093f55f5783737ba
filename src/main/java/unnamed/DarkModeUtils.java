package unnamed;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import androidx.webkit.internal.WebSettingsAdapter;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

/**
 * WebView 의 Dark mode 를 설정하기 위한 Util
 */

public class DarkModeUtils {

    /**
     * WebSettings Wrapper
     *
     * @param webSettings WebSettings
     * @return WebSettingsAdapter
     */
    public static WebSettingsAdapter getDarkModeProvider(WebSettings webSettings) {
        // ProviderFactory 에서 생성한 webSettings Adapter 반환
        return WebViewGlueCommunicator.getCompatConverter().convertSettings(webSettings);
    }
    /**
     * Rendering Dark mode configuration
     *
     * @param webSettings WebSettings
     * @param forceDarkMode Dark mode value
     */
    @SuppressLint("NewApi")
    public static void setForceDarkMode(WebSettings webSettings, int forceDarkMode) {
        // framework 의 Force Dark API 사용
        if (WebViewFeatureInternal.FORCE_DARK.isSupportedByFramework()) {
            // The framework call is guarded by isSupported, which is why the NewApi lint warning
            // is suppressed on this method. The value passed is one of the WebSettings
            // FORCE_DARK_OFF, AUTO or ON constants.
            webSettings.setForceDark(forceDarkMode);
        // Adapter 를 통한 설정
        } else if (WebViewFeatureInternal.FORCE_DARK.isSupportedByWebView()) {
            // When the framework call is unavailable, the same value goes through the adapter
            // built by ProviderFactory.
            getDarkModeProvider(webSettings).setForceDark(forceDarkMode);
        // Not supported
        } else {
            // This always throws when neither path is available, so callers must check support
            // first or handle the exception.
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }
}
