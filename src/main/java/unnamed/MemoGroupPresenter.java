/*
 * Runs memo group load, add, rename and delete work as Runnables on the executor from
 * getExecutor(). Each change first goes to the server through MemoRepository, and then local
 * storage and the attached ItemListView are updated. Every change task shows a progress message
 * and sends a request built from MemoUtils.getGldServerUrl() and MemoUtils.buildAuthToken(). It
 * maps the reply with MemoUtils.classifyMouError and stops after any code above zero. When local
 * storage changes, it sets MEMO_NEEDTO_SYNC and posts a MOU event. Every view call goes through
 * getView(), so a collected or detached view turns UI updates into no-ops while the repository
 * work still runs.
 */
package unnamed;

import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 메모 그룹 보기/변경 로직을 담당하는 프레젠터
 */
public class MemoGroupPresenter extends BackgroundExecutorBase implements ForwardActionCallback {

    public static final String TAG = "n04";
    /**
     * Held weakly so a queued task does not keep the view alive; it is read only through
     * getView().
     */
    public WeakReference<ItemListView> presenterRef;
    public MemoRepository memoDataSource;

    /**
     * One repository instance is taken from RepositoryProvider2 and shared by every task this
     * presenter queues.
     */
    public MemoGroupPresenter(ItemListView groupView) {
        this.presenterRef = new WeakReference<>(groupView);
        memoDataSource = RepositoryProvider2.getMemoRepository();
    }

    /**
     * Returns null both when the view was collected and when isAttached() is false, so each caller
     * null-checks before touching the view.
     */
    public ItemListView getView() {
        ItemListView view = presenterRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }

