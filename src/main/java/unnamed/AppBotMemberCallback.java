package unnamed;

import com.lansabex.knox.main.appbot.model.AppBotMemberItem;

import java.util.List;

/**
 * The screen listing the bots and apps of a workspace or chat room, as its presenter drives it.
 */
public interface AppBotMemberCallback {

    boolean isFragmentActive();

    void onMembersLoaded(List<AppBotMemberItem> members);

    /**
     * The member about to be added turned out to be blocked; nothing is opened.
     */
    void onLoadCompleted();

    /**
     * The member's profile was found; the screen asks whether to add it.
     */
    void onMemberSelected2(AppBotMemberItem member);

    void onErrorMessage(String message);

    void setPermissions(boolean isExternalUser, boolean isGuest);
}
