/*
 * Declares the callbacks a search view implements: showing, clearing or emptying results, a
 * loading indicator, reacting to selections and clicks, updating a result's membership or status,
 * removing an item by room id, refreshing, setting a count and cancelling.
 */
package unnamed;

import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.List;
import java.util.Map;

public interface SearchContract {
    void onItemSelected(long roomId, String userId);

    void showResults(List<SearchedResultModel> models);

    void clearSearch();

    void showLoading();

    void hideLoading();

    void onResultClicked(Map<String, String> parameters, SearchedResultModel model);

    void showEmpty();

    void updateMember(boolean isMember, long userId, long roomId);

    void updateStatus(boolean isActive, long userId, long roomId);

    void removeItem(long roomId);

    void onRefresh();

    void setCount(int count);

    void onCancel();

    boolean isAttached();
}
