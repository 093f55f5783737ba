/*
 * Shows a full-screen popup for one incoming chat or channel message, built from the extras of the
 * Intent that launches it. onCreate and onNewIntent both reset the special-mode flags, call
 * parseIntentData and then refreshNotification, which fills the title, message, time, profile
 * image and workspace badge according to the privacy preferences. Each entry point schedules a 10
 * second auto-close and cancels any close already pending. A screen on/off receiver lives from
 * onCreate to onDestroy, and PopupStatus's showing flag stays set while the popup is up. The
 * open-chat button hands off to a deep link built by startChatFromNotification.
 */
package com.lansabex.mysinglesquare.main.screennotification;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

import unnamed.MessagingEvents;
import unnamed.AppConfig;
import unnamed.ColorUtil;
import unnamed.DesktopModeChecker;
import unnamed.DeviceUtil;
import unnamed.UiUtils;
import unnamed.EmoticonUtils;
import unnamed.Logger;
import unnamed.MediaMessageUtils;
import unnamed.MessageTextUtil;
import unnamed.ChatTextUtil;
import unnamed.StringUtils;
import unnamed.ModuleManager;
import unnamed.NotificationChannelHelper;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.ProfileOptionLists;
import unnamed.AppStorage;
import unnamed.ConfigReader;
import unnamed.Subscribe;
import unnamed.TeamsUtils;

/**
 * @class public class TeamsScreenNotification extends FragmentActivity implements View.OnClickListener
 * @brief ScreenNotification
 */
public class TeamsScreenNotification extends FragmentActivity implements View.OnClickListener {
    /**
     * Serves as the log tag and, in onNewIntent, as the wake lock tag.
     */
    public static final String TAG = TeamsScreenNotification.class.getSimpleName();

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    // 키가드 모드 여부
    public boolean isKeyguardMode = false;
    // 화면 켜는가 여부
    public boolean needToTurnScreenOn = true;

    /**
     * Root of the popup card; in desktop mode, onCreate and onConfigurationChanged change its
     * width and left margin to suit the orientation.
     */
    public FrameLayout notiLayout;
    // 공통 UI 요소 - 타이틀
    public TextView titleView;
    // 공통 UI 요소 - 메시지
    public TextView messageView;
    // 공통 UI 요소 - 시간
    public TextView timeView;
    // 공통 UI 요소 - 프로필 이미지
    public ProfileImageView profileImage;

    // 버튼 - 우측
    public TextView rightButton;
    // 버튼 - 가운데
    public TextView middleButton;
    // 설정 아이콘
    public ImageView settingIcon;
    // 생명주기 모듈
    public ILifeCycleModule lifeCycleModule;

    /**
     * Sender id from the "buddy_id" extra, -1 when absent; setNormalNotification passes it as a
     * string key to AppStorage.loadProfileImage.
     */
    public long buddyId;
    /**
     * Also acts as a marker: the value "AccessTokenExpired" turns on the expired-token text, and a
     * case-insensitive match with the important-messages title string selects the
     * important-message layout and deep link.
     */
    public String buddyName;
    /**
     * Raw message content, read according to teamsMessageType; setMessageText overwrites it with
     * the display form for NCUSTOM messages.
     */
    public String message;
    /**
     * Built from the "msg_type" extra, which defaults to code 1 when absent.
     */
    public MessageType teamsMessageType;

    /**
     * Picks the fallback profile icons, and its code goes into the chat deep link, so onClick
     * calls getCode on it.
     */
    public ChatroomType chatType;
    /**
     * Defaults to -1 when the extra is missing, as does serverChatRoomId.
     */
    public long clientChatRoomId;
    public long serverChatRoomId;
    /**
     * Taken from "chatroom_count", which defaults to 1.
     */
    public int chatRoomCount;
    /**
     * Starts as "", but parseIntentData replaces it with the "profile_url" extra, which can be
     * null.
     */
    public String profileUrl = "";
    /**
     * Message id from "message_id", -1 when absent; it is used by important-message links and by
     * MULTI message lookups.
     */
    public long messageId;

    /**
     * When true and message preview is allowed, setNormalNotification shows message exactly as
     * received.
     */
    public boolean isCustom;
    /**
     * Chooses the "channel" path over "chatroom" in the deep link.
     */
    public boolean isTeams;
    /**
     * Registered with the MessagingEvents helper in onCreate; onDestroy unregisters it only if it
     * is non-null.
     */
    public UnreadCountListener eventListener = null;

