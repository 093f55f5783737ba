/*
 * Contract for opening a channel or a chatroom from a Context, each with its own model.
 */
package unnamed;

import android.content.Context;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelInfoModel;

public interface ChannelRouter {
    void openChannel(Context context, ChannelInfoModel channelData);

    void openChatroom(Context context, ChatroomEntity channelData);
}
