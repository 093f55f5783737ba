package unnamed;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments.
 */
public class BaseDialog extends DialogFragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
