/*
 * Adds selected people to a chat group and loads a chat room's member list, running each job on
 * the executor from BackgroundExecutorBase and reporting through a VcInviteView held weakly.
 * Public entry points only queue a Runnable; the private workers query ContactRepository3, decide
 * what to change and call the view. Adding splits the selection into already-present members,
 * contacts to put in the group and non-contacts to add as users, then applies group edits before
 * new users. Each view call re-fetches the view, since it may be collected or become inactive
 * while the job runs.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatroomMemberPresenter2 extends BackgroundExecutorBase {

    public static final String TAG = "jm6";
    public final WeakReference<VcInviteView> viewRef;
    public final ContactRepository3 repository;

    public ChatroomMemberPresenter2(VcInviteView view) {
        viewRef = new WeakReference<>(view);
        repository = ChatroomMemberRepository.getInstance();
    }

    /**
     * Returns null when the view has been garbage collected or reports itself inactive, so callers
     * must null-check on every use.
     */
    @Nullable
    public final VcInviteView getView() {
        VcInviteView view = viewRef.get();
        return view != null && view.isActive() ? view : null;
    }

    public void addContactToGroup(final List<BottomSheetMemberItem> memberList, final String roomId, final String groupName) {
        Logger2.logWarning("addContactToGroup", TAG);

        getExecutor().execute(createAddContactTask(memberList, roomId, groupName));
    }

    @NonNull
    public final Runnable createAddContactTask(final List<BottomSheetMemberItem> memberList, final String roomId, final String groupName) {
        return () -> addContactsToGroup(roomId, memberList, groupName);
    }

    private void addContactsToGroup(final String roomId, final List<BottomSheetMemberItem> memberList, final String groupName) {
        int alreadyInGroupCnt = 0;

        // The finally block hides loading on every exit, including the early return after an add
        // error and any exception.
        try {
            VcInviteView view = getView();
            if (view != null) {
                view.showLoading();
            }

            // Both collections are filled from one query: the map for membership lookups by user
            // id, the list as the roster later passed to modifyGroupMembers.
            HashMap<String, ContactItem2> groupMemberList = new HashMap<>();
            ArrayList<String> currentContacts = new ArrayList<>();
            List<ContactItem2> contactItemList = repository.getGroupMembers(new String[]{String.valueOf(roomId)});
            if (contactItemList != null && contactItemList.size() > 0) {
                for (ContactItem2 contactItem : contactItemList) {
                    groupMemberList.put(contactItem.getUserId(), contactItem);
                    currentContacts.add(contactItem.getUserId());
                }
            }

            // The map of all contacts, keyed by user id as a string, decides who counts as an
            // existing contact.
            HashMap<String, ContactItem2> allContactList = repository.getUserMap();
            ArrayList<String> addUserList = new ArrayList<>();
            ArrayList<String> editUserList = new ArrayList<>();

            alreadyInGroupCnt = classifyMembers(groupMemberList, allContactList, addUserList, editUserList, alreadyInGroupCnt, memberList);
            modifyGroupMembers(currentContacts, editUserList, roomId);
            // A true result means an error was already shown, so the success or already-present
            // message is skipped.
            if (addNewUsers(addUserList, roomId)) return;
            if (getView() != null) {
                // If every selected member was already in the group an error is shown; an empty
                // selection also lands here since 0 equals 0. Otherwise the count shown excludes
                // those already present, e.g. 3 selected with 1 present reports 2.
                if (alreadyInGroupCnt == memberList.size()) {
                    Logger2.logWarning("addContactToGroup - sendUIEventAddContactFailure : MEMBER_ALREADY_PRESENT", TAG);
                    getView().showError("MEMBER_ALREADY_PRESENT");
                } else {
                    Logger2.logWarning("addContactToGroup - sendUIEventAddContact : " + memberList.size() + ", groupName : " + groupName, TAG);
                    getView().showVcError(memberList.size() - alreadyInGroupCnt, groupName);
                }
            }
        } finally {
            if (getView() != null) {
                getView().hideLoading();
            }
        }
    }

    /**
     * Returns true only when the repository returns a non-empty error code; an empty list skips
     * the call and returns false.
     */
    public final boolean addNewUsers(ArrayList<String> addUserList, String roomId) {
        if (addUserList.size() > 0) {
            Logger2.logWarning("addContactToGroup - addUser : " + addUserList.size(), TAG);
            final String errCode = repository.addUserToGroup(roomId, addUserList.toArray(new String[addUserList.size()]), addUserList);
            if (errCode != null && errCode.length() > 0) {

                if (getView() != null) {
                    getView().showError(errCode);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Appends the edits to the caller's currentContacts, so the repository gets the full new
     * roster plus the delta; roomId must parse as a long or Long.valueOf throws
     * NumberFormatException.
     */
    public final void modifyGroupMembers(ArrayList<String> currentContacts, ArrayList<String> editUserList, String roomId) {
        if (editUserList.size() > 0) {
            Logger2.logWarning("addContactToGroup - modifyGroupMember : " + editUserList.size(), TAG);

            currentContacts.addAll(editUserList);
            repository.modifyGroupMember(Long.valueOf(roomId), currentContacts.toArray(new String[currentContacts.size()]), editUserList);
        }
    }

    /**
     * Each selected id, as a string, goes into one bucket. Example: selection 7, 8, 9, contacts
     * {7, 8}, group {7}: the count rises by 1 for 7, 8 goes to editUserList and 9 to addUserList.
     * The incoming count is added to, not reset.
     */
    public final int classifyMembers(HashMap<String, ContactItem2> groupMemberList, HashMap<String, ContactItem2> allContactList, ArrayList<String> addUserList, ArrayList<String> editUserList, int alreadyInGroupCnt, List<BottomSheetMemberItem> memberList) {
        for (BottomSheetMemberItem memberItem : memberList) {
            if (allContactList.containsKey(Long.toString(memberItem.getUserId()))) {  // 친구여부
                if (groupMemberList.containsKey(Long.toString(memberItem.getUserId()))) { // 기존 그룹멤버 여부
                    Logger2.logWarning("addContactToGroup - already in contact, already in group", TAG);
                    alreadyInGroupCnt++;
                } else {
                    Logger2.logWarning("addContactToGroup - already in contact, not in group >> add edit userList", TAG);
                    editUserList.add(Long.toString(memberItem.getUserId()));
                }
            } else {
                Logger2.logWarning("addContactToGroup - not in contact, not in group >> add add userList", TAG);
                addUserList.add(Long.toString(memberItem.getUserId()));
            }
        }
        return alreadyInGroupCnt;
    }

    public void loadChatroomMemberInfo(long chatroomId) {
        Logger2.logWarning("getChatroomMemberInfoFromDb", TAG);

        getExecutor().execute(createMemberInfoTask(chatroomId));
    }

    @NonNull
    public final Runnable createMemberInfoTask(long chatroomId) {
        return () -> loadMemberInfoFromDb(chatroomId);
    }

    private void loadMemberInfoFromDb(long chatroomId) {
        // The query runs before the view check, so it happens even if the view is gone.
        List<GroupMemberInfo> memberInfoList = repository.getChatroomMembers(chatroomId);

        VcInviteView view = getView();
        if (view != null) {
            // A null result and a result that builds no items both end in refreshView instead of
            // showMembers.
            if (memberInfoList != null) {
                List<BottomSheetMemberItem> members = new ArrayList<>();
                for (GroupMemberInfo groupMemberInfo : memberInfoList) {
                    BottomSheetMemberItem.Builder builder = new BottomSheetMemberItem.Builder();

                    builder.setImageUrl(groupMemberInfo.getImageUrl())
                            .setName(groupMemberInfo.getName())
                            .setGlobalName(groupMemberInfo.getGlobalName())
                            .setCompany(groupMemberInfo.getCompany())
                            .setPosition(groupMemberInfo.getPosition())
                            .setDivision(groupMemberInfo.getDivision())
                            .setUserId(groupMemberInfo.getUserId())
                            .setUserTypeCd(groupMemberInfo.getUserTypeCd())
                            .setBotGroupChat(groupMemberInfo.isBotGroupChat());
                    members.add(builder.build());
                }

                if (!members.isEmpty()) {
                    view.showMembers(members);
                } else {
                    Logger2.logError("getChatroomMemberInfoFromDb() : member list is empty!!", TAG);
                    view.refreshView();
                }
            } else {
                view.refreshView();
            }
        }
    }

}
