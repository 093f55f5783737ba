/*
 * Callback that hands over a ChannelChatItem together with a ScreenShareView2.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelChatItem;

public interface ChannelChatCallback2 {

    void onChannelChatItem(ChannelChatItem chatItem, ScreenShareView2 screenShareView2);

}
