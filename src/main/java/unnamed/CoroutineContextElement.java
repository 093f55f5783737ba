/*
 * An element whose key is the shared KEY singleton, so lookups by that key find it in a context
 * chain.
 */
package unnamed;

public final class CoroutineContextElement extends AbstractContextElement {

    public static final Key KEY = new Key(null);

    public CoroutineContextElement() {
        super(KEY);
    }

    public static final class Key implements ContextChain.ElementKey<CoroutineContextElement> {
        public Key() {
        }

        /**
         * The marker argument is ignored; it only delegates to the no-arg constructor.
         */
        public Key(ConstructorMarker marker) {
            this();
        }
    }
}
