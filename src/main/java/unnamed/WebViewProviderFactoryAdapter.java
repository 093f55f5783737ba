/*
 * Adapts the WebView provider factory's boundary object to WebViewCompatFeatures. The feature list
 * passes straight through, and the converter is returned behind a proxy of the converter boundary
 * interface.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Wraps the boundary interface of the WebView provider factory.
 */
public class WebViewProviderFactoryAdapter implements WebViewCompatFeatures {

    public WebViewProviderFactoryBoundaryInterface delegate;

    public WebViewProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getSupportedFeatures() {
        return this.delegate.getSupportedFeatures();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // ProxyUtils.createProxy wraps the delegate's converter so callers receive it as a
        // WebkitToCompatConverterBoundaryInterface.
        return ProxyUtils.createProxy(WebkitToCompatConverterBoundaryInterface.class,
                delegate.getWebkitToCompatConverter());
    }
}
