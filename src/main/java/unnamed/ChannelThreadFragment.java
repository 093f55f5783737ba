/*
 * Shows one message thread: the parent message sits in a collapsible app bar and its replies fill
 * a RecyclerView, with an input field below for replying or editing. onCreateView inflates the
 * layout and builds the view model, presenter, toolbar and bottom sheet. onViewCreated then runs
 * initData, which resolves the channel from the arguments, asks the presenter to load the thread,
 * builds the list views and input, and registers a MessageDetailPresenter on the event bus until
 * onDestroy. Many presenter callbacks are posted through RunOnUiThread before they touch views.
 * parentMessage holds the shown thread root, and editingItem being non-null is what edit mode
 * means.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class ChannelThreadFragment extends BaseToolbarFragment
        implements ChannelChatView2, ChannelLifecycleListener, ChannelActivityHandler.ChannelHost,
        ChannelInputListener {

    /**
     * Used as the tag for OK dialogs and debug log lines.
     */
    public static final String TAG = ChannelThreadFragment.class.getName();

    /**
     * Starts with client id -1. setupInputView overwrites it in place once channelInfo is
     * resolved, and getChannelEntity always returns this same object.
     */
    public ChannelEntity channelEntity = ChannelEntity.createWithClientId(-1L);
    /**
     * Null until readArguments resolves it through the presenter. For an unknown channel it stays
     * null, and initData, setupViewsIfChannelLoaded, onResume and onPause all skip their channel
     * work.
     */
    public ChannelInfoModel channelInfo;
    /**
     * The thread root currently shown. showThreadDetail and showParentDetail set it, and
     * isParentMessage, findChatItem, updateEditState, refreshReplies and markMessageRead read it.
     */
    public ChannelChatItem parentMessage = null;
    public ChannelChatViewModel viewModel;
    public ChannelChatViewManager parentMessageHolder;
    public ChatAdapter replyAdapter;
    public BottomSheetBehavior sheetBehavior;
    public ChannelIntegratedInputEditText inputEditText;

    public View rootLayout;
    public RecyclerView recyclerView;
    public View loadMoreProgress;
    public AppBarLayout appBarLayout;
    public TextView titleText;
    public TextView viewInChannelText;
    public TextView replyCountText;
    public TextView noDataText;
    public LinearLayout parentMessageContainer;

    public Toolbar collapsedToolbar;
    public ChatBubbleHolder parentMessagePresenter;
    public ChannelChatPresenter presenter;

    /**
     * Comes from EXTRA_IS_ACTIVATE_READ_ACK. When true and a channel is known, onResume marks the
     * channel and thread as shown in the notification module and onPause unmarks them.
     */
    public boolean readAckEnabled = true;

    public MessageDetailPresenter threadController;
    public ChannelActionCallback threadHelper;
    public ChannelActivityHandler activityResultHelper;

    /**
     * applyMentionMembers replaces both lists wholesale, and getChannelMemberItemList returns
     * memberItems as is.
     */
    public ArrayList<Long> mentionIds = new ArrayList<>();
    public ArrayList<MemberItem> memberItems = new ArrayList<>();

    /**
     * Non-null exactly while a message is being edited. onChatItemRemoved is the only place that
     * sets or clears it.
     */
    public ChannelChatItem editingItem;
    /**
     * Final, so the MessageDetailPresenter built in initData keeps working on this same set.
     */
    public final LinkedHashSet<Long> selectedIds = new LinkedHashSet<>();
    /**
     * Stays FALSE unless initComponents finds a MemberTypeChecker. navigateToHome reads it to pick
     * the home activity.
     */
    public Boolean isExternalUser = Boolean.FALSE;

    public CustomLoadingView loadingView;
    public LinearLayoutForPinch pinchLayout;
    public View fragmentView;
    /**
     * onAttach keeps it only when it is an Activity, and initComponents then overwrites it with
     * requireContext().
     */
    public Context context;

    /**
     * Creates a message detail fragment.
     */
    public static ChannelThreadFragment newInstance(long channelId, long parentMessageId, long parentMessageTime,
                                                    boolean isActionEdit, boolean isActionReply, boolean isActivateReadAck) {
        // No reply id is stored here, so readArguments reads 0 for it and takes the parent-message
        // path. isActionReply is stored as EXTRA_IS_ACTION_REPLY and later read as the keyboard-up
        // flag.
        Bundle args = new Bundle();
        args.putLong("EXTRA_SERVER_CHANNEL_ID", channelId);
        args.putLong("EXTRA_PARENT_MESSAGE_ID", parentMessageId);
        args.putLong("EXTRA_PARENT_MESSAGE_TIMESTAMP", parentMessageTime);
        args.putBoolean("EXTRA_IS_ACTION_EDIT", isActionEdit);
        args.putBoolean("EXTRA_IS_ACTION_REPLY", isActionReply);
        args.putBoolean("EXTRA_IS_ACTIVATE_READ_ACK", isActivateReadAck);
        ChannelThreadFragment fragment = new ChannelThreadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No timestamp is stored, so readArguments reads 0 for it, and the reply flag is forced false.
     * A replyMessageId above 0 sends readArguments down the reply path; 0 or less falls back to
     * the parent path with a timestamp of 0.
     */
    public static ChannelThreadFragment newReplyInstance(long channelId, long parentMessageId, long replyMessageId,
                                                         boolean isActionEdit, boolean isActivateReadAck) {
        Bundle args = new Bundle();
        args.putLong("EXTRA_SERVER_CHANNEL_ID", channelId);
        args.putLong("EXTRA_PARENT_MESSAGE_ID", parentMessageId);
        args.putLong("EXTRA_REPLY_MESSAGE_ID", replyMessageId);
        args.putBoolean("EXTRA_IS_ACTION_EDIT", isActionEdit);
        args.putBoolean("EXTRA_IS_ACTION_REPLY", false);
        args.putBoolean("EXTRA_IS_ACTIVATE_READ_ACK", isActivateReadAck);
        ChannelThreadFragment fragment = new ChannelThreadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        return channelInfo;
    }

    @Override
    public ChannelEntity getChannelEntity() {
        return channelEntity;
    }

    @Override
    public void onReserveTimeClicked(long typeCode) {
        // Reserved-time handling lives in StateChangeUtils, which receives this fragment.
        StateChangeUtils.setTime(this, typeCode);
    }

    @Override
    public void onChannelMetaChanged(ChannelInfoModel channelInfo) {
    }

    @Override
    public void onArchiveStateChanged(ChannelInfoModel channelInfo) {
    }

    @Override
    public void setInputActive(boolean enabled) {
        StateChangeUtils.setEnabled(this, enabled);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isReadOnly() {
        // The thread screen always reports itself as writable.
        return false;
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public boolean isEditing() {
        // Edit mode is derived only from editingItem, so other code never holds a separate flag
        // that could drift from it.
        return editingItem != null;
    }

    @Override
    public ChannelChatItem getCurrentChatItem() {
        return parentMessage;
    }

    @Override
    public List<MemberItem> getChannelMemberItemList() {
        return memberItems;
    }

    /**
     * Despite its name, this method toggles edit mode: a null item leaves edit mode and a non-null
     * item starts editing that item. Both branches end by passing the new editingItem to the input
     * field.
     */
    @Override
    public void onChatItemRemoved(ChannelChatItem channelChatItem) {
        if (channelChatItem == null) {
            titleText.setText(R.string.message_threads);
            viewInChannelText.setVisibility(View.VISIBLE);
            // Runs before editingItem is nulled, so updateEditState can still tell whether the row
            // or the header must be unselected.
            updateEditState(false);
            editingItem = null;
        } else {
            titleText.setText(R.string.edit_message);
            viewInChannelText.setVisibility(View.GONE);
            // editingItem is assigned before updateEditState(true) runs, so the highlight goes to
            // the new item and not to a stale one.
            editingItem = channelChatItem;
            editingItem.setAsUpdatedMessage(true);
            updateEditState(true);
        }

        updateInputEditItem();
    }

    @Override
    public void onChatItemUpdated(ChannelChatItem channelChatItem) {
    }

    @Override
    public void onChatItemClicked(ChannelChatItem item) {
        // Sends the clicked item's id and time to the same presenter call that loadChannelMessage
        // uses, with both action flags false.
        presenter.onFlagsChanged(item.getMessageId(), item.getUserMessageTime(), false, false);
    }

    @Override
    public void onChatItemSelected(ChannelChatItem item) {
        RunOnUiThread.runOnUiThread(() -> refreshChatItem(item));
    }

    @Override
    public void showChatItem(ChannelChatItem item, long parentMessageId, boolean isActionEdit, boolean isActionReply) {
        // parentMessageId here is the reply to focus, or 0 for the thread root; see
        // showThreadMessage.
        RunOnUiThread.runOnUiThread(() -> showThreadMessage(parentMessageId, item, isActionEdit, isActionReply));
    }

    @Override
    public void onChannelSelected(long childMessageId) {
        // A recalled root is redrawn in both header views. A recalled reply is dropped from the
        // adapter and from the root's child list.
        if (isParentMessage(childMessageId)) {
            parentMessageHolder.onMessageRecalled(childMessageId);
            parentMessagePresenter.showRecalled(childMessageId);
        } else {
            replyAdapter.removeMessage(childMessageId);
            // The item built from the id alone is used only as the key for removeChildMessage.
            parentMessage.removeChildMessage(new ChannelChatItem(childMessageId));
        }
    }

    @Override
    public ChannelChatItem findChatItem(long messageId) {
        ChannelChatItem parent = this.parentMessage;
        ChannelChatItem foundItem;
        // The root is checked first; the reply adapter is asked only when the root's id does not
        // match.
        if (parent != null && parent.getMessageId() == messageId) {
            foundItem = this.parentMessage;
        } else {
            foundItem = null;
        }
        return foundItem == null ? replyAdapter.findItemByMessageId(messageId) : foundItem;
    }

    @Override
    public void onFileDeleted(long parentMessageId, long eventMessageId) {
        RunOnUiThread.runOnUiThread(() -> onRemoteMessageDeleted(parentMessageId, eventMessageId));
    }

    @Override
    public void onMultiFileDeleted(long childMessageId, long parentMessageId) {
        RunOnUiThread.runOnUiThread(() -> handleChildMessageDeleted(parentMessageId, childMessageId));
    }

    @Override
    public void onMessageUpdated(long eventMessageId) {
        RunOnUiThread.runOnUiThread(() -> refreshMessageItem(eventMessageId));
    }

    @Override
    public void onChannelRemoved(long channelId) {
    }

    @Override
    public void onClear() {
        inputEditText.hideKeyboard2();
    }

    @Override
    public void onPostAction(BubbleMenuPopup bubbleMenuPopup) {
        // The popup is placed at the last touch-down point that pinchLayout recorded, and the root
        // height is passed along with that position.
        bubbleMenuPopup.setItemClickListener(new ChannelMessageMenuHandler(this, presenter));
        bubbleMenuPopup.show((int) pinchLayout.getLastActionDownPosition().x, (int) pinchLayout.getLastActionDownPosition().y, rootLayout.getHeight());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onCategoryExpanded(boolean isExpandCategory) {
    }

    @Override
    public void showLoadMoreProgress(boolean isMore) {
        RunOnUiThread.runOnUiThread(() -> setLoadMoreProgressVisible(isMore));
    }

    @Override
    public void showToastRes(int resId) {
        RunOnUiThread.runOnUiThread(() -> showToastById(resId));
    }

    @Override
    public boolean isChatReady() {
        // True only while the fragment is not being removed, still has a host activity and is not
        // detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void showErrorDialog(int titleResId, int messageResId) {
        RunOnUiThread.runOnUiThread(() -> showErrorDialogById(titleResId, messageResId));
    }

    @Override
    public void showChannelDeletedDialog() {
        // Confirming the dialog runs navigateToHome.
        DialogHelper.showDialogWithListener(getChildFragmentManager(), getString(R.string.channel_deleted),
                getString(R.string.channel_deleted_msg), view -> navigateToHome(view));
    }

    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(this::hideLoading3);
    }

    @Override
    public void showProgress() {
        RunOnUiThread.runOnUiThread(this::showProgressDialog);
    }

    @Override
    public Activity getViewActivity() {
        return getHostActivity();
    }

    @Override
    public void openScreen(Class<?> destActivity, Bundle bundle, String keyValue) {
        Intent intent = new Intent(getViewActivity(), destActivity);
        // The whole bundle becomes one extra under keyValue; its entries are not merged into the
        // intent.
        intent.putExtra(keyValue, bundle);
        startActivity(intent);
    }

    @Override
    public void showAlert(String title, String content) {
        RunOnUiThread.runOnUiThread(() -> showAlertDialog(title, content));
    }

    @Override
    public void showToast(String content) {
        RunOnUiThread.runOnUiThread(() -> showToastText(content));
    }

    @Override
    public FragmentManager getDialogFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public Context getContext2() {
        // Falls back to the application context once no host activity is left, so callers always
        // get a non-activity-bound context at worst.
        if (getHostActivity() != null) {
            return getHostActivity();
        }

        return CommonApplication.getAppContext();
    }

    @Override
    public void onMemberListLoaded(List<ChannelMemberItem> memberIdList) {
        RunOnUiThread.runOnUiThread(() -> showMemberList(memberIdList));
    }

    @Override
    public ChannelIntegratedInputEditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void openGallery(int maxCount) {
        // A gallery already added under its tag is reused with its selection cleared, so maxCount
        // only takes effect when a new one is created.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(GalleryImageFragment.TAG);
        if (fragment instanceof GalleryImageFragment) {
            ((GalleryImageFragment) fragment).clearSelection();
            // The sheet starts hidden (see initComponents), so moving it to collapsed is what
            // reveals the gallery.
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            Fragment galleryFragment = GalleryImageFragment.newInstance(true, channelInfo.getWorkspaceTenantId(), maxCount);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.bottom_drawer, galleryFragment, GalleryImageFragment.TAG)
                    .commitNow();
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onScrollToEnd() {
        if (replyAdapter != null) {
            replyAdapter.updateTextSize();
        }

        if (parentMessageHolder != null) {
            parentMessageHolder.updateFontSize();
        }

        if (parentMessagePresenter != null) {
            parentMessagePresenter.updateTextSize();
        }

        if (inputEditText != null) {
            inputEditText.updateTextSize();
        }
    }

    @Override
    public void requestMembers() {
        // initData calls this once the channel is resolved.
        presenter.onRefresh();
    }

    /**
     * Returns whether the parent message matches the target id.
     */
    public boolean isParentMessage(long parentId) {
        return parentMessage != null && parentMessage.getMessageId() == parentId;
    }

    /**
     * Shows the preview list after image preview result arrives.
     */
    private void onImagePreviewResult(String requestKey, Bundle result) {
        // The incoming result bundle is not read. A new bundle with CC_ENABLE set to false opens
        // the preview list full screen through showFragment, which adds it to the child back
        // stack.
        Bundle imagePreviewResultBundle = new Bundle();
        imagePreviewResultBundle.putBoolean("CC_ENABLE", false);
        showFragment(
                "KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT",
                R.id.fragment_container_full_screen,
                ImagePreviewListFragment.newInstance(imagePreviewResultBundle),
                "ImagePreviewListFragment"
        );
    }

    @Override
    public void onRepliesChanged() {
        // refresh() posts this to the UI thread; refreshReplies rebuilds the list from
        // parentMessage.
        refreshReplies();
    }

    @Override
    public void hideLoading() {
        // Only the reply count label is refreshed here.
        updateReplyCount();
    }

    @Override
    public void showLoading() {
        // Leaves any edit in progress, on the UI thread.
        RunOnUiThread.runOnUiThread(this::clearEditMode);
    }

    /**
     * Leaves edit mode if a message is being edited.
     */
    private void clearEditMode() {
        if (isEditing()) {
            onChatItemRemoved(null);
        }
    }

    /**
     * Shows the thread root or reply context and optionally enters edit mode.
     *
     * @param parentMessageId    the reply message id to show, or 0 for the thread root
     * @param item               the chat item to display
     * @param isActionEdit       whether to enter edit mode
     * @param isActionKeyboardUp whether to focus the input and show the keyboard
     */
    private void showThreadMessage(long parentMessageId, ChannelChatItem item, boolean isActionEdit, boolean isActionKeyboardUp) {
        // A positive id shows the thread with that reply focused and highlighted. 0 shows the root
        // with the list scrolled to position 0.
        if (0 < parentMessageId) {
            showThreadDetail(item, parentMessageId);
        } else {
            showParentDetail(item);
        }

        if (isActionEdit) {
            // The reply to edit is searched for in the item's own reply list. If no reply has the
            // id, edit mode is not entered; for example, id 42 among replies 40 and 42 edits reply
            // 42.
            if (parentMessageId > 0) {
                for (ChannelChatItem replyItem : item.getChatReplyList()) {
                    if (replyItem.getMessageId() == parentMessageId) {
                        onChatItemRemoved(replyItem);
                        break;
                    }
                }
            } else {
                onChatItemRemoved(item);
            }
        } else if (isActionKeyboardUp) {
            inputEditText.showKeyboardDelayed();
        }
    }

    /**
     * Compares two chat items by user message time in ascending order.
     */
    public static int compareByUserMessageTime(ChannelChatItem leftItem, ChannelChatItem rightItem) {
        // Compares with > and < instead of subtracting, since a long difference cannot be returned
        // safely as an int. For example, times 100 and 200 give -1, so 100 sorts first.
        if (leftItem.getUserMessageTime() > rightItem.getUserMessageTime()) {
            return 1;
        } else if (leftItem.getUserMessageTime() < rightItem.getUserMessageTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Compares two chat items by user message time in ascending order.
     */
    public static int compareByUserMessageTimeAscending(ChannelChatItem leftItem, ChannelChatItem rightItem) {
        // Same ascending rule as compareByUserMessageTime; showThreadDetail sorts with it.
        if (leftItem.getUserMessageTime() > rightItem.getUserMessageTime()) {
            return 1;
        } else if (leftItem.getUserMessageTime() < rightItem.getUserMessageTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Compares two chat items by user message time in ascending order.
     */
    public static int compareByUserMessageTimeOrder(ChannelChatItem leftItem, ChannelChatItem rightItem) {
        // Same ascending rule again; showParentDetail sorts with it.
        if (leftItem.getUserMessageTime() > rightItem.getUserMessageTime()) {
            return 1;
        } else if (leftItem.getUserMessageTime() < rightItem.getUserMessageTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Refreshes the adapter item by replacing its data from an updated chat item.
     */
    private void refreshChatItem(ChannelChatItem updatedItem) {
        // Looks up the adapter's own instance and copies the new data into it, so the adapter
        // keeps the same object and only that row is rebound.
        ChannelChatItem foundItem = replyAdapter.getItemMap().get(updatedItem.getMessageId());
        if (foundItem != null) {
            foundItem.deepCopy(updatedItem);
            int updateIndex = replyAdapter.getItemPosition(foundItem);
            if (updateIndex >= 0) {
                replyAdapter.notifyItemChanged(updateIndex);
            }

            recyclerView.scrollToPosition(updateIndex);
        }
    }

    /**
     * Scrolls the message detail list to the last reply item and expands the app bar.
     *
     * @param v The view that is clicked to trigger this action.
     */
    private void scrollToLastReply(View v) {
        // Scrolls by the root's reply list size, not the adapter count; 5 replies scroll to
        // position 4.
        appBarLayout.setExpanded(true, true);
        if (parentMessage.getChatReplyList() != null && parentMessage.getChatReplyList().size() > 0)
            recyclerView.scrollToPosition(parentMessage.getChatReplyList().size() - 1);
    }

    @Override
    public void onMembersAdded(ArrayList<Long> mentionIds, ArrayList<MemberItem> memberItems) {
        // Mention data is applied on the UI thread because it touches the input view.
        RunOnUiThread.runOnUiThread(() -> applyMentionMembers(mentionIds, memberItems));
    }

    /**
     * Applies mention metadata to the input field.
     *
     * @param mentionIds  the mention ids to bind
     * @param memberItems the member items to map mention names
     */
    private void applyMentionMembers(ArrayList<Long> mentionIds, ArrayList<MemberItem> memberItems) {
        // Both fields are replaced by the passed lists. The mention listener gets
        // MentionMemberItem wrappers before the mentioned ids are bound.
        this.mentionIds = mentionIds;
        this.memberItems = memberItems;
        inputEditText.setMentionInputListener(toMentionMembers(memberItems));
        inputEditText.setMentionedMembers(this.mentionIds, memberItems);
    }

    /**
     * Shows an error dialog using localized strings.
     *
     * @param titleResId the error title string id
     * @param msgResId   the error message string id
     */
    private void showErrorDialogById(int titleResId, int msgResId) {
        // The loading view is hidden first so the spinner does not stay under the dialog.
        loadingView.hide();
        DialogHelper.showOkDialog(getChildFragmentManager(), getString(titleResId), getString(msgResId), TAG);
    }

    /**
     * Opens the member list dialog for the current channel.
     *
     * @param memberIdList the list of channel members to display
     */
    private void showMemberList(List memberIdList) {
        new ParticipantListView(getContext2(), memberIdList, false).showDialog();
    }

    /**
     * Shows a progress dialog while processing.
     */
    private void showProgressDialog() {
        // The wait text comes from the docviewer module's resources, not this app's.
        loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
    }

    /**
     * Hides the loading indicator view.
     */
    private void hideLoading3() {
        loadingView.hide();
    }

    /**
     * Unlike showParentDetail, this fills the parent container directly, collapses the app bar and
     * focuses the given reply. threadController must already exist, so initData has to have run
     * first.
     */
    public void showThreadDetail(ChannelChatItem item, long parentMessageId) {
        parentMessage = item;
        threadController.setCurrentChatItem(item);
        inputEditText.setParentMessage(parentMessage);

        replyAdapter.clearItems();
        parentMessagePresenter.bind(parentMessage);
        parentMessageHolder.showItem(parentMessageContainer, item);

        appBarLayout.setExpanded(false, true);

        if (!item.getChatReplyList().isEmpty()) {
            // Sorts the item's own reply list in place, so the change persists on the item itself.
            Collections.sort(item.getChatReplyList(), (leftItem, rightItem) ->
                    compareByUserMessageTimeAscending(leftItem, rightItem));

            replyAdapter.addItems(item.getChatReplyList());
        }

        updateReplyCount();

        scrollToMessage(parentMessageId);
    }

    /**
     * Hands the root to the view model instead of drawing it straight away. The container is
     * filled by the LiveData observers only once the loading flag is true.
     */
    public void showParentDetail(ChannelChatItem item) {
        parentMessage = item;
        threadController.setCurrentChatItem(item);
        inputEditText.setParentMessage(parentMessage);

        replyAdapter.clearItems();
        parentMessagePresenter.bind(parentMessage);
        // If the enter animation has already set loading, updateBottomView draws the item now.
        // Otherwise updateBottomViewVisibility draws it when the flag turns true.
        viewModel.setChannelChatItem(parentMessage);

        if (!item.getChatReplyList().isEmpty()) {
            Collections.sort(item.getChatReplyList(), (leftItem, rightItem) ->
                    compareByUserMessageTimeOrder(leftItem, rightItem));

            replyAdapter.addItems(item.getChatReplyList());
        }

        updateReplyCount();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Scrolls to and highlights the given reply message if it is in the list.
     *
     * @param messageId the id of the reply message
     */
    public final void scrollToMessage(long messageId) {
        // -1 means there is no adapter or the id is not in the list. For example, if the id sits
        // at position 2 among 4 replies, that row is highlighted and scrolled to.
        int targetIndex = replyAdapter != null ? replyAdapter.getPositionByMessageId(messageId) : -1;
        if (replyAdapter != null && replyAdapter.getItemCount() > 0 && targetIndex > -1) {
            replyAdapter.highlightMessage(messageId);
            recyclerView.scrollToPosition(targetIndex);
        }
    }

    private void setLoadMoreProgressVisible(boolean visible) {
        // Logs and returns if the progress view has not been looked up yet.
        if (loadMoreProgress == null) {
            Logger2.logDebug("showProgressForLoadMoreMessage(), layout is null", TAG);
            return;
        }

        if (visible) {
            loadMoreProgress.setVisibility(View.VISIBLE);
        } else {
            loadMoreProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a short toast using a string resource id.
     *
     * @param resId the toast message string id
     */
    private void showToastById(int resId) {
        // The resource-based toast goes through the dedup helper, while showToastText uses the
        // plain safe helper.
        ToastUtil.showResToastDedup(requireContext(), resId);
    }

    /**
     * Shows a short toast using the provided text.
     *
     * @param message the toast message text
     */
    private void showToastText(String message) {
        ToastUtil.showToastSafely(requireContext(), message);
    }

    /**
     * Shows a dialog with the provided content.
     *
     * @param title   the dialog title
     * @param content the dialog content message
     */
    private void showAlertDialog(String title, String content) {
        loadingView.hide();
        DialogHelper.showOkDialog(getChildFragmentManager(), title, content, TAG);
    }

    /**
     * Leaves edit mode, or closes the thread view fragment.
     *
     * @param v The view that is clicked to trigger the event.
     */
    private void onCloseClick(View v) {
        // While editing, the first close only leaves edit mode. Otherwise any bottom panel is
        // hidden before the fragment is popped.
        if (isEditing()) {
            onChatItemRemoved(null);
        } else {
            if (inputEditText != null) {
                inputEditText.hideBottomPanelIfShown();
            }

            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Opens the original channel message for additional context.
     *
     * @param v The view that is clicked to trigger the event.
     */
    private void onViewInChannelClick(View v) {
        // When ClickGuard.tryPost() returns true, the tap is dropped before the keyboard is hidden
        // or the channel is opened.
        if (ClickGuard.tryPost()) {
            return;
        }

        KeyboardUtils.hideSoftKeyboard(requireActivity());
        // Despite its name, markMessageRead opens the channel at this thread's root.
        markMessageRead();
    }

    @Override
    public boolean handleBackPress() {
        // Back is consumed in this order: child fragments, an open bottom sheet, the input's own
        // handling, then edit mode; only after all of these does the fragment pop. It always
        // returns true, so the host never handles back itself.
        if (dispatchBackToChildFragments()) {
            return true;
        }

        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }

        if (inputEditText.handleBackPress()) {
            return true;
        }

        if (isEditing()) {
            onChatItemRemoved(null);
            return true;
        }

        getParentFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onSendRequested() {
        // Collapses the app bar without animation so the reply list gains room as soon as a send
        // starts.
        appBarLayout.setExpanded(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.showLoading and hideLoading wrap the read-ack registration; hideLoading runs
        // only when a channel is known.
        presenter.showLoading();

        if (readAckEnabled && channelInfo != null) {
            // The channel and thread are registered as shown only while the screen is on, keyed by
            // the client channel id that onPause removes.
            if (DeviceUtils.isScreenOn()) {
                NotificationController notificationController = ModuleRegistry.getInstance().getNotificationModule();
                notificationController.addChannelIsShown(channelInfo.getClientChannelId());
                notificationController.addMessageThreadIsShown(channelInfo.getClientChannelId());
            }

            presenter.hideLoading();
        }

        // Reapplies text sizes in case they changed while the fragment was paused.
        onScrollToEnd();
    }

    public ArrayList<MentionMemberItem> toMentionMembers(ArrayList<MemberItem> memberItems) {
        // Wraps each member in order; an empty member list gives an empty result.
        ArrayList<MentionMemberItem> mentionMemberItems = new ArrayList<>();
        for (MemberItem memberItem : memberItems) {
            mentionMemberItems.add(new MentionMemberItem(memberItem));
        }

        return mentionMemberItems;
    }

    /**
     * Initializes the required data for displaying the chat view.
     */
    public final void initData() {
        if (getArguments() != null) {
            // readArguments resolves the channel, starts the load and builds the views and input.
            readArguments();
        }
        // An unknown channel has closed the screen in readArguments.
        if (channelInfo == null) {
            return;
        }

        presenter.onChannelChanged(channelInfo);
        requestMembers();

        // Built only when none exists yet, and registered on the event bus after that check.
        // onDestroy unregisters it.
        if (threadController == null) {
            threadController = new MessageDetailPresenter(
                    requireActivity(), context, channelInfo, selectedIds,
                    parentMessage, parentMessageHolder, parentMessagePresenter,
                    replyAdapter, this, presenter);
        }

        MessageEvents.getEventBus().register(threadController);
        // The open notice carries the channel type code and server id.
        ChannelEventRegistry.notifyChannelOpened(channelInfo.getChannelTypeCode(), channelInfo.getServerChannelId());
    }

    /**
     * Opens the channel chat view focused on this parent message.
     */
    public final void markMessageRead() {
        ChannelChatItem parent = this.parentMessage;
        if (parent == null)
            return;

        // A positive message key jumps by key. Otherwise the channel is opened by message id and
        // user time; a key of 0 takes the timestamp path.
        if (parent.getMessageKey() > 0) {
            DeepLinkUtil.openChannelWithJump(getHostActivity(), channelInfo.getServerChannelId(), parentMessage.getMessageId(),
                    parentMessage.getMessageKey());
        } else {
            DeepLinkUtil.openChannelWithTimestamp(getHostActivity(), channelInfo.getServerChannelId(), parentMessage.getMessageId(), parentMessage.getUserMessageTime());
        }
    }

    @Override
    public void onDataChanged() {
        // Any data change for this thread closes the screen.
        getParentFragmentManager().popBackStack();
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null)
            return;

        long channelId = args.getLong("EXTRA_SERVER_CHANNEL_ID");
        long parentMessageId = args.getLong("EXTRA_PARENT_MESSAGE_ID");
        long parentMessageTime = args.getLong("EXTRA_PARENT_MESSAGE_TIMESTAMP");
        // A default of 0 is what marks the parent path when the key is absent (see newInstance).
        long replyMessageId = args.getLong("EXTRA_REPLY_MESSAGE_ID", 0L);
        boolean isActionEdit = args.getBoolean("EXTRA_IS_ACTION_EDIT", false);
        boolean isActionKeyboardUp = args.getBoolean("EXTRA_IS_ACTION_REPLY", false);
        // Missing from the arguments means false, so read acks stay off.
        readAckEnabled = args.getBoolean("EXTRA_IS_ACTIVATE_READ_ACK");

        this.channelInfo = presenter.getChannelInfo(channelId);
        // An unknown channel toasts, hides the keyboard and pops the fragment; returning leaves
        // channelInfo null for initData's check.
        if (channelInfo == null) {
            ToastUtil.showToastSafely(context, getString(R.string.channel_not_found));
            KeyboardUtils.hideSoftKeyboard(requireActivity());
            getParentFragmentManager().popBackStack();
            return;
        }

        // Without a reply id the parent message is loaded, otherwise the reply within its parent.
        if (replyMessageId <= 0L) {
            loadChannelMessage(parentMessageId, parentMessageTime, isActionEdit, isActionKeyboardUp);
        } else {
            loadReplyMessage(replyMessageId, parentMessageId, isActionEdit);
        }

        // Views are built after the load request and before the input is set up; setupInputView
        // reads getChannelInfo(), which is non-null by this point.
        setupViewsIfChannelLoaded();

        setupInputView();
    }

    public final void setupInputView() {
        // Copies the resolved channel's ids, type, title, options and owner into the existing
        // channelEntity in place.
        channelEntity.updateFrom(getChannelInfo().getClientChannelId(), getChannelInfo().getServerChannelId(), getChannelInfo().getWorkspaceTenantId(),
                getChannelInfo().getChannelTypeCode(), getChannelInfo().getChannelTitleName(), getChannelInfo().getChannelOptionList(),
                getChannelInfo().getChannelOwnerId(), getChannelInfo().getServerWorkspaceId());
        inputEditText.setChannelInfo(channelInfo);
        inputEditText.setParentMessage(parentMessage);
        inputEditText.setIsShowCallIcon(false);
        // Edit mode is taken from editingItem as it stands now; onChatItemRemoved updates the
        // input later.
        inputEditText.setIsEditMode(isEditing());
        inputEditText.setFragment(this);
        inputEditText.setChannelThreadView(true);
        // The channel's slash commands back the input's suggestion popup, as on the channel screen.
        inputEditText.showSuggestion(false, getChannelInfo().getServerChannelId(), getChannelInfo().getServerWorkspaceId(), getChannelInfo().getChannelTitleName());
        inputEditText.setHintText(getString(R.string.channel_reply_enter_message_hint));
    }

    public final void setupViewsIfChannelLoaded() {
        // Without a channel, recyclerView stays null, and onDestroyView relies on that.
        if (channelInfo != null) {
            initViews();
        }
    }

    /**
     * Loads the parent message by id and prepares the chat view state.
     *
     * @param parentMessageId the parent message id to load
     * @param isActionEdit    whether the action is editing
     */
    public final void loadChannelMessage(long parentMessageId, long parentMessageTimestamp, boolean isActionEdit, boolean isActionKeyboardUp) {
        // The channel is set on the presenter before the parent id, time and action flags are
        // passed.
        presenter.onChannelChanged(channelInfo);
        presenter.onFlagsChanged(parentMessageId, parentMessageTimestamp, isActionEdit, isActionKeyboardUp);
    }

    /**
     * Loads reply data for the given message context.
     *
     * @param replyMessageId  the reply message id to load
     * @param parentMessageId the parent message id
     * @param isActionEdit    whether the action is editing
     */
    public final void loadReplyMessage(long replyMessageId, long parentMessageId, boolean isActionEdit) {
        // The reply path goes through onPinChanged with both ids and no keyboard flag.
        presenter.onChannelChanged(channelInfo);
        presenter.onPinChanged(parentMessageId, replyMessageId, isActionEdit);
    }

    /**
     * Lets the anonymous animation listener reach viewModel through the outer fragment.
     */
    public static ChannelChatViewModel getViewModel(ChannelThreadFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * Shows the view model's chat item in the parent message container when the loading flag is set.
     */
    private void updateBottomView(ChannelChatItem channelChatItem) {
        // Draws the view model's current item, not the argument, and only once loading is set;
        // otherwise it waits for the loading observer.
        if (channelChatItem != null && viewModel.getLoading()) {
            parentMessageHolder.showItem(parentMessageContainer, viewModel.getChannelChatItem());
        }
    }

    /**
     * Shows the view model's chat item in the parent message container once loading is flagged.
     */
    private void updateBottomViewVisibility(Boolean show) {
        // The counterpart of updateBottomView: whichever of the two LiveData values arrives second
        // draws the container.
        if (show && viewModel.getChannelChatItem() != null) {
            parentMessageHolder.showItem(parentMessageContainer, viewModel.getChannelChatItem());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Non-activity contexts are ignored here; initComponents sets context again anyway.
        if (context instanceof Activity) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_message_detail_view_v2, container, false);
        loadingView = fragmentView.findViewById(R.id.loading_view);
        // Looked up before initComponents, which hands it to AttachmentControllerImpl.
        inputEditText = fragmentView.findViewById(R.id.chat_integrated_input_layout);
        inputEditText.setInputAreaClickListener(this);

        // The view model is created before initComponents so the view observers exist before any
        // data can arrive.
        setupViewModel();
        initComponents();

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Data setup waits until the view exists, because readArguments builds views from
        // fragmentView.
        initData();
    }

    /**
     * Initialize the components for the message detail view.
     */
    public final void initComponents() {
        context = requireContext();
        rootLayout = fragmentView.findViewById(R.id.rootLayout);
        // The presenter is created with this fragment as its view before any method here calls
        // into it.
        presenter = new ChannelChatPresenter(this);
        threadHelper = new AttachmentControllerImpl(inputEditText);

        initToolbar();

        final MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        // Without a checker, isExternalUser keeps its FALSE default.
        if (memberTypeChecker != null)
            isExternalUser = memberTypeChecker.checkIfExternalUser();

        replyCountText = fragmentView.findViewById(R.id.reply_list_header);

        pinchLayout = fragmentView.findViewById(R.id.ll_for_pinch);
        // PinchScaleListener receives this fragment.
        pinchLayout.setOnPinchTextScaleChanged(new PinchScaleListener(this));

        View bottomSheet = fragmentView.findViewById(R.id.bottom_drawer);
        sheetBehavior = BottomSheetBehavior.from((LinearLayout) bottomSheet);
        // Starts hidden; openGallery collapses it open and handleBackPress hides it again.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        activityResultHelper = new ActivityResultHandler(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All activity results are delegated to ActivityResultHandler.
        activityResultHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tied to this fragment's lifecycle; a child result under "image_preview_list" opens the
        // preview list.
        getChildFragmentManager().setFragmentResultListener("image_preview_list", this,
                (requestKey, result) -> onImagePreviewResult(requestKey, result));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Without a usable animation the loading flag is set right away instead of after the animation ends.
        if (!WallpaperUtils.isResourceValid(context, nextAnim)) {
            viewModel.setLoading(Boolean.TRUE);
            return null;
        }
        Animation anim = AnimationUtils.loadAnimation(getHostActivity(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getViewModel(ChannelThreadFragment.this).setLoading(Boolean.TRUE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // None is built for an unknown channel.
        if (threadController != null) {
            // Pairs with the registration in initData.
            MessageEvents.getEventBus().unregister(threadController);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views are set up only for a loaded channel.
        if (recyclerView == null) {
            return;
        }
        // Detaches the adapter so the list releases it along with the destroyed view.
        recyclerView.setAdapter(null);
        parentMessageHolder.clearContainer();
    }

    @Override
    public void onPause() {
        // Mirrors onResume but without the screen-on check, and runs before super.onPause.
        if (readAckEnabled && channelInfo != null) {
            NotificationController notificationController = ModuleRegistry.getInstance().getNotificationModule();
            notificationController.removeChannelIsShown(channelInfo.getClientChannelId());
            notificationController.removeMessageThreadIsShown(channelInfo.getClientChannelId());
        }

        super.onPause();
    }

    /**
     * Initializes the toolbar.
     */
    public final void initToolbar() {
        loadMoreProgress = fragmentView.findViewById(R.id.load_message_progress_bar);
        viewInChannelText = fragmentView.findViewById(R.id.toolbar_view_in_channel);
        titleText = fragmentView.findViewById(R.id.textViewDialogFragementTitle);
        Toolbar toolbar = fragmentView.findViewById(R.id.toolbar);

        // Zero padding and insets let the custom toolbar content span the full width.
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        // Runs after viewInChannelText is found, because setClickListeners uses it.
        setClickListeners();
    }

    /**
     * Updates the UI state for the edit mode.
     *
     * @param isEditing Indicates whether in edit mode
     */
    public final void updateEditState(boolean isEditing) {
        // If the edited message is not the parent message, the edit mode is handled by the reply list.
        if (parentMessage == null || editingItem == null || parentMessage.getMessageId() == null || editingItem.getMessageId() == null
                || !parentMessage.getMessageId().equals(editingItem.getMessageId())) {
            replyAdapter.setItemEditing(editingItem, isEditing);
        } else {
            if (parentMessageHolder != null)
                parentMessageHolder.setCurrentViewSelected(isEditing);

            if (parentMessagePresenter != null)
                parentMessagePresenter.setSelectedVisible(isEditing);
        }
    }

    /**
     * Passes the message being edited to the input field.
     */
    public final void updateInputEditItem() {
        // Passes null when leaving edit mode, which clears the input's edited item.
        inputEditText.setUpdatedChannelChatItem(editingItem);
    }

    /**
     * Updates the reply count text in the UI.
     */
    public final void updateReplyCount() {
        int countNum = replyAdapter.getReplyCount();
        // Uses the singular label for 0 or 1 and the plural for more; 3 replies give the plural
        // label followed by " (3)". The empty text shows only at a count of 0.
        String replyStr = countNum > 1 ? (getString(R.string.replies)) : (getString(R.string.reply));
        replyStr += " (" + countNum + ")";
        replyCountText.setText(replyStr);
        replyCountText.setVisibility(View.VISIBLE);
        if (countNum > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the click listeners for the view.
     */
    public final void setClickListeners() {
        fragmentView.findViewById(R.id.imageViewCloseDialog).setOnClickListener((View view) -> {
            onCloseClick(view);
        });

        // The close button and view-in-channel text are wired here; initViews adds the header
        // click.
        viewInChannelText.setOnClickListener(view -> onViewInChannelClick(view));
    }

    /**
     * Initializes the view.
     */
    public final void initViews() {
        parentMessageContainer = fragmentView.findViewById(R.id.parent_message_container);
        parentMessageContainer.setVisibility(View.VISIBLE);
        recyclerView = fragmentView.findViewById(R.id.rv_channel_chat);
        appBarLayout = fragmentView.findViewById(R.id.parent_message_container_appbar);
        noDataText = fragmentView.findViewById(R.id.no_data_text);

        // One listener is shared by the header manager and the reply adapter, so both react to
        // clicks the same way.
        ChatItemClickListener2 parentListener = new ChatItemClickListener2(getChannelInfo(), presenter, this, threadHelper);
        parentMessageHolder = new ChannelChatViewManager(requireContext(), getChannelInfo(), parentListener);

        // A reversed vertical layout lays position 0 out at the bottom edge, stacked from the end.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        replyAdapter = new ChatAdapter(requireContext(), getChannelInfo(), parentListener);
        recyclerView.setAdapter(replyAdapter);
        // A reply's update rebinds its own row (no second row faded in over it), which keeps a finger's press on it.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        collapsedToolbar = fragmentView.findViewById(R.id.parent_message_collapsed_toolbar);
        collapsedToolbar.setPadding(0, 0, 0, 0);
        collapsedToolbar.setContentInsetsAbsolute(0, 0);

        // Starts expanded without animation; showThreadDetail later collapses it.
        appBarLayout.setExpanded(true, false);

        // The collapsed header binds parentMessage as it stands now, and its click scrolls to the
        // last reply.
        parentMessagePresenter = new ChatBubbleHolder(collapsedToolbar, channelInfo, (View v) -> {
            scrollToLastReply(v);
        });
        parentMessagePresenter.bind(parentMessage);

        setupAppBarListener();
    }

    /**
     * Sets up the AppBarLayout listener to handle scroll events and adjust the toolbar visibility.
     */
    public final void setupAppBarListener() {
        // The cast picks the offset-change overload of addOnOffsetChangedListener.
        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> onAppBarOffsetChanged(appBarLayout, i));
    }

    /**
     * Refreshes replies and updates the reply count.
     */
    public void refreshReplies() {
        // Assumes a root is loaded; the list is rebuilt from its replies, sorted ascending in
        // place.
        ChannelChatItem item = parentMessage;

        replyAdapter.clearItems();

        if (!item.getChatReplyList().isEmpty()) {
            Collections.sort(item.getChatReplyList(), (leftItem, rightItem) ->
                    compareByUserMessageTime(leftItem, rightItem));

            replyAdapter.addItems(item.getChatReplyList());
        }

        updateReplyCount();
    }

    public void showFragment(String transition, int containerViewId, BaseFragment2 fragment, String fragmentTag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The transition key maps to four animation ids, used in enter, exit, popEnter, popExit
        // order.
        int[] animIds = FragmentTransitions.getAnimationIds(transition);
        transaction.setCustomAnimations(animIds[0] /* enter */, animIds[1] /* exit */, animIds[2] /* popEnter */, animIds[3] /* popExit */);
        // Replaces the container's content and records the tag on the child back stack, so a back
        // press can return from it.
        transaction.replace(containerViewId, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }

    public final void deleteFile(ChannelChatItem chatItem) {
        int spaceObjectId = 0;
        // True only for a top-level message, with parent id 0 or less, that has at least one
        // reply. For example, parent id 0 with 2 replies gives true and with no replies gives
        // false.
        boolean isRoot = chatItem.getParentMessageId() <= 0 && chatItem.getChatReplyList() != null
                && chatItem.getChatReplyList().size() > 0;

        MessagingRequestApi api = ModuleRegistry.getInstance().getMessagingModule();
        // Sent as a group chat delete with the item's ids, time, root flag and media extra info.
        api.requestDeleteFile(null, spaceObjectId, chatItem.getClientChannelId(), chatItem.getServerChannelId(),
                ChatType.GROUPCHAT, chatItem.getMessageId(), chatItem.getUserMessageTime(), isRoot,
                chatItem.getParentMessageId(), chatItem.getMediaMessageExtraEntity().getInfo());
    }

    /**
     * @param parent root chat item
     * @param child  child chat item
     */
    public final void deleteMultiFile(ChannelChatItem parent, ChannelChatItem child) {
        int spaceObjectId = 0;

        // Root status of the parent uses the same rule as deleteFile.
        boolean isRoot = parent.getParentMessageId() <= 0 && parent.getChatReplyList() != null
                && parent.getChatReplyList().size() > 0;
        MessagingRequestApi api = ModuleRegistry.getInstance().getMessagingModule();
        if (parent.getMultiChildList().size() > 0) {
            ArrayList<Long> fileIdList = new ArrayList<>();
            for (ChannelChatItem chatItem : parent.getMultiChildList()) {
                // Only children that have a file id and are already marked DELETED_FILE are sent.
                // For example, children with ids "15" and "16" where only 16 is marked give [16].
                if (!TextUtils.isEmpty(chatItem.getEspFileId()) && chatItem.getMsgType() == MessageType.DELETED_FILE) {
                    long fileId = Long.parseLong(chatItem.getEspFileId());
                    fileIdList.add(fileId);
                }
            }

            api.requestDeleteMultiFile(null, spaceObjectId,
                    parent.getClientChannelId(), parent.getServerChannelId(),
                    ChatType.GROUPCHAT, parent.getMessageId(), parent.getMessageKey(),
                    parent.getUserMessageTime(), isRoot,
                    parent.getParentMessageId(), 0L, fileIdList);
        } else {
            ArrayList<Long> fileIdList = new ArrayList<>();
            // With no multi-child list, only the given child is checked with the same file-id and
            // DELETED_FILE rule.
            if (!TextUtils.isEmpty(child.getEspFileId()) && child.getMsgType() == MessageType.DELETED_FILE) {
                long fileId = Long.parseLong(child.getEspFileId());
                fileIdList.add(fileId);
            }
            api.requestDeleteMultiFile(null, spaceObjectId,
                    parent.getClientChannelId(), parent.getServerChannelId(),
                    ChatType.GROUPCHAT, parent.getMessageId(), parent.getMessageKey(),
                    parent.getUserMessageTime(), isRoot,
                    parent.getParentMessageId(), 0L, fileIdList);
        }
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offsets are 0 when expanded and negative when collapsing, so a range of 300 and an
        // offset of -300 means fully collapsed. The collapsed header shows only with a root loaded
        // and the load-more progress not visible.
        if (Math.abs(i) - appBarLayout.getTotalScrollRange() == 0) { // the app bar is fully collapsed
            if (parentMessage != null && loadMoreProgress.getVisibility() != View.VISIBLE) {
                collapsedToolbar.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the header's space in the layout while hiding it.
            collapsedToolbar.setVisibility(View.INVISIBLE);
        }
    }

    private void navigateToHome(View v) {
        Intent intent;
        // External users return to a separate home activity.
        if (isExternalUser) {
            intent = new Intent(requireContext(), ExternalBottomNavigationMainActivity.class);
        } else {
            intent = new Intent(requireContext(), BottomNavigationMainActivity.class);
        }
        // CLEAR_TOP brings back an existing home instance rather than stacking a new one above
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getChildFragmentManager().popBackStack();
        requireActivity().overridePendingTransition(R.anim.nothing, R.anim.slide_out);
    }

    private void onRemoteMessageDeleted(long parentId, long identifier) {
        ChannelChatItem item;
        if (this.isParentMessage(parentId)) {
            // Marks the root as deleted in place and redraws both header views before the delete
            // request goes out.
            this.parentMessage.setMsgType(MessageType.DELETED_FILE);
            this.parentMessageHolder.refreshItem(this.parentMessage);
            this.parentMessagePresenter.refresh(this.parentMessage);
            item = this.parentMessage;
        } else {
            this.replyAdapter.markFileDeleted(parentId, identifier);
            // For replies, parentId is used as the message id in the adapter lookup.
            item = this.replyAdapter.getItemMap().get(parentId);
        }

        // The delete request is sent only when the message was found.
        if (item != null) {
            this.deleteFile(item);
        }
    }

    private void handleChildMessageDeleted(long parentId, long childId) {
        ChannelChatItem parent;
        ChannelChatItem child;
        // A positive parentId means childId is one file inside a multi-file message; its entry is
        // marked deleted and the request carries both the parent and the child.
        if (parentId > 0) {
            if (this.isParentMessage(parentId)) {
                this.parentMessage.getMultiChildItemByMessageId(childId).setMsgType(MessageType.DELETED_FILE);
                this.parentMessageHolder.refreshItem(this.parentMessage);
                this.parentMessagePresenter.refresh(this.parentMessage);
                parent = this.parentMessage;
                child = parent.getMultiChildItemByMessageId(childId);
            } else {
                this.replyAdapter.markFileDeleted(childId, parentId);
                parent = this.replyAdapter.getItemMap().get(parentId);
                child = this.replyAdapter.getItemMap().get(parentId).getMultiChildItemByMessageId(childId);
            }

            if (parent != null) {
                this.deleteMultiFile(parent, child);
            }
        } else {
            // Otherwise childId is itself the message, for example parentId 0 and childId 55, and
            // the request is built from its multi-child list with no single child.
            if (this.isParentMessage(childId)) {
                this.parentMessageHolder.refreshItem(this.parentMessage);
                this.parentMessagePresenter.refresh(this.parentMessage);
                parent = this.parentMessage;
            } else {
                this.replyAdapter.markFileDeleted(childId, parentId);
                parent = this.replyAdapter.getItemMap().get(childId);
            }

            if (parent != null) {
                this.deleteMultiFile(parent, (ChannelChatItem) null);
            }
        }
    }

    private void refreshMessageItem(long identifier) {
        // The root takes precedence over the adapter's copy when the ids match.
        ChannelChatItem item = this.isParentMessage(identifier)
                ? this.parentMessage
                : this.replyAdapter.getItemMap().get(identifier);
        // The chosen item is handed back to the presenter to process.
        this.presenter.onChatItemAdded(item);
    }

    public final void setupViewModel() {
        // Scoped to this fragment. Both observers follow the view lifecycle, so they stop when the
        // view is destroyed.
        viewModel = new ViewModelProvider(this).get(ChannelChatViewModel.class);
        viewModel.getChannelChatItemLiveData().observe(getViewLifecycleOwner(), channelChatItem -> {
            updateBottomView(channelChatItem);
        });
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), isLoading -> {
            updateBottomViewVisibility(isLoading);
        });
    }

    @Override
    public void setChannelInfo(ChannelInfoModel channelInfo) {
        // Forwards to onChannelMetaChanged, which does nothing on this screen.
        onChannelMetaChanged(channelInfo);
    }

    @Override
    public void updateChannelInfo(ChannelInfoModel channelInfo) {
        // Forwards to onArchiveStateChanged, which also does nothing here.
        onArchiveStateChanged(channelInfo);
    }

    @Override
    public void refresh() {
        RunOnUiThread.runOnUiThread(this::onRepliesChanged);
    }

    @Override
    public void clearSelection() {
        RunOnUiThread.runOnUiThread(this::clearEditMode);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Forwards to onLoadingChanged, which has no body here.
        onLoadingChanged(refreshing);
    }

    @Override
    public void onFilesDeleted(long messageId, long parentMessageId) {
        // Argument order is kept: messageId is the child and parentMessageId the parent, which
        // onMultiFileDeleted then swaps for handleChildMessageDeleted.
        onMultiFileDeleted(messageId, parentMessageId);
    }

    @Override
    public void onMediaDeleted(long messageId) {
        // A media deletion is handled like a message update, so the presenter reprocesses that
        // item.
        onMessageUpdated(messageId);
    }

    @Override
    public void setCounts(int titleResId, int messageResId) {
        // The two resource ids are shown as an error dialog's title and message.
        showErrorDialog(titleResId, messageResId);
    }

    @Override
    public void showError(int messageResId) {
        // Shows the resource as a deduplicated toast.
        showToastRes(messageResId);
    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        // Toggles the load-more progress on the UI thread.
        showLoadMoreProgress(visible);
    }
}
