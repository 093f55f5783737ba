package unnamed;

import com.lansabex.teams.main.models.SearchedResultModel;

import java.io.File;
import java.util.List;

/**
 * Every method is abstract, so each implementation must supply all of them, including events it
 * ignores.
 */
public interface ChatSearchCallback {

    void onClose();
    void onContactPicked(String userId, String email, long sequence);
    void onClear();
    void onSearchStarted();
    void onTextChanged(String query, String previousQuery);
    boolean isLoading();
    /**
     * onFileSent and onAttachmentReady take identical parameters in the same order, so a change to
     * one should be mirrored in the other.
     */
    void onFileSent(String messageId, File file, long fileSize, long senderId, long roomId, long timeStamp, long senderSequence, String senderDisplayName);
    void onIdsSelected(List<Long> ids, boolean isNew);
    void setFilterState(boolean canToggle, boolean isVisible);
    void onTabChanged(int index);
    void onPageSelected(int page);
    void onRangeUpdated(int totalPages, int currentPage);
    void onIndexChanged(int currentPage, int previousPage);
    void onRangeChanged(int start, int end);
    void onRefresh();
    void onAttachmentReady(String messageId, File file, long fileSize, long senderId, long roomId, long timeStamp, long senderSequence, String senderDisplayName);
    void onResultsLoaded(List<SearchedResultModel> results, int api);
    void onResultsAppended(List<SearchedResultModel> results, boolean api);
    void onResultClicked(SearchedResultModel searchedResultModel);
    void onResultUpdated(int view, SearchedResultModel model);
    void onScrollEnd();
    void onQueryChanged(String searchText);
    boolean isActive();

    void onCountChanged(int itemCount);

    void onProgress(int view);

    void onNoResults();
}
