/*
 * Callbacks for a channel list screen: loading indicator control, refresh, mode changes, channel
 * click, selection, removal and update events, list display, error messages and scroll offsets.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

public interface ChannelListListener {

    void showLoading();

    void hideLoading();

    void onRefresh();

    boolean isAttached();

    void setMode(int mode);

    void onChannelClicked(ChannelInfoModel model);

    void onChannelSelected(ChannelInfoModel model);

    void onBack();

    void onChannelRemoved(ChannelInfoModel model);

    void showChannels(List<ChannelInfoModel> models);

    void onChannelUpdated(ChannelInfoModel model);

    void showError(String error);

    void onScrolled(int dx, int dy);
}
