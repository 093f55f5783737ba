/*
 * Abstract named tree node; hasParent is true whenever getParent returns non-null.
 */
package unnamed;

public abstract class TreeNode {

  public abstract TreeNode getParent();

  public boolean hasParent() {
    return getParent() != null;
  }

  public abstract String getName();
}
