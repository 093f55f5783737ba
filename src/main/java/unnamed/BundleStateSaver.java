package unnamed;

import android.os.Bundle;

/**
 * Parent fragment that holds the search keyword of its child pages and opens the result that a
 * child hands up as a bundle.
 */
public interface BundleStateSaver {

    String getSearchKeyword();

    default String getSearchText() {
        return getSearchKeyword();
    }

    default String getSearchWord() {
        return getSearchKeyword();
    }

    default void onOpenOriginalRequested(Bundle bundle) {
    }

    default void saveBundleState(Bundle bundle) {
        onOpenOriginalRequested(bundle);
    }

    default void navigate(Bundle bundle) {
        onOpenOriginalRequested(bundle);
    }
}
