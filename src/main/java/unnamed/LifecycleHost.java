package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Deprecated. It redeclares getLifecycle with the return type Lifecycle.
 */
@Deprecated
public interface LifecycleHost extends LifecycleOwner {
    Lifecycle getLifecycle();
}
