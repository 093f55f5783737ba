/*
 * Stateless object published through the shared INSTANCE; its toString reports Active.
 */
package unnamed;

public final class ActiveState implements ChatBaseListener {
    public final static ActiveState INSTANCE;

    static {
        INSTANCE = new ActiveState();
    }

    public String toString() {
        return "Active";
    }
}
