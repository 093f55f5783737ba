/*
 * Builds ChannelInfoModel objects for one workspace's channels by combining each MessageInfo
 * record with the workspace's own fields and a few lookups. getChannelModels fetches the records
 * through ChannelQuery and hands them to toChannelModels, which maps each one through
 * buildChannelModel into createChannelModel. createChannelModel copies the workspace fields and
 * the record's values into a new model. It then adds an unread-mention count and, when members are
 * supplied, adjusts the active member count. containsDefaultChannel and isDefaultNonNormal test
 * the resulting models for a default channel whose status is not NORMAL.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.stream.Collectors;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ChannelInfoMapper2 {
    public static ChannelInfoMapper2 instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ChannelInfoMapper2 getInstance() {
        if (instance == null) {
            instance = new ChannelInfoMapper2();
        }

        return instance;
    }

    /**
     * True only when the model is flagged default and its status code differs from
     * MemberState.NORMAL's code; a non-default channel gives false whatever its status.
     */
    public static boolean isDefaultNonNormal(ChannelInfoModel channelInfoModel) {
        return channelInfoModel.isIs_default() && channelInfoModel.getChannelStatus() != MemberState.NORMAL.getCode();
    }

    private ChannelInfoModel buildChannelModel(List<MemberItem> members, WorkspaceItem workspaceItem, MessageInfo cs) {
        return createChannelModel(cs, members, workspaceItem);
    }

    /**
     * Returns true as soon as one model passes isDefaultNonNormal; an empty list yields false.
     */
    public boolean containsDefaultChannel(List<ChannelInfoModel> oldChannelInfoModels) {
        return oldChannelInfoModels.stream().anyMatch(c -> {
            return isDefaultNonNormal(c);
        });
    }

    public final ChannelInfoModel createChannelModel(MessageInfo cs, List<MemberItem> members, WorkspaceItem workspaceItem) {
        WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();
        // The owner id is looked up by the workspace's server id converted to a string.
        long workspaceMemberId = workspaceChannelService.getWorkspaceOwnerId(String.valueOf(workspaceItem.getServerWorkspaceId()));
        ChannelInfoModel channelInfoModel = new ChannelInfoModel();
        channelInfoModel.setChannelWorkspaceOwnerId(workspaceMemberId);
        channelInfoModel.setChannelWorkspaceColor(workspaceItem.getWorkspaceColor());
        channelInfoModel.setWorkspaceName(workspaceItem.getWorkspaceTitleName());
        channelInfoModel.setWorkspaceIcon(workspaceItem.getWorkspaceIconId());
        channelInfoModel.setWorkspaceIntroduction(workspaceItem.getWorkspaceIntroduction());
        channelInfoModel.setWorkspaceOption(workspaceItem.getWorkspaceOption());
        channelInfoModel.setWorkspaceTenantId(workspaceItem.getWorkspaceTenantId());
        channelInfoModel.setClientChannelId(cs.getUpdatedTime());
        channelInfoModel.setServerChannelId(cs.getStartTime());
        channelInfoModel.setChannelTitleName(cs.getCategory());
        channelInfoModel.setChannelIntroduction(cs.getSummary());
        channelInfoModel.setChannelTypeCode(cs.getViewCount());
        channelInfoModel.setChannelUnreadMessageCount(cs.getLikeCount());
        channelInfoModel.setChannelOptionList(cs.getAvatarUrl());
        channelInfoModel.setChannelStatus(cs.getRank());
        channelInfoModel.setChannelProfileUrl(cs.getIconUrl());
        channelInfoModel.setChannelCreateTime(cs.getExpireTime());
        channelInfoModel.setChannelCreateBy(cs.getScheduledTime());
        channelInfoModel.setChannelUpdateTime(cs.getPublishTime());
        channelInfoModel.setChannelUpdateBy(cs.getCloseTime());
        channelInfoModel.setChannelOwnerId(cs.getRemindTime());
        channelInfoModel.setChannelSecurityLevel(cs.getDescription());
        channelInfoModel.setServerWorkspaceId(cs.getDueTime());
        channelInfoModel.setChannelLastMessageId(cs.getDeadline());
        channelInfoModel.setChannelLastReadMessageId(cs.getLevel());
        channelInfoModel.setFavourite(cs.isEnabled());
        channelInfoModel.setIs_default(cs.isPinned());
        channelInfoModel.setIsDeleted(cs.isRead());
        channelInfoModel.setNotificationEnabled(cs.isStarred());
        channelInfoModel.setChannelActiveMemberCount(cs.getPriority());
        // TextUtils.isEmpty treats null and zero-length text alike, so in either case the record's
        // content becomes the abbreviation instead.
        String workspaceAbbreviation = !TextUtils.isEmpty(workspaceItem.getWorkspaceAbbreviationText()) ? workspaceItem.getWorkspaceAbbreviationText() : cs.getContent();
        channelInfoModel.setWorkspaceAbbreviation(workspaceAbbreviation);
        // The mention count is queried through the content resolver only when the unread count is
        // positive; zero or a negative count sets it to 0 with no query.
        if (channelInfoModel.getChannelUnreadMessageCount() > 0) {
            channelInfoModel.setChannelUnreadMentionedMessageCount(workspaceChannelService.getCountOfUnreadMentionedMsgInChannel(CommonApplication.getAppContext().getContentResolver(), channelInfoModel.getClientChannelId()));
        } else {
            channelInfoModel.setChannelUnreadMentionedMessageCount(0);
        }

        // A null or empty member list leaves the active member count at the record's priority
        // value set above.
        if (members != null && members.size() > 0) {
            // The set drops duplicate members by equals and hashCode, so a default channel adds
            // only distinct members: priority 3 with members a, b, a gives 3 + 2 = 5.
            HashSet<MemberItem> memberList = new HashSet<>(members);

            if (channelInfoModel.isIs_default()) {
                channelInfoModel.setChannelActiveMemberCount(cs.getPriority() + memberList.size());
            } else {
                // For a non-default channel the count becomes priority + 1 if any member's
                // invite-waiting channel id equals the server channel id; several matches still
                // give priority + 1, because the value is set, not added to.
                Iterator<MemberItem> iterator = members.iterator();

                while (iterator.hasNext()) {
                    MemberItem member = iterator.next();

                    if (member.getInviteWaitingUser().channelId == channelInfoModel.getServerChannelId()) {
                        channelInfoModel.setChannelActiveMemberCount(cs.getPriority() + 1);
                    }
                }
            }
        }
        return channelInfoModel;
    }

    public List<ChannelInfoModel> toChannelModels(List<MessageInfo> cs, List<MemberItem> members, WorkspaceItem workspaceItem) {
        // The raw List cast lets the collected list be returned as List<ChannelInfoModel>; models
        // keep the order of the input records.
        return (List) cs.stream().map((c) -> {
            return this.buildChannelModel(members, workspaceItem, c);
        }).collect(Collectors.toList());
    }

    public List<ChannelInfoModel> getChannelModels(WorkspaceItem workspaceInfo) {
        List<MessageInfo> cs = ChannelQuery.getInstance().queryChannelList(workspaceInfo.getServerWorkspaceId());
        // Members are passed as null, so these models keep the record's priority as their active
        // member count.
        List<ChannelInfoModel> oldChannelInfoModels = toChannelModels(cs, null, workspaceInfo);
        return oldChannelInfoModels;
    }
}
