/*
 * Takes a text/plain share from another app and saves it as a message in the user's own monologue
 * chatroom. onCreate resolves the messaging and lifecycle modules, sends users who are not
 * registered or not locked to the launcher, refuses external users, checks the text length, then
 * stores the text and type in fields and calls sendMessageToMe. That method looks up the monologue
 * room and asks the server whether chat is allowed, with resultHandler as the callback. The
 * handler reads messageText, messageType and chatroom from the fields and starts a SendMessageTask
 * to save the message. onCreate calls finish right after sendMessageToMe, so the save finishes
 * through the handler and the background task.
 */
package com.lansabex.mysinglesquare.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.squaremessenger.R;

import unnamed.AesCipherUtil;
import unnamed.ChatDataAccessor;
import unnamed.StringUtils;
import unnamed.ChatroomField;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.ConfigKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SendMessageTask;
import unnamed.ToastUtil;
import unnamed.ConfigManager;
import unnamed.ConfigKey2;

public class OuterIntentForMeActivity extends AppCompatBaseActivity {

	/**
	 * Filled in onCreate from ModuleManager only while still null; a failed lookup is logged and
	 * leaves the field null.
	 */
	public ChatDataAccessor messagingService;
	public ILifeCycleModule lifeCycleModule;

	/**
	 * Shared state: onCreate sets messageText and messageType before the request, sendMessageToMe
	 * sets chatroom, and resultHandler reads all three when the reply arrives.
	 */
	public String messageText = "";
	public int messageType = 0;
	public ChatroomEntity chatroom;

	/**
	 * Synchronized on the activity. When isNetworkAvailable is false after the room is found, no
	 * request is sent and no toast is shown.
	 */
	public final synchronized void sendMessageToMe() {

		Logger2.logWarning(
			"requestSendMessageToMe()"
			, tag);

		// A weak Wi-Fi signal stops the send before the database lookup, with the
		// connection-unstable toast.
		if (!DeviceUtils.isWifiSignalGood()) {
			ToastUtil.showResToastDedup(
				this, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
			return;
        }

		// Null when no monologue room is found, in which case the share is refused with the
		// cannot-save toast.
		chatroom = queryMonologueChatroom();
		if (chatroom == null) {
			ToastUtil.showToastSafely(this, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.can_not_save_message_my_chatroom));
			return;
		}

		if (DeviceUtils.isNetworkAvailable()) {
			// 102 is the what code the reply comes back with, and it is the only case
			// resultHandler handles.
			messagingService.requestAllowChat(
				resultHandler
				, 102
				, chatroom.getClientChatroomId()
				, chatroom.getServerChatroomId()
				, chatroom.getChatType()
				, false);
		}
	}

	/**
	 * Built during construction, so it uses the looper of the thread that creates the activity.
	 * Messages with any what other than 102 are ignored.
	 */
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 102:
					BlueTcpResponseContext responseContext
						= (BlueTcpResponseContext) msg.obj;
					BlueTcpResponseContext.ResultSummary result
						= responseContext.getResultSummary();

					Logger2.logError("OIFMA - code : " + result.getResultCode(), tag);

