/*
 * Activity that shows a secure-chat invitation built from the launching intent's extras, and picks
 * one of four states: normal, expired, accepted on another device or failed. The normal state
 * shows the invitation body, and the others show a failure panel. Accepting runs
 * AcceptSecureInviteTask off the main thread. It checks the stored chatroom row, sends allow-chat,
 * waits for a final invite result, registers this device with the crypto module, sends
 * accept-invitation, then marks the room and user as joined and posts events. The failure buttons
 * instead run DeleteChatroomTask to end the chat. SecureEventListener feeds invite results, title
 * changes and room removals in, sharing inviteResult and inviterName with the task under
 * statusLock.
 */
package com.lansabex.mysinglesquare.main.messaging.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.module.messaging.SecureJoinResult;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AesCipherUtil;
import unnamed.ChatRoomCryptoApi;
import unnamed.ChatroomField;
import unnamed.ChatroomService4;
import unnamed.DeviceUtils;
import unnamed.LoadingDialog2;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.ModuleManager;
import unnamed.RemoteConfigFlags;
import unnamed.ToastUtil;
import unnamed.UserDevices;

public class SecureDialog extends AppCompatBaseActivity implements View.OnClickListener {

	public static final String TAG = SecureDialog.class.getSimpleName();

	/**
	 * Selects which panel showStatusView shows and which listener the fail button gets: NORMAL
	 * shows the invitation body, the other three values show the failure panel with different
	 * text.
	 */
	public enum DialogStatus {
		NORMAL,
		EXPIRED,
		ACCEPTED_OTHER_DEVICE,
		FAILED,
	}

	/**
	 * Fetched once when the instance is built; AcceptSecureInviteTask returns
	 * EXCEPTION_MESSAGING_MODULE_NOTFOUND when it is null.
	 */
	public ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
	public TextView titleView;
	public TextView customTitleView;

    /**
     * Set to this activity in onCreate; showProgress reads its string resource through it.
     */
    public Context context;

	/**
	 * Both ids come from the intent extras, where a missing extra reads as 0. The accept task
	 * rejects a client id of 0 or less, EndChatTask sends nothing for it, and
	 * requestAllowChatIfNeeded needs both ids positive.
	 */
	public long clientChatroomId;
	public long serverChatroomId;
	/** 멤버 초대 응답 결과 */
	public MessagingResultCode inviteResult = MessagingResultCode.UNDETERMINED;
	/**
	 * Starts as the intent's inviter name; setInviteResult can overwrite it with the owner name
	 * from the stored options or an invite event, and the title shows the unknown string when it
	 * is empty.
	 */
	public String inviterName;
	public ChatroomStatus chatroomStatus = ChatroomStatus.UNKNOWN;
	/**
	 * Invitation time in epoch milliseconds from the intent; isTimeOver treats 0 or less as never
	 * expired.
	 */
	public long inviteTime;
	/**
	 * Guards inviteResult and inviterName, which the background accept task and event callbacks
	 * write while waitForKeysAndSetFramework polls inviteResult.
	 */
	public Object statusLock = new Object();
	/**
	 * Cleared at the start of each accept attempt and set only when the allow-chat response times
	 * out; the FAILED panel reads it to choose between the unstable-network text and the end-chat
	 * button.
	 */
	public boolean timedOut;

	public SecureEventListener eventListener = new SecureEventListener();

	public LoadingDialog2 progressDialog;

	/**
	 * Registration happens before onCreate sets clientChatroomId, so events arriving that early
	 * compare against 0; onDestroy unregisters the listener.
	 */
	public SecureDialog() {
		MessagingEvents.getSharedHelper().register(eventListener);
	}

	/** 초대됨 상태 */
	public class AcceptSecureInviteTask extends AsyncTask<Void, Void, SecureJoinResult> {

		/**
		 * Runs on the main thread before doInBackground, so the progress dialog covers the whole
		 * accept sequence until onPostExecute or finishWithResult dismisses it.
		 */
		@Override
		public void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		/**
		 * Runs the accept steps in a fixed order and stops at the first failing one: validate the
		 * stored row, allow-chat, wait for the invite result and register this device,
		 * accept-invitation, then update the database. The database is written only after the
		 * server accepted, so an earlier failure leaves the stored room status unchanged.
		 */
		@Override
		public SecureJoinResult doInBackground(Void... params) {
			// Reset so a timeout from an earlier attempt does not shape the FAILED panel of this
			// one.
			timedOut = false;
			if(messagingModule == null) {
				return SecureJoinResult.EXCEPTION_MESSAGING_MODULE_NOTFOUND;
			}

			Logger2.logError("SecureAcceptTask(), mClientChatroomId:" + clientChatroomId, TAG + ", schat");
			if(clientChatroomId <= 0) {
				return SecureJoinResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
			}

			ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

			ChatroomType myChatType = ChatroomType.UNKNOWN;
			ChatroomStatus myChatroomStatus = ChatroomStatus.UNKNOWN;
			long myServerChatroomId = 0;

			// get chatroom info from database
			try (Cursor cursor = messagingModule.queryChatroom(resolver, null, ChatroomField.CLIENT_CHATROOM_ID + " =? ", new String[]{String.valueOf(clientChatroomId)}, null)) {
				// A null cursor or zero rows ends the task; try-with-resources skips close for a
				// null resource and closes the cursor on each return inside the block.
				if(cursor == null || cursor.getCount() <= 0) {
					Logger2.logError(" -- SecureAcceptTask, (FAILED) chatroom table query is empty #1", TAG + ", schat");
					return SecureJoinResult.EXCEPTION_FAILED_TO_QUERY_CHATROOM;
				}
				if(cursor.moveToFirst()) {
					String propString = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
					myServerChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
					myChatType = ChatroomType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
					myChatroomStatus = ChatroomStatus.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));

					// The invite result and owner name stored in the option list are put into
					// shared state here, so the wait loop below starts from what the database
					// already holds and ends at once if that value is already final.
					ChannelChangedEvent properties = new ChannelChangedEvent(propString);
					String ownerUserName = properties.getSecureOwnerUserName("");
					MessagingResultCode result = properties.getSecureInviteProcessResult(MessagingResultCode.UNDETERMINED);
					Logger2.logError(" -- SecureAcceptTask, loaded already exist secureInviteContents is:" + result + ", oun:[[[[[[[[[" + AesCipherUtil.encrypt(ownerUserName) + "]]]]]]]]]", TAG + ", schat");
					setInviteResult(result, ownerUserName);
				} else {
					Logger2.logError(" -- SecureAcceptTask, (FAILED) chatroom table query is empty #2", TAG + ", schat");
					return SecureJoinResult.EXCEPTION_FAILED_TO_GET_CURSOR;
				}
			}

