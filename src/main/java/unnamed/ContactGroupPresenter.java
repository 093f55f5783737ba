/*
 * Runs contact-group work for a selection view on a background executor: it loads the group list
 * with member counts and the contact's current groups, adds a contact to chosen groups, and
 * applies the differences between earlier and later checked groups. Each listener callback wraps a
 * private worker in a Runnable and hands it to getExecutor(). The worker reads local group data
 * through cursors from the ContactService and sends network requests, blocking on each returned
 * Future in turn. It then calls refreshContactsAfter with the request code of the last successful
 * request, which fetches a delta list, refreshes the view and posts MessageBus2 events chosen by
 * that code. Each worker re-reads the view through getView() and hides loading in a finally block.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.GroupEditEntry;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Future;

/**
 * The three SelectionListener2 callbacks only schedule work, because the workers block on
 * Future.get and run cursor queries.
 */
public class ContactGroupPresenter extends BackgroundExecutorBase implements SelectionListener2 {
    public static final String logTag = ContactGroupPresenter.class.getSimpleName();
    /**
     * Held weakly so a queued task does not keep a closed view reachable; read it through
     * getView() each time rather than caching it across a blocking call.
     */
    public final WeakReference<GroupSelectionView> viewRef;
    /**
     * Used only as the toast context in showNetworkError.
     */
    public Context context;
    public ContactService groupApi;

    public ContactGroupPresenter(Context context, GroupSelectionView view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        // Every cursor query and network request in this class goes through this one module
        // instance.
        this.groupApi = ModuleManager.getInstance().getBuddyModule();
    }

