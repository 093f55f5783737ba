/*
 * Holds a sentinel object and unwraps values that may be wrapped in RemovedItem.
 */
package unnamed;

public final class ValueUnwrapKt {
    public static final Object CONDITION_FALSE = new BracketedText("CONDITION_FALSE");

    static {
        new BracketedText("LIST_EMPTY");
    }

    public static final Object getCONDITION_FALSE() {
        return CONDITION_FALSE;
    }

    /**
     * Returns the wrapped item for a RemovedItem and otherwise casts the value itself. Any other
     * type throws ClassCastException; null returns null.
     */
    public static final BaseSubscriptionTask unwrap(Object $this$unwrap) {
        RemovedItem removed = $this$unwrap instanceof RemovedItem ? (RemovedItem) $this$unwrap : null;
        return removed == null ? (BaseSubscriptionTask) $this$unwrap : removed.item;
    }
}
