/*
 * Gives a File model a ParcelFileDescriptor loader by wrapping the registry's Uri-to-descriptor
 * loader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

/** Opens a file model as a file descriptor, through the loader for its file URI. */
public class FileDescriptorLoader extends FileLoaderAdapter<ParcelFileDescriptor> {

    public FileDescriptorLoader(ModelResourceLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    public static class Factory implements ItemPresenterFactory<File, ParcelFileDescriptor> {
        @Override
        public ModelResourceLoader<File, ParcelFileDescriptor> createItemView(Context context, ModelLoaderRegistry registry) {
            // The Uri loader is looked up from the registry each time the factory creates a
            // loader.
            return new FileDescriptorLoader(registry.getModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void clear() {
        }
    }
}
