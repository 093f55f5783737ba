/*
 * Shows a full-screen popup for one incoming message notification, built from intent extras, with
 * a close button, an open button that deep-links into the chat room and a settings icon. onCreate
 * and onNewIntent both reset the mode flags, read the extras through parseIntentData and redraw
 * through refreshPopup, which picks exactly one layout: access token expired, doze mode,
 * migratory, important message, disaster or normal, in that order. Each showing posts a 10 second
 * task that calls finishPopup, and a screen-off broadcast also closes it unless the token expired
 * or the device is dozing. PopupStatus is set to showing on display and cleared by finishPopup and
 * onDestroy, which also cancels pending close tasks, releases the wake lock and unregisters the
 * event listener and the screen receiver.
 */
package com.lansabex.mysinglesquare.main.messaging;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.screennotification.PopupStatus;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

import unnamed.AppConfig;
import unnamed.MessagingEvents;
import unnamed.DesktopModeChecker;
import unnamed.DeviceUtil;
import unnamed.UiUtils;
import unnamed.EmoticonUtils;
import unnamed.Logger;
import unnamed.MediaMessageHelper;
import unnamed.ChatTextUtil;
import unnamed.StringUtils;
import unnamed.ModuleManager;
import unnamed.NotificationChannelHelper;
import unnamed.PreferenceKey;
import unnamed.ConfigReader;
import unnamed.PolicyManager;
import unnamed.Subscribe;

/**
 * Implements View.OnClickListener so that a single onClick serves the close button, the open
 * button and the settings icon, telling them apart by view id.
 */
public class ScreenNotification extends FragmentActivity implements View.OnClickListener {
    public static final String TAG = ScreenNotification.class.getSimpleName();
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    static {
        CHARSET_UTF8.name();
    }

    /**
     * Two timer pairs exist. onNewIntent sets up the newIntent pair and onCreate sets up the close
     * pair. Each runnable ends the popup, so both pairs are removed before a new one is posted and
     * again in onDestroy. That keeps an old timer from closing a popup that has just been
     * refreshed.
     */
    public Handler newIntentHandler;
    public Runnable newIntentCloseTask;
    public Handler closeHandler;
    public Runnable closeTask;

    // Notification Contents - START //
    public long buddyId;
    /**
     * Besides holding the sender's name, this value is compared case-insensitively against
     * "AccessTokenExpired" in parseIntentData, against "DozeMode" in openChatRoom and against the
     * important-messages title string. It therefore also selects the popup mode.
     */
    public String buddyName;
    public String message;
    public MessageType msgType;
    public ChatroomType chatType;
    public long clientChatRoomId;
    public long serverChatRoomId;
    public int chatroomCount;
    // for custom popup - start //
    public boolean isLockScreenMode = false;
    /**
     * Read from the "is_enable_noti" extra, defaulting to true. onNewIntent acquires the wake lock
     * only when this is true and lock-screen mode is off.
     */
    public boolean needTurnScreenOn = true;
    public String profileUrl = "";
    public boolean isCustom;
    // for custom popup - end //
    public long messageId;
    public boolean isTeams;
    // for Urgent Call
    public boolean isDisaster;
    // Notification Contents - END //


    // View - START //
    public TextView titleView;
    public TextView messageView;
    public TextView timeView;
    public ProfileImageView profileView;
    public TextView middleButton;
    public TextView rightButton;
    public ImageView settingIconView;
    public FrameLayout contentLayout;
    // View - END //

    public final HandlerThread screenThread = new HandlerThread("ScreenNotificationThread");
    public BroadcastReceiver screenReceiver = null;
    /**
     * parseIntentData can set this flag to true but never back to false. The resets at the start
     * of onCreate and onNewIntent are therefore what stop an earlier intent's mode from carrying
     * over.
     */
    public boolean isAccessTokenExpired = false;
    public boolean isDozeMode = false;
    public boolean isMigratory = false;
    public PowerManager powerManager = null;
    /**
     * Created anew in each onNewIntent. It is released by the new-intent close task or in
     * onDestroy, whichever runs first while it is held.
     */
    public PowerManager.WakeLock wakeLock = null;

