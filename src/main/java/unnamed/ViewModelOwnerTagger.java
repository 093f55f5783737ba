/*
 * Stores the given owner on a view as a tag under the view-tree store-owner resource id.
 */
package unnamed;

import android.view.View;

public class ViewModelOwnerTagger {
    public static void setViewModelStoreOwner(View parent, ModelStoreOwner lifecycleOwner) {
        parent.setTag(ResourceIds4.view_tree_view_model_store_owner, lifecycleOwner);
    }
}
