/*
 * Declares the view side of a contact or chat screen that a presenter drives. It covers showing
 * and selecting items, notification, typing and unread indicators, title and member counts, the
 * keyboard, dialogs, the menu, progress and empty states, and binding a ChatroomEntity. isAttached
 * reports whether the screen can still take these calls.
 */
package unnamed;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public interface ContactProfileView {

    void showMessageItem(ContactProfile item);
    void updateItemSelection(ContactProfile item, boolean selected);
    void notifyDataChanged();
    void setNotificationMode(boolean notify, int count);
    void setTypingVisible(boolean visible);
    void finishScreen();
    void setEditable(boolean editable);
    void setFavorite(boolean flag);
    void setTitle(String title);
    void setUnreadBadge(int count, int total);
    void scrollToBottom();
    void setSelectedPosition(int pos);
    void hideKeyboard();
    void showInviteDialog();
    void clearInput();
    void openKeyboard();
    void updateMemberCount(int count, long userId);
    void setRefreshing(boolean enabled);
    void bindChatroom(ChatroomEntity entity);
    ContactProfile getCurrentItem();
    void setTitleCount(int num);
    void showMenu();
    void dismissDialog();
    ProfileImageView getProfileImageView();
    void hideLoading();
    void showEmptyView();
    void showProgress();
    void hideProgress();
    boolean isAttached();
}
