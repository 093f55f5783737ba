/*
 * Immutable description of an ellipse shape: a name, a position source, a size, and hidden and
 * reversed flags. It acts as a factory, because createAnimation passes the whole object, together
 * with the given drawable and layer, to a new EllipseContent, which becomes the runtime node for
 * this shape.
 */
package unnamed;

import android.graphics.PointF;

public class EllipseShape implements AnimationFactory {
	public final String name;
	public final PagedSource<PointF, PointF> position;
	public final AnimatablePoint size;
	public final boolean hidden;
	public final boolean reversed;

	public EllipseShape(String name, PagedSource<PointF, PointF> position, AnimatablePoint size,
						  boolean hidden, boolean reversed) {
		this.name = name;
		this.position = position;
		this.size = size;
		this.hidden = hidden;
		this.reversed = reversed;
	}

	@Override
	public NamedTreeNode createAnimation(LottieDrawable drawable, BaseLayer layer) {
		return new EllipseContent(drawable, layer, this);
	}

	public String getName() {
		return name;
	}

	public PagedSource<PointF, PointF> getPosition() {
		return position;
	}

	public AnimatablePoint getSize() {
		return size;
	}

	public boolean isReversed() {
		return reversed;
	}

	public boolean isHidden() {
		return hidden;
	}
}
