package unnamed;

/**
 * The invite screens as InviteApproverPresenter reports to them (from its executor thread).
 */
public interface ChipItemChangeCallback {
    boolean isActive();

    void onDefaultApproverLoaded();

    void setApprover(String approverId, String name);

    void onProfileEmailLoaded(String email);

    void onMembersSubmitted();

    void hideProgress();

    void onInviteSuccess();

    void showMessage(String message);

    void onPresenceUpdated();
}
