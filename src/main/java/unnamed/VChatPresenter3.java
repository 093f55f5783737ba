/*
 * Runs video-chat server calls for the chatroom listener events and reports results to a
 * ChatCallback2. Each listener method hands a Runnable to the executor from
 * BackgroundExecutorBase, and that Runnable calls the matching private request method. Each
 * request first gets the view through getView(), which returns null once the callback has been
 * collected or is no longer attached. It then makes a blocking VChatApi2 call and maps the network
 * error, result code or error body onto callback methods.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCallResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class VChatPresenter3 extends BackgroundExecutorBase implements ChatroomEventListener3
{
	public static final String TAG = "hu0";
	/**
	 * A weak reference, so the presenter does not keep the view alive.
	 */
	public final WeakReference<ChatCallback2> view;
	public final VChatApi2 api;

	public VChatPresenter3(ChatCallback2 callback, VChatApi2 api) {
		view = new WeakReference<>(callback);
		this.api = api;
	}

	/**
	 * Member changes trigger a vchat call request for the listed members.
	 */
	@Override
	public void onMembersChanged(long chatroomId, final String channelId, List<Integer> members) {
		this.getExecutor().execute(vChatDetailInfoTask(chatroomId, channelId, members));
	}

	/**
	 * A member-added event ends the given channel.
	 */
	@Override
	public void onMemberAdded(long chatroomId, final String channelId) {
		this.getExecutor().execute(endVChatTask(chatroomId, channelId));
	}

	@Override
	public void onChatroomCleared() {
		this.getExecutor().execute(vChatAuthTask());
	}

	@Override
	public void onChatroomRemoved(long chatroomId) {
		this.getExecutor().execute(channelStatusTask(chatroomId));
	}

	/**
	 * Each factory captures its arguments so the work can run later on the executor.
	 */
	public final Runnable vChatDetailInfoTask(final long chatroomId, final String channelId, final List<Integer> members) {
		return () -> requestVChatDetailInfo(chatroomId, channelId, members);
	}

	public final Runnable endVChatTask(final long chatroomId, final String channelId) {
		return () -> endVChatChannel(chatroomId, channelId);
	}

	public final Runnable channelStatusTask(final long chatroomId) {
		return () -> requestChannelStatus2(chatroomId);
	}

	public final Runnable vChatAuthTask() {
		return () -> requestVChatAuth();
	}

	/**
	 * Only logs the outcome; no callback method is called for any result.
	 */
	private void requestVChatDetailInfo(long chatroomId, String channelId, List<Integer> members) {
		if (getView() == null) return;

		WebResponse<VChatCallResponseEntry> response = this.api
			.callVChat(chatroomId, channelId, null, members, null);

		TestLog.logDebug("getVChatDetailInfoResponse", TAG);
		if (response.isNetworkError()) {
			TestLog.logInfo("SERVER_REQ_CODE_AUTH - ERROR :: "
				+ (response.getHttpResultCode() != null ? response.getHttpResultCode() : "response is null"), TAG);
		} else {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				VChatCallResponseEntry entry = response.getResponseBody();
				if (entry != null)
					Logger2.logWarning("SERVER_REQ_CODE_AUTH - ERROR :: " + entry.toString(), TAG);
			}
		}
	}

	/**
	 * A network error or any non-SUCCESS code calls onReady. SUCCESS passes the response body to
	 * onChannelStatus instead.
	 */
	private void requestChannelStatus2(long chatroomId) {
		ChatCallback2 callback = getView();
		if (callback == null) return;

		WebResponse<VChatV2ChannelStatusResultEntry> response = api.getVChatV2ChannelStatus(chatroomId);
		TestLog.logDebug("requestVChatChannelStatus", TAG);
		if (response.isNetworkError()) {
			Logger2.logError("requestVChatChannelStatus :: invalid values", TAG);
			callback.onReady();
		} else {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				VChatV2ChannelStatusResultEntry entry = response.getResponseBody();
				callback.onChannelStatus(entry);
				Logger2.logError("requestVChatChannelStatus:: Already exist channel", TAG);
			} else {
				Logger2.logError("requestVChatChannelStatus:: HTTP Code : " + response.getHttpResultCode(), TAG);
				callback.onReady();
			}
		}
	}

	/**
	 * Possible outcomes: a network error shows a no-connection message, and SUCCESS only logs.
	 * NO_CONTENT reports that the conference was stopped. Any other code shows a message chosen
	 * from the error body.
	 */
	private void endVChatChannel(long chatroomId, String channelId) {
		ChatCallback2 callback = getView();
		if (callback == null) return;

		WebResponse<BlueHttpTextResponseEntry> response = api.endVChatChannel(chatroomId, channelId);
		TestLog.logDebug("requestEndVchatTask", TAG);
		if (response.isNetworkError()) {
			TestLog.logInfo("SERVER_REQ_CODE_VCHAT_CHANNEL_END - ERROR :: "
				+ (response.getHttpResultCode() != null ? response.getHttpResultCode() : "response is null"), TAG);
			callback.onProgress(R.string.error, R.string.popup_no_network_connection);
		} else {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				Logger2.logWarning("SERVER_REQ_CODE_VCHAT_CHANNEL_END - SUCCESS", TAG);
			} else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
				Logger2.logWarning("SERVER_REQ_CODE_VCHAT_CHANNEL_END - NO_CONTENT", TAG);
				callback.onProgress(R.string.st_vchat_end, R.string.st_stop_conference);
			} else {
				String errorBody = response.getErrorResponseBody();
				// An error body containing that exact code gets the "cannot be ended" message, and
				// any other body gets the communication-failure message.
				if (errorBody != null && errorBody.contains("BVI-20010D")) {
					callback.onProgress(R.string.st_vchat_end, R.string.st_vchat_cannot_be_ended);
				} else {
					callback.onProgress(R.string.st_vchat_end, R.string.toast_setting_communication_failed);
				}
			}
		}
	}

	/**
	 * A network error or a non-SUCCESS code goes to showAuthError. On SUCCESS with a body,
	 * callback.showError receives the membership and privacy agreement URL.
	 */
	private void requestVChatAuth() {
		ChatCallback2 callback = getView();
		if (callback == null) return;

		WebResponse<VChatAuthResponseEntry> response = api.authVChat();
		TestLog.logDebug("getVChatDetailInfoResponse", TAG);
		if (response.isNetworkError()) {
			TestLog.logInfo("SERVER_REQ_CODE_AUTH - ERROR :: "
				+ (response.getHttpResultCode() != null ? response.getHttpResultCode() : "response is null"), TAG);
			showAuthError(callback, response.getErrorResponseBody(), R.string.vchat_connect_fail_network_error);
		} else {
			if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
				VChatAuthResponseEntry entry = response.getResponseBody();
				if (entry != null) {
					Logger2.logWarning("SERVER_REQ_CODE_AUTH - ERROR :: "
						+ entry.toString(), TAG);
					callback.showError(entry.membership, entry.privacyAgreementUrl);
				}
			} else {
				showAuthError(callback, response.getErrorResponseBody(), R.string.vchat_connect_fail_network_error);
			}
		}
	}

	/**
	 * Logs the body only when it is non-empty, then passes the given id to setTabIndex. Both
	 * callers pass the network-error string resource.
	 */
	public final void showAuthError(ChatCallback2 callback, String errorResponseBody, int errorTabIndex) {
		if (!TextUtils.isEmpty(errorResponseBody))
			TestLog.logInfo("requestVchatAuthToInviteQrCodeTask error " + errorResponseBody, TAG);
		callback.setTabIndex(errorTabIndex);
	}

	/**
	 * Returns null both when the referent has been collected and when isAttached() is false, so
	 * every caller can make a single null check.
	 */
	public final ChatCallback2 getView() {
		ChatCallback2 callback = this.view.get();
		return callback == null || !callback.isAttached() ? null : callback;
	}
}
