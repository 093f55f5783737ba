package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless utility class with chatroom-launching logic for the member bottom sheet.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Convert {@link BottomSheetMemberItem} list to {@link ChatroomMemberEntity} list.</li>
 *   <li>Construct localized display names.</li>
 *   <li>Enforce member-count limits via {@link ConfigManager}.</li>
 *   <li>Launch the appropriate {@link ChatroomType} via {@link DeepLinkUtil}.</li>
 * </ul>
 */
public class ChatStarterHelper {

    // -----------------------------------------------------------------------
    // Name helpers
    // -----------------------------------------------------------------------

    /**
     * Builds a "GlobalName(GlobalDetail)" display string when the device locale
     * is not Korean and both are non-empty; falls back to "LocalName(LocalDetail)" otherwise.
     *
     * @param localDetail   Detail shown in parentheses with the local name.
     * @param globalDetail  Detail shown in parentheses with the global name.
     * @param localName     The localised name.
     * @param globalName    The global name.
     * @return Formatted display name.
     */
    public static String buildDisplayName(String localDetail, String globalDetail, String localName, String globalName) {
        // The global pair is used only when both global values are non-empty. If either is empty,
        // the local pair is used even on a non-Korean device. Example: language "en" with global
        // "Name"/"Team" gives "Name(Team)"; with an empty global detail it gives
        // "LocalName(LocalDetail)". On a non-Korean device a null global value throws
        // NullPointerException from isEmpty.
        String result;
        Context context = CommonApplication.getAppContext();
        // Only the language part of the locale is compared, so a Korean locale with any region
        // counts as Korean.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (!"ko".equals(language) && !globalName.isEmpty() && !globalDetail.isEmpty()) {
            result = globalName + "(" + globalDetail + ")";
        } else {
            result = localName + "(" + localDetail + ")";
        }
        return result;
    }

    /**
     * Returns {@code defaultText} unless the locale is non-Korean and {@code nonDefaultText} is non-empty.
     */
    public static String selectLocalizedName(String defaultText, String nonDefaultText) {
        // Same locale rule as buildDisplayName, but for a single value instead of a name and
        // detail pair.
        String result = "";
        Context context = CommonApplication.getAppContext();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (!"ko".equals(language) && !nonDefaultText.isEmpty()) {
            result = nonDefaultText;
        } else {
            result = defaultText;
        }
        return result;
    }

    // -----------------------------------------------------------------------
    // Bundle extraction helpers
    // -----------------------------------------------------------------------

    public static String getBottomSheetTitle(Bundle bundle) {
        // The title is stored as a string resource id and resolved here. A missing key yields "",
        // which matches no menu title in handleBottomSheetAction.
        if (bundle.containsKey("KEY_BOTTOM_SHEET_TITLE")) {
            return CommonUtils.getAppString(bundle.getInt("KEY_BOTTOM_SHEET_TITLE"));
        }
        return "";
    }

    @Nullable
    public static List<BottomSheetMemberItem> getCheckedMembers(Bundle bundle) {
        // Without the key the result is an empty list. With the key present, whatever
        // getParcelableArrayList returns is passed through.
        List<BottomSheetMemberItem> members = new ArrayList<>();
        if (bundle.containsKey("KEY_CHECKED_MEMBER_LIST")) {
            members = bundle.getParcelableArrayList("KEY_CHECKED_MEMBER_LIST");
        }
        return members;
    }

    // -----------------------------------------------------------------------
    // Conversion
    // -----------------------------------------------------------------------

    /**
     * Converts a list of {@link BottomSheetMemberItem} to a list of {@link ChatroomMemberEntity}.
     */
    @NonNull
    public static ArrayList<ChatroomMemberEntity> toChatroomMembers(List<BottomSheetMemberItem> members) {
        ArrayList<ChatroomMemberEntity> result = new ArrayList<>();
        for (BottomSheetMemberItem memberItem : members) {
            // Order is kept. The external flag is derived from the same user type code that is
            // also passed as the role.
            result.add(ChatroomMemberEntity.createWithRole(
                    memberItem.getUserId(),
                    memberItem.getName(),
                    ContactUtils.isExternalType(memberItem.getUserTypeCd()),
                    memberItem.getUserTypeCd()));
        }
        return result;
    }

    // -----------------------------------------------------------------------
    // Chatroom launch
    // -----------------------------------------------------------------------

    /**
     * Launches the target chatroom, choosing the {@link ChatroomType} based on member count and whether it is an announcement.
     *
     * @param activity        Host activity for {@link DeepLinkUtil}.
     * @param members         Prepared {@link ChatroomMemberEntity} list.
     * @param isAnnouncement  {@code true} for a broadcast announcement; {@code false} for a chat.
     */
    public static void startChatroom(Activity activity, ArrayList<ChatroomMemberEntity> members, boolean isAnnouncement) {
        // More than one member makes a group or broadcast room; zero or one member makes a
        // one-to-one or single broadcast room. For example, 3 members with isAnnouncement false
        // gives GROUPCHAT.
        if (members.size() > 1) {
            if (isAnnouncement) {
                DeepLinkUtil.openMakeChatroomDetailed(activity, members, ChatroomType.BROADCAST, null, false);
            } else {
                DeepLinkUtil.openMakeChatroomDetailed(activity, members, ChatroomType.GROUPCHAT, null, false);
            }
        } else {
            if (isAnnouncement) {
                DeepLinkUtil.openMakeChatroomDetailed(activity, members, ChatroomType.BROADCAST_SINGLE, null, false);
            } else {
                DeepLinkUtil.openMakeChatroomDetailed(activity, members, ChatroomType.ONETOONE, null, false);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Policy enforcement
    // -----------------------------------------------------------------------

    /**
     * Returns {@code true} (and shows a toast) if the number of selected members
     * plus self exceeds the configured maximum for the given policy key.
     *
     * @param context     Context for the toast.
     * @param memberCount Number of selected members (excluding self).
     * @param policyKey   {@link PolicyKey2} name string (e.g., {@code PolicyKey2.MAX_CHAT_MEMBER.name()}).
     */
    public static boolean isOverMaxMembers(Context context, int memberCount, String policyKey) {
        boolean isOverLimit = false;
        // The limit comes from ConfigManager as text. A non-numeric value makes parseInt throw
        // NumberFormatException.
        int result = Integer.parseInt(ConfigManager.getInstance().getValue(policyKey));
        // The +1 counts the current user. With a limit of 100, 99 selected members pass and 100
        // are rejected.
        if (memberCount + 1 > result) {
            isOverLimit = true;
            ToastUtil.showResToastWithDuration(context, R.string.contact_toast_over_maximum_chat_member, result);
        }
        return isOverLimit;
    }

    // -----------------------------------------------------------------------
    // Top-level handler
    // -----------------------------------------------------------------------

    /**
     * Handles a confirmed bottom-sheet action by reading {@code bundle}, enforcing policy limits, and launching the chatroom if all checks pass.
     *
     * @param activity  Host activity.
     * @param context   Context used for the toast.
     * @param bundle    Arguments {@link Bundle} holding the bottom sheet title and the checked members.
     */
    public static void handleBottomSheetAction(Activity activity, Context context, Bundle bundle) {
        String bottomSheetTitle = getBottomSheetTitle(bundle);
        List<BottomSheetMemberItem> checkedMembers = getCheckedMembers(bundle);

        // Titles are matched case-insensitively against the localized menu strings. Any other
        // title does nothing.
        if (bottomSheetTitle.equalsIgnoreCase(CommonUtils.getAppString(R.string.menu_start_a_group_chat))) {
            // The limit is checked before conversion, so nothing is launched when it is exceeded;
            // the toast has already been shown by then.
            if (isOverMaxMembers(context, checkedMembers.size(), PolicyKey2.MAX_CHAT_MEMBER.name())) {
                return;
            }
            ArrayList<ChatroomMemberEntity> members = toChatroomMembers(checkedMembers);
            startChatroom(activity, members, false);
        } else if (bottomSheetTitle.equalsIgnoreCase(CommonUtils.getAppString(R.string.menu_create_an_announcement))) {
            if (isOverMaxMembers(context, checkedMembers.size(), PolicyKey2.MAX_NOTICE_MEMBER.name())) {
                return;
            }
            ArrayList<ChatroomMemberEntity> members = toChatroomMembers(checkedMembers);
            startChatroom(activity, members, true);
        }
    }
}
