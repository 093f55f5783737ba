/*
 * Loads typefaces from a font provider and caches the built ones under a key of request id and
 * style. requestTypefaceSync returns the result directly, fetching on the calling thread or on the
 * shared pool with a timeout, while requestTypefaceAsync returns only cached typefaces and
 * otherwise delivers through the callback later. The async path merges concurrent requests for one
 * key: the first registers a callback list under pendingLock and starts the fetch, later ones join
 * that list, and all receive the single result. fetchTypeface does the provider query and turns
 * its status into a result code through getResultCode.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class TypefaceLoader {
    /**
     * Built typefaces keyed by createCacheKey; only successful fetches are stored.
     */
    public static final LruMap<String, Typeface> typefaceCache = new LruMap<>(16);
    public static final ExecutorService fontExecutor = ThreadUtils.createThreadPool("fonts-androidx", 10, 10000);
    /**
     * Guards every read and write of pendingRequests.
     */
    public static final Object pendingLock = new Object();
    /**
     * Maps a key to the callbacks waiting on its fetch; a key is present only while that fetch is
     * pending.
     */
    public static final androidx.collection.d_2<String, ArrayList<ValueConsumer<TypefaceResult>>> pendingRequests = new androidx.collection.d_2<>();

    public static final class TypefaceResult {
        public final Typeface typeface;

        /**
         * 0 means success with a typeface; any other value carries a null typeface, such as -1
         * when the provider package is not found or -3 for failures and interruption.
         */
        public final int resultCode;

        @SuppressLint({"WrongConstant"})
        public boolean isSuccess() {
            return this.resultCode == 0;
        }

        @SuppressLint({"WrongConstant"})
        public TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public TypefaceResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }
    }

    public static Typeface requestTypefaceSync(Context context, FontRequest fontProviderRequest, FontLoadDispatcher callback, int style, final int timeoutMs) {
        final String resultKey = createCacheKey(fontProviderRequest, style);
        Typeface cachedTypeface = (Typeface) typefaceCache.get(resultKey);
        if (cachedTypeface != null) {
            callback.dispatchResult(new TypefaceResult(cachedTypeface));
            return cachedTypeface;
        } else if (timeoutMs == -1) {
            TypefaceResult result = fetchTypeface(resultKey, context, fontProviderRequest, style);
            callback.dispatchResult(result);
            return result.typeface;
        } else {
            try {
                final Context context2 = context;
                final FontRequest fontProviderRequest2 = fontProviderRequest;
                final int i = style;
                TypefaceResult result2 = (TypefaceResult) ThreadUtils.submitWithTimeout(fontExecutor, new Callable<TypefaceResult>() {
                    public TypefaceResult call() {
                        return TypefaceLoader.fetchTypeface(resultKey, context2, fontProviderRequest2, i);
                    }
                }, timeoutMs);
                callback.dispatchResult(result2);
                return result2.typeface;
            } catch (InterruptedException e) {
                callback.dispatchResult(new TypefaceResult(-3));
                return null;
            }
        }
    }

    /**
     * Returns a typeface only on a cache hit, after dispatching it; otherwise returns null and the
     * callback receives the result later.
     */
    public static Typeface requestTypefaceAsync(final Context context, final FontRequest fontProviderRequest, int style, Executor executor, final FontLoadDispatcher callback) {
        final String resultKey = createCacheKey(fontProviderRequest, style);
        Typeface cachedTypeface = (Typeface) typefaceCache.get(resultKey);
        if (cachedTypeface != null) {
            callback.dispatchResult(new TypefaceResult(cachedTypeface));
            return cachedTypeface;
        }

        ValueConsumer<TypefaceResult> response = new ValueConsumer<TypefaceResult>() {
            public void accept(final TypefaceResult textRequestResult) {
                callback.dispatchResult(textRequestResult);
            }
        };
        // If a fetch for this key is already pending, the callback joins its list and the call
        // returns null; two requests for "req-0" start one fetch, and both callbacks get its
        // result in registration order.
        synchronized (pendingLock) {
            ArrayList<ValueConsumer<TypefaceResult>> arrayList = (ArrayList) pendingRequests.get(resultKey);
            if (arrayList != null) {
                arrayList.add(response);
                return null;
            }
            ArrayList<ValueConsumer<TypefaceResult>> pending = new ArrayList<>();
            pending.add(response);
            pendingRequests.put(resultKey, pending);
        }
        final int i = style;
        final String str = resultKey;
        Callable<TypefaceResult> fetchTask = new Callable<TypefaceResult>() {
            public TypefaceResult call() {
                return TypefaceLoader.fetchTypeface(str, context, fontProviderRequest, i);
            }
        };
        // A null executor falls back to the shared font pool.
        Executor executorService = executor;
        if (executor == null) {
            executorService = fontExecutor;
        }
        ThreadUtils.executeWithCallback(executorService, fetchTask, new ValueConsumer<TypefaceResult>() {
            public void accept(TypefaceResult result) {
                final ArrayList arrayList;
                // The list is taken and removed under the lock, so a request arriving afterwards
                // starts a new fetch or hits the cache; the callbacks then run outside the lock.
                synchronized (pendingLock) {
                    arrayList = (ArrayList) pendingRequests.get(resultKey);
                    if (arrayList == null) {
                        return;
                    }
                    TypefaceLoader.pendingRequests.remove(resultKey);
                }
                for (int index = 0; index < arrayList.size(); index++) {
                    ((ValueConsumer) arrayList.get(index)).accept(result);
                }
            }
        });
        return null;
    }

    public static TypefaceResult fetchTypeface(String key, Context context, FontRequest fontProviderRequest, int style) {
        // Checked again because another fetch may have filled the cache after the caller's own
        // check.
        Typeface typefaceFromCache = (Typeface) typefaceCache.get(key);
        if (typefaceFromCache != null) {
            return new TypefaceResult(typefaceFromCache);
        }
        try {
            FontProviderContract.FontFamilyResult result = FontProviderFetcher.getFontFamilyResult(context, fontProviderRequest, null);
            int resultCode = getResultCode(result);
            // Non-zero codes return without building a typeface and are not cached, so a later
            // request tries again.
            if (resultCode != 0) {
                return new TypefaceResult(resultCode);
            }
            Typeface queryType = TypefaceBuilder.createFromFontInfo(context, null, result.getFonts(), style);
            if (queryType != null) {
                typefaceCache.put(key, queryType);
                return new TypefaceResult(queryType);
            }
            return new TypefaceResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }
    }

    /**
     * Status 1 maps to -2 and any other non-zero status to -3; a successful status with no fonts
     * gives 1. Otherwise the first font with a non-zero code decides: negative codes become -3 and
     * positive ones pass through, so codes [0, 2] give 2 and [0, -5] give -3.
     */
    @SuppressLint({"WrongConstant"})
    public static int getResultCode(FontProviderContract.FontFamilyResult result) {
        if (result.getStatusCode() != 0) {
            if (result.getStatusCode() != 1) {
                return -3;
            }
            return -2;
        }
        FontProviderContract.FontFileEntry[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            return 1;
        }
        for (FontProviderContract.FontFileEntry entry : fonts) {
            int fontResultCode = entry.getResultCode();
            if (fontResultCode != 0) {
                return fontResultCode < 0 ? -3 : fontResultCode;
            }
        }
        return 0;
    }

    public static String createCacheKey(FontRequest fontProviderRequest, int style) {
        // Style is part of the key, so request "req" with style 1 gives "req-1" and each style is
        // cached separately.
        return fontProviderRequest.getId() + "-" + style;
    }
}
