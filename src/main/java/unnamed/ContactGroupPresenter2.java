/*
 * Runs contact, favorite, group, link and secure-chat work for a view by wrapping each request in
 * a Runnable and handing it to the executor from getExecutor(), so public calls return at once.
 * Every task reads or changes data through the ContactApi2 singleton and then reports back through
 * getAttachedView(), which returns the ChatroomListener5 only while it is still referenced and
 * active. The view callbacks are called directly from the task, not posted elsewhere. User-facing
 * messages always go to the view as string resource ids through onCountChanged. Server-side
 * changes are usually followed by a getContactDeltas(false) call, and the view is told of success
 * only when that call returns content.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.CreateChatRoomResult;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Presenter that manages all contact group-related operations
 */
public class ContactGroupPresenter2 extends BackgroundExecutorBase implements ContactListPresenter {

    /**
     * Log tag for nearly all Logger2 calls here; the secure-chat paths add ", schat" to it or use
     * "schat" alone.
     */
    public static final String TAG = "p86";
    /**
     * Fixed when the class loads from AppVariant.featureFlagI; handleLinkSignatureResponse appends
     * a language query only for a link type equal to this value.
     */
    public static final int MOBILE_LINK_TYPE = AppVariant.featureFlagI ? 8 : 9;

    /**
     * Held weakly so queued tasks do not keep the view alive; read it only through
     * getAttachedView, never directly.
     */
    public final WeakReference<ChatroomListener5> viewRef;
    /**
     * Repository singleton taken at construction; every local query and server request in the
     * tasks goes through it.
     */
    public final ContactApi2 contactDataSource;

    public ContactGroupPresenter2(ChatroomListener5 chatroomListener) {
        viewRef = new WeakReference<>(chatroomListener);
        contactDataSource = ContactRepository2.getInstance();
    }

    @Override
    public void queryContactCounts() {
        Logger2.logWarning("[queryContactCounts]", TAG);
        getExecutor().execute(createContactCountTask());
    }

    @Override
    public void queryAddedBotsAndApps() {
        Logger2.logWarning("[queryAddedBotsAndAppsList]", TAG);
        getExecutor().execute(createAddedBotsAndAppsTask());
    }

    @Override
    public void queryContactGroupList(String searchQuery) {
        Logger2.logWarning("[queryContactGroupList]", TAG);
        getExecutor().execute(createSearchTask(searchQuery));
    }

    @Override
    public void queryFavoriteList() {
        Logger2.logWarning("[queryFavoriteList]", TAG);
        getExecutor().execute(createFavoriteListTask());
    }

    @Override
    public void requestAddFavorite(String[] contactIds) {
        Logger2.logWarning("[requestAddFavorite]", TAG);
        getExecutor().execute(createAddFavoriteTask(contactIds));
    }

    @Override
    public void deleteFavorite(String[] contactIds) {
        Logger2.logWarning("requestDeleteFavorite", TAG);
        getExecutor().execute(createRemoveFavoriteTask(contactIds));
    }

    @Override
    public void refreshContactDeltaList(int count) {
        Logger2.logWarning("requestContactAndGroupDeltaListAndRefresh", TAG);
        getExecutor().execute(createDeltaRefreshTask(count));
    }

    @Override
    public void removeContacts(ArrayList<ContactItem2> selectedContacts,
                               String targetGroupId, String message) {
        Logger2.logWarning("[requestAddFavorite]", TAG);
        getExecutor().execute(createRemoveContactsTask(selectedContacts, targetGroupId, message));
    }

    @Override
    public void requestLinkSignature(int linkType) {
        getExecutor().execute(createLinkSignatureTask(linkType));
    }

    @Override
    public void createSecureChat(ArrayList<ChatroomMemberEntity> members,
                                 String chatroomTitle) {
        // Null and empty lists are rejected here, before a task is queued, so the task queued
        // below always has at least one selected member.
        if (members == null) {
            Logger2.logError("actionSChat :: chatroomMemberEntities is null", TAG);
            return;
        }
        if (members.isEmpty()) {
            Logger2.logError("actionSChat :: chatroomMemberEntities isEmpty", TAG);
            return;
        }
        getExecutor().execute(createSecureChatTask(members, chatroomTitle));
    }

