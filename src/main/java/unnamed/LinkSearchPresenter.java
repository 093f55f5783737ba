/*
 * loadMoreResults checks the view, shows the loader and hands loadLinks to the executor from
 * BackgroundExecutorBase. loadLinks builds a link-type search for the keyword, channels, offset
 * and date range, blocks on the workspace module's Future, then looks the view up again before
 * reporting. The view is held weakly and counts only while isActive, so a closed screen is neither
 * kept alive nor updated.
 */
package unnamed;

import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Pages in more link results of a channel search (the links tab) on a worker thread and hands
 * each page to the view; a failed request hides the loader and shows the network error.
 */
public class LinkSearchPresenter extends BackgroundExecutorBase {
    public static final String TAG = LinkSearchPresenter.class.getSimpleName();
    /**
     * Kept as a string because the request takes strings; each page asks for 30 links starting at
     * the given offset.
     */
    public static final String PAGE_SIZE = "30";

    public final WeakReference<SearchResultView> viewRef;

    public LinkSearchPresenter(SearchResultView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * @param offset number of links already shown
     */
    public void loadMoreResults(String keyword, ArrayList<Long> channelIds, int offset, String startDate, String endDate) {
        SearchResultView view = getView();
        if (view == null) {
            return;
        }
        view.showLoading();
        // The loader is shown on the caller's thread before the request moves to the worker
        // thread.
        getExecutor().execute(() -> loadLinks(keyword, channelIds, offset, startDate, endDate));
    }

    private void loadLinks(String keyword, ArrayList<Long> channelIds, int offset, String startDate, String endDate) {
        SearchTextRequestEntry entry = new SearchTextRequestEntry();
        entry.setSearchText(keyword);
        // A null channel list is sent as an empty one rather than left unset.
        entry.setChannelsId(channelIds != null ? channelIds : new ArrayList<>());
        entry.setFrom(String.valueOf(offset));
        entry.setTo(PAGE_SIZE);
        entry.setType("link");
        entry.setContent(keyword);
        // Both dates are read with the pattern yy/MM/dd HH:mm:ss.
        entry.setStartDate(TimeUtil.parseTimeOrNow(startDate, "yy/MM/dd HH:mm:ss"));
        entry.setEndDate(TimeUtil.parseTimeOrNow(endDate, "yy/MM/dd HH:mm:ss"));

        WebResponse<SearchTextResponseTeamsEntry> response = new WebResponse<>();
        try {
            Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule()
                    .requestSearchText(null, 0, entry);
            // get blocks this worker thread until the reply arrives; any exception, including an
            // interrupt, is logged and turned into a network error carrying its message.
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            response.setNetworkError(e.getMessage());
        }

        // Looked up again because the screen may have closed or gone inactive while the request
        // was running.
        SearchResultView view = getView();
        if (view == null) {
            return;
        }
        view.hideLoading();
        // Results are shown only with no network error, a SUCCESS code and a body; any other
        // outcome shows the network error page.
        if (!response.isNetworkError() && response.getHttpResultCode() == HttpResultCode.SUCCESS
                && response.getResponseBody() != null) {
            view.showSearchResults(SearchResultConverter.toChannelSearchResult(response.getResponseBody().result).getLinks());
        } else {
            view.showPage(R.string.lifecycle_network_error);
        }
    }

    private SearchResultView getView() {
        SearchResultView view = viewRef.get();
        // Null for both a collected and an inactive view, so callers handle the two cases alike.
        return view != null && view.isActive() ? view : null;
    }
}
