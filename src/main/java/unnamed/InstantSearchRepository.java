/*
 * Singleton repository that runs an instant search through InstantSearchApi2 and wraps the outcome
 * in a WebResponse. The holder class creates the instance when getInstance first touches it.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsInstantSearchResult;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

public class InstantSearchRepository implements InstantSearchApi {

    public static InstantSearchRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final InstantSearchRepository INSTANCE = new InstantSearchRepository();
    }

    @Override
    public WebResponse<TeamsInstantSearchResult> searchInstant(String keyword, int maxRows, int timezoneOffsetInMinutes, long filterWorkspaceId, boolean filterIsBlocked) {
        WebResponse<TeamsInstantSearchResult> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> instantSearchFuture = InstantSearchApi2.search(keyword, maxRows, timezoneOffsetInMinutes, filterWorkspaceId, filterIsBlocked);
        try {
            BlueHttpTextResponseEntry response = instantSearchFuture.get();
            webResponse.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
