/*
 * Returns a fixed value: computeValue loads its arguments into the shared delegate, then getValue
 * ignores that pair and returns the stored value.
 */
package unnamed;

public class ValueHolder2<T> {

    public final ValuePair2<T> delegate = new ValuePair2<>();
    public T value = null;

    public ValueHolder2(T s) {
        value = s;
    }

    public T getValue(ValuePair2<T> ValuePair2) {
        return value;
    }

    public final T computeValue(float f, float f1, T s, T s1, float f2, float f3, float f4) {
        return getValue(delegate.setValues(f, f1, s, s1, f2, f3, f4));
    }

    public final void observe(BaseKeyframeAnimation<?, ?> baseKeyframeAnimation) {}
}
