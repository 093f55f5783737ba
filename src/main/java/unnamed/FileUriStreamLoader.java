/*
 * Loads InputStreams for File models by handing work to a Uri-to-InputStream loader through
 * FileLoaderAdapter. The nested factory fetches that loader from the registry for each new
 * instance and has nothing to clear.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class FileUriStreamLoader extends FileLoaderAdapter<InputStream> {

	public FileUriStreamLoader(ModelResourceLoader<Uri, InputStream> uriLoader) {
		super(uriLoader);
	}

	public static class FileUriStreamLoaderFactory implements ItemPresenterFactory<File, InputStream> {

		@Override
		public ModelResourceLoader<File, InputStream> createItemView(Context context, ModelLoaderRegistry registry) {
			return new FileUriStreamLoader(registry.getModelLoader(Uri.class, InputStream.class));
		}

		@Override
		public void clear() {
		}
	}
}
