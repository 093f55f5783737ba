/*
 * Model loader for String models producing ParcelFileDescriptor, built on a
 * Uri-to-ParcelFileDescriptor loader handed to the superclass.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class UriFileDescriptorLoader2 extends DelegatingModelLoader<ParcelFileDescriptor> {
    public UriFileDescriptorLoader2(ModelResourceLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    public static class UriFileDescriptorLoaderFactory implements ItemPresenterFactory<String, ParcelFileDescriptor> {

        @Override
        public ModelResourceLoader<String, ParcelFileDescriptor> createItemView(Context context, ModelLoaderRegistry multiFactory) {
            return new UriFileDescriptorLoader2(multiFactory.getModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void clear() {

        }
    }
}
