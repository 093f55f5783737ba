/*
 * Wraps Iterators and sequences in sv5 values, passing each through constrainOnce.
 */
package unnamed;

import java.util.Iterator;

public class wv5 extends vv5 {
    /**
     * Each call to iterator() on the result returns the same Iterator object that was passed in.
     */
    public static final <T> sv5<T> asSequence(final Iterator<? extends T> $this$asSequence) {
        s73.d($this$asSequence, "$this$asSequence");
        return constrainOnce(new sv5<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) $this$asSequence;
            }
        });
    }

    public static final <T> sv5<T> constrainOnce(sv5<? extends T> $this$constrainOnce) {
        s73.d($this$constrainOnce, "$this$constrainOnce");
        // An argument that is already an m31 is returned as is. Anything else is wrapped in a new
        // m31.
        return !($this$constrainOnce instanceof m31) ? new m31<>($this$constrainOnce) : (sv5<T>) $this$constrainOnce;
    }
}
