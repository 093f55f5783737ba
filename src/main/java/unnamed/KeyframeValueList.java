/*
 * Holds the keyframes of an animated value, either one keyframe wrapping a single value or a list
 * supplied by the caller. getKeys exposes that list as stored. hasMore and toString both read the
 * same list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class KeyframeValueList<V, O> implements PagedSource<V, O> {
    public final List<Keyframe<V>> keyframes;

    public KeyframeValueList(V startValueAndEndValue) {
        this(Collections.singletonList(new Keyframe<>(startValueAndEndValue)));
    }

    public KeyframeValueList(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override // unnamed.PagedSource
    public List<Keyframe<V>> getKeys() {
        return this.keyframes;
    }

    @Override // unnamed.PagedSource
    public boolean hasMore() {
        // True only for an empty list or exactly one static keyframe. Two keyframes give false
        // even if both are static.
        return this.keyframes.isEmpty() || (this.keyframes.size() == 1 && this.keyframes.get(0).isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list produces an empty string.
        if (!this.keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }
}
