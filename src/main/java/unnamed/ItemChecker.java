/*
 * Accepts, tests containment of and matches TaskControl values, and reports completion through
 * isDone.
 */
package unnamed;

public interface ItemChecker {
    void accept(TaskControl taskControl);

    boolean contains(TaskControl taskControl);

    boolean isDone();

    boolean matches(TaskControl taskControl);
}
