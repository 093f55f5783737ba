/*
 * Handles taps on notification action buttons: inline replies, mark-as-read, temporary mute and a
 * meeting-extension request. onReceive looks up the chat-side modules through ModuleManager and
 * the teams-side modules through ModuleRegistry, stores them in fields, and then dispatches on the
 * intent action. Every helper reads those fields, so the helpers are only valid after onReceive
 * has filled them. Replies are validated, prefixed with a fixed command header and sent on an
 * AsyncTask, after which the matching quick panel is refreshed. Mute changes are written the same
 * way to both notification modules, and then every notification is cancelled.
 */
package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.Calendar;

import unnamed.ChatAttachmentHelper;
import unnamed.ChatroomService4;
import unnamed.ContactService;
import unnamed.MessageEntity2;
import unnamed.MessageBus2;
import unnamed.MessageInfo2;
import unnamed.MessageKey;
import unnamed.MessageRecord2;
import unnamed.MessagingRequestApi;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.Logger2;
import unnamed.NotificationController;
import unnamed.NotificationSettingsApi;
import unnamed.PresenceHelper;
import androidx.core.app.RemoteInput;
import unnamed.ToastUtil;
import unnamed.UserProfileField;
import unnamed.UserTable;

/**
 * 통합 Notification 버튼 클릭 리시버
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Chat-side messaging module. It is reassigned on every onReceive and read later from the
	 * reply AsyncTask's background thread.
	 */
	private ChatroomService4 chatManager;
	/**
	 * Teams-side counterpart of chatManager, used by sendTeamsReply.
	 */
	private MessagingRequestApi teamsChatManager;
	private String logTag = NotificationBroadcastReceiver.class.getSimpleName();
	/**
	 * Teams-side notification module. applyMuteSetting writes it, and the teams reply paths
	 * refresh its quick panel.
	 */
	private NotificationController teamsQuickPanel;
	/**
	 * Chat-side notification module, kept in step with teamsQuickPanel for every mute setting.
	 */
	private NotificationSettingsApi chatQuickPanel;
	
	/**
	 * Puts a fixed HTML-comment command header in front of the reply. handleReplyMessage checks
	 * the length before this call, so the header never counts toward the maximum message length.
	 */
	private String wrapClearCommand(String text)
	{
		return "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->" + text;
	}
	
	/**
	 * Reads the inline reply typed into the notification from the RemoteInput results under the
	 * key extra_gear_reply. Returns null when the intent is null, when it carries no RemoteInput
	 * results, or when that key is missing.
	 */
	private String getGearReplyText(Intent intent)
	{
		CharSequence text = null;
		if (intent != null)
		{
			Bundle inputResults = RemoteInput.getResultsFromIntent(intent);
			if (inputResults != null)
			{
				text = inputResults.getCharSequence("extra_gear_reply");
			}
		}
		return (text != null ? text.toString() : null);
	}
	
	/**
	 * True for null, empty or whitespace-only text; for example "   " becomes empty after trim().
	 */
	private boolean isBlank(String text)
	{
		return (text == null || text.trim().isEmpty());
	}
	
	/**
	 * Only change types 2 and 1 do anything; any other value, including the -1 default from
	 * onReceive, leaves all settings untouched. Both branches write the same window, type,
	 * non-repeat flag and day to both notification modules. They then show a toast, post bus
	 * message 50000 and cancel every notification.
	 */
	private void applyMuteSetting(int changeType)
	{
		if (changeType == 2)
		{
            // Type 2 mutes until the next 07:00. At 22:30 the date rolls over to tomorrow; at
            // 03:00 it stays today, so the end is 07:00 the same morning.
            Calendar cal = Calendar.getInstance();

            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            if (currentHour >= 7)
            {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }

            Calendar rev = Calendar.getInstance();
            currentHour = 7;
            // This set() overload changes only the date, hour and minute, so seconds and
            // milliseconds keep the values from the moment rev was created.
            rev.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), currentHour, 0);

            chatQuickPanel.setMuteAlertTime(System.currentTimeMillis(), rev.getTimeInMillis());
            chatQuickPanel.setMuteAlertType(2);
			chatQuickPanel.setMuteAlertRepeat(false);
			chatQuickPanel.setMuteAlertDay(null, System.currentTimeMillis());
			
			teamsQuickPanel.setMuteAlertTime(System.currentTimeMillis(), rev.getTimeInMillis());
			teamsQuickPanel.setMuteAlertType(2);
			teamsQuickPanel.setMuteAlertRepeat(false);
			teamsQuickPanel.setMuteAlertDay(null, System.currentTimeMillis());
            String toastMsg = CommonApplication.getAppContext().getString(R.string.st_not_receive_notification_until_7_am);
            Toast.makeText(CommonApplication.getAppContext(), toastMsg, Toast.LENGTH_SHORT).show();
            MessageBus2.sendEmpty(50000);

            // Runs last so that notifications already showing disappear once the mute is in place.
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancelAll();
		}
		else if (changeType == 1)
		{
            long startTime = System.currentTimeMillis();
            // Type 1 mutes for one hour (3,600,000 ms); for example, a start of 10:15:00 gives an
            // end of 11:15:00.
            long endTime = startTime + 3600000L;
			
			chatQuickPanel.setMuteAlertTime(startTime, endTime);
            chatQuickPanel.setMuteAlertType(1);
			chatQuickPanel.setMuteAlertRepeat(false);
			chatQuickPanel.setMuteAlertDay(null, System.currentTimeMillis());
			
			teamsQuickPanel.setMuteAlertTime(startTime, endTime);
            teamsQuickPanel.setMuteAlertType(1);
			teamsQuickPanel.setMuteAlertRepeat(false);
			teamsQuickPanel.setMuteAlertDay(null, System.currentTimeMillis());
            String toastMsg = CommonApplication.getAppContext().getString(R.string.st_not_receive_notification_for_an_hour);
            Toast.makeText(CommonApplication.getAppContext(), toastMsg, Toast.LENGTH_SHORT).show();
            MessageBus2.sendEmpty(50000);

            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancelAll();
		}
	}
	
	/**
	 * Asks for a presence change with flag 6 and description "HH", but only when PresenceHelper
	 * reports TCP as enabled. A network error or an ERROR result only shows a toast. Success
	 * updates the local presence and persists it through updatePresenceStatus. The notification
	 * with id 919450814 is cancelled in every case, including when TCP is disabled.
	 */
	private void extendMeeting()
	{
        PresenceJsonEntity result = null;
        WebResponse<BlueHttpTextResponseEntry> response = null;
        String isExtend = "HH";
        int flag = 6;
        if (PresenceHelper.isTcpEnabled())
        {
            response = requestModifyPresence(flag, false, isExtend);
            Logger2.logWarning("requestModifyPresenceStatus", logTag);
            if (response.isNetworkError() || response.getHttpResultCode() == HttpResultCode.ERROR)
            {
                Toast.makeText(CommonApplication.getAppContext(), R.string.common_network_connection_unstable_check_connection, Toast.LENGTH_LONG).show();
            }
            else
            {
                result = PresenceHelper.updateStatus(Integer.toString(flag));
                updatePresenceStatus(result);
                Toast.makeText(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.noti_meeting_extend_toast, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.noti_meeting_extend_toast_disable, Toast.LENGTH_LONG).show();
        }

        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450814);
	}
	
	/**
	 * The notification is cancelled by the client id narrowed to int, so an id beyond int range
	 * keeps only its low 32 bits. Chat and teams decode the same extra into different type enums,
	 * with -1 when the extra is absent.
	 */
	private void markMessageRead(Intent intent, boolean isChatroomNotification, long clientChatroomId)
	{
		if (isChatroomNotification)
		{
            ChatroomType type = ChatroomType.fromCode(intent.getIntExtra("read_message_chat_room_type", -1));
			NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChatroomId);
			ModuleManager.getInstance().getMessagingModule().requestReadMessage(null, -1, clientChatroomId, type, true);
		}
		else
		{
            ChatType type = ChatType.fromValue(intent.getIntExtra("read_message_chat_room_type", -1));
			NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChatroomId);
			ModuleRegistry.getInstance().getMessagingModule().requestReadMessage(null, -1, clientChatroomId, type, true);
		}
	}
	
	/**
	 * Blank text is rejected before the length check. A missing reply (null from getGearReplyText)
	 * also counts as blank. Both rejections refresh the quick panel instead of sending. The limit
	 * is compared against the raw reply, so one character over getMaximumMessageLength() shows the
	 * formatted max-length toast. Only valid text is wrapped and then routed by the is_teams
	 * extra.
	 */
	private void handleReplyMessage(Intent intent)
	{
		String gearReplyText = getGearReplyText(intent);
		String lockType = intent.getStringExtra("lock_type");
		boolean isTeamMessage = intent.getBooleanExtra("is_teams", false);
		
		Logger2.logError("onCreate lockType : " + lockType + ", isTeams : " + isTeamMessage, logTag);
		
		if (isBlank(gearReplyText))
		{
			ToastUtil.showResToastDedup(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.space_characters_can_not_be_sent);
			updateQuickPanel(intent, isTeamMessage);
		}
		else if (gearReplyText.length() > ChatAttachmentHelper.getMaximumMessageLength())
		{
			ToastUtil.showToastSafely(CommonApplication.getAppContext(), String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.toast_text_max_Length_max_d), ChatAttachmentHelper.getMaximumMessageLength()));
			updateQuickPanel(intent, isTeamMessage);
		}
		else
		{
			String messageText = wrapClearCommand(gearReplyText);
			Logger2.logDebug("Gear reply message : " + messageText, logTag);
			
			if (isTeamMessage)
			{
				sendTeamsReply(intent, messageText);
			}
			else
			{
                sendChatReply(intent, messageText);
			}
		}
	}
	
	/**
	 * Refreshes the quick panel for the room in chat_room_id (-1 if absent), choosing the teams or
	 * chat notification module by the flag.
	 */
	private void updateQuickPanel(Intent intent, boolean isTeamMessage)
	{
		if (isTeamMessage)
		{
			long clientChannelId = intent.getLongExtra("chat_room_id", -1);
			teamsQuickPanel.updateQuickPannel(false, clientChannelId);
		}
		else
		{
            long clientChatroomId = intent.getLongExtra("chat_room_id", -1);
			chatQuickPanel.updateQuickPannel(false, clientChatroomId);
		}
	}

    /**
     * Wraps the buddy module's presence call in a WebResponse. On success, the entry from get() is
     * stored. Any exception, including one thrown by get(), becomes a network error carrying the
     * exception message, which extendMeeting then checks.
     */
    public WebResponse<BlueHttpTextResponseEntry> requestModifyPresence(
            final int flag,
            boolean useGps,
            String locationDesc)
    {
        WebResponse<BlueHttpTextResponseEntry> blueHttpWebResponse = new WebResponse<>();

        ContactService service = ModuleManager.getInstance().getBuddyModule();
        try
        {
            blueHttpWebResponse.setBlueHttpTextResponseEntry(service.modifyPresenceStatus(null, 0, flag, useGps, locationDesc).get());
        }
        catch (Exception e)
        {
            blueHttpWebResponse.setNetworkError(e.getMessage());
        }

        return blueHttpWebResponse;
    }

    /**
     * Builds a channel from the intent's client id, server id and chat_type, then cancels its
     * notification and marks it read before the send task starts. The channel reaches
     * doInBackground as params[0].
     */
    private void sendTeamsReply(final Intent intent, final String gearReplyText)
	{
        final long clientChannelId = intent.getLongExtra("chat_room_id", -1);
        long serverChannelId = intent.getLongExtra("server_room_id", -1);
        ChatType type = ChatType.fromValue(intent.getIntExtra("chat_type", -1));

        ChannelEntity channel = ChannelEntity.createWithClientId(-1);
        channel.setClientChannelId(clientChannelId);
        channel.setServerChannelId(serverChannelId);
		channel.setChatType(type);
		NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChannelId);
        ModuleRegistry.getInstance().getMessagingModule().requestReadMessage(null, -1, clientChannelId, type, true);

        AsyncTask<Object, Float, Long> task = new AsyncTask<Object, Float, Long>()
        {
            @Override
            protected Long doInBackground(Object... params)
            {
                if (teamsChatManager != null && params != null)
                {
					try
					{
						// A missing parent_message_id extra yields -1, which is passed to the
						// record unchanged.
						Long parentMessageId = intent.getLongExtra("parent_message_id", -1);
						long WORK_MESSAGE_KEY = -1;
						MessageInfo2 entity = MessageInfo2.forId(WORK_MESSAGE_KEY);
						MessageRecord2 messageEntity = new MessageRecord2(com.lansabex.teams.core.module.messaging.MessageType.TEXT, gearReplyText).setParentMessageId(parentMessageId);
						entity.setContent(messageEntity);
						// Exceptions here are only logged. The task still returns -1, and
						// onPostExecute still refreshes the panel, so this task reports nothing
						// further about a failed send.
						teamsChatManager.requestSendMessage(null, 0, (ChannelEntity) params[0], null, entity);
					}
					catch (Exception e)
					{
						Logger2.logException(e, logTag);
					}
                }

                return -1L;
            }

            @Override
            protected void onPostExecute(Long clientId)
            {
                super.onPostExecute(clientId);

                long clientChannelId = intent.getLongExtra("chat_room_id", -1);
                Logger2.logError("<NOTI> QPUS UPDATE - WRM - channel :" + clientChannelId, logTag);
                teamsQuickPanel.updateQuickPannel(false, clientChannelId);
            }
        };

        //위에서 선언했던 AsyncTask 클래스를 필요할 때 불러서 실행 (threadPool 안에서 동작)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            task.execute(channel);
        }
        else
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channel);
        }
	}
	
	/**
	 * Ignores a null context or intent. The module fields are refreshed on every broadcast before
	 * dispatch, and the read-message and mute extras are read up front whatever the action.
	 * notification_cancelled is matched exactly and only logged. The other actions are matched
	 * case-insensitively, and an unknown action does nothing.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context != null && intent != null)
		{
			String action = intent.getAction();
            Logger2.logError("<NOTI> NBR onReceive : " + intent.getAction(), logTag);
			
			chatQuickPanel = ModuleManager.getInstance().getNotificationModule();
			teamsQuickPanel = ModuleRegistry.getInstance().getNotificationModule();
			chatManager = ModuleManager.getInstance().getMessagingModule();
			teamsChatManager = ModuleRegistry.getInstance().getMessagingModule();
			
			boolean isChatroomNotification = intent.getBooleanExtra("read_message_is_chat_room_notification", false);
			long clientChatroomId = intent.getLongExtra("read_message_client_chat_room_id", -1);
            int changeType = intent.getIntExtra("change_type", -1);
			
			if (action != null)
			{
				Logger2.logWarning("<NOTI> NBR clientChatRoomId : " + clientChatroomId + ", isChatroomNotification:" + isChatroomNotification, logTag);
				
				if (action.equals("notification_cancelled"))
				{
					Logger2.logError("<NOTI> NBR received " + intent.getAction(), logTag);
				}
				else if (action.equalsIgnoreCase("reply_message_notification"))
				{
					handleReplyMessage(intent);
				}
				else if (action.equalsIgnoreCase("read_message_notification"))
				{
					markMessageRead(intent, isChatroomNotification, clientChatroomId);
				}
				else if (action.equalsIgnoreCase("change_setting_notification"))
				{
                    applyMuteSetting(changeType);
				}
				else if (action.equalsIgnoreCase("extend_message_notification"))
				{
					extendMeeting();
				}
			}
		}
	}

    /**
     * Chat-side twin of sendTeamsReply. It follows the same order of cancel, mark read, then
     * background send, but uses ChatroomEntity and MessageKey and carries no parent message id.
     */
    private void sendChatReply(final Intent intent, final String gearReplyText)
	{
        // 실제 내용 보내야 하니, 채팅방 정보도 같이 가져와야 함
        final long clientChatroomId = intent.getLongExtra("chat_room_id", -1);
        long serverChatroomId = intent.getLongExtra("server_room_id", -1);
        ChatroomType type = ChatroomType.fromCode(intent.getIntExtra("chat_type", -1));

        ChatroomEntity chatroom = ChatroomEntity.fromClientId(-1);
        chatroom.setClientChatroomId(clientChatroomId);
        chatroom.setServerChatroomId(serverChatroomId);
        chatroom.setChatType(type);
		NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) clientChatroomId);
        ModuleManager.getInstance().getMessagingModule().requestReadMessage(null, -1, clientChatroomId, type, true);

        AsyncTask<Object, Float, Long> task = new AsyncTask<Object, Float, Long>()
        {
            @Override
            protected Long doInBackground(Object... params)
            {
                if (chatManager != null && params != null)
                {
					try
					{
						long key = -1;
						MessageKey unsentMessageEntity = MessageKey.ofMessageId(key);
						MessageEntity2 messageEntity = new MessageEntity2(MessageType.TEXT, gearReplyText);
						unsentMessageEntity.setPayload(messageEntity);
						// Failures are only logged, and -1 is returned whatever happens.
						chatManager.requestSendMessage(null, 0, (ChatroomEntity) params[0], null, unsentMessageEntity);
					}
					catch (Exception e)
					{
						Logger2.logException(e, logTag);
					}
                }

                return -1L;
            }

            @Override
            protected void onPostExecute(Long clientId)
            {
                super.onPostExecute(clientId);

                long clientChatroomId = intent.getLongExtra("chat_room_id", -1);
                Logger2.logError("<NOTI> QPUS UPDATE - WRM - chatroom :" + clientChatroomId, logTag);
                // Refreshes the chat quick panel on the main thread once the send attempt has
                // finished, whether it succeeded or not.
                chatQuickPanel.updateQuickPannel(false, clientChatroomId);
            }
        };

        //위에서 선언했던 AsyncTask 클래스를 필요할 때 불러서 실행 (threadPool 안에서 동작)

        if (Build.VERSION.SDK_INT < 11)
        {
            task.execute(chatroom);
        }
        else
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chatroom);
        }
	}

    /**
     * Stores the presence as JSON in the user table row whose ID matches the current user id from
     * the buddy module. A null presenceEntity would throw at makeJsonString.
     */
    public void updatePresenceStatus(PresenceJsonEntity presenceEntity)
    {
        ContentValues myInfo = new ContentValues();
        myInfo.put(UserProfileField.PRESENCE_JSON.getValue(), presenceEntity.makeJsonString());

        String selection = UserProfileField.ID + " =? ";
        String[] selectionArgs = {String.valueOf(ModuleManager.getInstance().getBuddyModule().getMyUserId())};

        CommonApplication.getAppContext().getContentResolver().update(UserTable.getContentUri(), myInfo, selection, selectionArgs);
    }
}
