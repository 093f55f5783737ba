package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

/**
 * The forward sheet as MessageForwardPresenter drives it: progress, results, toasts and the
 * large-file confirmations. Calls may come from a worker thread.
 */
public interface ForwardView extends ChannelEventListener2 {

    void forwardCurrentPage();

    void onResponseForwardSuccess(ChatroomEntity chatroomEntity);

    boolean isViewAlive();

    void showToastAsync(int toastMsg);

    void onChannelForwardResult(ChannelInfoModel model, boolean isSuccess);

    void hideLoadingAsync();

    void showLoadingAsync();

    void showToastMessageAsync(String toastMsg);

    void showChatroomSendBigFileWarning(ChatroomEntity chatroomEntity, String content, MediaMessageExtra extra, int type, long position);

    void showChannelSendBigFileWarning(List<ConstraintEntry> constraints, List<String> textList, ChannelInfoModel channelInfoModel, ChannelChatItem channelChatItem);

    void onReset();
}
