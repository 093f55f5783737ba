package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that shows channel messages (the channel chat, a thread): what the message presenters,
 * the bubble click handler and the message menu ask of it.
 */
public interface ChannelChatView2 extends ChannelActivityHandler.ChannelHost, ChannelInfoView2 {

    FragmentActivity getActivity();

    FragmentManager getFragmentManager();

    boolean isReadOnly();

    boolean isEditing();

    ChannelChatItem getCurrentChatItem();

    List<MemberItem> getChannelMemberItemList();

    ChannelChatItem findChatItem(long messageId);

    void showChatItem(ChannelChatItem item, long parentMessageId, boolean isActionEdit, boolean isActionReply);

    void onChatItemClicked(ChannelChatItem item);

    void onChatItemSelected(ChannelChatItem item);

    void onChatItemUpdated(ChannelChatItem item);

    void onChatItemRemoved(ChannelChatItem item);

    void onChannelSelected(long childMessageId);

    void onMembersAdded(ArrayList<Long> mentionIds, ArrayList<MemberItem> memberItems);

    void onDataChanged();

    void onClear();

    void onPostAction(BubbleMenuPopup bubbleMenuPopup);

    void openScreen(Class<?> destActivity, Bundle bundle, String keyValue);

    void onScrollToEnd();

    void showLoading();

    void hideLoading();

    void setIndicatorVisible(boolean visible);

    /**
     * Asks for the channel's member list again (after members joined, left or the owner changed).
     */
    void requestMembers();

    View getRootView();
}
