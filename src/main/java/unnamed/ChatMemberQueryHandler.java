/*
 * Every completion callback reads the weak reference afresh and forwards token, cookie and result
 * unchanged, so one listener can tell concurrent operations apart by token. If the listener has
 * been collected by the time a result arrives, insert, update and delete results are dropped, and
 * a query's cursor is closed here because nothing else holds it.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Runs provider queries and writes off the calling thread and hands each result to its listener
 * (held weakly, so a finished screen is not kept alive) on the thread that made the handler.
 */
public class ChatMemberQueryHandler extends AsyncQueryHandler {

    public interface QueryCompleteListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);

        void onInsertComplete(int token, Object cookie, Uri uri);

        void onUpdateComplete(int token, Object cookie, int result);

        void onDeleteComplete(int token, Object cookie, int result);
    }

    public final WeakReference<QueryCompleteListener> listenerRef;

    public ChatMemberQueryHandler(ContentResolver resolver, QueryCompleteListener listener) {
        super(resolver);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A listener that is still present takes ownership of the cursor and must close it.
        QueryCompleteListener listener = listenerRef.get();
        if (listener != null) {
            listener.onQueryComplete(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // Insert, update and delete results hold nothing to release, so a lost listener just means
        // the result is ignored.
        QueryCompleteListener listener = listenerRef.get();
        if (listener != null) {
            listener.onInsertComplete(token, cookie, uri);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        QueryCompleteListener listener = listenerRef.get();
        if (listener != null) {
            listener.onUpdateComplete(token, cookie, result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        QueryCompleteListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDeleteComplete(token, cookie, result);
        }
    }
}
