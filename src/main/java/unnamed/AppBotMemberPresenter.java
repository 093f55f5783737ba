/*
 * Loads a chat room's bot members or a channel's active members on the executor from getExecutor,
 * maps each row into an AppBotMemberItem and hands the list to a view callback. Opening a member
 * runs a contact search on the item's group value and takes the first hit. It then checks whether
 * that user is blocked, and either passes the item to onMemberSelected2 or reports completion or
 * an error message. The view is held weakly, and every callback goes through getView, so results
 * are dropped once the view is collected or no longer active.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.appbot.model.AppBotMemberItem;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppBotMemberPresenter extends BackgroundExecutorBase {
    public static final String TAG = "ef";

    /**
     * Weak so a pending task does not keep the view alive; it is read only through getView.
     */
    public final WeakReference<AppBotMemberCallback> view;
    public final ChatroomService2 contactRepository;

    public AppBotMemberPresenter(AppBotMemberCallback view) {
        this.view = new WeakReference<>(view);
        this.contactRepository = ChatroomRepositoryImpl.getInstance();
    }

    /**
     * The load runs inside the queued task, so the callback receives the list from that task
     * rather than from the caller.
     */
    public void startLoadChatMembers(long channelId) {
        getExecutor().execute(createChatMembersTask(channelId));
    }

    public final Runnable createChatMembersTask(final long channelId) {
        return () -> loadChatMembers(channelId);
    }

    private void loadChatMembers(long channelId) {
        List<AppBotMemberItem> members = new ArrayList<>();
        List<ChatMemberItem> chatMembers = ChatListQuery.getChatRoomMembers(
                CommonApplication.getAppContext().getContentResolver(),
                channelId
        );

        // Members whose join date (their user type, usrR2) is not a bot's are dropped, so the list
        // can be shorter than the query result. An empty result still calls showMembers with an empty
        // list.
        chatMembers.stream().forEach(member -> addChatMember(members, member));

        AppBotMemberCallback callback = getView();
        if (callback != null) {
            callback.onMembersLoaded(members);
        }
    }

    /**
     * Skips any row whose join date fails ContactUtils.isChatbot; the same join date is copied
     * into status, so every item added here has a status that passed that test.
     */
    public static void addChatMember(List<AppBotMemberItem> members, ChatMemberItem chatMember) {
        if (!ContactUtils.isChatbot(chatMember.getJoinDate())) {
            return;
        }

        AppBotMemberItem member = new AppBotMemberItem();
        member.setMemberId(chatMember.getUserId());
        member.setName(chatMember.getName());
        member.setDepartment(chatMember.getNickName());
        member.setRole(chatMember.getStatusText());
        member.setTitle(chatMember.getImgUrl());
        member.setPhone(chatMember.getImgUrl());
        member.setSelected(chatMember.isWithStatus());
        member.setTeam(chatMember.getPosition());
        // The email goes into group, which getUsernameFromEmail later reads to build the profile
        // search key.
        member.setGroup(chatMember.getEmail());
        member.setStatus(chatMember.getJoinDate());

        members.add(member);
    }

    // The second id is not used; members are loaded for the first one
    public void startLoadContactMembers(long channelId, long workspaceId) {
        getExecutor().execute(createContactMembersTask(channelId));
    }

    public final Runnable createContactMembersTask(final long channelId) {
        return () -> loadContactMembers(channelId);
    }

    /**
     * Unlike the chat path, rows are filtered with ContactUtils.isValid on the join date; the
     * callback still runs with an empty list when no row passes.
     */
    private void loadContactMembers(long channelId) {
        List<AppBotMemberItem> members = new ArrayList<>();
        List<ChannelMember2> contactMembers = ChatroomMemberDao.getInstance().getActiveMembers(channelId);

        contactMembers.stream().forEach(member -> addContactMember(members, member));

        AppBotMemberCallback callback = getView();
        if (callback != null) {
            callback.onMembersLoaded(members);
        }
    }

    public static void addContactMember(List<AppBotMemberItem> members, ChannelMember2 contactMember) {
        if (!ContactUtils.isValid(contactMember.getJoinDate())) {
            return;
        }

        AppBotMemberItem member = new AppBotMemberItem();
        // Calls longValue on the returned id, so a null user id throws NullPointerException and
        // ends the task.
        member.setMemberId(Long.toString(contactMember.getUserId().longValue()));
        member.setName(contactMember.getName());
        member.setDepartment(contactMember.getNickName());
        member.setRole(contactMember.getStatusText());
        member.setTitle(contactMember.getThumbnailUrl());
        member.setPhone(contactMember.getPhotoUrl());
        member.setTeam(contactMember.getPosition());
        member.setSelected(contactMember.isMuted());
        // Here group gets the introduction text; getUsernameFromEmail returns an empty string for
        // it unless it contains '@'.
        member.setGroup(contactMember.getIntroduction());
        member.setStatus(contactMember.getJoinDate());

        members.add(member);
    }

    public void startFetchUserProfile(AppBotMemberItem item) {
        getExecutor().execute(createFetchUserProfileTask(item));
    }

    public final Runnable createFetchUserProfileTask(final AppBotMemberItem item) {
        return () -> fetchUserProfile(item);
    }

    /**
     * Search and block check run one after the other on the same executor task; the search key
     * comes from the item's group and status.
     */
    private void fetchUserProfile(AppBotMemberItem item) {
        String username = getUsernameFromEmail(item);
        // An empty key from getUsernameFromEmail is still sent as the search term.
        WebResponse<SearchResultListEntry> response = contactRepository.searchContacts(username, 0, 500);
        handleUserInfoResponse(response, item);
    }

    public final void handleUserInfoResponse(WebResponse<SearchResultListEntry> response,
                                             AppBotMemberItem item) {
        AppBotMemberCallback callback = getView();
        // A missing view or a network error ends the flow with no callback, so the view gets
        // neither completion nor an error message.
        if (callback == null || response.isNetworkError()) {
            return;
        }

        Logger2.logError(
                "CALLBACK GET USER INFO FROM BEFORE SHOW PROFILE : " + response.getHttpResultCode(),
                TAG
        );

        // A successful response with a null body also ends here with no callback.
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            if (response.getResponseBody() != null) {
                checkBlockedUser(response, item);
            }
        } else {
            Logger2.logError("CALLBACK GET USER INFO FROM BEFORE SHOW PROFILE FAIL", TAG);
            showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
        }
    }

    /**
     * Uses the first hit's userID for a blocked-contact lookup. A result code other than ERROR
     * with a non-empty blocked list ends with onLoadCompleted. Any other non-ERROR result rewrites
     * the item's memberId and passes the item to onMemberSelected2.
     */
    public final void checkBlockedUser(WebResponse<SearchResultListEntry> response, AppBotMemberItem item) {
        // Only the first search hit is used. An empty result list ends the load without a profile.
        if (response.getResponseBody().userSearchResult.searchResultList.isEmpty()) {
            if (getView() != null) {
                getView().onLoadCompleted();
            }
            return;
        }
        String memberIds = response.getResponseBody().userSearchResult.searchResultList.get(0).userID;
        WebResponse<BlockContactEntry> blockedResponse = contactRepository.getBlockedContacts(
                new String[]{memberIds}
        );

        // A network failure here returns with no callback.
        if (blockedResponse.isNetworkError()) {
            return;
        }

        // Any code other than ERROR takes this branch, not only SUCCESS; a null body or null list
        // counts as not blocked.
        if (blockedResponse.getHttpResultCode() != HttpResultCode.ERROR) {
            BlockContactEntry blockedContact = blockedResponse.getResponseBody();
            if (blockedContact != null && blockedContact.blockedUserIDList != null) {
                if (blockedContact.blockedUserIDList.size() > 0) {
                    if (getView() != null) {
                        getView().onLoadCompleted();
                    }
                    return;
                }
            }
            // Replaces the memberId set at load time with the id from the search, so the item
            // passed on identifies the searched user.
            item.setMemberId(memberIds);
            if (getView() != null) {
                getView().onMemberSelected2(item);
            }
        } else if (blockedResponse.getErrorResponseBody() != null) {
            // Reached only for ERROR with a non-null error body; ERROR without one ends silently.
            handleErrorResponse(blockedResponse.getErrorResponseBody());
        }
    }

    /**
     * Looks for known codes anywhere in the body, checked in order, so a body holding both
     * BLUE-444401 and a CFC code shows the email message. Null or empty bodies and unknown codes
     * fall back to the network error text.
     */
    public final void handleErrorResponse(String errorBody) {
        if (TextUtils.isEmpty(errorBody)) {
            showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
        } else {
            Logger2.logError(errorBody, TAG);
            if (errorBody.contains("BLUE-444401")) {
                showError(CommonApplication.getAppContext().getString(R.string.lifecycle_email_not_verified));
            } else if (errorBody.contains("CFC-100005") || errorBody.contains("CFC-100002")) {
                showError(CommonApplication.getAppContext().getString(R.string.contact_group_id_is_not_exist));
            } else {
                showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
            }
        }
    }

    public final void showError(String message) {
        if (getView() != null) {
            getView().onErrorMessage(message);
        }
    }

    /**
     * Runs on the calling thread, not on the executor; nothing reaches the view when no checker is
     * available.
     */
    public void refreshExternalStatus() {
        MemberTypeChecker checker = AccountManager2.getInstance().getMemberTypeChecker();
        if (checker != null) {
            boolean isExternal = checker.checkIfExternalUser();
            boolean isGuest = checker.checkIfNonRegularMember();

            if (getView() != null) {
                getView().setPermissions(isExternal, isGuest);
            }
        }
    }

    /**
     * Example: group "user@host" gives "user" when AppVariant.featureFlagI is set or the status
     * passes ContactUtils.isValid, and the whole "user@host" otherwise. A null, empty or '@'-free
     * group gives an empty string.
     */
    public final String getUsernameFromEmail(AppBotMemberItem item) {
        String username = "";
        String email = item.getGroup();
        if (email != null && !email.isEmpty() && email.contains("@")) {
            username = email;
            if (AppVariant.featureFlagI) {
                username = email.split("@")[0];
            } else {
                String status = item.getStatus();
                if (ContactUtils.isValid(status)) {
                    username = email.split("@")[0];
                }
            }
        }
        return username;
    }

    /**
     * The result is not cached; each call re-reads the reference and the isFragmentActive check.
     */
    public final AppBotMemberCallback getView() {
        AppBotMemberCallback callback = view.get();
        return (callback != null && callback.isFragmentActive()) ? callback : null;
    }
}
