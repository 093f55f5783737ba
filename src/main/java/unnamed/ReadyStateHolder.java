/*
 * A LockFreeList of ScheduledTask whose constructor always passes false to the base list.
 */
package unnamed;

public final class ReadyStateHolder extends LockFreeList<ScheduledTask> {
    public ReadyStateHolder() {
        super(false);
    }
}
