package unnamed;

import android.view.View;

/**
 * Utility class to register a {@link StateRegistryOwner} on a view through its tag.
 */
public final class ViewTreeOwnerUtils {

    /**
     * 뷰의 태그에 {@link StateRegistryOwner}를 등록
     *
     * @param view 뷰 트리 소유자가 관리하는 뷰 중 하나
     * @param stateRegistryOwner 뷰트리의 새로운 주인
     */
    public static void setSavedStateRegistryOwner(View view, StateRegistryOwner stateRegistryOwner) {
        // Stored under this fixed tag key on the given view. A later call replaces the earlier
        // owner.
        view.setTag(ViewTreeOwnerIds.view_tree_saved_state_registry_owner, stateRegistryOwner);
    }
}
