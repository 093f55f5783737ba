/*
 * Subclass of FragmentManager that adds and overrides nothing.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

public class AppFragmentManager extends FragmentManager {
}
