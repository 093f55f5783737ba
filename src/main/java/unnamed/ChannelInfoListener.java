/*
 * Callback for a channel-info model reporting the loaded member list and the resolved channel id.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface ChannelInfoListener {
    void onMembersLoaded(List<MemberItem> members, ChannelInfoModel presenter);
    void onChannelIdLoaded(final long channelId);
}
