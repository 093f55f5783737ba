/*
 * Runs the full-screen prompt for an incoming video chat. onCreate checks the launch intent and
 * closes through dismissCall when the call is no longer listed, is older than two minutes, or has
 * no chatroom row. Otherwise it fills the header from the chatroom cursor and asks for member
 * profiles, which come back through ResponseHandler2 and show as one static card or a looping
 * fade. The user answers by dragging a button on IncomingBackgroundView, with a headset or media
 * key through the MediaSession, or with a notification action delivered to onNewIntent. Every
 * accept path goes through requestJoinVChat, which checks the network and runtime permissions
 * before starting MeetingActivity, and a delayed runnable rejects the call when the window runs
 * out.
 */
package com.lansabex.mysinglesquare.main.call.view;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.widget.incoming.IncomingBackgroundView;
import com.lansabex.mysinglesquare.main.call.widget.profileview.RemoteProfileImageView;
import com.lansabex.sdk.util.PaasPermission;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ChatNameFormatter;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ChatroomService4;
import unnamed.ColorUtil;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.LoadingDialog;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.NotificationBuilders;
import unnamed.PageInfo2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.RejectMessageDialogs;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.TestLog;
import unnamed.ToastUtil;

/**
 * Serves as the click listener for the hidden-message header, the touch listener for both answer
 * buttons, and the drag-completion listener for the background view. Fields it uses but does not
 * declare, such as chatRoomId, channelId, chatroom, handler and ringtonePlayer, are inherited from
 * AbstractIncomingCallActivity.
 */
