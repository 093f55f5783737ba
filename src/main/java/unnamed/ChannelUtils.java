/*
 * Static helpers that inspect a workspace's channel list: finding the default channel, judging
 * whether that channel has a server ID, deciding visibility from a policy flag and tenant rules,
 * and checking workspace ownership. isWorkspaceOwner builds on hasValidDefaultChannel, so a
 * workspace whose default channel has server ID -1 has no owner by this check.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.List;

public class ChannelUtils {

    /**
     * findAny is used, so when more than one channel is flagged default, this code does not fix
     * which one is returned. A null workspace, a null list and an empty list all give null.
     */
    public static ChannelInfoModel getDefaultChannel(WorkspaceItem aWorkspaceItem) {

        ChannelInfoModel channelInfoModel = null;

        //- 기본 채널 조회
        if (aWorkspaceItem != null
                && aWorkspaceItem.getChannelInfoModels() != null
                && aWorkspaceItem.getChannelInfoModels().size() > 0) {
            channelInfoModel = aWorkspaceItem.getChannelInfoModels().stream()
                    .filter(ChannelUtils::isDefaultChannel).findAny().orElse(null);
        }
        return channelInfoModel;
    }

    /**
     * Only the first channel flagged default, in list order, is checked. For example,
     * [non-default, default with ID -1, default with ID 5] returns false. A null workspace gives
     * false, whereas a null or empty list gives true.
     */
    public static boolean hasValidDefaultChannel(WorkspaceItem aWorkspaceItem) {
        if (aWorkspaceItem != null) {
            List<ChannelInfoModel> aChannelInfoModels = aWorkspaceItem.getChannelInfoModels();
            for (int nIndex = 0; aChannelInfoModels != null && nIndex < aChannelInfoModels.size(); nIndex++) {
                ChannelInfoModel aChannelInfoModel = aChannelInfoModels.get(nIndex);
                //- 기본 채널의 서버채널 ID가 -1이면 유효하지 않음
                if (aChannelInfoModel.isIs_default()) {
                    return (aChannelInfoModel.getServerChannelId() != -1L);
                }
            }
            //- 기본 채널을 찾을 수 없으면 유효한 것으로 처리
            return true;
        }
        return false;
    }

    public static boolean isDefaultChannel(ChannelInfoModel aChannelInfoModel) {
        return aChannelInfoModel.isIs_default();
    }

    public static boolean isVisibleToUser(ChannelInfoModel channelInfoModel) {
        // The policy value is cast and unboxed, so it must be a non-null Boolean. External users
        // see no channel at all, and for everyone else a non-default channel is always visible.
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) return false;
        if (channelInfoModel.isIs_default()) {
            Long tenantId = channelInfoModel.getWorkspaceTenantId();
            return TenantPolicyUtil.isTenantAllowed(tenantId);
        }
        return true;
    }

    public static boolean isWorkspaceOwner(ITeamsLifeCycleModule aITeamsLifeCycleModule, WorkspaceItem aWorkspaceItem) {

        //- 객체 검사
        if (aITeamsLifeCycleModule == null || aWorkspaceItem == null) {
            return false;
        }
        //- 워크스페이스 오너 ID 검사
        Long nUserId = aITeamsLifeCycleModule.getUserId();
        if (nUserId == null || aWorkspaceItem.getWorkspaceOwnerId() == null) {
            return false;
        }
        //- 기본 채널 유효성 검사
        boolean isValidDefaultChannel = hasValidDefaultChannel(aWorkspaceItem);
        if (!isValidDefaultChannel) {
            return false;
        }
        // Long.equals compares values, so owner IDs outside the small boxed-value cache still
        // match.
        return nUserId.equals(aWorkspaceItem.getWorkspaceOwnerId());
    }
}
