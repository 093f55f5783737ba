/*
 * Callbacks for a message list screen: loaded MsgItem lists with a count, item removal, load start
 * and finish, and attachment state.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;

public interface MessageListView {

    void onMessagesLoaded(ArrayList<MsgItem> messages, int messagesBefore);

    boolean isAttached();

    void onItemRemoved(int position);

    void onLoadStarted();

    void onLoadFinished();
}
