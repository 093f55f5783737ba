/*
 * Describes one path shape of an animation layer: its name, order index, keyframed path and
 * whether the path is closed.
 */
package unnamed;

public class ShapePathDescriptor implements AnimationFactory
{
    public final String name;
    public final PathKeyframeAnimation shape;
    public final int index;
    public final boolean closed;

    public ShapePathDescriptor(String name, int index, PathKeyframeAnimation shape, boolean closed)
    {
        this.name = name;
        this.index = index;
        this.shape = shape;
        this.closed = closed;
    }

    /**
     * Each call builds a new PathContent2 that takes its data from this descriptor.
     */
    @Override
    public NamedTreeNode createAnimation(LottieDrawable drawable, BaseLayer layer)
    {
        return new PathContent2(drawable, layer, this);
    }

    public String getName()
    {
        return name;
    }

    public PathKeyframeAnimation getShape()
    {
        return shape;
    }

    public boolean isClosed()
    {
        return closed;
    }

    /**
     * Shows only the name and index.
     */
    @Override
    public String toString()
    {
        return "ShapePath{name=" + name + ", index=" + index + '}';
    }
}
