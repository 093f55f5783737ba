/*
 * Declares the string-based storage operations for chat data: clearing and updating by a where
 * clause, saving data with raw bytes and a column map, and three lookups that return string lists.
 * Each may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ChatDataStore {
    void clear(String whereClause, String whereArgs) throws IOException;

    List<String> queryList(String selection, int idx, String limit, String orderBy) throws IOException;

    void update(String values, String whereClause, String whereArgs) throws IOException;

    void save(String data, byte[] bytes, Map<String, String> columns) throws IOException;

    List<String> queryItems(String whereClause, int startIdx, String limit, String orderBy) throws IOException;

    List<String> find(String column, String uri, String idx) throws IOException;
}
