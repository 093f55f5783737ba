package unnamed;

import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel search screen as ChannelSearchPresenter reports to it: channel id lists for the
 * filters, recent chat rooms, local and server search results, progress and errors. Calls come
 * from the presenter's executor thread; isActive() false drops them.
 */
public interface ChannelSearchCallback {

    boolean isActive();

    void onChannelIdsLoaded(List<Long> channelIds);

    void onChannelIdsAdded(List<Long> channelIds);

    void onFilterIdsLoaded(List<Long> channelIds);

    void onChatRoomsLoaded(ArrayList<MessageSearchItem> chatRooms);

    void onChannelResult(ChannelSearchResultModel resultModel);

    void onSearchResultReceived(ChannelSearchResultModel result);

    void showLoading(String message);

    void hideSearchProgress();

    void onServerError();
}