    /**
     * Started only in onCreate, and only when isKeyguardMode is true; a HandlerThread can be
     * started only once.
     */
    public final HandlerThread screenThread = new HandlerThread("ScreenNotificationThread");
    /**
     * Assigned by registerScreenReceiver; unregisterScreenReceiver checks it for null before
     * unregistering.
     */
    public BroadcastReceiver screenReceiver = null;
    /**
     * Joined with workspaceTitle as "workspace > channel" for the header line.
     */
    public String channelTitle;
    public String workspaceTitle;
    public TextView workspaceNameView;
    // 공통 UI 요소 - 워크스페이스 아이콘 타이틀
    public TextView workspaceIconTitleView;
    // 공통 UI 요소 - 워크스페이스 아이콘 이미지
    public ImageView workspaceIconView;
    /**
     * Color string given to Color.parseColor, which throws on an unknown format; setWorkspaceInfo
     * catches that.
     */
    public String workspaceColor;
    /**
     * Parsed with Integer.parseInt as an index into workspaceColors; a parse failure or a bad
     * index ends in setWorkspaceInfo's catch.
     */
    public String colorIndex;
    /**
     * refreshNotification checks these three flags in this order: expired token, then doze, then
     * migratory. Both entry points clear all three before parseIntentData sets them from the
     * current Intent.
     */
    public boolean isAccessTokenExpired = false;
    public boolean isDozeMode = false;
    public boolean isMigratory = false;
    /**
     * Each entry point has its own handler and runnable pair; a pending runnable is removed before
     * a new one is posted, and again in onDestroy.
     */
    public Handler newIntentHandler, createHandler;
    public Runnable newIntentDismissRunnable, createDismissRunnable;
    public PowerManager powerManager = null;
    /**
     * Created in onNewIntent; released either by the newIntent dismiss runnable or in onDestroy,
     * whichever runs first while it is still held.
     */
    public PowerManager.WakeLock wakeLock = null;
    public final CustomIcon[] workspaceColors = ProfileOptionLists.categories;

    /**
     * Static accessors such as this one let the inner receiver and the anonymous runnable reach
     * outer state.
     */
    public static String getTag() {
        return TAG;
    }

    public static boolean isAccessTokenExpired(TeamsScreenNotification notification) {
        return notification.isAccessTokenExpired;
    }

    public static PowerManager.WakeLock getWakeLock(TeamsScreenNotification notification) {
        return notification.wakeLock;
    }

    /**
     * Returns the value it stores, so callers can assign and use the value in one expression.
     */
    public static PowerManager.WakeLock setWakeLock(TeamsScreenNotification notification, PowerManager.WakeLock wakeLock) {
        notification.wakeLock = wakeLock;
        return wakeLock;
    }


    /**
     * @class public class UnreadCountListener
     * @brief UnreadCountListener for EventBus
     */
    public class UnreadCountListener {
        /**
         * Only logs the event; the subscription lasts from onCreate to onDestroy.
         */
        @Subscribe
        public void onUnreadMessageCountChanged(MessagingEvents.ChatroomEvent event) {
            Log.e("EventBus", "EventBus << [SN] UnreadMessageCountChanged");
        }
    }

