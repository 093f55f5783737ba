/*
 * Declares a loader contract that loads and post-processes a result for a cache key, tracks page
 * state and reports results to a listener.
 */
package unnamed;

public  interface AsyncLoader {
        void setState(int pageIndex);

        void reset();

        void setListener(LoadListener listener);

        interface LoadListener {
            void onResult(ResultHolder<?> result);
        }

        ResultHolder<?> loadData(CacheKey pageID);

        ResultHolder<?> processResult(CacheKey pageKey, ResultHolder<?> result);
    }
