/*
 * Provides ParcelFileDescriptor loading for Integer models by handing a
 * Uri-to-ParcelFileDescriptor loader to ResourceIdLoader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class UriFileDescriptorLoader extends ResourceIdLoader<ParcelFileDescriptor> {
    public UriFileDescriptorLoader(Context context, ModelResourceLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    public static class ResourceIdFactory implements ItemPresenterFactory<Integer, ParcelFileDescriptor> {

        @Override
        public ModelResourceLoader<Integer, ParcelFileDescriptor> createItemView(Context context, ModelLoaderRegistry registry) {
            // A new loader is built on each call, with its Uri loader fetched from the registry
            // each time.
            return new UriFileDescriptorLoader(context, registry.getModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        /**
         * The factory keeps no state, so there is nothing to clear.
         */
        @Override
        public void clear() {
        }
    }
}
