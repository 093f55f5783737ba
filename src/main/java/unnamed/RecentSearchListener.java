package unnamed;

/**
 * Taps on the recent search list: a keyword (String) when a row is tapped, the remaining list
 * (an ArrayList) after a row was removed.
 */
public interface RecentSearchListener {

    void onRecentItemClick(Object item);
}
