/*
 * Callbacks a channel drawer screen offers for showing a channel's name and description, mute
 * state, unread and member counts, notice and member list, plus loading and progress state. The
 * screen receives updates keyed by channel id, and getChannelInfo and isAttached are the only
 * methods that return data.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface ChannelDrawerView3 {

    void setLoading(boolean visible);

    void showChannelName(long channelId, String channelName, String description);

    void updateChannelState(boolean isMuted, long channelId, String channelName);

    void showMembers(final List<MemberItem> members);

    void hideProgress();

    void setEditable(boolean isEmpty);

    void addMember(MemberItem memberItem);

    boolean isAttached();

    void updateUnreadCount(long unreadCount, long channelId);

    void updateNotice(boolean isEmpty, long value, String text);

    void showMemberDetails(List<MemberItem> memberItem, List<Long> userIds, List<String> files);

    void updateMemberCount(long value, long channelId);

    void removeMember(long memberId);

    void setMembers(List<MemberItem> memberItems);

    void setMuted(boolean isMuted);

    ChannelInfoModel getChannelInfo();
}
