/*
 * Loads byte-array models as InputStreams. The Factory creates a new loader on each call, and load
 * wraps the bytes and the prefix in a ByteArrayDataFetcher, ignoring width and height.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public class ByteArrayLoader implements ModelResourceLoader<byte[], InputStream> {
  public final String prefix;

  public static class Factory implements ItemPresenterFactory<byte[], InputStream> {

    @Override
    public ModelResourceLoader<byte[], InputStream> createItemView(Context context, ModelLoaderRegistry multiFactory) {
      return new ByteArrayLoader();
    }

    @Override
    public void clear() {
      // Do nothing.
    }
  }

  public ByteArrayLoader() {
    // The no-argument form uses an empty prefix.
    this("");
  }

  @Deprecated
  public ByteArrayLoader(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public Fetcher<InputStream> load(byte[] model, int width, int height) {
    return new ByteArrayDataFetcher(model, prefix);
  }
}
