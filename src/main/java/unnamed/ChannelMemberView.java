/*
 * Callbacks a channel member screen implements so that member lists, error codes, selection resets
 * and partial range updates can be pushed to it.
 */
package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface ChannelMemberView {

    void showMembers(List<MemberItem> members);
    void showError(int errorType);
    void clearSelection();
    void updateMemberList(List<MemberItem> members, List<Long> changedId);
    boolean isChatReady();
    void onItemsRangeChanged(int startIndex, int count);
}
