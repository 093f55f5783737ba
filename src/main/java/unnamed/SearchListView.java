package unnamed;

import java.util.ArrayList;

/**
 * Files Search list View.
 */
public interface SearchListView {

    /**
     * Displays the file list (search results).
     *
     * @param items the file list
     */
    void showFileList(ArrayList<ContactItem2> items);

    /**
     * Shows the 'No Result' screen.
     */
    void showEmptyView();

    /**
     * Start progress indicator view.
     */
    void showProgress();

    /**
     * Stop progress indicator view.
     */
    void hideProgress();

    /**
     * Shows the error screen.
     *
     * @param errorResId error resource id
     */
    void showError(int errorResId);

    /**
     * Check if the view is still attached.
     *
     * @return true if attached, false otherwise
     */
    boolean isAttached();
}
