/*
 * Front end of a lock-free queue that holds a current LockFreeLinkedListNode and delegates each
 * operation to it. When the node signals that the caller must move on, the head tries to swing
 * _cur to next() with compareAndSet and retries. A failed compareAndSet means another thread has
 * already advanced the head, so the loop simply rereads it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeLinkedListHead<E> {
    public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListHead.class, Object.class, "_cur");
    private volatile Object _cur;

    public LockFreeLinkedListHead(boolean z) {
        this._cur = new LockFreeLinkedListNode(8, z);
    }

    public final int size() {
        return ((LockFreeLinkedListNode) this._cur).size();
    }

    public final void close() {
        while (true) {
            LockFreeLinkedListNode _cur = (LockFreeLinkedListNode) this._cur;
            if (!_cur.isClosed()) {
                CUR_UPDATER.compareAndSet(this, _cur, _cur.next());
            } else {
                return;
            }
        }
    }

    public final boolean addLast(E e) {
        while (true) {
            LockFreeLinkedListNode _cur = (LockFreeLinkedListNode) this._cur;
            int tryAddLast = _cur.tryAddLast(e);
            // Result codes: 0 means added and returns true, 2 returns false, and 1 advances to the
            // next node and retries; any other value retries on the same node.
            if (tryAddLast == 0) {
                return true;
            }
            if (tryAddLast != 1) {
                if (tryAddLast == 2) {
                    return false;
                }
            } else {
                CUR_UPDATER.compareAndSet(this, _cur, _cur.next());
            }
        }
    }

    public final E removeFirstOrNull() {
        while (true) {
            LockFreeLinkedListNode _cur = (LockFreeLinkedListNode) this._cur;
            Object removeFirstOrNull = _cur.removeFirstOrNull();
            if (removeFirstOrNull != LockFreeLinkedListNode.REMOVED_MARKER) {
                return (E) removeFirstOrNull;
            }
            CUR_UPDATER.compareAndSet(this, _cur, _cur.next());
        }
    }
}
