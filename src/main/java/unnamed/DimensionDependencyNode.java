/*
 * Anchor for a dimension whose axis depends on the context type; the first resolve stores the
 * value and notifies each target.
 */
package unnamed;

public class DimensionDependencyNode extends Anchor {
    public int index;

    public DimensionDependencyNode(AppContext c) {
        super(c);
        // A StartElement context makes the node horizontal; any other context makes it vertical.
        if (c instanceof StartElement) {
            super.type = Type.HORIZONTAL_DIMENSION;
        } else {
            super.type = Type.VERTICAL_DIMENSION;
        }
    }

    @Override
    public void resolve(int result) {
        // Later calls are ignored, so the first resolved value wins.
        if (resolved) {
            return;
        }
        resolved = true;
        value = result;

        for (AnchorTarget target : targets) {
            target.update(target);
        }
    }
}
