/*
 * Callback that reports a changed channel model with an editable flag, or an error message.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;

public interface ChannelActionCallback {
    void onChannelChanged(ChannelInfoModel model, boolean editable);

    void onError(String msg);
}
