package unnamed;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public class ViewLifecycleHelper {
    /**
     * Stores the {@link LifecycleOwner} as a tag on the given view.
     * @param view The view owned by the owner.
     * @param lifecycleOwner The lifecycle owner
     */
    public static void setViewTreeLifecycleOwner(View view,
                                                 LifecycleOwner lifecycleOwner) {
        // Uses a keyed tag, so the view's plain tag is left as it is. Passing null clears the
        // stored owner.
        view.setTag(LifecycleOwnerIds.view_tree_lifecycle_owner, lifecycleOwner);
    }
}
