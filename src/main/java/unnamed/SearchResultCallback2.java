package unnamed;

import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;

/**
 * Screen that receives chat room lists from ChatListSearchPresenter: the unfiltered list and the
 * rooms matching a search keyword.
 */
public interface SearchResultCallback2 {

    void responseQueryChatroomList(ArrayList<MsgItem> chatroomArrayList, String keyword, boolean isLoadMore);

    void responseQuerySearchChatroomList(ArrayList<MsgItem> chatroomArrayList, String searchWord, boolean loadMore);

    boolean isViewAlive();
}
