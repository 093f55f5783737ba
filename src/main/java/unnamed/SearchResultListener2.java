package unnamed;

import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;

/**
 * The channel search result screen as its search presenter sees it.
 */
public interface SearchResultListener2 {
    boolean isViewActive();

    void onSearchResult(ChannelSearchResultModel result);

    void onChannelUnreadChanged(long channelId);

    void onRetry();
}
