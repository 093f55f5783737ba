/*
 * Passes keyframes to the superclass; a() builds an oi2 from the inherited a.
 */
package unnamed;

import java.util.List;

public class cc extends ij<mi2, mi2> {
    public cc(List<dj3<mi2>> keyframes) {
        super(keyframes);
    }

    @Override
    public pj<mi2, mi2> a() {
        return new oi2(a);
    }
}
