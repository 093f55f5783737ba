package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

/**
 * Chat screen view that can redraw and scroll to the latest message; for a chat channel screen
 * also refresh state, channel info, ids, counts, errors and toasts.
 */
public interface ChatView2 extends BaseView {
    void refreshView();

    void scrollToBottom();

  void setRefreshing(boolean refreshing);

  void setFlag(boolean flag);

  ChannelEntity getChannelEntity();

  void setId(long id);

  void setIds(long firstId, long secondId);

  void updateIds(long firstId, long secondId);

  void setChannelInfo(
      ChannelInfoModel channelInfoModel);

  void setCounts(int first, int second);

  void updateChannelInfo(ChannelInfoModel channelInfoModel);

  ChannelInfoModel getChannelInfo();

  boolean isChatReady();

  void showError(int code);

  void clearSelection();

  void refresh();

  void showToast(String message);
}
