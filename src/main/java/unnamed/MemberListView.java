package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;

/**
 * View side of the member list. It receives items, reports whether it is still attached, and is told
 * about paging, empty, changed and failed loads.
 */
public interface MemberListView {

    /**
     * Show Member List
     *
     * @param listItemList ArrayList<MemberItem>
     */
    void showMemberList(ArrayList<MemberItem> listItemList);


    /**
     * check is attached
     *
     * @return if true attached
     */
    boolean isAttached();

    /**
     * end of the list
     */
    void onLoadMore();

    /**
     * Member empty
     */
    void onListEmpty();

    /**
     * on Member Changed
     * @param changeType Change type
     * @param eventCode event code
     */
    void onMemberChanged(int changeType, long eventCode);

    /**
     * onLoadFailed
     */
    void onLoadFailed();
}
