/*
 * Base activity for an incoming video-chat call screen that gives its subclasses shared ringtone
 * playback, audio focus handling, lock-screen window flags, orientation-dependent margins and
 * notification building. Call details (chatRoomId, userId, userName, channelId, sentTime) live in
 * public fields. buildJoinNotification copies these fields into the allow intent, and the deny
 * receiver uses them to reject the call. All ringing goes through the shared ringtonePlayer field:
 * RingerModeChangedReceiver creates it and hands it to playRingback on a worker thread, while the
 * focus listener, that receiver and dismissCall stop and release it and reset it to null.
 * dismissCall tears everything down and finishes the activity.
 */
package com.lansabex.mysinglesquare.main.call.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.squaremessenger.R;

import unnamed.AppConfig;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ChatroomService4;
import unnamed.CommonUtils;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.IntentUtils;
import unnamed.MessageBus;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.TestLog;
import unnamed.UiUtils;

/**
 * Registered elsewhere as a MessageBus receiver; dismissCall unregisters it before anything else
 * so no bus messages reach a closing screen.
 */
public abstract class AbstractIncomingCallActivity extends AppCompatBaseActivity implements MessageBus.MessageReceiver {
	public static final String TAG = "AbstractIncomingCallActivity";
	/**
	 * Starts as an entity for client id -1; buildJoinNotification reads its title and nickname
	 * title to fill the notification text.
	 */
	public ChatroomEntity chatroom = ChatroomEntity.fromClientId(-1L);
	/**
	 * A value of -1 marks the id as unset; dismissCall and the deny receiver pass chatRoomId on as
	 * it stands, without checking it.
	 */
	public long   chatRoomId   = -1;
	public long   userId       = -1;
	public long   sentTime     = -1;
	public String userName     = "";
	public String channelId    = "";

	public String callType = "NORMAL";

	/**
	 * dismissCall cancels timeoutRunnable on this handler only when both fields are non-null, so
	 * leaving either unset is tolerated.
	 */
	public Handler  handler;
	public Runnable timeoutRunnable;

