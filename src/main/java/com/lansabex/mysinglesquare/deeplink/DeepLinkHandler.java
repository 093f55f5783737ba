/*
 * Turns an incoming Android Intent, either a deep-link URI or a share action, into a ScreenType
 * and then opens the matching screen. handleIntent calls resolveAction, which sorts the URI by
 * host and, for hosts that carry parameters, copies query parameters into intent extras through
 * extractParams and putExtrasFromMap. dispatchAction then reads those extras back, checks the
 * target chatroom or channel against the local content provider, and swaps a fragment into the
 * host activity through ListActionCallback. The intent is the shared state: the extras written
 * during resolution are what the open methods read, so resolution must run before dispatch. When a
 * target is not found, showErrorDialog shows a bottom sheet and may send the user back to the
 * splash screen.
 */
package com.lansabex.mysinglesquare.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.activity.SplashActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ContactProfileFragment;
import unnamed.ChannelChatFragment;
import unnamed.ChannelColumn;
import unnamed.ChatroomField;
import unnamed.ChatroomFragment;
import unnamed.ChatroomService4;
import unnamed.DeepLinkParser;
import unnamed.ForwardFragment;
import unnamed.ListActionCallback;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessagingRequestApi;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.AesCipherUtil;
import unnamed.SessionManager;
import unnamed.BottomNavigationMainUtil;
import unnamed.FeatureFlags;
import unnamed.ScreenType;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ShareIntentResolver;

/**
 * Concrete DeepLinkParser whose helpers are all public final, so a subclass can only reach the
 * routing through handleIntent and cannot override the individual steps.
 */
public class DeepLinkHandler extends DeepLinkParser {

    /**
     * Used both as the log tag and as the fragment-manager tag under which the error sheet is
     * shown.
     */
    public static final String TAG = "a";

    /**
     * Error sheet most recently shown by showErrorDialog. It is kept so that a second error closes
     * the first sheet before opening a new one. The field is not cleared when the sheet is
     * dismissed.
     */
    public MessageBottomSheetDialog dialog;

    @Override
    public boolean handleIntent(Activity activity, Intent intent) {
        // Starts as UNKNOWN so that a decoding failure in resolveAction falls through to
        // dispatchAction's default branch, which returns false.
        ScreenType actionType = ScreenType.UNKNOWN;

        try {
            actionType = resolveAction(intent);
        } catch (UnsupportedEncodingException e) {
            Logger2.logException(e, TAG);
        }

        // True means the intent was handled. Several branches return true without opening
        // anything, such as a chat-list link or an expired-token link.
        return dispatchAction(actionType, activity, intent);
    }

    /**
     * The checks run in a fixed order: sharedapp, then my profile, then the chat and channel
     * hosts. Each host that carries parameters calls extractParams before returning, so the extras
     * exist by the time dispatchAction runs. For example, a URI with host chatroom and query
     * chatRoomId=12 leaves key_client_chatroom_id=12L on the intent and returns CHATROOM.
     */
    public final ScreenType resolveAction(Intent intent) throws UnsupportedEncodingException {
        Uri uri = intent.getData();
        intent.getBooleanExtra("enc_base64", false);
        // Without a data URI, only a share-style intent can still be recognised.
        if (uri == null) {
            return resolveSendIntent(intent);
        }
        if (isSharedAppHost(uri)) {
            // For this host, the screen type is chosen by ShareIntentResolver from the whole
            // intent, not by the URI path.
            return ShareIntentResolver.resolveFromIntent(intent).provideContent();
        }
        if (isMyProfileHost(uri)) {
            return ScreenType.MYPROFILE;
        }
        if (isChatroomHost(uri)) {
            extractParams(uri, intent);
            return ScreenType.CHATROOM;
        } else if (isGetOrMakeHost(uri)) {
            extractParams(uri, intent);
            return ScreenType.GET_OR_MAKE_CHATROOM;
        } else if (isVchatHost(uri)) {
            extractParams(uri, intent);
            return ScreenType.VCHAT;
        } else if (isChannelHost(uri)) {
            extractParams(uri, intent);
            return ScreenType.CHANNEL;
        } else if (isChatsHost(uri)) {
            return ScreenType.CHATLIST;
        } else if (isForwardHost(uri)) {
            extractParams(uri, intent);
            return ScreenType.FORWARD;
        } else {
            // Reached only when no known host matched. Any such URI whose path contains ChatsTab
            // opens the chat list, whatever its host.
            if (uri.getPath().contains("ChatsTab")) {
                return ScreenType.CHATLIST;
            } else if (isChatUri(uri)) {
                return ScreenType.UNKNOWN;
            }
        }

        // A URI that is not recognised is still given a chance as a share action.
        return resolveSendIntent(intent);
    }

