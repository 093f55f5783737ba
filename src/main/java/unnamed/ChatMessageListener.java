/*
 * Callbacks a chat list screen implements to receive items, search results, empty or error states,
 * and refresh requests.
 */
package unnamed;

import java.util.List;

public interface ChatMessageListener {
    void showChatList(List<CountryInfo> chatList);
    void addChatItem(CountryInfo chatItem);
    void showSearchResults(List<TermsItem> searchResults);
    void showEmptyState();
    void showError();
    boolean isActive();
    void setRefreshing(boolean refreshing);
    void onRefresh();
}
