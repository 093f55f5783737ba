/*
 * Defines what a channel screen must offer so other code can drive it without depending on the
 * concrete UI class. Some methods are commands that change what is shown, such as the title,
 * notifications, member list changes, input state, progress, toasts and dialogs. Others are
 * accessors that return the hosting fragment, activity, fragment managers, context, channel data
 * and input field. The interface imposes no call order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

public interface ChannelDrawerView4 {
    void setChatMode(BaseFragment2 fragment);

    void setMemberCount(int count);

    void setMemberPermission(boolean enabled, long channelId, long memberId);

    void setInputEnabled(boolean enabled);

    void showBottomSheet();
    void scrollToBottom();
    void showProgress();
    void clearInput();
    void showLoading();
    void showToast(String toastMesage);

    void updateNotification(boolean hasNotifications, long notificationChannelId);

    void refreshChannelInfo(ChannelInfoModel channelInfoModel);

    void updateTitle(String titleMsg, long channelId);

    void removeChannelMember(long memebersToRemoveMbr);

    void dismissDialogs();

    void finishView();

    void showInviteDialog(boolean hasChanges, long currentUserId, String channelId, long topicId, String spaceName);

    void hideKeyboard();

    void refreshMember();

    void showEmptyView();

    void setTabPosition(int tabPosition);

    void moveMember(long memberId, long nextMemberId);

    /**
     * Takes an int rather than text, unlike showToast.
     */
    void showError(int dataLoadError);

    void notifyMemberChanged(long updatedMembers);

    boolean isChannelLoaded();

    void refreshMenu();

    void restoreState(Bundle savedInstanceState);

    void setRefreshing(boolean refreshing);

    void hideToolbar();

    void setListener(BubbleMenuPopup bubbleMenu);
    /**
     * Returns an ArrayList and takes no argument, while getMembers takes the current user's id and
     * returns a List.
     */
    ArrayList<MemberItem> getChannelMemberItemList();

    boolean isPause();
    int getUnreadCount();

    void showMemberProfile(long memberItem, String avatarUrl);

    List<MemberItem> getMembers(long currentUserId);

    ChannelIntegratedInputEditText getInputEditText();

    void showChatItem(ChannelChatItem item);

    View getRootView();

    Fragment getFragment();

    /**
     * Despite its name, returns a ChannelChatAdapter.
     */
    ChannelChatAdapter getPresenter();

    Activity getActivity();

    ChannelInfoModel getChannelInfo();

    boolean isChatReady();
    ChannelEntity getChannelEntity();

    FragmentManager getFragmentManager();

    void openUrl(String url);

    void bindChannelInfo(ChannelInfoModel channelInfoModel);

    ChannelChatItem getSelectedChatItem();

    /**
     * Gives the host's child fragment manager, as distinct from getFragmentManager.
     */
    FragmentManager getHostChildFragmentManager();

    Context getHostContext();
}
