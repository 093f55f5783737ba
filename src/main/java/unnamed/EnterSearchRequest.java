package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;

/**
 * The profile search sent when the user presses enter (searchType=ENTER in the path). It sends the
 * same query body as the instant search, over every resource type.
 */
public class EnterSearchRequest extends InstantProfileSearchTask {

    public EnterSearchRequest(BlueHttpTextRequestEntry requestEntry, String query, int currentPage, int empListCount) {
        super(requestEntry, query, currentPage, empListCount, null);
    }
}