    /**
     * Runs on the executor and builds the member map in insertion order: the current user first as
     * OWNER, then each selected member set to SECURE_PENDING. Members are keyed by user id, so a
     * duplicate id replaces the earlier value but keeps its first position. The title is used only
     * for group chats: one selected member gives "", while three give
     * ContactUtils.getDisplayGroupName(title). The server creation step runs first, then the
     * secure setup step; any failure after the server step deletes the local chatroom.
     */
    private void createSecureChatroom(ArrayList<ChatroomMemberEntity> members, String title) {
        ChatroomListener5 view = getAttachedView();
        if (view == null) {
            return;
        }

        // Prepare chatroom members
        LinkedHashMap<Long, ChatroomMemberEntity> memberMap = new LinkedHashMap<>();

        // Add current user as owner
        ChatroomMemberEntity owner = ChatroomMemberEntity.create(ChatUtils.getCurrentUserId())
                .setUserName(ModuleManager.getInstance().getBuddyModule().getMyName())
                .setMemberType(MemberRole.OWNER);
        // The owner goes in before the loop so it heads the map; if a selected member has the
        // owner's id, that member's entity replaces the owner entry.
        memberMap.put(owner.getUserId(), owner);

        // Add selected members
        for (ChatroomMemberEntity member : members) {
            // Changes the caller's entities in place, so the list passed to createSecureChatroom
            // below also carries SECURE_PENDING.
            member.setMemberType(MemberRole.SECURE_PENDING);
            memberMap.put(member.getUserId(), member);
        }

        // Create chatroom entity
        String finalTitle = members.size() > 1 ? ContactUtils.getDisplayGroupName(title) : "";
        ChatroomEntity chatroom = SecureChatroomCreator.createChatroomOnServer(memberMap, finalTitle);
        // A null chatroom means the server step failed; it is always reported as a missing network
        // connection, whatever the cause.
        if (chatroom == null) {
            view.onCountChanged(R.string.popup_no_network_connection);
            return;
        }

        // Gets the original selected list, not memberMap, so the owner is not part of this call's
        // member list.
        CreateChatRoomResult result = SecureChatroomCreator.createSecureChatroom(chatroom, members);

        // SUCCESS_BUT_FAILED_TO_INVITE still counts as success, and the view opens the chatroom.
        if (result == CreateChatRoomResult.SUCCESS ||
                result == CreateChatRoomResult.SUCCESS_BUT_FAILED_TO_INVITE) {
            view.onChatroomLoaded(chatroom);
        } else {
            // Clean up failed chatroom
            long clientId = chatroom.getClientChatroomId();
            long serverId = chatroom.getServerChatroomId();

            // The local row is removed only when a positive client id was assigned. A DELETE_DB
            // event is posted only if rows were actually deleted, and it carries an entity made
            // from client id -1 rather than the deleted id.
            if (clientId > 0) {
                int deleteResult = ChatroomDeleteHelper.deleteChatroomById(
                        CommonApplication.getAppContext().getContentResolver(),
                        clientId,
                        serverId,
                        ChatroomType.SECURE);
                if (deleteResult > 0) {
                    Logger2.logError("delete created chatroom result:" + deleteResult, TAG);
                    MessagingEvents.getSharedHelper().post(
                            new MessagingEvents.ChatroomEvent(
                                    MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB,
                                    ChatroomEntity.fromClientId(-1L)));
                }
            }

            // Handle different error cases
            if (!DeviceUtils.isNetworkAvailable()) {
                view.onCountChanged(R.string.popup_no_network_connection);
            } else if (result == null) {
                Logger2.logError("showCreateSecureChat SECURE CHAT RESULT IS NULL!!", TAG + ", schat");
                Logger2.logError("SECURE CHAT RESULT IS NULL!!", TAG);
                view.onCountChanged(R.string.fail_link_create_chat);
            } else if (result == CreateChatRoomResult.ERROR_NO_MEMBER_HAS_KEY_TO_USE) {
                view.onCountChanged(R.string.secure_chat_toast_create_failed);
            } else if (result == CreateChatRoomResult.ERROR_GET_PUBKEYS_EMPTY) {
                // This case is only logged; the view gets no message.
                Logger2.logError("Contact > Create Secure > ERROR_GET_PUBKEYS_EMPTY > handleUnauthorized", "schat");
            } else {
                String resultName = result.name();
                Logger2.logError("showCreateSecureChat SECURE CHAT RESULT: " + resultName, TAG + ", schat");
                Logger2.logError("SECURE CHAT RESULT: " + resultName, TAG);
                view.onCountChanged(R.string.service_error_information_message);
            }
        }
    }

