/*
 * Loads the full contact list off the calling thread when a contact tab reports completion, and
 * hands the list to the view only if that view is still alive and loading. All instances share one
 * static single-thread executor with an unbounded queue, so loads run one at a time in submission
 * order.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ForwardPresenterImpl2 implements ContactTabCallback {

    public final static LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    public final static Executor executor = new ThreadPoolExecutor(1, 1, 60 * 1000, TimeUnit.MILLISECONDS, taskQueue);

    /**
     * Held weakly so a queued load does not keep the view in memory; getActiveView returns null
     * once the view is collected.
     */
    public final WeakReference<ChatListCallback> viewRef;
    public final ContentResolver contentResolver;

    public ForwardPresenterImpl2(ChatListCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.contentResolver = CommonApplication.getAppContext().getContentResolver();
    }

    private void loadContactList() {
        ArrayList<ContactItem2> items = new ArrayList<>();
        try (Cursor cursor = contentResolver.query(CtctUris.allPersonUri(), null, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ContactItem2 item = ContactItemFactory.fromCursor(cursor);
                    // entries with group code "B" are left out
                    if (item != null && !item.getGroupCode().equals("B")) {
                        items.add(item);
                    }
                    cursor.moveToNext();
                }
            }
        }

        final ChatListCallback view = getActiveView();
        if (view != null) {
            // onListChanged is called on the executor's thread, not the main thread.
            view.onListChanged(items);
        }
    }

    public final Runnable createLoadTask() {
        return this::loadContactList;
    }

    public final ChatListCallback getActiveView() {
        final ChatListCallback view = viewRef.get();
        // A view that is no longer loading gets no update, so results that arrive late are
        // dropped.
        if (view != null && view.isLoading()) {
            return view;
        }
        return null;
    }

    @Override
    public void onCompleted() {
        executor.execute(createLoadTask());
    }
}
