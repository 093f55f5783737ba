/*
 * Abstract ConstraintState subclass that gives each instance a public baseFlags field starting at
 * UNSET.
 */
package unnamed;

import java.util.HashSet;

public abstract class AbstractKeyCollector extends ConstraintState {
    public int baseFlags = UNSET;

    // Adds nothing by default.
    @Override
    public void collectAttributeNames(HashSet<String> keys) { }
}
