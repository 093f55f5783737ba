package unnamed;

import com.fasterxml.jackson.databind.deser.UnresolvedForwardReference;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reference to a value that may not be resolved yet: links handlers
 * waiting for the value and stores the resolved value once it is known.
 */
public class PendingReference
{
    /**
     * Key of the value that entry is all about.
     */
    public final BindingKeys.BindingKey _key;

    /**
     * Store where the resolved value is (or will be) kept.
     */
    public Attribute _store;

    /**
     * Resolved value; <code>null</code> until value has been resolved.
     */
    public Object value;

    /**
     * List of entries that have been waiting for this reference
     * to resolve. Once this reference is resolved, these pending
     * objects will be notified.
     */
    public LinkedList<WaitingHandler> waiters;

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    public PendingReference(BindingKeys.BindingKey key) {
        _key = key;
    }

    /*
    /**********************************************************************
    /* Split-off config, main init
    /**********************************************************************
     */

    public void setStore(Attribute store) {
        _store = store;
    }

    /*
    /**********************************************************************
    /* Public API
    /**********************************************************************
     */

    public void addWaiter(WaitingHandler w)
    {
        // The list is created on first use. A null list means no waiters, and hasWaiters and
        // iterateWaiters both treat it as empty.
        if (waiters == null) {
            waiters = new LinkedList<WaitingHandler>();
        }
        waiters.add(w);
    }

    /**
     * Method called when the resolved value for this reference is known:
     * stores it and notifies any pending handlers.
     */
    public void resolve(Object ob)
    {
        // setStore must have been called before this; _store is never set by the constructor. The
        // value is stored before any handler runs, so handlers can already read it from the store.
        _store.put(_key, ob);
        value = ob;
        Object id = _key.id;
        // and then see who needs to be notified
        if (waiters != null) {
            // The iterator is taken before the field is cleared, so a handler that calls addWaiter
            // during notification starts a new list instead of changing the one being iterated.
            Iterator<WaitingHandler> it = waiters.iterator();
            waiters = null;
            while (it.hasNext()) {
                it.next().handleResolved(id, ob);
            }
        }
    }

    /**
     * Returns the key of this reference.
     */
    public BindingKeys.BindingKey getKey() {
        return _key;
    }

    /**
     * Whether this reference has waiting waiters to notify.
     */
    public boolean hasWaiters() {
        return (waiters != null) && !waiters.isEmpty();
    }

    public Iterator<WaitingHandler> iterateWaiters()
    {
        if (waiters == null) {
            return Collections.<WaitingHandler>emptyList().iterator();
        }
        return waiters.iterator();
    }

    /**
     * This overwrites value with whatever the store holds for the key. It needs the store set,
     * like resolve.
     */
    public Object load() {
        value = _store.get(_key);
        return value;
    }

    public boolean accepts(xn1 ctxt) {
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(_key);
    }

    /*
    /**********************************************************************
    /* Helper class(es)
    /**********************************************************************
     */

    /**
     * Handler that is notified when a forward reference is resolved.
     */
    public static abstract class WaitingHandler
    {
        public final UnresolvedForwardReference reference;

        public final Class<?> type;

        public WaitingHandler(UnresolvedForwardReference ref, Class<?> type) {
            reference = ref;
            this.type = type;
        }

        /**
         * Only the raw class of the descriptor is kept.
         */
        public WaitingHandler(UnresolvedForwardReference ref, TypeDescriptor valueType) {
            reference = ref;
            type = valueType.getRawClass();
        }

        public Class<?> getType() {
            return type;
        }

        public ValueDeserializer2 getDeserializer() {
            return reference.a();
        }

        /**
         * id must be non-null because equals is called on it.
         */
        public boolean matchesId(Object id) {
            return id.equals(reference.u());
        }

        public abstract void handleResolved(Object id, Object value);
    }
}
