/*
 * Callbacks that update the memo screen: sync and progress state, group and category lists, the
 * selected memo and group, save results and dialogs; isAttached reports whether the screen is
 * attached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The memo screen as MemoSyncPresenter drives it.
 */
public interface MemoView {
    boolean isAttached();

    void setSyncing(boolean syncing);

    void showGroups(List<ItemInfo> groups);

    MemoEntry getSelectedMemo();

    void selectGroup(String groupName);

    void selectGroupName(String groupKey);

    void notifyRefresh();

    void onMemoSaveFinished(boolean saved);

    void dismissDialog();

    void showGroupList(List<CategoryItem> flags);

    void showCategories(ArrayList<CategoryItem> flags);

    void showProgressDialog(int resId);

    void setCategoryIcon(int resId);
}
