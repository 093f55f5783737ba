package unnamed;

import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

/**
 * Where the channel message search reads from: the channels to search and the server's text search
 * over them.
 */
public interface ChannelSearchSource {

    /**
     * What the search text is matched against; the codes are those of FilterType.
     */
    enum SearchScope {
        ALL(0),
        SENDER(1),
        CONTENT(2);

        public final int code;

        SearchScope(int code) {
            this.code = code;
        }

        /**
         * The scope with this code; an unknown code searches everything (ALL).
         */
        public static SearchScope fromCode(int code) {
            for (SearchScope scope : values()) {
                if (scope.code == code) {
                    return scope;
                }
            }
            return ALL;
        }
    }

    List<Long> getChannelIdsByWorkspace(long workspaceId);

    WebResponse<SearchTextResponseTeamsEntry> searchText(String text, List<Long> channelIds, String startDate, String endDate, SearchScope scope);

    List<Long> filterWorkspaceChannels(List<Long> channelIds);

    List<Long> getUndeletedChannelIds();
}
