/*
 * Callbacks a presenter uses to update the contact profile screen. Its methods only push state or
 * actions to the view, and nothing here fixes the order in which they are called.
 */
package unnamed;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

/**
 * View side of the contact profile screen (ContactProfileFragment), driven by
 * ContactDetailPresenter: selection, the profile's chat room, notification mode, pin/favourite
 * state, counts and badges, progress and keyboard.
 */
public interface ChatroomView2 {
    void setSelectedPosition(int position);

    void clearInput();

    void bindChatroom(ChatroomEntity chatroomEntity);

    /**
     * The mute flag and the string resource id for the mode label come together.
     */
    void setNotificationMode(boolean isMute, int stringId);

    void setEditable(boolean isPinned);

    void setFavoriteLimitExceeded(boolean exceeded);

    void showExceedLimitDialog();

    void showInviteDialog();

    void finishScreen();

    void setRefreshing(boolean isRefreshing);

    void scrollToBottom();

    void notifyDataChanged();

    void updateMemberCount(int count, long userCategory);

    /**
     * Takes two counts, passed as separate values.
     */
    void setUnreadBadge(int count, int unreadCount);

    /**
     * The title is given as the roomId string.
     */
    void setTitle(String roomId);

    void updateItemSelection(ContactProfile contactProfile, boolean isSelect);

    void showMessageItem(ContactProfile contactProfile);

    void setTitleCount(int count);

    void hideLoading();

    void openKeyboard();

    void hideKeyboard();

    boolean isViewAvailable();

    void finishInitReset();

    void setFavorite(boolean isFavorite);

    void showMenu();

    /**
     * Hands the profile image view to the caller.
     */
    ProfileImageView getProfileImageView();

    void showProgress();

    void hideProgress();
}
