/*
 * Callback that receives a changed contact list and reports whether loading is underway.
 */
package unnamed;

import java.util.ArrayList;

public interface ChatListCallback {
    void onListChanged(ArrayList<ContactItem2> list);
    boolean isLoading();
}
