/*
 * Holds a single int constant, assigned once in a static initializer.
 */
package unnamed;

public final class ViewTreeOwnerIds {
  public static final int view_tree_saved_state_registry_owner;

  static {
    view_tree_saved_state_registry_owner = 2131301023;
  }
}
