/*
 * Builds an ellipse as an Android Path from an animated size and an animated position, and caches
 * that path until something changes. The constructor registers both animations with the layer and
 * listens to them, and updateLinks also listens to the matching trim paths. Any of these callbacks
 * runs invalidatePath, which drops the cache and asks the host drawable to redraw. getPath
 * rebuilds the curve only when the cache is stale, and dispatch lets a value callback override the
 * size or position animation.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class EllipseContent implements PathContent, BaseKeyframeAnimation.ValueChangeListener, AppCallbacks {
    public final String name;
    public final ShapeHostDrawable hostDrawable;
    public final BaseKeyframeAnimation<?, PointF> size;
    public final BaseKeyframeAnimation<?, PointF> position;
    public final RectangleShape shape;

    /**
     * False until the first getPath, and set false again by invalidatePath so that the next
     * getPath rebuilds the path.
     */
    public boolean pathValid;
    public final Path path = new Path();
    public PathOperationList trimPaths = new PathOperationList();

    public EllipseContent(ShapeHostDrawable hostDrawable, BaseLayer layer, RectangleShape ellipseShape) {
        this.name = ellipseShape.getName();
        this.hostDrawable = hostDrawable;
        this.size = ellipseShape.getSize().createAnimation();
        this.position = ellipseShape.getPosition().createAnimation();
        this.shape = ellipseShape;
        layer.addAnimation(this.size);
        layer.addAnimation(this.position);
        this.size.addListener(this);
        this.position.addListener(this);
    }

    @Override public void onValueChanged() {
        invalidatePath();
    }

    /**
     * Keeps only the TrimPathContent nodes of type SIMULTANEOUSLY from the content list. Each one
     * kept also gets this object as a listener, so a trim change invalidates the path.
     */
    @Override public void updateLinks(List<NamedTreeNode> content, List<NamedTreeNode> before) {
        for (int i = 0; i < content.size(); i++) {
            NamedTreeNode node = content.get(i);
            if (node instanceof TrimPathContent) {
                TrimPathContent trimPathContent = (TrimPathContent) node;
                if (trimPathContent.getType() == TrimPath.Type2.SIMULTANEOUSLY) {
                    this.trimPaths.add(trimPathContent);
                    trimPathContent.addListener(this);
                }
            }
        }
    }

    @Override public Path getPath() {
        if (this.pathValid) {
            return this.path;
        }

        this.path.reset();

        // A hidden shape leaves the path empty but still marks it valid, so it stays empty until a
        // value change invalidates it.
        if (this.shape.isHidden()) {
            this.pathValid = true;
            return this.path;
        }

        PointF size = this.size.getValue();
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;
        // 0.55228 is the usual factor for placing cubic Bézier handles so that four segments
        // approximate an ellipse. For a 100x60 size the half sizes are 50 and 30, and the handle
        // offsets are about 27.61 and 16.57.
        float const2 = 0.55228f;
        float halfWidthEllipseCB = halfWidth * const2;
        float halfHeightEllipseCB = halfHeight * const2;

        this.path.reset();

        // Both directions start at the top point (0, -halfHeight). The normal branch then passes
        // the right, bottom and left extremes in that order, and the reversed branch passes the
        // left, bottom and right extremes.
        if (this.shape.isReversed()) {
            // 반시계 방향으로 path를 그린다
            this.path.moveTo(0f, -halfHeight);
            this.path.cubicTo(0f - halfWidthEllipseCB, -halfHeight, -halfWidth, 0f - halfHeightEllipseCB, -halfWidth, 0f);
            this.path.cubicTo(-halfWidth, 0f + halfHeightEllipseCB, 0f - halfWidthEllipseCB, halfHeight, 0f, halfHeight);
            this.path.cubicTo(0f + halfWidthEllipseCB, halfHeight, halfWidth, 0f + halfHeightEllipseCB, halfWidth, 0f);
            this.path.cubicTo(halfWidth, 0f - halfHeightEllipseCB, 0f + halfWidthEllipseCB, -halfHeight, 0f, -halfHeight);
        } else {
            this.path.moveTo(0f, -halfHeight);
            this.path.cubicTo(0f + halfWidthEllipseCB, -halfHeight, halfWidth, 0f - halfHeightEllipseCB, halfWidth, 0f);
            this.path.cubicTo(halfWidth, 0f + halfHeightEllipseCB, 0f + halfWidthEllipseCB, halfHeight, 0f, halfHeight);
            this.path.cubicTo(0f - halfWidthEllipseCB, halfHeight, -halfWidth, 0f + halfHeightEllipseCB, -halfWidth, 0f);
            this.path.cubicTo(-halfWidth, 0f - halfHeightEllipseCB, 0f - halfWidthEllipseCB, -halfHeight, 0f, -halfHeight);
        }

        // The curve is built around the origin, so the offset moves its centre to the animated
        // position. With position (200, 100) and size 100x60, the ellipse spans x 150 to 250 and y
        // 70 to 130.
        PointF position = this.position.getValue();
        this.path.offset(position.x, position.y);
        this.path.close();
        // Trimming runs last, on the path that is already offset and closed.
        this.trimPaths.applyTo(this.path);

        this.pathValid = true;
        return this.path;
    }

    @Override public String getName() {
        return this.name;
    }

    /**
     * Clearing the flag alone would not trigger a redraw, so the host drawable is also
     * invalidated.
     */
    public final void invalidatePath() {
        this.pathValid = false;
        this.hostDrawable.invalidateSelf();
    }

    @Override
    public <T> void dispatch(T property, ValueHolder2<T> valueCallback) {
        // Keys are compared by reference against the ConstantsHolder constants, and any other
        // property is ignored. The unchecked cast expects a callback that produces PointF values.
        if (property == ConstantsHolder.SIZE) {
            this.size.setValueCallback((ValueHolder2<PointF>) valueCallback);
        } else if (property == ConstantsHolder.POSITION) {
            this.position.setValueCallback((ValueHolder2<PointF>) valueCallback);
        }
    }

    @Override
    public void reorder(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Key-path matching is handed to CurveMathUtils, with this node as the candidate.
        CurveMathUtils.addMatchingNode(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

}
