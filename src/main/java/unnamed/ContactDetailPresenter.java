/*
 * Backs a contact profile screen. Each interface callback wraps a private worker in a Runnable and
 * hands it to getExecutor(). The worker calls contactApi synchronously, then usually reads the
 * view again through getView() and pushes the result or an error to it. All workers share viewRef,
 * contactApi, myUser and session. Some steps chain into further tasks: a favorite change refetches
 * the contact list before it broadcasts, and a VIP change schedules refreshContactList("all").
 * Errors go through showHttpError, where a resource id wins over the raw message.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.InstantSearchMemberEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.contact.UserSettingListEntry;
import com.lansabex.common.entry.contact.UserSettingValueEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.entry.contact.ContactProfileDataModel;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactDetailPresenter
        extends BackgroundExecutorBase
        implements
        ChatRoomView3 {

    /**
     * Held weakly, so a pending background task does not keep the screen reachable; getView()
     * turns a cleared or detached view into null.
     */
    public WeakReference<ContactProfileView> viewRef;

    /**
     * Repository singleton; its calls return a WebResponse directly, which is why they are only
     * made inside executor tasks.
     */
    public ContactApi contactApi;

    /**
     * Buddy module passed to most contactApi calls; session (the notification module) is passed
     * only to user-settings calls such as the VIP alarm list.
     */
    public ContactService myUser;
    public NotificationSettingsApi session;

    public static final String TAG = "a91";

    public ContactDetailPresenter(ContactProfileView view) {
        this.viewRef = new WeakReference<>(view);
        this.contactApi = ContactRepository.getInstance();
        this.myUser = ModuleManager.getInstance().getBuddyModule();
        this.session = ModuleManager.getInstance().getNotificationModule();
    }

    /**
     * Runnable factories like this one only bind arguments; nothing runs until the Runnable
     * reaches getExecutor().execute.
     */
    public final Runnable addBuddyToGroupTask(String userId) {
        return () -> addBuddyToGroup(userId);
    }

    public final Runnable togglePinAsync(boolean pin, String userID){

        return () -> togglePin(pin, userID);

    }

    public final Runnable addToVipTask(String userId) {
        return () -> addToVip(userId);
    }

    public final void clearSession(String message) {
        contactApi.clearSession(message);
    }

    /**
     * A resource id other than -1 takes priority and the message is ignored, e.g. ("",
     * R.string.lifecycle_network_error) only shows that string. With -1, a non-null message is
     * shown as the title unless it contains "SFM-000001", and it is logged either way.
     */
    public final void showHttpError(String message, int id) {

        Logger2.logWarning("httpResponseError()", TAG);

        if (id != -1) {
            showToast(id);
        } else if (message != null) {
            if (!message.contains("SFM-000001")) {
                showErrorMessage2(message);
            }
            Logger2.logError(message, TAG);
        }
    }

    /**
     * Silently drops the message when the view has been collected or detached.
     */
    public final void showToast(int id) {
        if (getView() != null) {
            getView().setSelectedPosition(id);
        }
    }

    @Override
    public void showDuplicateName(String id) {
        Logger2.logWarning("[requestAddFavoriteWithAddToContact]", TAG);
        getExecutor().execute(addBuddyToGroupTask(id));
    }

    /**
     * Runs on the executor. The stored timestamp for the user is compared with the new one: stored
     * 1000 and new 1500 gives refresh=true, while equal values give false. The profile is saved
     * even when the view is gone.
     */
    private void updateProfileImage2(ContactProfile profile, long profileImgUpdateMsec2) {

        long latestTimestamp = contactApi.getLatestTimestamp(myUser, profile.getUserId());

        if (getView() != null) {
            Logger2.logDebug("updateProfileImage() Old: " + latestTimestamp
                    + " / New:" + profileImgUpdateMsec2, TAG);

            if (latestTimestamp < profileImgUpdateMsec2) {
                setMainProfileImage2(profile.getUserId(), true);
            } else {
                setMainProfileImage2(profile.getUserId(), false);
            }
        }

        ContactProfileDataModel dataModel = buildProfileDataModel(profile);
        contactApi.saveProfile(dataModel);
    }

    public final Runnable updateProfileImageTask(ContactProfile profile, long profileImgUpdateMsec2) {
        return () -> updateProfileImage2(profile, profileImgUpdateMsec2);
    }

    /**
     * Reads the view three times without its own null check, so callers check getView() first.
     * Unless the network state is -3 or -2, it refreshes if asked and then hides the keyboard for
     * guest types or scrolls otherwise; in either of those two states it only scrolls.
     */
    public final void setMainProfileImage2(String userId, boolean refresh) {
        Logger2.logWarning("setMainProfileImage()", TAG);

        int netState = NetworkState.getNetState(CommonApplication.getContext());
        ContactProfile currentItem = getView().getCurrentItem();
        ProfileImageView imageView = getView().getProfileImageView();

        if (currentItem != null && imageView != null) {
            if (-3 != netState && -2 != netState) {
                if (refresh) {
                    getView().notifyDataChanged();
                }
                if (ContactUtils.isGuestType(currentItem.getUserTypeCode())) {
                    getView().hideKeyboard();
                } else {
                    getView().scrollToBottom();
                }
            } else {
                getView().scrollToBottom();
            }
        }
    }

    /**
     * An empty or null id fetches by timestamp alone, otherwise by timestamp and id. A success
     * with a null body, or a result that arrives after the view detached, does nothing.
     */
    private void loadProfile(String id, long timestamp, boolean profileSave) {

        WebResponse<ProfileInfoEntry> response;
        if (TextUtils.isEmpty(id)) {

            response = contactApi.fetchProfileInfoById(myUser, timestamp);
        } else {

            response = contactApi.fetchProfileInfo(myUser, timestamp, id);
        }

        if (getView() != null) {

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                if (response.getResponseBody() != null) {
                    handleProfileResponse(response, profileSave);
                }
            } else if (response.getErrorResponseBody() != null) {

                hideLoading();
                handleProfileError(response.getErrorResponseBody());
            } else {

                // No error body at all means no server message is available, so a generic network
                // error resource is shown instead.
                showHttpError("", R.string.lifecycle_network_error);
            }
        }
    }

    /**
     * Argument order differs from loadProfile: timestamp comes first here and id first there.
     */
    public final Runnable loadProfileTask(long timestamp, String id, boolean profileSave) {
        return () -> loadProfile(id, timestamp, profileSave);
    }


    public final Runnable checkVipAlarmSettingTask(int selectedPosition, String userId) {
        return () -> checkVipAlarmSetting(selectedPosition, userId);
    }


    /**
     * Only the first settings entry is examined. A success with no settings takes one of the error
     * branches: with no error body it shows the generic something-went-wrong resource.
     */
    private void checkVipAlarmSetting(int selectedPosition, String epid) {

        WebResponse response = contactApi.getUserSettings(session, selectedPosition);

        if (getView() != null) {

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null
                    && ((UserSettingListEntry) response.getResponseBody()).settings != null && ((UserSettingListEntry) response.getResponseBody()).settings.size() > 0) {
                checkVipAlarmList(((UserSettingListEntry) response.getResponseBody()).settings.get(0).values, epid);
            } else if (response.getErrorResponseBody() != null) {
                hideLoading();
                showHttpError("", R.string.lifecycle_network_error);
            } else {
                hideLoading();
                showHttpError("", com.lansabex.docviewer.R.string.some_thing_went_wrong);
            }
        }
    }

    /**
     * Runs on the executor thread and assumes an attached view. It compares each value with the
     * current item's user id, ignoring case. Only the first match is deleted, by its seqId under
     * the VipAlarmList key, through another scheduled task; with no match nothing happens.
     */
    public final void checkVipAlarmList(ArrayList<UserSettingValueEntry> userSettings, String epid) {
        for (int i = 0; i < userSettings.size(); i++) {
            if (getView().getCurrentItem() != null && getView().getCurrentItem().getUserId().equalsIgnoreCase(userSettings.get(i).value)) {
                ArrayList<DeleteUserSettingsEntry> entry = new ArrayList<DeleteUserSettingsEntry>();
                entry.add(new DeleteUserSettingsEntry("VipAlarmList", userSettings.get(i).seqId));

                removeVipAlarm(entry, epid);
                break;
            }
        }
    }

    public final Runnable removeUserSettingTask(String userTypeCode) {
        return () -> removeUserSetting(userTypeCode);
    }

    /**
     * Loading is hidden whatever the outcome. A failure with no error body shows nothing.
     */
    private void removeUserSetting(String userTypeCode) {
        WebResponse response = contactApi.removeContact(session, userTypeCode);

        if (getView() != null) {
            hideLoading();
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                getView().hideProgress();
            } else if (response.getErrorResponseBody() != null) {
                showHttpError("", R.string.lifecycle_network_error);
            }
        }
    }

    /**
     * VIP add and remove call this with "all" after they succeed.
     */
    public void refreshContactList(String user) {
        getExecutor().execute(removeUserSettingTask(user));
    }

    public final void hideLoading() {
        if (getView() != null) {
            getView().setRefreshing(false);
        }
    }

    /**
     * Codes are tested in order and the first match wins. For CFC-004010 the message is passed
     * along but ignored, because a resource id is given. Any unmatched message is shown verbatim
     * through the -1 path. Callers check getView() first, because the BLUE-999999 and CFC-000011
     * branches use the view directly.
     */
    public final void handleProfileError(String message) {
        if (message.contains("CFC-004010")) {

            showHttpError(message, R.string.lifecycle_dilaog_auth_token_expired);
        } else if (message.contains("BLUE-999999")) {

            getView().clearInput();
        } else if (message.contains("CFC-000011")) {
            showToast(R.string.service_error_information_message);
            getView().showMenu();
        } else {

            showHttpError(message, -1);
        }
    }

    /**
     * With TCP presence enabled, the sync status is polled. Only a success without a network error
     * pushes the presence built from status "6" and shows the success toast. With TCP presence
     * disabled, the disabled toast is shown without polling.
     */
    @Override
    public void showEmptyList() {
        if (PresenceHelper.isTcpEnabled()) {
            WebResponse pollSyncStatus = contactApi.getSyncStatus();
            if (getView() != null) {


                if (!pollSyncStatus.isNetworkError() && pollSyncStatus.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    String status = Integer.toString(6);
                    PresenceJsonEntity presenceState = PresenceHelper.updateStatus(status);
                    contactApi.updatePresence(presenceState);
                    getView().showProgress();
                    getView().setSelectedPosition(R.string.noti_meeting_extend_toast);
                } else {

                    getView().setSelectedPosition(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }

            }
        } else {
            getView().setSelectedPosition(R.string.noti_meeting_extend_toast_disable);
        }
    }

    /**
     * Runs on the executor. It searches with the keyword from getSearchKeyword and uses only the
     * first hit. A search that returns ERROR or has no body or results shows an error and stops
     * before any block call. The hit's id is then sent to blockContacts alone, as a one-element
     * array.
     */
    private void checkBlockedUser(ContactProfile profile) {

        String query = getSearchKeyword(profile);
        WebResponse<SearchResultListEntry> response = contactApi
                .searchContacts(query, 0, 500);

        if (response.getHttpResultCode() == HttpResultCode.ERROR ||
                response.getResponseBody() == null ||
                response.getResponseBody().userSearchResult == null ||
                response.getResponseBody().userSearchResult.searchResultList.size() <= 0) {

            if (response.getErrorResponseBody() != null) {

                showHttpError(response.getErrorResponseBody(), -1);
            } else {

                showHttpError("", com.lansabex.docviewer.R.string.some_thing_went_wrong);
            }

            return;
        }

        String userId, profileImgUrl;
        SearchResultListEntry responseBody = response.getResponseBody();
        userId = responseBody.userSearchResult.searchResultList.get(0).userID;
        profileImgUrl = responseBody.userSearchResult.searchResultList.get(0).profileImageUrl;

        String[] blockTarget = {userId};

        WebResponse<BlockContactEntry> blackResponse = contactApi.blockContacts(myUser, blockTarget);

        if (blackResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {

            BlockContactEntry blockResponseBody = blackResponse.getResponseBody();

            // A non-empty blocked list in a successful reply means the user is blocked, so the
            // dialog is dismissed and no chat opens.
            if (blockResponseBody != null &&
                    blockResponseBody.blockedUserIDList != null &&
                    blockResponseBody.blockedUserIDList.size() > 0) {

                // 블럭 시킨 결과 값에 userId 가 있을때는 일대일 대화방 진입 없음
                if (getView() != null) {
                    getView().dismissDialog();
                }
                return;
            }

            // 대화가 가능한 사용다.
            if (getView() != null) {

                // Mutates the caller's profile in place, so the object passed to showBlockedUser
                // now carries the searched id and image URL.
                profile.setUserId(userId);
                profile.setProfileImageUrl(profileImgUrl);
                getView().showMessageItem(profile);
            }
        } else {

            // A failed block call with no error body shows nothing.
            if (blackResponse.getErrorResponseBody() != null) {

                showBlockError(blackResponse.getErrorResponseBody());
            }
        }

    }

    public final Runnable checkBlockedAsync(ContactProfile profile) {
        return () -> checkBlockedUser(profile);
    }

    /**
     * Success hides the view's loading and posts action 1006, which refetches the contact list and
     * only then broadcasts ADD_FAVORITE.
     */
    private void addFavorite(String message) {
        WebResponse response = contactApi.cancelRequest(myUser, message);

        if (getView() != null) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                getView().hideLoading();
                postFavoriteEvent(1006, message);
            } else if (response.getErrorResponseBody() != null) {
                hideLoading();
                showHttpError(response.getErrorResponseBody(), R.string.contact_add_favorites_toast_failed);
            }
        }
    }

    public final Runnable addFavoriteAsync(String message) {

        return () -> addFavorite(message);
    }

    /**
     * finishScreen runs before the follow-up task. The REMOVE_FAVORITE event is posted only if
     * that task still finds an attached view.
     */
    private void removeFavorite(String message) {
        WebResponse response = contactApi.unblockContact(myUser, message);

        if (getView() != null) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                getView().finishScreen();
                postFavoriteEvent(1007, message);

            } else if (response.getErrorResponseBody() != null) {
                hideLoading();
                showHttpError(response.getErrorResponseBody(), R.string.contact_remove_favorites_toast_failed);
            }
        }
    }

    public final Runnable removeFavoriteTask(String message) {

        return () -> removeFavorite(message);
    }

    public void postFavoriteEvent(int action, String message) {

        getExecutor().execute(logFavoriteChangeAsync(action, message));
    }

    /**
     * The event is broadcast only after the contact list fetch succeeds and the view is attached.
     * 1006 maps to ADD_FAVORITE, 1007 to REMOVE_FAVORITE, and any other action posts nothing.
     */
    private void logFavoriteChange(int action, String message) {

        WebResponse response = contactApi.fetchContactList(myUser);
        if (getView() != null) {

            hideLoading();

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                if (action == 1006) {

                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(
                            MessagingEvents.ContactEvent.ContactAction.ADD_FAVORITE, message, null, false));
                } else if (action == 1007) {

                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(
                            MessagingEvents.ContactEvent.ContactAction.REMOVE_FAVORITE, message, null, false));
                }
            } else if (response.getErrorResponseBody() != null) {
                showHttpError(response.getErrorResponseBody(), -1);
            }
        }
    }

    public final Runnable logFavoriteChangeAsync(int action, String message) {

        return () -> logFavoriteChange(action, message);
    }

    /**
     * checked is the pin state before the toggle: false runs the add branch and true the remove
     * branch. Success passes the new state to showPinResult.
     */
    public final void handlePinResponse(WebResponse response, boolean checked) {

        if (!checked) {        // add pin

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {

                showPinResult(true, R.string.contact_add_pin_toast_success);
            } else if (response.getErrorResponseBody() != null) {

                showHttpError(response.getErrorResponseBody(), R.string.contact_add_pin_toast_failed);
            }
        } else {        // remove pin

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {

                showPinResult(false, R.string.contact_remove_pin_toast_success);
            } else if (response.getErrorResponseBody() != null) {

                showHttpError(response.getErrorResponseBody(), R.string.contact_add_pin_toast_failed);
            }
        }
    }

    public final void showPinResult(boolean checked, int resId) {
        if (getView() != null) {

            getView().setNotificationMode(checked, resId);
        }
    }

    /**
     * Same checked meaning as handlePinResponse: true calls acceptRequest and false calls
     * leaveContact. Loading is hidden before the result is handled.
     */
    private void togglePin(boolean checked, String message) {

        WebResponse response;

        if (checked) {        // remove pin

            response = contactApi.acceptRequest(myUser, message);
        } else {        // add pin

            response = contactApi.leaveContact(myUser, message);
        }
        if (getView() != null) {

            hideLoading();
            handlePinResponse(response, checked);
        }
    }

    /**
     * A failure with an error body also hides progress. A failure without one leaves progress as
     * it is.
     */
    private void checkInstantSearch() {
        WebResponse<InstantSearchResult> wr = contactApi.getInstantSearchResult(myUser);
        if (getView() != null) {

            hideLoading();

            if (wr.getHttpResultCode() == HttpResultCode.SUCCESS) {
                handlePinInfo(wr.getResponseBody());
            } else if (wr.getErrorResponseBody() != null) {
                showHttpError(wr.getErrorResponseBody(), -1);
                getView().hideProgress();
            }
        }
    }

    /**
     * Called with the view already checked. With results, a case-insensitive epid match against
     * the current item sets typing visible, and no match leaves visibility unchanged. With null or
     * zero results it is set false. Exactly one hideProgress runs on either path.
     */
    public final void handlePinInfo(InstantSearchResult instantSearchResult) {

        Logger2.logWarning("httpResponsePinInfo()", TAG);

        if (instantSearchResult != null && instantSearchResult.totalElements > 0) {

            ContactProfile currentItem = getView().getCurrentItem();
            for (InstantSearchMemberEntry entry : instantSearchResult.elements) {

                if (currentItem != null && currentItem.getEpid() != null &&
                        currentItem.getEpid().equalsIgnoreCase(entry.epid)) {
                    getView().setTypingVisible(true);
                    break;
                }
            }

            getView().hideProgress();
            return;
        } else {
            getView().setTypingVisible(false);
        }

        getView().hideProgress();
    }

    public final Runnable checkInstantSearchTask() {
        return () -> checkInstantSearch();
    }

    /**
     * Schedules the instant-search check, which sets typing visibility for the current item.
     */
    public void fetchPresenceAll() {
        getExecutor().execute(checkInstantSearchTask());
    }

    /**
     * Appends the profile's user id to the given list, then hands that same list to a background
     * task. The caller must not modify it afterwards.
     */
    public final void collectPresenceIds(ContactProfile profile, ArrayList<String> epids) {

        if (profile.getUserId() != null) {
            epids.add(profile.getUserId());
        }

        if (epids.size() > 0) {
            fetchPresenceList(epids);
        }
    }

    /**
     * Any result code other than ERROR counts as usable, and only the first presence entry is
     * read. The saved presence is updated before the saved conference end time is read, and both
     * values go to updateMemberCount.
     */
    private void fetchPresence(ArrayList<String> epids) {
        WebResponse<PresenceListEntry> wr = contactApi.getPresenceList(myUser, epids);

        if (getView() != null) {
            hideLoading();
            if (wr.getHttpResultCode() != HttpResultCode.ERROR) {

                PresenceListEntry responseBody = wr.getResponseBody();
                if (responseBody != null && responseBody.pList != null && !responseBody.pList.isEmpty()) {
                    PresenceEntry entry = responseBody.pList.get(0);
                    int presenceCode = PresenceHelper.getPresenceCode(PresenceHelper.toJsonEntity(entry));
                    PresenceHelper.updateSavedPresence(entry);
                    long confEndTime = PresenceHelper.getSavedConfEndTime();

                    getView().updateMemberCount(presenceCode, confEndTime);
                }

                return;
            } else if (wr.getErrorResponseBody() != null) {
                showHttpError(wr.getErrorResponseBody(), -1);
            }
        }
    }

    public void fetchPresenceList(ArrayList<String> epids) {
        getExecutor().execute(fetchPresenceTask(epids));
    }

    public final Runnable fetchPresenceTask(ArrayList<String> epids) {
        return () -> fetchPresence(epids);
    }

    public void updateProfileImageAsync(ContactProfile profile, long profileImgUpdateMsec2) {
        getExecutor().execute(updateProfileImageTask(profile, profileImgUpdateMsec2));
    }

    /**
     * Runs on the executor after a successful profile load. When toggleOn is set, two things can
     * happen: with the presence policy "YES" (any case) a presence fetch is queued for a separate
     * list, and with a non-null user id the instant-search check is queued. The local epids list
     * stays empty until that id is added, so for example policy "yes" with id "u1" queues two
     * tasks.
     */
    public final void handleProfileResponse(WebResponse<ProfileInfoEntry> response, boolean toggleOn) {

        ContactProfile profile = new ContactProfile(response.getResponseBody());

        if (getView() != null) {
            getView().updateItemSelection(profile, toggleOn);
        }

        if (toggleOn) {

            ArrayList<String> epids = new ArrayList<>();

            if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
                collectPresenceIds(profile, new ArrayList<>(epids));
            }

            if (profile.getUserId() != null) {

                epids.add(profile.getUserId());
            }

            if (epids.size() > 0) {

                fetchPresenceAll();
            }
        }
    }

    /**
     * Adds one VipAlarmList setting whose value is the given id. Success broadcasts ADDED_AS_VIP,
     * shows the success text and refreshes with "all". A failure with no error body shows nothing.
     */
    private void addToVip(String message) {

        ArrayList<AddUserSettingsEntry> list = new ArrayList<>();
        list.add(new AddUserSettingsEntry("VipAlarmList", message, 0));

        WebResponse response = contactApi.addUserSettings(session, list);

        if (getView() != null) {

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {

                MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(
                        MessagingEvents.ContactEvent.ContactAction.ADDED_AS_VIP, message, null, false));

                getView().setTitleCount(R.string.contact_added_as_vip_success);
                refreshContactList("all");

            } else if (response.getErrorResponseBody() != null) {

                hideLoading();

                if (response.getErrorResponseBody().contains("CLA-10021")) { // Limit Reached

                    // The policy value must be a decimal string; Integer.parseInt throws
                    // NumberFormatException otherwise, and the exception reaches the executor
                    // thread.
                    int config_limit = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_VIP_ALARM_LIMITATION));

                    getView().setUnreadBadge(R.string.exceed_limit_vip, config_limit);
                } else {

                    showHttpError("", R.string.lifecycle_network_error);
                }
            }
        }
    }

    /**
     * Mirrors addToVip: a successful delete broadcasts REMOVED_FROM_VIP, shows the removal text
     * and refreshes with "all".
     */
    private void removeFromVip(ArrayList<DeleteUserSettingsEntry> list, String message) {

        WebResponse response = contactApi.deleteUserSettings(session, list);

        if (getView() != null) {

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(
                        MessagingEvents.ContactEvent.ContactAction.REMOVED_FROM_VIP, message, null, false));

                getView().setTitleCount(R.string.contact_removed_from_vip_success);

                refreshContactList("all");


            } else if (response.getErrorResponseBody() != null) {

                hideLoading();
                showHttpError("", R.string.lifecycle_network_error);
            }
        }
    }

    public void removeVipAlarm(ArrayList<DeleteUserSettingsEntry> entry, String message) {
        getExecutor().execute(removeFromVipTask(entry, message));
    }

    public final Runnable removeFromVipTask(ArrayList<DeleteUserSettingsEntry> entry, String message) {
        return () -> removeFromVip(entry, message);
    }

    /**
     * The request is made only when the view is attached and a local store exists; the group id is
     * sent as its decimal string.
     */
    private void addBuddyToGroup(String message) {
        ContactGroupItem localStore = contactApi.getLocalStore();

        if (getView() != null && localStore != null) {
            WebResponse response = contactApi.updateProfile(myUser, String.valueOf(localStore.getGroupId()), message);
            handleBuddyGroupResponse(response, message);
        }
    }

    /**
     * Success shows the invite dialog and then, on the same thread, makes the same cancelRequest
     * call that addFavorite uses. A group add therefore always continues into a favorite add.
     */
    public final void handleBuddyGroupResponse(WebResponse response, String message) {

        Logger2.logWarning("REQUEST_CODE_ADD_BUDDY_TO_GROUP : " + response.getHttpResultCode(), TAG);
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {

            getView().showInviteDialog();
            WebResponse wr = contactApi.cancelRequest(myUser, message);
            handleFavoriteResponse(wr, message);
        } else if (response.getErrorResponseBody() != null) {

            hideLoading();
            showHttpError(response.getErrorResponseBody(), R.string.contact_add_favorites_toast_failed);
        }
    }

    /**
     * result is used only for the log line. On failure the error is shown before loading is
     * hidden, and nothing happens when there is no error body.
     */
    public final void handleFavoriteResponse(WebResponse response, String message) {

        boolean result = false;

        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {

            if (getView() != null) {

                getView().hideLoading();
            }

            result = true;
            postFavoriteEvent(1006, message);
        } else {
            if (response.getErrorResponseBody() != null) {
                showHttpError(response.getErrorResponseBody(), R.string.contact_add_favorites_toast_failed);
                hideLoading();
            }
        }

        Logger2.logWarning("REQUEST_CODE_GET_USER_PROFILE : " + result, TAG);
    }

    /**
     * An empty or null message gives the network error. Otherwise the message is logged and mapped
     * by code, and any unmatched code also falls back to the network error.
     */
    public final void showBlockError(String message) {

        if (TextUtils.isEmpty(message)) {

            showToast(R.string.lifecycle_network_error);
        } else {

            Logger2.logError(message, TAG);
            if (message.contains("BLUE-444401")) {

                showToast(R.string.lifecycle_email_not_verified);
            } else if (message.contains("CFC-100005") || message.contains("CFC-100002")) {

                showToast(R.string.contact_group_id_is_not_exist);
            } else {

                showToast(R.string.lifecycle_network_error);
            }
        }
    }

    public final void showErrorMessage2(String message) {

        if (getView() != null) {

            getView().setTitle(message);
        }
    }

    public final String getSearchKeyword(ContactProfile profile) {
        String result = "";
        String email = profile.getEmail();

        if (email == null || email.isEmpty()) return result;
        if (!email.contains("@")) return result;

        // Search by the ID part of the e-mail address
        if (AppVariant.stripEmailDomain) {
            result = email.split("@")[0];
        } else {
            String userTypeCd = profile.getUserTypeCode();
            if (ContactUtils.isGuestType(userTypeCd)) {
                result = email.split("@")[0];
            } else {
                result = email;
            }
        }

        return result;
    }

    /**
     * Null and "" both give "", so the saved model holds no null strings from this path.
     */
    public final String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Each call re-reads the reference, so the view can turn null between two calls in the same
     * task.
     */
    public final ContactProfileView getView() {
        ContactProfileView view = viewRef.get();
        // Only an active view receives updates
        return view == null || !view.isAttached() ? null : view;
    }

    /**
     * The user's own id maps to the current chatroom, and any other id is looked up by id.
     */
    private void loadChatroom(long userId) {
        ChatroomEntity chatroom = userId == ModuleManager.getInstance().getBuddyModule().getMyUserId()
                ? ChatroomServiceImpl.getInstance().getCurrentChatroom()
                : ChatroomServiceImpl.getInstance().getChatroomById(userId);
        if (getView() != null) {
            getView().bindChatroom(chatroom);
        }
    }

    @Override
    public void removeChannel(long userId) {
        getExecutor().execute(() -> loadChatroom(userId));
    }

    @Override
    public void showBlockedUser(ContactProfile profile) {
        getExecutor().execute(checkBlockedAsync(profile));
    }

    @Override
    public void showInviteResult(String message) {
        getExecutor().execute(addFavoriteAsync(message));
    }

    @Override
    public void showErrorMessage(String message) {
        getExecutor().execute(removeFavoriteTask(message));
    }

    @Override
    public void updateMemberName(ViewCallback callback, String userId, String departmentEn) {
        updateContactName(callback, userId, departmentEn);
    }

    @Override
    public void updateMember(ViewCallback callback, String userId, boolean flag) {
        updateContactFlag(callback, userId, flag);
    }

    /**
     * Runs on the caller's thread, not the executor.
     */
    @Override
    public void showToast(String text) {
        clearSession(text);
    }

    @Override
    public void setOnlineState(boolean userInfo, String epid) {
        getExecutor().execute(togglePinAsync(userInfo, epid));
    }

    /**
     * Runs on the caller's thread. It parses the USER_LIMITATION config value as an int, asks
     * contactApi whether that value is retryable, and sets the view editable from the answer.
     */
    @Override
    public void hideProgress() {
        boolean isEnabled = contactApi.isErrorRetryable(Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.USER_LIMITATION.name())));
        getView().setEditable(isEnabled);
    }

    @Override
    public void showResultCode(int position, String epid) {
        getExecutor().execute(checkVipAlarmSettingTask(position, epid));
    }

    @Override
    public void updateChannelTitle(long timestamp, String id, boolean profileSave) {
        getExecutor().execute(loadProfileTask(timestamp, id, profileSave));
    }

    /**
     * Only message is used; type and itemPosition are ignored.
     */
    @Override
    public void showMessageDialog(String type, String message, int itemPosition) {
        getExecutor().execute(addToVipTask(message));
    }

    /**
     * Every string field except the id goes through emptyIfNull. Booleans and the timestamps are
     * copied unchanged.
     */
    public final ContactProfileDataModel buildProfileDataModel(ContactProfile profile) {

        ContactProfileDataModel dataModel = new ContactProfileDataModel();
        dataModel.setmId(profile.getUserId());
        dataModel.setmLocalName(emptyIfNull(profile.getLocalName()));
        dataModel.setmGlobalName(emptyIfNull(profile.getGlobalName()));
        dataModel.setmNickName(emptyIfNull(profile.getNickName()));
        dataModel.setmByName(emptyIfNull(profile.getByname()));
        dataModel.setmStatusMsg(emptyIfNull(profile.getStatusMessage()));
        dataModel.setmDepartment(emptyIfNull(profile.getDepartment()));
        dataModel.setmDepartmentEn(emptyIfNull(profile.getEnDepartment()));
        dataModel.setmCompanyName(emptyIfNull(profile.getCompanyName()));
        dataModel.setmCompanyNameEn(emptyIfNull(profile.getEnCompanyName()));
        dataModel.setmPhoneNumber(emptyIfNull(profile.getPhoneNumber()));
        dataModel.setmBizNumber(emptyIfNull(profile.getBizNumber()));
        dataModel.setmVoipNumber(emptyIfNull(profile.getVoipNumber()));
        dataModel.setmEmail(emptyIfNull(profile.getEmail()));
        dataModel.setmPosition(emptyIfNull(profile.getPosition()));
        dataModel.setmPositionEn(emptyIfNull(profile.getEnPosition()));
        dataModel.setmChargeBiz(emptyIfNull(profile.getChargeBiz()));
        dataModel.setmChargeBizEn(emptyIfNull(profile.getEnChargeBiz()));
        dataModel.setmFavorite(profile.isFavorite());
        dataModel.setmVip(profile.isVip());
        dataModel.setmIsExecutive(profile.isExecutive());
        dataModel.setmUserTypeCd(emptyIfNull(profile.getUserTypeCode()));
        dataModel.setmVChatCd(emptyIfNull(profile.getVchatCode()));
        dataModel.setmBotProviderCd(emptyIfNull(profile.getBotProviderCode()));
        dataModel.setmProfileImageUrl(emptyIfNull(profile.getProfileImageUrl()));
        dataModel.setmProfileImgUpdateMsec(profile.getProfileImgUpdateMsec());

        dataModel.setmProfileImgUpdateMsec(profile.getProfileImgUpdateMsec());
        dataModel.setmProfileUpdateMsec(
                profile.getUpdateTime()
        );

        return dataModel;
    }

    /**
     * Uses the profile's own image timestamp as the new value to compare against the stored one.
     */
    @Override
    public void showUserProfile(ContactProfile profile) {
        updateProfileImageAsync(profile, profile.getProfileImgUpdateMsec());
    }

    /**
     * Synchronous delegations; this one and updateContactFlag run on the caller's thread.
     */
    public final void updateContactName(ViewCallback callback, String userId, String departmentEn) {
        contactApi.loadResource(callback, userId, departmentEn);
    }

    public final void updateContactFlag(ViewCallback viewCallback, String userId, boolean flag) {
        contactApi.updateResource(viewCallback, userId, flag);
    }

}
