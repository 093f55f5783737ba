/*
 * Operations the memo edit screen calls on its presenter: saving, updating, deleting and copying
 * memos, loading groups and categories, collecting flags and starting a sync.
 */
package unnamed;

/**
 * What the memo edit screen asks of its presenter.
 */
public interface MemoPresenter {
    void setCategoryColor(String key);

    void saveMemoAsync(MemoEntry memo);

    void updateMemoWithServer(String groupText, MemoEntry memo);

    void updateMemoAsync(MemoEntry memo);

    void deleteMemoAsync(MemoEntry memo);

    void loadGroupsFor(String setKeyValue, String getMemoKeyValue, String groupText);

    void loadGroupsAsync();

    void setListLoaded(boolean loaded);

    void loadGroupListAsync();

    MemoEntry copyMemo(MemoEntry item);

    void collectFlags(MemoEntry item);

    void startSync();
}