    /**
     * Returns null when the view was collected or reports itself inactive. Callers re-check on
     * each use because the state can change between calls.
     */
    public final ChatroomListener5 getAttachedView() {
        ChatroomListener5 view = viewRef.get();
        return (view == null || !view.isActive()) ? null : view;
    }

    // Task creators

    public Runnable createContactCountTask() {
        return this::showContactCount;
    }

    private void showContactCount() {
        // The count is read before the view check, so it is loaded even when no view will receive
        // it; it is delivered through onPositionChanged.
        int totalCount = contactDataSource.getBuddyCount();
        ChatroomListener5 view = getAttachedView();
        if (view != null) {
            view.onPositionChanged(totalCount);
        }
    }

    public Runnable createAddedBotsAndAppsTask() {
        return this::showAddedBotsAndApps;
    }

    private void showAddedBotsAndApps() {
        ArrayList<ContactItem2> items = contactDataSource.getAddedAppsAndBots();
        // Sorting is skipped for an empty list, but the empty list is still delivered.
        if (items.size() > 0) {
            ContactUtils.sortContactsBySortingType(items);
        }

        ChatroomListener5 view = getAttachedView();
        if (view != null) {
            view.onItemsRemoved(items);
        }
    }

    public Runnable createSearchTask(String query) {
        return () -> showSearchResults(query);
    }

    private void showSearchResults(String searchQuery) {
        // The search text goes to getGroupMembers, the same call populateGroupMembers makes with a
        // numeric group id string.
        ArrayList<ContactItem2> childItems = contactDataSource.getGroupMembers(searchQuery);
        if (childItems.size() > 0) {
            ContactUtils.sortContactsBySortingType(childItems);
        }

        ChatroomListener5 view = getAttachedView();
        if (view != null) {
            view.onItemsAdded(childItems);
        }
    }

    public Runnable createFavoriteListTask() {
        return this::showFavoriteList;
    }

    private void showFavoriteList() {
        // Sorted favorites are delivered through onListUpdated.
        ArrayList<ContactItem2> items = contactDataSource.getFavoriteBuddies();
        if (items.size() > 0) {
            ContactUtils.sortContactsBySortingType(items);
        }

        ChatroomListener5 view = getAttachedView();
        if (view != null) {
            view.onListUpdated(items);
        }
    }

    public Runnable createAddFavoriteTask(String[] contactIds) {
        return () -> addFavoriteContacts(contactIds);
    }

