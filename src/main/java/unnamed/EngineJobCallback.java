/*
 * Callback for a job's completion, keyed by CacheKey, and for its cancellation.
 */
package unnamed;

import com.bumptech.glide.load.engine.d_2;
import com.bumptech.glide.load.engine.e_2;

public interface EngineJobCallback {
    void onEngineJobComplete(d_2 job, CacheKey key);

    void onEngineJobCancelled(CacheKey key, e_2<?> resource);
}
