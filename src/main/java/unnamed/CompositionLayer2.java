/*
 * Layer that owns child layers built from a list of layer models and forwards progress, key path
 * lookups, bounds and drawing to them. The constructor creates children from the last model to the
 * first and pairs matte layers with the layers they mask. It then links each child to its parent
 * by id. Progress is mapped through the optional time remapping animation or the start offset,
 * then the time stretch, before reaching each child. Drawing clips each child to the precomp size
 * and may apply a partial alpha once through an offscreen layer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer2 extends BaseLayer {
    /**
     * Children in model order, minus layers used as mattes; drawing, bounds and progress walk it
     * from the end.
     */
    public final List<BaseLayer> layers;

    /**
     * Null when the model has no time remapping; replaced by a callback-driven animation in
     * addValueCallback.
     */
    public BaseKeyframeAnimation<Float, Float> timeRemapping;

    /**
     * Scratch rectangle reused for each child in getBounds.
     */
    public final RectF tempRect;

    public final RectF clipRect;

    public Paint paint = new Paint();

    public CompositionLayer2(LottieDrawable lottieDrawable, LayerModel layerModel, List<LayerModel> layerModels, AnimationComposition composition) {
        super(lottieDrawable, layerModel);
        this.layers = new ArrayList<>();
        this.tempRect = new RectF();
        this.clipRect = new RectF();

        FloatKeyframeAnimator timeRemap = layerModel.getTimeRemapping();
        if (timeRemap != null) {
            this.timeRemapping = timeRemap.getPages();
            addAnimation(this.timeRemapping);
            this.timeRemapping.addListener(this);
        } else {
            this.timeRemapping = null;
        }
        androidx.collection.b_2<BaseLayer> layerMap = new androidx.collection.b_2<>(composition.getOrderedLayers().size());

        // A layer followed by a matte layer (ADD or INVERT) takes the next created layer as its matte
        BaseLayer matteLayer = null;
        // For models [A, B] with B marked ADD, B is created first and added, then A becomes B's
        // matte and is left out of layers.
        for (int j = layerModels.size() - 1; j >= 0; j--) {
            LayerModel lm = layerModels.get(j);
            BaseLayer layer = BaseLayer.forModel(lm, lottieDrawable, composition);
            // A model that yields no layer is neither added nor consumes a pending matte.
            if (layer != null) {
                layerMap.k(layer.getLayerModel().getId(), layer);
                if (matteLayer != null) {
                    matteLayer.setMatteLayer(layer);
                    matteLayer = null;
                } else {
                    this.layers.add(0, layer);
                    switch (lm.getMatteType()) {
                        case ADD:
                        case INVERT:
                            matteLayer = layer;
                            break;
                    }
                }
            }
        }

        for (int i = 0; i < layerMap.n(); i++) {
            BaseLayer layer = layerMap.f(layerMap.j(i));
            if (layer == null) continue;
            BaseLayer parentLayer = layerMap.f(layer.getLayerModel().getParentId());
            // A layer whose parent id matches no created layer keeps no parent.
            if (parentLayer != null) layer.setParentLayer(parentLayer);
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.get(i).matchKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }

    @Override
    public void setProgress(float progress) {
        // The base class receives the unmapped progress; only the children get the adjusted value.
        super.setProgress(progress);
        if (this.timeRemapping != null) {
            float durationFrames = this.drawable.getComposition().getDurationFrames() + 0.01f;
            float startFrame = this.layerModel.getComposition().getStartFrame();
            // Example: remap value 2, frame rate 30, start frame 0 and 120 duration frames give 60
            // / 120.01, about 0.49996.
            progress = (this.timeRemapping.getValue().floatValue() * this.layerModel.getComposition().getFrameRate() - startFrame) / durationFrames;
        }

        if (this.timeRemapping == null) {
            progress -= this.layerModel.getStartProgress();
        }

        // A zero stretch is skipped to avoid dividing by zero; a stretch of 2 halves the
        // children's progress.
        if (this.layerModel.getTimeStretch() != 0f) {
            progress /= this.layerModel.getTimeStretch();
        }

        for (int index = this.layers.size() - 1; index >= 0; --index) {
            this.layers.get(index).setProgress(progress);
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        for (int i = this.layers.size() - 1; i >= 0; --i) {
            // Reset per child so one child's bounds do not carry into the next union.
            this.tempRect.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.layers.get(i).getBounds(this.tempRect, this.boundsMatrix, true);
            outBounds.union(this.tempRect);
        }
    }

    @Override
    public <T> void addValueCallback(T property, ValueHolder2<T> callback) {
        super.addValueCallback(property, callback);
        if (property == ConstantsHolder.TIME_REMAP) {
            // A null callback clears the callback on the existing animation but keeps the
            // animation itself.
            if (callback == null) {
                BaseKeyframeAnimation<Float, Float> localValue = this.timeRemapping;
                if (localValue != null) localValue.setValueCallback(null);
            } else {
                this.timeRemapping = new ValueCallbackAnimation<>(callback);
                this.timeRemapping.addListener(this);
                addAnimation(this.timeRemapping);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        TraceLogger.beginSection("CompositionLayer#draw");
        this.clipRect.set(0.0f, 0.0f, this.layerModel.getPreCompWidth(), this.layerModel.getPreCompHeight());
        parentMatrix.mapRect(this.clipRect);

        // With several layers and partial alpha, the alpha is applied once on an offscreen layer
        boolean cachingDisabled = this.drawable.isLayerOpacityEnabled() && this.layers.size() > 1 && parentAlpha != 255;
        if (cachingDisabled) {
            paint.setAlpha(parentAlpha);
            FloatValueFactory.saveLayer(canvas, this.clipRect, this.paint);
        } else {
            canvas.save();
        }

        // The offscreen layer already carries the alpha, so children draw at full opacity rather
        // than having it applied twice.
        if (cachingDisabled) parentAlpha = 255;

        for (int index = this.layers.size() - 1; index >= 0; --index) {
            // An empty clipRect means no clipping; otherwise a child is skipped when clipping
            // leaves nothing visible.
            boolean clip = !this.clipRect.isEmpty() ? canvas.clipRect(this.clipRect) : true;
            if (clip) this.layers.get(index).draw(canvas, parentMatrix, parentAlpha);
        }
        // Balances the save made in either branch above.
        canvas.restore();
        TraceLogger.endSection("CompositionLayer#draw");
    }
}
