/*
 * Holds one integer resource id as a compile-time constant, inlined wherever it is used.
 */
package unnamed;

public final class ResourceIds4 {
    public static final int view_tree_view_model_store_owner = 2131301024;
}
