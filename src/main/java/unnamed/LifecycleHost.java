package unnamed;

import androidx.lifecycle.f_2;

/**
 * Deprecated. It redeclares getLifecycle with the return type f_2.
 */
@Deprecated
public interface LifecycleHost extends LifecycleOwner {
    f_2 getLifecycle();
}
