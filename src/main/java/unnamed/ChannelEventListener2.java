/*
 * Declares callbacks for channel events: start and stop requests, error codes, channel updates
 * with speaker status, cancelling, resuming and member selection.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;

public interface ChannelEventListener2 {
    void onStartRequested();
    void onStopRequested();
    void onErrorCode(int code);
    void onChannelUpdated(ChannelInfoModel channelInfo, boolean isSpeaker);
    void onCancel();
    void onResume2();
    void onUserSelected(String memberId);
}
