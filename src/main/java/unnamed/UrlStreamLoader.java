/*
 * Provides InputStream loading for URL models by wrapping the registry's UrlModel-to-InputStream
 * loader, with a factory that builds one on request.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

public class UrlStreamLoader extends UrlModelLoader<InputStream> {
    public UrlStreamLoader(ModelResourceLoader<UrlModel, InputStream> urlModelLoader) {
        super(urlModelLoader);
    }

    public static class UrlStreamLoaderFactory implements ItemPresenterFactory<URL, InputStream> {
        @Override
        public ModelResourceLoader<URL, InputStream> createItemView(Context context, ModelLoaderRegistry registry) {
            // Asks the registry for the loader on every call, and clear has nothing to release.
            return new UrlStreamLoader(registry.getModelLoader(UrlModel.class, InputStream.class));
        }

        @Override
        public void clear() {

        }
    }
}
