/*
 * Singleton whose two lookups, a login-id search by email addresses and a presence query by user
 * ids, each block on an asynchronous request and wrap the outcome in a new WebResponse. On success
 * the response holds the raw HTTP text entry. On an exception only its message is stored as a
 * network error.
 */
package unnamed;

import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

public class ContactSearchRepository implements MemberSearchApi {

    /**
     * The JVM runs this class's static initializer once, so INSTANCE is created the first time
     * InstanceHolder is used, normally through getInstance.
     */
    public static class InstanceHolder {
        public static final ContactSearchRepository INSTANCE = new ContactSearchRepository();
    }

    public static MemberSearchApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public WebResponse<SearchResultListEntry> searchEmails(int start, int fetchCount, String[] emails) {
        WebResponse<SearchResultListEntry> webResponse = new WebResponse<>();
        try {
            // get() blocks the calling thread until the search finishes, so this should not run
            // where blocking is not allowed.
            webResponse.setBlueHttpTextResponseEntry(SearchRequests.searchLoginIdsDefault(start, fetchCount, null, emails).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    @Override
    public WebResponse<PresenceListEntry> getPresence(String[] admin) {
        WebResponse<PresenceListEntry> webResponse = new WebResponse<>();
        // The request is started outside the try, so only waiting on the Future is turned into a
        // network error.
        Future<BlueHttpTextResponseEntry> presenceListByUserId = ModuleManager.getInstance().getBuddyModule().getPresenceListByUserId(null, -1, admin);
        try {
            webResponse.setBlueHttpTextResponseEntry(presenceListByUserId.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
