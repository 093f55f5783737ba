/*
 * Base fragment for search results that holds the current query, date range, flags and result
 * list, and leaves drawing to subclasses through refreshContent. The state arrives in two ways.
 * restoreState reads it from a Bundle, and applyResults replaces it with a fresh search.
 * applyResults also clears pending items, re-evaluates the channel notice badge and then asks the
 * subclass to redraw.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchResultFragment extends BaseToolbarFragment {
    public List<ExpandableItem3> pendingItems = new ArrayList<>();
    public TextView channelNoticeView;
    public int searchResultCount = 0;
    public int workspaceType;
    public String startDate;
    public String endDate;
    public String searchText;
    public boolean channelSelected;
    public List<SearchedResultModel> results;
    public boolean channelSearch;
    public boolean totalSearch;
    public int totalCount = 0;

    /**
     * A null bundle leaves every field at its current value; missing keys fall back to the Bundle
     * defaults (null, false or 0).
     */
    public void restoreState(Bundle args) {
        if (args != null) {
            results = args.getParcelableArrayList("KEY_SEARCH_RESPONSE");
            searchText = args.getString("KEY_SEARCH_TEXT");
            channelSelected = args.getBoolean("KEY_IS_CHANNEL_SELECTED");
            startDate = args.getString("KEY_START_DATE");
            endDate = args.getString("KEY_END_DATE");
            searchResultCount = args.getInt("SEARCH_RESULT_COUNT");
            // Here totalCount is the number of restored results, while applyResults sets it to the
            // reported searchResultCount instead.
            totalCount = results != null ? results.size() : 0;
            channelSearch = args.getBoolean("is_channel_search", false);
            totalSearch = args.getBoolean("is_total_search", false);
            // workspaceType is read from the fragment's own arguments, not from args.
            workspaceType = getArguments().getInt("workspace_type");
        }
    }

    public void applyResults(List<SearchedResultModel> results, String searchText,
                             int workspaceType,
                             boolean channelSelected, String startDate, String endDate,
                             boolean channelSearch, int searchResultCount) {
        // Mutates the existing list in place, so results must already be non-null, for example set
        // by restoreState.
        this.results.clear();
        this.results.addAll(results);
        this.searchText = searchText;
        this.channelSelected = channelSelected;
        this.startDate = startDate;
        this.endDate = endDate;
        this.searchResultCount = searchResultCount;
        this.totalCount = searchResultCount;
        this.channelSearch = channelSearch;
        this.workspaceType = workspaceType;

        if (pendingItems.size() > 0) {
            pendingItems.clear();
        }

        // The badge is only touched once the notice view exists; refreshContent still runs either
        // way.
        if (channelNoticeView != null) {
            updateBadgeVisibility();
        }

        refreshContent();
    }

    /**
     * Hides the notice first, then shows it only when featureFlagI is on and the first result came
     * from a chat; an empty or null list keeps it hidden.
     */
    public void updateBadgeVisibility() {
        channelNoticeView.setVisibility(View.GONE);

        boolean availableBadgeView = (AppVariant.featureFlagI == true);
        if (availableBadgeView) {
            if (this.results != null && this.results.size() > 0 && this.results.get(0).getFromChat()) {
                channelNoticeView.setVisibility(View.VISIBLE);
            }
        }
    }

    public abstract void refreshContent();
}
