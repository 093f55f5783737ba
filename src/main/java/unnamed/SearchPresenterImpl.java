package unnamed;

import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages the server search of channel messages for the channel search result screen. Results are
 * handed over only between onConfirmed (the screen is set up) and onDismissed (it is gone). A
 * found-nothing answer gives an empty result; a failed request asks the screen to retry.
 */
public class SearchPresenterImpl extends BackgroundExecutorBase implements MemberSelectionCallback {
    public static final String TAG = SearchPresenterImpl.class.getSimpleName();

    public final WeakReference<SearchResultListener2> viewRef;
    public volatile boolean active = false;

    public SearchPresenterImpl(SearchResultListener2 view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onConfirmed() {
        active = true;
    }

    @Override
    public void onDismissed() {
        active = false;
    }

    /**
     * The arguments are, in order: the keyword, the channel ids, the start and end dates
     * ("yy/MM/dd"), the offset of the first result, the search type and the end of the window.
     */
    @Override
    public void onMembersSelected(String keyword, List<Long> channelIds, String startDate, String endDate, int offset, int searchType, String to) {
        final ArrayList<Long> ids = channelIds != null ? new ArrayList<>(channelIds) : new ArrayList<Long>();
        getExecutor().execute(() -> search(keyword, ids, startDate, endDate, offset, searchType, to));
    }

    private void search(String keyword, ArrayList<Long> channelIds, String startDate, String endDate, int offset, int searchType, String to) {
        WebResponse<SearchTextResponseTeamsEntry> response = SearchTextRepository.getInstance()
                .searchMessages(keyword, channelIds, offset, startDate, endDate, searchType, to);
        SearchResultListener2 view = viewRef.get();
        if (!active || view == null || !view.isViewActive()) {
            return;
        }
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
            view.onSearchResult(SearchResultConverter.toChannelSearchResult(response.getResponseBody().result));
        } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            view.onSearchResult(new ChannelSearchResultModel());
        } else {
            Logger2.logWarning("channel search failed: " + response.getHttpResultCode(), TAG);
            view.onRetry();
        }
    }
}
