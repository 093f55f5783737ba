/*
 * Exposes an ActivityResultRegistry through its single method.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;

public interface b7 {

    ActivityResultRegistry getActivityResultRegistry();
}
