/*
 * Loader that turns integer resource ids into InputStreams, built from the registry's
 * Uri-to-InputStream loader. Its factory has no state of its own, so clear does nothing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamLoader extends ResourceIdLoader<InputStream> {
    public UriStreamLoader(Context context, ModelResourceLoader<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }

    public static class UriStreamLoaderFactory implements ItemPresenterFactory<Integer, InputStream> {
        @Override
        public ModelResourceLoader<Integer, InputStream> createItemView(Context context, ModelLoaderRegistry factories) {
            // Asks the registry for the loader that maps a Uri to an InputStream and passes it to
            // the base class.
            return new UriStreamLoader(context, factories.getModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void clear() {
            // Do nothing.
        }
    }
}
