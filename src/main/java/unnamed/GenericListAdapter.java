/*
 * Abstract keyframe animation specialised so that both of its type parameters are T.
 */
package unnamed;

import java.util.List;

public abstract class GenericListAdapter<T>
        extends BaseKeyframeAnimation<T, T> {
    public GenericListAdapter(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }
}
