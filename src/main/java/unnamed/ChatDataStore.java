package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Storage contract for chat rows. Every query returns its rows as strings.
 */
public interface ChatDataStore {
    void clear(String whereClause, String whereArgs);

    List<String> queryList(String selection, int idx, String limit, String orderBy);

    void update(String values, String whereClause, String whereArgs);

    void save(String data, byte[] bytes, Map<String, String> columns);

    List<String> queryItems(String whereClause, int startIdx, String limit, String orderBy);

    List<String> find(String column, String uri, String idx);
}