    // EventBus - START //
    public UnreadCountListener eventListener = null;

    /**
     * Registered on the shared messaging event helper in onCreate and unregistered in onDestroy.
     * Its handler only logs the event.
     */
    public class UnreadCountListener {
        @Subscribe
        public void onUnreadMessageCountChanged(MessagingEvents.ChatroomEvent event) {
            Log.e("EventBus", "EventBus << [SN] UnreadMessageCountChanged");
        }
    }
    // EventBus - END //
    public ILifeCycleModule lifeCycleModule;

    // Override Method region - START //
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs in place of a recreate only for configuration changes the activity handles itself.
        // Layout is adjusted only in desktop mode. Portrait uses the same 29 dp left margin as
        // onCreate.
        if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.leftMargin = UiUtils.dpToPx(CommonApplication.getInstance(), 29);
                contentLayout.setLayoutParams(params);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The landscape width comes from the default display's current metrics, so the
                // result follows the rotated width rather than the portrait one.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;

                // 1. get current parm
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();

                // 2. branch by Screen size
                if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                    // With a display 1920 px wide this gives a 640 px panel starting 640 px from
                    // the left, which places it in the middle third.
                    params.width = width / 3;
                    params.leftMargin = width / 3;
                } else {
                    params.width = width / 3 * 2;
                    params.leftMargin = width / 6;
                }

                contentLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags are cleared before parseIntentData so that only the current intent's extras
        // decide the mode.
        isAccessTokenExpired = false;
        isDozeMode = false;
        isMigratory = false;

        Logger.info("ScreenNotification onCreate()", TAG);

        // EB - START //
        eventListener = new UnreadCountListener();
        // This must be paired with the unregister call in onDestroy. Otherwise the shared helper
        // keeps a reference to this activity through the inner listener.
        MessagingEvents.getSharedHelper().register(eventListener);
        Log.e("EventBus", "[SN] EB attached");
        // EB - END //
        if (isLockScreenMode) {
            screenThread.start();
        }

        // Must run before refreshPopup, because every show method reads the fields filled here. It
        // also cancels a notification with a fixed id.
        parseIntentData();

        // Inflated with no parent. The later casts to FrameLayout.LayoutParams rely on
        // noti_layout's own parent inside layout_popup_noti being a FrameLayout.
        View root = getLayoutInflater().inflate(com.lansabex.squaremessenger.R.layout.layout_popup_noti, null);
        contentLayout = (FrameLayout)root.findViewById(com.lansabex.squaremessenger.R.id.noti_layout);
        // Applies the same desktop-mode sizing as onConfigurationChanged, since that callback runs
        // only on later changes and not for the starting orientation.
        if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.leftMargin = UiUtils.dpToPx(CommonApplication.getInstance(), 29);
                contentLayout.setLayoutParams(params);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;

                // 1. get current parm
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();

                // 2. branch by Screen size
                if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                    params.width = width / 3;
                    params.leftMargin = width / 3;
                } else {
                    params.width = width / 3 * 2;
                    params.leftMargin = width / 6;
                }

                contentLayout.setLayoutParams(params);
            }
        }
        // All the views refreshPopup writes to are looked up here, before registerScreenReceiver
        // and refreshPopup run. Calling refreshPopup earlier would hit null views.
        titleView = (TextView) root.findViewById(io.adaptivecards.R.id.title);
        messageView = (TextView) root.findViewById(io.adaptivecards.R.id.message);
        timeView = (TextView) root.findViewById(io.adaptivecards.R.id.time);
        profileView = (ProfileImageView) root.findViewById(com.lansabex.squaremessenger.R.id.profile);
        middleButton = (TextView) root.findViewById(com.lansabex.squaremessenger.R.id.alert_middle_btn);
        middleButton.setOnClickListener(this);
        rightButton = (TextView) root.findViewById(com.lansabex.squaremessenger.R.id.alert_right_btn);
        rightButton.setOnClickListener(this);
        // With keyboard navigation, the open button takes the first focus, so pressing Enter opens
        // the chat rather than closing the popup.
        if (DeviceUtil.isKeyboardNavigation()) {
            middleButton.setFocusable(true);
            rightButton.setFocusableInTouchMode(true);
            rightButton.setFocusable(true);
            rightButton.requestFocus();
        }
        // Must be assigned before refreshPopup, because showNormalPopup and
        // showImportantMessagePopup call getLockEnable on it.
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        settingIconView = (ImageView) root.findViewById(com.lansabex.squaremessenger.R.id.setting_icon);
        settingIconView.setOnClickListener(this);

        // Registered after the views exist, because a screen-on or screen-off broadcast can arrive
        // at any time from here on. onDestroy removes it.
        registerScreenReceiver();
        refreshPopup();
        if (isLockScreenMode) {
            try {
                // Make this activity can appear over the Lock screen.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                // When screen capture is disabled by config, FLAG_SECURE keeps the popup's
                // contents out of screenshots and off non-secure displays. When it is enabled, the
                // flag is cleared explicitly.
                if (ConfigReader.isScreenCaptureEnabled()) {
                    params.flags &= (~WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                }
                getWindow().setAttributes(params);
            } catch (Exception e) {
                if (Logger.isInfoEnabled()) {
                    Logger.info("set flags error", "SSE");
                }
            }
        } else {
            try {
                // Make this activity can appear over the Lock screen.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Unlike the lock-screen branch, this also sets FLAG_TURN_SCREEN_ON, so the screen
                // wakes when this window is shown.
                params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
                if (ConfigReader.isScreenCaptureEnabled()) {
                    params.flags &= (~WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                }
                // The flags are applied first. userActivityTimeout is then read and written by
                // reflection. If the field is missing, getField throws and only the timeout is
                // skipped.
                getWindow().setAttributes(params);
                Field field = params.getClass().getField("userActivityTimeout");
                long oldTimeoutValue = 5000L;
                // setLong needs a field of type long. Any other type makes it throw, and that is
                // caught below after the flags have already been applied.
                field.setLong(params, oldTimeoutValue);
                getWindow().setAttributes(params);
            } catch (Exception e) {
                if (Logger.isInfoEnabled()) {
                    Logger.info("set flags error", "SSE");
                }
            }
        }


        // setup UI full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        // Applies to API 24 and above. Both branches set the same hide-navigation, fullscreen and
        // immersive flags and differ only in their log line. With immersive, the bars stay hidden
        // until the user swipes from an edge.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                Logger.info("+++++ DesktopMode ++++++++", "Dex");

                int uiOption = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                getWindow().getDecorView().setSystemUiVisibility(uiOption);
            } else {
                int uiOption = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;

                getWindow().getDecorView().setSystemUiVisibility(uiOption);

                Logger.info("+++++ Other Mode ++++++++", "Dex");
            }
        }

        // The content is set only after the layout params, window flags and title feature have
        // been prepared.
        setContentView(root);
        PopupStatus.setShowing(true);

        // A migratory push also posts a system notification, whose tap opens the chats list
        // through createChatsIntent. The popup text itself comes from showMigratoryPopup.
        if (isMigratory) {
            Log.e("MSGTF", "True - isMigratory");
            Intent intentChat = createChatsIntent();
            PendingIntent actionIntent = PendingIntent.getActivity(CommonApplication.getInstance(), 0, intentChat, 0);

            NotificationCompat.Builder builder = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getInstance(), true);

            builder.setContentTitle("Migratory Received")
                    .setContentText("Migratory Push Received Please Check It.")
                    .setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
                    .setContentIntent(actionIntent)
                    .setAutoCancel(true)
                    .build();

            // Using a fixed id means a repeated migratory push replaces the earlier notification
            // instead of adding another one.
            int NOTIFICATION_ID = 919450870;
            NotificationChannelHelper.showNotification(NOTIFICATION_ID, builder.build());
        }

        // close the popup automatically
        if (closeHandler != null && closeTask != null)
            closeHandler.removeCallbacks(closeTask);

        // On a first creation the fields are still null, so the removal above does nothing. The
        // runnable is posted on a Handler bound to the main looper, so finishPopup runs on the UI
        // thread.
        closeTask = new Runnable() {
            @Override
            public void run() {
                finishPopup();
            }
        };

        closeHandler = new Handler();
        closeHandler.postDelayed(closeTask, 10000L); // 10 seconds
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // setIntent is needed because parseIntentData reads getIntent(). Without it, the popup
        // would redraw with the first intent's extras.
        setIntent(data);

        // Both kinds of pending close task are cancelled, so the new message gets a full 10
        // seconds on screen and is not closed by the earlier timer.
        if (newIntentHandler != null && newIntentCloseTask != null)
            newIntentHandler.removeCallbacks(newIntentCloseTask);

        if (closeHandler != null && closeTask != null)
            closeHandler.removeCallbacks(closeTask);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // SCREEN_BRIGHT_WAKE_LOCK keeps it bright while the lock is held.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

        if (Logger.isDebugEnabled()) {
            Logger.debug("[onNewIntent]", TAG);
        }
        // Set back to the default here. parseIntentData then overwrites it with the new intent's
        // "is_enable_noti" extra.
        needTurnScreenOn = true;

        isAccessTokenExpired = false;
        isDozeMode = false;
        isMigratory = false;

        parseIntentData();
        refreshPopup();
        PopupStatus.setShowing(true);

        if (Logger.isDebugEnabled()) {
            Logger.debug("bNeedToTurnScreenON : " + needTurnScreenOn, TAG);
        }

        // The 5000 ms timeout releases the lock by itself even if the close task never runs.
        if (!isLockScreenMode && needTurnScreenOn)
            wakeLock.acquire(5000L);

        // Releases the wake lock only if it is still held, since the 5000 ms timeout may already
        // have released it. It then closes the popup 10 seconds after the new intent arrived.
        newIntentCloseTask = new Runnable() {
            @Override
            public void run() {
                if (ScreenNotification.this.wakeLock != null && ScreenNotification.this.wakeLock.isHeld()) {
                    ScreenNotification.this.wakeLock.release();
                    ScreenNotification.this.wakeLock = null;
                }

                finishPopup();
            }
        };

        newIntentHandler = new Handler();
        newIntentHandler.postDelayed(newIntentCloseTask, 10000L);
    }

    @Override
    public void onUserLeaveHint() {
        // A user-initiated move to the background, such as pressing Home, closes the popup instead
        // of leaving it behind other apps.
        finishPopup();
        super.onUserLeaveHint();
    }

    @Override
    public void onDestroy() {
        // Removing both timers here stops a runnable from calling finishPopup on an activity that
        // is already destroyed. It also stops that call from setting PopupStatus again.
        super.onDestroy();
        if (Logger.isDebugEnabled()) {
            Logger.debug("[onDestroy]", TAG);
        }
        // EB - START //
        if (eventListener != null) {
            MessagingEvents.getSharedHelper().unregister(eventListener);
            Log.e("EventBus", "[SN] EB detached");
        }
        // EB - END //

        if (newIntentHandler != null && newIntentCloseTask != null)
            newIntentHandler.removeCallbacks(newIntentCloseTask);

        if (closeHandler != null && closeTask != null)
            closeHandler.removeCallbacks(closeTask);

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        PopupStatus.setShowing(false);
        // unregisterScreenReceiver checks for null, so this is a no-op if registerScreenReceiver
        // never ran.
        unregisterScreenReceiver();
    }
    // Override Method region - END //

    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose("BR - ACTION_SCREEN_ON", TAG);
                }
                // onScreenOnHook is an overridable no-op in this class.
                onScreenOnHook();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose("BR - ACTION_SCREEN_OFF", TAG);
                }
                //do not close notification when is accesstoken expired, in doze mode.
                if (isAccessTokenExpired || DeviceUtil.isDozeMode()) {
                    //do nothing
                } else {
                    finishPopup();
                }
            }
        }
    }

    /**
     * Empty here. handleLockScreenMode calls it whenever refreshPopup runs in lock-screen mode.
     */
    public void onCloseHook() {
    }

    public void onScreenOnHook() {
    }


    // View Clicked EVENT region - START //
    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Only the three views that had this listener set in onCreate can
        // reach it.
        int viewId = v.getId();
        if (viewId == com.lansabex.squaremessenger.R.id.alert_middle_btn) {
            Logger.info("[ClosePopup]", TAG);
            finishPopup();
        } else if (viewId == com.lansabex.squaremessenger.R.id.alert_right_btn) {
            Logger.info("[ConfirmPopup]", TAG);

            // On API 26 and above, the keyguard is asked to dismiss so the chat room opened next
            // is visible above the lock screen. The callbacks only call super. On older versions
            // the chat opens without that request.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                KeyguardManager.KeyguardDismissCallback keyguardDismissCallback = new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                    }

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                    }
                };

                KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardManager.requestDismissKeyguard(this, keyguardDismissCallback);
            }

            // Uses the fields from the last parseIntentData. buddyName is passed as senderName, so
            // the "DozeMode" and important-message cases in openChatRoom follow from it.
            openChatRoom(isTeams, clientChatRoomId, serverChatRoomId, chatType.getCode(), chatroomCount, buddyName, messageId);

            finishPopup();
        } else if (viewId == com.lansabex.squaremessenger.R.id.setting_icon) {
            openSettingAlert();
        }
    }
    // View Clicked EVENT region - END //

    public static void openChatRoom(boolean isTeams, long chatRoomId, long serverChatRoomId, int chatType,
            int chatroomCount, String senderName, long messageId) {
        if (senderName.equalsIgnoreCase("DozeMode")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("skip_splash", true);
            intent.setData(Uri.parse(AppConfig.portalHost + "://chats"));
            CommonApplication.getInstance().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("skip_splash", true);
            StringBuilder builder = new StringBuilder();
            if (isTeams) {
                builder.append(AppConfig.portalHost);
                builder.append("://");
                builder.append("channel");
                builder.append("?");
            } else {
                builder.append(AppConfig.portalHost);
                builder.append("://");
                builder.append("chatroom");
                builder.append("?");
            }
            builder.append("&chatRoomId=");
            builder.append(String.valueOf(chatRoomId));
            builder.append("&serverChatRoomId=");
            builder.append(String.valueOf(serverChatRoomId));
            builder.append("&chatType=");
            builder.append(String.valueOf(chatType));
            builder.append("&senderName=");
            // Only the sender name is URI-encoded, because it is free text. The ids and the type
            // are plain numbers.
            builder.append(Uri.encode(senderName));
            // When the sender matches the important-messages title, notificationType=importantMsg
            // and the message id are added, so the link can point to that specific message.
            if (senderName.equalsIgnoreCase(CommonApplication.getInstance()
                    .getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages))) {
                builder.append("&notificationType=");
                builder.append("importantMsg");
                builder.append("&messageId=");
                builder.append(String.valueOf(messageId));
            }
            intent.setData(Uri.parse(builder.toString()));
            CommonApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * PopupStatus is cleared before finish, so other code sees the popup as gone straight away.
     * overridePendingTransition(0, 0) removes the exit animation.
     */
    public void finishPopup() {
        Logger.info("[finishPopup]", TAG);
        PopupStatus.setShowing(false);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Used only for the migratory notification's PendingIntent. Unlike the other deep links, it
     * adds no task flag.
     */
    public final Intent createChatsIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("skip_splash", true);
        intent.setData(Uri.parse(AppConfig.portalHost + "://chats"));
        return intent;
    }

    @SuppressLint("NewApi")
    public final void refreshPopup() {
        checkLockScreenMode();
        SimpleDateFormat format = new SimpleDateFormat("a hh:mm");
        timeView.setText(format.format(Long.valueOf(System.currentTimeMillis())));
        if (isAccessTokenExpired) {
            showAccessTokenExpiredPopup();
        } else if (isDozeMode) {
            showDozeModePopup();
        } else if (isMigratory) {
            showMigratoryPopup();
        } else {
            if (buddyName != null && buddyName.equalsIgnoreCase(CommonApplication.getInstance()
                    .getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages))) {
                showImportantMessagePopup();
            } else if (isDisaster) {
                showDisasterPopup();
            } else {
                showNormalPopup();
            }
        }
    }

    /**
     * Missing extras fall back to these defaults: ids -1, msg_type 1, chat_type -1, chatroom_count
     * 1 and is_enable_noti true. A null intent leaves every field unchanged, but the fixed-id
     * notification is still cancelled.
     */
    public void parseIntentData() {
        Logger.debug("parseBundleData()", TAG);
        Intent intent = getIntent();
        if (intent != null) {
            buddyId = intent.getLongExtra("buddy_id", -1L);
            buddyName = intent.getStringExtra("buddy_name");
            message = intent.getStringExtra("message");
            msgType = MessageType.fromCode(intent.getIntExtra("msg_type", 1));
            intent.getIntExtra("sub_type", -1);
            chatType = ChatroomType.fromCode(intent.getIntExtra("chat_type", -1));
            clientChatRoomId = intent.getLongExtra("client_chat_room_id", -1L);
            serverChatRoomId = intent.getLongExtra("server_chat_room_id", -1L);
            chatroomCount = intent.getIntExtra("chatroom_count", 1);
            needTurnScreenOn = intent.getBooleanExtra("is_enable_noti", true);
            profileUrl = intent.getStringExtra("profile_url");
            isCustom = intent.getBooleanExtra("is_custom", false);
            messageId = intent.getLongExtra("message_id", -1L);
            isTeams = intent.getBooleanExtra("is_teams", false);
            isDisaster = intent.getBooleanExtra("is_disaster", false);
            // Only this branch sets the flag, and only to true. Clearing it is left to the resets
            // in onCreate and onNewIntent.
            if (buddyName != null && buddyName.equalsIgnoreCase("AccessTokenExpired")) {
                isAccessTokenExpired = true;
            }
            isDozeMode = getIntent().getBooleanExtra("isDozeMode", false);
            isMigratory = getIntent().getBooleanExtra("isMigratory", false);
        }
        // Runs on every parse, so each new popup cancels the notification posted under this fixed
        // id.
        NotificationManagerCompat.from(CommonApplication.getInstance()).cancel(919450817);
    }

    /**
     * Opens the alert settings deep link from the application context and then closes the popup so
     * it does not stay on top.
     */
    public final void openSettingAlert() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", true);
        intent.setData(Uri.parse(AppConfig.portalHost + "://setting/alert"));
        CommonApplication.getInstance().startActivity(intent);
        finishPopup();
    }

    /**
     * SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime, which is why
     * this receiver is registered from code while the activity lives.
     */
    public final void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    public final void checkLockScreenMode() {
        if (isLockScreenMode) {
            handleLockScreenMode();
        }
    }

    /**
     * Secure chats get the secret icon, and broadcast and CPaaS chat types get the notice icon.
     * Every other type, including a null chatType, gets the app icon. CENTER_INSIDE keeps these
     * small icons from being cropped.
     */
    public final void setDefaultProfileIcon() {
        if (chatType == ChatroomType.SECURE) {
            profileView.setImageResource(com.lansabex.docviewer.R.drawable.list_secret_icon_mtrl);
            profileView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (chatType != ChatroomType.BROADCAST && chatType != ChatroomType.BROADCAST_SINGLE
                && chatType != ChatroomType.BROADCAST_SINGLE_R && chatType != ChatroomType.CPAAS_SINGLE
                && chatType != ChatroomType.CPAAS_GROUP) {
            profileView.setImageResource(com.lansabex.squaremessenger.R.drawable.knox_messenger_app_push_bi);
            profileView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            profileView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_profile_notice_48);
            profileView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * A caption is shown only when the media type is known and the media text is not empty. For
     * example, an image with caption "hi" becomes "(Photo) hi", using the localised label. Other
     * cases fall back to ChatTextUtil.getMediaLabel.
     */
    public final void setMediaMessageText() {
        ChatMessageType mediaType = MediaMessageHelper.getMediaType(message);
        String text;
        if (mediaType != null && !TextUtils.isEmpty(ChatTextUtil.getMediaText(message))) {
            String mediaText = StringUtils.normalizeText(ChatTextUtil.getMediaText(message));
            switch (mediaType) {
                case IMAGE:
                    text = "(" + CommonApplication.getInstance().getResources()
                            .getString(com.lansabex.docviewer.R.string.media_photo) + ") " + mediaText;
                    break;
                case VIDEO:
                    text = "(" + CommonApplication.getInstance().getResources()
                            .getString(com.lansabex.docviewer.R.string.media_video) + ") " + mediaText;
                    break;
                case AUDIO:
                    text = "(" + CommonApplication.getInstance().getResources()
                            .getString(com.lansabex.docviewer.R.string.media_voice) + ") " + mediaText;
                    break;
                case FILE:
                    text = "(" + CommonApplication.getInstance().getResources()
                            .getString(com.lansabex.docviewer.R.string.media_file) + ") " + mediaText;
                    break;
                case CONTACT:
                    text = "(" + CommonApplication.getInstance().getResources()
                            .getString(com.lansabex.docviewer.R.string.media_contact) + ") " + mediaText;
                    break;
                default:
                    text = ChatTextUtil.getMediaLabel(message);
                    break;
            }
        } else {
            text = ChatTextUtil.getMediaLabel(message);
        }
        // Only video text goes through emoticon rendering, at an 18 dp emoticon size. All other
        // media text is set as plain text.
        if (mediaType == ChatMessageType.VIDEO) {
            CharSequence sequence = EmoticonUtils.buildEmoticonText(CommonApplication.getInstance(), text,
                    UiUtils.dpToPx(CommonApplication.getInstance(), 18));
            messageView.setText(sequence, TextView.BufferType.SPANNABLE);
        } else {
            messageView.setText(text);
        }
    }

    /**
     * TEXT and APP messages are rendered with emoticons. MEDIA, RECALL, RTF and NCUSTOM each get
     * their own text, and any other type shows the generic new-messages line. msgType must not be
     * null here.
     */
    public final void setMessageText() {
        if (MessageType.fromCode(msgType.getCode()) != MessageType.TEXT
                && MessageType.fromCode(msgType.getCode()) != MessageType.APP) {
            if (MessageType.fromCode(msgType.getCode()) == MessageType.MEDIA) {
                setMediaMessageText();
            } else if (MessageType.fromCode(msgType.getCode()) == MessageType.RECALL) {
                messageView.setText(com.lansabex.docviewer.R.string.message_is_recalled);
            } else if (MessageType.fromCode(msgType.getCode()) == MessageType.RTF) {
                messageView.setText(CommonApplication.getInstance().getResources()
                        .getString(com.lansabex.docviewer.R.string.excel_document_content_view));
            } else if (MessageType.fromCode(msgType.getCode()) == MessageType.NCUSTOM) {
                // This overwrites the message field with its display form. onNewIntent re-parses
                // the extras, so a later refresh starts again from the raw value.
                message = ChatTextUtil.getDisplayMessage(message);
                CharSequence sequence = EmoticonUtils.buildEmoticonText(CommonApplication.getInstance(), message,
                        UiUtils.dpToPx(CommonApplication.getInstance(), 18));
                messageView.setText(sequence);
            } else {
                String string = CommonApplication.getInstance().getResources()
                        .getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
                messageView.setText(string);
            }
        } else {
            CharSequence sequence = EmoticonUtils.buildEmoticonText(CommonApplication.getInstance(), message,
                    UiUtils.dpToPx(CommonApplication.getInstance(), 18));
            messageView.setText(sequence);
        }
    }

    public final void showMigratoryPopup() {
        titleView.setText("Migratory Received");
        messageView.setText("Migratory Push Received Please Check It.");
    }

    /**
     * Shows the sender and the message text with emoticons, ignoring the name and preview
     * policies, and always uses the urgent icon.
     */
    public final void showDisasterPopup() {
        titleView.setText(buddyName);
        CharSequence sequence = EmoticonUtils.buildEmoticonText(CommonApplication.getInstance(), message,
                UiUtils.dpToPx(CommonApplication.getInstance(), 18));
        messageView.setText(sequence);
        profileView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_popup_urgent);
        profileView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Shows only the app name and the generic new-messages line, so no message content appears.
     */
    public final void showDozeModePopup() {
        titleView.setText(io.adaptivecards.R.string.app_name);
        String string = CommonApplication.getInstance().getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
        messageView.setText(string);
    }

    /**
     * The title is always the important-messages string, whatever the sender name, and the profile
     * image is always the special-message icon.
     */
    public final void showImportantMessagePopup() {
        titleView.setText(CommonApplication.getInstance()
                .getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages));
        // With the app lock on or message preview off, the body is replaced by the generic
        // important-message line. Otherwise the message text is shown.
        if (lifeCycleModule.getLockEnable()) {
            messageView.setText(CommonApplication.getInstance()
                    .getString(com.lansabex.squaremessenger.R.string.st_noti_content_important_messages));
        } else if (!(Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE)) {
            messageView.setText(CommonApplication.getInstance()
                    .getString(com.lansabex.squaremessenger.R.string.st_noti_content_important_messages));
        } else {
            setMessageText();
        }
        profileView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_noti_specialmessege);
        profileView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Three policy switches control the name, the message preview and the picture. For the
     * message, an app lock wins over a secure chat, a secure chat wins over custom text, and
     * formatted text comes last. Turning off the preview gives the generic line.
     */
    public final void showNormalPopup() {
        if ((Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_NAME)) {
            titleView.setText(buddyName);
        } else {
            titleView.setText(io.adaptivecards.R.string.app_name);
        }
        if ((Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE)) {
            if (lifeCycleModule.getLockEnable()) {
                String string = CommonApplication.getInstance().getResources()
                        .getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
                messageView.setText(string);
            } else if (chatType == ChatroomType.SECURE) {
                String string = CommonApplication.getInstance().getResources()
                        .getString(com.lansabex.docviewer.R.string.chat_status_message_secure_normal);
                messageView.setText(string);
            } else if (isCustom) {
                messageView.setText(message);
            } else {
                setMessageText();
            }
        } else {
            String string = CommonApplication.getInstance().getResources()
                    .getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
            messageView.setText(string);
        }
        if ((Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_PICTURE)) {
            // A buddy photo is loaded only for chat types other than secure, broadcast and CPaaS,
            // with CENTER_CROP to fill the frame. Those other types use the default icon.
            if (chatType != ChatroomType.SECURE && chatType != ChatroomType.BROADCAST && chatType != ChatroomType.BROADCAST_SINGLE
                    && chatType != ChatroomType.BROADCAST_SINGLE_R && chatType != ChatroomType.CPAAS_SINGLE
                    && chatType != ChatroomType.CPAAS_GROUP) {
                ProfileImageLoader.loadBuddyProfileImage(profileView, Long.toString(buddyId), profileUrl);
                profileView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                setDefaultProfileIcon();
            }
        } else {
            setDefaultProfileIcon();
        }
    }

    /**
     * Shows the app name with the access-token-expired text. While this flag is set, the
     * screen-off receiver keeps the popup open.
     */
    public final void showAccessTokenExpiredPopup() {
        titleView.setText(io.adaptivecards.R.string.app_name);
        String string = CommonApplication.getInstance().getResources()
                .getString(com.lansabex.squaremessenger.R.string.lifecycle_auth_noti_accesstoken_expired);
        messageView.setText(string);
        setDefaultProfileIcon();
    }

    /**
     * Called from checkLockScreenMode on each refresh while in lock-screen mode. It only forwards
     * to onCloseHook.
     */
    public void handleLockScreenMode() {
        onCloseHook();
    }

    /**
     * The null check covers the case where registerScreenReceiver never ran. unregisterReceiver
     * throws for a receiver that was never registered.
     */
    public final void unregisterScreenReceiver() {
        BroadcastReceiver receiver = screenReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
