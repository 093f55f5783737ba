/*
 * Declares a paged member search by email addresses and a presence lookup for user ids.
 */
package unnamed;

import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.WebResponse;

public interface MemberSearchApi {
    WebResponse<SearchResultListEntry> searchEmails(int page, int size, String[] emails);

    WebResponse<PresenceListEntry> getPresence(String[] userIdList);
}
