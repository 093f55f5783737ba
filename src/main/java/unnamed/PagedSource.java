package unnamed;

import java.util.List;

/**
 * Contract for a source giving an animation, its keyframes, and whether more remain.
 */
public interface PagedSource<K, A> {
    BaseKeyframeAnimation<K, A> getPages();
    List<Keyframe<K>> getKeys();
    boolean hasMore();
}
