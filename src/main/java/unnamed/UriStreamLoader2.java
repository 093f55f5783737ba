/*
 * Supplies InputStreams for Uris by choosing between two fetchers. Paths given to buildFileFetcher
 * are opened from the app's AssetManager, and other Uris go to UriStreamFetcher. The nested
 * factory builds the loader with the UrlModel-to-InputStream loader obtained from the registry.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamLoader2 extends UriLoader<InputStream> {
    public static class UriStreamLoaderFactory implements ItemPresenterFactory<Uri, InputStream> {

        @Override
        public void clear() {
        }

        @Override
        public ModelResourceLoader<Uri, InputStream> createItemView(Context context, ModelLoaderRegistry multiFactory) {
            return new UriStreamLoader2(context, multiFactory.getModelLoader(UrlModel.class, InputStream.class));
        }
    }

    public UriStreamLoader2(Context context, ModelResourceLoader<UrlModel, InputStream> concreteLoader) {
        super(context, concreteLoader);
    }

    @Override
    public Fetcher<InputStream> buildFileFetcher(Context context, String path) {
        // Uses the application context's assets, so the fetcher holds no reference to the Activity
        // that requested it.
        return new AssetStreamLoader(context.getApplicationContext().getAssets(), path);
    }

    @Override
    public Fetcher<InputStream> buildResourceFetcher(Context context, Uri uri) {
        return new UriStreamFetcher(context, uri);
    }
}
