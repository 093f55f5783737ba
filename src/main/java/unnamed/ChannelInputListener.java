/*
 * A channel thread screen implements these callbacks so its presenter and input can push channel,
 * title, reply and file changes, loading state, toasts and dialogs to it. Through them the
 * presenter and input also reach the screen's activity, root view and dialog fragment manager.
 * This is only a contract: no order of calls is enforced here, and each implementer decides how to
 * show each change.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

/**
 * A channel thread screen as its presenter and input report to it: channel state, reply and file
 * changes, progress, dialogs and the member list.
 */
public interface ChannelInputListener {

    View getRootView();

    void onChannelMetaChanged(ChannelInfoModel channelInfo);

    void onArchiveStateChanged(ChannelInfoModel channelInfo);

    void onTitleChanged(String title);

    void onMultiFileDeleted(long childMessageId, long parentMessageId);

    void onMessageUpdated(long eventMessageId);

    void onChannelRemoved(long channelId);

    void onLoadingChanged(boolean isLoading);

    void onCategoryExpanded(boolean isExpandCategory);

    void showLoadMoreProgress(boolean isMore);

    void showToastRes(int resId);

    void showErrorDialog(int titleResId, int messageResId);

    void showChannelDeletedDialog();

    void hideProgress();

    void showProgress();

    Activity getViewActivity();

    void showAlert(String title, String content);

    FragmentManager getDialogFragmentManager();

    void onMemberListLoaded(List<ChannelMemberItem> memberIdList);

    void requestMembers();

    void onRepliesChanged();
}
