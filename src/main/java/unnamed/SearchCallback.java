/*
 * Callbacks a search screen uses for refresh, text changes, selection and loaded contact results.
 */
package unnamed;

import java.util.ArrayList;

public interface SearchCallback {
    boolean isAttached();

    void onRefresh();

    void onTextChanged(String s);

    void onSelected(int position);

    void onResultsLoaded(ArrayList<ContactItem2> contactItems);
}
