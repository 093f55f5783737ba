/*
 * Replaces a view's tag under a key and returns the previous value. On API 14 and up, it uses
 * View's keyed tags directly. Below that, it keeps a WeakHashMap per key from view to a weak
 * reference of the value, so neither the view nor the value is held strongly.
 */
package unnamed;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * View 의 tag 를 교체하고 이전 값을 반환하는 helper
 * 오래된 플랫폼에서는 key 별 약한 참조 맵에 값을 보관한다.
 */
public class ViewTagHelper {
    /**
     * Shared across threads, so every read and write of it happens inside the synchronized block.
     */
    public static final SparseArray<WeakHashMap<View, WeakReference<?>>> weakTagMaps = new SparseArray<>();

    public static <T> T swapTag(View view, T value, int key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Object result = view.getTag(key);
            view.setTag(key, value);
            return (T) result;
        }
        synchronized (weakTagMaps) {
            WeakHashMap<View, WeakReference<?>> weakMap = weakTagMaps.get(key);
            if (weakMap == null) {
                weakMap = new WeakHashMap<>();
                weakTagMaps.put(key, weakMap);
            }
            // A null value removes the entry instead of storing it. Either way, the previous
            // reference is returned, and it may already be cleared, which yields null.
            WeakReference<?> ref = (value == null) ? weakMap.remove(view) : weakMap.put(view, new WeakReference<>(value));
            if (ref == null)
                return null;
            else
                return (T) ref.get();
        }
    }
}
