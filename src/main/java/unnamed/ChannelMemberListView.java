/*
 * Callbacks that a channel-member screen implements to receive the results of member removal,
 * invitation resend, approval recall and room-info loading, plus messages, error codes and
 * progress.
 */
package unnamed;

public interface ChannelMemberListView extends MemberSelectionView {

    void onMembersRemoved();

    void onInvitationResent();

    void showMessage(String message);

    void onRoomInfoLoaded(Long flag, String roomName, String roomTitle);

    @Override
    void hideLoading();

    void onApprovalRecalled();

    void showErrorCode(int errorCode);

    void updateProgress(int progress, int max);

}
