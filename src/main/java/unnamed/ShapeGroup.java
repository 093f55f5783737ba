/*
 * Holds a named list of child animation factories with a visibility flag. When asked for an
 * animation, it builds a cc1 from the given drawable and layer plus itself, so cc1 can read the
 * name, children and flag through the getters.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements AnimationFactory {

    public final String name;
    public final List<AnimationFactory> shapes;
    public final boolean visible;

    public ShapeGroup(String name, List<AnimationFactory> shapes, boolean visible) {
        this.name = name;
        this.shapes = shapes;
        this.visible = visible;
    }

    @Override
    public NamedTreeNode createAnimation(uu3 drawable, qj layer) {
        // Each call builds a new cc1, and the group itself is passed in as the source of its
        // children.
        return new cc1(drawable, layer, this);
    }

    public List<AnimationFactory> getShapes() {
        return shapes;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        // Children are printed through their own toString, and a null shapes list throws here.
        return "ShapeGroup{" +
                "name='" + name + "' Shapes: " + Arrays.toString(shapes.toArray()) +
                '}';
    }
}
