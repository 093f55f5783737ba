/*
 * Each public method hands its work to the executor from BackgroundExecutorBase and then asks
 * getView for the screen, so a result is dropped when the view has been collected or detached. The
 * loads read lists through MemoContentRepository or the memo content provider and pass them to the
 * view. The delete calls the server first and touches local data only when that step succeeds,
 * then reloads the memo list.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The memo list screen's loads and deletes, run on the background executor: onCancel loads the
 * groups and categories, onComplete the memos, onError(groupId, memoKey, syncKey) deletes one memo
 * on the memo server and locally. Results go to the view while it is still enabled.
 */
public class MemoListPresenter extends BackgroundExecutorBase implements ResultListener3 {

    public static final String TAG = "MemoListPresenter";

    /**
     * Held weakly so the presenter keeps no strong reference to the screen.
     */
    public final WeakReference<ForwardListView> viewRef;
    public final MemoContentRepository memoStore;

    public MemoListPresenter(ForwardListView view) {
        this.viewRef = new WeakReference<>(view);
        this.memoStore = MemoContentRepository.getInstance();
    }

    /**
     * Null when the view was collected or isAttached is false; every caller checks for null before
     * updating.
     */
    public ForwardListView getView() {
        ForwardListView view = viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

    @Override
    public void onCancel() {
        getExecutor().execute(() -> {
            List<ItemInfo> groups = memoStore.listAllRecords();
            List<CategoryItem> categories = memoStore.listAllEntries();
            // Fetched after the loads, since the screen may have detached while they ran.
            ForwardListView view = getView();
            if (view != null) {
                // Null lists are replaced with empty ones so the view always receives a list.
                view.setSelectedItems(groups != null ? groups : new ArrayList<ItemInfo>());
                view.setMemberList(categories != null ? categories : new ArrayList<CategoryItem>());
            }
        });
    }

    @Override
    public void onComplete() {
        getExecutor().execute(() -> {
            List<MemoEntry> memos = loadMemos();
            ForwardListView view = getView();
            if (view != null) {
                view.setChannelList(memos);
            }
        });
    }

    @Override
    public void onError(String groupId, String memoKey, String syncKey) {
        getExecutor().execute(() -> {
            // The address is the server URL with groupId and memoKey appended directly, with no
            // separator added here.
            String result = memoStore.findStringByFourKeys(MemoUtils.getGldServerUrl() + groupId + memoKey, "", "", MemoUtils.buildAuthToken());
            // A positive classification means the server step failed: the local memo is kept and
            // the sync failure message is shown.
            if (MemoUtils.classifyMouError(result) > 0) {
                Logger2.logError("deleteMemo failed : " + result, TAG);
                ForwardListView view = getView();
                if (view != null) {
                    view.setMode(R.string.memo_sync_fail);
                }
                return;
            }
            memoStore.countByName(syncKey);
            ForwardListView view = getView();
            if (view != null) {
                view.setMode(R.string.memo_del_toast);
                // The list is read again so the deleted memo leaves the screen.
                view.setChannelList(loadMemos());
            }
        });
    }

    /**
     * Every memo, newest first; empty on failure.
     */
    public static List<MemoEntry> loadMemos() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String sortOrder = MemoColumn.MEMO_TIMESTAMP.getValue() + " desc";
        // The cursor is closed when the block ends, whether conversion succeeds or throws.
        try (Cursor cursor = resolver.query(MemoTable.getContentUri(), null, null, null, sortOrder)) {
            List<MemoEntry> memos = MemoConverter.memosFromCursor(cursor);
            return memos != null ? memos : new ArrayList<MemoEntry>();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return new ArrayList<MemoEntry>();
        }
    }
}
