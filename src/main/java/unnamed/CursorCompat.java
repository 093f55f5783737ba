/*
 * Runs a ContentResolver query that can be cancelled on every platform level. From Jelly Bean on,
 * the holder's CancellationSignal goes to the platform query, and a platform cancellation is
 * turned into the androidx exception. Below that level, cancellation is checked once before the
 * query starts and can't stop a query already running.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CursorCompat {

    @SuppressLint("NewApi")
    public static Cursor queryCompat(ContentResolver resolver,
                                     @NonNull Uri uri,
                                     @Nullable String[] projection,
                                     @Nullable String selection,
                                     @Nullable String[] selectionArgs,
                                     @Nullable String sortOrder,
                                     @Nullable CancelSignalHolder signal) {

        // The six-argument query that takes a CancellationSignal is used only at this level or
        // above, so older levels take the five-argument branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                return resolver.query(uri, projection, selection, selectionArgs, sortOrder,
                        (CancellationSignal) (signal != null ? signal.getCancellationSignal() : null));
            } catch (Exception e) {
                // rethrow the platform cancellation as the androidx exception
                if (e instanceof OperationCanceledException) {
                    // Callers then catch one androidx exception type, whichever platform class
                    // raised the cancellation.
                    throw new androidx.core.os.OperationCanceledException();
                }
                // Any other failure reaches the caller unchanged.
                throw e;
            }
        } else {
            if (signal != null) {
                // A cancel that arrives after this check has no effect on the query below.
                signal.throwIfCanceled();
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }
}
