/*
 * Merges one element into an accumulated chain while plus runs: an element with the same key is
 * replaced, and the new element goes at the end, except that a TailElement stays last.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class FoldOperation extends LambdaBase<ContextChain> implements BiCallback<ContextChain, ContextChain.ContextElement, ContextChain> {
    public static final FoldOperation INSTANCE = new FoldOperation();

    public FoldOperation() {
        super(2);
    }

    @Override
    public final ContextChain invoke(ContextChain contextChain, ContextChain.ContextElement contextElement) {
        ContextChain contextChain2;
        ContextChain contextChain3 = contextChain;
        ContextChain.ContextElement contextElement2 = contextElement;
        Intrinsics.checkNotNullParameter(contextChain3, "acc");
        Intrinsics.checkNotNullParameter(contextElement2, "element");
        // Removing the element's key first means a same-key element is replaced, not duplicated.
        ContextChain minusKey = contextChain3.minusKey(contextElement2.getKey());
        // When nothing else remains, the result is just the new element.
        if (minusKey == EmptyCoroutineContext.INSTANCE) {
            return contextElement2;
        }
        // the tail element, if present, is always kept at the end of the combined context
        TailElement.Key key = TailElement.KEY;
        TailElement tailElement = minusKey.get(key);
        if (tailElement == null) {
            contextChain2 = new CombinedContext(minusKey, contextElement2);
        } else {
            // Example: with acc holding A and tail T, and element B, the rest without T is A, so
            // the result is ((A, B), T).
            ContextChain minusKey2 = minusKey.minusKey(key);
            if (minusKey2 == EmptyCoroutineContext.INSTANCE) {
                contextChain2 = new CombinedContext(contextElement2, tailElement);
            } else {
                contextChain2 = new CombinedContext(new CombinedContext(minusKey2, contextElement2), tailElement);
            }
        }
        return contextChain2;
    }
}