    /**
     * @class public static void startChatFromNotification(boolean isTeams, long chatRoomId, ...)
     * @param isTeams
     * @param chatRoomId
     * @param serverChatRoomId
     * @param chatType
     * @param roomCount
     * @param senderName
     * @param messageId
     * @brief start Chat Screen From Notification
     */
    public static void startChatFromNotification(boolean isTeams, long chatRoomId, long serverChatRoomId, int chatType,
                                                 int roomCount, String senderName, long messageId) {
        // senderName must be non-null, because equalsIgnoreCase is called on it. The literal
        // sender "DozeMode" opens the chat list rather than a single room.
        if (senderName.equalsIgnoreCase("DozeMode")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("skip_splash", true);
            intent.setData(Uri.parse(AppConfig.portalHost + "://chats"));
            CommonApplication.getContext().startActivity(intent);

        } else {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("skip_splash", true);
            // Example: isTeams true, chatRoomId 5, serverChatRoomId 7, chatType 1 and senderName
            // "A B" produce
            // "<portalHost>://channel?&chatRoomId=5&serverChatRoomId=7&chatType=1&senderName=A%20B".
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
            // Uri.encode escapes spaces, '&' and '=' in the name so they cannot split the query.
            builder.append(Uri.encode(senderName));

            // Only for important messages, the link also carries notificationType=importantMsg and
            // the messageId, for example "&notificationType=importantMsg&messageId=42".
            if (senderName.equalsIgnoreCase(CommonApplication.getContext()
                    .getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages))) {
                builder.append("&notificationType=");
                builder.append("importantMsg");

                builder.append("&messageId=");
                builder.append(String.valueOf(messageId));
            }
            intent.setData(Uri.parse(builder.toString()));


            CommonApplication.getContext().startActivity(intent);
        }

    }

    /**
     * @return
     * @class method createChatsIntent
     * @brief Chatroom 리스트 화면을 보여주는 Instance 생성합니다.
     */
    public final Intent createChatsIntent() {
        // This intent has no FLAG_ACTIVITY_NEW_TASK; onCreate wraps it in a PendingIntent for the
        // migratory system notification.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("skip_splash", true);
        intent.setData(Uri.parse(AppConfig.portalHost + "://chats"));
        return intent;
    }

    @SuppressLint("NewApi")
    public final void refreshNotification() {
        // Calls the onPopupStarted hook only in keyguard mode; in this class the hook does
        // nothing.
        dismissPopupIfKeyguardMode();

        // Uses the default locale and a 12-hour clock; for example, 14:05 is shown as "PM 02:05"
        // in an English locale.
        final SimpleDateFormat format = new SimpleDateFormat("a hh:mm");
        timeView.setText(format.format(Long.valueOf(System.currentTimeMillis())));

        // Runs before the text branches, so that setAccessTokenExpiredText can hide the workspace
        // views afterwards.
        setWorkspaceInfo();

        if (isAccessTokenExpired) {
            setAccessTokenExpiredText();
        } else if (isDozeMode) {
            setDefaultText();
        } else if (isMigratory) {
            setMigratoryText();
        } else {
            // The null check is needed because the "buddy_name" extra may be absent.
            if (buddyName != null &&
                    buddyName.equalsIgnoreCase(CommonApplication.getContext()
                            .getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages))) {
                setImportantMessageText();
            } else {
                setNormalNotification();
            }
        }
    }

    /**
     * @class public void parseIntentData()
     * @brief Intent 데이터 파싱. 생성, 새 Intent 수신 시 사용
     */
    public void parseIntentData() {
        Logger.debug("parseBundleData()", TAG);

        // onNewIntent calls setIntent before this method, so getIntent returns the newest Intent
        // here.
        Intent intent = getIntent();
        if (intent != null) {
            this.buddyId = intent.getLongExtra("buddy_id", -1);
            this.buddyName = intent.getStringExtra("buddy_name");
            this.message = intent.getStringExtra("message");
            this.teamsMessageType = MessageType.fromCode(intent.getIntExtra("msg_type", 1));
            intent.getIntExtra("sub_type", -1);
            this.chatType = ChatroomType.fromCode(intent.getIntExtra("chat_type", -1));

            this.clientChatRoomId = intent.getLongExtra("client_chat_room_id", -1l);
            this.serverChatRoomId = intent.getLongExtra("server_chat_room_id", -1l);
            this.chatRoomCount = intent.getIntExtra("chatroom_count", 1);
            // The "is_enable_noti" extra decides whether onNewIntent acquires the screen wake
            // lock; it defaults to true.
            this.needToTurnScreenOn = intent.getBooleanExtra("is_enable_noti", true);
            this.profileUrl = intent.getStringExtra("profile_url");

            this.isCustom = intent.getBooleanExtra("is_custom", false);
            this.messageId = intent.getLongExtra("message_id", -1);
            this.channelTitle = intent.getStringExtra("channel_title");
            this.workspaceTitle = intent.getStringExtra("workspace_title");
            this.workspaceColor = intent.getStringExtra("workspace_color");
            this.isTeams = intent.getBooleanExtra("is_teams", false);

            // Compared case-insensitively, so any capitalisation of the marker turns on the
            // expired-token mode.
            if (buddyName != null && buddyName.equalsIgnoreCase("AccessTokenExpired")) {
                isAccessTokenExpired = true;
            }
            //Special Message for Doze mode
            isDozeMode = getIntent().getBooleanExtra("isDozeMode", false);

            //Migratory
            isMigratory = getIntent().getBooleanExtra("isMigratory", false);

        }

        // 이전 노티 제거
        NotificationManagerCompat notiManager = NotificationManagerCompat.from(CommonApplication.getContext());
        // Cancels the system notification posted under this fixed ID. It runs even when there is
        // no Intent.
        notiManager.cancel(919450817);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: the middle button closes the popup, the right button opens
        // the chat and the gear icon opens alert settings.
        int viewId = v.getId();

        if (viewId == com.lansabex.squaremessenger.R.id.alert_middle_btn) {
            Logger.info("[ClosePopup]", TAG);
            finishPopup();
        } else if (viewId == com.lansabex.squaremessenger.R.id.alert_right_btn) {
            Logger.info("[ConfirmPopup]", TAG);
            // On API 26 and above, asks the system to dismiss the lock screen before the chat
            // launch. The callback overrides only call the default behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                KeyguardManager.KeyguardDismissCallback callback = new KeyguardManager.KeyguardDismissCallback() {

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

                KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                manager.requestDismissKeyguard(this, callback);

            }
            // Requires chatType to be non-null because getCode is called on it; the popup closes
            // right after the launch.
            startChatFromNotification(isTeams, clientChatRoomId, serverChatRoomId, chatType.getCode(), chatRoomCount,
                    buddyName, messageId);
            finishPopup();
        } else if (viewId == com.lansabex.squaremessenger.R.id.setting_icon) {
            openAlertSettings();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout changes are applied only in desktop mode; in all other cases the inflated layout
        // is kept.
        if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notiLayout.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // Same 29 dp margin as onCreate.
                params.leftMargin = UiUtils.dpToPx(CommonApplication.getContext(), 29);
                notiLayout.setLayoutParams(params);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Example: a 1920 px wide display gives a 640 px wide card with a 640 px left
                // margin, which centres it.
                int width = dm.widthPixels;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notiLayout.getLayoutParams();
                if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                    params.width = width / 3;
                    params.leftMargin = width / 3;
                } else {
                    params.width = (width / 3) * 2;
                    params.leftMargin = width / 6;
                }
                notiLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset before parsing, so flags left from an earlier instance state cannot carry over.
        isAccessTokenExpired = false;
        isDozeMode = false;
        isMigratory = false;

        Logger.info("ScreenNotificationTeams onCreate()", TAG);
        // EventBus 시작
        eventListener = new UnreadCountListener();
        // Paired with the unregister call in onDestroy.
        MessagingEvents.getSharedHelper().register(eventListener);
        Log.e("EventBus", "[SN] EB attached");

        if (this.isKeyguardMode) {
            // Start a new HandlerThread for keyguard mode
            this.screenThread.start();
        }
        // Must run before refreshNotification, which reads every field this method fills.
        parseIntentData();
        View view = this.getLayoutInflater().inflate(com.lansabex.squaremessenger.R.layout.layout_popup_noti_teams, null);
        // The FrameLayout.LayoutParams casts below require this view's parent in
        // layout_popup_noti_teams to be a FrameLayout.
        notiLayout = view.findViewById(com.lansabex.squaremessenger.R.id.noti_layout);

        if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notiLayout.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.leftMargin = UiUtils.dpToPx(CommonApplication.getContext(), 29);
                notiLayout.setLayoutParams(params);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Center popup layout for Desktop mode
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notiLayout.getLayoutParams();
                if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                    params.width = width / 3;
                    params.leftMargin = width / 3;
                } else {
                    params.width = (width / 3) * 2;
                    params.leftMargin = width / 6;
                }
                notiLayout.setLayoutParams(params);
            }
        }


        titleView = view.findViewById(io.adaptivecards.R.id.title);
        messageView = view.findViewById(io.adaptivecards.R.id.message);
        timeView = view.findViewById(io.adaptivecards.R.id.time);
        profileImage = view.findViewById(com.lansabex.squaremessenger.R.id.profile);
        middleButton = view.findViewById(com.lansabex.squaremessenger.R.id.alert_middle_btn);
        middleButton.setOnClickListener(this);
        rightButton = view.findViewById(com.lansabex.squaremessenger.R.id.alert_right_btn);
        rightButton.setOnClickListener(this);

        workspaceNameView = view.findViewById(com.lansabex.squaremessenger.R.id.workspace_name);
        workspaceIconView = view.findViewById(com.lansabex.squaremessenger.R.id.workspace_icon_image);
        workspaceIconTitleView = view.findViewById(com.lansabex.squaremessenger.R.id.workspace_icon_title);

        // With keyboard navigation, focus starts on the open-chat button, and the close button can
        // also take focus.
        if (DeviceUtil.isKeyboardNavigation()) {
            middleButton.setFocusable(true);
            rightButton.setFocusableInTouchMode(true);
            rightButton.setFocusable(true);
            rightButton.requestFocus();
        }

        // Must be set before refreshNotification, whose text methods call getLockEnable on it.
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        settingIcon = view.findViewById(com.lansabex.squaremessenger.R.id.setting_icon);
        settingIcon.setOnClickListener(this);


        // The receiver is registered here and removed in onDestroy through
        // unregisterScreenReceiver.
        registerScreenReceiver();
        // The views and lifeCycleModule above must already be assigned, because this call writes
        // to all of them.
        refreshNotification();


        // 화면 속성 설정
        if (this.isKeyguardMode) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();

                // 잠금 화면 위에 표시
                params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                // FLAG_SECURE, which blocks screenshots and recording, is cleared or set according
                // to the screen-capture configuration.
                if ((ConfigReader.isScreenCaptureEnabled())) {
                    params.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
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
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Outside keyguard mode, the window also turns the screen on when it is shown over
                // the lock screen.
                params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
                params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                if ((ConfigReader.isScreenCaptureEnabled())) {
                    params.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
                } else {
                    params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                }

                // The flags are applied first, so a missing userActivityTimeout field below skips
                // only the timeout.
                getWindow().setAttributes(params);

                // 화면 off 타임아웃을 변경하는 로직 추가!
                params.getClass().getField("userActivityTimeout").setLong(params, 5000);

                // Applies the attributes again so that the 5000 ms user-activity timeout set by
                // reflection takes effect. A NoSuchFieldException falls into the catch below.
                getWindow().setAttributes(params);
            } catch (Exception e) {
                if (Logger.isInfoEnabled()) {
                    Logger.info("set flags error", "SSE");
                }
            }
        }

        // full screen & no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must stay before setContentView, since Android accepts window
        // features only before content is set.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);


        // Runs only above API 23. Both branches add the same immersive, fullscreen and
        // hide-navigation flags; only the log line differs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
                Logger.info("+++++ DesktopMode ++++++++", "Dex");
                int flag = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(flag);
            } else {
                int flag = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(flag);
                Logger.info("+++++ Other Mode ++++++++", "Dex");
            }
        }


        // 타이틀 & 내용 출력
        setContentView(view);

        // 팝업 표시 중 플래그 설정
        PopupStatus.setShowing(true);

        // A migratory push also posts a system notification with fixed text, which opens the chat
        // list when tapped and cancels itself on tap.
        if (isMigratory) {
            Log.e("MSGTF", "True - isMigratory");

            Intent testintent = createChatsIntent();
            PendingIntent pendingIntent = PendingIntent.getActivity(CommonApplication.getContext(), 0, testintent, 0);
            NotificationCompat.Builder builder = NotificationChannelHelper.createSystemMessageNotification(CommonApplication.getContext(), true);

            builder.setContentTitle("Migratory Received")
                    .setContentText("Migratory Push Received Please Check It.")
                    .setSmallIcon(com.lansabex.squaremessenger.R.drawable.app_icon_small_bi)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();

            // Posted under its own fixed ID, which is different from the one parseIntentData
            // cancels.
            NotificationChannelHelper.showNotification(919450870, builder.build());
        }


        // Clears any close timer left from an earlier run, so that only the new one remains.
        if (createHandler != null && createDismissRunnable != null)
            createHandler.removeCallbacks(createDismissRunnable);

        // 생성 이후 일정 시간이 지난 후 팝업 강제 제거
        createDismissRunnable = new Runnable() {
            @Override
            public void run() {
                finishPopup();
            }
        };

        createHandler = new Handler();
        // The popup closes itself after 10 seconds (1000 * 10 ms) unless a new Intent resets the
        // timer.
        createHandler.postDelayed(createDismissRunnable, 1000 * 10);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (Logger.isDebugEnabled())
            Logger.debug("[onDestroy]", TAG);
        // Unregisters the listener registered in onCreate, so the bus keeps no reference to this
        // activity.
        if (eventListener != null) {
            MessagingEvents.getSharedHelper().unregister(eventListener);
            Log.e("EventBus", "[SN] EB detached");
        }

        // Both pending close runnables are removed, so neither one calls finishPopup on a
        // destroyed activity.
        if (newIntentHandler != null && newIntentDismissRunnable != null)
            newIntentHandler.removeCallbacks(newIntentDismissRunnable);

        if (createHandler != null && createDismissRunnable != null)
            createHandler.removeCallbacks(createDismissRunnable);


        // isHeld is checked first because the 5 second timed acquire may already have released the
        // lock, and releasing an unheld lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        // 팝업 표시 중 플래그 해제
        PopupStatus.setShowing(false);

        // Paired with registerScreenReceiver in onCreate.
        unregisterScreenReceiver();

    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Stores the new Intent so that parseIntentData reads its extras.
        setIntent(newIntent);

        // Cancels both earlier timers, so the refreshed popup gets a full 10 seconds.
        if (newIntentHandler != null && newIntentDismissRunnable != null)
            newIntentHandler.removeCallbacks(newIntentDismissRunnable);

        if (createHandler != null && createDismissRunnable != null)
            createHandler.removeCallbacks(createDismissRunnable);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the bright-screen lock turn the display on right
        // away.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

        if (Logger.isDebugEnabled())
            Logger.debug("[onNewIntent]", TAG);

        // parseIntentData then overwrites this from "is_enable_noti"; the reset keeps true when
        // there is no Intent.
        needToTurnScreenOn = true;

        isAccessTokenExpired = false;
        isDozeMode = false;
        isMigratory = false;

        parseIntentData();
        refreshNotification();

        // 팝업 표시 중 플래그 설정
        PopupStatus.setShowing(true);

        if (Logger.isDebugEnabled())
            Logger.debug("bNeedToTurnScreenON : " + needToTurnScreenOn, TAG);

        // 화면 켜기 요청이면?
        if (!this.isKeyguardMode && needToTurnScreenOn) {
            // The 5000 ms timeout releases the lock on its own if nothing else does first.
            wakeLock.acquire(5000);
        }

        // 생성 이후 일정 시간이 지난 후 팝업 강제 제거
        newIntentDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Releases the wake lock if it is still held and clears the field, then closes the
                // popup.
                if (TeamsScreenNotification.getWakeLock(TeamsScreenNotification.this) != null
                        && TeamsScreenNotification.getWakeLock(TeamsScreenNotification.this).isHeld()) {
                    TeamsScreenNotification.getWakeLock(TeamsScreenNotification.this).release();
                    TeamsScreenNotification.setWakeLock(TeamsScreenNotification.this, null);
                }
                finishPopup();
            }
        };

        newIntentHandler = new Handler();
        // Same 10 second limit as onCreate, counted from the latest Intent.
        newIntentHandler.postDelayed(newIntentDismissRunnable, 1000 * 10);

    }

    /**
     * @class public final void openAlertSettings()
     * @brief Alert 설정 화면 실행
     */
    public final void openAlertSettings() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", true);
        // Opens the alert settings screen through the "<portalHost>://setting/alert" deep link,
        // then closes the popup.
        intent.setData(Uri.parse(AppConfig.portalHost + "://setting/alert"));
        CommonApplication.getContext().startActivity(intent);
        finishPopup();
    }

    public final void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        // Screen on and off broadcasts reach only receivers registered at run time, which is why
        // they are not declared in the manifest.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);
    }

    /**
     * @class public void finishPopup()
     * @brief finish activity
     */
    public void finishPopup() {
        Logger.info("[finishPopup]", TAG);
        // Clears the showing flag before finish; onDestroy clears it again.
        // overridePendingTransition(0, 0) turns off the close animation.
        PopupStatus.setShowing(false);
        finish();
        overridePendingTransition(0, 0);
    }

    public final void dismissPopupIfKeyguardMode() {
        // 키가드 모드인 경우 팝업 처리
        if (this.isKeyguardMode) {
            dismissPopupIfShown();
        }
    }

    /**
     * Fallback icons: SECURE gets the secret icon and the three broadcast types get the notice
     * icon, both centred inside. Any other type gets the app icon and keeps its current scale
     * type.
     */
    public final void setProfileImage() {
        // 프로필이미지가 없을 경우
        if (chatType == ChatroomType.SECURE) { // 보안챗
            profileImage.setImageResource(com.lansabex.docviewer.R.drawable.list_secret_icon_mtrl);
            profileImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (chatType == ChatroomType.BROADCAST || chatType == ChatroomType.BROADCAST_SINGLE || chatType == ChatroomType.BROADCAST_SINGLE_R) {
            profileImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_profile_notice_48);
            profileImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            profileImage.setImageResource(com.lansabex.squaremessenger.R.drawable.knox_messenger_app_push_bi);
        }
    }

    /**
     * Adds a media label to the file name. For example, an IMAGE with display name "a.jpg" becomes
     * "(<media_photo>) a.jpg". An unknown type or an empty file name falls back to
     * getDisplayTextForMessage.
     */
    public final void setMediaMessage() {
        String showMessage;
        FileType mediaType = MediaMessageUtils.getMediaType(message);
        if (mediaType != null) {
            String contents = MessageTextUtil.getDisplayFileName(message);
            if (!TextUtils.isEmpty(contents)) {
                contents = StringUtils.normalizeText(contents);
                switch (mediaType) {
                    case IMAGE:
                        showMessage = "(" + CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.media_photo) + ") " + contents;
                        break;
                    case VIDEO:
                        showMessage = "(" + CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.media_video) + ") " + contents;
                        break;
                    case AUDIO:
                        showMessage = "(" + CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.media_voice) + ") " + contents;
                        break;
                    case FILE:
                        showMessage = "(" + CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.media_file) + ") " + contents;
                        break;
                    case CONTACT:
                        showMessage = "(" + CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.media_contact) + ") " + contents;
                        break;
                    default:
                        showMessage = MessageTextUtil.getDisplayTextForMessage(message);
                        break;
                }
            } else {
                showMessage = MessageTextUtil.getDisplayTextForMessage(message);
            }
        } else {
            showMessage = MessageTextUtil.getDisplayTextForMessage(message);
        }

        // Only VIDEO messages go through emoticon span building; the other media types are set as
        // plain text.
        if (mediaType == FileType.VIDEO) {
            CharSequence csq = EmoticonUtils.buildEmoticonText(CommonApplication.getContext(), showMessage, UiUtils.dpToPx(CommonApplication.getContext(), 18));
            messageView.setText(csq, TextView.BufferType.SPANNABLE);
        } else {
            messageView.setText(showMessage);
        }
    }

    public final void setMessageText() {
        // teamsMessageType must be non-null. Types outside TEXT, MEDIA, RECALL, RTF, NCUSTOM and
        // MULTI show the generic "new messages arrived" text.
        if (MessageType.fromCode(teamsMessageType.getCode()) == MessageType.TEXT) { // 일반 텍스트
            CharSequence csq = EmoticonUtils.buildEmoticonText(CommonApplication.getContext(), message, UiUtils.dpToPx(CommonApplication.getContext(), 18));
            messageView.setText(csq);
        } else if (MessageType.fromCode(teamsMessageType.getCode()) == MessageType.MEDIA) { // 첨부
            setMediaMessage();
        } else if (MessageType.fromCode(teamsMessageType.getCode()) == MessageType.RECALL) { // 리콜
            messageView.setText(com.lansabex.docviewer.R.string.message_is_recalled);
        } else if (MessageType.fromCode(teamsMessageType.getCode()) == MessageType.RTF) {
            messageView.setText(CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.excel_document_content_view));
        } else if (MessageType.fromCode(teamsMessageType.getCode()) == MessageType.NCUSTOM) { // custom 메시지
            // Replaces the message field with its display form before emoticons are applied.
            message = ChatTextUtil.getDisplayMessage(message);
            CharSequence csq = EmoticonUtils.buildEmoticonText(CommonApplication.getContext(), message, UiUtils.dpToPx(CommonApplication.getContext(), 18));
            messageView.setText(csq);
        } else if (MessageType.fromCode(teamsMessageType.getCode()) == MessageType.MULTI) {
            // For MULTI messages, the text is looked up by messageId and not taken from the Intent
            // message.
            messageView.setText(MessageTextUtil.getMessageTextById(messageId));
        } else {
            // 새로운 메시지가 도착했습니다.
            String showMessage = CommonApplication.getContext().getResources().getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
            messageView.setText(showMessage);
        }
    }


    public final void setMigratoryText() {
        // Shows a fixed literal title and body, the same text as the system notification that
        // onCreate posts.
        titleView.setText("Migratory Received");
        messageView.setText("Migratory Push Received Please Check It.");
    }

    public final void setDefaultText() {
        // Used for doze mode: shows the app name as title and the generic new-message text as
        // body.
        titleView.setText(io.adaptivecards.R.string.app_name);
        String receiverNewMessage = CommonApplication.getContext().getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
        messageView.setText(receiverNewMessage);
    }

    /**
     * The content is replaced by the generic important-message text when the lock is enabled or
     * message preview is off. Otherwise the message text is shown. The preference must hold a
     * non-null Boolean, since it is unboxed.
     */
    public final void setImportantMessageText() {
        titleView.setText(CommonApplication.getContext().getString(com.lansabex.squaremessenger.R.string.st_noti_title_important_messages));

        if (lifeCycleModule.getLockEnable()) {
            messageView.setText(CommonApplication.getContext().getString(com.lansabex.squaremessenger.R.string.st_noti_content_important_messages));
        } else {
            Boolean isShowMeesgae = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
            if (!isShowMeesgae) {
                messageView.setText(CommonApplication.getContext().getString(com.lansabex.squaremessenger.R.string.st_noti_content_important_messages));
            } else {
                setMessageText();
            }
        }

        // The important-message icon replaces the profile image in every branch above.
        profileImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_noti_specialmessege);
    }

    /**
     * Default Normal Message
     */
    public final void setNormalNotification() {
        // Each preference must hold a non-null Boolean because it is unboxed. The title shows the
        // sender name only when showing names is allowed; otherwise it shows the app name.
        Boolean isShowName = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_NAME);
        if (isShowName) {
            titleView.setText(buddyName);
        } else {
            titleView.setText(io.adaptivecards.R.string.app_name);
        }
        Boolean isShowMessage = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
        // Checked in this order: app lock shows the generic text, a SECURE room shows the secure
        // status text, a custom message shows verbatim, and anything else is rendered by type.
        if (isShowMessage) {
            if (lifeCycleModule.getLockEnable()) {
                String showMessage = CommonApplication.getContext().getResources().getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
                messageView.setText(showMessage);
            } else if (chatType == ChatroomType.SECURE) {
                String showMessage = CommonApplication.getContext().getResources().getString(com.lansabex.docviewer.R.string.chat_status_message_secure_normal);
                messageView.setText(showMessage);
            } else if (isCustom) {
                messageView.setText(message);
            } else {
                setMessageText();
            }
        } else {
            String showMessage = CommonApplication.getContext().getResources().getString(com.lansabex.squaremessenger.R.string.noti_new_messages_arrived);
            messageView.setText(showMessage);
        }

        Boolean isShowPicture = (Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        // Real profile photos load only for non-secure, non-broadcast rooms; otherwise
        // setProfileImage supplies an icon.
        if (isShowPicture) {
            if (chatType == ChatroomType.SECURE || chatType == ChatroomType.BROADCAST ||
                    chatType == ChatroomType.BROADCAST_SINGLE || chatType == ChatroomType.BROADCAST_SINGLE_R) {
                // 프로필이미지가 없을 경우
                setProfileImage();
            } else {
                // The sender id as a string serves as the image key; CENTER_CROP fills the round
                // frame.
                AppStorage.loadProfileImage(profileImage, Long.toString(buddyId), profileUrl);
                profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            setProfileImage();
        }
    }

    public final void setAccessTokenExpiredText() {
        // Hides the three workspace views, because an expired token shows no channel context.
        titleView.setText(io.adaptivecards.R.string.app_name);
        String accessTokenExpired = CommonApplication.getContext().getResources().getString(com.lansabex.squaremessenger.R.string.lifecycle_auth_noti_accesstoken_expired);
        messageView.setText(accessTokenExpired);
        profileImage.setImageResource(com.lansabex.squaremessenger.R.drawable.knox_messenger_app_push_bi);
        workspaceNameView.setVisibility(View.GONE);
        workspaceIconTitleView.setVisibility(View.GONE);
        workspaceIconView.setVisibility(View.GONE);
    }

    public final void setWorkspaceInfo() {
        // Example: workspace "Design" and channel "General" give "Design > General".
        workspaceNameView.setText(workspaceTitle + " > "
                + channelTitle);

        workspaceIconTitleView.setText(TeamsUtils.firstLetter(workspaceTitle));

        try {
            Drawable workSpaceIconBackgound = workspaceIconView.getBackground();
            // Tinting and the icon change happen only when the icon view has a background
            // drawable.
            if (workSpaceIconBackgound != null) {
                DrawableCompat.setTint(workspaceIconView.getBackground(), Color.parseColor(workspaceColor));
                // Picks the category icon at colorIndex and paints it in a fixed light color over
                // the tinted background.
                workspaceIconView.setImageResource(workspaceColors[Integer.parseInt(colorIndex)].getIconRes());
                workspaceIconView.setColorFilter(ColorUtil.getColor(CommonApplication.getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            // Any parse or index failure is only printed, so refreshNotification still goes on to
            // set the text.
            e.printStackTrace();
        }
    }

    /**
     * @class public void onUserLeaveHint()
     * @brief 홈 키를 누른 경우 처리
     */
    @Override
    public void onUserLeaveHint() {
        // 홈 키를 눌렀으니 팝업 종료
        this.finishPopup();

        // 상위 로직 계속 실행
        super.onUserLeaveHint();
    }

    /**
     * @class public void onPopupStarted()
     * @brief 팝업 실행 시 호출되는 메소드
     */
    public void onPopupStarted() {
    }


    /**
     * @class public void dismissPopupIfShown()
     * @brief 팝업 실행 처리 호출
     */
    public void dismissPopupIfShown() {
        // Delegates to the onPopupStarted hook, which is empty in this class.
        this.onPopupStarted();
    }

    public final void unregisterScreenReceiver() {
        // The null check skips unregistering when registerScreenReceiver never ran.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    /**
     * @class public void onScreenOn()
     * @brief 화면 온시 오버라이딩될 메소드
     */
    public void onScreenOn() {
    }

    /**
     * @class public class ScreenStateReceiver extends BroadcastReceiver
     * @brief 화면 온/오프시 처리
     */
    public class ScreenStateReceiver extends BroadcastReceiver {

        /**
         * Screen on calls the onScreenOn hook. Screen off closes the popup unless the token has
         * expired or the device is in doze mode.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter admits only these two actions, so getAction returns one of them here.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                if (Logger.isVerboseEnabled())
                    Logger.verbose("BR - ACTION_SCREEN_ON", TeamsScreenNotification.getTag());

                // 이 함수는 화면 켜진 이후에 호출되도록 약속돼있음!
                onScreenOn();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                if (Logger.isVerboseEnabled())
                    Logger.verbose("BR - ACTION_SCREEN_OFF", TeamsScreenNotification.getTag());

                // Keeps the expired-token and doze-mode popups visible after the screen turns off.
                if (!TeamsScreenNotification.isAccessTokenExpired(TeamsScreenNotification.this)
                        && !DeviceUtil.isDozeMode()) {
                    finishPopup();
                }
            }
        }
    }
}
