package unnamed;

import java.util.List;

/**
 * Presenter of the video chat modify screen: checks the user's video chat authority, loads the
 * chat's details and sends the changes; results go back to the screen's ChannelDetailView.
 */
public interface VChatModifyPresenter {
    void requestAuth();

    void requestDetailInfo(String channelId);

    void requestModifyVChat(String channelId, long chatroomId, String acAuthYn, String vcAuthYn, int maxActorCnt,
                            List<Integer> deviceIdList, String startTime, String alarmBeforeStartYn, String acCallYn,
                            String immediatelyStartYn);
}
