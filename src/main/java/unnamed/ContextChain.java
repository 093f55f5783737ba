/*
 * Describes a key-indexed chain of elements, where every element is also a chain holding only
 * itself. Chains are looked up with get, shrunk with minusKey and walked with fold, which threads
 * an accumulator through the elements. ContextDefaults.plus2 joins two chains by folding the
 * right-hand chain into the left one, using FoldOperation for each element. ElementDefaults
 * supplies a single element's version of each operation, matching only the element's own key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public interface ContextChain {
    <R> R fold(R r, BiCallback<? super R, ? super ContextElement, ? extends R> biCallback);

    <E extends ContextElement> E get(ElementKey<E> elementKey);

    ContextChain minusKey(ElementKey<?> elementKey);

    ContextChain plus(ContextChain contextChain);

    public interface ContextElement extends ContextChain {

        public final class ElementDefaults {
            /**
             * A lone element folds by applying the operation once, to the initial value and to
             * itself.
             */
            public static <R> R fold2(ContextElement element, R r, BiCallback<? super R, ? super ContextElement, ? extends R> biCallback) {
                Intrinsics.checkNotNullParameter(biCallback, "operation");
                return biCallback.invoke(r, element);
            }

            public static <E extends ContextElement> E get2(ContextElement element, ElementKey<E> elementKey) {
                Intrinsics.checkNotNullParameter(elementKey, "key");
                // Keys are compared with equals; a match returns this element cast to the
                // requested type, any other key gives null.
                if (Intrinsics.areEqual(element.getKey(), elementKey)) {
                    return (E) element;
                }
                return null;
            }

            public static ContextChain minusKey2(ContextElement element, ElementKey<?> elementKey) {
                Intrinsics.checkNotNullParameter(elementKey, "key");
                // Removing an element's own key leaves the empty context; any other key leaves the
                // element unchanged.
                return Intrinsics.areEqual(element.getKey(), elementKey) ? EmptyCoroutineContext.INSTANCE : element;
            }

            public static ContextChain plus3(ContextElement element, ContextChain contextChain) {
                Intrinsics.checkNotNullParameter(contextChain, "context");
                return ContextDefaults.plus2(element, contextChain);
            }
        }

        @Override
        <E extends ContextElement> E get(ElementKey<E> elementKey);

        ElementKey<?> getKey();
    }

    public interface ElementKey<E extends ContextElement> {
    }

    public final class ContextDefaults {
        public static ContextChain plus2(ContextChain _this, ContextChain contextChain) {
            Intrinsics.checkNotNullParameter(contextChain, "context");
            // Adding the empty context returns _this unchanged; otherwise each element of
            // contextChain is merged in turn, with _this as the starting accumulator.
            return contextChain == EmptyCoroutineContext.INSTANCE ? _this : contextChain.fold(_this, FoldOperation.INSTANCE);
        }
    }
}
