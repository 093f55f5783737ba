package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

import java.util.List;

/**
 * The member removal screen as RemoveMemberPresenter drives it: the channel it shows, its member
 * list, the progress message, the results of removing members and of handing over ownership.
 */
public interface RemoveMemberView {
    long getChannelId();

    boolean isFragmentActive();

    void onMembersLoaded(List<MemberItem> members);

    void onMembersLeft(List<ChannelMemberEntity> members);

    void showErrorMessage(int res);

    void clearErrorState();

    void onErrorCode(int res);

    void showServerErrorDialog();

    void showOwnerChangedError();

    void dismissAll();

    void refreshMemberList();

    void refreshConfirm();

    void onChannelDelegated(Long memberId, long channelId);

    void onAuthorityDelegated();
}
