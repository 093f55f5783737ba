package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * WebDAV calls of the memo sync. The Authorization header value is passed with each call.
 */
public interface DavClient extends ChatDataStore {

    default void delete(String url, String authorization) throws IOException {
        clear(url, authorization);
    }

    default void put(String url, byte[] data, Map<String, String> headers) throws IOException {
        save(url, data, headers);
    }

    /**
     * REPORT with the given depth and XML body; the response text is the single entry.
     */
    default List<String> sendReport(String url, int depth, String body, String authorization) throws IOException {
        return queryList(url, depth, body, authorization);
    }

    /**
     * PROPFIND with the given depth and XML body; the response text is the single entry.
     */
    default List<String> propfind(String url, int depth, String body, String authorization) throws IOException {
        return queryItems(url, depth, body, authorization);
    }
}
