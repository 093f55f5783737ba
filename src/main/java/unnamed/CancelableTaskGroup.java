/*
 * Groups Cancelable tasks so that cancelAll can cancel each of them at once, while subclasses
 * define the work in execute. The enabled flag is only stored and read here; nothing in this class
 * checks it.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cancelable객체들을 그룹화하여 관리한다.
 * <br/>그룹에 속한 모든 {@link Cancelable}에 {@link Cancelable#cancel()}을 한번에 수행할 수 있다.
 */
public abstract class CancelableTaskGroup {
    /**
     * Copy-on-write list, so cancelAll walks a snapshot and tasks may add or remove themselves
     * during the loop.
     */
    public CopyOnWriteArrayList<Cancelable> cancelables = new CopyOnWriteArrayList<>();

    public boolean enabled;

    public CancelableTaskGroup(boolean enabled) {
        this.enabled = enabled;
    }

    public void addCancelable(Cancelable c) {
        cancelables.add(c);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void execute();

    public final void cancelAll() {
        for (Cancelable c : cancelables) {
            c.cancel();
        }
    }

    public void removeCancelable(Cancelable c) {
        cancelables.remove(c);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
