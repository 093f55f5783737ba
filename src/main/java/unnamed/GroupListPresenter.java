/*
 * Loads contact groups when onUpdate fires, by running loadGroups on the executor from
 * getExecutor. The load queries all groups and drops rows whose group id was already seen. It then
 * sorts the groups by lowercase name, counts each group's members with a second query, and passes
 * the list to the view. The view is held only weakly and counts as absent when it reports no
 * selection, which stops the load. Whether loading completes, returns early or throws, the finally
 * block calls onCancel on the view if it is still present.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.GroupEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupListPresenter extends BackgroundExecutorBase implements Listener {

    public static final String TAG = "vr";

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * A weak reference keeps this presenter from holding the view alive; once the view is
     * collected, getView returns null.
     */
    public final WeakReference<GroupSelectionCallback> viewRef;
    public ContactService contactService;

    public GroupListPresenter(GroupSelectionCallback view) {
        this.viewRef = new WeakReference<>(view);
        // Resolved here and again inside loadGroups if it is still null, so a task never uses a
        // null service.
        contactService = ModuleManager.getInstance().getBuddyModule();
    }


    /**
     * Returns the view only when it is alive and hasSelection is true; every caller treats null as
     * "stop or skip".
     */
    public final GroupSelectionCallback getView() {
        GroupSelectionCallback view = viewRef.get();
        if (view == null || !view.hasSelection()) {
            return null;
        }
        return view;
    }

    private void loadGroups() {
        try {
            GroupSelectionCallback view = getView();
            // Returning here still runs the outer finally, which calls getView again before
            // deciding on onCancel.
            if (view == null) {
                return;
            }
            ArrayList<GroupEntry> groupEntries = new ArrayList<>();
            if (contactService == null) {
                contactService = ModuleManager.getInstance().getBuddyModule();
            }
            Cursor cursor = contactService.queryAllGroups(CommonApplication.getAppContext().getContentResolver());

            // Cursor 객체로 테이블 정보 가져오기
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex(ContactGroupColumn.ID.getValue());
                        int groupNameIndex = cursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue());
                        ArrayList<Long> groupid = new ArrayList<Long>();
                        do {
                            long groupId = cursor.getLong(idIndex);
                            // The cursor can return the same group id more than once; only the
                            // first row for each id is kept. For example, ids 3, 3, 5 produce two
                            // entries.
                            if (!groupid.contains(groupId)) {
                                groupid.add(groupId);

                                String groupName = cursor.getString(groupNameIndex);
                                GroupEntry groupInfo = new GroupEntry();
                                groupInfo.setGroupID(groupId);
                                groupInfo.setGroupName(groupName);
                                groupEntries.add(groupInfo);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // Closed in finally, so the cursor is released even if reading a row throws.
                    cursor.close();
                }
            }
            // 그룹 이름 순으로 정렬 // A,B,C,D...순으로
            Collections.sort(groupEntries, new Comparator<GroupEntry>() {
                @Override
                public int compare(GroupEntry s1, GroupEntry s2) {
                    // Case is ignored, so "alpha", "Beta", "charlie" come out in that order rather
                    // than with the capitalised name first.
                    return (s1.groupName.toLowerCase().compareTo(s2.groupName.toLowerCase()));
                }
            });
            // 그룹별 인원수 조회
            for (int count = 0, iSize = groupEntries.size(); count < iSize; count++) {
                // One query per group, with the group id as the only selection argument; the
                // member count is the number of returned rows.
                Cursor search = contactService.queryGroupMembers(CommonApplication.getAppContext().getContentResolver(), null, new String[]{String.valueOf(groupEntries.get(count).getGroupID())}, null);
                try {
                    if (search != null) {
                        // If the query returns null, this group's count is never set here.
                        groupEntries.get(count).setGroupCount(search.getCount());
                    }
                } finally {
                    if (search != null) {
                        search.close();
                    }
                }
            }
            // Delivered on the thread that runs the task, and only if the view was present when
            // the load began.
            view.onGroupsSelected(groupEntries);
        } finally {
            if (getView() != null) {
                getView().onCancel();
            }
        }
    }

    @Override
    public void onUpdate() {
        Logger2.logWarning("queryGroupInfoListTask", TAG);
        // Every call queues a separate full reload.
        getExecutor().execute(createLoadTask());
    }

    public Runnable createLoadTask() {
        // The method reference means the view and service are read when the task runs, not when it
        // is created.
        return this::loadGroups;
    }
}