			Logger2.logError(" -- SecureAcceptTask, DB loaded. clientChatroomId:" + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + myServerChatroomId) + "]]]]]]]]], chatType:" + myChatType + ", chatroomStatus:" + myChatroomStatus, TAG + ", schat");

			// The server id comes from the database row, not from the intent extra, and must be
			// positive before any request is sent.
			if(myServerChatroomId <= 0) {
				return SecureJoinResult.EXCEPTION_SERVER_CHATROOM_ID_INVALID;
			}
			Logger2.logError("SecureAcceptTask, info .. clientChatroomId:" + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + myServerChatroomId) + "]]]]]]]]], chatType:" + myChatType + ", chatroomStatus:" + myChatroomStatus, TAG + ", schat");

			if(myChatType != ChatroomType.SECURE) {
				Logger2.logError("(exception) chatType is not SECURE:" + myChatType, TAG + ", schat");
				return SecureJoinResult.EXCEPTION_CHAT_TYPE_IS_NOT_SECURE;
			}

			// An already joined room counts as success without any request, and onPostExecute
			// finishes with RESULT_OK.
			if(myChatroomStatus == ChatroomStatus.SECURE_JOINED) {
				return SecureJoinResult.SUCCESS_ALREADY_JOINED;
			}

			// Any status other than SECURE_INVITED or SECURE_JOINED ends the task here.
			if(myChatroomStatus != ChatroomStatus.SECURE_INVITED) {
				Logger2.logError("(exception) chatroom status is not secure pending:" + myChatroomStatus, TAG + ", schat");
				return SecureJoinResult.EXCEPTION_CHATROOM_STATUS_IS_NOT_PENDING;
			}

			SecureJoinResult result;

			// send allowchat request
			result = requestAllowChat(clientChatroomId, myServerChatroomId, myChatType, myChatroomStatus);
			Logger2.logError(" -- SecureAcceptTask, requestAllowChatAndGetCurrentMembers result :" + result, TAG + ", schat");
			if(result != SecureJoinResult.SUCCESS) {
				return result;
			}

			// get keys and setup framework
			result = waitForKeysAndSetFramework(myChatroomStatus);
			Logger2.logError(" -- SecureAcceptTask, getKeysAndSetFramework result:" + result, TAG + ", schat");
			if(result != SecureJoinResult.SUCCESS && result != SecureJoinResult.SUCCESS_ALREADY_JOINED && result != SecureJoinResult.SUCCESS_SETKEYS_ALREADY_JOINED) {
				return result;
			}

			// send accept invitation request
			result = requestAcceptInvitation(clientChatroomId, myServerChatroomId, myChatType, myChatroomStatus);
			Logger2.logError(" -- SecureAcceptTask, requestAcceptInvitivation result:" + result, TAG + ", schat");
			// ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_DEVICE means the server already holds an
			// acceptance from this device, so it goes on to the database updates like SUCCESS.
			if(result != SecureJoinResult.SUCCESS && result != SecureJoinResult.ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_DEVICE) {
				return result;
			}

			// update my info to database
			// #1. update chatroom status
			ChatroomStatus newChatroomStatus = ChatroomStatus.SECURE_JOINED;
			Logger2.logError(" -- getKeysAndSetFramework, #8 update chatroom status:" + newChatroomStatus, TAG + ", schat");
			// The event is posted only when a row changed, so listeners hear nothing if the stored
			// status was already SECURE_JOINED.
			if (messagingModule.updateChatroomStatus(CommonApplication.getAppContext().getContentResolver(),
					clientChatroomId, newChatroomStatus) > 0) {
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS,
							ChatroomEntity.fromClientId(clientChatroomId).setChatroomStatus(newChatroomStatus)));
			}
			// #2. update member status (me)
			long currentUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
			int updatedCount = messagingModule.updateSecureChatMemberPendingToAccept(CommonApplication.getAppContext().getContentResolver(),
					clientChatroomId, currentUserId);
			Logger2.logError(" -- getKeysAndSetFramework, #9 update member status to Accepted (me), udpatedCount:" + updatedCount, TAG);
			// As above, the member event goes out only when the pending row for this user was
			// changed.
			if(updatedCount > 0) {
				ChatroomMemberEntity changedUser = ChatroomMemberEntity.create(currentUserId).setClientChatroomId(clientChatroomId).setMemberType(MemberRole.NORMAL);
				MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(
						MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction.UPDATE_DB_MEMBER_TYPE, clientChatroomId, changedUser.toList(), true));
			}
			// Returns SUCCESS whether or not either update touched a row.
			return SecureJoinResult.SUCCESS;
		}

		@Override
		public void onPostExecute(SecureJoinResult result) {
			// When the activity is already finishing, for example after a destruction event, no
			// view is touched and the progress dialog is left for onDestroy to dismiss.
			if(isFinishing()) return;
			dismissProgress();
			Logger2.logError("SecureAcceptTask(), onPost, result:" + result, TAG + ", schat");
			// All three success codes close with RESULT_OK. Either "accepted by other device" code
			// shows that panel. Everything else shows FAILED, whose text depends on timedOut.
			if(result == SecureJoinResult.SUCCESS ||
					result == SecureJoinResult.SUCCESS_ALREADY_JOINED ||
					result == SecureJoinResult.SUCCESS_SETKEYS_ALREADY_JOINED) {
				finishWithResult(RESULT_OK, false);
			} else if(result == SecureJoinResult.ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_BY_OTHER_DEVICE ||
						result == SecureJoinResult.ERROR_ALLOWCHAT_REQUEST_ALREADY_ACCEPTED_OTHER_DEVICE) {
				applyDialogStatus(DialogStatus.ACCEPTED_OTHER_DEVICE);
			} else {
				applyDialogStatus(DialogStatus.FAILED);
			}
			super.onPostExecute(result);
		}

		/**
		 * Waits for the invite contents to become final and, on SUCCESS, records this user's
		 * current device as entered in the crypto module for the chatroom.
		 */
		public final SecureJoinResult waitForKeysAndSetFramework(ChatroomStatus currentChatroomStatus) {
			Logger2.logError("getKeysAndSetFramework requested (enter) ... currentChatroomStatus:" + currentChatroomStatus, TAG + ", schat");
			if (currentChatroomStatus == ChatroomStatus.SECURE_JOINED) {
				Logger2.logError(" -- getKeysAndSetFramework, current chatroom status is : " + currentChatroomStatus + ", return true", TAG + ", schat");
				return SecureJoinResult.SUCCESS_SETKEYS_ALREADY_JOINED;
			}
			// #1. wait common key
			long startWaitTime = System.currentTimeMillis();
			MessagingResultCode currentInviteContents;
			// Polls the shared invite result every 500 ms. The 30000 ms limit gives roughly 60
			// reads before giving up, and the value read last decides the switch below.
			while (true) {
				currentInviteContents = getInviteResult();
				Logger2.logError(" -- getKeysAndSetFramework, current inviteContents:" + currentInviteContents, TAG + ", schat");
				// SUCCESS_ONLY_CREATE_CHATROOM and UNDETERMINED mean the contents have not
				// arrived; any other value, successful or not, ends the wait.
				if(currentInviteContents != MessagingResultCode.SUCCESS_ONLY_CREATE_CHATROOM
						&& currentInviteContents != MessagingResultCode.UNDETERMINED) {
					Logger2.logError(" -- getKeysAndSetFramework, end of waiting ... ", TAG + ", schat");
					break;
				}

				long gap = System.currentTimeMillis() - startWaitTime;
				if(gap > 30000) {
					break;
				}
				// An interrupt is logged and the loop carries on, so it still stops only on a
				// final result or the time limit.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logger2.logException(e, TAG);
				}
			}

			// Only SUCCESS goes on. After a timeout the value is still one of the two waiting
			// codes and lands in default, as does every failure code.
			switch(currentInviteContents) {
				case SUCCESS:
				{
					if (clientChatroomId <= 0) {
						return SecureJoinResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
					}

					ChatRoomCryptoApi chatRoomCryptoApi = ModuleManager.getInstance().getSecurityModule();
					if(chatRoomCryptoApi == null)
					{
						return SecureJoinResult.EXCEPTION_SECURE_MODULE_NOTFOUND;
					}
					ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
					if(lifeCycleModule == null) {
						return SecureJoinResult.EXCEPTION_LIFECYCLE_MODULE_NOTFOUND;
					}

					long currentUserId = lifeCycleModule.getUserId();
					long currentDeviceId = lifeCycleModule.getDeviceId();

					// #2. set entered devices
					List<Long> deviceIdList = new ArrayList<>();
					deviceIdList.add(currentDeviceId);
					UserDevices currentUserDevices = new UserDevices(currentUserId, deviceIdList);
					List<UserDevices> userDevicesList = new ArrayList<>();
					userDevicesList.add(currentUserDevices);
					boolean isSetEnterSuccess = chatRoomCryptoApi.setEnteredDevice(clientChatroomId, userDevicesList);
					Logger2.logError(" -- getKeysAndSetFramework, setEnteredDevice(me) result:" + isSetEnterSuccess, TAG + ", schat");
					if (!isSetEnterSuccess) {
						Logger2.logError(" -- getKeysAndSetFramework, S_ERROR setEnteredDevice(me)", TAG + ", schat");
						return SecureJoinResult.ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE;
					}
					break;
				}

				default:
					Logger2.logError(" -- getKeysAndSetFramework, (FAILED) could not receive the common key and others, current invite contents:" + currentInviteContents, TAG + ", schat");
					return SecureJoinResult.ERROR_SETKEYS_CANNOT_RECEIVE_SECURE_INVITE_CONTENTS;
			}
			return SecureJoinResult.SUCCESS;
		}

		/**
		 * Sends allow-chat for the room and waits for the server's answer, mapping known server
		 * codes to specific results.
		 */
		public final SecureJoinResult requestAllowChat(long clientChatroomId, long serverChatroomId,
												  ChatroomType chatType, ChatroomStatus chatroomStatus) {
			Logger2.logError("requestAllowChatAndGetCurrentMembers() requested .. clientChatroomId:" + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatroomId) + "]]]]]]]]], chatType:" + chatType+ ", chatroomStatus:" + chatroomStatus, TAG + ", schat");

			if(!DeviceUtils.isNetworkAvailable()) {
				Logger2.logError("(exception) network is not available", TAG + ", schat");
				return SecureJoinResult.ERROR_ACCEPT_INVITAITON_NETWORK_IS_NOT_AVAILABLE;
			}

			// #1. send allow chat request
			boolean hasSuccessAllowChatHistory = BlueTcpProxyControl.getInstance().hasAllowchatSuccess(serverChatroomId);
			Logger2.logError(" -- #2. request AllowChat ... has result previous allow chat success :" + hasSuccessAllowChatHistory, TAG + ", schat");
			if(!hasSuccessAllowChatHistory) {
				Future allowChatFuture = messagingModule.requestAllowChat(null, -1, clientChatroomId, serverChatroomId, chatType, false, false);
				Logger2.logError(" -- #2. request AllowChat ... future:" + allowChatFuture, TAG + ", schat");
				if (allowChatFuture == null) {
					return SecureJoinResult.ERROR_ALLOWCHAT_REQUEST;
				}
				try {
					// Blocks this background thread for up to 60 s; the server result code is
					// examined only when the task result is not SUCCESS.
					BlueTcpResponseContext context = (BlueTcpResponseContext) allowChatFuture.get(60, TimeUnit.SECONDS);
					BlueTcpResponseContext.ResultSummary resultSummary = context.getResultSummary();
					BlueTcpResponseContext.TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();
					int resultCode = resultSummary.getResultCode();
					Logger2.logError(" -- #2. request AllowChat response, taskResult:" + tcpTaskResult + ", resultCode:" + resultCode, TAG + ", schat");
					if (tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
						// CHATROOM_NOT_EXIST and ALREADY_ACCEPTED_BY_OTHER_DEVICE get their own
						// results, and the latter makes onPostExecute show the other-device panel;
						// any other code becomes ERROR_ALLOWCHAT_REQUEST.
						if (resultCode == BlueServerResultCodeConst.CHATROOM_NOT_EXIST.getValue()) {
							return SecureJoinResult.ERROR_ALLOWCHAT_REQUEST_CHATROOM_NOT_EXIST;
						} else if (resultCode == BlueServerResultCodeConst.ALREADY_ACCEPTED_BY_OTHER_DEVICE.getValue()) {
							return SecureJoinResult.ERROR_ALLOWCHAT_REQUEST_ALREADY_ACCEPTED_OTHER_DEVICE;
						} else {
							return SecureJoinResult.ERROR_ALLOWCHAT_REQUEST;
						}
					}
				}
				catch(TimeoutException e) {
					Logger2.logException(e, TAG);
					// Only this timeout sets timedOut, which switches the FAILED panel to the
					// network message with its button hidden.
					timedOut = true;
					return SecureJoinResult.ERROR_ALLOWCHAT_REQUEST;
				}
				catch (Exception e) {
					// Any other failure while waiting or reading the response gives the generic
					// error, with timedOut left false.
					Logger2.logException(e, TAG);
					return SecureJoinResult.ERROR_ALLOWCHAT_REQUEST;
				}
			}
			return SecureJoinResult.SUCCESS;
		}

		/**
		 * Sends accept-invitation and waits up to 60 s, mapping the server's answer to a
		 * SecureJoinResult.
		 */
		public final SecureJoinResult requestAcceptInvitation(long clientChatroomId, long serverChatroomId,
														 ChatroomType chatType, ChatroomStatus chatroomStatus) {
			Logger2.logError("requestAcceptInvitivation() requested .. clientChatroomId:" + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatroomId) + "]]]]]]]]], chatType:" + chatType+ ", chatroomStatus:" + chatroomStatus, TAG + ", schat");

			if(!DeviceUtils.isNetworkAvailable()) {
				Logger2.logError("(exception) network is not available", TAG + ", schat");
				return SecureJoinResult.ERROR_ACCEPT_INVITAITON_NETWORK_IS_NOT_AVAILABLE;
			}

			// #1. send accept invitation request
			try {
				Logger2.logError(" -- requestAcceptInvitivation(), #1 request AcceptInvitation ... ", TAG + ", schat");
				Future acceptFuture = messagingModule.requestAcceptInvitation(null, -1, clientChatroomId, serverChatroomId, chatType);
				// Any exception while sending or waiting, a timeout included, maps to
				// ERROR_ACCEPT_INVITAITON_SERVER_ERROR_CODE and leaves timedOut false.
				BlueTcpResponseContext context = (BlueTcpResponseContext) acceptFuture.get(60, TimeUnit.SECONDS);
				BlueTcpResponseContext.ResultSummary resultSummary = context.getResultSummary();
				BlueTcpResponseContext.TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();
				long resultCode = resultSummary.getResultCode();
				Logger2.logError(" -- requestAcceptInvitivation(), #1 request AcceptInvitation response, taskResult:" + tcpTaskResult + ", resultCode:" + resultCode, TAG + ", schat");
				if(tcpTaskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
					// ALREADY_ACCEPTED_DEVICE lets doInBackground continue,
					// ALREADY_ACCEPTED_BY_OTHER_DEVICE leads to the other-device panel, and every
					// other non-success code is a server error.
					if (resultCode == BlueServerResultCodeConst.ALREADY_ACCEPTED_DEVICE.getValue()){
						Logger2.logError(" -- #1. ... already accepted previously", TAG + ", schat");
						return SecureJoinResult.ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_DEVICE;
					} else if(resultCode == BlueServerResultCodeConst.ALREADY_ACCEPTED_BY_OTHER_DEVICE.getValue()) {
						Logger2.logError(" -- #1. (FAILED to accept invitation)", TAG + ", schat");
						return SecureJoinResult.ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_BY_OTHER_DEVICE;
					} else {
						Logger2.logError(" -- #1. (FAILED to accept invitation)", TAG + ", schat");
						return SecureJoinResult.ERROR_ACCEPT_INVITAITON_SERVER_ERROR_CODE;
					}
				}
			} catch (Exception e) {
				Logger2.logException(e, TAG);
				return SecureJoinResult.ERROR_ACCEPT_INVITAITON_SERVER_ERROR_CODE;
			}
			return SecureJoinResult.SUCCESS;
		}
	}

	/**
	 * Used by the fail button in FAILED without a timeout. Like expiredClickListener, it ends the
	 * chat with the deletion flag true. otherDeviceClickListener passes false. All three close
	 * with RESULT_CANCELED when the task finishes.
	 */
	public View.OnClickListener normalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startSecureTask(clientChatroomId, serverChatroomId, ChatroomType.SECURE, true, RESULT_CANCELED);
		}
	};

	public View.OnClickListener expiredClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startSecureTask(clientChatroomId, serverChatroomId, ChatroomType.SECURE, true, RESULT_CANCELED);
		}
	};

	public View.OnClickListener otherDeviceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startSecureTask(clientChatroomId, serverChatroomId, ChatroomType.SECURE, false, RESULT_CANCELED);
		}
	};

	@Override
	public void onClick(View v) {
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("onClick()", TAG);
		}
	}

	/**
	 * Reads all state from the intent extras, picks the initial DialogStatus, may send a
	 * background allow-chat, then fills the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("onCreate()", TAG);
		}

		// The layout must be set before initCustomTitleView and showStatusView look up their
		// views.
		setContentView(com.lansabex.squaremessenger.R.layout.secure_popup);

		context = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		inviterName = "";

		clientChatroomId = bundle.getLong("key_client_chatroom_id");
		serverChatroomId = bundle.getLong("key_server_chatroom_id");
		inviterName = bundle.getString("securechat_inviter_name");
		inviteResult = MessagingResultCode.UNDETERMINED;
		// Without this extra the result stays UNDETERMINED, which the status choice below turns
		// into FAILED for an unexpired invitation.
		if(bundle.containsKey("securechat_invite_result")) {
			inviteResult = MessagingResultCode.fromCode(bundle.getInt("securechat_invite_result"));
		}
		chatroomStatus = ChatroomStatus.fromCode(bundle.getInt("key_chatroom_status"));
		if(TextUtils.isEmpty(inviterName)) {
			inviterName = "";
		}
		inviteTime = bundle.getLong("securechat_invite_time");
		CharSequence mainTitle = bundle.getCharSequence("securechat_main_title");

		Logger2.logError("SecureDialog, onCreate(), clientChatroomId:" + clientChatroomId + ", serverChatroomId:[[[[[[[[[" + AesCipherUtil.encrypt("" + serverChatroomId) + "]]]]]]]]], chatroomStatus:" + chatroomStatus, TAG + ", schat");

		DialogStatus status;
		// Example: SECURE_INVITED, invited 2 hours ago with SUCCESS_ONLY_CREATE_CHATROOM, gives
		// NORMAL. The same room invited 25 hours ago gives EXPIRED whatever the result. Any other
		// room status is EXPIRED at once.
		if(chatroomStatus == ChatroomStatus.SECURE_INVITED || chatroomStatus == ChatroomStatus.SECURE_JOINED) {
			if(isTimeOver(inviteTime)) {
				status = DialogStatus.EXPIRED;
			} else {
				MessagingResultCode inviteResultCode = inviteResult;
				if(inviteResultCode == MessagingResultCode.SUCCESS ||
						inviteResultCode == MessagingResultCode.SUCCESS_ONLY_CREATE_CHATROOM ||
						inviteResultCode == MessagingResultCode.ALREADY_SUCCESSED_REQUEST) {
					status = DialogStatus.NORMAL;
				} else {
					status = DialogStatus.FAILED;
				}
			}
		} else {
			status = DialogStatus.EXPIRED;
		}
		// Called for every status, EXPIRED included; it sends only when the invite result is
		// SUCCESS_ONLY_CREATE_CHATROOM.
		requestAllowChatIfNeeded(inviteResult, clientChatroomId, serverChatroomId, ChatroomType.SECURE);

		initCustomTitleView();
		customTitleView.setText(mainTitle);
		showStatusView(status);
	}

	/**
	 * Fire-and-forget allow-chat. It sends only when the invite result says the room exists
	 * without contents yet, both ids are positive and no earlier success is recorded for the
	 * server id. The returned future is logged, never awaited.
	 */
	public void requestAllowChatIfNeeded(MessagingResultCode inviteResult, long cid, long scid, ChatroomType chatType) {
		if(inviteResult != MessagingResultCode.SUCCESS_ONLY_CREATE_CHATROOM) return;
		if(scid <= 0) return;
		if(cid <= 0) return;
		// 이미 allowchat 에 성공한 경우
		if(BlueTcpProxyControl.getInstance().hasAllowchatSuccess(scid)) return;
		// allowchat request
		Logger2.logError("requestAllowchatIfNeed(), ... future:" + messagingModule.requestAllowChat(null, -1, cid, scid, chatType, true, false), TAG + ", schat");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and finishes before the default key handling runs; other keys
		// pass straight through.
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finishWithResult(RESULT_CANCELED, false);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Drops the progress dialog and unregisters the listener added in the constructor, so
		// events stop reaching this destroyed activity.
		dismissProgress();
		MessagingEvents.getSharedHelper().unregister(eventListener);
		Log.e("EventBus", "[SD] EB detached");
		super.onDestroy();
	}

	private long getClientChatroomId() {
		return clientChatroomId;
	}

	/**
	 * Nulling the field makes the next showProgress build a fresh LoadingDialog2; once it is null,
	 * further calls do nothing.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Creates the loading dialog once with the sending message and shows the same instance on
	 * later calls until dismissProgress clears it.
	 */
	public void showProgress() {
		if(progressDialog == null) {
			progressDialog = new LoadingDialog2(this);
			progressDialog.setMessage(context.getResources().getString(R.string.wait_sending));
			progressDialog.show(this);
		} else {
			progressDialog.show(this);
		}
	}

	public final void startSecureTask(long clientChatroomId, long serverChatroomId,
				ChatroomType chatType, boolean isDeleteChatroomInDevice, int resultCode) {
		// Without a network connection only a toast is shown and no task starts, so the dialog
		// stays open.
		if(!DeviceUtils.isNetworkAvailable()) {
			ToastUtil.showResToastDedup(this, R.string.common_network_connection_unstable_check_connection);
			return;
		}
		DeleteChatroomTask task = new DeleteChatroomTask(this, clientChatroomId, serverChatroomId,
				chatType, isDeleteChatroomInDevice, resultCode);
		// From API 11, plain execute() queues on AsyncTask's serial executor, so the pool executor
		// is chosen explicitly there.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Sends one end-chat request for a single chatroom and reports whether it went through;
	 * DeleteChatroomTask adds the progress and result handling on top.
	 */
	public class EndChatTask extends AsyncTask<Void, Void, Boolean> {

		public long clientChatroomId;
		public long serverChatroomId;
		public ChatroomType chatType;
		/**
		 * Passed to ChatroomEntity.setSelected; startSecureTask fills it with its
		 * isDeleteChatroomInDevice argument.
		 */
		public boolean encrypted;
		/**
		 * Handed to finishWithResult by DeleteChatroomTask; every caller of startSecureTask here
		 * passes RESULT_CANCELED.
		 */
		public int resultCode;

		public EndChatTask(long clientChatroomId, long serverChatroomId,
						   ChatroomType chatType, boolean isEncrypted, int resultCode) {
			this.clientChatroomId = clientChatroomId;
			this.serverChatroomId = serverChatroomId;
			this.chatType = chatType;
			this.encrypted = isEncrypted;
			this.resultCode = resultCode;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			boolean success = false;

			if (clientChatroomId > 0) {
				ChatroomEntity chatroom = ChatroomEntity.fromClientId(clientChatroomId)
						.setServerChatroomId(serverChatroomId)
						.setChatType(chatType)
						.setSelected(encrypted);
				Future<BlueTcpResponseContext> futureEndChat = messagingModule.requestEndChat(null, -1, ChatroomEntity.wrapInList(chatroom));
				try {
					BlueTcpResponseContext context = futureEndChat.get(60, TimeUnit.SECONDS);
					// Success is either a SUCCESS task result or a REQUEST_NOTHING request result;
					// a 60 s timeout or any other exception is logged and yields false.
					if (context.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
						success = true;
					}
					else if (context.getTcpRequestResult() == TcpRequestResult.REQUEST_NOTHING) {
						success = true;
					}
				} catch (Exception e) {
					Logger2.logException(e, TAG);
				}
			}
			return success;
		}
	}

	/**
	 * Dismisses the progress dialog first, then returns the launching intent itself as result
	 * data, adding the securechat_notmember flag only when putNoti is true.
	 */
	public void finishWithResult(int resultCode, boolean putNoti) {
		dismissProgress();
		Intent intent = getIntent();
		if(putNoti) {
			intent.putExtra("securechat_notmember", true);
		}
		this.setResult(resultCode, intent);
		finish();
	}

	/**
	 * Example: invited 25 hours ago gives diff 90,000,000 ms, above 86,400,000, so true. Invited
	 * 23 hours ago gives false. A time of 0 or less, or one in the future with a negative diff,
	 * never expires.
	 */
	public static boolean isTimeOver(long invitedTime) {
		Logger2.logError("isTimeOver(), invitedTime:" + invitedTime, TAG + ", schat");
		if(invitedTime <= 0) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - invitedTime;
		Logger2.logError("isTimeOver(), currentTime:" + currentTime + ", diff:" + diff, TAG + ", schat");
		// 24 hours
		if(diff > 86400000L) {
			Logger2.logError("isTimeOver() TIME OUT!!!", TAG);
			return true;
		}
		return false;
	}

	public final void initCustomTitleView() {
		// The lookup runs once and the view is cached for later title updates from events.
		if (customTitleView == null) {
			customTitleView = findViewById(com.lansabex.squaremessenger.R.id.chatroom_custom_title);
		}
	}

	/**
	 * Run on the main thread through refreshTitle after an invite event; an empty inviter name
	 * falls back to the unknown string, so a null owner name still yields a readable title.
	 */
	public final void updateTitle() {
		titleView = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_title);
		String inviter = inviterName;
		if(TextUtils.isEmpty(inviter)) {
			inviter = getResources().getString(com.lansabex.squaremessenger.R.string.unknown);
		}
		titleView.setText(getResources().getString(com.lansabex.squaremessenger.R.string.secure_chat_popup_title, inviter));
	}

	/**
	 * Rewires the views for the given status each time, from onCreate and again from the accept
	 * task's onPostExecute. The toolbar back button calls finish() directly without setting a
	 * result here.
	 */
	public final void showStatusView(DialogStatus status) {
		Logger2.logError("SecureDialog Status:" + status, TAG);

		findViewById(com.lansabex.squaremessenger.R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewGroup failview = findViewById(com.lansabex.squaremessenger.R.id.secure_layout_fail);
		ViewGroup normalview = findViewById(com.lansabex.squaremessenger.R.id.secure_popup_body);

		titleView = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_title);

		updateTitleWithStatus(status);
		if (status == DialogStatus.NORMAL) {
			normalview.setVisibility(View.VISIBLE);
			failview.setVisibility(View.GONE);

			RelativeLayout acceptBtn = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_normal_button);
			acceptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checks Wi-Fi signal quality rather than just connectivity; a weak signal
					// only shows a toast.
					if(!DeviceUtils.isWifiSignalGood()) {
						Toast.makeText(CommonApplication.getAppContext(),
								R.string.common_network_connection_unstable_check_connection, Toast.LENGTH_SHORT).show();
						return;
					}
					// Started with execute(), so from API 11 it runs on AsyncTask's serial
					// executor, unlike the tasks from startSecureTask.
					new AcceptSecureInviteTask().execute();
				}
			});
		} else if(status == DialogStatus.EXPIRED) {
			normalview.setVisibility(View.GONE);
			failview.setVisibility(View.VISIBLE);

			TextView desc = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_fail_description);
			RelativeLayout failBtn = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_fail_button);

			desc.setText(com.lansabex.squaremessenger.R.string.secure_chat_popup_failed);
			failBtn.setOnClickListener(expiredClickListener);
		} else if(status ==  DialogStatus.ACCEPTED_OTHER_DEVICE) {
			normalview.setVisibility(View.GONE);
			failview.setVisibility(View.VISIBLE);

			TextView desc = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_fail_description);
			RelativeLayout failBtn = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_fail_button);

			desc.setText(com.lansabex.squaremessenger.R.string.secure_chat_description_other_device);
			failBtn.setOnClickListener(otherDeviceClickListener);
		} else {
			// FAILED: after an allow-chat timeout the button is made INVISIBLE, which keeps its
			// space, and the network text shows; otherwise the button ends the chat through
			// normalClickListener.
			Logger2.logError("SecureDialog Failed : " + timedOut, TAG);
			normalview.setVisibility(View.GONE);
			failview.setVisibility(View.VISIBLE);

			TextView desc = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_fail_description);
			RelativeLayout failBtn = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_fail_button);
			if(timedOut) {
				failBtn.setVisibility(View.INVISIBLE);
				desc.setText(R.string.common_network_connection_unstable_check_connection);
			}
			else
			{
				desc.setText(com.lansabex.squaremessenger.R.string.secure_chat_description_disable_encryption_key);
				failBtn.setOnClickListener(normalClickListener);
			}
		}
	}

	/**
	 * Builds the title from inviterName, using the unknown string for an empty name.
	 */
	public final void updateTitleWithStatus(DialogStatus status) {
		titleView = findViewById(com.lansabex.squaremessenger.R.id.secure_dialog_title);
		String inviter = inviterName;
		if(TextUtils.isEmpty(inviter)) {
			inviter = getResources().getString(com.lansabex.squaremessenger.R.string.unknown);
		}
		titleView.setText(getResources().getString(com.lansabex.squaremessenger.R.string.secure_chat_popup_title, inviter));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("onOptionsItemSelected()", TAG);
		}
		// Respond to the action bar's Up/Home button
		switch (item.getItemId()) {
			// The action-bar home button closes with RESULT_CANCELED, like the back key.
			case android.R.id.home:
				finishWithResult(RESULT_CANCELED, false);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both values are written under one lock, and getInviteResult reads under the same lock, so
	 * the wait loop on the background thread sees values set from event callbacks.
	 */
	public void setInviteResult(MessagingResultCode inviteResult, String inviterName) {
		synchronized(statusLock) {
			this.inviteResult = inviteResult;
			this.inviterName = inviterName;
		}
	}

	public MessagingResultCode getInviteResult() {
		synchronized(statusLock) {
			return inviteResult;
		}
	}

	/**
	 * Receives events through the shared MessagingEvents helper; onChatroomChanged and
	 * onSecureInviteProcessChanged ignore events about other chatrooms.
	 */
	public class SecureEventListener {
		@MethodMarker
		public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
			Log.e("EventBus", "EventBus << [SD] ChatroomChanged : " + event.getType());
			ChatroomEntity chatroom = event.findChatroom(clientChatroomId);
			// A null match ends handling, so events about other rooms change nothing here.
			if (chatroom == null) return;

			MessagingEvents.ChatroomEvent.ChatroomDbAction action = event.getType();
			// Destruction, or a destructed, expelled or migrated status, closes the dialog with
			// RESULT_CANCELED. Title changes update the view. Every other action and status is
			// ignored, including SECURE_JOINED posted by the accept task.
			switch (action) {
				case DELETE_DB_BY_DESTRUCTION: {
					finishWithResult(RESULT_CANCELED, false);
					break;
				}
				case UPDATE_DB_CHATROOM_STATUS: {
					ChatroomStatus status = chatroom.getChatroomStatus();
					if (status == ChatroomStatus.DESTRUCTED || status == ChatroomStatus.EXPELLED ||
							status == ChatroomStatus.DESTRUCTED_BY_MIGRATION) {
						finishWithResult(RESULT_CANCELED, false);
					}
					break;
				}
				case UPDATE_DB_TITLE: {
					// The events come on the poster's (worker) thread: the views change on the main thread.
					RunOnUiThread.runOnUiThread(() -> {
						if (getCustomTitleView() != null) {
							getCustomTitleView().setText(chatroom.getTitle());
						}
					});
					break;
				}
			}
		}

		@MethodMarker
		public void onFlipDeviceConnectionStateChanged(MessagingEvents.FlagHolder flagHolder) {
			Logger2.logError("EventBus onFlipDeviceConnectionStateChanged - " + flagHolder.getFlag(), TAG);
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is
			// cleared only while remote config allows capture, and the event's own flag is only
			// logged.
			if (RemoteConfigFlags.isScreenCaptureEnabled()) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}

		@MethodMarker
		public void onSecureInviteProcessChanged(MessagingEvents.EventTargetPair eventTargetPair) {
			if (!eventTargetPair.matchesId(getClientChatroomId())) return;
			SecureChatMessagingHelper.InviteResult data = eventTargetPair.getEvent();
			if (data == null) return;
			MessagingResultCode newResult = data.getResult();
			// A non-SUCCESS event leaves the stored result alone, so the wait loop keeps waiting.
			if (newResult != MessagingResultCode.SUCCESS) {
				Logger2.logError("<SD> secure invite result : " + data.getResult(), TAG);
				return;
			}
			ChannelChangedEvent newProperty = eventTargetPair.getTarget();
			if (newProperty == null) return;

			String ownerUserName = newProperty.getSecureOwnerUserName(null);
			// Defaults to UNDETERMINED when the property holds no result, which the wait loop
			// still treats as waiting.
			MessagingResultCode newValue = newProperty.getSecureInviteProcessResult(MessagingResultCode.UNDETERMINED);

			Logger2.logError("EventBus received, SecureInviteProcessEvent(SecureDialog)", TAG + ", schat");
			Logger2.logError(" -- secureInviteComplete:" + newValue + ", oun:[[[[[[[[[" + AesCipherUtil.encrypt(ownerUserName) + "]]]]]]]]]", TAG + ", schat");
			if (newValue != MessagingResultCode.SUCCESS) {
				Logger2.logError(" -- inviteContents is valid:" + newValue, TAG + ", schat");
			}
			setInviteResult(newValue, ownerUserName);
			// Title views are updated on the main thread because this handler may run on the
			// poster's thread.
			RunOnUiThread.runOnUiThread(SecureDialog.this::refreshTitle);
		}
	}

	private void refreshTitle() {
		updateTitle();
	}

	public TextView getCustomTitleView() {
		return customTitleView;
	}

	/**
	 * Called from onPostExecute, which runs on the main thread, so showStatusView can change views
	 * directly.
	 */
	private void applyDialogStatus(DialogStatus status) {
		showStatusView(status);
	}
}
