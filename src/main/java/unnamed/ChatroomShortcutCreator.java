/*
 * Creates a home-screen shortcut for a chat room. createShortcut picks a title and icon according
 * to the room's chat type. pushShortcut then builds the launch intent and installs a pinned
 * shortcut on Android 8.0 and later, or a legacy shortcut before that. requestShortcut is the
 * entry point: below Android 8.0 it first shows a confirmation dialog and creates the shortcut
 * only from the dialog's callback. The icon loaders return the bitmap they were given when image
 * loading throws IOException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;


import java.io.IOException;
import java.util.List;

public class ChatroomShortcutCreator {
    public static final String TAG = "rq0";

    public final Context context;
    public final FragmentManager fragmentManager;
    public final ChatroomEntity chatroom;
    public final List<ChatMemberItem> members;
    /**
     * Fixed at construction by asking the messaging module whether the current user id string owns
     * this chatroom. Every default-icon lookup reuses it, even when createShortcut is given a
     * different room.
     */
    public final boolean isOwner;

    public ChatroomShortcutCreator(Context context, FragmentManager fragmentManager, ChatroomEntity chatroom,
                                   List<ChatMemberItem> members) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.chatroom = chatroom;
        this.members = members;
        this.isOwner = ModuleManager.getInstance().getMessagingModule().isOwner(chatroom.getClientChatroomId(),
                String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId()));
    }

    private void createShortcutForCurrent() {
        createShortcut(chatroom);
    }

    public void requestShortcut() {
        MigratoryUtils.logVchatEvent("m_chat_cr_rd_more_shortcut");
        // On Android 8.0 and later the shortcut is created without a dialog. Earlier versions
        // confirm first, and broadcast rooms get their own title and message strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createShortcut(chatroom);
        } else {
            final String shortcutTitle;
            final String shortcutMessage;
            if (chatroom.getChatType().isBroadcast()) {
                shortcutTitle = getStringRes(R.string.notiroom_info_make_shortcut);
                shortcutMessage = getStringRes(R.string.alert_notice_make_shortcut_content);
            } else {
                shortcutTitle = getStringRes(R.string.chat_create_chatroom_shortcut);
                shortcutMessage = getStringRes(R.string.chat_create_chatroom_shortcut_message);
            }
            ChatroomBundleUtils.showTagDialog(context, shortcutTitle, shortcutMessage,
                    fragmentManager, () -> createShortcutForCurrent());
        }
    }

    /**
     * Member ids are compared ignoring case, so "ABC" and "abc" count as the same member.
     */
    public static boolean isNotSameMember(String memberId, ChatMemberItem chatMember) {
        return !chatMember.getMemberId().equalsIgnoreCase(memberId);
    }

    public final void pushShortcut(final ChatroomEntity room, Bitmap iconBitmap, final String displayTitle, final String noContactTitle) {
        Intent intent = ShortcutUtils.createChatroomIntent(context, room.getClientChatroomId(), room.getServerChatroomId(),
                room.getChatType().getCode(), getCurrentUserId().toString(), ModuleManager.getInstance().getLifeCycleModule().getDeviceId());
        // A non-empty nickname title takes precedence over the display title.
        String title = TextUtils.isEmpty(noContactTitle) ? displayTitle : noContactTitle;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutUtils.installPinShortcut(context, intent, title, iconBitmap);
        } else {
            ShortcutUtils.installShortcut(context, intent, title, iconBitmap);
        }
    }

    /**
     * Loads the current user's chat profile image, falling back to the chat type's default
     * resource. On IOException it logs and returns defaultBitmap unchanged.
     */
    public final Bitmap loadProfileBitmap(ChatroomEntity room, Bitmap defaultBitmap) {
        try {
            defaultBitmap = ShortcutUtils.createIconBitmap(
                    ProfileImageLoader.getChatProfileImageFile(getCurrentUserId().toString()),
                    ProfileImageLoader.getDefaultResIdFor(
                            room.getChatType(),
                            getCurrentUserId().toString(),
                            isOwner));
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
        return defaultBitmap;
    }

    /**
     * Same pattern as loadProfileBitmap, but reads the current user's regular profile image file.
     */
    public final Bitmap loadSavedBitmap(ChatroomEntity room, Bitmap defaultBitmap) {
        try {
            defaultBitmap = ShortcutUtils.createIconBitmap(
                    ProfileImageLoader.getProfileImageFile(getCurrentUserId().toString()),
                    ProfileImageLoader.getDefaultResIdFor(
                            room.getChatType(),
                            getCurrentUserId().toString(),
                            isOwner));
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
        return defaultBitmap;
    }

    /**
     * Uses the first member whose id differs from currentUserId, or a placeholder member with id
     * "1" when none does. For members [me, bob] the icon is bob's profile image.
     */
    public final Bitmap loadMemberBitmap(ChatroomEntity room, Bitmap defaultBitmap, String currentUserId) {
        ChatMemberItem member = members.stream()
                .filter(chatMember -> isNotSameMember(currentUserId, chatMember))
                .findFirst()
                .orElse(new ChatMemberItem("1"));
        String id = member.getMemberId();

        try {
            defaultBitmap = ShortcutUtils.createIconBitmap(
                    ProfileImageLoader.getProfileImageFile(id),
                    ProfileImageLoader.getDefaultResIdFor(
                            room.getChatType(),
                            id,
                            isOwner));
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
        return defaultBitmap;
    }

    /**
     * Reads the same source as loadProfileBitmap: the current user's chat profile image.
     */
    public final Bitmap loadSecureBitmap(ChatroomEntity room, Bitmap defaultBitmap) {
        try {
            defaultBitmap = ShortcutUtils.createIconBitmap(
                    ProfileImageLoader.getChatProfileImageFile(getCurrentUserId().toString()),
                    ProfileImageLoader.getDefaultResIdFor(
                            room.getChatType(),
                            getCurrentUserId().toString(),
                            isOwner));
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
        return defaultBitmap;
    }

    /**
     * Returns 0 when no lifecycle module is available instead of failing.
     */
    public final Long getCurrentUserId() {
        Long result = 0L;
        if (ModuleManager.getInstance().getLifeCycleModule() != null) {
            result = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        }
        return result;
    }

    public final String getStringRes(int resId) {
        Context appContext = CommonApplication.getAppContext();
        return appContext.getString(resId);
    }

    public final String getDisplayName(ChatroomEntity room, String displayTitle) {
        String title = displayTitle;
        // A broadcast room with fewer than two active members is titled with the no-contacts
        // string. With one member the passed title is replaced; with two it is kept.
        if (room.getChatType() == ChatroomType.BROADCAST && room.getActiveMemberCount() < 2) {
            title = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.no_contacts);
        }
        return title;
    }

    public final String getMyDisplayName(String myDisplayName) {
        String myName = myDisplayName;
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        if (buddyModule != null) {
            // A policy value of 1 selects the English name, and any other value selects the
            // regular name. Without a buddy module, the passed-in name is returned.
            int settingEngNameFirst = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
            if (1 == settingEngNameFirst) {
                myName = buddyModule.getMyEnglishName();
            } else {
                myName = buddyModule.getMyName();
            }
        }
        return myName;
    }

    public final void createShortcut(ChatroomEntity room) {
        Bitmap iconBitmap = null;
        // The nickname title is read here but applied only in pushShortcut, where it overrides
        // whatever displayTitle this method settles on.
        String noContactTitle = room.getNicknameTitle();
        String currentUserId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());

        String displayTitle = room.getTitle();
        // When the policy value is 1 and a global title exists, it replaces the room title as the
        // starting display title.
        int settingEngNameFirst = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if (1 == settingEngNameFirst && !TextUtils.isEmpty(room.getGlobalTitle())) {
            displayTitle = room.getGlobalTitle();
        }

        // ONETOONE and PA_CHATROOM rooms show the other member's image. MONOLOGUE rooms show the
        // user's own image and name. SECURE and the broadcast or CPAAS types use the user's chat
        // profile image, and getDisplayName adjusts the title for BROADCAST. All other types use
        // the room's own profile bitmap.
        if (room.getChatType() == ChatroomType.ONETOONE || room.getChatType() == ChatroomType.PA_CHATROOM) {
            iconBitmap = loadMemberBitmap(room, iconBitmap, currentUserId);
        } else if (room.getChatType() == ChatroomType.MONOLOGUE) {
            iconBitmap = loadSavedBitmap(room, iconBitmap);

            displayTitle = getMyDisplayName(displayTitle);
        } else if (room.getChatType() == ChatroomType.SECURE) {
            iconBitmap = loadSecureBitmap(room, iconBitmap);
        } else if (room.getChatType() == ChatroomType.BROADCAST
                || room.getChatType() == ChatroomType.CPAAS_SINGLE
                || room.getChatType() == ChatroomType.CPAAS_GROUP
                || room.getChatType() == ChatroomType.BROADCAST_SINGLE_R
                || room.getChatType() == ChatroomType.BROADCAST_SINGLE) {
            iconBitmap = loadProfileBitmap(room, iconBitmap);

            displayTitle = getDisplayName(room, displayTitle);
        } else {
            iconBitmap = ProfileImageLoader.getChatroomProfileBitmap(context, room);
        }
        pushShortcut(room, iconBitmap, displayTitle, noContactTitle);
    }
}
