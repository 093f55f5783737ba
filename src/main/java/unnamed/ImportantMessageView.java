/*
 * Declares the calls an important-messages screen receives: message lists and maps, hiding the
 * loading state, selection counts, removals and page changes, plus an isAvailable query.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ImportantMessageView {

    void showImportantMessages(List<ImportantMsgItem> importantMsgItems);

    void hideLoading();


    void setSelectedCount(int count);

    void onMessageRemoved(ImportantMsgItem msgItem);

    boolean isAvailable();

    void showMessageMap(Map<Long, ImportantMsgItem> msgMap);

    void onPageChanged(int position);

    void showMessages(ArrayList<MsgItem> msgs);
}
