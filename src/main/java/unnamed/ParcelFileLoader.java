/*
 * Supplies LocalUriFetcher's open and close steps for file descriptors read through a
 * ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a {@link ParcelFileDescriptor} for a Uri and closes it when done.
 */
public class ParcelFileLoader extends LocalUriFetcher<ParcelFileDescriptor>
{
    public ParcelFileLoader(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public ParcelFileDescriptor openData(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        // Opens in read-only "r" mode through the resolver's asset descriptor and returns the
        // ParcelFileDescriptor inside it; an unresolvable Uri raises FileNotFoundException.
        return resolver.openAssetFileDescriptor(uri, "r").getParcelFileDescriptor();
    }

    @Override
    public void closeData(ParcelFileDescriptor data) throws IOException {
        data.close();
    }
}
