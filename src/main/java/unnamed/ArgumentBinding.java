/*
 * Builds an argument binding whose descriptor is always CachedDescriptor.EMPTY_MARKER and forwards
 * every other argument unchanged.
 */
package unnamed;

public class ArgumentBinding extends ArgumentBindingBase {

    public ArgumentBinding(int position, Class<?> argClass, String typeCastTo, String argName,
                           int side) {
        super(position, CachedDescriptor.EMPTY_MARKER, argClass, typeCastTo, argName, side);
    }
}