    /**
     * Builds the list in three passes: distinct groups from queryAllGroups, then the IDs of groups
     * that already hold the buddy, then a member count for each group. It ends with showGroups,
     * and the finally block hides loading even when a query or the sort throws.
     */
    private void loadGroupInfoList(ContactItem2 buddy) {
        try {
            GroupSelectionView view = getView();
            // Returning here still runs the finally block, which looks the view up again.
            if (view == null) {
                return;
            }
            ArrayList<GroupEntry> arrayList = new ArrayList<>();
            // try-with-resources accepts a null cursor, which simply leaves the list empty.
            try (Cursor mGroupCursor = groupApi.queryAllGroups(CommonApplication.getInstance().getContentResolver())) {
                if (mGroupCursor != null && mGroupCursor.moveToFirst()) {
                    // Column indexes are resolved once, before the loop, and reused for every row.
                    int groupID = mGroupCursor.getColumnIndex(ContactGroupColumn.ID.getValue());
                    int groupName = mGroupCursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue());
                    ArrayList<Long> groupIDs = new ArrayList<>();
                    do {
                        long id = mGroupCursor.getLong(groupID);
                        // Rows repeating a group ID are skipped, so IDs 5, 5, 7 give two entries;
                        // the ArrayList lookup makes this linear per row.
                        if (groupIDs.contains(id)) {
                            continue;
                        }
                        groupIDs.add(id);
                        String groupNameString = mGroupCursor.getString(groupName);
                        GroupEntry cagegoryInfoEntry = new GroupEntry();
                        cagegoryInfoEntry.setGroupID(id);
                        cagegoryInfoEntry.setGroupName(groupNameString);
                        arrayList.add(cagegoryInfoEntry);
                    } while (mGroupCursor.moveToNext());
                }
            }

            // Compares lower-cased names, so "alpha" sorts before "Beta"; a group with a null name
            // makes toLowerCase throw.
            Collections.sort(arrayList, (o1, o2) -> o1.groupName.toLowerCase().compareTo(o2.groupName.toLowerCase()));

            ArrayList<String> mSelectedId = new ArrayList<>();
            // Filters by the buddy's user ID, so each returned row is a group that already holds
            // this contact; the IDs are kept as strings because buildGroupEditList later compares
            // them as strings.
            try (Cursor groupCursor = groupApi.queryAllGroupsWithMember(CommonApplication.getInstance().getContentResolver(), null, new String[]{buddy.getUserId()}, null)) {
                if (groupCursor != null && (groupCursor.getCount() != 0)) {
                    // Rewinding to before the first row lets the while loop visit every row, the
                    // first one included.
                    groupCursor.moveToPosition(-1);
                    while (groupCursor.moveToNext()) {
                        mSelectedId.add(groupCursor.getString(groupCursor.getColumnIndex(ContactGroupField.GROUP_ID.getValue())));
                    }
                }
            }

            // Sends one member query per group; the count is the cursor's row count, and a group
            // whose cursor is null keeps whatever count it already had.
            for (int i = 0, size = arrayList.size(); i < size; i++) {
                Cursor c = groupApi.queryGroupMembers(CommonApplication.getInstance().getContentResolver(),
                        null, new String[]{String.valueOf(arrayList.get(i).getGroupID())}, null);
                try {
                    if (c != null) {
                        arrayList.get(i).setGroupCount(c.getCount());
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            // The view receives the name-sorted groups together with the string IDs of the buddy's
            // current groups.
            view.showGroups(arrayList, mSelectedId);
        } finally {
            GroupSelectionView view = getView();
            if (view != null) {
                view.hideLoading();
            }
        }
    }


    @Override
    public void onSelectionChanged(ContactItem2 buddy, ArrayList<String> selectedGroupIds) {
        // Logs at warning level even though this is routine tracing.
        Logger2.logWarning("addContactGroup", logTag);
        getExecutor().execute(createAddContactTask(buddy, selectedGroupIds));
    }

    /**
     * The lambda captures both arguments; they are passed to addContactsToGroup in that method's
     * own parameter order.
     */
    public Runnable createAddContactTask(ContactItem2 buddy, ArrayList<String> selectedGroupIds) {
        return () -> {
            addContactsToGroup(selectedGroupIds, buddy);
        };
    }

    /**
     * With one selected ID, only addUser is sent for it. With more IDs, addUser goes to the first
     * group, and each remaining group gets modifyGroupMember with its current local members plus
     * the buddy. An empty list makes get(0) throw, and the finally block still hides loading.
     */
    private void addContactsToGroup(ArrayList<String> selectedGroupIds, ContactItem2 buddy) {
        try {
            GroupSelectionView view = getView();
            if (view == null) {
                return;
            }
            view.showLoading();
            // Stays -1 when no request succeeds; refreshContactsAfter then still fetches the delta
            // list but posts no events.
            int requestCode = -1;
            if (selectedGroupIds.size() == 1) {
                Future<BlueHttpTextResponseEntry> frt = groupApi.addUser(null, 1017, selectedGroupIds.get(0), new String[]{buddy.getUserId()});
                boolean success = false;
                try {
                    // Blocks this worker thread until the response arrives; any exception is
                    // printed and flow continues to the refresh.
                    BlueHttpTextResponseEntry result = frt.get();
                    // A result counts as failed when it is null, the connection failed, or its
                    // result code is ERROR.
                    if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                        if (result != null) {
                            String errMsg = (String) result.getHttpResponseErrorObject();
                            Logger2.logWarning("addContactGroup - sendUIEventAddContactFailure : " + errMsg, logTag);
                            view.showTitle(errMsg);
                            // This return skips refreshContactsAfter; only the finally block's
                            // hideLoading runs. A null result does not reach here and falls
                            // through with success still false.
                            return;
                        }
                    } else {
                        success = result.getHttpResultCode() != HttpResultCode.ERROR;
                        // Records the code of this successful request so the refresh can pick the
                        // matching events.
                        requestCode = 1017;
                    }
                    Logger2.logWarning("REQUEST_CODE_ADD_BUDDY_TO_GROUP : " + success, logTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Future<BlueHttpTextResponseEntry> frt = groupApi.addUser(null, 1017, selectedGroupIds.get(0), new String[]{buddy.getUserId()});
                boolean success = false;
                try {
                    BlueHttpTextResponseEntry result = frt.get();
                    if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                        if (result != null) {
                            String errMsg = (String) result.getHttpResponseErrorObject();
                            Logger2.logWarning("addContactGroup - sendUIEventAddContactFailure : " + errMsg, logTag);
                            view.showTitle(errMsg);
                            return;
                        }
                    } else {
                        success = result.getHttpResultCode() != HttpResultCode.ERROR;
                        requestCode = 1017;
                    }
                    Logger2.logWarning("REQUEST_CODE_ADD_BUDDY_TO_GROUP : " + success, logTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<String> exclusiveGroupList = new ArrayList<>();
                for (int i = 1; i < selectedGroupIds.size(); i++) {
                    exclusiveGroupList.add(selectedGroupIds.get(i));
                }
                // Starts at 1 because index 0 was already sent through addUser; for IDs "3", "8",
                // "9", group 3 gets addUser and groups 8 and 9 get modifyGroupMember.
                for (int i = 1; i < selectedGroupIds.size(); i++) {
                    ArrayList<String> modGroupUserList = new ArrayList<>();
                    // Long.parseLong sits outside any try, so a non-numeric ID throws out of the
                    // method; only the finally block runs.
                    modGroupUserList.addAll(getGroupMemberIds(Long.parseLong(selectedGroupIds.get(i))));
                    modGroupUserList.add(buddy.getUserId());
                    // The request carries the group's current local member IDs plus the buddy, not
                    // the buddy alone.
                    Future<BlueHttpTextResponseEntry> frt2 = groupApi.modifyGroupMember(null, 1014, Long.valueOf(selectedGroupIds.get(i)), modGroupUserList.toArray(new String[modGroupUserList.size()]));
                    success = false;
                    try {
                        BlueHttpTextResponseEntry result = frt2.get();
                        if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                            if (result != null) {
                                // A failure on one group shows a toast and the loop goes on to the
                                // next group.
                                showNetworkError((String) result.getHttpResponseErrorObject());
                            }
                        } else {
                            success = result.getHttpResultCode() != HttpResultCode.ERROR;
                            // Each success overwrites the code, so the last successful request
                            // decides which events the refresh posts.
                            requestCode = 1014;
                        }
                        Logger2.logWarning("REQUEST_CODE_MODIFY_GROUP_MEMBER : " + success, logTag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            refreshContactsAfter(requestCode);
        } finally {
            GroupSelectionView view = getView();
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    @Override
    public void onSelectionConfirmed(ContactItem2 buddy, ArrayList<GroupEntry> groupList, final ArrayList<String> mChangedSelectedId, final ArrayList<String> mSelectedId) {
        Logger2.logWarning("assignContactGroup", logTag);
        // Like the other callbacks, this returns at once; the edits run later on the executor.
        getExecutor().execute(createAssignTask(buddy, groupList, mChangedSelectedId, mSelectedId));
    }

    public Runnable createAssignTask(ContactItem2 buddy, ArrayList<GroupEntry> groupList, final ArrayList<String> mChangedSelectedId, final ArrayList<String> mSelectedId) {
        return () -> {
            applyGroupEdits(groupList, mSelectedId, mChangedSelectedId, buddy);
        };
    }

    /**
     * Diffs the selection through buildGroupEditList, then removes the buddy from each DELETE
     * group and adds it to each EDIT group. If no group ends up checked after the edit, it also
     * calls deleteUser for the buddy. Requests are awaited one by one, errors show a toast and
     * processing continues.
     */
    private void applyGroupEdits(ArrayList<GroupEntry> groupList, ArrayList<String> mChangedSelectedId, ArrayList<String> mSelectedId, ContactItem2 buddy) {
        try {
            GroupSelectionView view = getView();
            if (view == null) {
                return;
            }
            view.showLoading();
            int requestCode = -1;
            // Starts true and becomes false as soon as any group is checked after the edit; an
            // empty group list therefore leads to deleteUser.
            boolean isNeedToDeleteUser = true;
            ArrayList<GroupEditEntry> groupEditList = buildGroupEditList(groupList, mChangedSelectedId, mSelectedId);
            for (GroupEditEntry model : groupEditList) {
                if (model.isAftChecked()) {
                    isNeedToDeleteUser = false;
                    break;
                }
            }
            // Entries whose selection did not change keep whatever type the entry starts with, and
            // only DELETE or EDIT entries send a request.
            for (GroupEditEntry model : groupEditList) {
                if (model.getType() == GroupEditEntry.ACTION_TYPE.DELETE) {
                    Future<BlueHttpTextResponseEntry> frt = groupApi.deleteUserFromGroup(null, 1018, Long.toString(model.getGroupID()), new String[]{buddy.getUserId()});
                    boolean success = false;
                    try {
                        BlueHttpTextResponseEntry result = frt.get();
                        if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                            if (result != null) {
                                showNetworkError((String) result.getHttpResponseErrorObject());
                            }
                        } else {
                            success = result.getHttpResultCode() != HttpResultCode.ERROR;
                            requestCode = 1018;
                        }
                        Logger2.logWarning("REQUEST_CODE_DELETE_BUDDY_FROM_GROUP : " + success, logTag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model.getType() == GroupEditEntry.ACTION_TYPE.EDIT) {
                    ArrayList<String> modGroupUserList = new ArrayList<>();
                    // As in addContactsToGroup, the group's full local member list plus the buddy
                    // is sent.
                    modGroupUserList.addAll(getGroupMemberIds(model.getGroupID()));
                    modGroupUserList.add(buddy.getUserId());
                    Future<BlueHttpTextResponseEntry> frt2 = groupApi.modifyGroupMember(null, 1014, model.getGroupID(), modGroupUserList.toArray(new String[modGroupUserList.size()]));
                    boolean success = false;
                    try {
                        BlueHttpTextResponseEntry result = frt2.get();
                        if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                            if (result != null) {
                                showNetworkError((String) result.getHttpResponseErrorObject());
                            }
                        } else {
                            success = result.getHttpResultCode() != HttpResultCode.ERROR;
                            requestCode = 1014;
                        }
                        Logger2.logWarning("REQUEST_CODE_MODIFY_GROUP_MEMBER : " + success, logTag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs after the per-group loop, so when this request succeeds its code replaces any
            // earlier one.
            if (isNeedToDeleteUser) {
                Future<BlueHttpTextResponseEntry> frt3 = groupApi.deleteUser(null, 1019, new String[]{buddy.getUserId()});
                boolean success = false;
                try {
                    BlueHttpTextResponseEntry result = frt3.get();
                    if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == HttpResultCode.ERROR) {
                        if (result != null) {
                            showNetworkError((String) result.getHttpResponseErrorObject());
                        }
                    } else {
                        success = result.getHttpResultCode() != HttpResultCode.ERROR;
                        requestCode = 1019;
                    }
                    Logger2.logWarning("REQUEST_CODE_DELETE_USER_FROM_CONTACT : " + success, logTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            refreshContactsAfter(requestCode);
        } finally {
            GroupSelectionView view = getView();
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    /**
     * Each group's numeric ID is turned into a decimal string and matched against both lists with
     * TextUtils.equals. A match in the third argument sets bef, and a match in the fourth sets
     * aft. For group 4, bef only gives DELETE, aft only gives EDIT, and both or neither leaves the
     * type unset. Every group is returned, changed or not.
     */
    public final ArrayList<GroupEditEntry> buildGroupEditList(ArrayList<GroupEntry> groupList, ArrayList<String> mChangedSelectedId, ArrayList<String> mSelectedId) {
        ArrayList<GroupEditEntry> tempList = new ArrayList<>();
        for (GroupEntry model : groupList) {
            GroupEditEntry contactModel = new GroupEditEntry(model.getGroupName(), model.getGroupID());
            for (String mChannelID : mChangedSelectedId) {
                if (TextUtils.equals(Long.toString(contactModel.getGroupID()), mChannelID)) {
                    contactModel.setBefChecked(true);
                }
            }
            for (String mChannelID : mSelectedId) {
                if (TextUtils.equals(Long.toString(contactModel.getGroupID()), mChannelID)) {
                    contactModel.setAftChecked(true);
                }
            }
            if (contactModel.isBefChecked() && !contactModel.isAftChecked()) {
                contactModel.setType(GroupEditEntry.ACTION_TYPE.DELETE);
            } else if (!contactModel.isBefChecked() && contactModel.isAftChecked()) {
                contactModel.setType(GroupEditEntry.ACTION_TYPE.EDIT);
            }
            tempList.add(contactModel);
        }
        return tempList;
    }

    @Override
    public void onSelectionCancelled(ContactItem2 mContact) {
        // The log label differs from the work done: the task reloads the group list.
        Logger2.logWarning("queryGroupInfoList", logTag);
        getExecutor().execute(createGroupInfoTask(mContact));
    }

    public Runnable createGroupInfoTask(ContactItem2 mContact) {
        return () -> {
            loadGroupInfoList(mContact);
        };
    }

    /**
     * Returns the local member user IDs of one group, skipping rows with a null ID; a null or
     * empty cursor yields an empty list.
     */
    public ArrayList<String> getGroupMemberIds(long groupID) {
        ArrayList<String> mGroupMemberIds = new ArrayList<>();
        String[] groupIds = new String[]{String.valueOf(groupID)};
        try (Cursor mGroupMemberCursor = groupApi.queryGroupMembers(CommonApplication.getInstance().getContentResolver(), null, groupIds, null)) {
            if (mGroupMemberCursor != null && (mGroupMemberCursor.getCount() != 0)) {
                // Rewinds before the first row so moveToNext reaches every member.
                mGroupMemberCursor.moveToPosition(-1);
                while (mGroupMemberCursor.moveToNext()) {
                    String userID = mGroupMemberCursor.getString(mGroupMemberCursor.getColumnIndex(UserProfileField.ID.getValue()));
                    if (userID == null) {
                        continue;
                    }
                    mGroupMemberIds.add(userID);
                }
            }
        }
        return mGroupMemberIds;
    }

    /**
     * Always fetches the contact and group delta, even for code -1. Only on a successful response
     * does it refresh the view and post events: 1017 or 1014 post three events, 1018 posts one,
     * 1019 posts two, and other codes post none. Loading is hidden here and again in the caller's
     * finally block.
     */
    public void refreshContactsAfter(int requestCode) {
        Future<BlueHttpTextResponseEntry> frt = groupApi.getContactAndGroupDeltaList(null, 1001);
        try {
            BlueHttpTextResponseEntry result = frt.get();
            boolean isSuccess = false;
            if (result != null && result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
                isSuccess = true;
                GroupSelectionView mView = getView();
                if (mView != null) {
                    mView.refresh();
                }
                // Notify the screens affected by the preceding request
                if (requestCode == 1017 || requestCode == 1014) {
                    MessageBus2.sendEmpty(10015);
                    MessageBus2.sendEmpty(10010);
                    MessageBus2.sendEmpty(10031);
                } else if (requestCode == 1018) {
                    MessageBus2.sendEmpty(10010);
                } else if (requestCode == 1019) {
                    MessageBus2.sendEmpty(10021);
                    MessageBus2.sendEmpty(10016);
                }
            }
            // The success flag is logged only when verbose logging is on.
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQUEST_CODE_GET_CONTACT_AND_GROUP_DELTA : " + isSuccess, logTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GroupSelectionView view = getView();
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    /**
     * A null or empty message shows the generic network-error toast without logging. Otherwise the
     * message is logged and matched by substring against known error codes; the first match picks
     * the resource, and anything unmatched falls back to the generic error.
     */
    public final void showNetworkError(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtil.showResToastDedup(context, R.string.lifecycle_network_error);
        } else {
            Logger2.logError(errMsg, logTag);
            if (errMsg.contains("BLUE-444401")) {
                ToastUtil.showResToastDedup(context, R.string.lifecycle_email_not_verified);
            } else if (errMsg.contains("CFC-100005") || errMsg.contains("CFC-100002")) {
                ToastUtil.showResToastDedup(context, R.string.contact_group_id_is_not_exist);
            } else {
                ToastUtil.showResToastDedup(context, R.string.lifecycle_network_error);
            }
        }
    }

    /**
     * Callers treat a null result as the signal to stop or to skip view calls, so every worker
     * re-checks it after each blocking step.
     */
    public final GroupSelectionView getView() {
        GroupSelectionView view = viewRef.get();
        return view == null || !view.isEmpty() ? null : view;
    }
}
