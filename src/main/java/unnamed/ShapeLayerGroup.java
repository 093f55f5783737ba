/*
 * A layer that puts all of its model's shapes into one ContentGroup named "__container". It hands
 * key-path resolution, bounds and drawing to that group. The group is built in the constructor
 * from layerModel's shapes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

public class ShapeLayerGroup extends BaseLayer {
    public final ContentGroup contentGroup;

    public ShapeLayerGroup(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        ShapeGroup contentGroupModel = new ShapeGroup("__container", layerModel.getShapes(), false);
        this.contentGroup = new ContentGroup(lottieDrawable, this, contentGroupModel);
        this.contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        this.contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // The base bounds are computed first. The group's bounds are then written into outBounds
        // using the inherited boundsMatrix rather than parentMatrix.
        this.contentGroup.getBounds(outBounds, boundsMatrix, applyParents);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The group draws with the matrix and alpha exactly as received.
        this.contentGroup.draw(canvas, parentMatrix, parentAlpha);
    }
}
