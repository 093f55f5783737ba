package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent rectangle. A Rect object is used to receive
 * two dimensions, the left and top, and the right and bottom. This evaluator
 * can be used to calculate the integer values and a new Rect object for each
 * evaluated call, or the calculation can be performed on the values in a
 * Rect object modified in place by calls to {@link #evaluate(float, Rect, Rect)}.
 */
public class RectEvaluator implements TypeEvaluator<Rect> {

    /**
     * An optional Rect to be used as the result of evaluate(). The same Rect
     * object can be used across all evaluate() calls for an RectEvaluator. But be
     * careful about concurrent modifications than could arise from such a pattern.
     * If {@link #reusableRect} is null, a new Rect object will be returned
     * from each evaluate() call.
     */
    public Rect reusableRect;

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // Each edge is interpolated on its own, and the int cast truncates toward zero. For
        // example, left going from 0 to 5 at fraction 0.5 gives 2, not 3. A fraction outside 0..1
        // extrapolates.
        int left = startValue.left + (int)((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int)((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int)((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int)((endValue.bottom - startValue.bottom) * fraction);

        // When reusableRect is set, every call returns the same object, so an earlier result is
        // overwritten.
        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            reusableRect.set(left, top, right, bottom);
            return reusableRect;
        }
    }

}
