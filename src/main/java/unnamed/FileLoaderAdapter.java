/*
 * Lets a Uri-based ModelResourceLoader serve File models: each File becomes a Uri through
 * Uri.fromFile, and options and limit pass through unchanged.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public class FileLoaderAdapter<T> implements ModelResourceLoader<File, T> {
  public final ModelResourceLoader<Uri, T> uriLoader;

  public FileLoaderAdapter(ModelResourceLoader<Uri, T> uriLoader) {
    this.uriLoader = uriLoader;
  }

  @Override
  public Fetcher<T> load(File file, int options, int limit) {
    return uriLoader.load(Uri.fromFile(file), options, limit);
  }
}