	/**
	 * Null whenever nothing is ringing; every stop path releases the player and then clears this
	 * field, so a released player is not reused.
	 */
	public MediaPlayer ringtonePlayer;
	/**
	 * buildJoinNotification passes this array to setVibrate only when the call notification policy
	 * is on, and passes null otherwise.
	 */
	public final long[]                       vibratePattern       = new long[600];
	public AudioManager.OnAudioFocusChangeListener audioFocusListener   = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Only a permanent or transient focus loss stops the ringtone; focus gain and ducking
			// fall through the switch with no effect.
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (ringtonePlayer != null) {
						// The player is stopped, released and cleared only while it is actually
						// playing.
						if (ringtonePlayer.isPlaying() == true) {
							ringtonePlayer.stop();
							ringtonePlayer.release();
							ringtonePlayer = null;
						}
					}
					break;
			}
		}
	};

	/**
	 * handler 에서 대기 중인 타임아웃 체크를 cancel 하고 뷰를 종료한다.
	 */
	public void dismissCall() {
		MessageBus.unregister(this);
		MigratoryUtils.updateVchatList(chatRoomId, false);
		// 아래는 방어로직
		if (handler != null && timeoutRunnable != null) {
			// Removing the pending timeout keeps it from firing after the activity has finished.
			handler.removeCallbacks(timeoutRunnable);
		}
		if (ringtonePlayer != null) {
			if (ringtonePlayer.isPlaying() == true) {
				ringtonePlayer.stop();
				ringtonePlayer.release();
				ringtonePlayer = null;
			}
		}
		// Local video is stopped before finish() so the call layer no longer captures once the
		// screen closes.
		CallEventListener.getInstance().stopLocalVideo();
		finish();
	}

	/**
	 * incoming_container 와 incoming_call_profile_layout 의 margin 을 조정시킨다.
	 */
	public void adjustLayoutMargins(final int left, final int top, final int right, final int bottom,
	                                   final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
		// The parameters match the bounds passed to a layout-change listener, and nothing is
		// recomputed when the bounds did not change. For example, bounds 0,0 to 1920,1080 give
		// width 1920 and height 1080, so the landscape margins apply. A square view counts as
		// portrait.
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			View vchatContainer = findViewById(R.id.incoming_container);
			View incomingCallProfileLayout = findViewById(R.id.incoming_call_profile_layout);
			if (vchatContainer != null && incomingCallProfileLayout != null) {
				// The casts require the container's parent to be a CoordinatorLayout and the
				// profile layout's parent to be a LinearLayout; any other parent throws
				// ClassCastException.
				final CoordinatorLayout.LayoutParams vchatContainerLayoutParams =
						(CoordinatorLayout.LayoutParams) vchatContainer.getLayoutParams();
					final LinearLayout.LayoutParams incomingCallProfileLayoutParams =
							(LinearLayout.LayoutParams) incomingCallProfileLayout.getLayoutParams();
					int width = right - left;
					int height = bottom - top;
					// Landscape uses a 30dp top margin on both views; portrait uses 90dp on the
					// container and 60dp on the profile. Both keep a 45dp bottom margin on the
					// container.
					if (width > height) {
						// 현재 가로 상태로 바뀌었다.
						vchatContainerLayoutParams.setMargins(0, UiUtils.dpToPx(30), 0, UiUtils.dpToPx(45));
						incomingCallProfileLayoutParams.setMargins(0, UiUtils.dpToPx(30), 0, 0);
					} else {
						// 현재 세로 상태로 바뀌었다.
						vchatContainerLayoutParams.setMargins(0, UiUtils.dpToPx(90), 0, UiUtils.dpToPx(45));
						incomingCallProfileLayoutParams.setMargins(0, UiUtils.dpToPx(60), 0, 0);
					}
					vchatContainer.setLayoutParams(vchatContainerLayoutParams);
				}
		}
	}



	/**
	 * Handles the deny broadcast sent by the deny button that buildJoinNotification places in its
	 * notification.
	 */
	public class VchatJoinNotificationButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lansabex.meeting.join.deny") == true) {
				// Log event
				MigratoryUtils.logVchatEvent("m_chat_vcr_rnoti_deny");

				// Decline
				ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
				// The rejection is sent only when a life-cycle module exists, but dismissCall runs
				// either way, so the screen closes even if no rejection was sent.
				if (lifeCycleModule != null) {
					lifeCycleModule.rejectVChat(null, 1007, chatRoomId, channelId, "", false);
				}
				dismissCall();
			}
		}
	}

	/**
	 * Every ringer-mode broadcast first stops any current ringtone. A new one starts only if the
	 * call notification policy is on, the action is RINGER_MODE_CHANGED, the new mode is normal
	 * and no meeting is active. Switching to silent or vibrate therefore silences the ringing.
	 */
	public class RingerModeChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ringtonePlayer != null) {
				ringtonePlayer.stop();
				ringtonePlayer.release();
				ringtonePlayer = null;
			}
			if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION)) {
				if (intent.getAction().equalsIgnoreCase("android.media.RINGER_MODE_CHANGED")) {
					AudioManager am = (AudioManager) context.getSystemService(AUDIO_SERVICE);
					if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						if (CallEventListener.getInstance().isInMeeting2() == false) {
							// The player is created here before the thread starts, because
							// playRingback uses the ringtonePlayer field directly and needs it
							// non-null.
							ringtonePlayer = new MediaPlayer();
							Thread ringtoneThread = new Thread(new Runnable() {
								@Override
								public void run() {
									// The raw ringtone is opened on the worker thread together
									// with playback, so the receiver returns without waiting for
									// preparation.
									AssetFileDescriptor soundAfd = CommonApplication.getInstance().getResources().openRawResourceFd(R.raw.ringing_10);
									playRingback(soundAfd);
								}
							});
							ringtoneThread.start();
						}
					}
				}
			}
		}
	}

	/**
	 * 부재중 전화 노티를 전송한다.
	 */
	public void postAbsenceNotification(long notificationChatRoomId, long sender, long sentTime) {
		// With no messaging module, no absence notification is posted.
		@SuppressWarnings("resource") final ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
		if (messagingModule == null) {
			return;
		}
		// The notification carries the server chat room id; local queries need the client id, so
		// it is looked up first.
		long clientChatRoomId = messagingModule.getClientChatRoomIdOfChatRoom(notificationChatRoomId, true);
		@SuppressWarnings("resource")
		Cursor cursor = messagingModule.getInfoOfChatRoom(clientChatRoomId);
		// A missing chat room row means nothing is posted, though the cursor is still closed.
		if (cursor == null || cursor.getCount() == 0) {
			if (TestLog.isTraceEnabled() == true) {
				TestLog.logDebug(" fail to get information of chatroom", TAG);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} else {
			String title;
			String nickTitle;
			try {
				// Only the first row is read; the finally block closes the cursor even if a column
				// lookup throws.
				cursor.moveToFirst();
				title = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
				nickTitle = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));

				// A title longer than 17 characters keeps its first 16 and gains "...": a
				// 20-character title becomes 16 characters plus "...". A title of exactly 17
				// characters is kept whole. A null title falls back to a fixed name.
				if (title == null) {
					title = "Knox Teams";
				} else if (title.length() > 17) {
					title = title.substring(0, 16) + "...";
				}
				// An empty nickname falls back to the already shortened title, so the notification
				// title is never empty.
				if (!TextUtils.isEmpty(nickTitle)) {
					if (nickTitle.length() > 17) {
						nickTitle = nickTitle.substring(0, 16) + "...";
					}
				} else {
					nickTitle = title;
				}
			} finally {
				cursor.close();
			}
			cursor = null;

			// Group chats show the chat room image. Other chats show the sender's profile image,
			// or the default profile drawable when none is loaded.
			ChatroomType chatroomType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(clientChatRoomId);
			int chatType = chatroomType.getCode();
			Bitmap imageBitmap = null;
			if (chatroomType == ChatroomType.GROUPCHAT) {
				imageBitmap = ProfileImageLoader.getChatroomImage(CommonApplication.getInstance(), clientChatRoomId);
			} else {
				imageBitmap = ProfileImageLoader.getProfileImage(this, String.valueOf(sender));
				if (imageBitmap == null) {
					imageBitmap = UiUtils.getBitmap(CommonApplication.getInstance(), com.lansabex.docviewer.R.drawable.ic_profile_default_48);
				}
			}

			// The stored absence count is updated before it is read back. For example, a third
			// missed call reads 3 and picks the plural string with 3 filled in, while a count of 1
			// or less picks the single string.
			ChatroomQueries.updateAbsenceCount(CommonApplication.getInstance().getContentResolver(), clientChatRoomId);
			int count = ChatroomQueries.getAbsenceCount(CommonApplication.getInstance().getContentResolver(), clientChatRoomId);
			String title_absent = "";
			if (count > 1) {
				title_absent = CommonApplication.getInstance().getString(R.string.vchat_noti_absence_multi_title, count);
			} else {
				title_absent = CommonApplication.getInstance().getString(R.string.vchat_noti_absence_title);
			}
			TestLog.logInfo(" requestAbsenceVchatNotification incomingcall / ct: "
					+ count
					+ " /cr: "
					+ clientChatRoomId, TAG);

			// The deep link carries the client id, the server id and the chat type code, so
			// tapping opens that chat room; skip_splash is passed as an extra.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("skip_splash", true);
			intent.setData(Uri.parse(AppConfig.portalHost
					+ "://chatroom?"
					+ "&chatRoomId="
					+ String.valueOf(clientChatRoomId)
					+ "&serverChatRoomId="
					+ String.valueOf(notificationChatRoomId)
					+ "&chatType="
					+ String.valueOf(chatType)));

			// Request code 0 is shared by every chat room. Their intents still differ by data URI,
			// so each room gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
			// extras.
			PendingIntent pendingIntentlocal = PendingIntent.getActivity(CommonApplication.getInstance(), 0, intent,
					IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
			// VCHAT_KNOX_GROUP_KEY 그룹에 포함 되도록 함.
			NotificationCompat.Builder builderGroup = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getInstance(), true);
			builderGroup.setContentTitle(nickTitle)
					.setContentText(title_absent)
					.setSmallIcon(R.drawable.ic_status_chatcall)
					.setNumber(-100)
					.setContentIntent(pendingIntentlocal)
					.setLargeIcon(imageBitmap)
					.setWhen(sentTime)
					.setCategory(NotificationCompat.CATEGORY_MESSAGE)
					.setAutoCancel(true)
					.setGroup("VCHAT_KNOX_GROUP_KEY");
			// On API 24 and later, a group summary with a fixed id is posted as well, so per-room
			// notifications in the same group stack under it.
			if (Build.VERSION.SDK_INT >= 24) {
				NotificationCompat.Builder builderIndividual = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getInstance(), false);
				builderIndividual.setContentTitle(nickTitle)
						.setContentText(title_absent)
						.setSmallIcon(R.drawable.ic_status_chatcall)
						.setNumber(-100)
						.setContentIntent(pendingIntentlocal)
						.setLargeIcon(imageBitmap)
						.setWhen(sentTime)
						.setAutoCancel(true)
						.setGroup("VCHAT_KNOX_GROUP_KEY")
						.setGroupSummary(true);
				final Notification notification = builderIndividual.build();
				NotificationChannelHelper.showNotification(450891915, notification);
			}
			final Notification notification = builderGroup.build();
			// The per-room id is the client chat room id, cast to int, plus a fixed offset, so a
			// repeat for the same room replaces the earlier notification.
			NotificationChannelHelper.showNotification((int) clientChatRoomId + 508121949, notification);
		}
	}

	/**
	 * call 수신 시에 audio focus 를 요청한다.
	 */
	public void requestAudioFocus(boolean notifyEnabled) {
		// Focus is requested only when notifications are enabled and no meeting is in progress;
		// otherwise the method does nothing.
		if (notifyEnabled == true) {
			android.media.AudioManager audioManager = (AudioManager) CommonApplication.getInstance()
					.getSystemService(Context.AUDIO_SERVICE);
			if (!CallEventListener.getInstance().isInMeeting2()) {
				// API 26 and later use an AudioFocusRequest that accepts delayed gain; older
				// versions use the stream-based call. Both route focus changes to
				// audioFocusListener.
				if (Build.VERSION.SDK_INT >= 26) {
					AudioFocusRequest focusRequest =
							new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
									.setAcceptsDelayedFocusGain(true)
									.setOnAudioFocusChangeListener(audioFocusListener)
									.build();
					audioManager.requestAudioFocus(focusRequest);
				} else {
					audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				}
			}
		}
	}

	public void postIncomingNotification(final Notification incomingNotification) {
		// 기존 노티를 취소한다.
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CommonApplication.getInstance());
		// The earlier incoming-call notification, under its fixed id, is cancelled before the new
		// one is handed over.
		notificationManager.cancel(508151955);

		// On device type 2 the handoff is delayed 2000 ms on the main looper; other devices hand
		// it over at once. A null notification is simply skipped.
		if (DeviceUtils.getDeviceType(CommonApplication.getInstance()) == 2) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (incomingNotification != null) {
						if (DeviceUtils.getDeviceType(CommonApplication.getInstance()) == 2) {
							// Device type 2 gets FLAG_NO_CLEAR, unmanaged devices get
							// FLAG_ONGOING_EVENT, and managed devices that support heads-up are
							// shown on the lock screen. Only one of these branches applies.
							incomingNotification.flags |= Notification.FLAG_NO_CLEAR;
						} else if (!DeviceUtils.isManagedDevice()) {
							incomingNotification.flags |= Notification.FLAG_ONGOING_EVENT;
						} else if (DeviceUtil.isHeadsUpSupported()) {
							NotificationHelper.getInstance().showOnLockScreen(incomingNotification, CommonApplication.getInstance());
						}
						CallEventListener.getInstance().setForegroundNotification(incomingNotification);
					}
				}
			}, 2000);
		} else {
			if (incomingNotification != null) {
				if (DeviceUtils.getDeviceType(CommonApplication.getInstance()) == 2) {
					incomingNotification.flags |= Notification.FLAG_NO_CLEAR;
				} else if (!DeviceUtils.isManagedDevice()) {
					incomingNotification.flags |= Notification.FLAG_ONGOING_EVENT;
				} else if (DeviceUtil.isHeadsUpSupported()) {
					NotificationHelper.getInstance().showOnLockScreen(incomingNotification, CommonApplication.getInstance());
				}
				CallEventListener.getInstance().setForegroundNotification(incomingNotification);
			}
		}
	}

	public void setWindowFlags() {
		try {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// These flags let the call screen turn the display on, appear over the lock screen and
			// keep the screen awake while ringing.
			params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getWindow().setAttributes(params);
			// The navigation bar is set to black only on API 23 and later. Any failure here is
			// logged and ignored, so the screen still opens.
			if (Build.VERSION.SDK_INT >= 23) {
				getWindow().setNavigationBarColor(CommonApplication.getInstance().getColor(R.color.black));
			}
		} catch (Exception e) {
			if (TestLog.isInfoEnabled() == true) {
				TestLog.logInfo("set flags error", "SSE");
			}
		}
	}
	/**
	 * 참석 요청을 위한 Notification 을 반환한다.
	 */
	public Notification buildJoinNotification(String strtitle) {
		// The expanded custom layout shows a fixed subtitle string above the caller-supplied
		// strtitle.
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.vchat_noti_join);
		remoteViews.setTextViewText(R.id.vchat_noti_join_title, CommonApplication.getInstance().getString(R.string.vchat_noti_join_subtitle));
		remoteViews.setTextViewText(R.id.vchat_noti_join_subtitle, strtitle);

		// The allow intent reopens IncomingCallActivity with every call field as an extra and the
		// allow action in vchat_action.
		Intent intentAllow = new Intent(CommonApplication.getInstance(), IncomingCallActivity.class);
		intentAllow.putExtra("vchat_chatroomId", chatRoomId);
		intentAllow.putExtra("vchat_userId", userId);
		intentAllow.putExtra("vchat_userName", userName);
		intentAllow.putExtra("vchat_channelId", channelId);
		intentAllow.putExtra("vchat_senttime", sentTime);
		intentAllow.putExtra("vchat_action", "com.lansabex.meeting.join.allow");
		intentAllow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 100 keeps this PendingIntent apart from the content intent below. Both
		// target the same activity with no action set, so with equal codes they would collapse
		// into one PendingIntent.
		PendingIntent buttonAllowIntent = PendingIntent.getActivity(CommonApplication.getInstance(), 100, intentAllow,
				IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

		// The action string matches the one checked by VchatJoinNotificationButtonReceiver.
		Intent buttonDeny = new Intent("com.lansabex.meeting.join.deny");
		PendingIntent buttonDenyIntent = PendingIntent.getBroadcast(CommonApplication.getInstance(), 0, buttonDeny,
				IntentUtils.withImmutableFlag(0));

		remoteViews.setOnClickPendingIntent(R.id.vchat_noti_join_btn_allow, buttonAllowIntent);
		remoteViews.setOnClickPendingIntent(R.id.vchat_noti_join_btn_deny, buttonDenyIntent);
		Intent contentIntent = new Intent();
		contentIntent.setClass(CommonApplication.getInstance(), IncomingCallActivity.class);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingContentIntent = PendingIntent.getActivity(CommonApplication.getInstance(), 0, contentIntent, IntentUtils.withImmutableFlag(0));
		NotificationCompat.Builder builder;
		boolean notificationSetting = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_VCHAT_NOTIFICATION);
		final long[] vibratePattern = notificationSetting ? this.vibratePattern : null;
		// A non-empty nickname title takes priority over the chat room title.
		String strTitle = chatroom.getTitle();
		if (!TextUtils.isEmpty(chatroom.getNicknameTitle())) {
			strTitle = chatroom.getNicknameTitle();
		}
		// Device type 2 gets allow and deny action buttons plus a full-screen intent. Other
		// devices get only a content intent, and their later setContentText replaces strTitle with
		// the title string.
		if (DeviceUtils.getDeviceType(this) == 2) {
			NotificationCompat.Action allowAction = new NotificationCompat.Action.Builder(R.drawable.ic_video_chat_call,
					getString(R.string.vchat_noti_join_allow), buttonAllowIntent).build();
			NotificationCompat.Action denyAction = new NotificationCompat.Action.Builder(R.drawable.ic_noti_call_off,
					getString(R.string.vchat_noti_join_deny), buttonDenyIntent).build();
			builder = NotificationChannelHelper.createIncomingCallNotification2(CommonApplication.getInstance(), notificationSetting)
					.setSmallIcon(R.drawable.ic_status_chatcall)
					.setNumber(-100)
					.setContentText(strTitle)
					.setContentTitle(CommonUtils.getStringSafe(CommonApplication.getInstance(), R.string.vchat_incoming_title_single))
					.setFullScreenIntent(pendingContentIntent, true)
					.setCategory(NotificationCompat.CATEGORY_CALL)
					.setVibrate(vibratePattern)
					.addAction(allowAction)
					.addAction(denyAction)
					.setWhen(System.currentTimeMillis());
		} else {
			builder = NotificationChannelHelper.createIncomingCallNotification2(CommonApplication.getInstance(), notificationSetting)
					.setSmallIcon(R.drawable.ic_status_chatcall)
					.setNumber(-100)
					.setContentText(strTitle)
					.setContentTitle(CommonUtils.getStringSafe(CommonApplication.getInstance(), R.string.vchat_incoming_title_single))
					.setCategory(NotificationCompat.CATEGORY_CALL)
					.setContentText(CommonUtils.getStringSafe(CommonApplication.getInstance(), R.string.vchat_incoming_title_single))
					.setContentIntent(pendingContentIntent)
					.setVibrate(vibratePattern)
					.setWhen(System.currentTimeMillis());
		}
		// Both branches end up ongoing, colorized and decorated, with the custom layout as the
		// expanded view.
		builder.setColor(Color.parseColor("#21AE5F"));
		builder.setOngoing(true);
		builder.setColorized(true);
		builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
		builder.setCustomBigContentView(remoteViews);
		// Below API 24, the collapsed contentView is also set directly to the custom layout.
		if (Build.VERSION.SDK_INT >= 24) {
			return builder.build();
		} else {
			final Notification notification = builder.build();
			notification.contentView = remoteViews;
			return notification;
		}
	}

	/**
	 * Expects ringtonePlayer to be a fresh, non-null player. It loops the sound on the ring
	 * stream. Any exception during setup is swallowed, which leaves the player silent.
	 */
	public final void playRingback(AssetFileDescriptor soundAfd) {
		try {
			if (soundAfd == null) {
				TestLog.logInfo("playRingbacktone() soundAfd is null!!!", TAG);
				return;
			}
			ringtonePlayer.setDataSource(soundAfd.getFileDescriptor(), soundAfd.getStartOffset(),
					soundAfd.getLength());
			ringtonePlayer.setLooping(true);
			ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
			ringtonePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false after reset lets MediaPlayer go on to call the completion
					// listener.
					mp.reset();
					return false;
				}
			});
			ringtonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
			ringtonePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					ringtonePlayer.start();
				}
			});
			// prepare() blocks the calling thread, and RingerModeChangedReceiver calls this method
			// from its own worker thread.
			ringtonePlayer.prepare();
		} catch (Exception e) {
		}
	}
}
