package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Opens a screen from a fragment through its host activity's navigation (ListActionCallback);
 * nothing opens when the host has none.
 */
public class FragmentNavigator {

    public static void open(Fragment from, BaseFragment2 to) {
        if (from.getActivity() instanceof ListActionCallback) {
            ((ListActionCallback) from.getActivity()).onItemMoved(to);
        } else {
            Logger2.logWarning("no navigation host for " + to.getClass().getSimpleName(), "FragmentNavigator");
        }
    }
}
