/*
 * Presents a chatroom's profile settings. Three public request methods log and hand work to the
 * executor from getExecutor(). There, a run method calls the profile service synchronously with
 * the chatroom's client id, server id and chat type, then passes the WebResponse to a notify
 * method on that same thread. The view is held only through a weak reference, and each notify
 * method reaches it through getAttachedView, so results for a collected or inactive view are
 * dropped. The remaining methods build the default profile used for a restore and turn color or
 * icon schemes into selection lists that mark the current code.
 */
package unnamed;

import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.common.widget.profile.ProfileColor;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileColorSelection;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileImageSelection;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatroomProfilePresenter extends BackgroundExecutorBase {
	public static final String TAG = "vs0";

	/**
	 * Weak so that a pending background task does not keep the view alive; read it only through
	 * getAttachedView, which also filters out inactive views.
	 */
	public final WeakReference<ConnectionStateListener> viewRef;
	public final ProfileInfoApi profileService;

	public ChatroomProfilePresenter(ConnectionStateListener view) {
		this.viewRef = new WeakReference<>(view);
		// Taken once at construction, so every request from this presenter goes to that one
		// service instance.
		this.profileService = ProfileInfoProvider.getInstance();
	}


	//백그라운드 작업 실행
	private void runRestoreProfileInfo(ChatroomEntity chatroomEntity) {
		// Runs on the executor thread. The restore sends a freshly built default profile rather
		// than anything from the caller, and the first two service arguments are null and 0 in all
		// three run methods.
		ChatroomProfileInfo defaultProfile = buildProfileInfo(chatroomEntity);
		WebResponse<BlueTcpResponseContext.TcpTaskResult> result = profileService.restoreProfileInfo(
				null,
				0,
				chatroomEntity.getClientChatroomId(),
				chatroomEntity.getServerChatroomId(),
				chatroomEntity.getChatType(),
				defaultProfile
		);
		notifyRestoreResult(result);
	}

	private void runUpdateProfileInfo(ChatroomEntity chatroomEntity, ChatroomProfileInfo updateInfo) {
		WebResponse<BlueTcpResponseContext.TcpTaskResult> result = profileService.updateProfileInfo(
				null,
				0,
				chatroomEntity.getClientChatroomId(),
				chatroomEntity.getServerChatroomId(),
				chatroomEntity.getChatType(),
				updateInfo
		);

		// updateInfo is passed on so that the success message can depend on whether it was marked
		// shared.
		notifyUpdateResult(result, updateInfo);
	}

	/**
	 * Makes the same service call as runUpdateProfileInfo with the given info unchanged; only the
	 * result handling differs, reporting the only-visible-to-you message on success.
	 */
	private void runUpdateProfileInfoOnlyVisibleToMe(ChatroomEntity chatroomEntity, ChatroomProfileInfo updateInfo) {
		WebResponse<BlueTcpResponseContext.TcpTaskResult> result = profileService.updateProfileInfo(
				null,
				0,
				chatroomEntity.getClientChatroomId(),
				chatroomEntity.getServerChatroomId(),
				chatroomEntity.getChatType(),
				updateInfo
		);
		notifyUpdateOnlyVisibleResult(result);
	}

	//리턴된 결과에 따라 화면에 처리
	public final void notifyRestoreResult(WebResponse<BlueTcpResponseContext.TcpTaskResult> response) {
		// All three notify methods share one shape. With no attached view nothing happens, and a
		// network error shows the network error string. A SUCCESS body gives the success callback,
		// and any other body, including null, goes to onConnected.
		if (getAttachedView() != null) {
			if (!response.isNetworkError()) {
				// For a restore, SUCCESS is reported through onDisconnected.
				if (response.getResponseBody() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
					getAttachedView().onDisconnected();
				} else {
					getAttachedView().onConnected();
				}
			} else {
				getAttachedView().onError(R.string.lifecycle_network_error);
			}
		}
	}

	public final void notifyUpdateResult(WebResponse<BlueTcpResponseContext.TcpTaskResult> response, ChatroomProfileInfo updateInfo) {
		if (getAttachedView() != null) {
			if (!response.isNetworkError()) {
				if (response.getResponseBody() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
					// Example: an updateInfo whose isShared() is false picks the
					// only-visible-to-you string, while true picks the plain success string.
					int stringRes = !updateInfo.isShared() ? R.string.chatroom_profile_setting_success_only_visible_to_you : R.string.chatroom_profile_setting_success;
					getAttachedView().onStateChanged(stringRes);
				} else {
					getAttachedView().onConnected();
				}
			} else {
				getAttachedView().onError(R.string.lifecycle_network_error);
			}
		}
	}

	public final void notifyUpdateOnlyVisibleResult(WebResponse<BlueTcpResponseContext.TcpTaskResult> response) {
		if (getAttachedView() != null) {
			if (!response.isNetworkError()) {
				if (response.getResponseBody() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
					getAttachedView().onStateChanged(R.string.chatroom_profile_setting_success_only_visible_to_you);
				} else {
					getAttachedView().onConnected();
				}
			} else {
				getAttachedView().onError(R.string.lifecycle_network_error);
			}
		}
	}


	//작업 요청 인터페이스
	public void restoreProfileInfo(ChatroomEntity chatroomEntity) {
		Logger2.logWarning("restoreProfileInfo", TAG);

		// Returns at once; the service call and the view callbacks happen later on the executor
		// thread, with the entity captured by the lambda as passed.
		getExecutor().execute(() -> runRestoreProfileInfo(chatroomEntity));
	}

	public void updateProfileInfo(ChatroomProfileInfo updateInfo, ChatroomEntity chatroomEntity) {
		Logger2.logWarning("updateProfileInfo updateInfo : " + updateInfo, TAG);

		// Note that the public method takes updateInfo before the entity, the reverse of
		// runUpdateProfileInfo's parameter order.
		getExecutor().execute(() -> runUpdateProfileInfo(chatroomEntity, updateInfo));
	}

	public void updateProfileInfoOnlyVisibleToMe(ChatroomProfileInfo updateInfo, ChatroomEntity chatroomEntity) {
		Logger2.logWarning("updateProfileInfoOnlyVisibleToMe updateInfo : " + updateInfo, TAG);

		getExecutor().execute(() -> runUpdateProfileInfoOnlyVisibleToMe(chatroomEntity, updateInfo));
	}

	/**
	 * Builds the profile sent on restore. The color and either the icon or the text are set to the
	 * same fixed string literal. The icon is chosen when ChatroomProfileChecks reports the
	 * entity's current profile as empty, and the text otherwise. Sharing is always turned off.
	 */
	public final ChatroomProfileInfo buildProfileInfo(ChatroomEntity chatroomEntity) {
		ChatroomProfileInfo profileInfo = new ChatroomProfileInfo();
		profileInfo.setColor("!C@L#E$A%R"); //디폴트 컬러

		//chatroomEntity.getProfileInfo()이 없으면 초기 아바타
		if (ChatroomProfileChecks.isEmptyProfile(chatroomEntity.getProfileInfo())) {
			profileInfo.setIcon("!C@L#E$A%R");
		} else {
			profileInfo.setText("!C@L#E$A%R");
		}
		profileInfo.setShared(false);

		return profileInfo;
	}

	/**
	 * Makes one entry per scheme, in array order, flagged selected when its code equals code. If
	 * no scheme matches, none is selected, and several schemes sharing that code are all selected.
	 * Example: codes 1, 2, 3 with code 2 give false, true, false; an empty array gives an empty
	 * list.
	 */
	public final List<GroupProfileColorSelection> buildColorSelections(
			ProfileColor[] schemes, int code
	) {
		List<GroupProfileColorSelection> selections = new ArrayList<>();
		for (ProfileColor scheme : schemes) {
			boolean isSelected = code == scheme.getCode();
			selections.add(new GroupProfileColorSelection(isSelected, scheme.getHex()));
		}
		return selections;
	}

	public List<GroupProfileColorSelection> getColorSelections(
			ProfileColor[] schemes, int code
	) {
		return buildColorSelections(schemes, code);
	}

	/**
	 * Same matching as buildColorSelections, but each entry carries the scheme's icon resource
	 * instead of a hex color.
	 */
	public final List<GroupProfileImageSelection> buildImageSelections(
			CustomIcon[] schemes, int code
	) {
		List<GroupProfileImageSelection> selections = new ArrayList<>();
		for (CustomIcon scheme : schemes) {
			boolean isSelected = code == scheme.getCode();
			selections.add(new GroupProfileImageSelection(isSelected, scheme.getIconRes()));
		}
		return selections;
	}

	public List<GroupProfileImageSelection> getImageSelections(
			CustomIcon[] schemes, int code
	) {
		return buildImageSelections(schemes, code);
	}

	/**
	 * Returns null both when the weak reference was cleared and when the view reports itself
	 * inactive, so callers need only the one null check.
	 */
	public final ConnectionStateListener getAttachedView() {
		ConnectionStateListener view = viewRef.get();
		return view == null || !view.isActive() ?
				null :
				view;
	}


}
