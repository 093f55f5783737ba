/*
 * Gives LocalUriFetcher an InputStream for a URI: openData opens it through the ContentResolver,
 * and closeData closes it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Opens a content, file or resource URI as a stream through the content resolver. */
public class UriStreamFetcher extends LocalUriFetcher<InputStream> {

    public UriStreamFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public InputStream openData(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        InputStream stream = resolver.openInputStream(uri);
        // A null stream becomes a FileNotFoundException, so callers never get null back.
        if (stream == null) {
            throw new FileNotFoundException("InputStream is null for " + uri);
        }
        return stream;
    }

    @Override
    public void closeData(InputStream data) throws IOException {
        data.close();
    }
}
