package unnamed;

import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

/**
 * Server search of channel messages: the keyword, the channels to look in, the result window
 * (from offset to "to"), the date range and the search type (sender and/or content).
 */
public interface SearchRepository {
    WebResponse<SearchTextResponseTeamsEntry> searchMessages(String keyword, List<Long> channelIds, int offset, String startDate, String endDate, int searchType, String to);
}
