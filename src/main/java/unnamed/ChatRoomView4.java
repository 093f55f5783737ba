package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

/**
 * The forward screen as MessageForwarder drives it: the chosen room, progress, toasts, the
 * channel result and the confirmations before a forward with files.
 */
public interface ChatRoomView4 extends ChannelEventListener2 {

    void requestForward();

    void refreshView();

    void showChatroom(ChatroomEntity chatroom);

    void enableForwardButton();

    boolean isViewAlive();

    void showToastRes(int strRes);

    void responseForwardInChannel(ChannelInfoModel item, boolean success);

    void hideLoadingView();

    void showLoadingView();

    void showToastText(String message);

    void onRoomUpdated(ChatroomEntity chatroom, String textMessage, MediaMessageExtra mediaExtra, int messageType, long messageId);

    void showChannelInfo(List<ConstraintEntry> constraintEntries, List<String> fileIds, ChannelInfoModel channel, ChannelChatItem item);
}
