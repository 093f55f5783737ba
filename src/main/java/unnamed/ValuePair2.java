/*
 * Holds two same-typed values; setValues stores only its two T arguments and returns this for
 * chaining.
 */
package unnamed;

public class ValuePair2<T> {

    public T first;
    public T second;

    public ValuePair2<T> setValues(float left, float top, T leftValue, T rightValue, float right, float bottom, float deltaY) {

        first = leftValue;
        second = rightValue;

        return this;
    }

}
