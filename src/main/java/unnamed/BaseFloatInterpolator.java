/*
 * Android Interpolator base whose subclasses must also expose a float value through getValue.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class BaseFloatInterpolator implements Interpolator {

    public abstract float getValue();
}
