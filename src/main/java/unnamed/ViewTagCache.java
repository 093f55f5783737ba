/*
 * Caches findViewById results for each view in a SparseArray stored as that view's tag, keyed by
 * view id.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewTagCache {

  public static <T extends View> T findCachedView(View view, int viewId) {
    // The tag must be unset or already this cache; a tag that is not a SparseArray fails the cast.
    SparseArray<View> map = (SparseArray<View>) view.getTag();
    if (map == null) {
      map = new SparseArray<>();
      view.setTag(map);
    }
    View childView = map.get(viewId);
    // An id that is not found is stored as null, so it is searched again on every call.
    if (childView == null) {
      childView = view.findViewById(viewId);
      map.put(viewId, childView);
    }
    return (T) childView;
  }
}