    /**
     * Only ACTION_SEND and ACTION_SEND_MULTIPLE are passed on. Every other action, including a
     * null one, maps to UNKNOWN.
     */
    public final ScreenType resolveSendIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return resolveSendAction(intent);
        }
        return ScreenType.UNKNOWN;
    }

    public final ScreenType resolveSendAction(Intent intent) {
        // Needs either some extras or one particular scheme. Otherwise there is nothing for
        // ShareIntentResolver to read, and UNKNOWN is returned.
        if (intent.getExtras() != null || "knoxportalteams".equals(intent.getScheme())) {
            ScreenType actionType = ScreenType.UNKNOWN;
            Logger2.logWarning("ChatON specific data=" + intent.getData(), TAG);

            // The UNKNOWN assigned just above is always replaced here. The second log line records
            // the extras and MIME type after the intent has been resolved.
            actionType = ShareIntentResolver.resolveFromIntent(intent).provideContent();
            Logger2.logWarning("Interlocked With " + String.valueOf(intent.getExtras()) + " / Type : " + intent.getType(), TAG);
            return actionType;
        }
        return ScreenType.UNKNOWN;
    }

    /**
     * Returns true for every recognised type unless a validation step fails. Validation failure is
     * the only path that shows the error dialog and returns false. UNKNOWN and any other unlisted
     * type reach the default branch.
     */
    public final boolean dispatchAction(ScreenType actionType, Activity activity, Intent intent) {
        boolean result = true;

        switch (actionType) {
            case CHATROOM:
                // The existence check runs only when the link supplied a client chatroom id. Both
                // ids default to -1 when their extras are missing.
                if (intent.hasExtra("key_client_chatroom_id")) {
                    long clientChatroomId = intent.getLongExtra("key_client_chatroom_id", -1);
                    long serverChatroomId = intent.getLongExtra("key_server_chatroom_id", -1);
                    // A link whose data string contains senderName=AccessTokenExpired skips both
                    // the existence check and the opening, yet dispatch still reports true.
                    if(intent.getDataString().contains("senderName=AccessTokenExpired")) {
                        break;
                    } else if (!chatroomExists(clientChatroomId, serverChatroomId, intent.getDataString())) {
                        // The error dialog receives the server id so that it can choose its
                        // message: a negative id gives the generic load-failure text.
                        showErrorDialog(activity, intent, serverChatroomId);

                        return false;
                    }
                }
                // Chat type comes from the chatType link parameter. It is -1 when the parameter is
                // absent.
                int chatTypeCode = intent.getIntExtra("key_chat_type", -1);
                ChatroomType chatType = ChatroomType.fromCode(chatTypeCode);

                // ChatLink can't open the disabled feature in settings.
                if (FeatureFlags.isVcSearchFeatureEnabled() && chatType == ChatroomType.OPEN) {
                    // The room is neither opened nor reported as a failure: the server id is
                    // logged, a deduplicated toast is shown, and the result stays true.
                    Logger2.logError("Disabled ChatLink OpenChatting sc : " + intent.getLongExtra("key_server_chatroom_id", -1), "MSGTF");
                    ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
                    break;
                }
                // Only a positive jump id opens the room at a specific message. Both 0 and the -1
                // default fall through to a normal open from the extras.
                if (intent.getLongExtra("parent_jump_msg_id", -1) > 0) {
                    openChatroomJump(activity, intent);
                } else {
                    openChatFromExtras(activity, intent);
                }
                break;
            case GET_OR_MAKE_CHATROOM:
                // Same validation as CHATROOM, but the room is then built or found through the
                // create-chat path, which reads members, title and call options from the extras.
                if (intent.hasExtra("key_client_chatroom_id")) {
                    long clientChatroomId = intent.getLongExtra("key_client_chatroom_id", -1);
                    long serverChatroomId = intent.getLongExtra("key_server_chatroom_id", -1);
                    if (intent.getDataString().contains("senderName=AccessTokenExpired")) {
                        break;
                    } else if (!chatroomExists(clientChatroomId, serverChatroomId, intent.getDataString())) {
                        showErrorDialog(activity, intent, serverChatroomId);

                        return false;
                    }
                }
                openCreateChat(activity, intent);
                break;
            case VCHAT:
                openVchat(activity, intent);
                break;
            case MYPROFILE:
                openContactDialog(activity, intent);
                break;
            case CHATLIST:
                // Only tab index 1 is recorded on the intent. No fragment is opened here, and the
                // case still returns true.
                intent.putExtra(BottomNavigationMainUtil.tabIdExtra, 1);
                break;
            case FORWARD:
                openForward(activity, intent);
                break;
            case CHANNEL:
                // Channels are checked by server id alone, because there is no client id for them.
                if (intent.hasExtra("key_server_chatroom_id")) {

                    long serverChatroomId = intent.getLongExtra("key_server_chatroom_id", -1);
                    if (intent.getDataString().contains("senderName=AccessTokenExpired")) {
                        break;
                    } else if (!channelExists(serverChatroomId, intent.getDataString())) {
                        showErrorDialog(activity, intent, serverChatroomId);

                        return false;
                    }
                }
                // With the workspace tab hidden, a valid channel link opens nothing but still
                // returns true.
                if (MigratoryUtils.shouldShowWorkspaceTab()) {
                    openMainFragment(activity, intent.getExtras());
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    // 예외적인 상황의 경우 에러 메세지를 출력 후 Activity 를 finish 하고, Splash 로 진입될 수 있도록 함
    // Email 정보가 없는 경우 미로그인상태로 진입할 수 없도록 함
    // 1. email id X, login X : retry
    // 2. login O, Invalid chatroom or channel : confirm
    // 3. email id O, login X : confirm
    public final void showErrorDialog(Activity activity, Intent intent, long serverChatroomId) {
        String title = activity.getString(R.string.chat_alert);
        String description;

        if (SessionManager.getEmailId() == null) {
            description = activity.getString(R.string.show_login_retry);
        } else {
            if (serverChatroomId < 0) {
                description = activity.getString(com.lansabex.docviewer.R.string.toast_error_failt_to_load);
            } else {
                description = activity.getString(R.string.chat_room_not_available_description);
            }
        }

        if (dialog != null) { // 기존에 팝업창이 열려 있었다면 먼저 닫는다
            dialog.dismiss();
        }

        // A text-body sheet with a button footer; the description goes into the footer text.
        dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(description);

        // Either condition on its own locks the sheet: it cannot be cancelled or scrolled, so the
        // confirm button is the only way out.
        if (SessionManager.getEmailId() == null) {
            dialog.setCancelable(false);
            dialog.setScrollable(false);
            dialog.setLockScreenFlag(false);
        }

        if(!SessionManager.isRegistered()) {
            dialog.setCancelable(false);
            dialog.setScrollable(false);
            dialog.setLockScreenFlag(false);
        }

        // The listener's dialog parameter shadows the field of the same name, so dismiss acts on
        // the sheet that was clicked.
        dialog.setOkButton(activity.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The session state is read again at click time. A user who is still not logged in
                // or not registered is sent to the splash screen, and this activity is finished
                // even if startSplash returned early.
                if (SessionManager.getEmailId() == null || !SessionManager.isRegistered()) {
                    startSplash(activity, intent);
                    activity.finish();
                }
            }
        });

        // Precondition: the activity must be a FragmentActivity, otherwise this cast throws.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    /**
     * Opens a channel chat in the right-hand container. The from_noti flag is added to the same
     * extras bundle that is passed in.
     */
    public final void openMainFragment(Activity activity, Bundle b) {
        if (b == null)  return;

        b.putBoolean("from_noti", true);
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        // popBackStack is asynchronous, so the top entry is removed when the fragment manager next
        // runs its pending work, not before the new fragment is created.
        fm.popBackStack();
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(b);

        // If the activity does not implement ListActionCallback, the fragment is created but never
        // shown.
        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * Same flow as openMainFragment, but it opens a ChatroomFragment built from all of the
     * intent's extras. A missing bundle means nothing is opened.
     */
    public final void openChatFromExtras(Activity activity, Intent intent) {
        Bundle b = intent.getExtras();

        if (b == null) {
            return;
        }
        b.putBoolean("from_noti", true);
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        fm.popBackStack();
        ChatroomFragment fragment = ChatroomFragment.newInstance(b);

        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * Like openChatFromExtras, except that the from_noti flag is not added to the bundle.
     */
    public final void openVchat(Activity activity, Intent intent) {
        Bundle b = intent.getExtras();

        if (b == null) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        fm.popBackStack();
        ChatroomFragment fragment = ChatroomFragment.newInstance(b);

        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * The bundle is checked only as a guard. The fragment is built from the client chatroom id
     * (default -1) and the jump message id alone.
     */
    public final void openChatroomJump(Activity activity, Intent intent) {
        long parentJumpMsgId = intent.getLongExtra("parent_jump_msg_id", -1);
        Bundle b = intent.getExtras();

        if (b == null) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        fm.popBackStack();
        ChatroomFragment fragment = ChatroomFragment.newInstanceForMessage(intent.getLongExtra("key_client_chatroom_id", -1), parentJumpMsgId);

        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * The forward screen receives the extras as its arguments. It is handed to onItemMoved rather
     * than being placed in the right container.
     */
    public final void openForward(Activity activity, Intent intent) {
        Bundle b = intent.getExtras();

        if (b == null) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        fm.popBackStack();
        ForwardFragment fragment = new ForwardFragment();
        fragment.setArguments(b);

        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).onItemMoved(fragment);
        }
    }

    /**
     * Builds a CreateChatItem from the link and opens a ChatroomFragment for it. Members can come
     * from two shapes stored under the same extra key, and the title and call options come from
     * further extras.
     */
    public final void openCreateChat(Activity activity, Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        fm.popBackStack();

        // Members from both sources are appended to one list. Duplicates are not merged.
        ArrayList<ChatroomMemberEntity> memberList = new ArrayList<>();

        // The key holds a String when the memberInfo parameter was present. Bundle typed getters
        // return the default instead of throwing on a type mismatch, so a Bundle value yields null
        // here, and a String value yields null for getBundleExtra below.
        if (intent.hasExtra("key_chatroom_members")) {
            String memberInfo = intent.getStringExtra("key_chatroom_members");

            if (!TextUtils.isEmpty(memberInfo)) {
                // Example: "12:0:Ann!div!x:0:Bob!div!34:1" gives one member, id 12 named Ann.
                // "x:0:Bob" is skipped because its id is not numeric, and "34:1" is skipped
                // because it has fewer than three parts.
                String[] membersInfoArr = memberInfo.split("!div!");
                if (membersInfoArr.length > 0) {
                    for (String member : membersInfoArr) {
                        String[] item = member.split(":");
                        // DeepLinkUtil writes each member as id:memberType:name.
                        if (item.length > 2 && StringUtils.isNumeric(item[0])) {
                            // The middle field is ignored. A name that itself contains a colon
                            // keeps only the text before that colon.
                            String userId = item[0];
                            String userName = item[2];

                            ChatroomMemberEntity entity = ChatroomMemberEntity.create(Long.parseLong(userId))
                                    .setUserName(userName);

                            memberList.add(entity);
                        }
                    }
                }
            }
        }

        // This is the shape written by putExtrasFromMap for a senderId parameter: a Bundle that
        // holds a parcelable member list under the same key.
        Bundle memberBundle = intent.getBundleExtra("key_chatroom_members");
        if (memberBundle != null) {
            ArrayList<ChatroomMemberEntity> senders = memberBundle.getParcelableArrayList("key_chatroom_members");
            if (senders != null) {
                memberList.addAll(senders);
            }
        }

        // A missing chat type is passed to fromCode as -1.
        int chatType = intent.getIntExtra("key_chat_type", -1);
        String chatTitle = intent.getStringExtra("key_chat_title");

        CreateChatItem.Builder builder = new CreateChatItem.Builder(ChatroomType.fromCode(chatType), memberList)
                .title(chatTitle);

        // The meeting extra takes priority over the video-chat extra, and only its presence is
        // checked, not its value. The video-chat code defaults to 0.
        if (intent.hasExtra("key_chat_meeting")) {
            builder.startVchat(CreateChatItem.StartVchatType.WEB_CONFERENCE);
        } else if (intent.hasExtra("key_chat_vchat")) {
            int vchatCode = intent.getIntExtra("key_chat_vchat", 0);
            builder.startVchat(CreateChatItem.StartVchatType.getVchatType(vchatCode));
        }

        ChatroomFragment fragment = ChatroomFragment.newInstanceForCreateChat(builder.build());

        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * Restarts at SplashActivity with the current extras. CLEAR_TOP together with SINGLE_TOP
     * clears any activities above an existing SplashActivity and hands it the intent instead of
     * creating a new instance.
     */
    public final void startSplash(Activity activity, Intent intent) {
        Intent i = new Intent(CommonApplication.getAppContext(), SplashActivity.class);
        Bundle b = intent.getExtras();

        // With no extras, the splash screen is not started at all.
        if (b == null) {
            return;
        }
        i.putExtras(b);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(i);
    }

    /**
     * The intent is not read. The profile shown is always the current user's, taken from the
     * lifecycle module, which is assumed here to be non-null.
     */
    public final void openContactDialog(Activity activity, Intent intent) {
        Bundle args = new Bundle();
        args.putString("CONTACT_ITEM_ID", String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId()));
        args.putString("CONTACT_DIALOG_PURPOSE", "CONTACT_DIALOG_PURPOSE_EXTEND_MEETING");

        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        FragmentManager fm = compatActivity.getSupportFragmentManager();
        fm.popBackStack();
        ContactProfileFragment fragment = new ContactProfileFragment();
        fragment.setArguments(args);

        if (compatActivity instanceof ListActionCallback) {
            ((ListActionCallback) compatActivity).replaceFragmentInRightContainer(fragment);
        }
    }

    /**
     * Returns true if any row matches the server channel id. When the id is positive and the API
     * level is at least N_MR1, a makerUserId parameter in the link must also equal the current
     * user's id. For example, a link with serverChatRoomId=5&makerUserId=7 opened by user 8
     * returns false. A null messaging module returns false.
     */
    public final boolean channelExists(long serverChatroomId, String applink) {
        MessagingRequestApi chatroomService = ModuleRegistry.getInstance().getMessagingModule();
        if (chatroomService == null) {
            return false;
        }

        String sortOrder = null;
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

        ChannelColumn channelField = ChannelColumn.SERVER_CHANNEL_ID;

        String selection = channelField.getColumnName() + " =? ";
        // The encrypted string is used only in the log line below; the query uses the plain id.
        String condition = AesCipherUtil.encrypt("serverChatroomId : " + serverChatroomId);
        Logger2.logError("channelExistByServerChatroomId :[[[[[[[[[" + condition + "]]]]]]]]]", TAG);

        Cursor cursor = chatroomService.queryChatroom(cr, null, selection, new String[]{String.valueOf(serverChatroomId)}, sortOrder);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    Logger2.logError("channelExist : Find - CID", TAG);

                    if (serverChatroomId > 0 && cursor.moveToFirst()) {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1) {
                            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                            // The "&makerUserId=" test only matches when the parameter is not the
                            // first one in the query string.
                            if (lifeCycleModule != null && !TextUtils.isEmpty(applink)
                                    && applink.contains("&makerUserId=") && !lifeCycleModule.getUserId().toString().equals(Uri.parse(applink).getQueryParameter("makerUserId"))) {
                                Logger2.logError("Chatroom Exist : Not Find with matched maker", TAG);
                                return false;
                            }
                        }
                        Logger2.logError("channelExist : Find - SID", TAG);
                    }
                    return true;
                }
            } finally {
                // The cursor is closed on every path once it has been obtained, including the
                // early false return.
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Looks up the room by client chatroom id. Any row is enough when the server id is 0 or
     * negative. Otherwise the first row's server id must match, and on API level N_MR1 and above,
     * makerUserId and deviceId in the link, when present, must match the current user and device.
     * For example, client room 12 stored with server id 40 and a link carrying server id 41 gives
     * false.
     */
    public final boolean chatroomExists(long clientChatroomId, long serverChatroomId, String applink) {
        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
        if (chatroomService == null) {
            return false;
        }

        String sortOrder = null;
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();

        ChatroomField field = ChatroomField.CLIENT_CHATROOM_ID;

        String selection = field.getValue() + " =? ";
        String condition = AesCipherUtil.encrypt("clientChatroomId : " + clientChatroomId + ", serverChatroomId : " + serverChatroomId);
        Logger2.logError("Chatroom Exist :[[[[[[[[[" + condition + "]]]]]]]]]", TAG);

        Cursor cursor = chatroomService.queryChatroom(cr, null, selection, new String[]{String.valueOf(clientChatroomId)}, sortOrder);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    Logger2.logError("Chatroom Exist : Find - CID", TAG);

                    if (serverChatroomId > 0) {
                        // Any exception thrown while reading the row or the lifecycle module is
                        // treated as not found.
                        try {
                            if (cursor.moveToFirst()) {
                                if (serverChatroomId != cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()))) {
                                    //server id is not matched
                                    Logger2.logError("Chatroom Exist : Not Find - SID", TAG);
                                    return false;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                    ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

                                    if (lifeCycleModule != null
                                        && !TextUtils.isEmpty(applink)
                                        && applink.contains("&makerUserId=") && !lifeCycleModule.getUserId().toString().equals(Uri.parse(applink).getQueryParameter("makerUserId"))) {
                                        Logger2.logError("Chatroom Exist : Not Find with matched maker", TAG);
                                        return false;
                                    }

                                    // Runs only after the maker check has passed. As with
                                    // makerUserId, the "&deviceId=" test needs the parameter to
                                    // follow another one.
                                    if (lifeCycleModule != null
                                        && !TextUtils.isEmpty(applink)
                                        && applink.contains("&deviceId=") && !lifeCycleModule.getDeviceId().toString().equals(Uri.parse(applink).getQueryParameter("deviceId"))) {
                                        Logger2.logError("Chatroom Exist : Not Find with matched maker device", TAG);
                                        return false;
                                    }
                                }
                                Logger2.logError("Chatroom Exist : Find - SID", TAG);
                            }
                        } catch (Exception e) {
                            // a failed check counts as not found
                            return false;
                        }
                    }
                    return true;
                }
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Copies each link parameter into an extra only when it is present and non-empty. Numeric
     * parameters are parsed here, and a non-numeric value throws NumberFormatException, which
     * handleIntent does not catch. The order matters because two parameters write the same extra
     * key.
     */
    public final void putExtrasFromMap(Intent intent, Map<String, String> paramMap) {
        String key1 = LinkParam.CLIENT_CHATROOM_ID.getValue();
        if (paramMap.containsKey(key1) && !TextUtils.isEmpty(paramMap.get(key1))) {
            intent.putExtra("key_client_chatroom_id", Long.valueOf(paramMap.get(key1)));
        }

        String key2 = LinkParam.SERVER_CHATROOM_ID.getValue();
        if (paramMap.containsKey(key2) && !TextUtils.isEmpty(paramMap.get(key2))) {
            intent.putExtra("key_server_chatroom_id", Long.valueOf(paramMap.get(key2)));
        }

        String key3 = LinkParam.CHAT_TYPE.getValue();
        if (paramMap.containsKey(key3) && !TextUtils.isEmpty(paramMap.get(key3))) {
            intent.putExtra("key_chat_type", Integer.valueOf(paramMap.get(key3)));
        }

        String key4 = LinkParam.SENDER_ID.getValue();
        if (paramMap.containsKey(key4) && !TextUtils.isEmpty(paramMap.get(key4))) {
            String key4_1 = LinkParam.SENDER_NAME.getValue();
            String senderName = null;

            if (paramMap.containsKey(key4_1) && !TextUtils.isEmpty(paramMap.get(key4_1))) {
                senderName = paramMap.get(key4_1);
            }

            // The sender becomes a one-element member list, with a null name when senderName is
            // empty. It is wrapped in a Bundle because openCreateChat reads it with
            // getBundleExtra.
            ArrayList<ChatroomMemberEntity> members = ChatroomMemberEntity.createList(Long.parseLong(paramMap.get(key4)), senderName);
            Bundle b = new Bundle();
            b.putParcelableArrayList("key_chatroom_members", members);
            intent.putExtra("key_chatroom_members", b);
        }

        String key5 = LinkParam.CONTENT.getValue();
        if (paramMap.containsKey(key5) && !TextUtils.isEmpty(paramMap.get(key5))) {
            intent.putExtra("key_content", paramMap.get(key5));
        }

        String key6 = LinkParam.CONTENT_TYPE.getValue();
        if (paramMap.containsKey(key6) && !TextUtils.isEmpty(paramMap.get(key6))) {
            // The number in the link is a message type and is converted to MessageType's own code
            // before it is stored.
            intent.putExtra("key_content_type", MessageType.fromMsgType(Integer.parseInt(paramMap.get(key6))).getCode());
        }

        String key7 = LinkParam.CHAT_TITLE.getValue();
        if (paramMap.containsKey(key7) && !TextUtils.isEmpty(paramMap.get(key7))) {
            intent.putExtra("key_chat_title", paramMap.get(key7));
        }

        String key8 = LinkParam.REPLY_ACTION_NAME.getValue();
        if (paramMap.containsKey(key8) && !TextUtils.isEmpty(paramMap.get(key8))) {
            intent.putExtra("key_reply_action_name", paramMap.get(key8));
        }

        String key9 = LinkParam.CHAT_TAG.getValue();
        if (paramMap.containsKey(key9) && !TextUtils.isEmpty(paramMap.get(key9))) {
            intent.putExtra("key_chat_tag", paramMap.get(key9));
        }

        String key10 = LinkParam.NOTIFICATION_TYPE.getValue();
        if (paramMap.containsKey(key10) && !TextUtils.isEmpty(paramMap.get(key10))) {
            intent.putExtra("key_notification_type", paramMap.get(key10));
        }

        String key11 = LinkParam.MESSAGE_ID.getValue();
        if (paramMap.containsKey(key11) && !TextUtils.isEmpty(paramMap.get(key11))) {
            intent.putExtra("messageId", Long.valueOf(paramMap.get(key11)));
        }

        String key12 = LinkParam.JUMP_PARENT_MESSAGE_ID.getValue();
        if (paramMap.containsKey(key12) && !TextUtils.isEmpty(paramMap.get(key12))) {
            // A positive value here makes dispatchAction open the chatroom at this message instead
            // of opening it normally.
            intent.putExtra("parent_jump_msg_id", Long.valueOf(paramMap.get(key12)));
        }

        String key13 = LinkParam.JUMP_PARENT_MESSAGE_KEY.getValue();
        if (paramMap.containsKey(key13) && !TextUtils.isEmpty(paramMap.get(key13))) {
            intent.putExtra("parent_jump_msg_key", Long.valueOf(paramMap.get(key13)));
        }

        String key14 = LinkParam.JUMP_PARENT_MESSAGE_TIMESTAMP.getValue();
        if (paramMap.containsKey(key14) && !TextUtils.isEmpty(paramMap.get(key14))) {
            intent.putExtra("msg_timestamp", Long.valueOf(paramMap.get(key14)));
        }

        String key15 = LinkParam.MEMBER_USER_IDS.getValue();
        if (paramMap.containsKey(key15) && !TextUtils.isEmpty(paramMap.get(key15))) {
            // Written after the sender Bundle under the same key, so a link carrying both
            // memberInfo and senderId keeps only this String.
            intent.putExtra("key_chatroom_members", String.valueOf(paramMap.get(key15)));
        }

        String key16 = LinkParam.START_CONFERENCE.getValue();
        if (paramMap.containsKey(key16) && !TextUtils.isEmpty(paramMap.get(key16))) {
            // Stored as a String. openCreateChat only checks whether the key exists.
            intent.putExtra("key_chat_meeting", String.valueOf(paramMap.get(key16)));
        }

        String key17 = LinkParam.START_VCHAT_TYPE.getValue();
        if (paramMap.containsKey(key17) && !TextUtils.isEmpty(paramMap.get(key17))) {
            // Stored as an int, read by openCreateChat with a default of 0.
            intent.putExtra("key_chat_vchat", Integer.parseInt(paramMap.get(key17)));
        }
    }

    /**
     * All host checks use exact, case-sensitive comparison. A null host never matches.
     */
    public final boolean isChannelHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        return "channel".equals(host);
    }

    /**
     * True for the chat-list, chatroom, get-or-make and forward hosts. Channel and vchat hosts are
     * not included.
     */
    public final boolean isChatUri(Uri uri) {
        return isChatsHost(uri) || isChatroomHost(uri) || isGetOrMakeHost(uri) || isForwardHost(uri);
    }

    public final boolean isForwardHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        return "chatforward".equals(host);
    }

    public final boolean isChatsHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        // Accepts a second host name as an alias of chats.
        return "chats".equals(host) || "bixby".equals(host);
    }

    public final boolean isChatroomHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        return "chatroom".equals(host);
    }

    public final boolean isMyProfileHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        return "moveToMyProfile".equals(host);
    }

    public final boolean isSharedAppHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        return "sharedapp".equals(host);
    }

    public final boolean isVchatHost(Uri uri) {
        String host = uri.getHost();

        return "vchat".equals(host);
    }

    public final boolean isGetOrMakeHost(Uri uri) {
        String host = uri.getHost();
        uri.getPath();

        return "getOrMakeChatroom".equals(host);
    }

    /**
     * Link parsing values
     */
    public enum LinkParam {
        CLIENT_CHATROOM_ID("chatRoomId"),
        CHAT_TYPE("chatType"),
        SERVER_CHATROOM_ID("serverChatRoomId"),
        SENDER_ID("senderId"),
        SENDER_NAME("senderName"),
        CHAT_TITLE("chatTitle"),
        CONTENT("content"),
        CONTENT_TYPE("contentType"),
        REPLY_ACTION_NAME("replyActionName"),
        CHAT_TAG("chatTag"),
        NOTIFICATION_TYPE("notificationType"),
        MESSAGE_ID("messageId"),
        JUMP_PARENT_MESSAGE_ID("jumpParentMessageId"),
        JUMP_PARENT_MESSAGE_KEY("jumpParentMessageKey"),
        JUMP_PARENT_MESSAGE_TIMESTAMP("jumpParentMessageTimestamp"),
        MEMBER_USER_IDS("memberInfo"),
        START_CONFERENCE("startConference"),
        START_VCHAT_TYPE("startVchatType");

        public String value;

        LinkParam(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Reads every LinkParam from the URI through the inherited getQueryParameter. The parameter
     * names are passed as UTF-8, and base64 decoding applies when the enc_base64 extra is true.
     * Absent parameters are expected to come back null or empty, and putExtrasFromMap skips those.
     * An UnsupportedEncodingException propagates to handleIntent.
     */
    public final void extractParams(Uri uri, Intent intent) throws UnsupportedEncodingException {
        Map<String, String> paramMap = new HashMap<>();
        boolean isBase64Encoded = intent.getBooleanExtra("enc_base64", false);

        for (LinkParam p : LinkParam.values()) {
            paramMap.put(p.getValue(), getQueryParameter(uri, p.getValue(), DeepLinkParser.utf8CharsetName, isBase64Encoded));
        }
        // With verbose logging enabled, every parameter name and decoded value is written to the
        // log.
        if (Logger2.isVerboseEnabled()) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                Logger2.logWarning(entry.getKey() + " : " + entry.getValue(), TAG);
            }
        }

        putExtrasFromMap(intent, paramMap);
    }
}
