package unnamed;

/**
 * A department member list presenter: loads a page of a department's members and reports the
 * page size and the total member count of the last load.
 */
public interface ChatPresenter {
    void requestLoad(String tabId, boolean isLoadMore);

    int getPageSize();

    void setPageSize(int pageSize);

    int getTotalCount();
}
