/*
 * Callbacks for a contact search view: an active check, a message, matched contacts, or an empty
 * result.
 */
package unnamed;

import java.util.ArrayList;

public interface SearchResultView2 {
    boolean isActive();

    void showMessage(String message);

    void onContactsLoaded(ArrayList<ContactItem> matches);

    void onEmpty();
}
