/*
 * Declares the contract for objects that handle activity results for a channel screen, along with
 * the host interfaces such a handler relies on. ChannelHost exposes the hosting fragment, its
 * context and child fragment manager, the channel entity and info, the input field and whether
 * chat is ready. ChannelChatView adds chat list operations: the loading state, showing and finding
 * items, and refresh, update and read notifications.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

public interface ChannelActivityHandler {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    interface ChannelHost {

        Fragment getFragment();

        Context getContext2();

        FragmentManager getChildFragmentManager();

        ChannelEntity getChannelEntity();

        ChannelInfoModel getChannelInfo();

        ChannelIntegratedInputEditText getInputEditText();

        boolean isChatReady();

        void showToast(String message);
    }

    /**
     * Because it extends ChannelHost, any ChannelChatView can also be passed wherever a
     * ChannelHost is expected.
     */
    interface ChannelChatView extends ChannelHost {

        void setLoading(boolean loading);

        void showChatItem(ChannelChatItem item);

        ChannelChatItem findChatItem(long messageId);

        void onChatRefresh();

        void onMessageUpdated(long messageId, long position, long timePosition);

        void onMessageRead(long channelId, int position);

    }

}
