/*
 * Declares a type that supplies an AndroidX OnBackPressedDispatcher, in addition to what pr3
 * requires.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;

public interface BackPressedDispatcherOwner extends pr3 {
    @NonNull
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
