/*
 * Draw layer that contributes no size and no pixels. It still runs the base bounds computation but
 * always reports an empty rectangle, and its content drawing does nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ZeroBoundsContentLayer extends BaseDrawLayer {


    public ZeroBoundsContentLayer(LayerHostDrawable hostDrawable, LayerSpec layerSpec) {
        super(hostDrawable, layerSpec);
    }

    @Override
    public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // The base computation runs first, then its result is overwritten, so callers always get
        // the rectangle (0, 0, 0, 0).
        super.computeBounds(outBounds, parentMatrix, applyParents);
        outBounds.set(0f, 0f, 0f, 0f);
    }

    @Override
    public void drawContent(Canvas canvas, Matrix parentMatrix, int alpha) {
        // draws nothing
    }
}
