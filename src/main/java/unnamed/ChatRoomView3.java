/*
 * Declares the calls a chat room view receives for online state, member updates and renames,
 * channel title and removal, showing profiles and blocked users, and messages, dialogs, toasts,
 * result codes and progress.
 */
package unnamed;

public interface ChatRoomView3 {
    void setOnlineState(boolean isOnline, String onlineStateImageSuffix);

    void updateMember(ViewCallback viewCallback, String memberName, boolean add);

    void updateChannelTitle(long serverId, String title, boolean isSharedChannel);

    void showBlockedUser(ContactProfile contactProfile);

    void showErrorMessage(String message);

    void showUserProfile(ContactProfile contactProfile);

    void showToast(String message);

    void hideProgress();

    void showMessageDialog(String title, String message, int requestCode);

    void updateMemberName(ViewCallback viewCallback, String oldName, String newName);

    void showResultCode(int resultCode, String msgId);

    void showDuplicateName(String msgId);

    void removeChannel(long serverId);

    void showEmptyList();

    void showInviteResult(String msgId);

}
