/*
 * Receives loaded item lists by sound type, plus messages, keys and refresh requests.
 */
package unnamed;

import java.util.List;

public interface MessageCallback
{
    void onListLoaded(String soundType, List<ItemInfo2> itemPaths);

    void onMessageReceived(String message);

    void onKeyReceived(String key);

    void onRefresh();
}
