package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * A channel screen that shows the channel's messages and files and reports the results of
 * actions on them.
 */
public interface ChannelInfoView2 {

    boolean isChatReady();

    void setChannelInfo(ChannelInfoModel channelInfo);

    void updateChannelInfo(ChannelInfoModel channelInfo);

    void refresh();

    void clearSelection();

    void setRefreshing(boolean refreshing);

    void onFileDeleted(long messageId, long parentMessageId);

    void onFilesDeleted(long messageId, long parentMessageId);

    void onMediaDeleted(long messageId);

    /**
     * Shows a dialog with the given title and message.
     */
    void setCounts(int titleResId, int messageResId);

    void showError(int messageResId);

    void showToast(String message);
}
