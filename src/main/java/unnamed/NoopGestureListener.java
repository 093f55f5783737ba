package unnamed;

import android.view.GestureDetector;

/**
 * A no-op gesture listener.
 */
public class NoopGestureListener extends GestureDetector.SimpleOnGestureListener {

}
