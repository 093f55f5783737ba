package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * The pair serializes only if both elements are serializable.
 */
@SuppressWarnings("unchecked")

/**
 * 두 값의 한 원소로 이루어진 pair (tuple or record)
 *
 * @param <A> 첫번째 값의 타입
 * @param <B> 두번째 값의 타입
 * @property first 첫번째 값
 * @property second 두번째 값
 */
public final class ValuePair<A, B> implements Serializable {
    /**
     * 첫번째 값
     */
    public final A first;
    /**
     * 두번째 값
     */
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 첫번째 값
     */
    public final A getFirst() {
        return first;
    }

    /**
     * 두번째 값
     */
    public final B getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

    /**
     * component1 and component2 let Kotlin callers destructure the pair.
     */
    public final A component1() {
        return first;
    }

    public final B component2() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        // Both elements are compared null-safely. Type arguments play no part, so pairs with equal
        // contents are equal.
        if (this != o) {
            if (o instanceof ValuePair) {
                ValuePair other = (ValuePair) o;
                if (Intrinsics.areEqual(first, other.first) && Intrinsics.areEqual(second, other.second)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        A firstValue = this.first;
        int secondHash = 0;
        // hash = 31 * hash(first) + hash(second), with null counting as 0. For example, hashes 1
        // and 2 give 33, and (null, null) gives 0.
        int result = ((firstValue != null ? firstValue.hashCode() : 0) * 31);
        B secondValue = this.second;
        if (secondValue != null) {
            secondHash = secondValue.hashCode();
        }

        return result + secondHash;
    }
}
