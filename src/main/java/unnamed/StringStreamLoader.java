/*
 * Loads String models as InputStreams by wrapping the registry's Uri-to-InputStream loader in a
 * DelegatingModelLoader; the stateless nested factory builds a new wrapper on every call, so its
 * clear() has nothing to release.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class StringStreamLoader extends DelegatingModelLoader<InputStream> {

    public static class StringStreamLoaderFactory implements ItemPresenterFactory<String, InputStream> {

        @Override
        public void clear() {
        }

        @Override
        public ModelResourceLoader<String, InputStream> createItemView(Context context, ModelLoaderRegistry loaderRegistry) {
            return new StringStreamLoader(loaderRegistry.getModelLoader(Uri.class, InputStream.class));
        }
    }

    public StringStreamLoader(ModelResourceLoader<Uri, InputStream> concreteLoader) {
        super(concreteLoader);
    }
}
