/*
 * Callback that reports whether more messages can be loaded and receives a batch of MsgItem
 * entries for a chat room, with an isCallbackReal flag.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;

public interface MsgItemListCallback {
	public boolean canLoadMore();

	public void appendMessages(ArrayList<MsgItem> list, String chatRoomId, boolean isCallbackReal);
}
