/*
 * Callback that receives a channel id and its new flagged state.
 */
package unnamed;

public interface ChannelFlagListener {
    void onFlagChanged(Long channelId, boolean isFlagged);
}
