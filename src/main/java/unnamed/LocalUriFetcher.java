package unnamed;

import com.bumptech.glide.Priority;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A base class for fetching data from local {@link Uri}s using a content resolver.
 *
 * @param <T> The type of data this fetcher returns.
 */
public abstract class LocalUriFetcher<T> implements Fetcher<T> {
  public final Uri uri;
  public final Context context;

  public T cachedData;

  public LocalUriFetcher(Context context, Uri uri) {
    // Holds the application context so the fetcher does not keep an Activity alive.
    this.context = context.getApplicationContext();
    this.uri = uri;
  }

  /**
   * Returns an opened data from the content resolver for the provided {@link Uri}.
   *
   * @param uri The {@link Uri}
   * @param resolver {@link ContentResolver} to open data from.
   */
  public abstract T openData(Uri uri, ContentResolver resolver)
          throws FileNotFoundException;

  /**
   * Closes the data if necessary.
   *
   * @param data The opened data to close.
   */
  public abstract void closeData(T data) throws IOException;

  @Override
  public final T parse(Priority source) throws FileNotFoundException {
    ContentResolver resolver = context.getContentResolver();
    // The source argument is ignored. The opened data is kept so close() can release it later.
    cachedData = openData(uri, resolver);
    return cachedData;
  }

  @Override
  public void close() {
    // Calling close before parse, or after openData threw, does nothing.
    if (cachedData == null) {
      return;
    }
    try {
      closeData(cachedData);
    } catch (IOException e) {
      // Close failures are never rethrown and are logged only when verbose logging is enabled.
      if (Log.isLoggable("LocalUriFetcher", Log.VERBOSE)) {
        Log.v("LocalUriFetcher", "failed to close data", e);
      }
    }
  }

  @Override
  public void cancel() {
    // Do nothing.
  }

  @Override
  public String getId() {
    return uri.toString();
  }
}
