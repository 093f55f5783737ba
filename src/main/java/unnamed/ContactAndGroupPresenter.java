/*
 * Presenter for the contact list screen. Each public request method wraps a private worker in a
 * Runnable and hands it to getExecutor(). The worker calls the shared ContactApi2 repository and
 * reports back to a ChatroomListener3 view. Every worker that touches the view first fetches it
 * through getView(), which yields null once the view is collected or inactive, and then returns
 * without doing anything. Favorite and group changes call the server, then pull contact deltas,
 * and notify the view only when that delta call returns content; server failures are mapped to
 * string resources by searching the error body for fixed code substrings.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.CreateChatRoomResult;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactAndGroupPresenter extends BackgroundExecutorBase
		implements ContactPresenter2 {
	public static final String TAG = "l61";
	/**
	 * Link signatures requested with this code get a language query appended in
	 * handleLinkSignatureResponse. The value depends on AppVariant.featureFlagI, so callers should
	 * pass this constant rather than a literal.
	 */
	public static final int MOBILE_LINK_REQUEST_CODE = AppVariant.featureFlagI ? 8 : 9;

	/**
	 * Shared instance from ContactRepository2.getInstance(); every server and local-storage call
	 * in this class goes through it.
	 */
	public final ContactApi2 repository;
	/**
	 * Held weakly so a pending task does not keep the screen alive; read it only through
	 * getView(), which also filters out an inactive view.
	 */
	public final WeakReference<ChatroomListener3> viewRef;

	public ContactAndGroupPresenter(final ChatroomListener3 view) {
		viewRef = new WeakReference<>(view);
		repository = ContactRepository2.getInstance();
	}

	/**
	 * Builds the member map, creates the room on the server, then finishes secure setup; on
	 * failure it removes the local room and picks one message for the view. A null or empty member
	 * list returns early with only a log line.
	 */
	private void createSecureChat(final ArrayList<ChatroomMemberEntity> chatroomMemberEntities, final String title) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		CreateChatRoomResult resultCode;
		if (chatroomMemberEntities == null ){
			Logger2.logError("actionSChat :: chatroomMemberEntities is null", TAG);
			return;
		} else if(chatroomMemberEntities.isEmpty() ){
			Logger2.logError("actionSChat :: chatroomMemberEntities isEmpty", TAG);
			return;
		}

		// Insertion order puts the current user first as OWNER, followed by the invitees marked
		// SECURE_PENDING. Keys are user ids, so a repeated id keeps its first position while the
		// later entity replaces the value; an invitee with the current user's id would replace the
		// owner entry. The passed entities are changed in place.
		final LinkedHashMap<Long,ChatroomMemberEntity> memberMap = new LinkedHashMap<>();
		final ChatroomMemberEntity myInfo = ChatroomMemberEntity.create( ChatUtils.getCurrentUserId() )
				.setUserName(ModuleManager.getInstance().getBuddyModule().getMyName())
				.setMemberType(MemberRole.OWNER);
		memberMap.put( myInfo.getUserId(), myInfo); // user
		for(ChatroomMemberEntity entity:chatroomMemberEntities){
			entity.setMemberType(MemberRole.SECURE_PENDING);
			memberMap.put( entity.getUserId(), entity);
		}

		// Only a group chat gets a name: with two or more invitees the title goes through
		// getDisplayGroupName, and with one invitee the name stays empty.
		String chatroomName = "";
		if (chatroomMemberEntities.size() > 1) {
			chatroomName = ContactUtils.getDisplayGroupName(title);
		}
		// A null room is treated as a connection failure, and no secure setup is attempted.
		final ChatroomEntity chatroom = SecureChatroomCreator.createChatroomOnServer(memberMap, chatroomName);
		if (chatroom == null){
			view.onPositionChanged(R.string.popup_no_network_connection);
			return;
		}
		resultCode = SecureChatroomCreator.createSecureChatroom(chatroom, chatroomMemberEntities);
		// SUCCESS_BUT_FAILED_TO_INVITE still counts as created, so the view opens the room.
		if( resultCode == CreateChatRoomResult.SUCCESS || resultCode == CreateChatRoomResult.SUCCESS_BUT_FAILED_TO_INVITE)	{
			view.onChatroomSelected(chatroom);
		} else {
			// The local row is rolled back only when a positive client id was assigned. The
			// deletion event is posted only when at least one row was removed, and it carries an
			// entity built from client id -1 rather than the deleted room.
			long clientRoomId = chatroom.getClientChatroomId();
			long serverRoomId = chatroom.getServerChatroomId();
			if(clientRoomId > 0) {
				int deleteResult =  ChatroomDeleteHelper.deleteChatroomById(CommonApplication.getAppContext().getContentResolver(), clientRoomId, serverRoomId, ChatroomType.SECURE);
				if(deleteResult > 0) {
					Logger2.logError("delete created chatroom result:"+deleteResult, TAG);
					ChatroomEntity deleteChatRoom = ChatroomEntity.fromClientId(-1);
					MessagingEvents.ChatroomEvent event = new MessagingEvents.ChatroomEvent(
							MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB,deleteChatRoom);
					MessagingEvents.getSharedHelper().post(event);
				}
			}

			// Connectivity is checked first, so when offline the no-connection message wins over
			// whatever result code came back. ERROR_GET_PUBKEYS_EMPTY is only logged and shows
			// nothing to the view; a null result and any other code each show their own failure
			// message.
			if(!DeviceUtils.isNetworkAvailable()){ //network error
				view.onPositionChanged(R.string.popup_no_network_connection);
			}  else if( resultCode == CreateChatRoomResult.ERROR_NO_MEMBER_HAS_KEY_TO_USE){
				view.onPositionChanged(R.string.secure_chat_toast_create_failed);
			} else if ( resultCode == CreateChatRoomResult.ERROR_GET_PUBKEYS_EMPTY ) {
				Logger2.logError("Contact > Create Secure > ERROR_GET_PUBKEYS_EMPTY > handleUnauthorized", "schat");
			} else if( resultCode == null ) {
				Logger2.logError("showCreateSecureChat SECURE CHAT RESULT IS NULL!!", TAG+", schat");
				Logger2.logError("SECURE CHAT RESULT IS NULL!!", TAG);
				view.onPositionChanged(R.string.fail_link_create_chat);
			} else {
				Logger2.logError("showCreateSecureChat SECURE CHAT RESULT: " + resultCode.name(), TAG + ", schat");
				Logger2.logError("SECURE CHAT RESULT: " + resultCode.name(), TAG);
				view.onPositionChanged(R.string.service_error_information_message);
			}
		}
	}

	/**
	 * Writes the given contacts to local storage through the repository; no view callback follows.
	 */
	private void applyClearNewBuddyStatus(ArrayList<ContactItem2> contactList) {
		repository.saveUsersLocally(contactList);
	}

	/**
	 * Runs on the executor via loadLinkSignatureTask. Connectivity is checked before the request,
	 * so offline users get the network-error message without a server call.
	 */
	private void loadLinkSignature(int requestCode) {
		if (DeviceUtils.isNetworkAvailable()) {
			WebResponse<GetLinkSignatureEntry> response = repository.getLinkSignature(requestCode);
			handleLinkSignatureResponse(response, requestCode);
		} else {
			showNetworkError();
		}
	}

	/**
	 * Reads users and groups from the repository, attaches each group's members, and passes
	 * everything to onMessagesLoaded with isForced unchanged. The view is resolved before any
	 * reads, so an inactive view skips all the work.
	 */
	private void fetchAllContactAndGroupList(boolean isForced) {
		Logger2.logWarning("queryGetAllContactAndGroupListTask - " + isForced, TAG);
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		ArrayList<ContactItem2> contactList = new ArrayList<>();
		for (ContactRecord row: repository.getAllUsers()) {
			contactList.add(ContactItemFactory.convertToContactItem(row));
		}

		ArrayList<ContactGroupItem> groupList = new ArrayList<>();
		ContactGroupItem fav = null;
		for (ContactGroupRow row: repository.getBuddyList()) {
			ContactGroupItem item = ContactGroupItem.fromSource(row);
			// Only the first group whose name is reserved becomes fav; a later reserved group
			// falls through to groupList. Example: rows A, reserved R1, reserved R2 give fav R1
			// and groupList A, R2.
			if (fav == null && ContactUtils.isReservedGroupName(CommonApplication.getAppContext(), item.getName())) {
				fav = item;
			} else {
				groupList.add(item);
			}
		}

		// Sorting happens before member loading. fav is loaded separately because it is not in
		// groupList.
		if (groupList.size() > 0) {
			ContactUtils.sortGroupsByOrder(groupList);
			for (ContactGroupItem item : groupList) {
				loadGroupMembers(item);
			}
		}

		if (fav != null) {
			loadGroupMembers(fav);
		}

		view.onMessagesLoaded(contactList, groupList, fav, isForced);
	}

	/**
	 * Checks the local favorite limit before any server call. On success the view hears about
	 * ids.length added favorites only after a delta fetch that is neither a network error nor
	 * NO_CONTENT; otherwise it hears nothing. On a network error from the add call, a body
	 * containing "BLUE-444401" shows the email-not-verified message, and anything else shows the
	 * network-error message.
	 */
	private void addFavorite(String[] ids) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		if (repository.isFavoriteLimitReached()) {
			view.onPositionChanged(R.string.contact_dialog_favorit_limit_number_exceeded);
			return;
		}

		WebResponse webResponse = repository.addFavorites(ids);
		if (!webResponse.isNetworkError()) {
			webResponse = repository.getContactDeltas(false);
			if (!webResponse.isNetworkError() && webResponse.getHttpResultCode() != HttpResultCode.NO_CONTENT){
				view.onStatusChanged(GroupAction.ACTION_ADD_FAVORITE, ids.length);
			}
		} else {
			String errorBody = webResponse.getErrorResponseBody();
			if (!TextUtils.isEmpty(errorBody)) {
				if (errorBody.contains("BLUE-444401")) {
					view.onPositionChanged(R.string.lifecycle_email_not_verified);
				} else {
					view.onPositionChanged(R.string.lifecycle_network_error);
				}
			} else {
				view.onPositionChanged(R.string.lifecycle_network_error);
			}
		}
	}

	/**
	 * Pulls contact deltas and passes newStatus to onUnreadCountChanged only when the server
	 * returned content. NO_CONTENT is silent, and a network error shows a message.
	 */
	private void fetchContactAndGroupDeltaAndRefresh(int newStatus) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		WebResponse<ContactAndGroupEntry> response = repository.getContactDeltas(false);
		if (response.isNetworkError()) {
			view.onPositionChanged(R.string.lifecycle_network_error);
		} else if (response.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
			view.onUnreadCountChanged(newStatus);
		}
	}

	/**
	 * Pulls deltas with val passed through. The result only decides whether a log line is written,
	 * and nothing reaches the view.
	 */
	private void fetchContactAndGroupDelta(boolean val) {
		WebResponse<ContactAndGroupEntry> response = repository.getContactDeltas(val);
		if (!response.isNetworkError()) {
			Logger2.logWarning("REQUEST_CODE_GET_CONTACT_AND_GROUP_DELTA : " + val, TAG);
		}
	}

	/**
	 * Creates a group, then pulls deltas and reports ACTION_ADD_OTHERS_GROUP only when the delta
	 * call returned content. Failures from the create call are matched by error-body substring in
	 * the order shown, so a body holding several codes gets the first match.
	 */
	private void createOthersGroup(String newName) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		WebResponse<GroupListEntry> response = repository.makeGroup(newName);
		if (!response.isNetworkError()) {
			WebResponse<ContactAndGroupEntry> webResponse = repository.getContactDeltas(false);
			if (!webResponse.isNetworkError() && webResponse.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
				view.onStatusChanged(GroupAction.ACTION_ADD_OTHERS_GROUP, 0);
			}
		} else {
			String errorBody = response.getErrorResponseBody();
			if (!TextUtils.isEmpty(errorBody)) {
				if (errorBody.contains("BLUE-444401")) {
					view.onPositionChanged(R.string.lifecycle_email_not_verified);
				} else if (errorBody.contains("CFC-100011")) {
					view.onPositionChanged(R.string.contact_list_exceed_group);
				} else if (errorBody.contains("CFC-100005")) {
					view.onPositionChanged(R.string.contact_group_id_is_not_exist);
				} else if (errorBody.contains("CFC-100001")) {
					view.onPositionChanged(R.string.contact_already_exist_group_name);
				} else if (errorBody.contains("CFC-000002")) {
					view.onPositionChanged(R.string.not_available_group_name);
				} else {
					view.onPositionChanged(R.string.lifecycle_network_error);
				}
			} else {
				// Unlike the other failure paths here, an empty error body shows the service-error
				// message rather than the network-error one.
				view.onPositionChanged(R.string.service_error_information_message);
			}
		}
	}

	/**
	 * Same flow as addFavorite but without the limit check: delete, pull deltas, then report
	 * v.length removed.
	 */
	private void removeFavorite(String[] v) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		WebResponse webResponse = repository.deleteFavorites(v);
		if (!webResponse.isNetworkError()) {
			webResponse = repository.getContactDeltas(false);
			if (!webResponse.isNetworkError() && webResponse.getHttpResultCode() != HttpResultCode.NO_CONTENT){
				view.onStatusChanged(GroupAction.ACTION_REMOVE_FAVORITE, v.length);
			}
		} else {
			String errorBody = webResponse.getErrorResponseBody();
			if (!TextUtils.isEmpty(errorBody)) {
				if (errorBody.contains("BLUE-444401")) {
					view.onPositionChanged(R.string.lifecycle_email_not_verified);
				} else {
					view.onPositionChanged(R.string.lifecycle_network_error);
				}
			} else {
				view.onPositionChanged(R.string.lifecycle_network_error);
			}
		}
	}

	/**
	 * Only an ERROR result that is not a network error is handled; a network error or any other
	 * result shows nothing. An empty id list skips the request.
	 */
	private void fetchPresence(ArrayList<String> userIds) {
		Logger2.logWarning("requestGetPresenceTask - " + userIds.size(), TAG);
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		if (userIds.size() > 0) {
			WebResponse<PresenceListEntry> webResponse = repository.getPresenceByUserIds(userIds);
			if (!webResponse.isNetworkError() && webResponse.getHttpResultCode() == HttpResultCode.ERROR) {
				String errorCode = webResponse.getErrorResponseBody();
				if (!TextUtils.isEmpty(errorCode)) {
					// Expired authorization shows its message and asks the view to refresh.
					// "BLUE-999999" asks for a refresh only, a body containing "SFM-000001" is
					// ignored, and any other body shows the network-error message.
					if (errorCode.contains("CFC-004010")) {
						Logger2.logWarning("requestGetPresenceTask - error : UNAUTHORIZED", TAG);
						view.onPositionChanged(R.string.lifecycle_dilaog_auth_token_expired);
						view.onRefresh();
					} else if (errorCode.contains("BLUE-999999")) {
						Logger2.logWarning("requestGetPresenceTask - error : DEVICE_NOT_REGISTERED", TAG);
						view.onRefresh();
					} else if (!errorCode.contains("SFM-000001")) {
						Logger2.logWarning("requestGetPresenceTask - error", TAG);
						view.onPositionChanged(R.string.lifecycle_network_error);
					}
				} else {
					// An ERROR result with an empty body is reported as a network error.
					Logger2.logWarning("requestGetPresenceTask - network error", TAG);
					view.onPositionChanged(R.string.lifecycle_network_error);
				}
			}
		}
	}

	/**
	 * Reports only failures: a non-SUCCESS result shows email-not-verified when the body contains
	 * "BLUE-444401", and the network-error message otherwise. A successful response produces no
	 * callback here.
	 */
	private void fetchProfileInfo(long userId) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		WebResponse webResponse = repository.getProfileInfo(userId);
		if (!webResponse.isNetworkError()) {
			if (webResponse.getHttpResultCode() != HttpResultCode.SUCCESS) {
				String body = webResponse.getErrorResponseBody();
				view.onPositionChanged(!TextUtils.isEmpty(body) && body.contains("BLUE-444401") ?
						R.string.lifecycle_email_not_verified : R.string.lifecycle_network_error);
			}
		} else {
			view.onPositionChanged(R.string.lifecycle_network_error);
		}
	}

	/**
	 * Runs three server steps in order: delete the selected users, remove the chosen members from
	 * the target group, then delete the group itself. A failed step shows a message but does not
	 * stop the later ones, so the group delete is attempted whenever the view is active.
	 */
	private void removeGroupWithContact(ArrayList<String> userIds, ArrayList<String> memberIds, ContactGroupItem target) {
		ChatroomListener3 view = getView();
		if (view == null){
			return;
		}

		WebResponse webResponse;
		// Skipped when no users are selected. On success a delta refresh with status 2000 is
		// queued as a separate task on the executor.
		if (userIds.size() > 0) {
			webResponse = repository.deleteUsers(userIds.toArray(new String[userIds.size()]));
			if (!webResponse.isNetworkError()) {
				requestContactAndGroupDeltaAndRefresh(2000);
			} else {
				String body = webResponse.getErrorResponseBody();
				if (!TextUtils.isEmpty(body)) {
					if (body.contains("BLUE-444401")) {
						view.onPositionChanged(R.string.lifecycle_email_not_verified);
					} else if (body.contains("CFC-100005") || body.contains("CFC-100002")) {
						view.onPositionChanged(R.string.contact_group_id_is_not_exist);
					} else {
						view.onPositionChanged(R.string.lifecycle_network_error);
					}
				} else {
					view.onPositionChanged(R.string.lifecycle_network_error);
				}
			}
		}

		// Member removal reports errors only when the call came back as ERROR; other non-network
		// results are silent.
		if (memberIds.size() > 0) {
			webResponse = repository.deleteGroupMembers(target.getGroupId(), memberIds.toArray(new String[memberIds.size()]));
			if (!webResponse.isNetworkError()) {
				if (webResponse.getHttpResultCode() == HttpResultCode.ERROR) {
					String body = webResponse.getErrorResponseBody();
					if (!TextUtils.isEmpty(body)) {
						if (body.contains("BLUE-444401")) {
							view.onPositionChanged(R.string.lifecycle_email_not_verified);
						} else if (body.contains("CFC-100005") || body.contains("CFC-100002")) {
							view.onPositionChanged(R.string.contact_group_id_is_not_exist);
						} else {
							view.onPositionChanged(R.string.lifecycle_network_error);
						}
					} else {
						view.onPositionChanged(R.string.lifecycle_network_error);
					}
				}
			} else {
				view.onPositionChanged(R.string.lifecycle_network_error);
			}
		}

		// The target group id is sent as a one-element array. On success the local group is
		// removed and the view gets the group id, status 2000 and a toast naming the group;
		// another delta refresh is then queued.
		webResponse = repository.deleteGroups(new Long[]{target.getGroupId()});
		if (!webResponse.isNetworkError()){
			repository.deleteBuddy(target.getGroupId());
			view.onTimeUpdated(target.getGroupId());
			view.onUnreadCountChanged(2000);
			view.onFailure(R.string.contact_toast_delete_ps_group, ContactUtils.getDisplayGroupName(target.getName()));
			requestContactAndGroupDeltaAndRefresh(2000);
		}  else {
			String body = webResponse.getErrorResponseBody();
			if (!TextUtils.isEmpty(body)) {
				if (body.contains("BLUE-444401")) {
					view.onPositionChanged(R.string.lifecycle_email_not_verified);
				} else if(body.contains("CFC-100005") || body.contains("CFC-100002")) {
					view.onPositionChanged(R.string.contact_group_id_is_not_exist);
				}	else {
					view.onPositionChanged(R.string.lifecycle_network_error);
				}
			} else {
				view.onPositionChanged(R.string.lifecycle_network_error);
			}
		}
	}

	/**
	 * Stores the folded state through the repository, with no view callback.
	 */
	private void applyGroupFoldOption(long groupId, boolean isFolded) {
		repository.setGroupFolded(groupId, isFolded);
	}

	/**
	 * Public request methods only log and queue the matching task; the work and any view callbacks
	 * happen when the executor runs it.
	 */
	@Override
	public void deleteFavorite(String[] list) {
		Logger2.logWarning("requestDeleteFavorite", TAG);
		getExecutor().execute(removeFavoriteTask(list));
	}

	@Override
	public void clearNewBuddyStatus(ArrayList<ContactItem2> contactList) {
		Logger2.logWarning("clearNewBuddyStatus", TAG);
		getExecutor().execute(clearNewBuddyStatusTask(contactList));
	}

	/**
	 * Each task factory captures its arguments in a lambda, and nothing runs until the executor
	 * calls run. The view is therefore looked up at run time, not at request time.
	 */
	public Runnable createSecureChatTask(ArrayList<ChatroomMemberEntity> chatroomMemberEntities, String title) {
		return () -> createSecureChat(chatroomMemberEntities, title);
	}

	public Runnable clearNewBuddyStatusTask(ArrayList<ContactItem2> contactList) {
		return () -> applyClearNewBuddyStatus(contactList);
	}

	/**
	 * Fills the group's children. A non-positive member count sets an empty list; otherwise
	 * members are read by the group id as a string and sorted. If that read returns nothing,
	 * setChildItems is not called, so the group keeps whatever children it had.
	 */
	public final void loadGroupMembers(final ContactGroupItem group) {
		Logger2.logWarning("createGroupMemberContactList()", TAG);
		ArrayList<ContactItem2> contactList = new ArrayList<>();
		if (group.getMemberCount() <= 0) {
			group.setChildItems(contactList);
		} else {
			contactList = repository.getGroupMembers(Long.toString(group.getGroupId()));
			if (contactList.size() > 0) {
				ContactUtils.sortContactsBySortingType(contactList);

				group.setChildItems(contactList);
			}
		}
	}

	public final Runnable loadLinkSignatureTask(int type) {
		return () -> loadLinkSignature(type);
	}

	/**
	 * Returns null both when the weak reference was cleared and when the view reports it is not
	 * active, so callers need only one null check.
	 */
	public final ChatroomListener3 getView() {
		ChatroomListener3 view = viewRef.get();
		return view == null || !view.isActive() ? null : view;
	}

	@Override
	public void requestLinkSignature(int type) {
		getExecutor().execute(loadLinkSignatureTask(type));
	}

	@Override
	public void requestProfileInfo(final long userId) {
		Logger2.logWarning("requestGetProfileInfo", TAG);
		getExecutor().execute(fetchProfileInfoTask(userId));
	}

	@Override
	public void requestSecureChat(final ArrayList<ChatroomMemberEntity> chatroomMemberEntities, final String title) {
		Logger2.logWarning("actionSChat", TAG);
		getExecutor().execute(createSecureChatTask(chatroomMemberEntities, title));
	}

	@Override
	public void requestPresence(ArrayList<String> userIds) {
		Logger2.logWarning("requestGetPresence", TAG);
		getExecutor().execute(fetchPresenceTask(userIds));
	}

	/**
	 * Sends url to onTitleChanged when the view is active; an empty string is passed through
	 * unchanged.
	 */
	public final void deliverLinkUrl(String url) {
		ChatroomListener3 listener = getView();
		if (listener != null) {
			listener.onTitleChanged(url);
		}
	}

	@Override
	public void updateGroupFoldOption(long groupId, boolean isFolded) {
		Logger2.logWarning("updateGroupFoldOption", TAG);
		getExecutor().execute(groupFoldOptionTask(groupId, isFolded));
	}

	/**
	 * A non-success response delivers an empty url and a network error shows a message. A success
	 * with a null body delivers nothing.
	 */
	public final void handleLinkSignatureResponse(WebResponse<GetLinkSignatureEntry> response, int type) {
		if (!response.isNetworkError()) {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				GetLinkSignatureEntry entry = response.getResponseBody();
				if (entry != null) {
					// mobile_link_url wins when non-empty; otherwise down_url is used, even if it
					// is empty too.
					String url = TextUtils.isEmpty(entry.mobile_link_url)
							? entry.down_url
							: entry.mobile_link_url;

					// The language query is appended only for MOBILE_LINK_REQUEST_CODE; other
					// request codes get the url as returned.
					deliverLinkUrl(type == MOBILE_LINK_REQUEST_CODE
							? MigratoryUtils.appendLanguageQuery(url)
							: url);
				}
			} else {
				deliverLinkUrl("");
			}
		} else {
			showNetworkError();
		}
	}

	public Runnable fetchAllContactAndGroupListTask(boolean val) {
		return () -> fetchAllContactAndGroupList(val);
	}

	public Runnable addFavoriteTask(String[] list) {
		return () -> addFavorite(list);
	}

	@Override
	public void requestContactAndGroupDeltaList(boolean val) {
		Logger2.logWarning("requestContactAndGroupDeltaList", TAG);
		getExecutor().execute(contactAndGroupDeltaTask(val));
	}

	public Runnable fetchContactAndGroupDeltaAndRefreshTask(int newStatus) {
		return () -> fetchContactAndGroupDeltaAndRefresh(newStatus);
	}

	public Runnable contactAndGroupDeltaTask(boolean val) {
		return () -> fetchContactAndGroupDelta(val);
	}

	public Runnable createOthersGroupTask(String newName) {
		return () -> createOthersGroup(newName);
	}

	public Runnable removeFavoriteTask(String[] v) {
		return () -> removeFavorite(v);
	}

	public Runnable fetchPresenceTask(ArrayList<String> userIds) {
		return () -> fetchPresence(userIds);
	}

	@Override
	public void requestRemoveGroupWithContact(final ContactGroupItem target, final ArrayList<String> contactList, final ArrayList<String> memberList) {
		Logger2.logWarning("requestRemoveGroupWithContact", TAG);
		getExecutor().execute(removeGroupWithContactTask(target, contactList, memberList));
	}

	public Runnable fetchProfileInfoTask(long userId) {
		return () -> fetchProfileInfo(userId);
	}

	/**
	 * The arguments are reordered here: target moves to the last position of
	 * removeGroupWithContact.
	 */
	public Runnable removeGroupWithContactTask(final ContactGroupItem target, final ArrayList<String> contactList, final ArrayList<String> memberList) {
		return () -> removeGroupWithContact(contactList, memberList, target);
	}

	/**
	 * Shows the network-error message when the view is active; otherwise it does nothing.
	 */
	public final void showNetworkError() {
		ChatroomListener3 view = getView();
		if (view != null){
			view.onPositionChanged(
					R.string.lifecycle_network_error);
		}
	}

	public Runnable groupFoldOptionTask(long groupId, boolean option) {
		return () -> applyGroupFoldOption(groupId, option);
	}

	@Override
	public void requestAddFavorite(String[] list) {
		Logger2.logWarning("requestAddFavorite", TAG);
		getExecutor().execute(addFavoriteTask(list));
	}

	@Override
	public void requestAllContactAndGroupList(boolean val) {
		Logger2.logWarning("requestGetAllContactAndGroupList", TAG);
		getExecutor().execute(fetchAllContactAndGroupListTask(val));
	}

	@Override
	public void requestContactAndGroupDeltaAndRefresh(int newStatus) {
		Logger2.logWarning("requestContactAndGroupDeltaListAndRefresh", TAG);
		getExecutor().execute(fetchContactAndGroupDeltaAndRefreshTask(newStatus));
	}

	@Override
	public void requestCreateOthersGroup(String newName) {
		Logger2.logWarning("requestCreateOthersGroup", TAG);
		getExecutor().execute(createOthersGroupTask(newName));
	}
}