        return view;
    }

    /**
     * The second argument reaches doRenameGroup as oldName, where it is appended to the server
     * URL; the third becomes groupKey for the local update.
     */
    @Override
    public void onSendRequest(String newName, String groupKey, String fullKey, int depth) {
        getExecutor().execute(createRenameTask(newName, groupKey, fullKey, depth));
    }

    /**
     * Queues creation of a group named newName; an empty name is ignored inside the task.
     */
    @Override
    public void onCancelRequest(String newName) {
        getExecutor().execute(createAddTask(newName));
    }

    /**
     * Reloads the list from the repository only, with no server request.
     */
    @Override
    public void onRetry() {
        getExecutor().execute(createLoadTask());
    }

    /**
     * Queues deletion: server first, then the local group, its entries and the view's cached item.
     */
    @Override
    public void onResult(String groupKey, String groupName) {
        getExecutor().execute(createDeleteTask(groupKey, groupName));
    }

    /**
     * These factories wrap each operation so it runs later on the executor instead of inside the
     * callback.
     */
    public final Runnable createLoadTask() {
        return this::doLoadGroups;
    }

    public final Runnable createRenameTask(String newName, String oldName, String groupKey, int depth) {
        return () -> doRenameGroup(newName, oldName, groupKey, depth);
    }

    public final Runnable createAddTask(String newName) {
        return () -> doAddGroup(newName);
    }

    public final Runnable createDeleteTask(String groupKey, String groupName) {
        return () -> doDeleteGroup(groupKey, groupName);
    }

    /**
     * Any exception ends the remaining steps, is logged and shows an error message, so local data
     * can be left partly removed.
     */
    private void doDeleteGroup(String groupKey, String groupName) {
        String serverUrl = MemoUtils.getGldServerUrl();

        try {
            // A failure while building or writing this log line is caught here, so it cannot abort
            // the deletion.
            try {
                memoDataSource.logMessage("MOGM", "MOGM Delete : [[[[[[[[[" + AesCipherUtil.encrypt(groupKey) + "]]]]]]]]]");
            } catch (Exception e){
                Logger2.logError("MOGM" + " - MOGM D " + "Exception",TAG);
            }

            showProgress(R.string.dialog_wait_deleting);

            // An error code from the server shows its message and stops before the local
            // removal below.
            int syncError = MemoUtils.classifyMouError(memoDataSource.sendRequest(serverUrl + groupKey
                    , MemoUtils.buildAuthToken()));
            // For example, code 1 shows the login error and returns; code 0 shows nothing and the
            // deletion continues.
            showSyncError(syncError);
            if (syncError > 0) {
                hideProgress();
                return;
            }

            // The success message appears as soon as the server accepts, before local data is
            // removed; true marks it as a delete result.
            showResult(groupName, R.string.deleted_memo_group, true);

            // 저장소 로컬 데이터 업데이트
            int affectCount = memoDataSource.removeGroup(groupKey);
            // Each removal that changes rows sets the sync flag and posts an event, so a delete
            // that touches both groups and entries notifies twice.
            if (affectCount > 0) {
                notifyMemoGroupChanged();
            }

            // 해당 그룹에 있는 파일 데이터 삭제
            MemoEntry condition = new MemoEntry();
            // An entry carrying only this group id is passed as the removal condition for the
            // group's file data.
            condition.setGroupId(groupKey);
            affectCount = memoDataSource.removeEntry(condition);
            if (affectCount > 0) {
                notifyMemoGroupChanged();
            }

            // 메모리(캐시) 데이터 업데이트
            removeGroupFromCache(groupKey);
        } catch (Exception e) {
            // Any failure after the log step lands here, including one thrown between the server
            // delete and the local removals.
            Logger2.logError(e.getMessage() + "deleteMemoGroup", TAG);
            showErrorMessage(R.string.network_error_message_sync);
        }
    }

    /**
     * Matches by ItemInfo equality against a new ItemInfo(groupKey), removes that item from the
     * view's own list, and calls refreshItems even when nothing matched or the list is null.
     */
    public final void removeGroupFromCache(String groupKey) {
        if (getView() != null) {
            // 해당 키에 대한 그룹 삭제
            if(getView().getItems() != null) {
                if (getView().getItems().contains(new ItemInfo(groupKey))) {
                    getView().getItems().remove(getView().getItems().indexOf(new ItemInfo(groupKey)));
                }
            }
            // 뷰 변경 내용 반영을 위해 갱신 호출
            getView().refreshItems();
        }
    }

    /**
     * An empty name returns before any progress is shown or any request is sent.
     */
    private void doRenameGroup(String newName, String oldName, String groupKey, int depth) {
        // 1. 이름이 없으면
        if (newName.isEmpty()) {
            return;
        }

        Logger2.logWarning("MEGD Rename : " + newName, TAG);
        //2. 서버에 변경 요청
        showProgress(R.string.dialog_wait_saving);

        String serverUrl = MemoUtils.getGldServerUrl();

        try {
            final String syncResult = memoDataSource.sendRenameRequest(serverUrl + oldName, newName,
                    MemoUtils.buildAuthToken());
            int syncError = MemoUtils.classifyMouError(syncResult);
            showSyncError(syncError);

            // Progress is cleared on both outcomes, before the error check.
            hideProgress();
            if (syncError > 0) {
                return;
            }

            //그룹이름 변경
            int affectCount = memoDataSource.updateGroup(newName, oldName, groupKey, depth);

            // The sync flag is set only when rows changed, but the list is reloaded and the result
            // shown either way.
            if (affectCount > 0) {
                notifyMemoGroupUpdated();
            }

            showGroupList(memoDataSource.getGroups());
            showResult(newName, R.string.memo_rename_group_complete, false);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            showErrorMessage(R.string.network_error_message_sync);
        }

    }

    private void doAddGroup(String newName) {

        // 1. 이름이 없으면
        if (newName.isEmpty()) {
            return;
        }

        Logger2.logWarning("MEGD Newname : " + newName, TAG);
        //2.서버에 추가 요청
        showProgress(R.string.dialog_wait_saving);

        // Make directory URL
        String serverUrl = MemoUtils.getGldServerUrl();
        String userEmail = MemoUtils.getUserEmail();
        // With base path P, email E and memos path M, the request goes to
        // serverUrl+P+E+M+groupKey, and the local key below is P+E+M+groupKey+"/".
        String mouServerUrl = serverUrl + MemoUtils.getMemoBasePath() + userEmail
                + MemoUtils.getMemosPath();
        String shortUrl = MemoUtils.getMemoBasePath() + userEmail
                + MemoUtils.getMemosPath();

        // The key is the current timestamp plus a fixed suffix; it appears in both the request URL
        // and the stored key.
        String groupKey = MemoUtils.currentTimestamp() + "-MMG%40KnoxPortal";

        try {
            final String syncResult = memoDataSource.sendAddRequest(mouServerUrl + groupKey,
                    newName, MemoUtils.buildAuthToken());
            int syncError = MemoUtils.classifyMouError(syncResult);
            showSyncError(syncError);

            //3. 추가되면 DB에 반영, 목록다시 가져오기
            hideProgress();
            if (syncError > 0) {
                return;
            }

            String key = shortUrl + groupKey + "/";
            ItemInfo grp = new ItemInfo();
            grp.setDisplayName(newName);
            grp.setKey(key);

            // Only a successful local save sets the sync flag and posts the MOU event, the same
            // steps as notifyMemoGroupUpdated.
            boolean result = memoDataSource.saveItem(grp);
            if (result) {
                Logger2.logError("MDH-M" + " MOGM" + " UP : ", TAG);
                MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);

                MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.MOU));
            }

            showGroupList(memoDataSource.getGroups());
            showResult(newName, R.string.memo_add_group_complete, false);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            showErrorMessage(R.string.network_error_message_sync);
        }
    }


    /**
     * Sets MEMO_NEEDTO_SYNC to true and posts a MOU event through the shared MessagingEvents
     * helper; it differs from notifyMemoGroupUpdated only in its log text.
     */
    public void notifyMemoGroupChanged() {
        Logger2.logError("MDH-M" + " MOGM", TAG);

        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);

        MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.MOU));
    }

    public void notifyMemoGroupUpdated() {
        Logger2.logError("MDH-M" + " MOGM" + " UP : ", TAG);

        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);

        MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.MOU));
    }

    private void doLoadGroups() {
        List<ItemInfo> loadedGroups = memoDataSource.getGroups();

        showGroupList(loadedGroups);
    }

    /**
     * 프로그레스바 감추기
     */
    public final void hideProgress() {
        // Ends the progress state through the view's clearItems(); showResult and showErrorMessage
        // reach clearItems too.
        if (getView() != null) {
            getView().clearItems();
        }
    }

    /**
     * 프로그레스바 보여주기
     *
     * @param msgResId 프로그레스 바에 보여질 메세지의 리소스 ID
     */
    public final void showProgress(int msgResId) {
        // Hands the message resource to the view's selectItem, which stands for the progress
        // display here.
        if (getView() != null) {
            getView().selectItem(msgResId);
        }
    }

    /**
     * 그룹 처리 결과를 보여준다.
     *
     * @param newName   처리한 그룹명
     * @param msgResId  처리 결과 메세지 ID
     * @param isDelete  삭제 결과인지 여부
     */
    public final void showResult(String newName, int msgResId, boolean isDelete) {
        // Clears progress first; nothing happens when the view is detached.
        if (getView() != null) {
            hideProgress();
            getView().addItem(newName, msgResId, isDelete);
        }
    }

    /**
     * 메모 그룹 리스트를 보여준다.
     *
     * @param groups 보여줄 메모 그룹들
     */
    public final void showGroupList(List<ItemInfo> groups) {
        // An empty list counts as a failure and shows memo_sync_fail, leaving the view's current
        // items in place.
        if (groups.size() == 0) {
            showErrorMessage(R.string.memo_sync_fail);

        } else {
            if (getView() != null) {
                getView().setItems(groups);
            }
        }
    }

    /**
     * 에러 메세지 리소스 ID를 받아서 화면에 보여준다.
     *
     * @param msgResId 보여줄 에러 메세지 리소스 ID
     */
    public final void showErrorMessage(int msgResId) {
        // Clears the progress state, then passes the message resource to the view's deleteItem.
        if (getView() != null) {
            getView().clearItems();
            getView().deleteItem(msgResId);
        }
    }

    /**
     * Sync 에러시 사용자에게 결과 코드별 알맞은 메세지를 보여준다.
     *
     * @param pos 동기화 결과 코드
     */
    public final void showSyncError(int pos) {
        // Codes 2 and 3 share one message; 0 and codes above 5 show nothing, yet callers still
        // stop for any positive code, so code 6 ends silently.
        if (pos > 0) {
            switch (pos) {
                case 1:       // 로그인 접속 에러시
                    showErrorMessage(R.string.network_error_message_login);
                    break;
                case 2:
                case 3:    // 서버접속 에러시
                    showErrorMessage(R.string.network_error_message_sync);
                    break;
                case 4:           // 네트워크 접속 에러시
                    showErrorMessage(R.string.popup_no_network_connection);
                    break;
                case 5:       // ssl 접속 에러시
                    showErrorMessage(R.string.network_error_message_ssl);
                    break;
                default:
                    break;
            }
        }
    }
}
