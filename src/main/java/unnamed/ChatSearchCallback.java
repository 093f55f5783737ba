/*
 * Declares what a file-search view must handle: result pages and counts, progress and toasts,
 * filter option and empty-state changes, channel id lists, and per-file actions such as opening a
 * link or gallery, downloading, saving, forwarding and deleting.
 */
package unnamed;

import com.lansabex.teams.main.models.SearchedResultModel;

import java.io.File;
import java.util.List;

/**
 * View side of the file search (FileSearchPresenter -> SearchFileFragment). Calls may come from a
 * worker thread; the view posts its UI work itself.
 */
public interface ChatSearchCallback {

    /**
     * isActive and isLoading are the only members that return a value; every other member is a
     * void notification.
     */
    boolean isActive();

    boolean isLoading();

    void onResultsReceived(List<SearchedResultModel> results, boolean isLoadMore);

    void onResultsLoaded(List<SearchedResultModel> page, int totalCount);

    void onEmptyResult();

    void onProgressUpdate(String title, String subtitle);

    void onProgressFinished(int toastResId);

    void onTabCountChanged(int count);

    void onServerError();

    void onFileTypeOptionSet(int optionRes, int optionIndex);

    void onRangeOptionSet(int optionRes, int optionIndex);

    void onEmptyStateChanged(boolean hasResults, boolean isEmpty);

    void onClose();

    void onClear();

    void onToast(int resId);

    void onShowToast(int resId);

    void onSearchCountUpdated(int addedCount, int totalCount);

    void clearChannelSearching();

    void onChannelIdsReceived(List<Long> channelIds, boolean fromSearch);

    void onReloadChannels();

    void onOpenLink(String url);

    void onOpenGallery(String mimeType, String title, long longValue);

    /**
     * onFileDownload and onSaveFile take the same eight arguments in the same order.
     */
    void onFileDownload(String url, File localPath, long channelId, long messageId, long fileId, long size, long timestamp, String fileName);

    void onFileForwardRequested(SearchedResultModel model);

    void onSaveFile(String url, File localPath, long channelId, long messageId, long fileId, long size, long timestamp, String fileName);

    void onMessageDeleted(int importantCount, SearchedResultModel model);

    void onDeleteComplete();
}
