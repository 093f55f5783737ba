/*
 * Adds nothing to DimensionDependencyNode; it only forwards its AppContext.
 */
package unnamed;

public class ContextTask extends DimensionDependencyNode {
    public ContextTask(AppContext context) {
        super(context);
    }
}
