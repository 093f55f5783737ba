/*
 * Callbacks a channel drawer uses to report member additions and removals, channel selection and
 * removal, member-count, name and title changes, and to ask whether a channel's member list is
 * expanded; it also builds a contact view model from a member item.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public interface ChannelDrawerListener2  extends ChannelPresenterContract {
    void onMemberAdded(ChannelInfoModel channelItem, MemberItem memberItem);

    void onChannelSelected(long channelId);

    ContactItem2 createMemberViewModel(MemberItem item);

    void onMemberRangeChanged(long channelId, long memberCount, long countAdded);

    void onCountUpdated(int count, long channelId);

    boolean isMemberExpanded(long channelId);

    void onMemberRemoved(ChannelInfoModel channelItem, MemberItem memberItem);

    void onChannelRemoved(String channelId);

    void onNameChanged(String newName);

    void onTitleChanged(int channelId, String newTitle);
}
