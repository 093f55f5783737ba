package unnamed;

import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

/**
 * What the channel info list offers its notice loader: the member calls it hands on to its screen,
 * and the notices it shows.
 */
public interface ChannelDrawerContract {
    boolean isActive();
    void showMembers(List<MemberItem> allMembers);
    void finishWithResultOk();
    void showSelectedMembers(List<MemberItem> selectedMembers);
    void updateMemberLists(List<MemberItem> members, List<MemberItem> selectedMembers);
    void hideLoading();
    void showNetworkError();
    void applySelection(List<MemberItem> list, List<MemberItem> sublist, List<Long> list2, List<String> list3);
    List<NoticeBoardItem> getNoticeItems();
    /**
     * One loaded page of notices; page is the channel's count of pinned notices.
     */
    void onNoticesLoaded(List<NoticeBoardItem> newList, int page);
    void onRetry();
    void reloadCurrent();
    void showPrevious();
}
