package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

/**
 * The workspace create/edit screens as WorkspacePresenter reports to them: progress, errors, the
 * created channel, the invited members and the updated workspace. Calls come from the presenter's
 * executor thread; isActive() false drops them.
 */
public interface WorkspaceView2 {

    boolean isActive();

    void setWorkspaceTitle(String title);

    void showLoading();

    void hideLoading();

    void showSavingIndicator();

    void hideSavingIndicator();

    void showNetworkError(String message);

    void showRequestError(String message);

    void showInviteNetworkError();

    void onChannelCreated(ChannelInfoModel channelInfoModel);

    void onMembersInvited(List<MemberItem> invitedMembers, List<MemberItem> matchedMembers, ChannelInfoModel channelInfoModel);

    void onInviteCompleted(long channelId);

    void onWorkspaceUpdated(WorkspaceTeamInfo workspaceTeamInfo, boolean isSuccess);
}
