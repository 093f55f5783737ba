/*
 * Abstract contract with checks for active and ready states plus a reset.
 */
package unnamed;

public abstract class StateHandler {
    public abstract boolean isActive();

    public abstract boolean isReady();

    public abstract void reset();
}
