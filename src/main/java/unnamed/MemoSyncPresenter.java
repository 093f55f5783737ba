/*
 * Drives memo groups, flags and memo edits for a weakly held MemoView, queuing each operation as a
 * Runnable on getExecutor() and doing all storage and server calls through memoStore. Saves and
 * updates send a WebDAV PROPFIND for the group, then the memo as an iCalendar body, and pass
 * results through MemoUtils.classifyMouError into handleErrorCode. An empty local group list makes
 * loadGroupList call startSync, which chains loadMemoGroups, onGroupsLoaded and startSyncIfNeeded
 * into a GroupSyncTask whose callback ends in handleSyncFinished or handleSyncFailure. Both
 * endings reload groups and flags into the view.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemoSyncPresenter extends BackgroundExecutorBase implements MemoPresenter {
    public static final String TAG = "b04";
    /**
     * Store used for every local and server call in this class; the sync callback also maps its
     * operations onto it.
     */
    public ChatDatabaseDao memoStore;
    /**
     * Held weakly so the presenter does not keep a finished view alive; read only through getView.
     */
    public WeakReference<MemoView> viewRef;
    /**
     * Kept so startServerSync can refuse to start a second task while this one reports RUNNING.
     */
    public GroupSyncTask syncTask;
    /**
     * Built once in the constructor and passed with each server request.
     */
    public String authToken;
    /**
     * Server root that group and memo paths are appended to; updateMemoOnServer reads the URL
     * again instead of using this field.
     */
    public String baseUrl;
    /**
     * Reset to false before each save or update and set false again by handleErrorCode on save
     * errors; addMemoToServer passes its final value to the view.
     */
    public boolean saveInProgress = false;
    /**
     * Last group list read from memoStore; bindGroups and startServerSync read it.
     */
    public List<ItemInfo> groupList;
    /**
     * Set by startSync and cleared when a sync finishes, fails, or is cancelled by a weak Wi-Fi
     * signal in startSyncIfNeeded.
     */
    public boolean syncActive;
    /**
     * Cutoff from MemoUtils.getSyncCutoffDate; values of 1000 or more are passed to
     * memoStore.deleteOlderThan after a sync.
     */
    public long lastSyncTime = 0;
    public List<CategoryItem> flagList;
    /**
     * When true, applyGroupList skips reloading and showing flags.
     */
    public boolean listLoaded;

    public MemoSyncPresenter(MemoView view) {
        this.viewRef = new WeakReference<MemoView>(view);
        this.memoStore = MemoContentRepository.getInstance();
        this.baseUrl = MemoUtils.getGldServerUrl();
        this.authToken = MemoUtils.buildAuthToken();
    }

    /**
     * Returns null when the view has been collected or is no longer attached, so each view call in
     * this class is guarded by a null check.
     */
    public MemoView getView() {
        MemoView view = viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }


    /**
     * Wraps addMemoToServer so saveMemoAsync can queue it; the memo is captured when the task is
     * created.
     */
    public final Runnable createAddMemoTask(final MemoEntry memoItem) {
        return () -> addMemoToServer(memoItem);
    }

    /**
     * Checks the memo's group with a PROPFIND, then sends the memo as iCalendar to baseUrl + group
     * key + url. Unlike updateMemoOnServer, a group error is reported but does not stop the memo
     * request. Exceptions are logged, and the dialog dismissal and save-finished notice run after
     * success, error or exception alike.
     */
    private void addMemoToServer(MemoEntry memoItem) {
        showProgress(R.string.dialog_wait_saving);

        String result;
        int errorCode;
        String icalString = buildIcalString(memoItem);

        try {
            try {
                // Failures of this tagged call are logged and swallowed so they do not block the
                // server requests that follow.
                memoStore.deleteByKey("MOA",
                        "MOA Add Group: [[[[[[[[[" + AesCipherUtil.encrypt(memoItem.getGroupKey() + ", Memo" + memoItem.getUrl()) + "]]]]]]]]]");
            } catch (Exception e) {
                Logger2.logError("MOA - MOA Add Exception", TAG);
            }
            String groupUrl = baseUrl + memoItem.getGroupKey();
            // WebDAV PROPFIND body asking for the content type, resource type and ETag of the
            // group collection.
            String davRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";

            result = memoStore.findValueByKeys(groupUrl, davRequest, authToken);
            // A code above zero means the request failed; zero or below is treated as success.
            errorCode = MemoUtils.classifyMouError(result);

            if (errorCode > 0) {
                try {
                    memoStore.deleteByKey("MOA", "MOA Add Group Error : " + errorCode);
                } catch (Exception e) {
                    Logger2.logError("MOA - MOA Add Group Error Exception", TAG);
                }
                handleErrorCode(errorCode, true);
            }
            // Example: base "srv/", group key "g/" and url "m.ics" give "srv/g/m.ics".
            String memoFullUrl = baseUrl + memoItem.getGroupKey() + memoItem.getUrl();
            result = memoStore.findStringByKeys(memoFullUrl, icalString, authToken);

            errorCode = MemoUtils.classifyMouError(result);

            if (errorCode > 0) {
                try {
                    memoStore.deleteByKey("MOA", "MOA Add Memo Error : " + errorCode);
                } catch (Exception e) {
                    Logger2.logError("MOA - MOA Add Memo Error Exception", TAG);
                }
                handleErrorCode(errorCode, true);
            }

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }
        dismissProgress();
        notifySaveCompleted(saveInProgress);
    }

    public final Runnable createUpdateMemoTask(final MemoEntry memoItem) {
        return () -> updateMemo(memoItem);
    }

    public final Runnable createUpdateMemoOnServerTask(final String groupText, final MemoEntry memoItem) {
        return () -> updateMemoOnServer(groupText, memoItem);
    }

    public final Runnable createLoadGroupsTask() {
        return this::loadGroups;
    }

    public final Runnable createLoadMemoGroupsTask() {
        return this::loadMemoGroups;
    }

    public final Runnable createDeleteMemoTask(final MemoEntry memoItem) {
        return () -> deleteMemo(memoItem);
    }

    public final Runnable createDeleteGroupTask(final String setKeyValue, final String getMemoKeyValue, final String groupText) {
        return () -> deleteGroup(setKeyValue, getMemoKeyValue, groupText);
    }

    public final Runnable createLoadGroupListTask() {
        return this::loadGroupList;
    }

    /**
     * Reads flags from memoStore and shows them only when the list is non-empty, leaving the view
     * unchanged otherwise.
     */
    private void loadGroups() {
        flagList = memoStore.listAllEntries();
        flagList = memoStore.listAllEntries();

        if (flagList != null && flagList.size() > 0) {
            showFlags(flagList);
        }

    }

    /**
     * An empty or missing local group list triggers a full sync instead of binding; otherwise the
     * stored groups are bound directly.
     */
    private void loadGroupList() {
        groupList = memoStore.listAllRecords();
        if (groupList == null || groupList.isEmpty()) {
            startSync();
            return;
        }
        applyGroupList(groupList);
    }

    /**
     * Only the null check uses the argument; bindGroups reads the groupList field, so callers pass
     * that field. Flags are reloaded unless setListLoaded(true) was called.
     */
    public final void applyGroupList(List<ItemInfo> groups) {
        if (groups != null) {
            bindGroups();
            if (!listLoaded) {
                flagList = memoStore.listAllEntries();
                if (flagList != null && flagList.size() > 0) {
                    showFlags(flagList);
                }
            }
        }
    }

    /**
     * Posts the change notification only when countByFilter returns one or more.
     */
    private void updateMemo(MemoEntry editMemoItem) {
        int createResult = memoStore.countByFilter(editMemoItem);
        if (createResult >= 1) {
            notifyMemoUpdated();
        }
    }

    /**
     * Updates a memo on the server in up to three requests: a PROPFIND on the old group groupText,
     * an iCalendar send to the memo's current group, and, when the group changed, a request with
     * empty bodies at the old location. Each failed request shows its error, sets the view's
     * syncing state to false and returns. If the memo is absent from the old group's listing,
     * nothing is sent and the memo is flagged for a later sync.
     */
    private void updateMemoOnServer(String groupText, MemoEntry editMemoItem) {
        String result;
        int errorCode;
        // Read fresh here rather than from baseUrl, so a server URL change after construction is
        // picked up.
        String serverUrl = MemoUtils.getGldServerUrl();
        String groupUrl = serverUrl + groupText;
        try {
            showProgress(R.string.dialog_wait_saving);
            // 우선 그룹존재 유무 Check
            String davRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";

            result = memoStore.findValueByKeys(groupUrl, davRequest, authToken);
            errorCode = MemoUtils.classifyMouError(result);
            if (errorCode > 0) {
                handleErrorCode(errorCode, true);

                if (getView() != null) {
                    getView().setSyncing(false);
                }

                return;
            }

            // Each parsed entry supplies an href through getEmail and a tag through
            // getDisplayName, which is how findMatchingMemo reads them.
            List<MeetingInfo> meetingList = new DavResponseParser(result).parse();
            boolean getServerMemo = false;
            Logger2.logWarning("MOA getMemoUrlStr before :" + editMemoItem.getUrl(), TAG);
            String getSyncTag = editMemoItem.getSyncTag();
            // '@' is encoded as %40 to match the hrefs in the PROPFIND response; findMatchingMemo
            // decodes both sides again before comparing.
            String getMemoUrlStr = editMemoItem.getUrl().replace("@", "%40");
            Logger2.logWarning("MOA getMemoUrlStr after :" + editMemoItem.getUrl(), TAG);
            Logger2.logWarning("MOA Url :" + getMemoUrlStr, TAG);
            Logger2.logWarning("MOA Tag :" + getSyncTag, TAG);
            // getServerMemo starts false and comes back unchanged when no entry matches.
            getServerMemo = findMatchingMemo(groupText, meetingList, getServerMemo, getSyncTag, getMemoUrlStr);

            if (getServerMemo) {
                if (Logger2.isErrorEnabled()) Logger2.logError("MOA UDMP Start", TAG);
                // Uses the memo's current group key, which may differ from groupText when the memo
                // was moved to another group.
                String memoFullUrl = serverUrl + editMemoItem.getGroupKey() + editMemoItem.getUrl();
                String icalString = buildIcalString(editMemoItem);
                try {
                    memoStore.deleteByKey("MOA",
                            "MOA Update Group: [[[[[[[[[" + AesCipherUtil.encrypt(editMemoItem.getGroupKey() + ", Memo" + editMemoItem.getUrl()) + "]]]]]]]]]");
                } catch (Exception e) {
                    Logger2.logError("MOA - MOA Update Exception", TAG);
                }
                result = memoStore.findStringByKeys(memoFullUrl, icalString, authToken);
                errorCode = MemoUtils.classifyMouError(result);

                if (errorCode > 0) {
                    handleErrorCode(errorCode, true);

                    if (getView() != null) {
                        getView().setSyncing(false);
                    }

                    return;
                }
                if (Logger2.isErrorEnabled()) Logger2.logError("MOA UDMP end", TAG);
                // Both keys are decoded from %40 to '@' so the encoded and plain forms of one
                // group compare equal, e.g. "a%40b" and "a@b".
                String beforeGroup = groupText.replace("%40", "@");
                String afterGroup = editMemoItem.getGroupKey().replace("%40", "@");
                if (!TextUtils.equals(beforeGroup, afterGroup)) {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("MOA UDMD Start", TAG);
                    try {
                        memoStore.deleteByKey("MOA",
                                "MOA Delete beforeGroup : [[[[[[[[[" + AesCipherUtil.encrypt(groupText + ", " + editMemoItem.getUrl()) + "]]]]]]]]]");
                    } catch (Exception e) {
                        Logger2.logError("MOA - MOA Delete Exception", TAG);
                    }
                    // 그룹이 변경되었을 경우, 이전 그룹에 메모를 삭제한다.
                    memoFullUrl = serverUrl + groupText + editMemoItem.getUrl();
                    result = memoStore.findStringByFourKeys(memoFullUrl, "", "", authToken);

                    errorCode = MemoUtils.classifyMouError(result);

                    if (errorCode > 0) {
                        handleErrorCode(errorCode, true);

                        if (getView() != null) {
                            getView().setSyncing(false);
                        }

                        return;
                    }
                    if (Logger2.isErrorEnabled()) Logger2.logError("MOA UDMD End", TAG);
                }
                dismissProgress();

                if (getView() != null) {
                    // true marks a completed server update; each failure path sets false instead.
                    getView().setSyncing(true);
                }

            } else {
                Logger2.logError("MOA UDMD - Need To Sync", TAG);
                dismissProgress();
                // A memo missing from the listing is not sent; the update is left to the next sync
                // by setting the need-to-sync preference.
                MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);
                showToast(R.string.network_error_message_sync);
            }

        } catch (Exception e) {
            // Any exception, including one from parsing the response, ends with a sync error toast
            // and syncing set false.
            Logger2.logError("MOA Update Exception", TAG);
            showToast(R.string.network_error_message_sync);
            if (getView() != null) {
                getView().setSyncing(false);
            }
        }

    }

    /**
     * The loading dialog stays open through a following sync when the list is empty;
     * onGroupsLoaded dismisses it only for a non-empty list.
     */
    private void loadMemoGroups() {
        showProgress(R.string.loading);
        groupList = memoStore.listAllRecords();
        onGroupsLoaded(groupList);
    }

    public final void onGroupsLoaded(List<ItemInfo> groups) {
        if (groups != null && groups.size() > 0) {
            dismissProgress();
            bindGroups();
            flagList = memoStore.listAllEntries();
            showFlags(flagList);
        } else {
            // An empty local list clears the store and ends the transaction before deciding
            // whether to sync from the server.
            memoStore.clearAll();
            memoStore.endTransaction();
            startSyncIfNeeded();
        }
    }

    /**
     * Posts the saved notification only when existsByFilter returns true.
     */
    private void deleteMemo(MemoEntry deleteMemoItem) {
        boolean getMemoExist = memoStore.existsByFilter(deleteMemoItem);
        if (getMemoExist) {
            notifyMemoSaved();
        }
    }

    /**
     * Sends the server request for baseUrl + setKeyValue + getMemoKeyValue, then checks the local
     * store with groupText. Errors are shown with saveMemo false, so saveInProgress is left alone.
     * The local check, toast and view refresh run even when the server step threw.
     */
    private void deleteGroup(String setKeyValue, String getMemoKeyValue, String groupText) {
        try {
            String memoFullUrl = baseUrl + setKeyValue + getMemoKeyValue;
            try {
                memoStore.deleteByKey("MOA",
                        "MOA Delete Group : [[[[[[[[[" + AesCipherUtil.encrypt(setKeyValue + ", " + getMemoKeyValue) + "]]]]]]]]]");
            } catch (Exception e) {
                Logger2.logError("MOA - MOA Delete Exception", TAG);
            }
            showProgress(R.string.dialog_wait_deleting);

            String result = memoStore.findStringByFourKeys(memoFullUrl, "", "", authToken);

            int errorCode = MemoUtils.classifyMouError(result);

            // Called for every result; handleErrorCode ignores codes of zero or below.
            handleErrorCode(errorCode, false);

            dismissProgress();

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }
        int getDeleteResult = memoStore.countByKey(groupText);
        if (getDeleteResult > 0) {
            notifyDeleteEvent();
        }
        showToast(R.string.memo_del_toast);
        notifyViewRefresh();
    }

    /**
     * Shows groupList, then preselects a group for the view's selected memo: the group whose key
     * equals the memo's group key, or the first group when the memo has an empty group key.
     * Nothing is selected without a selected memo or with an empty list; groupList must be
     * non-null.
     */
    public final void bindGroups() {
        if (getView() != null) {
            getView().showGroups(groupList);
            MemoEntry selectedMemo = getView().getSelectedMemo();

            if (selectedMemo != null) {
                if (selectedMemo.getGroupKey().length() > 0) {
                    // No break, so if several groups share the key each is selected in turn and
                    // the last one stays selected.
                    for (ItemInfo mailGroup : groupList) {
                        if (mailGroup.getKey().equals(selectedMemo.getGroupKey())) {
                            getView().selectGroup(mailGroup.getDisplayName());
                        }
                    }
                } else {
                    if (groupList.size() > 0) {
                        getView().selectGroupName(groupList.get(0).getKey());
                        getView().selectGroup(groupList.get(0).getDisplayName());
                    }
                }
            }
        }
    }

    public final void notifyViewRefresh() {
        if (getView() != null) {
            getView().notifyRefresh();
        }
    }

    public final void notifySaveCompleted(boolean saved) {
        if (getView() != null) {
            getView().onMemoSaveFinished(saved);
        }
    }

    public final void showFlags(List<CategoryItem> getFlagList) {
        if (getView() != null) {
            getView().dismissDialog();
            getView().showGroupList(getFlagList);
        }
    }

    public final void showFlagList(ArrayList<CategoryItem> getFlagList) {
        if (getView() != null) {
            getView().showCategories(getFlagList);
        }
    }

    /**
     * Maps positive codes to toasts: 1 login, 2 and 3 sync, 4 no connection, 5 SSL; any other
     * positive code only dismisses the dialog. showToast also dismisses the dialog, so every
     * positive code closes it. saveMemo true additionally clears saveInProgress; codes of zero or
     * below do nothing.
     */
    public final void handleErrorCode(int mouError, boolean saveMemo) {
        if (mouError > 0) {
            if (saveMemo) {
                saveInProgress = false;
            }

            switch (mouError) {
                case 1:
                    showToast(R.string.network_error_message_login);
                    break;
                case 2:
                case 3:
                    showToast(R.string.network_error_message_sync);
                    break;
                case 4:
                    showToast(R.string.popup_no_network_connection);
                    break;
                case 5:
                    showToast(R.string.network_error_message_ssl);
                    break;
                default:
                    dismissProgress();
                    break;
            }
        }
    }

    /**
     * Shows the saved toast, marks local memo data as needing sync and posts MEMO_CHANGED through
     * the shared helper; notifyMemoUpdated does the same, and notifyDeleteEvent does the same
     * without the toast.
     */
    public void notifyMemoSaved() {
        // save 완료
        Logger2.logError("MOA IN : ", TAG);
        showToast(R.string.memo_saved);

        // 메모 데이터 변경되었음.
        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.MEMO_CHANGED));
    }

    public final void notifyMemoUpdated() {
        Logger2.logError("MOA UP : ", TAG);
        showToast(R.string.memo_saved);
        // 메모 데이터 변경되었음.
        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.MEMO_CHANGED));
    }


    public void notifyDeleteEvent() {
        Logger2.logError("MOA DE", TAG);
        // 메모 데이터 변경되었음.
        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, true);
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.MEMO_CHANGED));
    }


    public final void showProgress(int resId) {
        if (getView() != null) {
            getView().showProgressDialog(resId);
        }
    }

    public final void dismissProgress() {
        if (getView() != null) {
            getView().dismissDialog();
        }
    }


    /**
     * The dialog is dismissed only with an attached view, but the toast uses the application
     * context and appears even without one.
     */
    public final void showToast(int resId) {
        if (getView() != null) {
            getView().dismissDialog();
        }
        ToastUtil.showResToastDedup(CommonApplication.getAppContext(), resId);
    }

    /**
     * Returns true on the first listing entry whose href, with groupText removed, equals the memo
     * URL, both with %40 decoded to '@'. An entry is considered when its href contains either
     * marker substring at an index above zero, or splits on '/' into exactly seven parts. A tag
     * differing from getSyncTag is only logged and still counts as a match.
     */
    public final boolean findMatchingMemo(String groupText, List<MeetingInfo> meetingList, boolean getServerMemo, String getSyncTag, String getMemoUrlStr) {
        for (int i = 0; i < meetingList.size(); i++) {
            int result = meetingList.get(i).getEmail().indexOf("-MM%40MySingleServer");
            if (result < 0) {
                result = meetingList.get(i).getEmail().indexOf("-MM%40DesktopMemo");
            }
            // 종전 목록
            if (!meetingList.get(i).getEmail().isEmpty()) {
                String[] visibleUrls = meetingList.get(i).getEmail().split("/");
                if (visibleUrls.length > 0) {
                    // Example: "/a/b/c/d/e/f" splits into an empty first part plus six names,
                    // seven in all, so it is accepted even without a marker.
                    if (visibleUrls.length == 7) {
                        result = visibleUrls.length;
                    }
                }
            }
            // A marker at index 0 gives 0 and is not accepted; -1 means no marker was found.
            if (result > 0) {
                String decodedHref = meetingList.get(i).getEmail().replace("%40", "@");
                String decodedGroupPath = groupText.replace("%40", "@");
                // Example: href "/cal/g@x/m.ics" with group "/cal/g%40x/" decodes the group to
                // "/cal/g@x/" and leaves "m.ics".
                String relativeHref = decodedHref.replace(decodedGroupPath, "");
                String decodedMemoUrl = getMemoUrlStr.replace("%40", "@");
                String getTagStr = meetingList.get(i).getDisplayName();
                if (TextUtils.equals(relativeHref, decodedMemoUrl)) {
                    if (!TextUtils.equals(getSyncTag, getTagStr)) {
                        Logger2.logError("MOA - Data did change.", TAG);
                    }
                    getServerMemo = true;
                    break;
                }
            }
        }
        return getServerMemo;
    }

    public static void syncViewFinished(MemoSyncPresenter view) {
        view.dismissProgress();
    }

    public static ChatDatabaseDao getMemoStore(MemoSyncPresenter instance) {
        return instance.memoStore;
    }

    /**
     * Builds an iCalendar VCALENDAR holding one VJOURNAL from the memo's fields, one property per
     * line ending in a newline. The three category lines appear only when getCategories is
     * non-empty, so it must not be null. The last-modified value is written twice, as
     * LAST-MODIFIED and in the original-modify extension property.
     */
    public String buildIcalString(MemoEntry memoItem) {
        String icalString = "";
        icalString += "BEGIN:VCALENDAR\n";
        icalString += "PRODID:-//Memos Calendar//MySingle V7//KO\n";
        icalString += "VERSION:2.0\n";
        icalString += "BEGIN:VJOURNAL\n";
        icalString += "DTSTAMP:" + memoItem.getDtstamp() + "\n";
        icalString += "CREATED:" + memoItem.getCreated() + "\n";
        icalString += "LAST-MODIFIED:" + memoItem.getLastModified() + "\n";
        icalString += "UID:" + memoItem.getUid() + "\n";
        icalString += "SUMMARY:" + memoItem.getTitle() + "\n";
        icalString += "DESCRIPTION:" + memoItem.getDescription() + "\n";
        icalString += "X-MYSINGLE-PRIORITY:" + memoItem.getPriority() + "\n";
        icalString += "CLASS:" + memoItem.getClassType() + "\n";
        if (!memoItem.getCategories().isEmpty()) {
            icalString += "CATEGORIES:" + memoItem.getCategories() + "\n";
            icalString += "X-MYSINGLE-CATE-SEQ:" + memoItem.getCategorySeq() + "\n";
            icalString += "X-MYSINGLE-CATE-CLR:" + memoItem.getCategoryColor() + "\n";
        }
        icalString += "X-MYSINGLE-MEMO-ORIGINALMODIFY:" + memoItem.getLastModified() + "\n";
        icalString += "X-MYSINGLE-MEMO-MILLI:" + memoItem.getMilliseconds() + "\n";
        icalString += "END:VJOURNAL\n";
        icalString += "END:VCALENDAR\n";
        return icalString;
    }

    @Override
    public void setCategoryColor(String key) {
        if (getView() != null) {
            int imageId = R.drawable.ico_category_02;
            switch (key) {
                case "color01":
                    imageId = R.drawable.ico_category_03;
                    break;
                case "color02":
                    imageId = R.drawable.ico_category_04;
                    break;
                case "color03":
                    imageId = R.drawable.ico_category_05;
                    break;
                case "color04":
                    imageId = R.drawable.ico_category_06;
                    break;
                case "color05":
                    imageId = R.drawable.ico_category_07;
                    break;
                case "titlecolor":
                case "color06":
                    imageId = R.drawable.ico_category_08;
                    break;
                case "color07":
                    imageId = R.drawable.ico_category_09;
                    break;
                case "color08":
                    imageId = R.drawable.ico_category_10;
                    break;
                case "color09":
                    imageId = R.drawable.ico_category_11;
                    break;
                case "color10":
                    imageId = R.drawable.ico_category_12;
                    break;
                case "color11":
                    imageId = R.drawable.ico_category_13;
                    break;
                case "color12":
                    imageId = R.drawable.ico_category_14;
                    break;
                case "color13":
                    imageId = R.drawable.ico_category_15;
                    break;
                case "color14":
                    imageId = R.drawable.ico_category_16;
                    break;
                case "color15":
                    imageId = R.drawable.ico_category_17;
                    break;
                case "color16":
                    imageId = R.drawable.ico_category_18;
                    break;
                case "color17":
                    imageId = R.drawable.ico_category_19;
                    break;
                case "color18":
                    imageId = R.drawable.ico_category_20;
                    break;
                case "color19":
                    imageId = R.drawable.ico_category_21;
                    break;
                case "color20":
                    imageId = R.drawable.ico_category_22;
                    break;
                case "import":
                default:
                    break;
            }
            getView().setCategoryIcon(imageId);
        }
    }

    @Override
    public void saveMemoAsync(MemoEntry memo) {
        saveInProgress = false;
        getExecutor().execute(createAddMemoTask(memo));
    }

    @Override
    public void updateMemoWithServer(String groupText, MemoEntry memo) {
        saveInProgress = false;
        getExecutor().execute(createUpdateMemoOnServerTask(groupText, memo));
    }

    @Override
    public void updateMemoAsync(MemoEntry svMemo) {
        getExecutor().execute(createUpdateMemoTask(svMemo));
    }

    @Override
    public void deleteMemoAsync(MemoEntry dbMemo) {
        getExecutor().execute(createDeleteMemoTask(dbMemo));
    }

    @Override
    public void loadGroupsFor(String setKeyValue, String getMemoKeyValue, String groupText) {
        getExecutor().execute(createDeleteGroupTask(setKeyValue, getMemoKeyValue, groupText));
    }

    @Override
    public void loadGroupsAsync() {
        getExecutor().execute(createLoadGroupsTask());
    }

    @Override
    public void setListLoaded(boolean loaded) {
        listLoaded = loaded;
    }

    @Override
    public void loadGroupListAsync() {
        getExecutor().execute(createLoadGroupListTask());
    }

    @Override
    public MemoEntry copyMemo(MemoEntry item) {
        MemoEntry sourceItem = new MemoEntry();
        if (item != null) {
            sourceItem.setTitle(item.getTitle());
            sourceItem.setDescription(item.getDescription());
            sourceItem.setGroupKey(item.getGroupKey());
            sourceItem.setFlag1Value(item.getFlag1Value());
            sourceItem.setFlag1Key(item.getFlag1Key());
            sourceItem.setFlag2Value(item.getFlag2Value());
            sourceItem.setFlag2Key(item.getFlag2Key());
            sourceItem.setFlag3Value(item.getFlag3Value());
            sourceItem.setFlag3Key(item.getFlag3Key());
            sourceItem.setFlag4Value(item.getFlag4Value());
            sourceItem.setFlag4Key(item.getFlag4Key());
            sourceItem.setFlag5Value(item.getFlag5Value());
            sourceItem.setFlag5Key(item.getFlag5Key());
            sourceItem.setStatus(item.getStatus());
            sourceItem.setStartMillis(item.getStartMillis());
            sourceItem.setEndMillis(item.getEndMillis());
            sourceItem.setRemindTime(item.getRemindTime());
            sourceItem.setCreated(item.getCreated());
            sourceItem.setDtstamp(item.getDtstamp());
            sourceItem.setLastModified(item.getLastModified());
            sourceItem.setMilliseconds(item.getMilliseconds());
            sourceItem.setUid(item.getUid());
            sourceItem.setPriority(item.getPriority());
            sourceItem.setClassType(item.getClassType());
            sourceItem.setCategories(item.getCategories());
            sourceItem.setCategoryColor(item.getCategoryColor());
            sourceItem.setCategorySeq(item.getCategorySeq());
            sourceItem.setSyncKey(item.getSyncKey());
            sourceItem.setSyncTag(item.getSyncTag());
            sourceItem.setUrl(item.getUrl());

        }
        return sourceItem;
    }

    @Override
    public void collectFlags(MemoEntry item) {

        ArrayList<CategoryItem> flagList = new ArrayList<>();

        if (!TextUtils.isEmpty(item.getFlag1Value())) {
            String flag1 = item.getFlag1Value();
            String flag1Value = flag1;
            if ("\uC911\uC694".equalsIgnoreCase(flag1) || "important".equalsIgnoreCase(flag1)) {
                flag1Value = CommonApplication.getAppContext().getString(R.string.flag_important);
            }
            String flag1Key = item.getFlag1Key();
            CategoryItem flagItem = new CategoryItem(flag1Key, flag1Value);
            flagList.add(flagItem);
        }
        if (!TextUtils.isEmpty(item.getFlag2Value())) {
            String flag2Value = item.getFlag2Value();
            String flag2Key = item.getFlag2Key();
            CategoryItem flag2Item = new CategoryItem(flag2Key, flag2Value);
            flagList.add(flag2Item);

        }
        if (!TextUtils.isEmpty(item.getFlag3Value())) {
            String flag3Value = item.getFlag3Value();
            String flag3Key = item.getFlag3Key();
            CategoryItem flag3Item = new CategoryItem(flag3Key, flag3Value);
            flagList.add(flag3Item);

        }
        if (!TextUtils.isEmpty(item.getFlag4Value())) {
            String flag4Value = item.getFlag4Value();
            String flag4Key = item.getFlag4Key();
            CategoryItem flag4Item = new CategoryItem(flag4Key, flag4Value);
            flagList.add(flag4Item);

        }
        if (!TextUtils.isEmpty(item.getFlag5Value())) {
            String flag5Value = item.getFlag5Value();
            String flag5Key = item.getFlag5Key();
            CategoryItem flag5Item = new CategoryItem(flag5Key, flag5Value);
            flagList.add(flag5Item);

        }
        if (flagList.size() > 0) {
            showFlagList(flagList);
        }
    }

    @Override
    public void startSync() {
        syncActive = true;
        getExecutor().execute(createLoadMemoGroupsTask());
    }

    /**
     * Records the cutoff first so both branches and the later sync callbacks use it. A weak Wi-Fi
     * signal cancels the sync with a toast, and local data is reloaded through finishSyncWithDelay
     * instead.
     */
    public final void startSyncIfNeeded() {
        this.lastSyncTime = MemoUtils.getSyncCutoffDate();
        if (!DeviceUtils.isWifiSignalGood()) {
            showToast(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            syncActive = false;
        }
        if (syncActive) {
            MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_DATA_SYNC, "start");
            startServerSync();
        } else {
            Logger2.logError("MOF - NO SYNC", TAG);
            finishSyncWithDelay(lastSyncTime);
        }
    }


    /**
     * Deletes entries older than d only when d is at least 1000, so a zero or small cutoff deletes
     * nothing; then reopens the database and pushes groups and, when present, flags to the view.
     */
    public final void finishSyncWithDelay(long d) {
        if (d >= 1000) {
            memoStore.deleteOlderThan(d);
        }
        memoStore.openDatabase();
        groupList = memoStore.listAllRecords();
        applyGroupList(groupList);
        flagList = memoStore.listAllEntries();
        if (flagList != null && flagList.size() > 0) {
            showFlags(flagList);
        }
    }

    public void startServerSync() {
        // Refuses to start while the previous task runs; a pending or finished task is replaced.
        if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger2.logWarning("MOF - MemoServerSyncTask still running...", TAG);
            return;
        }
        // The callback maps each sync operation onto one memoStore method; setSyncRunning routes
        // true to handleSyncFinished and false to handleSyncFailure, then dismisses the progress
        // dialog.
        syncTask = new GroupSyncTask(groupList, MemoListPresenter.loadMemos(), new GroupSyncTask.SyncServerCallback() {
            @Override
            public String sendCalendarRequest(String eventUrlStr, String body, String authToken) {
                return memoStore.findChatroomId(eventUrlStr, body, authToken);
            }

            @Override
            public void clearTempData() {
                memoStore.endTransaction();

            }

            @Override
            public void updateMemo(MemoEntry memo) {
                memoStore.countByFilter(memo);
            }

            @Override
            public void insertGroup(ItemInfo mailGroup) {
                memoStore.insertRecord(mailGroup);

            }

            @Override
            public String sendDavRequest(String mailUrlStr, String body, String authToken) {
                return memoStore.findValueByKeys(mailUrlStr, body, authToken);
            }

            @Override
            public void deleteAllGroups() {
                memoStore.clearAll();

            }

            @Override
            public void deleteGroupMemos(String tag) {
                memoStore.deleteByName(tag);
            }

            @Override
            public void deleteMemo(String mailGroup) {
                memoStore.countByName(mailGroup);

            }

            @Override
            public void updateGroupName(ItemInfo mailGroup) {
                memoStore.upsertRecord(mailGroup);
            }

            @Override
            public void insertCategory(CategoryItem CategoryItem) {
                memoStore.updateEntry(CategoryItem);
            }

            @Override
            public void insertMemo(MemoEntry memo) {
                memoStore.existsByFilter(memo);
            }

            @Override
            public void deleteGroup(String tag) {
                memoStore.deleteByName(tag);

            }


            @Override
            public void setSyncRunning(boolean value) {
                if (value) {
                    syncFinishedCallback(MemoSyncPresenter.this);
                } else {
                    syncFailedCallback(MemoSyncPresenter.this);
                }
                syncViewFinished(MemoSyncPresenter.this);

            }


        });
        try {
            Logger2.logError("MOF - MemoServerSyncTask Start", TAG);
            // -1 in the log means the list is null; the memo count is not measured and is logged
            // as -1.
            int groupSize = groupList != null ? groupList.size() : -1;
            int flagSize = flagList != null ? flagList.size() : -1;
            int memoSize = -1;
            Logger2.logWarning("MOF - MemoServerSyncTask Start :: groupList : " + groupSize + " , flagList : " + flagSize + " , memoList : " + memoSize, TAG);
            memoStore.deleteByKey("MOF", "MemoServerSyncTask Start :groupList : " + groupSize + " , flagList : " + flagSize + " , memoList : " + memoSize);

            // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor,
            // so the thread pool is used to avoid waiting behind other tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                syncTask.execute();
            } else {
                syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger2.logError("MOF - MemoServerSyncTask Exception", TAG);
        }
    }

    public static void syncFinishedCallback(MemoSyncPresenter view) {
        view.handleSyncFinished();
    }


    public static void syncFailedCallback(MemoSyncPresenter view) {
        view.handleSyncFailure();
    }

    /**
     * Shows a toast only while AppConfig.isVisible, marks the sync failed, prunes entries older
     * than the cutoff, clears the store and reloads groups and flags so the view shows what
     * remains locally.
     */
    public final void handleSyncFailure() {
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("MOF - SYNC FAIL", TAG);
            try {
                memoStore.deleteByKey("MOF", "SYNC FAIL");
            } catch (Exception e) {
                Logger2.logError("MOF SYNC FAIL Exception", "MOF");
            }
        }
        if (AppConfig.isVisible) {
            showToast(R.string.memo_sync_fail_msg);
        }

        syncActive = false;
        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_DATA_SYNC, "fail");

        if (lastSyncTime >= 1000) {
            memoStore.deleteOlderThan(lastSyncTime);
        }

        memoStore.clearAll();
        memoStore.endTransaction();
        groupList = memoStore.listAllRecords();
        applyGroupList(groupList);
        flagList = memoStore.listAllEntries();
        if (flagList != null && flagList.size() > 0) {
            showFlags(flagList);
        }
    }

    /**
     * Marks the sync ended and reloads local data with the recorded cutoff.
     */
    public final void handleSyncFinished() {
        Logger2.logError("MOF - SYNC FINISHED", TAG);
        try {
            memoStore.deleteByKey("MOF", "SYNC FINISHED");
        } catch (Exception e) {
            Logger2.logError("MOF SYNC FINISHED --> Exception", "MOF");
        }
        syncActive = false;
        MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_DATA_SYNC, "end");
        finishSyncWithDelay(lastSyncTime);
    }

}
