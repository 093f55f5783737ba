/*
 * Enumerates the purposes of a search, each tied to an int code from 0 to 2.
 */
package unnamed;

public enum SearchPurpose {

    PURPOSE_SEARCH_CHAT_ROOM(0),
    PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM(1),
    PURPOSE_SEARCH_FOR_FORWARD(2), ;

    public final int value;

    private SearchPurpose(int val) {
        value = val;
    }

    public static SearchPurpose fromValue(int value) {
        // Linear scan of values(); a code without a constant, such as 3, returns null.
        for (SearchPurpose status : SearchPurpose.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
