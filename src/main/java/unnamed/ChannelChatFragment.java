/*
 * Drives the channel chat screen. It inflates the layout, finds the channel to show in the saved
 * state or the arguments, and wires the message list, the input and two presenters to that
 * channel. The presenters and helpers call back through the many view interfaces implemented here,
 * and many of those callbacks post their work with RunOnUiThread before they touch the adapter or
 * views. channelInfo and channelEntity hold the shared channel state and are kept in step by
 * bindChannelInfo. editingItem and selectedChatItem track edit mode and the selection. onResume
 * and onPause register and release the event subscriber and the unlock receiver in pairs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
import com.lansabex.teams.main.channel.chat.view.parentview.PhoneUnlockReceiver;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The channel chat screen: the channel header, the message list, the input and the thread screen
 * opened over it. The messages come through ChannelMessagePresenter (load, gaps, paging, events),
 * members and channel state through ChannelChatPresenter; the list is a ChannelChatAdapter whose
 * bubbles report to a ChannelClickListener.
 */
public class ChannelChatFragment extends BaseToolbarFragment
        implements ChannelDrawerView4, ChannelChatView2, ChannelChatView, ChannelActivityHandler.ChannelChatView,
        ChannelHeaderHandler, ChannelLifecycleListener {

    public static final String TAG = ChannelChatFragment.class.getSimpleName();

    /**
     * Both bindings are set in onCreateView and are null before it.
     */
    public LoadingLayoutBinding binding;
    public ChannelChatBinding contentBinding;
    public ChannelViewModel viewModel;
    public ChannelChatPresenter presenter;
    public ChannelMessagePresenter messagePresenter;
    public ChannelChatAdapter adapter;
    public ChannelClickListener clickListener;
    public ChannelActionCallback actionCallback;
    public ChannelActivityHandler activityResultHelper;
    public PhoneUnlockReceiver phoneUnlockReceiver;
    public ChannelDrawerEventListener eventSubscriber;

    /**
     * Null until restoreState finds a channel. Many callbacks check it because they can arrive
     * before a channel is bound.
     */
    public ChannelInfoModel channelInfo;
    /**
     * Starts with client id -1; bindChannelInfo overwrites it from the channel info.
     */
    public ChannelEntity channelEntity = ChannelEntity.createWithClientId(-1L);
    /**
     * Taken from contentBinding in onCreateView, as is recyclerView below.
     */
    public ChannelIntegratedInputEditText inputEditText;
    public RecyclerView recyclerView;

    /**
     * onMembersAdded replaces both lists. removeChannelMember removes from the held member list
     * and then hands both lists to the input again.
     */
    public ArrayList<MemberItem> memberItems = new ArrayList<>();
    public ArrayList<Long> mentionIds = new ArrayList<>();
    /**
     * The bubble listeners read the selection's state before acting: no selection is an empty item.
     */
    public ChannelChatItem selectedChatItem = new ChannelChatItem();
    /**
     * Non-null exactly while the screen is in edit mode. onChatItemRemoved is the only place that
     * sets it, and isEditing reads it.
     */
    public ChannelChatItem editingItem;
    /**
     * Set false by onResume and true by onPause; isPause reports it.
     */
    public boolean isPaused = false;
    public boolean readOnly = false;
    /**
     * -1 until showLoadingFor records the last read message id.
     */
    public long lastReadMessageId = -1L;

    /**
     * The bundle becomes the arguments, which onViewCreated hands to restoreState when there is no
     * saved state.
     */
    public static ChannelChatFragment newInstance(Bundle bundle) {
        ChannelChatFragment fragment = new ChannelChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so it outlives a configuration change
        // together with the fragment.
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_channel_v2, container, false);
        contentBinding = binding.contentBinding;
        viewModel = new ViewModelProvider(this).get(ChannelViewModel.class);
        binding.setTopItem(viewModel);
        // The top of the layout binds to the view model and the bottom to the fragment. The view's
        // lifecycle owner is used, so the LiveData bindings stop when the view is destroyed.
        binding.setBottomItem(this);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        contentBinding.setViewModel(viewModel);
        contentBinding.setEventHandler(this);

        inputEditText = contentBinding.messageInput;
        recyclerView = contentBinding.messageList;
        // Created after the views they need: the attachment controller wraps the input just taken
        // from the binding. All of these must exist before onViewCreated runs restoreState, which
        // calls the presenter.
        presenter = new ChannelChatPresenter(this);
        messagePresenter = new ChannelMessagePresenter(this);
        actionCallback = new AttachmentControllerImpl(inputEditText);
        activityResultHelper = new ActivityResultHandler(this);
        contentBinding.pinchLayout.setOnPinchTextScaleChanged(new PinchZoomListener(this));
        // The gallery's sheet starts hidden, as a chat room's does; openGallery collapses it.
        BottomSheetBehavior.from(contentBinding.rootLayout).setState(BottomSheetBehavior.STATE_HIDDEN);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes precedence. On a fresh start savedInstanceState is null, so the
        // arguments from newInstance are used.
        restoreState(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    /**
     * Reads the channel from the bundle: a ChannelInfoModel under "channel_data", or a server
     * channel id under "key_server_chatroom_id". An unknown channel closes the screen.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        ChannelInfoModel info = null;
        // The saved model is tried first. The server id key is looked up through the presenter
        // only when no model was stored.
        if (savedInstanceState != null) {
            info = savedInstanceState.getParcelable("channel_data");
            if (info == null && savedInstanceState.containsKey("key_server_chatroom_id")) {
                info = presenter.getChannelInfo(savedInstanceState.getLong("key_server_chatroom_id"));
            }
        }
        // Without a channel none of the steps below can run, because initList and initInput read
        // channelInfo, so the screen removes itself from the back stack instead.
        if (info == null) {
            Logger2.logError("channel not found in arguments", TAG);
            ToastUtil.showToastSafely(getContext2(), getString(R.string.channel_not_found));
            getParentFragmentManager().popBackStack();
            return;
        }

        // The order matters. bindChannelInfo sets channelInfo before the presenters hear of it and
        // before initList and initInput read it. initList must create the adapter before
        // loadMessages fills it.
        bindChannelInfo(info);
        presenter.onChannelChanged(info);
        messagePresenter.onChannelOpened(info);
        initList();
        initInput();
        loadMessages();
        presenter.onRefresh();
    }

    public final void initList() {
        // The click listener is made first because the adapter passes it to every bubble. Both
        // capture the channelInfo of this moment.
        clickListener = new ChannelClickListener(channelInfo, this, messagePresenter, actionCallback);
        adapter = new ChannelChatAdapter(channelInfo, clickListener, this);
        // reverseLayout: adapter position 0, the newest message, sits at the bottom edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A message's update rebinds its own row (no second row faded in over it), which keeps a finger's press on it.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new ChatScrollListener(this, messagePresenter));
    }

    public final void initInput() {
        inputEditText.setChannelInfo(channelInfo);
        inputEditText.setFragment(this);
        inputEditText.setInputAreaClickListener(this);
        // The channel's slash commands (the app list of its workspace) back the input's suggestion
        // popup, which the input reads on every send.
        inputEditText.showSuggestion(false, channelInfo.getServerChannelId(), channelInfo.getServerWorkspaceId(), channelInfo.getChannelTitleName());
        inputEditText.setChannelThreadView(false);
        inputEditText.setIsEditMode(false);
        inputEditText.setHintText(getString(R.string.channel_reply_enter_message_hint));
    }

    /**
     * Loads the channel's messages: the local window first, then the server when it is short.
     */
    public final void loadMessages() {
        messagePresenter.onChannelInfoChanged(channelInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // The channel's client id is registered as shown only while the display is on, but onPause
        // removes it in every case.
        if (channelInfo != null) {
            if (DeviceUtils.isScreenOn()) {
                ModuleRegistry.getInstance().getNotificationModule().addChannelIsShown(channelInfo.getClientChannelId());
            }
            messagePresenter.showEmptyState();
            // The null check keeps a repeated resume from registering a second subscriber. onPause
            // unregisters it and clears the field, so each resume and pause pair registers it
            // once.
            if (eventSubscriber == null) {
                eventSubscriber = new ChannelDrawerEventListener(channelInfo, this);
                MessageEvents.getEventBus().register(eventSubscriber);
            }
            messagePresenter.onLoadStarted();
            messagePresenter.onScrollToBottom();
        }
        // The receiver listens for ACTION_USER_PRESENT, which the system sends when the user
        // unlocks the device. It follows the same pattern: registered once here, released and
        // cleared in onPause.
        if (phoneUnlockReceiver == null) {
            phoneUnlockReceiver = new PhoneUnlockReceiver(this);
            requireContext().registerReceiver(phoneUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (channelInfo != null) {
            ModuleRegistry.getInstance().getNotificationModule().removeChannelIsShown(channelInfo.getClientChannelId());
            messagePresenter.hideProgress();
            if (eventSubscriber != null) {
                MessageEvents.getEventBus().unregister(eventSubscriber);
                eventSubscriber = null;
            }
        }
        if (phoneUnlockReceiver != null) {
            requireContext().unregisterReceiver(phoneUnlockReceiver);
            phoneUnlockReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the channel model is saved, under the same key that restoreState tries first.
        if (channelInfo != null) {
            outState.putParcelable("channel_data", channelInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityResultHandler handles the results and answers through the
        // ChannelActivityHandler.ChannelChatView methods at the end of this class.
        activityResultHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleBackPress() {
        // Back is handled in three steps: child fragments first, then leaving edit mode, then
        // closing the screen. The method always returns true, so the host never handles back
        // itself.
        if (dispatchBackToChildFragments()) {
            return true;
        }
        if (isEditing()) {
            onChatItemRemoved(null);
            return true;
        }
        getParentFragmentManager().popBackStack();
        return true;
    }

    /**
     * The scroll button of the screen: back to the newest message.
     */
    public void scrollListToTop() {
        scrollToBottom();
    }

    // ChannelHeaderHandler

    @Override
    public void onLeadingButtonClick() {
        KeyboardUtils.hideSoftKeyboard(requireActivity());
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onFirstTrailingButtonClick() {
        // Both member refresh entry points end in the same presenter call.
        refreshMember();
    }

    @Override
    public void onSecondTrailingButtonClick() {
        // With the reversed layout, the last adapter position is the oldest message, shown at the
        // top.
        adapter.refreshHeaderItem();
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * The last trailing button opens the channel's info (its members, notice board and files) over the channel.
     */
    @Override
    public void onThirdTrailingButtonClick() {
        FragmentTransitions.applySlideAnimation(this, ChannelInfoFragment.newInstance(viewModel.getChannelInfo().getValue(), false));
    }

    // ChannelLifecycleListener

    @Override
    public void setInputActive(boolean active) {
        StateChangeUtils.setEnabled(this, active);
    }

    @Override
    public void onReserveTimeClicked(long time) {
        StateChangeUtils.setTime(this, time);
    }

    @Override
    public void openGallery(int maxCount) {
        // The gallery opens in the channel screen's bottom sheet (bottom_drawer), as a chat room's
        // does; an open one is reused with its selection cleared. Either way the sheet is collapsed.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(GalleryImageFragment.TAG);
        // Looking the gallery up by tag keeps a reopened sheet from stacking a second gallery
        // fragment.
        if (fragment instanceof GalleryImageFragment) {
            ((GalleryImageFragment) fragment).clearSelection();
        } else {
            // commitNow adds the fragment at once, so it is in place before the sheet is collapsed
            // below.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.bottom_drawer, GalleryImageFragment.newInstance(true, channelInfo.getWorkspaceTenantId(), maxCount), GalleryImageFragment.TAG)
                    .commitNow();
        }
        // Runs in both branches and sets the sheet to its collapsed height rather than expanding
        // it.
        BottomSheetBehavior.from(contentBinding.rootLayout).setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onSendRequested() {
        scrollToBottom();
        // An edit goes out from the input's own item, which the input then clears; the screen
        // leaves edit mode after that.
        if (isEditing()) {
            RunOnUiThread.runOnUiThread(() -> onChatItemRemoved(null));
        }
    }

    // ChannelDrawerView4

    @Override
    public void setChatMode(BaseFragment2 fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child manager replaces whatever is in fragment_container1. The transaction is added
        // to the child back stack under the fragment class's simple name, which is also its tag.
        transaction.replace(R.id.fragment_container1, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void setMemberCount(int count) {
        ToastUtil.showResToastDedup(getContext2(), count);
    }

    @Override
    public void setMemberPermission(boolean enabled, long channelId, long memberId) {
        // Before initList there is no list to change, so the event is dropped.
        if (adapter == null) {
            return;
        }
        // The pin events come on the thread that posted them: the list changes on the UI thread.
        RunOnUiThread.runOnUiThread(() -> {
            if (enabled) {
                adapter.updateMessagePin(channelId, memberId);
            } else {
                adapter.updateMessageUnpin(channelId);
            }
        });
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        if (inputEditText != null) {
            inputEditText.setInputEnabled(enabled);
        }
    }

    @Override
    public void showBottomSheet() {
        // Reloads the messages on the UI thread.
        RunOnUiThread.runOnUiThread(this::loadMessages);
    }

    @Override
    public void scrollToBottom() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showProgress() {
        RunOnUiThread.runOnUiThread(() -> {
            // The post may run after the fragment has left its activity. The isAdded check keeps
            // getString from throwing there.
            if (binding == null || !isAdded()) {
                return;
            }
            binding.loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
        });
    }

    @Override
    public void clearInput() {
        contentBinding.newMessageContainer.hide();
    }

    @Override
    public void showLoading() {
        setIndicatorVisible(true);
    }

    @Override
    public void hideLoading() {
        setIndicatorVisible(false);
    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        RunOnUiThread.runOnUiThread(() -> {
            // the binding stays after the screen has gone: a screen left while it loads shows nothing
            if (binding == null || !isAdded()) {
                return;
            }
            if (visible) {
                binding.loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            } else {
                binding.loadingView.hide();
            }
        });
    }

    @Override
    public void showToast(String toastMesage) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToastSafely(getContext2(), toastMesage));
    }

    @Override
    public void updateNotification(boolean hasNotifications, long notificationChannelId) {
        // Skipped before initList has made the adapter.
        if (adapter != null) {
            RunOnUiThread.runOnUiThread(() -> adapter.updateMessageFavorite(hasNotifications, notificationChannelId));
        }
    }

    @Override
    public void refreshChannelInfo(ChannelInfoModel channelInfoModel) {
        bindChannelInfo(channelInfoModel);
    }

    @Override
    public void updateTitle(String titleMsg, long channelId) {
        // Only a new title for the channel on screen is applied; titles of other channels are
        // ignored.
        if (channelInfo != null && channelInfo.getServerChannelId() == channelId) {
            channelInfo.setChannelTitleName(titleMsg);
            bindChannelInfo(channelInfo);
        }
    }

    @Override
    public void removeChannelMember(long memebersToRemoveMbr) {
        // The null check guards the unboxing comparison. Every item with the removed id goes, and
        // the input then receives the shorter list with the unchanged mention ids.
        memberItems.removeIf(item -> item.getUserId() != null && item.getUserId() == memebersToRemoveMbr);
        if (inputEditText != null) {
            inputEditText.setMentionedMembers(mentionIds, memberItems);
        }
    }

    @Override
    public void dismissDialogs() {
        // Every DialogFragment among the child fragments is dismissed with state loss allowed, so
        // this also works after the state has been saved.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void finishView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showInviteDialog(boolean hasChanges, long currentUserId, String channelId, long topicId, String spaceName) {
        RunOnUiThread.runOnUiThread(() -> contentBinding.replyBar.getRoot().setVisibility(hasChanges ? View.VISIBLE : View.GONE));
    }

    @Override
    public void hideKeyboard() {
        if (inputEditText != null) {
            inputEditText.hideKeyboard2();
        }
    }

    @Override
    public void refreshMember() {
        presenter.onRefresh();
    }

    @Override
    public void requestMembers() {
        presenter.onRefresh();
    }

    @Override
    public void showEmptyView() {
        if (adapter != null) {
            adapter.refreshHeaderItem();
        }
    }

    @Override
    public void setTabPosition(int tabPosition) {
        contentBinding.scrollButtonIcon.setVisibility(tabPosition);
    }

    @Override
    public void moveMember(long memberId, long nextMemberId) {
        if (adapter != null) {
            adapter.markMessageDeleted(memberId, nextMemberId);
        }
    }

    @Override
    public void showError(int dataLoadError) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showResToastDedup(getContext2(), dataLoadError));
    }

    @Override
    public void notifyMemberChanged(long updatedMembers) {
        if (channelInfo != null) {
            // The given value becomes the channel owner id, and the changed model is rebound
            // before the members are reloaded.
            channelInfo.setChannelOwnerId(updatedMembers);
            bindChannelInfo(channelInfo);
        }
        refreshMember();
    }

    @Override
    public boolean isChannelLoaded() {
        // A channel counts as loaded only once it has a positive server id.
        return channelInfo != null && channelInfo.getServerChannelId() > 0;
    }

    @Override
    public void refreshMenu() {
        if (adapter != null) {
            adapter.refreshHeaderItem();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        RunOnUiThread.runOnUiThread(() -> setInputEnabled(refreshing));
    }

    @Override
    public void hideToolbar() {
        hideKeyboard();
        if (inputEditText != null) {
            inputEditText.hideBottomPanelIfShown();
        }
    }

    /**
     * The long-press menu of a channel message: its items are handled by a
     * ChannelBubbleItemClickListener; the menu opens at the last touch point.
     */
    @Override
    public void setListener(BubbleMenuPopup bubbleMenu) {
        // Each time the menu opens, a new item listener is attached with the current adapter and
        // channel.
        bubbleMenu.setItemClickListener(new ChannelBubbleItemClickListener(this, adapter, channelInfo, messagePresenter));
        // The position is the pinch layout's last ACTION_DOWN, so the menu opens where the long
        // press began; the root's height is passed along with it.
        PointF touch = contentBinding.pinchLayout.getLastActionDownPosition();
        bubbleMenu.show((int) touch.x, (int) touch.y, getRootView().getHeight());
    }

    @Override
    public ArrayList<MemberItem> getChannelMemberItemList() {
        return memberItems;
    }

    @Override
    public boolean isPause() {
        return isPaused;
    }

    @Override
    public int getUnreadCount() {
        // 0 when no channel is bound.
        return channelInfo != null ? channelInfo.getChannelUnreadMessageCount() : 0;
    }

    @Override
    public void showMemberProfile(long memberItem, String avatarUrl) {
        if (adapter != null) {
            // the open graph event: the message's fetched link preview, set on the UI thread
            RunOnUiThread.runOnUiThread(() -> {
                // A message that is no longer in the list is skipped. Otherwise its stored JSON is
                // replaced and only its row is rebound.
                ChannelChatItem item = adapter.getItemById(memberItem);
                int index = item != null ? adapter.indexOfItem(item) : -1;
                if (index >= 0) {
                    item.setOpenGraphDataJson(avatarUrl);
                    adapter.notifyItemChanged(index);
                }
            });
        }
    }

    @Override
    public List<MemberItem> getMembers(long currentUserId) {
        return MemberItemMapper2.getInstance().getMembersByChannel(currentUserId);
    }

    @Override
    public ChannelIntegratedInputEditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void showChatItem(ChannelChatItem item) {
        // The item becomes the selection and also enters edit mode.
        selectedChatItem = item;
        onChatItemRemoved(item);
    }

    @Override
    public View getRootView() {
        // Null before onCreateView. setListener and onPostAction read its height, so they need the
        // view to exist.
        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public ChannelChatAdapter getPresenter() {
        return adapter;
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        return channelInfo;
    }

    @Override
    public boolean isChatReady() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public ChannelEntity getChannelEntity() {
        return channelEntity;
    }

    @Override
    public void openUrl(String url) {
        contentBinding.dateIndicator.show(url);
    }

    @Override
    public void bindChannelInfo(ChannelInfoModel channelInfoModel) {
        // A null model leaves the current channel in place.
        if (channelInfoModel == null) {
            return;
        }
        channelInfo = channelInfoModel;
        // channelEntity is never reassigned here; updateFrom is called on the object made with the
        // field, so getChannelEntity keeps returning that object.
        channelEntity.updateFrom(channelInfo.getClientChannelId(), channelInfo.getServerChannelId(), channelInfo.getWorkspaceTenantId(),
                channelInfo.getChannelTypeCode(), channelInfo.getChannelTitleName(), channelInfo.getChannelOptionList(),
                channelInfo.getChannelOwnerId(), channelInfo.getServerWorkspaceId());
        // The view model and the input exist only after onCreateView, so an earlier call updates
        // only channelInfo and channelEntity.
        if (viewModel != null) {
            viewModel.setChannelInfo(channelInfo);
            viewModel.setChannelEntity(channelEntity);
        }
        if (inputEditText != null) {
            inputEditText.setChannelInfo(channelInfo);
        }
    }

    @Override
    public ChannelChatItem getSelectedChatItem() {
        return selectedChatItem;
    }

    @Override
    public FragmentManager getHostChildFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public Context getHostContext() {
        return getHostActivity();
    }

    // ChannelChatView2 / ChannelInfoView2

    @Override
    public Context getContext2() {
        // Falls back to the application context when there is no host activity, so toasts and
        // intents still get a context.
        if (getHostActivity() != null) {
            return getHostActivity();
        }
        return CommonApplication.getAppContext();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isEditing() {
        return editingItem != null;
    }

    @Override
    public ChannelChatItem getCurrentChatItem() {
        return selectedChatItem;
    }

    @Override
    public ChannelChatItem findChatItem(long messageId) {
        return adapter != null ? adapter.getItemById(messageId) : null;
    }

    @Override
    public void showChatItem(ChannelChatItem item, long parentMessageId, boolean isActionEdit, boolean isActionReply) {
        // The item goes into the list first so that indexOfItem can find it. The list then scrolls
        // to it, and either edit mode begins or the keyboard opens for a reply. Edit takes
        // precedence when both flags are set.
        RunOnUiThread.runOnUiThread(() -> {
            onChatItemUpdated(item);
            int position = adapter.indexOfItem(item);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            if (isActionEdit) {
                onChatItemRemoved(item);
            } else if (isActionReply) {
                inputEditText.showKeyboardDelayed();
            }
        });
    }

    @Override
    public void onChatItemClicked(ChannelChatItem item) {
        selectedChatItem = item;
        // Opens the thread of the clicked message in the child container, passing the message's id
        // and its time.
        setChatMode(ChannelThreadFragment.newInstance(channelInfo.getServerChannelId(), item.getMessageId(),
                item.getUserMessageTime(), false, false, true));
    }

    @Override
    public void onChatItemSelected(ChannelChatItem item) {
        RunOnUiThread.runOnUiThread(() -> onChatItemUpdated(item));
    }

    /**
     * Puts the item into the list: replaces the held copy of a known message, adds a new one.
     */
    @Override
    public void onChatItemUpdated(ChannelChatItem item) {
        if (item == null || adapter == null) {
            return;
        }
        // Decided by message id: a known id is updated in place and an unknown one is added, so an
        // event that repeats does not add a second row.
        if (adapter.getItemById(item.getMessageId()) != null) {
            adapter.updateMessage(item);
        } else {
            adapter.addItem(item);
        }
    }

    /**
     * A null item leaves edit mode and ends the selection that showChatItem began the edit with
     * (ChannelClickListener gives no menu while the selection is an updated message). A non-null
     * item enters edit mode for that item.
     */
    @Override
    public void onChatItemRemoved(ChannelChatItem item) {
        // The previous editing item is unselected first, so at most one row shows as selected.
        if (editingItem != null && adapter != null) {
            adapter.setChatItemSelected(editingItem, false);
        }
        editingItem = item;
        if (item != null) {
            item.setAsUpdatedMessage(true);
            if (adapter != null) {
                adapter.setChatItemSelected(item, true);
            }
        } else {
            selectedChatItem = new ChannelChatItem();
        }
        if (inputEditText != null) {
            // The input follows the same state: edit mode is on with the item, or off with null.
            inputEditText.setIsEditMode(item != null);
            inputEditText.setUpdatedChannelChatItem(item);
        }
    }

    @Override
    public void onChannelSelected(long childMessageId) {
        if (adapter != null) {
            adapter.removeItemById(childMessageId);
        }
    }

    @Override
    public void onMembersAdded(ArrayList<Long> mentionIds, ArrayList<MemberItem> memberItems) {
        RunOnUiThread.runOnUiThread(() -> {
            // The held lists become the given ones. This happens on the UI thread, so
            // removeChannelMember and the input work on the same lists.
            this.mentionIds = mentionIds;
            this.memberItems = memberItems;
            if (inputEditText != null) {
                // The mention popup of the input is made from the members, as on the thread screen.
                ArrayList<MentionMemberItem> mentionMembers = new ArrayList<>();
                // Each member is wrapped as a MentionMemberItem, the type that the mention popup
                // takes.
                for (MemberItem memberItem : memberItems) {
                    mentionMembers.add(new MentionMemberItem(memberItem));
                }
                inputEditText.setMentionInputListener(mentionMembers);
                inputEditText.setMentionedMembers(mentionIds, memberItems);
            }
        });
    }

    @Override
    public void onDataChanged() {
        loadMessages();
    }

    @Override
    public void onClear() {
        hideKeyboard();
    }

    @Override
    public void onPostAction(BubbleMenuPopup bubbleMenuPopup) {
        // Unlike setListener, this menu sends its items to ChannelMessageMenuHandler with the chat
        // presenter rather than to the bubble item listener with the message presenter.
        bubbleMenuPopup.setItemClickListener(new ChannelMessageMenuHandler(this, presenter));
        PointF touch = contentBinding.pinchLayout.getLastActionDownPosition();
        bubbleMenuPopup.show((int) touch.x, (int) touch.y, getRootView().getHeight());
    }

    @Override
    public void openScreen(Class<?> destActivity, Bundle bundle, String keyValue) {
        // The bundle travels as one extra under keyValue, so the target activity has to read it
        // with that key.
        Intent intent = new Intent(getContext2(), destActivity);
        intent.putExtra(keyValue, bundle);
        startActivity(intent);
    }

    @Override
    public void onScrollToEnd() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setChannelInfo(ChannelInfoModel channelInfo) {
        RunOnUiThread.runOnUiThread(() -> bindChannelInfo(channelInfo));
    }

    @Override
    public void updateChannelInfo(ChannelInfoModel channelInfo) {
        RunOnUiThread.runOnUiThread(() -> {
            bindChannelInfo(channelInfo);
            if (adapter != null) {
                adapter.refreshHeaderItem();
            }
        });
    }

    @Override
    public void refresh() {
        setIndicatorVisible(true);
    }

    @Override
    public void clearSelection() {
        // Edit mode ends on the UI thread, and setIndicatorVisible hides the indicator through its
        // own post.
        RunOnUiThread.runOnUiThread(() -> onChatItemRemoved(null));
        setIndicatorVisible(false);
    }

    @Override
    public void onFileDeleted(long messageId, long parentMessageId) {
        RunOnUiThread.runOnUiThread(() -> moveMember(messageId, parentMessageId));
    }

    @Override
    public void onFilesDeleted(long messageId, long parentMessageId) {
        RunOnUiThread.runOnUiThread(() -> moveMember(messageId, parentMessageId));
    }

    @Override
    public void onMediaDeleted(long messageId) {
        RunOnUiThread.runOnUiThread(() -> onChannelSelected(messageId));
    }

    @Override
    public void setCounts(int titleResId, int messageResId) {
        RunOnUiThread.runOnUiThread(() -> DialogHelper.showOkDialog(getChildFragmentManager(),
                getString(titleResId), getString(messageResId), TAG));
    }

    // ChannelChatView: what ChannelMessagePresenter shows

    @Override
    public void showChannelChatList(List<ChannelChatItem> chatItems) {
        RunOnUiThread.runOnUiThread(() -> {
            // The whole list is replaced, and the view then returns to the newest message.
            adapter.replaceAllMessages(chatItems);
            scrollToBottom();
        });
    }

    @Override
    public void showChatItems(List<ChannelChatItem> chatItems) {
        showChannelChatList(chatItems);
    }

    @Override
    public void addChatItem(ChannelChatItem chatItem) {
        RunOnUiThread.runOnUiThread(() -> {
            onChatItemUpdated(chatItem);
            scrollToBottom();
        });
    }

    @Override
    public void appendChatItems(ArrayList<ChannelChatItem> chatItems) {
        RunOnUiThread.runOnUiThread(() -> {
            for (ChannelChatItem item : chatItems) {
                onChatItemUpdated(item);
            }
            // The banner is for messages that come while the list is scrolled up: ChatScrollListener
            // clears it when the list stops with position 0 or 1 as the first visible item.
            if (!chatItems.isEmpty() && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 1) {
                contentBinding.newMessageContainer.show(chatItems.get(chatItems.size() - 1));
            }
        });
    }

    /**
     * The messages of the gap before appendAfter, read from the server.
     */
    @Override
    public void replaceChatItems(List<ChannelChatItem> newItems, ChannelChatItem appendAfter) {
        RunOnUiThread.runOnUiThread(() -> adapter.onPreviousGapMessages(newItems, appendAfter));
    }

    /**
     * The messages of the gap after of, read from the server.
     */
    @Override
    public void replaceChatItem(List<ChannelChatItem> chatItems, ChannelChatItem of) {
        RunOnUiThread.runOnUiThread(() -> adapter.onNextGapMessages(chatItems, of));
    }

    @Override
    public void showUnreadCount(long channelId, long chatItemId, long newPostId) {
        RunOnUiThread.runOnUiThread(() -> contentBinding.newMessageContainer.setVisibility(View.VISIBLE));
    }

    @Override
    public void showChatItemsWithMembers(LinkedHashMap<Long, ChannelChatItem> items, long channelId, List<UnreadChatItem> unreadItems) {
        showChatItemsMap(items, channelId);
    }

    /**
     * The window around a message that the screen jumps to; channelId is that message's id.
     */
    @Override
    public void showChatItemsMap(LinkedHashMap<Long, ChannelChatItem> chatItems, long channelId) {
        RunOnUiThread.runOnUiThread(() -> {
            adapter.refreshJumpMessages(chatItems);
            // The target is looked up by id after the window is in the adapter. An id missing from
            // the window leaves the scroll where it was.
            int position = adapter.indexOfItemById(channelId);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        });
    }

    @Override
    public void showNewChatItems(List<ChannelChatItem> chatItems) {
        RunOnUiThread.runOnUiThread(() -> {
            for (ChannelChatItem item : chatItems) {
                adapter.updateMessageReadCount(item);
            }
        });
    }

    @Override
    public void showOlderChatItems(List<ChannelChatItem> chatItems) {
        RunOnUiThread.runOnUiThread(() -> adapter.onPreviousMoreMessages(chatItems));
    }

    /**
     * Parent messages whose thread root was deleted: they are redrawn in their new state.
     */
    @Override
    public void showSearchResultItems(List<ChannelChatItem> searchResults) {
        updateChatItems(searchResults);
    }

    @Override
    public void updateChatItems(List<ChannelChatItem> itemsToUpdate) {
        RunOnUiThread.runOnUiThread(() -> {
            for (ChannelChatItem item : itemsToUpdate) {
                adapter.updateMessage(item);
            }
        });
    }

    @Override
    public void removeChatItem(long chatItemId) {
        RunOnUiThread.runOnUiThread(() -> adapter.removeItemById(chatItemId));
    }

    /**
     * A message deleted on the server.
     */
    @Override
    public void showChatroomUnread(long channelId) {
        removeChatItem(channelId);
    }

    /**
     * The last message read in this channel, after a sync.
     */
    @Override
    public void showLoadingFor(long channelId) {
        // Stored at once on the calling thread; only the header refresh is posted.
        lastReadMessageId = channelId;
        RunOnUiThread.runOnUiThread(() -> adapter.refreshHeaderItem());
    }

    @Override
    public void setLoadingIndicator(boolean visible) {
        setIndicatorVisible(visible);
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public ChannelInfoModel getChannelInfoModel() {
        return channelInfo;
    }

    @Override
    public String getListenerKey() {
        // One key per channel on screen, for example ChannelChatFragment:42 for server channel 42,
        // and ChannelChatFragment:-1 when no channel is bound.
        return TAG + ":" + (channelInfo != null ? channelInfo.getServerChannelId() : -1L);
    }

    @Override
    public void onEtcResultChanged(long messageId, int beforeEtcResultCode, int afterEtcResultCode) {
        // onMessageUpdated rebinds the message by its id; the two codes are passed as its other
        // two arguments.
        onMessageUpdated(messageId, beforeEtcResultCode, afterEtcResultCode);
    }

    // ChannelActivityHandler.ChannelChatView: what ActivityResultHandler asks of the screen

    @Override
    public void setLoading(boolean loading) {
        setIndicatorVisible(loading);
    }

    @Override
    public void onChatRefresh() {
        loadMessages();
    }

    @Override
    public void onMessageUpdated(long messageId, long position, long timePosition) {
        RunOnUiThread.runOnUiThread(() -> {
            // The held item is rebound as it stands; a message that is not in the list is ignored.
            ChannelChatItem item = adapter.getItemById(messageId);
            if (item != null) {
                adapter.updateMessage(item);
            }
        });
    }

    @Override
    public void onMessageRead(long channelId, int position) {
        onMessageUpdated(channelId, position, 0L);
    }
}
