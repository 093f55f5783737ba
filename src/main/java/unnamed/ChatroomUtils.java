/*
 * Static helpers for chat screens: a member limit check with a toast, the chat background
 * drawable, chatroom display names, sender name and system message visibility, Bundle extra
 * checks, and a snackbar that opens a chatroom. Settings come from PolicyManager and
 * SettingsCategory, and names come from the contact and messaging modules through ModuleManager.
 * shouldShowSenderName calls shouldHideSystemMessage, which parses content through
 * createChatroomInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.ChatListItem2;
import com.lansabex.mysinglesquare.main.navigation.main.AbstractMainActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class ChatroomUtils {

    /**
     * Returns false without a toast for a missing or finishing activity or a null list. Otherwise
     * the current count plus size must stay at or under 1000: 998 members plus 3 invites gives
     * 1001 and shows the invite limit toast, while a size of 0 or less picks the contact limit
     * message instead.
     */
    public static boolean canInviteMembers(Activity activity, List<ChatroomMemberEntity> entities, int size) {
        int maxCount = 1000;
        if (activity == null || activity.isFinishing() || entities == null) {
            return false;
        }
        if (entities.size() + size > maxCount) {
            String message;

            if (size > 0) {
                message = CommonUtils.getStringFormatted(activity, R.string.exceed_max_invite_for_chat, maxCount);
            } else {
                message = CommonUtils.getStringFormatted(activity, R.string.exceed_max_contact_for_chat, maxCount);
            }

            ToastUtil.showToastSafely(activity, message);
            return false;
        }
        return true;
    }

    public static Drawable getChatBackground(Context context) {
        // An enabled event image takes priority over both the wallpaper setting and the dark mode
        // check.
        if (CommonUtils.isEventImageEnabled()) {
            Logger2.logError("wlColor = " + CommonUtils.isEventImageEnabled(), "checkBackgroundWallpaperView");
            return new ChatBackgroundDrawable(context, 0,
                    UiUtils.dpToPxRounded(context, 90),
                    UiUtils.dpToPxRounded(context, 44)
            );
        }
        // With dark mode value 1 the wallpaper setting is ignored and the default resource color
        // is used.
        if (ThemeUtils.getDarkModeValue(context) != 1) {
            String wlColor = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_ROOM_WALLPAPER);
            if (wlColor != null && !TextUtils.isEmpty(wlColor)) {
                // A value containing a slash is treated as an image path; anything else goes to
                // Color.parseColor, which throws IllegalArgumentException for strings it cannot
                // parse.
                if (wlColor.contains("/")) {
                    Logger2.logError("wlColor = " + wlColor, "checkBackgroundWallpaperView");
                    return new ScaledImageDrawable(context, wlColor);
                }
                Logger2.logError("wlColor = " + wlColor, "checkBackgroundWallpaperView");
                return new ColorDrawable(Color.parseColor(wlColor));
            }
        }
        Logger2.logError("wlColor = ", "checkBackgroundWallpaperView");
        return new ColorDrawable(context.getResources().getColor(com.lansabex.docviewer.R.color.color_fafafa_212326));
    }

    /**
     * Parses content as a member list first. If that yields no members, content is parsed as one
     * ChatMessage and wrapped; if that also returns null, the first, empty list is returned.
     */
    public static ChatMemberList createChatroomInfo(String content) {
        ChatMemberList chatMemberList = new ChatMemberList(content);
        List<ChatMessage> members = chatMemberList.getMembers();
        if (members == null || members.size() == 0) {
            ChatMessage message = ChatMessage.createFrom(content);
            if (message != null) {
                chatMemberList = new ChatMemberList(message);
            }
        }
        return chatMemberList;
    }

    public static String getChatroomDisplayName(long chatroomId, ChatroomType chatroomType, String chatroomName, boolean forceOriginalName) {
        if (forceOriginalName) {
            return chatroomName;
        }
        // For non-monologue rooms, display mode 0 keeps the given name, 1 uses the English name,
        // and any other value combines names by room type.
        Integer displayMode = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        StringBuilder titleBuilder = new StringBuilder();
        ContactService buddyService = ModuleManager.getInstance().getBuddyModule();
        if (chatroomType == ChatroomType.MONOLOGUE) {
            if (displayMode == 1) {
                return buddyService.getMyEnglishName();
            }
            return buddyService.getMyName();
        }

        if (displayMode == 0) {
            titleBuilder.append(chatroomName);
        } else {
            Pair<String, String> pair = ModuleManager.getInstance().getMessagingModule().getChatroomTitlePair(CommonApplication.getAppContext().getContentResolver(), chatroomId);
            String userName = pair.first;
            String userEnglishName = pair.second;

            // An empty English name or the literal text null becomes a dash.
            if (TextUtils.isEmpty(userEnglishName) || userEnglishName.equalsIgnoreCase("null"))
                userEnglishName = "-";

            if (displayMode == 1) {
                titleBuilder.append(userEnglishName);
            } else if (chatroomType == ChatroomType.ONETOONE) {
                titleBuilder.append(userName).append(" / ").append(userEnglishName);
            } else {
                titleBuilder.append(userName);
            }
        }
        return titleBuilder.toString();
    }

    /**
     * The last operand of the OR is the same-day check alone, so for a positive position the
     * result is true exactly when DeviceUtils.isSameDay reports the bubble and the previous item
     * on the same day; the system message test does not change it. At position 0 the result is
     * true only for a two-item list, and negative positions give false.
     */
    public static boolean shouldShowSenderName(ArrayList<ChatListItem2> list, BubbleItem bubble, int position) {
        if (position > 0) {
            BubbleItem previousItem = list.get((position - 1)).getMessage();
            if (
                    previousItem.getContentType() == MessageType.SYSTEM
                            && !shouldHideSystemMessage(previousItem.getContent())
                            && DeviceUtils.isSameDay(bubble.getTimestamp(), previousItem.getTimestamp())
                            || DeviceUtils.isSameDay(bubble.getTimestamp(), previousItem.getTimestamp())
            ) {
                return true;
            } else {
                return false;
            }
        } else return position == 0 && list.size() == 2;
    }

    public static boolean isBroadcast(ChatroomType chatroomType) {
        return (ChatRoomType.toMessageCategory(chatroomType) == ChatRoomType.BROADCAST);
    }

    /**
     * True for zero or one recipient in any room type except MONOLOGUE.
     */
    public static boolean isSmallGroupChat(int recipientSize, ChatroomType chatroomType) {
        return (recipientSize <= 1 && chatroomType != ChatroomType.MONOLOGUE);
    }

    /**
     * Requires the key to exist and the parcelable stored under it to be non-null.
     */
    public static boolean hasCreateChatItem(Bundle intent) {
        return intent.containsKey("create_chat_item")
                && (intent.getParcelable("create_chat_item") != null);
    }

    public static boolean hasMessageId(Bundle intent) {
        return hasPositiveLong(intent, "messageId");
    }

    public static boolean hasPositiveLong(Bundle intent, String extra) {
        // A missing key, zero or a negative value all give false.
        return intent.containsKey(extra) && intent.getLong(extra) > 0;
    }


    public static void openChatroom(Context context, ChatroomEntity chatroom, View view) {
        // The context must be an AbstractMainActivity, or the cast throws ClassCastException.
        ChatroomNavigator.openChatroom((AbstractMainActivity) context, chatroom);
    }

    public static boolean shouldHideSystemMessage(String content) {
        // Empty content, or content that parses to no members, is always hidden.
        if (TextUtils.isEmpty(content)) return true;

        List<ChatMessage> members = ChatroomUtils.createChatroomInfo(content).getMembers();
        if (members == null || members.size() <= 0) return true;

        boolean allow = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER);
        // Only the first member's type decides. For membership changes the SHOW_ADD_OR_LEFT_MEMBER
        // policy value's negation is returned; all other types are hidden.
        switch (members.get(0).getMessageType()) {
            case SECURE_ACCEPTED:
            case ENTER:
            case SECURE_KEY_LOST:
            case LEAVE:
            case EXPELLED:
                return !allow;
            default:
                return true;
        }
    }

    /**
     * Restyles the snackbar by casting its view to SnackbarLayout and that layout's first child to
     * SnackbarContentLayout. The rounded background goes on the inner content, while the outer
     * layout turns transparent and gets 12dp side and 56dp bottom padding, which lifts the bar
     * above the bottom edge. The action opens the chatroom through openChatroom.
     */
    public static void showChatroomSnackbar(View parentView, Context context, ChatroomEntity chatroomEntity, String displayName) {

        Snackbar snackbar = Snackbar.make(parentView, displayName, Snackbar.LENGTH_LONG);
        snackbar.setTextColor(ColorUtil.resolveColor(context, com.lansabex.docviewer.R.color.color_ffffff_111111));
        snackbar.setActionTextColor(ColorUtil.resolveColor(context, com.lansabex.docviewer.R.color.color_7eb4f6_2a82f0));
        snackbar.setAction(R.string.chat_popup_view, v -> ChatroomUtils.openChatroom(context, chatroomEntity, v));
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbarLayout.getChildAt(0);
        contentLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.shape_custom_toast);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.setPadding(UiUtils.dpToPxRounded(context, 12), 0, UiUtils.dpToPxRounded(context, 12), UiUtils.dpToPxRounded(context, 56));
        snackbar.show();
    }
}
