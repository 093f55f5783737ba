/*
 * Holds the message list in a public observable holder; updateMessages replaces the whole list
 * through setValue, and getMessages returns that same holder.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.List;

public class MessageListViewModel extends BaseViewModel {

    public final ObservableLiveData<List<MsgItem>> messages = new ObservableLiveData<>();

    public ObservableLiveData<List<MsgItem>> getMessages() {
        return this.messages;
    }

    public void updateMessages(List<MsgItem> items) {
        this.messages.setValue(items);
    }
}
