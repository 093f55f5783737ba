/*
 * Contract for text search: createRequest builds a request entry from a query, channel ids, an
 * offset, a date range and user ids, and search returns the wrapped response.
 */
package unnamed;

import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;

public interface SearchTextService {

    WebResponse<SearchTextResponseTeamsEntry> search(SearchTextRequestEntry searchEntry);

    SearchTextRequestEntry createRequest(String q, ArrayList<Long> channelIds, int offset, Long fromDate, Long toDate, String userIds);

}
