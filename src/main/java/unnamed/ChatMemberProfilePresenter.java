/*
 * Runs contact lookups and channel-status checks as Runnables on the executor from getExecutor(),
 * then reports results to a ChatMemberCallback held through a WeakReference. checkProfile searches
 * contacts using the part of the member's email that getUsernamePart picks and takes the first
 * hit. It then asks whether that user is blocked and either dismisses the view, opens the profile
 * with the found user id, or shows an error. checkChannelStatus fetches a channel status and
 * passes whether it counts as ongoing to setLoading. Every view call goes through
 * getViewIfAttached, so results that arrive after the view is gone or detached are dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class ChatMemberProfilePresenter extends BackgroundExecutorBase {
    public final static String TAG = "yp0";
    /**
     * Held weakly, so this presenter alone does not keep the view from being collected.
     */
    public final WeakReference<ChatMemberCallback> viewRef;

    public final ChatroomService2 userRepository;
    public final VChatApi2 channelRepository;

    public ChatMemberProfilePresenter(ChatMemberCallback chatMemberCallback) {
        viewRef = new WeakReference<>(chatMemberCallback);
        userRepository = ChatroomRepositoryImpl.getInstance();
        channelRepository = VChatApi.getInstance();
    }

    private void searchUserForProfile(ChatMemberItem chatMemberItem, ContactAction chatListAction) {
        String name = getUsernamePart(chatMemberItem.getEmail());
        // The search returns its WebResponse directly, and the result is handled right after in
        // the same executor task.
        onSearchUserResult(userRepository.searchContacts(name, 0, 500), chatMemberItem, chatListAction);
    }

    private void requestVChatChannelStatus(long workspaceId ) {
        // Stays false unless the request succeeds with HTTP SUCCESS, so network errors and all
        // other codes report false to setLoading.
        boolean isLiveKitInProgress = false;
        WebResponse webResponse = channelRepository.getVChatV2ChannelStatus(workspaceId);
        Logger2.logWarning("requestVChatChannelStatus", TAG);
        if (!webResponse.isNetworkError()) {
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {

                isLiveKitInProgress = hasOngoingChannel((VChatV2ChannelStatusResultEntry) webResponse.getResponseBody());
                Logger2.logError("requestVChatChannelStatus:: Already exist channel", TAG);
            } else {
                Logger2.logError("requestVChatChannelStatus:: isOngoingVChat : false -> HTTP Code : " + webResponse.getHttpResultCode(), TAG);
            }
        } else {
            Logger2.logError("requestVChatChannelStatus :: isOngoingVChat : false ->  invalid values", TAG);
        }

        if (getViewIfAttached() != null) {
            getViewIfAttached().setLoading(isLiveKitInProgress);
        }
    }

    public final void onSearchUserResult(WebResponse<SearchResultListEntry> searchResultEntry, ChatMemberItem chatMemberItem, ContactAction chatListAction) {
        if (getViewIfAttached() != null) {
            // A network error ends with no message. SUCCESS with a null body also does nothing,
            // and any other code shows the generic network error.
            if (searchResultEntry.isNetworkError()) {
                /*Do nothing*/
            } else {
                Logger2.logError("CALLBACK GET USER INFO FROM BEFORE SHOW PROFILE : " + searchResultEntry.getHttpResultCode(), TAG);
                if (searchResultEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {

                    if (searchResultEntry.getResponseBody() != null) {
                        checkBlockedUsers(searchResultEntry, chatMemberItem, chatListAction);
                    }
                } else {
                    Logger2.logError("CALLBACK GET USER INFO FROM BEFORE SHOW PROFILE FAIL", TAG);
                    showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
                }
            }
        }
    }

    public void checkProfile(ChatMemberItem item, ContactAction listAction) {
        getExecutor().execute(createSearchUserTask(item, listAction));
    }

    public final Runnable createSearchUserTask(ChatMemberItem chatMemberItem, ContactAction chatListAction) {
        return () -> searchUserForProfile(chatMemberItem, chatListAction);
    }

    public final Runnable createChannelStatusTask(long channelId) {
        return () -> requestVChatChannelStatus(channelId);
    }

    public final void showError(String message) {
        if (getViewIfAttached() != null) {
            getViewIfAttached().onNameChanged(message);
        }
    }

    public void checkChannelStatus(long channelId) {
        getExecutor().execute(createChannelStatusTask(channelId));
    }


    public final boolean hasOngoingChannel(VChatV2ChannelStatusResultEntry entry) {
        // True only when entry and its channelStatus both exist and isChannelClosed finds no close
        // time recorded.
        return entry != null &&
                entry.channelStatus != null &&
                isChannelClosed(entry);
    }

    public final String getUsernamePart(String address) {
        String result = "";
        // Null, empty or text without an @ gives an empty string. With AppVariant.featureFlagI
        // set, "user@host" gives "user"; otherwise the whole address is kept.
        if (address != null && !address.isEmpty() && address.contains("@")) {
            if (AppVariant.featureFlagI) {
                String[] parts = address.split("@");
                result = parts[0]; // return part of E-mail
            } else {
                result = address;
            }
        }
        return result;
    }

    /**
     * A view counts as detached when it has been collected or isAttached() is false, so callers
     * must null-check the result.
     */
    public final ChatMemberCallback getViewIfAttached() {
        ChatMemberCallback view = viewRef.get();
        if (view != null) {//if view is not attached, return null
            if (!view.isAttached()) view = null;
        }
        return view;
    }

    public final void checkBlockedUsers(WebResponse<SearchResultListEntry> searchResultEntryWebResponse, ChatMemberItem chatMemberItem, ContactAction chatListAction) {
        // An empty result list counts as a failure and shows the generic network error; otherwise
        // only the first result's userID is used.
        if (searchResultEntryWebResponse.getResponseBody().userSearchResult.searchResultList.isEmpty()) {
            showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
            return;
        }
        String contactID = searchResultEntryWebResponse.getResponseBody().userSearchResult.searchResultList.get(0).userID;
        WebResponse<BlockContactEntry> webBlocked = userRepository.getBlockedContacts(new String[]{contactID});
        // A network error here ends with no view call. HTTP ERROR goes to handleErrorBody when
        // there is an error body. Any other code is read as a block-list answer: a non-empty
        // blockedUserIDList dismisses the view, and an empty or missing list opens the profile.
        if (!webBlocked.isNetworkError()) {
            if (webBlocked.getHttpResultCode() == HttpResultCode.ERROR) {
                if (webBlocked.getErrorResponseBody() != null) {
                    handleErrorBody(webBlocked.getErrorResponseBody());
                }
            } else {
                BlockContactEntry blockContactEntry = webBlocked.getResponseBody();
                if (blockContactEntry != null &&
                        blockContactEntry.blockedUserIDList != null &&
                        blockContactEntry.blockedUserIDList.size() > 0) {
                    if (getViewIfAttached() != null) {
                        getViewIfAttached().onDismiss();
                    }
                } else {
                    openProfile(chatMemberItem, chatListAction, contactID);
                }
            }
        }
    }

    public final void openProfile(ChatMemberItem chatMemberItem, ContactAction chatListAction, String contactID) {
        // Replaces the member's id with the found contact id before the item is handed to the
        // view.
        chatMemberItem.setMemberId(contactID);
        if (getViewIfAttached() != null) {
            getViewIfAttached().onMemberSelected(chatMemberItem, chatListAction);
        }
    }

    public final void handleErrorBody(String errorBody) {
        // Null or empty bodies, and bodies with none of the listed codes, show the generic network
        // error. The checks are substring matches tried in order, so the first code that matches
        // picks the message.
        if (TextUtils.isEmpty(errorBody)) {
            showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
        } else {
            Logger2.logError(errorBody, TAG);
            if (errorBody.contains("BLUE-444401")) {
                showError(CommonApplication.getAppContext().getString(R.string.lifecycle_email_not_verified));
            } else if (errorBody.contains("CFC-100005") || errorBody.contains("CFC-100002")) {//group id is not exist
                showError(CommonApplication.getAppContext().getString(R.string.contact_group_id_is_not_exist));
            } else {
                showError(CommonApplication.getAppContext().getString(R.string.lifecycle_network_error));
            }
        }
    }

    public final boolean isChannelClosed(VChatV2ChannelStatusResultEntry entry) {
        // True when closeTime is null, empty, or the text "null" in any letter case. For example,
        // "" and "NULL" give true, and any other non-empty text gives false.
        return TextUtils.isEmpty(entry.channelStatus.closeTime) ||
                "null".equalsIgnoreCase(entry.channelStatus.closeTime) ||
                entry.channelStatus.closeTime == null;
    }
}
