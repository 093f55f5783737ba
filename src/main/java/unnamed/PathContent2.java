/*
 * Supplies an animated shape as an Android Path that is rebuilt only after a change. The shape
 * animation and any linked simultaneous trim paths call onValueChanged, which clears pathDirty and
 * asks the drawable to redraw. The next getPath then resets the path, fills it from the current
 * shape value with even-odd fill, applies the trims and sets pathDirty again.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathContent2 implements PathContent, BaseKeyframeAnimation.ValueChangeListener {
    public final LottieDrawable lottieDrawable;
    public final Path path = new Path();
    public final BaseKeyframeAnimation<?, Path> shapeAnimation;
    public final boolean isHidden;

    // True while the cached path is up to date
    public boolean pathDirty;
    public PathOperationList trimPaths = new PathOperationList();

    public PathContent2(LottieDrawable lottieDrawable, BaseLayer layer, ShapePathDescriptor shape) {
        shape.getName();
        // isHidden takes the shape's isClosed value; when it is true, getPath yields an empty
        // path.
        this.isHidden = shape.isClosed();
        this.lottieDrawable = lottieDrawable;
        shapeAnimation = shape.getShape().createAnimation();
        // The layer drives the shape animation, and this object listens to it so each new frame
        // value rebuilds the path.
        layer.addAnimation(shapeAnimation);
        shapeAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void updateLinks(List<NamedTreeNode> beforeMe, List<NamedTreeNode> afterMe) {
        // Only trim paths that come before this shape and have type SIMULTANEOUSLY are applied,
        // and this object listens to each of them so trim changes also rebuild the path.
        for (int i = 0; i < beforeMe.size(); i++) {
            NamedTreeNode content = beforeMe.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == TrimPath.Type2.SIMULTANEOUSLY) {
                    trimPaths.add(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }
    public final void invalidatePath() {
        pathDirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        // The same Path object is returned every time, so it must be cleared before a rebuild.
        path.reset();

        if (isHidden) {
            pathDirty = true;
            return path;
        }

        path.set(shapeAnimation.getValue());
        path.setFillType(Path.FillType.EVEN_ODD);
        trimPaths.applyTo(path);

        pathDirty = true;
        return path;
    }
}
