/*
 * Repeater that draws the contents preceding it in its contents list several times, each copy with
 * its own transform and opacity. The constructor registers the copies, offset and transform
 * animations with the layer and listens to them, so any change invalidates the drawable.
 * absorbContent must run before getPath, getBounds, draw or setContents, because they all use
 * content, which it builds from the earlier siblings it removes from the list.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements AnnotationLayer, PathContent, ItemVisitor, BaseKeyframeAnimation.ValueChangeListener, AppCallbacks {
    /**
     * Null until absorbContent runs; after that it holds the absorbed sibling contents.
     */
    public CompositionLayer content;
    public final BaseKeyframeAnimation<Float, Float> copies;
    public final LottieDrawable drawable;
    public final boolean hidden;
    public final BaseLayer layer;
    public final Matrix matrix = new Matrix();
    public final String name;
    public final BaseKeyframeAnimation<Float, Float> offset;
    public final Path path = new Path();
    public final AnimatableTransform2 transform;

    public RepeaterContent(LottieDrawable lottieDrawable, BaseLayer layer, SessionFactory repeater) {
        this.drawable = lottieDrawable;
        this.layer = layer;
        this.name = repeater.getName();
        this.hidden = repeater.isHidden();
        BaseKeyframeAnimation<Float, Float> duplicateAnimation = repeater.getCopies().createAnimation();
        this.copies = duplicateAnimation;
        layer.addAnimation(duplicateAnimation);
        duplicateAnimation.addUpdateListener(this);
        BaseKeyframeAnimation<Float, Float> offsetAnimation = repeater.getOffset().createAnimation();
        this.offset = offsetAnimation;
        layer.addAnimation(offsetAnimation);
        offsetAnimation.addUpdateListener(this);
        AnimatableTransform2 transformAnimation = repeater.getTransform().createAnimation();
        this.transform = transformAnimation;
        transformAnimation.addAnimationsToLayer(layer);
        transformAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<NamedTreeNode> contentsBefore, List<NamedTreeNode> contentsAfter) {
        this.content.setContents(contentsBefore, contentsAfter);
    }

    /**
     * Copies are added from the last index down to 0, each transformed by the repeater matrix for
     * index plus offset. The copies value is truncated by an int cast, so 2.7 copies gives indices
     * 1 and 0. The same Path and Matrix objects are reused on every call, so the returned path is
     * overwritten by the next call.
     */
    @Override
    public Path getPath() {
        Path path = this.content.getPath();
        this.path.reset();
        float copies = (float) this.copies.getValue().floatValue();
        float offsetValue = ((Float) this.offset.getValue()).floatValue();
        for (int i = ((int) copies) - 1; i >= 0; i--) {
            this.matrix.set(this.transform.getMatrixForRepeater(((float) i) + offsetValue));
            this.path.addPath(path, this.matrix);
        }
        return this.path;
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds come from the single underlying content, not from the repeated copies.
        this.content.getBounds(outBounds, parentMatrix, applyParents);
    }

    /**
     * Runs only once; later calls return early. The first loop walks the iterator back to this
     * repeater, and the second moves further back, removing each earlier element so those contents
     * leave the parent list. They are collected backwards, then reversed to keep their order. For
     * example, [A, B, R, C] becomes [R, C], and content holds [A, B].
     */
    @Override
    public void absorbContent(ListIterator<NamedTreeNode> contentsIterator) {
        if (this.content != null) {
            return;
        }
        // Move the iterator back to this element
        while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
        }
        List<NamedTreeNode> contentsBefore = new ArrayList();
        while (contentsIterator.hasPrevious()) {
            contentsBefore.add((NamedTreeNode) contentsIterator.previous());
            contentsIterator.remove();
        }
        Collections.reverse(contentsBefore);
        this.content = new CompositionLayer(this.drawable, this.layer, "Repeater", this.hidden, contentsBefore, null);
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * The transform gets the first chance at the property. Only if it declines are the two
     * ConstantsHolder keys compared by identity, for copies and for offset; any other property is
     * ignored.
     */
    @Override
    public <T> void addValueCallback(T property, ValueHolder2<T> callback) {
        if (!this.transform.applyValueCallback(property, callback)) {
            if (property == ConstantsHolder.FLOAT_FOUR) {
                this.copies.setValueCallback((ValueHolder2<Float>) callback);
            } else if (property == ConstantsHolder.FLOAT_FIVE) {
                this.offset.setValueCallback((ValueHolder2<Float>) callback);
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        CurveMathUtils.addMatchingNode(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Each copy is drawn with the parent matrix followed by its repeater transform, from the last
     * copy down to copy 0, so copy 0 is painted last. Alpha is scaled by CurveMathUtils.lerpFloat
     * of the start and end opacities, given as percentages divided by 100, at the fraction
     * i/copies; for example, with 4 copies, copy 2 uses fraction 0.5.
     */
    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int alpha) {
        float copies = (float) this.copies.getValue().floatValue();
        float offset = ((Float) this.offset.getValue()).floatValue();
        float startOpacity = ((Float) this.transform.getStartOpacity().getValue()) / 100.0f;
        float endOpacity = ((Float) this.transform.getEndOpacity().getValue()) / 100.0f;
        for (int i = ((int) copies) - 1; i >= 0; i--) {
            this.matrix.set(parentMatrix);
            this.matrix.preConcat(this.transform.getMatrixForRepeater(((float) i) + offset));
            this.content.draw(canvas, this.matrix, (int) (((float) alpha) * CurveMathUtils.lerpFloat(startOpacity, endOpacity, ((float) i) / copies)));
        }
    }
}