    /**
     * The favorite limit is checked locally first, and no server call is made once it is reached.
     * After a successful add, the contact delta list is fetched, and ACTION_ADD_FAVORITE is
     * reported with the number of ids only if that fetch succeeds with content; a NO_CONTENT or
     * failed delta fetch leaves the view silent.
     */
    private void addFavoriteContacts(String[] contactIds) {
        ChatroomListener5 view = getAttachedView();
        if (view == null) {
            return;
        }

        if (contactDataSource.isFavoriteLimitReached()) {
            view.onCountChanged(R.string.contact_dialog_favorit_limit_number_exceeded);
        } else {
            WebResponse response = contactDataSource.addFavorites(contactIds);

            if (!response.isNetworkError()) {
                Logger2.logWarning("requestContactAndGroupDeltaList", TAG);
                WebResponse<ContactAndGroupEntry> deltaResponse = contactDataSource.getContactDeltas(false);

                if (!deltaResponse.isNetworkError() &&
                        deltaResponse.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
                    Logger2.logWarning("responseContactAndGroupDeltaList", TAG);
                    view.onActionSelected(GroupAction.ACTION_ADD_FAVORITE, contactIds.length, "");
                }
            } else {
                // An error body containing BLUE-444401 maps to the email-not-verified message; any
                // other body, empty or not, maps to the generic network error.
                String errorMsg = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMsg)) {
                    if (errorMsg.contains("BLUE-444401")) {
                        view.onCountChanged(R.string.lifecycle_email_not_verified);
                    } else {
                        view.onCountChanged(R.string.lifecycle_network_error);
                    }
                } else {
                    view.onCountChanged(R.string.lifecycle_network_error);
                }
            }
        }
    }

    public Runnable createDeltaRefreshTask(int requestCode) {
        return () -> handleContactDeltaRefresh(requestCode);
    }

    /**
     * The request code is passed back unchanged to onUnreadChanged. NO_CONTENT sends nothing to the
     * view.
     */
    private void handleContactDeltaRefresh(int requestCode) {
        // No view check comes before the request, so the delta fetch happens even after the view
        // is gone.
        WebResponse<ContactAndGroupEntry> response = contactDataSource.getContactDeltas(false);

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
                if (getAttachedView() != null) {
                    getAttachedView().onUnreadChanged(requestCode);
                }
            }
        } else {
            if (getAttachedView() != null) {
                getAttachedView().onCountChanged(R.string.lifecycle_network_error);
            }
        }
    }

    public Runnable createRemoveFavoriteTask(String[] contactIds) {
        return () -> removeFavorites(contactIds);
    }

    /**
     * Works like addFavoriteContacts but with no limit check; the delta fetch result is judged in
     * notifyFavoriteRemoved.
     */
    private void removeFavorites(String[] contactIds) {
        ChatroomListener5 view = getAttachedView();
        if (view == null) {
            return;
        }

        WebResponse response = contactDataSource.deleteFavorites(contactIds);

        if (!response.isNetworkError()) {
            WebResponse<ContactAndGroupEntry> deltaResponse = contactDataSource.getContactDeltas(false);
            notifyFavoriteRemoved(contactIds, view, deltaResponse);
        } else {
            String errorMsg = response.getErrorResponseBody();
            if (!TextUtils.isEmpty(errorMsg)) {
                if (errorMsg.contains("BLUE-444401")) {
                    view.onCountChanged(R.string.lifecycle_email_not_verified);
                } else {
                    view.onCountChanged(R.string.lifecycle_network_error);
                }
            } else {
                view.onCountChanged(R.string.lifecycle_network_error);
            }
        }
    }

    public Runnable createRemoveContactsTask(ArrayList<ContactItem2> contacts,
                                             String groupIdStr, String message) {
        return () -> removeContactsFromGroups(groupIdStr, contacts, message);
    }

    /**
     * Runs on the executor. Contacts that also belong to another group are only removed from this
     * group, while contacts found in no other group are deleted as users. The group itself is then
     * deleted on the server whatever those calls returned. On success, the local group row is
     * deleted and onRemoveFromGroupSuccess refreshes deltas. groupIdStr must be a decimal long, or
     * Long.parseLong throws NumberFormatException.
     */
    private void removeContactsFromGroups(String groupIdStr, ArrayList<ContactItem2> contacts,
                                          String message) {
        ChatroomListener5 view = getAttachedView();
        if (view == null) {
            return;
        }

        long groupId = Long.parseLong(groupIdStr);
        ArrayList<String> contactIds = new ArrayList<>();
        ArrayList<String> contactIdsNotShow = new ArrayList<>();

        // Categorize contacts
        for (ContactItem2 contact : contacts) {
            // isContactInOtherGroups reloads every group and its members on each call, so this
            // loop does that work once per contact.
            if (!isContactInOtherGroups(groupId, contact.getContactId())) {
                contactIdsNotShow.add(contact.getContactId());
            } else {
                contactIds.add(contact.getContactId());
            }
        }

        // Delete from other groups and users
        if (contactIds.size() > 0) {
            // deleteFromOtherGroups also deletes the hidden users first, so the else-if keeps them
            // from being deleted twice.
            deleteFromOtherGroups(view, groupId, contactIds, contactIdsNotShow);
        } else if (contactIdsNotShow.size() > 0) {
            deleteHiddenUsers(view, contactIdsNotShow);
        }

        // Delete the group itself
        WebResponse response = contactDataSource.deleteGroups(new Long[]{groupId});

        if (!response.isNetworkError()) {
            // Delete from local database
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // Deletes the local group row whose ContactGroupColumn.ID equals the group id, through
            // the provider authority from BuddyProvider.
            ops.add(ContentProviderOperation.newDelete(CtctUris.groupUri())
                    .withSelection(ContactGroupColumn.ID + " = ?",
                            new String[]{Long.toString(groupId)})
                    .build());

            try {
                CommonApplication.getAppContext().getContentResolver().applyBatch(
                        BuddyProvider.getAuthority(), ops);
            } catch (OperationApplicationException | RemoteException e) {
                // A failed local batch is only printed; the success path below still runs.
                e.printStackTrace();
            }

            onRemoveFromGroupSuccess(message, view, groupId);
        } else {
            showErrorMessage(view, response);
        }
    }

    /**
     * Deletes the users found in no other group first, then removes the remaining contacts from
     * this group only. Errors go to the view through showErrorMessage, and success is only logged.
     */
    public final void deleteFromOtherGroups(ChatroomListener5 view, long groupId,
                                            ArrayList<String> contactIds,
                                            ArrayList<String> contactIdsNotShow) {
        if (contactIdsNotShow.size() > 0) {
            deleteHiddenUsers(view, contactIdsNotShow);
        }

        WebResponse response = contactDataSource.deleteGroupMembers(
                groupId, contactIds.toArray(new String[contactIds.size()]));

        if (!response.isNetworkError()) {
            Logger2.logWarning("REQUEST_CODE_DELETE_IN_ANOTHER_GROUPS_MEMBER", TAG);
        } else {
            showErrorMessage(view, response);
        }
    }

    /**
     * Deletes the given users on the server. Its error mapping matches showErrorMessage:
     * BLUE-444401 gives email not verified, CFC-100005 or CFC-100002 gives the group-missing
     * message, and anything else gives the network error.
     */
    public final void deleteHiddenUsers(ChatroomListener5 view, ArrayList<String> contactIdsNotShow) {
        WebResponse response = contactDataSource.deleteUsers(
                contactIdsNotShow.toArray(new String[contactIdsNotShow.size()]));

        if (!response.isNetworkError()) {
            Logger2.logWarning("REQUEST_CODE_DELETE_USER_NOT_SHOW_TOAST", TAG);
        } else {
            String errorMsg = response.getErrorResponseBody();
            if (TextUtils.isEmpty(errorMsg)) {
                view.onCountChanged(R.string.lifecycle_network_error);
            } else {
                Logger2.logError(errorMsg, TAG);
                if (errorMsg.contains("BLUE-444401")) {
                    view.onCountChanged(R.string.lifecycle_email_not_verified);
                } else if (errorMsg.contains("CFC-100005") || errorMsg.contains("CFC-100002")) {
                    view.onCountChanged(R.string.contact_group_id_is_not_exist);
                } else {
                    view.onCountChanged(R.string.lifecycle_network_error);
                }
            }
        }
    }

    /**
     * Only when the delta fetch returns content, the view gets onMessageRead with the group id and
     * then ACTION_REMOVE_SUB_GROUP with count 0 and the caller's message.
     */
    public final void onRemoveFromGroupSuccess(String message, ChatroomListener5 view, long groupId) {
        WebResponse<ContactAndGroupEntry> response = contactDataSource.getContactDeltas(false);

        if (!response.isNetworkError() &&
                response.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
            Logger2.logWarning("REQUEST_CODE_GET_CONTACT_AND_GROUP_DELTA : SUCCESS", TAG);
            view.onMessageRead(groupId);
            view.onActionSelected(GroupAction.ACTION_REMOVE_SUB_GROUP, 0, message);
        }
    }

    /**
     * Returns true at the first group other than groupId, skipping groups of type 2, whose loaded
     * members include contactId. Sorting the groups does not change the result, only the scan
     * order.
     */
    public final boolean isContactInOtherGroups(long groupId, String contactId) {
        ArrayList<ContactGroupItem> groups = contactDataSource.getAllGroups();

        // Populate members for all groups
        if (groups.size() > 0) {
            ContactUtils.sortGroupsByOrder(groups);
            for (ContactGroupItem group : groups) {
                populateGroupMembers(group);
            }
        }

        // Check if contact exists in other groups
        for (ContactGroupItem group : groups) {
            if (group.getType() == 2) {
                continue;
            }

            if (group.getGroupId() != groupId) {
                ArrayList<ContactItem2> children = group.getChildItems();
                for (ContactItem2 child : children) {
                    if (contactId.equals(child.getContactId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A member count of zero or less gets an empty child list without a query. When the query
     * returns nothing, setChildItems is not called, so the group keeps whatever child list it
     * already had.
     */
    public final void populateGroupMembers(ContactGroupItem groupItem) {
        Logger2.logWarning("createGroupMemberContactList()", TAG);

        if (groupItem.getMemberCount() <= 0) {
            groupItem.setChildItems(new ArrayList<>());
        } else {
            ArrayList<ContactItem2> childItems = contactDataSource.getGroupMembers(
                    String.valueOf(groupItem.getGroupId()));

            if (childItems.size() > 0) {
                ContactUtils.sortContactsBySortingType(childItems);
                groupItem.setChildItems(childItems);
            }
        }
    }

    public final Runnable createLinkSignatureTask(int typeOfLink) {
        return () -> fetchLinkSignature(typeOfLink);
    }

    private void fetchLinkSignature(int linkTypeOf) {
        // The device network state is checked first; when offline, the view gets the network error
        // and no request is made.
        if (DeviceUtils.isNetworkAvailable()) {
            WebResponse<GetLinkSignatureEntry> response = contactDataSource.getLinkSignature(linkTypeOf);
            handleLinkSignatureResponse(response, linkTypeOf);
        } else {
            if (getAttachedView() != null) {
                getAttachedView().onCountChanged(R.string.lifecycle_network_error);
            }
        }
    }

    /**
     * On SUCCESS, the link is mobile_link_url, or down_url when that is empty, and only
     * MOBILE_LINK_TYPE gets the language query appended. Any other non-error status delivers "", a
     * null body delivers nothing, and a network error shows the network error message.
     */
    public final void handleLinkSignatureResponse(WebResponse<GetLinkSignatureEntry> response,
                                                  int typeOfLink) {
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                GetLinkSignatureEntry entry = response.getResponseBody();
                if (entry != null) {
                    String linkUrl = TextUtils.isEmpty(entry.mobile_link_url)
                            ? entry.down_url
                            : entry.mobile_link_url;

                    if (typeOfLink == MOBILE_LINK_TYPE) {
                        linkUrl = MigratoryUtils.appendLanguageQuery(linkUrl);
                    }
                    deliverLinkUrl(linkUrl);
                }
            } else {
                deliverLinkUrl("");
            }
        } else {
            if (getAttachedView() != null) {
                getAttachedView().onCountChanged(R.string.lifecycle_network_error);
            }
        }
    }

    /**
     * The link URL, possibly "", is handed to the view through onError.
     */
    public final void deliverLinkUrl(String linkUrl) {
        if (getAttachedView() != null) {
            getAttachedView().onError(linkUrl);
        }
    }

    public Runnable createSecureChatTask(ArrayList<ChatroomMemberEntity> members, String title) {
        return () -> createSecureChatroom(members, title);
    }

    // Helper methods
    public final void notifyFavoriteRemoved(String[] contactIds, ChatroomListener5 view,
                                            WebResponse<ContactAndGroupEntry> deltaResponse) {
        // Reports ACTION_REMOVE_FAVORITE with the number of ids only when the delta fetch
        // succeeded with content; otherwise the view hears nothing.
        if (!deltaResponse.isNetworkError() &&
                deltaResponse.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
            view.onActionSelected(GroupAction.ACTION_REMOVE_FAVORITE, contactIds.length, "");
        }
    }

    /**
     * Maps a failed response to a message: an empty body gives the network error, BLUE-444401
     * gives email not verified, CFC-100005 or CFC-100002 gives the group-missing message, and
     * anything else gives the network error.
     */
    public final void showErrorMessage(ChatroomListener5 view,
                                       WebResponse response) {
        String errorMsg = response.getErrorResponseBody();
        if (TextUtils.isEmpty(errorMsg)) {
            view.onCountChanged(R.string.lifecycle_network_error);
        } else {
            Logger2.logError(errorMsg, TAG);
            if (errorMsg.contains("BLUE-444401")) {
                view.onCountChanged(R.string.lifecycle_email_not_verified);
            } else if (errorMsg.contains("CFC-100005") || errorMsg.contains("CFC-100002")) {
                view.onCountChanged(R.string.contact_group_id_is_not_exist);
            } else {
                view.onCountChanged(R.string.lifecycle_network_error);
            }
        }
    }
}
