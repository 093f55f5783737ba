/*
 * Callback contract for a view that receives a channel's info model and its loaded member list.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface ChannelMembersView {

    void showChannelInfo(ChannelInfoModel channelInfoModel);

    void onMembersLoaded(List<MemberItem> channelChatMemberList);
}
