/*
 * Declares a single instant-search call whose result arrives wrapped in a WebResponse of
 * TeamsInstantSearchResult.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsInstantSearchResult;
import com.lansabex.common.network.http.WebResponse;

public interface InstantSearchApi {
    WebResponse<TeamsInstantSearchResult> searchInstant(String searchMode, int limit, int timeWindowHours, long accountId, boolean includeNonFriends);
}
