/*
 * View contract for search results: callers set the visible index range, push results with total
 * and keyword counts, select an item, refresh or clear, and check whether the view is attached.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsGeneralSearchResult;

public interface SearchResultView3 {
    public void setRange(int start_index, int end_index);

    public void showResult(TeamsGeneralSearchResult result, int totalCount, int keywordCnt);

    public void selectItem(int curIndex);

    public void refresh();

    public void clearResults();

    public boolean isAttached();
}
