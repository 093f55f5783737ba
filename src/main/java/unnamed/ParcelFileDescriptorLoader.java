/*
 * Specializes UriLoader to produce ParcelFileDescriptor resources. The base class receives a
 * loader for UrlModel inputs, and this subclass supplies two fetchers: string paths are read
 * through the application context's AssetManager, and URIs through ParcelFileLoader. UriFactory
 * builds each instance by asking the registry for the UrlModel-to-ParcelFileDescriptor loader, and
 * its clear does nothing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class ParcelFileDescriptorLoader extends UriLoader<ParcelFileDescriptor> {
    public ParcelFileDescriptorLoader(Context context, ModelResourceLoader<UrlModel, ParcelFileDescriptor> concreteLoader) {
        super(context, concreteLoader);
    }

    @Override
    public Fetcher<ParcelFileDescriptor> buildFileFetcher(Context context, String str) {
        return new AssetFileDescriptorLoader(context.getApplicationContext().getAssets(), str);
    }

    @Override
    public Fetcher<ParcelFileDescriptor> buildResourceFetcher(Context context, Uri uri) {
        return new ParcelFileLoader(context, uri);
    }

    public static class UriFactory implements ItemPresenterFactory<Uri, ParcelFileDescriptor> {
        @Override
        public ModelResourceLoader<Uri, ParcelFileDescriptor> createItemView(Context context, ModelLoaderRegistry multiModelLoaderFactory) {
            return new ParcelFileDescriptorLoader(context, multiModelLoaderFactory.getModelLoader(UrlModel.class, ParcelFileDescriptor.class));
        }

        @Override
        public void clear() {
        }
    }
}