public class IncomingCallActivity extends AbstractIncomingCallActivity
        implements View.OnClickListener, View.OnTouchListener,
        IncomingBackgroundView.DragCompleteListener {
    /**
     * Log tag used by most TestLog calls here. getTag exposes it to the static handler and to
     * anonymous listeners.
     */
    public static final String TAG4 = IncomingCallActivity.class.getSimpleName();
    public ImageButton denyButton;
    public ImageButton acceptButton;
    public IncomingBackgroundView backgroundView;

    /**
     * Holds the hidden reject-message list. removeHiddenMsgList empties it and sets it to null
     * during onDestroy.
     */
    public LinearLayout hiddenMsgList;
    /**
     * Tapping this header opens the reject-message picker in onClick.
     */
    public TextView hiddenMsgHeaderView;

    public TextView titleView;
    public TextView subtitleView;

    public TextView profileNameView;
    public TextView profilePositionView;
    public TextView profileCompanyView;
    public RemoteProfileImageView profileImageView;
    /**
     * Top image that carries the fade animation over profileImageView when several profiles exist.
     * It is hidden when only one profile is shown.
     */
    public RemoteProfileImageView profileImageAnimView;
    public Animation profileAnimation;

    /**
     * Set in onCreate from the messaging module before loadChatroomInfo runs, because that method
     * uses it to request member profiles whose replies arrive at responseHandler.
     */
    public ChatroomService4 profileRequester;
    /**
     * Holds member profiles other than the signed-in user. Each successful profile response
     * replaces the whole list. It stays null until the first response arrives, so loadProfile is
     * only reached after one.
     */
    public ArrayList<ProfileInfoEntry> profileList;
    /**
     * Index of the profile the base image view will show next. It moves through 0..size-1 and
     * wraps in onAnimationRepeat.
     */
    public int animIndex = 0;

    /**
     * Display title of the chatroom. It may be shortened or replaced by the nickname for group
     * rooms, and it is also the text passed to the join notification.
     */
    public String chatroomTitle;

    public MediaSessionCompat mediaSession;
    /**
     * Created and registered only once the chatroom row has loaded. It is unregistered in
     * onDestroy when not null.
     */
    public CallEventListener callEventListener = null;

    /**
     * Touch position at ACTION_DOWN, in the touched button's coordinates. Drag distance in
     * ACTION_MOVE is measured from this point.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Pointer recorded at ACTION_DOWN, so ACTION_MOVE reads the same finger even if its index
     * changes.
     */
    public int pointerId;
    /**
     * Non-null only when onCreate takes the normal ringing path. onDestroy unregisters it only in
     * that case.
     */
    public AbstractIncomingCallActivity
            .VchatJoinNotificationButtonReceiver joinButtonReceiver = null;
    public AbstractIncomingCallActivity
            .RingerModeChangedReceiver ringtoneModeReceiverRegistrar = null;
    /**
     * Dismissed in onDestroy through dismissProgressDialog when it is showing.
     */
    public LoadingDialog progressDialog = null;

    /**
     * Delivers HTTP results for the profile and reject requests on the thread that created it. It
     * holds the activity through a WeakReference so a pending response does not keep the screen
     * reachable. Any message arriving after finish was requested, or while the activity is
     * finishing, is dropped.
     */
    public static class ResponseHandler2 extends Handler {

        public final WeakReference<IncomingCallActivity> activityRef;

        public ResponseHandler2(IncomingCallActivity aActivity) {
            activityRef = new WeakReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message aMsg) {
            // Fetched up front because the profile branches compare each profile against the
            // signed-in user ID.
            final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            IncomingCallActivity activity = activityRef.get();
            if (activity == null || activity.isFinishRequested() || activity.isFinishing()) {
                //Do nothing
            } else {
                switch (aMsg.what) {
                    // Reply to the one-to-one profile request made in loadChatroomInfo.
                    case 1005:
                        TestLog.logDebug("mHandler Response : REQUEST_CODE_GET_PROFILE_INFO", getTag());
                        BlueHttpTextResponseEntry tAutoSignInResponse = (BlueHttpTextResponseEntry) aMsg.obj;
                        // Only a connected response whose result code is not ERROR updates the
                        // screen. Otherwise the profile area keeps its layout defaults.
                        if ((tAutoSignInResponse.isConnectionSuccess()) && (tAutoSignInResponse.getHttpResultCode() != HttpResultCode.ERROR)) {
                            MultiProfileInfoEntry tProfileResponse = (MultiProfileInfoEntry) tAutoSignInResponse.getHttpResponseObject();

                            // Drops the signed-in user. For example, a reply holding the user and
                            // the caller leaves one entry, and loadProfile then shows a single
                            // static card.
                            ArrayList profileList = new ArrayList();
                            for (ProfileInfoEntry profile : tProfileResponse.profileList) {
                                if (!lifeCycleModule.getUserId().equals(profile.userID)) {
                                    profileList.add(profile);
                                }
                            }
                            activity.profileList = profileList;
                            activity.loadProfile();
                        }
                        break;
                    // Reply to a reject request. Only rejectVChat passes responseHandler, so only
                    // the message-picker and custom-message paths end up here; the other reject
                    // calls pass null.
                    case 1007:
                        TestLog.logDebug("mHandler Response : REQUEST_CODE_VCHAT_REJECT", getTag());
                        BlueHttpTextResponseEntry tVchatRejectResponse = (BlueHttpTextResponseEntry) aMsg.obj;
                        if (tVchatRejectResponse != null && tVchatRejectResponse.isConnectionSuccess() && (tVchatRejectResponse.getHttpResultCode() != HttpResultCode.ERROR)) {
                            ToastUtil.showResToastDedup(activity, R.string.chatroom_vchat_setting_reject_msg_success);
                        } else {
                            ToastUtil.showResToastDedup(activity, R.string.chatroom_vchat_setting_reject_msg_fail);
                        }
                        // The screen closes whether the reject succeeded or failed. Only the toast
                        // text differs.
                        activity.dismissCall();
                        break;
                    // Reply to the group profile request made in loadChatroomInfo. It is filtered
                    // the same way as the one-to-one reply.
                    case 1011:
                        TestLog.logDebug("mHandler Response : SERVER_REQ_CODE_GET_MULTIPLE_PROFILE_INFO", getTag());
                        BlueHttpTextResponseEntry tServerProfileResponsess = (BlueHttpTextResponseEntry) aMsg.obj;
                        if ((tServerProfileResponsess.isConnectionSuccess()) && (tServerProfileResponsess.getHttpResultCode() != HttpResultCode.ERROR)) {
                            MultiProfileInfoEntry tProfileResponse2 = (MultiProfileInfoEntry) tServerProfileResponsess.getHttpResponseObject();

                            ArrayList profileList = new ArrayList();
                            for (ProfileInfoEntry profile2 : tProfileResponse2.profileList) {
                                if (!lifeCycleModule.getUserId().equals(profile2.userID)) {
                                    profileList.add(profile2);
                                }
                            }
                            activity.profileList = profileList;
                            activity.loadProfile();

                        }
                }
            }
        }
    }

    /**
     * Built during field initialisation, so it binds to the looper of the thread constructing the
     * activity.
     */
    public final ResponseHandler2 responseHandler = new ResponseHandler2(this);

    /**
     * Set by the finish override before super.finish, so handler messages arriving afterwards are
     * ignored.
     */
    public boolean finished = false;
    /**
     * True while a runtime permission request started by requestJoinVChat is outstanding. While it
     * is set, allow actions in onNewIntent are ignored. onRequestPermissionsResult clears it.
     */
    public boolean permissionRequested = false;
    /**
     * Set just before MeetingActivity is started, so onDestroy skips deregisterMeeting once the
     * call has moved into the meeting.
     */
    public boolean meetingStarted = false;

    /**
     * Reject messages parsed from the settings JSON. They feed buildMessageItems when the header
     * is tapped.
     */
    public ArrayList<String> hiddenMessages = new ArrayList<>();

    /**
     * The single bus message code this screen listens for. It is registered only on the normal
     * ringing path and handled in onReceive2.
     */
    public final MessageBus.MessageCodes uiEventTarget = new MessageBus.MessageCodes(
            Collections.singletonList(20043));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TestLog.logInfo("onCreate()", TAG4);

        // Cancels any notification with this fixed ID before the incoming screen sets up its own.
        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450818);
        // Tells the call manager the incoming screen has started. onDestroy balances this with
        // onIncomingCallEnded.
        com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().onIncomingCallStarted();
        MessagingEvents.getSharedHelper().post(new MessagingEvents.SpacerEvent());

        Intent intent = getIntent();
        // Without an intent there are no call identifiers, so the screen closes immediately.
        if (intent == null) {
            TestLog.logInfo("return abnormal create", TAG4);
            dismissCall();
            return;
        }

        // Writes 400 ms into the first 600 slots of the inherited vibratePattern, so every off and
        // on phase lasts the same time. The array must hold at least 600 entries.
        for (int i = 0; i < 600; ++i) {
            vibratePattern[i] = 400L;
        }

        // Missing extras fall back to -1 or null. A chatroom ID of -1 later reaches the
        // dismissCall at the end of onCreate.
        chatRoomId = intent.getLongExtra("vchat_chatroomId", -1L);
        userId = intent.getLongExtra("vchat_userId", -1L);
        userName = intent.getStringExtra("vchat_userName");
        channelId = intent.getStringExtra("vchat_channelId");
        sentTime = intent.getLongExtra("vchat_senttime", -1L);
        callType = intent.getStringExtra("vchat_type");
        // A call the shared video-chat list no longer reports as calling is treated as already
        // over.
        if (!MigratoryUtils.isVchatCalling(chatRoomId)) {
            TestLog.logInfo("onCreate Not Exist~", TAG4);
            dismissCall();
            return;
        }

        // The incoming call screen stays for two minutes after the call was sent
        long duration = sentTime + 120000L - System.currentTimeMillis();
        // Worked example: sentTime 100000 and now 130000 give 90000 ms left, which becomes the
        // timeout delay. If now is 230000, the result is -10000 and the screen closes. A result of
        // exactly 0 still opens the screen.
        if (duration < 0L) {
            TestLog.logInfo("MSGTF", new StringBuilder().append("return abnormal duration : ").append(duration).toString());
            dismissCall();
            return;
        }

        DeviceUtils.updateOrientation(this);
        setWindowFlags();
        // Must be assigned before loadChatroomInfo, which sends the profile request through it.
        profileRequester = ModuleManager.getInstance().getMessagingModule();
        setContentView(R.layout.layout_incoming_call);
        getWindow().setStatusBarColor(ColorUtil.getColor(this, R.color.bg_main_activity));
        CommonUtils.hideKeyboardForFocus(this);

        acceptButton = findViewById(R.id.btn_accept);
        denyButton = findViewById(R.id.btn_deny);
        backgroundView =
                findViewById(R.id.incoming_background);
        // The background view reports a finished drag back through onDragAccepted or
        // onDragRejected.
        backgroundView.setOnDragCompleteListener(this);

        // Every layout change of the background is forwarded with its old and new bounds to the
        // inherited adjustLayoutMargins.
        backgroundView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustLayoutMargins(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        });

        hiddenMsgList = this.findViewById(R.id.incoming_hidden_msg_list_parent);
        hiddenMsgHeaderView = this.findViewById(R.id.incoming_hidden_msg_list_header_textview);

        titleView = this.findViewById(R.id.incoming_call_title);
        subtitleView = this.findViewById(R.id.incoming_call_subtitle);
        profileNameView = this.findViewById(R.id.incoming_call_profile_name);
        profilePositionView = this.findViewById(R.id.incoming_call_profile_position_division);
        profileCompanyView = this.findViewById(R.id.incoming_call_profile_company);
        profileImageView = this.findViewById(R.id.remote_profile_imageview);
        profileImageAnimView = this.findViewById(R.id.remote_profile_imageview_anim);

        acceptButton.setOnTouchListener(this);
        denyButton.setOnTouchListener(this);
        hiddenMsgHeaderView.setOnClickListener(this);

        // Picks the Korean or English reject-message setting from the device language. The result
        // may be null, which parseHiddenMessages turns into an empty list.
        String rejectMessage = getRejectMessage(Locale.getDefault().getLanguage());
        hiddenMessages = parseHiddenMessages(this, rejectMessage);

        // Passes true for this chatroom to the shared video-chat list. onDestroy passes false for
        // the same ID.
        MigratoryUtils.updateVchatList(chatRoomId, true);
        if (chatRoomId > -1L) {
            Cursor cursor = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(), chatRoomId, ChatroomType.UNKNOWN, true);
            // A missing or empty chatroom row closes the screen. The cursor is closed first when
            // it exists.
            if ((cursor == null) || (cursor.getCount() <= 0)) {
                TestLog.logInfo(" fail to get information of chatroom", TAG4);
                if (cursor != null) {
                    cursor.close();
                }
                dismissCall();
                return;
            }

            // loadChatroomInfo reads the first row and closes the cursor, so it must not be used
            // after this call.
            loadChatroomInfo(cursor);

            callEventListener = new CallEventListener();
            MessagingEvents.getSharedHelper().register(callEventListener);

            String action = intent.getStringExtra("vchat_action");

            TestLog.logDebug("action : "
                    + action + ", isRequestPermisison : " + permissionRequested, TAG4);

            // Normal ringing path: any action other than allow, or allow while a permission
            // request is pending. Otherwise the intent is an accepted notification and goes to the
            // join path below.
            if (!TextUtils.equals("com.lansabex.meeting.join.allow", action) || permissionRequested) {
                joinButtonReceiver = new AbstractIncomingCallActivity.VchatJoinNotificationButtonReceiver();
                IntentFilter rejectIntentFilter = new IntentFilter();
                rejectIntentFilter.addAction("com.lansabex.meeting.join.deny");
                // Both receivers are registered on the application context, so onDestroy
                // unregisters them from that same context.
                CommonApplication.getAppContext().registerReceiver(joinButtonReceiver, rejectIntentFilter);

                ringtoneModeReceiverRegistrar = new AbstractIncomingCallActivity.RingerModeChangedReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.media.RINGER_MODE_CHANGED");
                CommonApplication.getAppContext().registerReceiver(ringtoneModeReceiverRegistrar, intentFilter);

                boolean notifyEnabled = ((Boolean) PolicyManager.getInstance().get(PreferenceKey
                        .PRFF_SETTING_VCHAT_NOTIFICATION)).booleanValue();

                // Stops and releases any ringtone player left from before, ahead of the media
                // session and audio focus setup.
                if (ringtonePlayer != null) {
                    ringtonePlayer.stop();
                    ringtonePlayer.release();
                    ringtonePlayer = null;
                }

                setupMediaSession();
                requestAudioFocus(notifyEnabled);

                // Uses chatroomTitle as loadChatroomInfo left it, so a group notification shows
                // the shortened or nickname title.
                Notification notification = buildJoinNotification(chatroomTitle);
                NotificationBuilders.prepareNotification(notification);
                postIncomingNotification(notification);

                // Removes any earlier timeout before a new runnable replaces the reference, so
                // only one can fire.
                if (handler != null && timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }

                // Runs when the two-minute window ends. It deregisters the meeting, rejects with
                // an empty message and no response handler so no toast is shown, then posts a
                // NotificationState for this chatroom, whose type matches this screen's
                // CallEventListener.
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().deregisterMeeting();
                        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                        if (lifeCycleModule != null) {
                            lifeCycleModule.rejectVChat(null,
                                    1007, chatRoomId, channelId, "", false);
                        }
                        MessagingEvents.getSharedHelper()
                                .post(new MessagingEvents.NotificationState(chatRoomId, true));
                    }
                };
                // Posted on the main looper with the remaining time computed above as the delay.
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(timeoutRunnable, duration);

                MessageBus.register(this, uiEventTarget);
                return;
            }
            // Join path for an allow action. The stored identifiers are compared with the intent
            // extras before joining.
            if ((chatRoomId == intent.getLongExtra("vchat_chatroomId", -1L))
                    && (userId == intent.getLongExtra("vchat_userId", -1L))
                    && (TextUtils.equals(channelId, intent.getStringExtra("vchat_channelId")))) {
                MigratoryUtils.logVchatEvent("m_chat_vcr_rnoti_recv");
                requestJoinVChat();
                return;
            }
            TestLog.logInfo("return abnormal create : parameter is invalid", TAG4);
            return;
        }

        // Reached only when the chatroom ID is below zero, for example when the extra was missing.
        dismissCall();
    }

    /**
     * Turns each message into a page-1 item. When fewer than five items result, one untitled
     * page-2 item is appended: three messages give four items, while five messages give five.
     */
    public final ArrayList<PageInfo2> buildMessageItems(ArrayList<String> aUserList) {
        ArrayList<PageInfo2> pageInfoList = new ArrayList();

        for (String text : aUserList) {
            PageInfo2 pageInfo = new PageInfo2();
            pageInfo.setTitle(text);
            pageInfo.setPages(1);
            pageInfoList.add(pageInfo);
        }

        if (pageInfoList.size() < 5) {
            PageInfo2 pageInfo = new PageInfo2();
            pageInfo.setPages(2);
            pageInfoList.add(pageInfo);
        }

        return pageInfoList;
    }

    /**
     * Parses a JSON array of strings. Null input gives an empty list, and a malformed array throws
     * in the constructor before any element is added, so that also gives an empty list.
     */
    public final ArrayList<String> parseHiddenMessages(Context aContext, String aMessage) {
        ArrayList hiddenMessages = new ArrayList();

        if (aMessage != null) {
            try {
                JSONArray jsonArray = new JSONArray(aMessage);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    hiddenMessages.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return hiddenMessages;
    }

    public static String getTag() {
        return TAG4;
    }

    /**
     * Read by ResponseHandler2 to drop replies that arrive after finish.
     */
    public boolean isFinishRequested() {
        return finished;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Back does nothing, so the user must answer, reject, or wait for the timeout.
     */
    @Override
    public void onBackPressed() {
        TestLog.logInfo("onBackPressed() disabled", TAG4);
    }

    /**
     * Load contact profile info here...
     */
    public final void loadProfile() {
        TestLog.logDebug("loadProfile()", TAG4);

        // A reply with only the signed-in user leaves an empty list, and the profile fields stay
        // blank.
        if (profileList.isEmpty()) {
            return;
        }

        // One profile gets a static card. Two or more start the fade cycle, which relies on having
        // at least two entries.
        if (profileList.size() == 1) {
            // After releaseViews this view is null, so a late reply returns without touching
            // views.
            if (profileImageAnimView == null) {
                return;
            }
            profileImageAnimView.setVisibility(View.GONE);
            TestLog.logDebug("loadProfile() name : "
                    + profileList.get(0).localName + ", url : " + profileList.get(0).profileImageUrl, getTag());

            profileImageView.loadProfileImage(Long.toString(profileList.get(0).userID), profileList.get(0).profileImageUrl);
            profileNameView.setText(ChatNameFormatter
                    .formatEnglishName(profileList.get(0).localName, profileList.get(0).globalName));
            profilePositionView.setText(ChatNameFormatter.joinNames(profileList.get(0).position, profileList.get(0).department));
            profileCompanyView.setText(profileList.get(0).companyName);
        } else {
            startProfileAnimation();
        }
    }

    public final void startProfileAnimation() {

        if (profileImageAnimView == null) {
            return;
        }

        TestLog.logDebug("profileAnimantionStart()", TAG4);

        // Restarts from the first profile every time, including when a new profile list arrives.
        animIndex = 0;

        profileImageAnimView.setVisibility(View.VISIBLE);
        profileNameView.setText(ChatNameFormatter
                .formatEnglishName(profileList.get(animIndex).localName, profileList.get(animIndex).globalName));
        profilePositionView.setText(ChatNameFormatter
                .joinNames(profileList.get(animIndex).position, profileList.get(animIndex).department));
        profileCompanyView.setText(profileList.get(animIndex).companyName);
        profileImageAnimView.loadProfileImage(Long.toString(profileList.get(animIndex).userID),
                profileList.get(animIndex).profileImageUrl);

        ++animIndex;
        // Both views are filled before the first repeat: the animated view shows the current
        // profile while this base view already holds the next one, so each fade reveals the next
        // profile. This needs at least two profiles, which loadProfile ensures before calling
        // here.
        profileImageView.loadProfileImage(Long.toString(profileList.get(animIndex).userID),
                profileList.get(animIndex).profileImageUrl);

        // The animation is built once and reused on later calls. Its listener reads the activity's
        // profileList field each time, so a replaced list takes effect on the next repeat.
        if (profileAnimation == null) {
            profileAnimation = AnimationUtils.loadAnimation(CommonApplication.getAppContext(), R.anim.profile_alpha);

            // Waits 1000 ms, then runs each 800 ms cycle from the start forever. The alpha change
            // itself comes from the profile_alpha resource.
            profileAnimation.setStartOffset(1000L);
            profileAnimation.setRepeatMode(Animation.RESTART);
            profileAnimation.setRepeatCount(Animation.INFINITE);
            profileAnimation.setDuration(800L);
            profileAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    TestLog.logDebug("onAnimationEnd", getTag());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    TestLog.logDebug("onAnimationRepeat() mAnimIndex : " + animIndex, getTag());
                    profileImageAnimView
                            .loadProfileImage(Long.toString(profileList.get(animIndex).userID),
                                    profileList.get(animIndex).profileImageUrl);

                    profileNameView.setText(ChatNameFormatter
                            .formatEnglishName(profileList.get(animIndex).localName, profileList.get(animIndex).globalName));

                    // Builds the position line inline. Position Manager with department Sales
                    // gives "Manager / Sales". Only a department gives "Sales", and neither gives
                    // an empty string.
                    String tString = "";

                    if (TextUtils.isEmpty(profileList.get(animIndex).position)) {
                        if (!TextUtils.isEmpty(profileList.get(animIndex).department)) {
                            tString = tString + profileList.get(animIndex).department;
                        }
                    } else {
                        tString = tString + profileList.get(animIndex).position;
                        if (!TextUtils.isEmpty(profileList.get(animIndex).department)) {
                            tString = tString + " / " + profileList.get(animIndex).department;
                        }
                    }

                    profilePositionView.setText(tString);
                    profileCompanyView.setText(profileList.get(animIndex).companyName);

                    ++animIndex;
                    // Wraps to the first profile after the last so the cycle never indexes past
                    // the list.
                    if (animIndex >= profileList.size()) {
                        animIndex = 0;
                    }
                    profileImageView
                            .loadProfileImage(Long.toString(profileList.get(animIndex).userID),
                                    profileList.get(animIndex).profileImageUrl);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    TestLog.logDebug("onAnimationStart", getTag());
                }
            });
        }
        profileImageAnimView.startAnimation(profileAnimation);
    }

    /**
     * Clears the child views and drops the reference. A second call does nothing.
     */
    public final void removeHiddenMsgList() {
        if (hiddenMsgList != null) {
            hiddenMsgList.removeAllViewsInLayout();
            hiddenMsgList = null;
        }
    }

    /**
     * Shared accept path for a drag, a media key, an allow notification and FillerEvent. It stops
     * with a toast when there is no network, so the screen stays open and the user can try again.
     */
    public void requestJoinVChat() {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(this, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

            return;
        }

        String[] requiredPermissions;
        // Android 12 and later also needs BLUETOOTH_CONNECT, Android 11 and later also
        // READ_PHONE_NUMBERS, and older versions need only the base five.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredPermissions = new String[]{"android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_NUMBERS",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requiredPermissions = new String[]{"android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_NUMBERS",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
        } else {
            requiredPermissions = new String[]{"android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
        }

        // When any permission is missing, the flag is set and the method returns. The join then
        // continues in onRequestPermissionsResult, which handles request code 104.
        if (!PaasPermission.checkPermissionGranted(requiredPermissions, this, 104)) {
            TestLog.logDebug("requestJoinVChat() isRequestPermisison : " + permissionRequested, getTag());
            permissionRequested = true;
            return;
        }

        // Set before launching, so onDestroy does not deregister the meeting that is now starting.
        meetingStarted = true;
        MessageBus.send(10015);

        Intent intent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MeetingActivity in the task and delivers this
        // intent to it instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_START_OPTION", 4);
        intent.putExtra("EXTRA_CHATROOM_ENTITY", chatroom);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TYPE", callType);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Closes the incoming screen once the meeting screen is launched.
        dismissCall();
    }

    /**
     * Logs the given event name, then sends the reject with responseHandler, so the reply comes
     * back to the reject case, which shows a toast and closes the screen. If the module is null,
     * nothing is sent and the screen stays.
     */
    public final void rejectVChat(String aMessage, String aEventName) {
        MigratoryUtils.logVchatEvent(aEventName);

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule != null) {
            lifeCycleModule.rejectVChat(responseHandler, 1007, chatRoomId, channelId, aMessage, false);
        }
    }

    public final String getRejectMessage(String language) {
        SettingsCategory settingsCategory = SettingsCategory.getInstance();

        // Only the exact code "ko" picks the Korean setting. Every other language, such as "en" or
        // "ja", uses the English one.
        return language.compareTo("ko") == 0 ?
                (String) settingsCategory.get(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR) :
                (String) settingsCategory.get(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN);
    }

    public final void loadChatroomInfo(Cursor cursor) {
        // Reads the first row only. The caller has already checked that the count is above zero.
        cursor.moveToFirst();
        ChatroomType chatroomType = ChatroomType.fromCode(cursor
                .getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
        String titleName = cursor
                .getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
        String titleNickname = cursor
                .getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
        int activeMemberCount = cursor
                .getInt(cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));
        String optionList = cursor
                .getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
        String clientChatroomId = cursor
                .getString(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        // Defaults to false, and that default is passed to isFixedTitle when the option list is
        // present.
        boolean isFixedTitle = false;
        if (!TextUtils.isEmpty(optionList)) {
            ChannelChangedEvent chatRoomProperties = new ChannelChangedEvent(optionList);
            isFixedTitle = chatRoomProperties.isFixedTitle(isFixedTitle);
        }

        if (isFixedTitle) {
            chatroomTitle = titleName;
        } else {
            // Long.parseLong requires the client chatroom ID column to hold a numeric string; null
            // or other text throws NumberFormatException here and again below.
            chatroomTitle = ChatNameFormatter
                    .buildDisplayName(chatroomType, titleName, isFixedTitle, "", "", Long.parseLong(clientChatroomId)).toString();
        }
        chatroom.setServerChatroomId(chatRoomId);
        chatroom.setClientChatroomId(Long.parseLong(clientChatroomId));
        chatroom.setTitle(chatroomTitle);
        chatroom.setNicknameTitle(titleNickname);
        chatroom.setChatType(chatroomType);
        chatroom.setActiveMemberCount(activeMemberCount);
        chatroom.setHiddenFlag(isFixedTitle);

        TestLog.logInfo("onCreate mChatroomEntity:" + chatroom.toString(), TAG4);
        // One-to-one rooms show the single title at 30 dip with an empty subtitle and request
        // profiles with code 1005. Group rooms use 25 dip, a subtitle and code 1011.
        if (chatroomType == ChatroomType.ONETOONE) {
            titleView.setText(CommonUtils
                    .getStringSafe(CommonApplication.getAppContext(), R.string.vchat_incoming_title_single));

            subtitleView.setText("");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
            titleView.setTypeface(null, Typeface.BOLD);
            profileRequester.requestChatMemberProfileNotContact(responseHandler,
                    1005, chatroom.getClientChatroomId(), false, true);
        } else {
            titleView.setText(CommonUtils
                    .getStringSafe(CommonApplication.getAppContext(), R.string.vchat_incoming_title_group));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0F);
            titleView.setTypeface(null, Typeface.BOLD);
            // A title over 17 characters keeps its first 16 plus "...": a 20-character title
            // becomes 19 characters. Exactly 17 characters is left as is.
            if (chatroomTitle.length() > 17) {
                chatroomTitle = (chatroomTitle.substring(0, 16) + "...");
            }

            // A non-empty nickname replaces the title and gets the same shortening.
            if (!TextUtils.isEmpty(titleNickname)) {
                chatroomTitle = titleNickname;
                if (titleNickname.length() > 17) {
                    chatroomTitle = (chatroomTitle.substring(0, 16) + "...");
                }
            }
            subtitleView.setText(chatroomTitle);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            profileRequester.requestChatMemberProfileNotContact(responseHandler,
                    1011, chatroom.getClientChatroomId(), false, true);
        }
        // Closed here, which is why onCreate does not close the cursor after calling this method.
        cursor.close();
    }

    /**
     * Opens a free-text dialog. Its confirm action passes the dialog view to
     * sendCustomRejectMessage.
     */
    public final void showForwardDialogInternal() {
        RejectMessageDialogs.showEditStatusDialog(getSupportFragmentManager(), this,
                view -> sendCustomRejectMessage(view));
    }

    private void sendCustomRejectMessage(View view) {
        EditText statusTextView = view.findViewById(R.id.status_edit_alert_input_box);
        // Trimmed input is sent even when empty.
        String s = statusTextView.getText().toString().trim();

        rejectVChat(s, "m_chat_vcr_rscrn_fwdmsg_newmsg");
    }

    @Override
    public void onClick(View aView) {
        // Only the hidden-message header reacts. Choosing a canned message rejects with it, and
        // cancelling opens the free-text dialog instead.
        if (aView.getId() == R.id.incoming_hidden_msg_list_header_textview) {
            RejectMessageDialogs
                    .showRejectMessageDialog(getSupportFragmentManager(), this, buildMessageItems(hiddenMessages),
                            new RejectMessageDialogs.RejectSelectionListener() {
                                @Override
                                public void onCancel() {
                                    showForwardDialogInternal();
                                }

                                @Override
                                public void onSelected(String aSelectedMessage) {
                                    rejectVChat(aSelectedMessage, "m_chat_vcr_rscrn_fwdmsg_dflt");
                                }
                            });
        }
    }

    @Override
    public void onDestroy() {
        // Once a meeting has started, the meeting keeps its registration. Otherwise it is dropped
        // because the call ends with this screen.
        if (!meetingStarted) {
            TestLog.logInfo("onDestroy :: deregisterMeeitng()", TAG4);
            com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().deregisterMeeting();
        }
        MessageBus.unregister(this);

        if (joinButtonReceiver != null) {
            CommonApplication.getAppContext().unregisterReceiver(joinButtonReceiver);
        }
        if (ringtoneModeReceiverRegistrar != null) {
            CommonApplication.getAppContext().unregisterReceiver(ringtoneModeReceiverRegistrar);
        }
        MigratoryUtils.updateVchatList(chatRoomId, false);
        if (callEventListener != null) {
            MessagingEvents.getSharedHelper().unregister(callEventListener);
        }

        // Removes the pending timeout so it cannot reject the call after this screen is gone.
        if ((handler != null) && (timeoutRunnable != null)) {
            handler.removeCallbacks(timeoutRunnable);
        }

        // The ringtone is released only if it is still playing at this point.
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

        // The media session is released only while active. Its callback is cleared first so key
        // events stop reaching this activity.
        if ((mediaSession != null) && (mediaSession.isActive())) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().onIncomingCallEnded();
        dismissProgressDialog();
        removeHiddenMsgList();
        // Views are released last, after the listeners that might update them have been removed.
        releaseViews();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        StringBuilder localStringBuilder = new StringBuilder().append("onNewIntent() intent : ").append(paramIntent);
        TestLog.logInfo(localStringBuilder.toString(), TAG4);

        // A null intent closes the screen rather than leaving it without a way to join.
        if (paramIntent == null) {
            TestLog.logInfo("return abnormal create : intent is null", TAG4);
            dismissCall();
            return;
        }

        String action = paramIntent.getStringExtra("vchat_action");

        TestLog.logDebug("action : " + action + ", isRequestPermisison : " + permissionRequested, TAG4);

        // Only an allow action is handled here, and only when no permission request is pending.
        // Everything else is ignored, and the screen keeps ringing.
        if ((!TextUtils.equals("com.lansabex.meeting.join.allow", action)) || (permissionRequested)) {
            return;
        }
        // Joins only when the notification refers to the same chatroom, user and channel as this
        // screen. Otherwise it logs and keeps ringing.
        if ((chatRoomId == paramIntent.getLongExtra("vchat_chatroomId", -1L))
                && (userId == paramIntent.getLongExtra("vchat_userId", -1L))
                && (TextUtils.equals(channelId, paramIntent.getStringExtra("vchat_channelId")))) {
            MigratoryUtils.logVchatEvent("m_chat_vcr_rnoti_recv");
            requestJoinVChat();
            return;
        }
        TestLog.logInfo("return abnormal create : parameter is invalid", TAG4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TestLog.logDebug("onRequestPermissionsResult() isRequestPermisison : " + permissionRequested, TAG4);
        // Code 104 matches the request made in requestJoinVChat.
        if (requestCode == 104) {
            // Requires a non-empty result, a pending request of our own, and PaasPermission
            // confirming the grants. Any failure shows the not-allowed toast and leaves the screen
            // open.
            if ((grantResults.length > 0) && (permissionRequested)
                    && (PaasPermission.onRequestPermissionsResult(grantResults))) {
                // Same launch sequence as the end of requestJoinVChat.
                meetingStarted = true;
                MessageBus.send(10015);

                Intent intent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_START_OPTION", 4);
                intent.putExtra("EXTRA_CHATROOM_ENTITY", chatroom);
                intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                intent.putExtra("EXTRA_CHANNEL_TYPE", callType);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                dismissCall();
            } else {
                ToastUtil.showResToastDedup(this, R.string.vchat_permission_is_not_allowed);
            }
            // Cleared in both branches so later allow notifications are handled again.
            permissionRequested = false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true for every event, so the buttons' own touch handling never runs and the drag
        // view alone decides the outcome.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pointerId = motionEvent.getPointerId(0);
                touchStartX = motionEvent.getX();
                touchStartY = motionEvent.getY();

                float touchX;
                float touchY;
                {
                    int[] backgroundLocation = new int[2];
                    backgroundView.getLocationOnScreen(backgroundLocation);

                    int[] touchLocation = new int[2];
                    view.getLocationOnScreen(touchLocation);

                    // Centre of the touched button relative to the background view. For example,
                    // background at (0, 100) and a 120 by 120 button at (40, 900) give (100, 860).
                    touchX = touchLocation[0] - backgroundLocation[0] + view.getMeasuredWidth() / 2.0F;
                    touchY = touchLocation[1] - backgroundLocation[1] + view.getMeasuredHeight() / 2.0F;
                }

                // The first argument tells the drag view whether the accept button or the deny
                // button was pressed.
                backgroundView
                        .startDrag(view.getId() == R.id.btn_accept, touchX, touchY);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = motionEvent.findPointerIndex(pointerId);
                // If the tracked pointer is gone from this event, the move is ignored.
                if (pointerIndex == -1) {
                    break;
                }

                // Straight-line distance from the down point. For example, 30 right and 40 up
                // gives 50.
                double distance = Math.sqrt(Math.pow(motionEvent.getX(pointerIndex) - touchStartX, 2.0D)
                        + Math.pow(motionEvent.getY(pointerIndex) - touchStartY, 2.0D));

                backgroundView.updateDrag((float) distance);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Lifting or cancelling always calls cancelDrag. A finished drag is reported
                // through the two callbacks below, not through this event.
                backgroundView.cancelDrag();
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    @Override
    public void onDragAccepted() {
        MigratoryUtils.logVchatEvent("m_chat_vcr_rscrn_recv");
        requestJoinVChat();
    }

    @Override
    public void onDragRejected() {
        MigratoryUtils.logVchatEvent("m_chat_vcr_rscrn_deny");
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule != null) {
            lifeCycleModule.rejectVChat(null, 1007, chatRoomId, channelId, "", false);
        }
        dismissCall();
    }

    public final void setupMediaSession() {
        // Created only on the normal ringing path. Its callback lets headset and media keys answer
        // the call.
        mediaSession = new MediaSessionCompat(this, "Incoming", null, null);
        mediaSession.setFlags(3);
        MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                KeyEvent eventKey = (KeyEvent) mediaButtonIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                // Intents without a key event fall through to the default handling. All others are
                // consumed by returning true.
                if (eventKey == null) {
                    return super.onMediaButtonEvent(mediaButtonIntent);
                }
                int keyCode = eventKey.getKeyCode();
                int keyAction = eventKey.getAction();
                long eventTime = eventKey.getEventTime();
                mediaButtonIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                TestLog.logDebug("onMediaButtonEvent action : " + keyAction + ", code : "
                        + keyCode + ", time : " + eventTime + ", isLong : " + eventKey.isLongPress(), getTag());

                // A long press of any listed key rejects the call. A non-long ACTION_UP event
                // with one of those keys joins it.
                if (eventKey.isLongPress()) {
                    if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
                            || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
                        onDragRejected();
                    }
                } else if ((keyAction == KeyEvent.ACTION_UP)
                        && ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE))) {
                    requestJoinVChat();
                }

                return true;
            }

        };
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);
    }

    @Override
    public void onReceive2(Message aMessage) {
        TestLog.logWarning("handleUiEvent :: " + aMessage.what, TAG4);
        // Only this bus code is handled. Call states 1 and 2 both reject with the phone-call
        // message and close the screen, but only when the life-cycle module is available; other
        // states leave the screen ringing.
        if (aMessage.what == 20043) {
            int vchatSetting;
            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

            com.lansabex.mysinglesquare.main.call.CallEventListener callManager = com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance();

            vchatSetting = callManager.getCallState2();
            switch (vchatSetting) {
                default:
                    break;
                case 1:

                    if (lifeCycleModule != null) {
                        lifeCycleModule.rejectVChat(null, 1007, chatRoomId, channelId,
                                CommonUtils.getStringSafe(CommonApplication.getAppContext(),
                                        R.string.chatroom_vchat_setting_reject_msg_phonecall), false);
                        dismissCall();
                    }
                    break;
                case 2:
                    if (lifeCycleModule != null) {
                        lifeCycleModule.rejectVChat(null, 1007, chatRoomId, channelId,
                                CommonUtils.getStringSafe(CommonApplication.getAppContext(),
                                        R.string.chatroom_vchat_setting_reject_msg_phonecall), false);
                        dismissCall();
                    }
                    break;
            }
        }
    }

    /**
     * Clears each view's drawing cache and drops its reference. Afterwards the null check in
     * loadProfile and startProfileAnimation stops late profile work.
     */
    public final void releaseViews() {
        if (denyButton != null) {
            denyButton.destroyDrawingCache();
            denyButton = null;
        }
        if (acceptButton != null) {
            acceptButton.destroyDrawingCache();
            acceptButton = null;
        }
        if (titleView != null) {
            titleView.destroyDrawingCache();
            titleView = null;
        }
        if (subtitleView != null) {
            subtitleView.destroyDrawingCache();
            subtitleView = null;
        }
        if (profileNameView != null) {
            profileNameView.destroyDrawingCache();
            profileNameView = null;
        }
        if (profilePositionView != null) {
            profilePositionView.destroyDrawingCache();
            profilePositionView = null;
        }
        if (profileCompanyView != null) {
            profileCompanyView.destroyDrawingCache();
            profileCompanyView = null;
        }
        if (profileImageView != null) {
            profileImageView.destroyDrawingCache();
            profileImageView = null;
        }
        if (profileImageAnimView != null) {
            profileImageAnimView.destroyDrawingCache();
            profileImageAnimView = null;
        }
    }

    public void dismissProgressDialog() {
        try {
            // The reference is cleared only after a successful dismiss. Exceptions are caught and
            // logged, so teardown continues.
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            TestLog.logInfo("MOA Progress Dismiss Exception", TAG4);
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so ResponseHandler2 sees it even while the activity is not yet
        // finishing.
        this.finished = true;
        super.finish();
    }

    /**
     * Registered with the shared MessagingEvents helper once the chatroom row loads, and
     * unregistered in onDestroy. Its handlers take NotificationState and FillerEvent, and the
     * timeout runnable posts a NotificationState.
     */
    public class CallEventListener {
        public CallEventListener() {
        }

        @MethodMarker
        public void onNeedtoFinishIncomingView(MessagingEvents.NotificationState aNotificationState) {
            // Events for other chatrooms are ignored. A silent one sends a reject with no message,
            // a notified one posts the absence notification on a new thread, and every matching
            // event closes the screen.
            if (aNotificationState.matchesChatroom(chatRoomId)) {
                if (aNotificationState.getSilent()) {
                    ILifeCycleModule localILifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                    if (localILifeCycleModule != null) {
                        localILifeCycleModule.rejectVChat(null, 1007, chatRoomId, channelId, "", false);
                    }
                }
                if (aNotificationState.getNotified()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            postAbsenceNotification(chatRoomId, userId, sentTime);
                        }
                    }).start();
                }
                dismissCall();
            }
        }

        @MethodMarker
        public void onNeedtoUpdateIncomingView(MessagingEvents.FillerEvent aFillerEvent) {
            // Any FillerEvent starts the same join path as a drag, including the network and
            // permission checks.
            requestJoinVChat();
        }
    }
}
