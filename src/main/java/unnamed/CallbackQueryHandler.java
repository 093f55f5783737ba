/*
 * Relays the four AsyncQueryHandler completion callbacks (delete, insert, query, update) to a
 * QueryCallback held only through a WeakReference, so the handler never keeps the callback alive.
 * Each callback reads the reference when the operation completes. If no target was set or it has
 * been collected, the result is dropped, except that a query cursor is closed rather than left
 * open.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class CallbackQueryHandler extends AsyncQueryHandler {
    public WeakReference<QueryCallback> callbackRef;

    public CallbackQueryHandler(ContentResolver cr, QueryCallback callback) {
        super(cr);
        setCallback(callback);
    }

    /**
     * Replaces any earlier target. Passing null yields a reference whose get() returns null, so
     * later results are ignored.
     */
    public void setCallback(QueryCallback callback) {
        callbackRef = new WeakReference<QueryCallback>(callback);
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        QueryCallback callback = callbackRef == null ? null : callbackRef.get();
        if(callback != null) {

            callback.onDelete(token, cookie, result);
        }
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        QueryCallback callback = callbackRef == null ? null : callbackRef.get();
        if(callback != null) {
            callback.onInsert(token, cookie, uri);
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor c) {
        QueryCallback callback = callbackRef == null ? null : callbackRef.get();
        if(callback != null) {
            callback.onQuery(token, cookie, c);
        } else if (c != null) {
            c.close();
        }
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        QueryCallback callback =  callbackRef == null ? null : callbackRef.get();
        if(callback != null) {
            callback.onUpdate(token, cookie, result);
        }
    }

    public interface QueryCallback {
        void onDelete(int token, Object cookie, int result);
        void onInsert(int token, Object cookie, Uri uri);
        void onQuery(int token, Object cookie, Cursor cursor);
        void onUpdate(int token, Object cookie, int result);
    }
}
