/*
 * View contract for showing search results and pages, toggling loading, and reporting activity.
 */
package unnamed;

import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.List;

public interface SearchResultView {
    void showSearchResults(List<SearchedResultModel> searchedList);
    void showLoading();
    void hideLoading();
    void showPage(int page);
    boolean isActive();
}
