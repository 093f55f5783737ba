/*
 * Pairs a completion result with an onCancellation ResultTransformer, and gives the pair value
 * semantics: equals, hashCode and toString all use both fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedWithCancellation {

    public final Object result;

    public final ResultTransformer<Throwable, KotlinUnit> onCancellation;

    public CompletedWithCancellation(Object result, ResultTransformer<? super Throwable, KotlinUnit> onCancellation) {
        this.result = result;
        // The unchecked cast only drops the ? super wildcard: a transformer that accepts any
        // supertype of Throwable accepts every Throwable.
        this.onCancellation = (ResultTransformer<Throwable, KotlinUnit>) onCancellation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CompletedWithCancellation)) return false;

        CompletedWithCancellation that = (CompletedWithCancellation) other;
        // Intrinsics.areEqual is null-safe, so two instances with null results compare equal when
        // their transformers do.
        if (!Intrinsics.areEqual(result, that.result)) return false;
        if (!Intrinsics.areEqual(onCancellation, that.onCancellation)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        Object result = this.result;
        // A null result contributes 0, so the hash is then just onCancellation's hash; otherwise
        // it is result's hash times 31 plus that value.
        return ((result != null ? result.hashCode() : 0) * 31) + onCancellation.hashCode();
    }

    @Override
    public String toString() {
        return "CompletedWithCancellation(result=" + result + ", onCancellation=" + onCancellation + ')';
    }
}
