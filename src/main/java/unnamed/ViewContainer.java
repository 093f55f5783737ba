/*
 * A drawable host that also lets views be added and removed.
 */
package unnamed;

import android.view.View;

public interface ViewContainer extends DrawableHost {
    void add(View v);

    void remove(View v);
}