					// Either of these two result codes refuses the save with the cannot-save
					// toast; every other code goes on to build and save the message.
					if (result.getResultCode() == 7001
						|| result.getResultCode() == 200
					) {
						Logger2.logError("OIFMA - Exception 2", tag);
						ToastUtil.showToastSafely(
							OuterIntentForMeActivity.this
							, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.can_not_save_message_my_chatroom));
						break;
					}

					// normalize messageText
					messageText = StringUtils.normalizeText(messageText.toString());
					MessageEntity2 messageEntity  = new MessageEntity2(MessageType.fromCode(messageType), messageText, null);
					String message = messageText;
					// Text made only of whitespace, for example "   ", trims to "" and gets the
					// space-characters toast instead of being saved.
					if(message.trim() == null || message.trim().isEmpty()){
						ToastUtil.showToastSafely(OuterIntentForMeActivity.this, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.space_characters_can_not_be_sent));
					} else {
						// The only added behaviour is the saved toast on completion. It uses the
						// application context because onCreate has already called finish by the
						// time this reply is handled.
						AsyncTask saveTask = new SendMessageTask(chatroom, null) {
							@Override
							public void onPostExecute(Long aLong) {
								super.onPostExecute(aLong);
								Toast.makeText(CommonApplication.getAppContext(), CommonApplication.getAppContext().getString(R.string.save_message_my_chatroom), Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onCancelled() {
								super.onCancelled();
							}
							@Override
							public void onPreExecute() {
								super.onPreExecute();
							}
						};
						MessageKey key=MessageKey.ofMessageId(-1L).setPayload(messageEntity);
						// Below HONEYCOMB, plain execute is used. From HONEYCOMB on, the task goes
						// to the thread pool executor explicitly, because plain execute there runs
						// tasks one at a time.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							saveTask.execute(key);
						} else {
							saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
						}
					}
					break;
			}
		}
	};

	/**
	 * Returns true and shows the limit in a toast when the text has more characters than the
	 * configured MAXIMUM_MESSAGE_LENGTH; with a limit of 1000, 1001 characters gives true and 1000
	 * gives false. Null or blank text returns false without reading the config.
	 */
	public final boolean isMessageTooLong(final String contents) {
		if (contents == null || contents.trim().equals("")) {
			// do nothing....
			return false;
		}

		// The config value is parsed on every call. A non-numeric value makes parseInt throw,
		// which ends in onCreate's outer catch.
		int maximumLength = Integer.parseInt(ConfigManager.getInstance().getValue(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));

		// check maximum text length
		if (contents.length() > maximumLength) {
			ToastUtil.showToastSafely(this, String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d)
				, maximumLength));
			return true;
		}
		return false;
	}

	/**
	 * Reads only the first row of the current user's MONOLOGUE cursor. The chat type is set to
	 * MONOLOGUE directly rather than read from the row. Any exception is logged and gives null.
	 */
	public final ChatroomEntity queryMonologueChatroom() {

		ChatroomEntity chatroom = null;
		long myUserId = lifeCycleModule.getUserId();

		// try-with-resources closes the cursor. A null cursor is skipped by the language and falls
		// through to return null.
		try (Cursor cursor = messagingService.getChatRoom(myUserId, ChatroomType.MONOLOGUE, -1L)) {
			if (cursor != null && cursor.moveToFirst()) {

				long clientChatroomId
					= cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
				long serverChatroomId
					= cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
				ChatroomType chatType
					= ChatroomType.MONOLOGUE;
				ChatroomStatus chatStatus
					= ChatroomStatus.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));

				chatroom = ChatroomEntity.fromClientId(clientChatroomId)
					.setServerChatroomId(serverChatroomId)
					.setChatType(chatType)
					.setChatroomStatus(chatStatus);

			}
		} catch (Exception e) {
			Logger2.logException(e, tag);
		}

		return chatroom;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Modules are looked up only when the fields are unset, so a value assigned earlier is
		// kept.
		if (messagingService == null) {
			try {
				messagingService = ModuleManager.getInstance().getMessagingModule();
			} catch (Exception e) {
				if (Logger2.isErrorEnabled())
					Logger2.logException(e, tag);
			}
		}
		if (lifeCycleModule == null) {
			try {
				lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
			} catch (Exception e) {
				if (Logger2.isErrorEnabled())
					Logger2.logException(e, tag);
			}
		}

		try {
			/*
			 * Get message from intent
			 */
			Intent intent = getIntent();
			if (intent == null){
				intent = new Intent();
			} else {
				// The intent's string form is passed through AesCipherUtil.encrypt before it is
				// logged.
				Logger2.logError("[[[[[[[[["  + AesCipherUtil.encrypt("intent : " + getIntent().toString()) + "]]]]]]]]]", tag);
			}

			try {
				boolean isContainerLogicForceSetting = (boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
				// Three cases go to LauncherActivity: no email id, not registered, or the lock off
				// while LOCK_FORCE_SETTING is false. EXTRA_TEXT is removed first so the shared
				// text is not carried along, and the flags reuse a launcher already on top of a
				// cleared task.
				if (lifeCycleModule.getEmailId() == null
					|| !lifeCycleModule.didRegister()
					|| (!MigratoryUtils.isLockEnabled() && !isContainerLogicForceSetting)
				) {
					Logger2.logError("MOO N - No Register", tag);
					intent.removeExtra(Intent.EXTRA_TEXT);
					intent.setClass(OuterIntentForMeActivity.this, LauncherActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
					return;
				}
			} catch (Exception ex) {
				Logger2.logError("MOO N - Exception", tag);
				finish();
				return;
			}
			// This read sits outside the inner try, so a failure here goes to the outer catch and
			// restarts the app.
			boolean isContainerPolicyExternalUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
			if(isContainerPolicyExternalUser) {
				ToastUtil.showToastSafely(
					OuterIntentForMeActivity.this
					, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.can_not_save_message_my_chatroom_guest));
				this.finish();
				return;
			}
			String type = intent.getType();
			Bundle intentBundle = intent.getExtras();

			/*
			 * if message contains only text
			 */
			if (!TextUtils.isEmpty(type)
				&& type.startsWith("text/plain")
				&& intentBundle != null
				&& intentBundle.containsKey(Intent.EXTRA_TEXT)) {
				// Reached only when the type starts with text/plain, so "text/plain;
				// charset=utf-8" matches too, and an EXTRA_TEXT key is present. Anything else gets
				// the cannot-save toast in the else branch.
				String textMessage = intentBundle.getString(Intent.EXTRA_TEXT);

				/*
				 * Check message size
				 */
				if (!isMessageTooLong(textMessage)) {
					/*message send to me*/
					textMessage = TextUtils.htmlEncode(textMessage);
					// The length check ran on the raw text. HTML encoding can grow it ("a<b"
					// becomes "a&lt;b"), and the subject is prepended as is: "Hi - a&lt;b".
					String titleMessage = intentBundle.getString(Intent.EXTRA_SUBJECT);

					// messageType and messageText must be set before sendMessageToMe, because
					// resultHandler reads them when the server reply arrives.
					messageType = MessageType.TEXT.getCode();
					if(titleMessage != null) textMessage = titleMessage + " - " + textMessage;
					messageText = textMessage;
					sendMessageToMe();
				}
			} else {
				Logger2.logError("OIFMA - Exception 1", tag);
				ToastUtil.showToastSafely(
					OuterIntentForMeActivity.this
					, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.can_not_save_message_my_chatroom));
			}
			// Runs on every path that reaches it, including after a send request, so resultHandler
			// handles the reply after finish has been called.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception in onCreate restarts the app through ProfileRestoreHelper
			// instead of simply finishing.
			ProfileRestoreHelper.killAndStartApp(this);
			return;
		}
	}
}
