/*
 * Contract for loading a map from long ids to names for a query string and an int search mode.
 */
package unnamed;

import java.util.Map;

public interface NameMapProvider {
    Map<Long, String> loadNameMap(String query, int searchMode);
}
