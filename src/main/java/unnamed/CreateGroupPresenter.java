/*
 * Runs group creation and renaming on a background executor when the notify callbacks fire, then
 * reports back to a weakly held view. Each task first scans every group row from the content
 * resolver and stops quietly if a name matches case-insensitively. Otherwise it calls the
 * repository, refreshes contact deltas on success and updates the view, or maps the error body to
 * a message resource. The view is fetched again through getView at each step, so a collected or
 * inactive view is skipped. Whatever path a task takes, its finally block asks any still-active
 * view to dismiss its dialog.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class CreateGroupPresenter extends BackgroundExecutorBase implements ScreenShareNotifyListener {

    public static final String TAG = "qs";

    /**
     * Held weakly so a pending background task does not keep the view reachable; read it only
     * through getView.
     */
    public final WeakReference<ContactSearchView2> viewRef;
    public final ContentResolver contentResolver;
    public final ContactApi2 repository;

    public CreateGroupPresenter(ContactSearchView2 view) {
        viewRef = new WeakReference<>(view);
        contentResolver = CommonApplication.getAppContext().getContentResolver();
        repository = ContactRepository2.getInstance();
    }

    /**
     * Returns null both when the referent has been collected and when the view reports it is not
     * active, so callers need only one null check.
     */
    public final ContactSearchView2 getView() {
        final ContactSearchView2 view = viewRef.get();
        return view != null && view.isActive() ? view : null;
    }

    public Runnable createGroupTask(String groupName) {
        return () -> {
            createGroup(groupName);
        };
    }

    /**
     * The argument order is swapped on the call: the id comes first here and the name comes first
     * in modifyGroupName.
     */
    public Runnable modifyGroupNameTask(long g_id, String renameGroupName) {
        return () -> {
            modifyGroupName(renameGroupName, g_id);
        };
    }

    /**
     * Runs on the executor thread. The order is the local duplicate check, server create, delta
     * sync, reorder, then view update. A create that returns a network error skips the sync and
     * goes to error mapping.
     */
    private void createGroup(String groupName) {
        try {
            final ContactSearchView2 view = getView();
            if (view == null) {
                return;
            }
            String selection = null;
            String[] selectionArgs = null;
            boolean exist = false;
            String column[] = null;
            // A null projection, selection and sort order fetch every column of every group row.
            // Try-with-resources closes the cursor even when the loop breaks early.
            try (Cursor groupCursor = contentResolver.query(CtctUris.allGroupsUri(), column, selection, selectionArgs, null, null)) {

                if (groupCursor != null && groupCursor.getCount() > 0) {
                    groupCursor.moveToFirst();
                    // Stops at the first match. Only the requested name is trimmed, so ' Team '
                    // matches a stored 'team', but a stored name with trailing spaces never
                    // matches.
                    while (groupCursor.isAfterLast() == false) {
                        long groupId = groupCursor.getLong(groupCursor.getColumnIndex(ContactGroupColumn.ID.getValue()));
                        String existGroupName = groupCursor.getString(groupCursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue()));
                        Logger2.logWarning("group -> id : " + groupId + ", groupName : " + existGroupName, TAG);
                        // group names are compared case-insensitively
                        if (groupName.trim().toLowerCase().compareTo(existGroupName.toLowerCase()) == 0) {
                            exist = true;
                            break;
                        }
                        groupCursor.moveToNext();
                    }
                }
            }

            // A duplicate ends the task with only hideLoading and no error message. The finally
            // block still dismisses the dialog.
            if (exist) {
                view.hideLoading();
                return;
            }

            final WebResponse<GroupListEntry> webResponse = repository.makeGroup(groupName);
            if (!webResponse.isNetworkError()) {
                // When the create call is not a network error, contact deltas are fetched. The
                // success message appears only if that fetch also succeeds and returns content, so
                // a NO_CONTENT reply leaves the view with no message.
                final WebResponse<ContactAndGroupEntry> webResponseFinal = repository.getContactDeltas(false);
                if (!webResponseFinal.isNetworkError() && webResponseFinal.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
                    // Group order is adjusted after the delta sync and before the view is told.
                    // The view is looked up again because it may have gone inactive during the
                    // network calls.
                    repository.modifyGroupOrder();
                    final ContactSearchView2 activeView = getView();
                    if (activeView != null) {
                        activeView.showMessage(groupName);
                    }
                }
            } else {
                // A non-empty body is matched by substring in handleErrorResponse. An empty or
                // null body falls back to the generic service error string.
                final String errorBody = webResponse.getErrorResponseBody();

                if (!TextUtils.isEmpty(errorBody)) {
                    handleErrorResponse(errorBody, groupName);
                } else {
                    showErrorToast(R.string.service_error_information_message);

                }
            }

        } finally {
            // Runs on every exit, including the duplicate return and the early null return, so the
            // dialog is dismissed whenever a view is still active.
            if (!(getView() == null)) {
                getView().dismissDialog();
            }
        }
    }

    /**
     * Mirrors createGroup, but it calls renameGroup with g_id, skips modifyGroupOrder and updates
     * the title instead of showing a message. The duplicate scan does not exclude the group being
     * renamed, so renaming 'Team' to 'TEAM' matches its own row and stops.
     */
    private void modifyGroupName(String renameGroupName, long g_id) {

        try {
            final ContactSearchView2 view = getView();
            if (view == null) {
                return;
            }
            String selection = null;
            String[] selectionArgs = null;
            boolean exist = false;
            String column[] = null;
            try (Cursor groupCursor = contentResolver.query(CtctUris.allGroupsUri(), column, selection, selectionArgs, null, null)) {

                if (groupCursor != null && groupCursor.getCount() > 0) {
                    groupCursor.moveToFirst();
                    while (groupCursor.isAfterLast() == false) {
                        long groupId = groupCursor.getLong(groupCursor.getColumnIndex(ContactGroupColumn.ID.getValue()));
                        String existGroupName = groupCursor.getString(groupCursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue()));
                        Logger2.logWarning("group -> id : " + groupId + ", groupName : " + existGroupName, TAG);
                        if (renameGroupName.trim().toLowerCase().compareTo(existGroupName.toLowerCase()) == 0) {
                            exist = true;
                            break;
                        }
                        groupCursor.moveToNext();
                    }
                }
            }

            if (exist) {
                view.hideLoading();
                return;
            }
            final WebResponse<BlueHttpTextResponseEntry> webResponse = repository.renameGroup(g_id, renameGroupName);
            if (!webResponse.isNetworkError()) {
                final WebResponse<ContactAndGroupEntry> webResponseFinal = repository.getContactDeltas(false);
                if (!webResponseFinal.isNetworkError() && webResponseFinal.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
                    final ContactSearchView2 activeView = getView();
                    if (activeView != null) {
                        activeView.showTitle(renameGroupName);
                    }
                }
            } else {
                final String errorBody = webResponse.getErrorResponseBody();

                if (!TextUtils.isEmpty(errorBody)) {
                    handleErrorResponse(errorBody, renameGroupName);
                } else {
                    showErrorToast(R.string.service_error_information_message);
                }
            }

        } finally {
            if (!(getView() == null)) {
                getView().dismissDialog();
            }
        }

    }

    /**
     * Checks codes in a fixed order and stops at the first substring found. A body containing both
     * CFC-100001 and CFC-100005 shows the exists message with groupName. CFC-100005 and CFC-100002
     * share one string, and anything unmatched gets the network error string.
     */
    public final void handleErrorResponse(String errorBody, String groupName) {
        if (errorBody.contains("CFC-100001")) {
            showErrorToast(R.string.buddy_group_list_addgroup_toast_exist, groupName);

        } else if (errorBody.contains("CFC-100005")) {
            showErrorToast(R.string.contact_group_id_is_not_exist);

        } else if (errorBody.contains("CFC-100002")) {
            showErrorToast(R.string.contact_group_id_is_not_exist);

        } else if (errorBody.contains("CFC-000002")) {
            showErrorToast(R.string.not_available_group_name);

        } else if (errorBody.contains("BLUE-444401")) {
            showErrorToast(R.string.lifecycle_email_not_verified);

        } else if (errorBody.contains("CFC-100011")) {
            showWarningToast(R.string.contact_list_exceed_group, 256);

        } else {
            showErrorToast(R.string.lifecycle_network_error);

        }
    }

    /**
     * Forwards the resource id to the view's setSelection, and only when getView returns a live
     * view.
     */
    public final void showErrorToast(int errorResId) {
        if (!(getView() == null)) {
            getView().setSelection(errorResId);
        }
    }

    /**
     * Forwards the id and groupName to showErrorCode. Its only caller is the duplicate-name code.
     */
    public final void showErrorToast(int errorResId, String formatString) {
        if (!(getView() == null)) {
            getView().showErrorCode(errorResId, formatString);
        }
    }


    /**
     * Forwards to the view's updateProgress. Its only caller passes 256 as max.
     */
    public final void showWarningToast(int resId, int max) {
        if (!(getView() == null)) {
            getView().updateProgress(resId, max);
        }
    }

    /**
     * Called with the new group's name. It queues creation on the executor from getExecutor
     * instead of running on the caller's thread.
     */
    @Override
    public void onNotifyText(String createdGroupName) {
        Logger2.logWarning("requestCreateNewGroup", TAG);
        getExecutor().execute(createGroupTask(createdGroupName));
    }

    /**
     * Queues the rename, with idx used as the group id that is passed to renameGroup.
     */
    @Override
    public void onNotifyWindow(long idx, String renameGroupName) {
        Logger2.logWarning("requestModifyGroupName", TAG);
        getExecutor().execute(modifyGroupNameTask(idx, renameGroupName));
    }
}
