/*
 * Contract for a notice board screen. It has methods to show loading state and items, queries on
 * its own state and channel, and callbacks for channel, tab, position, refresh, clear, update,
 * back and media-deletion events.
 */
package unnamed;

import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

public interface NoticeBoardView {

    void setLoading(boolean isLoading);

    void showNoticeBoardItems(ArrayList<NoticeBoardItem> noticeBoardItems, boolean isLeavedChannel);

    boolean isNoticeBoardEmpty();

    boolean isViewActive();

    ArrayList<NoticeBoardItem> getNoticeBoardItems();

    ChannelInfoModel getChannelInfo();

    void onChannelSelected(long id);

    void onTabChanged(int tab);

    void onPositionChanged(int position);

    void onRefresh();

    void onClear();

    void onNoticeBoardUpdated(long noticeBoardId);

    void onBack();

    /**
     * Success and failure of a media deletion arrive as separate calls carrying the same entry
     * type.
     */
    void onMediaDeleted(DeleteMediaFileResponseTeamsEntry entry);

    void onMediaDeleteFailed(DeleteMediaFileResponseTeamsEntry entry);

    void onMessageSelected(long channelId);

}
