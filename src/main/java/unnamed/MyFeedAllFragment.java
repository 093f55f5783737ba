/*
 * Displays a feed of workspace messages in a RecyclerView, switchable between an arrival-order
 * list and a sorted thread view, with mutually exclusive reply and mentioned filters and a handler
 * that opens media attached to a message. WorkspaceFeedPresenter loads pages and reports back
 * through updateWorkspaceFeed, updateWorkspaceFeedPaged, appendWorkspaceFeed and showEmptyFeed,
 * and each view-changing callback is posted to the UI thread. Transfer and time callbacks find
 * their message in messagesById and then open the file or start a download. The file then opens
 * when onComplete reports the finished download. onCreate must run before onCreateView, because
 * onCreateView uses the presenter right away. Event-bus and download registrations are undone in
 * onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.ContentEmptyView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyFeedAllFragment extends Fragment implements MyFeedView, View.OnClickListener, MessageTimeCallback, FileTransferCallback {

    /**
     * Index of loaded messages keyed by createdAt, filled only by appendWorkspaceFeed. The
     * callbacks look up their id argument here, so an event for a message that is not indexed is
     * ignored.
     */
    public final LinkedHashMap<Long, WorkspaceMyFeedMessagesModel> messagesById = new LinkedHashMap<>();
    /**
     * Messages in the order the presenter delivered them, shown in list view (stored view type 0).
     */
    public final ArrayList<WorkspaceMyFeedMessagesModel> messages = new ArrayList<>();
    /**
     * The presenter's sorted copy of the feed, shown in thread view (stored view type 1).
     */
    public final ArrayList<WorkspaceMyFeedMessagesModel> sortedMessages = new ArrayList<>();
    public LoadMoreScrollListener3 scrollListener;
    /**
     * Receives taps forwarded by notifyMessageSelected; it is fixed by whichever constructor built
     * the fragment.
     */
    public final MessageSelectionListener listener;
    public View noteView;
    public TextView noteText;
    public ImageView mentionedView;
    public ImageView replyView;
    public ImageView reactionView;
    public ImageView listViewButton;
    public ImageView threadViewButton;
    public TextView updateButton;
    public RecyclerView messageList;
    public ContentEmptyView emptyView;
    public CustomLoadingView loadingView;

    public WorkspaceFeedPresenter presenter;
    public FeedMessageAdapter adapter;
    public LinearLayout emptyContainer;
    /**
     * Kept so onDestroy can cancel an audio dialog that is still showing.
     */
    public VoiceRecordDialog audioPlayer;
    public View lineView;

    /**
     * Stays 0, the list-view value, so comparing it with the stored preference picks messages over
     * sortedMessages.
     */
    public int viewType = 0;

    public WorkspaceChangeListener workspaceListener;

    /**
     * A count of exactly 1 shows the empty view, and every other count hides it. Callers pass
     * adapter.getItemCount(), so whatever rows the adapter counts beyond messages, such as its
     * footer, affect this test.
     */
    public final void updateEmptyView(int itemCount) {
        if (itemCount == 1) {
            postEmptyVisibility(View.VISIBLE);
        } else {
            postEmptyVisibility(View.GONE);
        }
    }

    public final void hideLoadingView() {
        this.loadingView.hide();
    }

    /**
     * Posts the change to the UI thread, so it is safe to call from presenter or event-bus
     * callbacks.
     */
    public final void postEmptyVisibility(int visibility) {
        RunOnUiThread.runOnUiThread(() -> setEmptyVisibility(visibility));
    }

    /**
     * Runs on the UI thread through updateWorkspaceFeed. A non-empty result replaces both lists;
     * an empty result clears them and hides the filter and view-mode buttons. The adapter is given
     * the list that matches the stored view type along with the current filter selections, so an
     * active filter stays applied after a reload.
     */
    private void showMessages(List<WorkspaceMyFeedMessagesModel> feedMessages, List<WorkspaceMyFeedMessagesModel> sortedFeedMessages) {
        hideLoadingView();
        if (feedMessages.size() > 0) {
            this.sortedMessages.clear();
            this.sortedMessages.addAll(sortedFeedMessages);
            this.messages.clear();
            this.messages.addAll(feedMessages);
            this.mentionedView.setVisibility(View.VISIBLE);
            this.replyView.setVisibility(View.VISIBLE);
            this.listViewButton.setVisibility(View.VISIBLE);
            this.threadViewButton.setVisibility(View.VISIBLE);
            Integer policyViewType = (Integer) TeamsPolicyProvider.getInstance().getValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE);
            // Unboxes the stored Integer. A stored 0 matches viewType and shows arrival order, and
            // 1 shows sortedMessages.
            if (policyViewType == viewType) {
                this.adapter.setItems(this.messages, replyView.isSelected(), mentionedView.isSelected());
            } else {
                this.adapter.setItems(this.sortedMessages, replyView.isSelected(), mentionedView.isSelected());
            }
            updateEmptyView(adapter.getItemCount());
        } else {
            this.mentionedView.setVisibility(View.GONE);
            this.replyView.setVisibility(View.GONE);
            this.listViewButton.setVisibility(View.GONE);
            this.threadViewButton.setVisibility(View.GONE);
            this.messages.clear();
            this.sortedMessages.clear();
            this.adapter.setItems(this.messages, false, false);
            postEmptyVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the empty branch of showMessages, this leaves both lists as they are and also hides
     * the adapter footer.
     */
    private void showEmptyState() {
        hideLoadingView();
        mentionedView.setVisibility(View.GONE);
        replyView.setVisibility(View.GONE);
        threadViewButton.setVisibility(View.GONE);
        listViewButton.setVisibility(View.GONE);
        postEmptyVisibility(View.VISIBLE);
        adapter.hideFooter();
    }

    /**
     * The empty view is created lazily, the first time an activity is available. Without an
     * activity and with no earlier instance, the call does nothing.
     */
    private void setEmptyVisibility(final int visibility) {
        if (getActivity() != null && emptyView == null) {
            emptyView = new ContentEmptyView(getActivity());
        }
        if (emptyView != null) {
            emptyView.showSearchOrFeedEmpty(false, "");
            // A View can have only one parent, and adding it to a second ViewGroup throws
            // IllegalStateException. It is therefore detached from any previous parent before it
            // can be re-added.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            // The container is emptied every time and the empty view is added back only for
            // VISIBLE, so GONE leaves it empty as well as hidden.
            emptyContainer.removeAllViews();
            if (visibility == View.VISIBLE) {
                emptyContainer.addView(emptyView);
            }
            emptyContainer.setGravity(Gravity.TOP);
            emptyContainer.setVisibility(visibility);
        }
    }

    /**
     * Nothing is forwarded when the fragment has no activity, which avoids acting on taps after
     * detach.
     */
    public final void notifyMessageSelected(WorkspaceMyFeedMessagesModel selected) {
        if (selected != null && getActivity() != null) {
            listener.onItemSelected(selected);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so download events reach this fragment
        // across view re-creations.
        SubscriptionRegistry.registerDownloadListener(this);
        this.presenter = new WorkspaceFeedPresenter(this);
        // Requests the feed once per fragment creation. The update button requests it again later.
        MyFeedSyncManager.getInstance().requestMyFeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_my_feed_view_all, container, false);
        noteView = view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_note);
        // The same id as noteView, so both fields refer to one view, seen as a TextView here.
        noteText = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_note);
        emptyContainer = (LinearLayout) view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_empty_view);

        mentionedView = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.image_view_mentioned);
        listViewButton = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.image_view_list_view);
        threadViewButton = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.image_view_thread_view);
        replyView = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.image_view_reply);
        reactionView = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.image_view_reaction);
        updateButton = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.update_btn);

        loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        lineView = view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_line_view);
        lineView.setVisibility(View.VISIBLE);

        mentionedView.setOnClickListener(this);
        replyView.setOnClickListener(this);
        reactionView.setOnClickListener(this);
        threadViewButton.setOnClickListener(this);
        listViewButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        messageList = (RecyclerView) view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        // Read before the adapter exists. The view mode is applied at the end of this method, once
        // the adapter is attached.
        final Integer policyViewType = (Integer) TeamsPolicyProvider.getInstance().getValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE);
        messageList.addItemDecoration(new SavedMsgDividerDecoration(getContext()));
        // Each view creation builds a new adapter. The previous one is unregistered first so it
        // stops receiving download events for a view that is gone.
        if (adapter != null) {
            SubscriptionRegistry.unregisterDownloadListener(adapter);
        }
        // The adapter starts with messages; selectThreadView or selectListView below swaps in the
        // right list.
        adapter = new FeedMessageAdapter(messages);
        adapter.setItemClickListener(this);
        SubscriptionRegistry.registerDownloadListener(adapter);
        messageList.setAdapter(adapter);

        updateButton.setVisibility(View.GONE);
        noteText.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);

        // The scroll listener needs messageList and the presenter, so it is attached after both
        // are set up.
        attachScrollListener();
        // Starts the first background load, using the current message count, and shows the loading
        // view meanwhile.
        updateCount();

        // Both select methods return early when their button is already selected. On a fresh view
        // neither is selected, so exactly one of them runs and stores the preference again.
        if (policyViewType == 1) {
            selectThreadView();
        } else {
            selectListView();
        }
        return view;
    }

    /**
     * onStart4 through onError ignore their events; among these transfer callbacks only onComplete
     * acts.
     */
    @Override
    public void onStart4(long groupId, long messageId) {
        return;
    }

    @Override
    public void onProgress(long groupId, long messageId, long uploadBytes, long totalBytes) {
        return;
    }

    @Override
    public void onDownloadStarted(long fileId, long resultCode) {
        return;
    }

    @Override
    public void onResume3(long fileId, long resultCode) {
        return;
    }

    @Override
    public void onCancel(long groupId) {
        return;
    }

    @Override
    public void onRemove(long groupId) {
        return;
    }

    @Override
    public void onError(long errorCode, long retryCode, File file) {
        return;
    }

    /**
     * The first argument is used as the messagesById key. A download that onServerTimeSynced or
     * onReadAckUpdated started ends here, and the finished file is opened with the tenant derived
     * from the message's duration value.
     */
    @Override
    public void onComplete(long errorCode, long contentId, File file, boolean areaType) {
        if (this.messagesById.containsKey(errorCode) && this.messagesById.get(errorCode) != null) {
            final WorkspaceMyFeedMessagesModel workspaceMyFeedMessagesModel = this.messagesById.get(errorCode);
            final MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(workspaceMyFeedMessagesModel.getContent());
            final Long wsTenantId = TenantPolicyUtil.getWsTenantId(workspaceMyFeedMessagesModel.getDuration());
            this.openMediaFile(file, mediaMessageTeamsEntry, workspaceMyFeedMessagesModel.getMessageId(), wsTenantId);
        }
    }

    /**
     * Forwards a tap on an indexed message to the selection listener, at most once per second.
     */
    @Override
    public void onUpdatedTimeChanged(long groupId) {
        // A true result from ClickGuard.tryPostDelayed drops this call. The same pattern is used in
        // the other debounced handlers.
        if (ClickGuard.tryPostDelayed(1000)) {
            return;
        }
        if (this.messagesById.containsKey(groupId)) {
            this.notifyMessageSelected(this.messagesById.get(groupId));
        }
    }

    @Override
    public void onReceiveTimeUpdated(long groupId) {
        return;
    }

    /**
     * Opens or downloads a message's media after a 500 ms debounce. It returns without action when
     * the message has no content, a negative duration, no parsable media entry, a download already
     * queued for the same espFileId, or an upload in progress for this key. Otherwise the cached
     * file, which may be null, goes to handleMediaFile.
     */
    @Override
    public void onServerTimeSynced(final long groupId) {
        if (ClickGuard.tryPostDelayed(500)) {
            return;
        }
        if (this.messagesById.containsKey(groupId) && this.messagesById.get(groupId) != null) {
            final WorkspaceMyFeedMessagesModel model = this.messagesById.get(groupId);
            if (model.getContent() == null) {
                return;
            }
            if (model.getDuration() < 0) {
                return;
            }
            final MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(model.getContent());
            if (mediaMessageTeamsEntry == null) {
                return;
            }
            final Long wsTenantId = TenantPolicyUtil.getWsTenantId(model.getDuration());
            final String espFileId = mediaMessageTeamsEntry.media.espFileId;

            // Avoids queueing a second download while one for the same file is still listed as a
            // task.
            if (ImageDownloadManager.getInstance().getDownloadTasks().containsKey(espFileId)) {
                return;
            }
            if (CollectionUtil.isUploading(getContext(), groupId)) {
                return;
            }
            final File imageFile = ImageDownloadManager.getInstance().getExistingFile(model.getMessageId(), espFileId);
            this.handleMediaFile(groupId, model, mediaMessageTeamsEntry, wsTenantId, model.getDuration(), model.getMessageId(), espFileId, mediaMessageTeamsEntry.media.size, imageFile);
        }
    }

    /**
     * Acts only on messages that have a thread id and a positive duration. Video and audio take
     * the download-and-play path of onServerTimeSynced; every other type goes to onFileClicked,
     * which applies the tenant viewing check. Each path has its own 500 ms debounce.
     */
    @Override
    public void onReadAckUpdated(final long messageKey) {
        if (this.messagesById.containsKey(messageKey) && this.messagesById.get(messageKey) != null) {
            final WorkspaceMyFeedMessagesModel workspaceMyFeedMessagesModel = this.messagesById.get(messageKey);
            if (workspaceMyFeedMessagesModel.getThreadId() != null && workspaceMyFeedMessagesModel.getDuration() > 0L) {
                final Long wsTenantId = TenantPolicyUtil.getWsTenantId(workspaceMyFeedMessagesModel.getDuration());
                final MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(workspaceMyFeedMessagesModel.getContent());
                if (mediaMessageTeamsEntry != null) {
                    switch (FileType.fromTypeName(mediaMessageTeamsEntry.media.type)) {
                        case VIDEO:
                        case AUDIO:
                            onServerTimeSynced(messageKey);
                            break;
                        default:
                            this.onFileClicked(workspaceMyFeedMessagesModel, wsTenantId, mediaMessageTeamsEntry);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void updateWorkspaceFeed(List<WorkspaceMyFeedMessagesModel> workspaceFeedMessages, List<WorkspaceMyFeedMessagesModel> sortedMessages) {
        RunOnUiThread.runOnUiThread(() -> showMessages(workspaceFeedMessages, sortedMessages));
    }

    /**
     * The arguments are passed to appendMessages in reverse order, matching its parameter order of
     * sorted list first.
     */
    @Override
    public void updateWorkspaceFeedPaged(List<WorkspaceMyFeedMessagesModel> workspaceFeedMessages, List<WorkspaceMyFeedMessagesModel> sortedMessages) {
        RunOnUiThread.runOnUiThread(() -> appendMessages(sortedMessages, workspaceFeedMessages));
    }

    /**
     * Appends a page to both lists and gives the adapter the full list for the current mode. The
     * empty view is hidden even when the page is empty.
     */
    private void appendMessages(List<WorkspaceMyFeedMessagesModel> sortedFeedMessages, List<WorkspaceMyFeedMessagesModel> messagesModels) {
        postEmptyVisibility(View.GONE);
        this.sortedMessages.addAll(sortedFeedMessages);
        this.messages.addAll(messagesModels);
        Integer policyViewType = (Integer) TeamsPolicyProvider.getInstance().getValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE);
        if (policyViewType == viewType) {
            this.adapter.setItems(this.messages, replyView.isSelected(), mentionedView.isSelected());
        } else {
            this.adapter.setItems(this.sortedMessages, replyView.isSelected(), mentionedView.isSelected());
        }
    }

    /**
     * Indexes messages by createdAt and skips those with a null createdAt. A duplicate key
     * replaces the stored model but keeps its original position in the LinkedHashMap.
     */
    @Override
    public void appendWorkspaceFeed(List<WorkspaceMyFeedMessagesModel> workspaceFeedMessages) {
        if (workspaceFeedMessages != null) {
            for (WorkspaceMyFeedMessagesModel workspaceMyFeedMessagesModel : workspaceFeedMessages) {
                if (workspaceMyFeedMessagesModel.getCreatedAt() != null) {
                    this.messagesById.put(workspaceMyFeedMessagesModel.getCreatedAt(), workspaceMyFeedMessagesModel);
                }
            }
        }
    }

    @Override
    public void showChatroomFeed(List<ChatroomMyFeedData> chatroomFeed) { return; }

    @Override
    public void appendChatroomFeed(List<ChatroomMyFeedData> chatroomFeed) { return; }

    /**
     * True only while the fragment is attached to an activity and neither being removed nor
     * detached.
     */
    @Override
    public boolean isAvailable() {
        return !this.isRemoving() && this.getActivity() != null && !this.isDetached();
    }

    /**
     * The flag enables or disables paging on scroll. Passing false also hides the loading footer,
     * and resetMessages turns both back on.
     */
    @Override
    public void setRefreshing(Boolean isRefreshing) {
        this.scrollListener.setEnabled(isRefreshing);
        if (isRefreshing == false) {
            this.adapter.hideFooter();
        }
    }

    /**
     * One 500 ms debounce covers all six buttons.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.tryPostDelayed(500)) {
            return;
        }
        if (view.getId() == com.lansabex.squaremessenger.R.id.image_view_mentioned) {
            toggleMentioned();
        } else if (view.getId() == com.lansabex.squaremessenger.R.id.image_view_reply) {
            toggleReply();
        } else if (view.getId() == com.lansabex.squaremessenger.R.id.image_view_reaction) {
            showComingSoon();
        } else if (view.getId() == com.lansabex.squaremessenger.R.id.image_view_thread_view) {
            selectThreadView();
        } else if (view.getId() == com.lansabex.squaremessenger.R.id.image_view_list_view) {
            selectListView();
        } else if (view.getId() == com.lansabex.squaremessenger.R.id.update_btn) {
            // Clears everything before the new request, so the reload starts from offset 0 rather
            // than appending to stale items.
            resetMessages();
            updateButton.setVisibility(View.GONE);
            MyFeedSyncManager.getInstance().requestMyFeed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscriptionRegistry.unregisterDownloadListener(this);
        SubscriptionRegistry.unregisterDownloadListener(adapter);
        // An open dialog is cancelled before the reference is dropped, so it does not outlive the
        // fragment.
        if (audioPlayer != null) {
            if (audioPlayer.isShowing()) {
                audioPlayer.cancel();
            }
            audioPlayer = null;
        }
        if (workspaceListener != null) {
            MessageEvents.getEventBus().unregister(workspaceListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the destroyed RecyclerView no longer holds it; a new adapter is
        // built in the next onCreateView.
        messageList.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerWorkspaceListener();
    }

    /**
     * Called on every resume. One listener instance is reused, so the unregister in onDestroy
     * targets the object that was registered.
     */
    public final void registerWorkspaceListener() {
        if (workspaceListener == null) {
            workspaceListener = new WorkspaceChangeListener();
        }
        MessageEvents.getEventBus().register(workspaceListener);
    }

    /**
     * Passes the number of messages already loaded to the presenter; resetMessages passes 0 after
     * clearing.
     */
    public final void updateCount() {
        loadingView.showMessage("");
        this.presenter.reloadInBackground(messages.size());
    }

    /**
     * Clears the index and both lists and reloads from 0. It re-enables the scroll listener and
     * footer that setRefreshing(false) may have turned off.
     */
    public void resetMessages() {
        this.messagesById.clear();
        this.messages.clear();
        this.sortedMessages.clear();
        presenter.reloadInBackground(0);
        scrollListener.setEnabled(true);
        adapter.setFooterVisible(true);
    }

    /**
     * Does nothing if list view is already active. Otherwise it selects its button, clears the
     * thread button, stores 0 and shows arrival order with the current filter states.
     */
    public final void selectListView() {
        if (this.listViewButton.isSelected()) {
            return;
        }
        this.listViewButton.setSelected(!this.listViewButton.isSelected());
        this.threadViewButton.setSelected(false);
        TeamsPolicyProvider.getInstance().setValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE, 0);
        this.adapter.setItems(messages, this.replyView.isSelected(), mentionedView.isSelected());
    }

    /**
     * Mirror of selectListView: it stores 1 and shows sortedMessages.
     */
    public final void selectThreadView() {
        if (this.threadViewButton.isSelected()) {
            return;
        }
        this.threadViewButton.setSelected(!this.threadViewButton.isSelected());
        this.listViewButton.setSelected(false);
        TeamsPolicyProvider.getInstance().setValue(PreferenceKey.PREF_MY_FEED_VIEW_TYPE, 1);
        this.adapter.setItems(sortedMessages, this.replyView.isSelected(), mentionedView.isSelected());
    }



    // tag
    public final void toggleReply() {
        // The three toggles exclude each other, so the other two are cleared before this one
        // flips. The empty view is then rechecked against the filtered count.
        mentionedView.setSelected(false);
        reactionView.setSelected(false);
        replyView.setSelected(!replyView.isSelected());
        adapter.filterByTagged(this.replyView.isSelected());
        updateEmptyView(adapter.getItemCount());
    }

    // reaction
    public final void showComingSoon() {
        // Only flips the toggle states and shows a coming-soon toast.
        reactionView.setSelected(!reactionView.isSelected());
        mentionedView.setSelected(false);
        replyView.setSelected(false);
        ToastUtil.showStringResToast(this.getContext(), com.lansabex.squaremessenger.R.string.comming_soon);
    }

    // mentioned
    public final void toggleMentioned() {
        reactionView.setSelected(false);
        replyView.setSelected(false);
        mentionedView.setSelected(!mentionedView.isSelected());
        adapter.filterByActivity(this.mentionedView.isSelected());
        updateEmptyView(adapter.getItemCount());
    }

    /**
     * The listener is created once and kept across views. Each new RecyclerView gets the same
     * instance added.
     */
    public final void attachScrollListener() {
        if (scrollListener == null) {
            scrollListener = new LoadMoreScrollListener3(this, presenter);
        }
        messageList.addOnScrollListener(scrollListener);
    }


    /**
     * Implemented by whoever hosts the fragment, to receive a tapped feed message.
     */
    public interface MessageSelectionListener {
        void onItemSelected(WorkspaceMyFeedMessagesModel message);
    }

    public MyFeedAllFragment(MessageSelectionListener listener) {
        this.listener = listener;
    }

    public MyFeedAllFragment() {
        // Used when the system recreates the fragment; the host supplies the listener if it can.
        this.listener = message -> {
            // The host is resolved on each call, not in the constructor, because the fragment has
            // no parent or activity yet when it is constructed. The parent fragment is checked
            // before the activity, and the message is dropped when neither implements the
            // interface.
            if (getParentFragment() instanceof MessageSelectionListener)
                ((MessageSelectionListener) getParentFragment()).onItemSelected(message);
            else if (getActivity() instanceof MessageSelectionListener)
                ((MessageSelectionListener) getActivity()).onItemSelected(message);
        };
    }

    public class WorkspaceChangeListener {

        /**
         * WorkspaceStatusEvent에 따라 업데이트 버튼의 visible 설정
         */
        @Subscribe
        public void onWorkspaceChanged(MessageEvents.WorkspaceStatusEvent event) {
            switch (event.getType()) {
                case UPDATE_MY_FEED_MESSAGE:
                    // Posted through runOnUiThread, so the button change happens on the UI thread
                    // whatever thread delivers the event.
                    RunOnUiThread.runOnUiThread(() -> updateButton.setVisibility(View.VISIBLE));
                    break;
                case UPDATE_MY_FEED_DELETED:
                    RunOnUiThread.runOnUiThread(() -> updateButton.setVisibility(View.GONE));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a non-media attachment after a 500 ms debounce and a tenant policy check. ICS calendar
     * files go through openOrDownloadFile, with the message id as threadId and the duration as
     * wsUuid; every other file opens in the PDF viewer.
     */
    public final void onFileClicked(final WorkspaceMyFeedMessagesModel model, final Long tenantId, final MediaMessageTeamsEntry mediaMessageTeamsEntry) {
        if (ClickGuard.tryPostDelayed(500)) {
            return;
        }
        final FileType fileType = FileType.fromTypeName(mediaMessageTeamsEntry.media.type);
        if (!TenantPolicyUtil.ensureViewable(CommonApplication.getAppContext(), tenantId, mediaMessageTeamsEntry.media.extension, fileType)) {
            return;
        }
        if (AttachmentFileUtils.getFileTypeFromName(mediaMessageTeamsEntry.media.filename) == AttachmentFileUtils.FileType.ICS) {
            this.openOrDownloadFile(this.toFileItem(mediaMessageTeamsEntry, model.getCreatedAt()), model.getMessageId(), model.getDuration(), fileType);
            return;
        }
        MediaViewerLauncher.openPdfViewer(this.getActivity(), mediaMessageTeamsEntry, model.getCreatedAt(), model.getMessageId(), model.getDuration());
    }

    /**
     * Repeats the policy check, using the extension taken from the file name. A cached file is
     * opened externally; otherwise a download is requested.
     */
    public final void openOrDownloadFile(final FileItem fileItem, final Long threadId, final Long wsUuid, final FileType fileType) {
        final Long tenantId = TenantPolicyUtil.getWsTenantId(wsUuid);
        final String extension = IoUtils2.getExtension(fileItem.getFileName());
        if (!TenantPolicyUtil.ensureViewable(this.getContext(), tenantId, extension, fileType)) {
            return;
        }
        final File existingFile = ImageDownloadManager.getInstance().getExistingFile(threadId, fileItem.getFileIdString());
        if (existingFile == null) {
            this.downloadMedia(fileItem.getMessageId(), wsUuid, threadId, fileItem.getFileIdString(), fileItem);
            return;
        }
        CollectionUtil.openFileExternally(this.getActivity(), existingFile.getAbsolutePath());
    }

    /**
     * Requires Wi-Fi, showing the unstable-connection message otherwise, and no upload in progress
     * for the same message key. The folder id passed along is the value toFileItem copied from
     * media.size.
     */
    public final void downloadMedia(final long messageKey, final long wsId, final long messageId, final String fileId, final FileItem fileItem) {
        if (!DeviceUtils.ensureWifiAvailable(this.getContext(), CommonApplication.getAppContext().getString(R.string.common_network_connection_unstable_check_connection))) {
            return;
        }
        if (CollectionUtil.isUploading(this.getContext(), messageKey)) {
            return;
        }
        ImageDownloadManager.getInstance().requestDownloadContentSameId(wsId, messageId, messageKey, fileId, fileItem.getFolderId());
    }

    /**
     * A null file starts a download only when the network is available, and otherwise nothing
     * happens. A non-null file is not opened directly; the path is rebuilt as the download
     * directory for messageId plus fileId.
     */
    public final void handleMediaFile(long messageKey, WorkspaceMyFeedMessagesModel workspaceMyFeedMessagesModel, MediaMessageTeamsEntry mediaMessageTeamsEntry, Long tenantId, long wsId, long messageId, String fileId, Long size, File file) {
        if (file == null) {
            if (DeviceUtils.isNetworkAvailable()) {
                ImageDownloadManager.getInstance().requestDownloadContentSameId(wsId, messageId, messageKey, fileId, size);
                return;
            }
        } else {
            final String downloadDir = ImageDownloadManager.getDownloadDir(messageId);
            final File downloadedFile = new File(downloadDir + File.separator + fileId);
            this.openMediaFile(downloadedFile, mediaMessageTeamsEntry, messageId, tenantId);
        }
    }

    /**
     * Does nothing for a null or missing file. Images and videos open in their viewers, and audio
     * opens a VoiceRecordDialog kept in audioPlayer. Among other types only ICS files open
     * externally, preferring a cached copy by espFileId.
     */
    public final void openMediaFile(final File file, final MediaMessageTeamsEntry mediaMessageTeamsEntry, final long messageId, final long tenantId) {
        if (file != null && file.exists()) {
            final FileType fromTypeName = FileType.fromTypeName(mediaMessageTeamsEntry.media.type);
            switch (fromTypeName) {
                case IMAGE: {
                    if (file.getAbsolutePath().length() != 0) {
                        MediaViewerLauncher.openImageViewer(getActivity(), mediaMessageTeamsEntry.media.filename, file, mediaMessageTeamsEntry.media.size, tenantId, mediaMessageTeamsEntry.constraints);
                        break;
                    }
                    break;
                }
                case VIDEO: {
                    MediaViewerLauncher.openVideoViewer(getActivity(), mediaMessageTeamsEntry.media.filename, file, file.length(), tenantId, mediaMessageTeamsEntry.constraints);
                    break;
                }
                case AUDIO: {
                    this.audioPlayer = new VoiceRecordDialog(this.getActivity(), file.getAbsolutePath(), mediaMessageTeamsEntry.media.info, MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, FileType.AUDIO), messageId);
                    this.audioPlayer.show();
                    break;
                }
                default: {
                    if (AttachmentFileUtils.getFileTypeFromName(mediaMessageTeamsEntry.media.filename) == AttachmentFileUtils.FileType.ICS) {
                        final File existingFile = ImageDownloadManager.getInstance().getExistingFile(messageId, mediaMessageTeamsEntry.media.espFileId);
                        CollectionUtil.openFileExternally(getActivity(), (existingFile != null ? existingFile : file).getAbsolutePath());
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * fileExtension ends up as media.extension, since that is set after media.info. espFileId must
     * be a decimal number string, or Long.valueOf throws NumberFormatException.
     */
    public final FileItem toFileItem(final MediaMessageTeamsEntry mediaMessageTeamsEntry, final Long createdAt) {
        final FileItem fileItem = new FileItem(createdAt);
        fileItem.setFileExtension(mediaMessageTeamsEntry.media.info);
        fileItem.setFileId(Long.valueOf(mediaMessageTeamsEntry.media.espFileId));
        fileItem.setFolderId(mediaMessageTeamsEntry.media.size);
        fileItem.setFileExtension(mediaMessageTeamsEntry.media.extension);
        fileItem.setFileName(mediaMessageTeamsEntry.media.filename);
        return fileItem;
    }

    @Override
    public void showEmptyFeed() {
        // Posted to the UI thread, because showEmptyState changes views.
        RunOnUiThread.runOnUiThread(() -> showEmptyState());
    }
}
