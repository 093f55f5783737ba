/*
 * Displays the user's saved messages as a list that can be filtered by workspace or keyword, opens
 * their attached media, and manages reminder alarms on them. The presenter loads workspaces and
 * saved items and reports back through the SavedMessagesView callbacks. Each callback posts its
 * work to the main thread with RunOnUiThread, and that work fills the shared `items` list. The
 * same list object is handed to SavedMessageAdapter, and `count` follows its size. A
 * ChatEventSubscriber on the MessageEvents bus edits, removes or reloads entries as chat events
 * arrive. Option-sheet choices go through onItemActionSelected to the presenter or to confirmation
 * and time-picker sheets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.knox.main.widget.ContentEmptyView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.MultiFileMessageItem;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Takes part in several callback roles at once: the adapter's click and value listener, the
 * transfer registry's listener (registered in onCreate), the presenter's view, and the title's
 * click listener. That way every path ends on the same `items`, `count` and views.
 */
public class SavedMessagesFragment extends Fragment implements View.OnClickListener, SavedMsgViewClickListener, ValueChangeListener, FileTransferCallback, SavedMessagesView {
    /**
     * Shown with an empty message before each presenter request that changes an item; hidden by
     * hideLoading, which updateItemField and refreshWorkspaceList call.
     */
    public CustomLoadingView loadingView;
    public RecyclerView recyclerView;

    /**
     * Created in onCreateView with this fragment as its view, so its results return through
     * onItemsLoaded, onWorkspacesLoaded, onItemInfoChanged and the other overridden callbacks.
     */
    public FavoriteMessagePresenter presenter;

    /**
     * Its tag holds the selected workspace id as a Long, with -1 for all workspaces. Several paths
     * cast getTag() to Long and compare it with 0, so showAllWorkspaces in onCreateView sets the
     * tag before any load can finish.
     */
    public TextView titleView;
    /**
     * Holds either the empty view or the loading animation. Every path that fills it calls
     * removeAllViews first, so only one of them is ever attached.
     */
    public LinearLayout emptyContainer;
    public ContentEmptyView emptyView;
    /**
     * Built over the same `items` instance, so in-place changes to the list and updateItems(items,
     * count) both act on the list this fragment owns.
     */
    public SavedMessageAdapter adapter;
    /**
     * Created on first resume and reused afterwards; unregistered from the bus in onDestroy.
     */
    public ChatEventSubscriber eventSubscriber;
    /**
     * Kept so onDestroy can cancel a voice dialog that is still showing.
     */
    public VoiceRecordDialog audioDialog;

    public SavedMessagesViewModel viewModel;
    /**
     * Item count passed to adapter.updateItems. Removals decrement it; refreshList and
     * refreshWorkspaceList reset it from items.size().
     */
    public int count;
    /**
     * Id of the item whose option sheet is open, or -1 when none is. dismissAlarmDialog compares
     * against it.
     */
    public long dialogMessageId = -1L;
    /**
     * Lookups build a probe ImportantMessageItem from an id and rely on its equality to find the
     * stored entry, so ids must identify items.
     */
    public List<ImportantMessageItem> items = new ArrayList<>();
    /**
     * Entries are appended by addWorkspaces and read by position in the selector sheet, so
     * position in this list is the row position.
     */
    public final ArrayList<WorkspaceItem> workspaces = new ArrayList<>();
    public MessageBottomSheetDialog bottomSheet;
    /**
     * Base title text. onValueChanged appends the count to it, so it must hold the name without
     * the count.
     */
    public String workspaceTitle = "";
    /**
     * 0 means all workspaces. Otherwise it holds the chosen server workspace id, which the
     * selector rows compare to pick bold text and the selected marker.
     */
    public long selectedWorkspaceId = 0L;
    /**
     * Handlers for MessageEvents bus posts. Each one posts its list work to the main thread, so
     * `items` is only changed there.
     */
    public class ChatEventSubscriber {
        /**
         * Event types other than the five listed reach the default branch and change nothing.
         */
        @MethodMarker
        public void onMessageChanged(MessageEvents.MessageEvent msgEvent) {
            // Only UPDATE_DB edits an item in place. Both delete kinds remove it, but the
            // parent-deleted path also resets the workspace filter when the list becomes empty.
            // The events come on the poster's (worker) thread: the list changes on the main thread.
            switch (msgEvent.getType()) {
                case UPDATE_DB:
                    RunOnUiThread.runOnUiThread(() -> onMessageChanged2(msgEvent));
                    break;
                case DELETED_PARENT:
                case DELETED_PARENT_LOCAL:
                    RunOnUiThread.runOnUiThread(() -> removeDeletedMessages(msgEvent));
                    break;
                case DELETE_DB_LOCAL:
                case MESSAGE_RECALLED:
                    RunOnUiThread.runOnUiThread(() -> removeDeletedItems(msgEvent));
                    break;
                default:
                    break;
            }
        }

        /**
         * A reminder firing changes item data held by the server side, so the whole list is
         * cleared and requested again instead of one entry being patched.
         */
        @MethodMarker
        public void NotifyAlarmForMessage(MessageEvents.FavoriteAlarmEvent alarmEvent) {
            RunOnUiThread.runOnUiThread(SavedMessagesFragment.this::clearAndReload);
        }

        /**
         * Only workspace UPDATE_DB events reload. Other workspace event types are ignored.
         */
        @MethodMarker
        public void onWorkspaceUpdate(MessageEvents.WorkspaceEvent event) {
            if (event.getType() == MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATE_DB) RunOnUiThread.runOnUiThread(SavedMessagesFragment.this::clearAndReload);
        }

        /**
         * Every channel event, whatever its type, triggers a full reload without the loading
         * spinner.
         */
        @MethodMarker
        public void onChannelChanged(MessageEvents.ChannelEvent event) {
            RunOnUiThread.runOnUiThread(SavedMessagesFragment.this::clearAndReload);
        }

        /**
         * Unmarking is applied locally, but marking a message reloads, because the new item's data
         * must come from the presenter.
         */
        @MethodMarker
        public void NotiImportantMessage(MessageEvents.ImportantMessageEvent event) {
            // Here event.getMessageId() is used as the item id, the same key used by findItemById
            // elsewhere. Unknown ids are ignored.
            switch (event.getType()) {
                case MESSAGE_UNIMPORTANT:
                    RunOnUiThread.runOnUiThread(() -> {
                        if (containsItemId(event.getMessageId())) {
                            // Closes the option sheet first if it belongs to this message, so no
                            // sheet stays open for an entry that is about to disappear.
                            dismissAlarmDialog(event.getMessageId());
                            ImportantMessageItem item = findItemById(event.getMessageId());
                            items.remove(item);
                            count--;
                            // refreshWorkspaceList resets `count` from items.size(), so the
                            // decrement above is overwritten. It also switches to the
                            // all-workspaces filter when the list becomes empty.
                            refreshWorkspaceList();
                        }
                    });

                    break;
                case MESSAGE_IMPORTANT:
                    RunOnUiThread.runOnUiThread(SavedMessagesFragment.this::clearAndReload);
            }

        }
    }
    /**
     * Observer target for the shared search text.
     */
    private void onSearchText(String s) {
        searchItems(s);
    }
    /**
     * With 3 items, count becomes 3 and the adapter gets (items, 3). With none, the adapter is not
     * updated here and only the non-search empty view is shown. The title is made visible and the
     * empty container cleared in both cases before that check.
     */
    public final void refreshList() {
        boolean shouldShowEmpty = true;
        if (items.size() > 0) {
            shouldShowEmpty = false;
            count = items.size();
            adapter.updateItems(items, count);
        }
        showTitleAndHideEmpty();

        if (shouldShowEmpty && items.isEmpty()) {
            showEmptyView(View.VISIBLE, false, "");
        }
    }
    /**
     * Bound to the view lifecycle owner, so the observer stops when the view is destroyed and is
     * added again by the next onCreateView. The ViewModel is activity-scoped, so the text comes
     * from whatever in the activity sets it.
     */
    public final void observeSearch() {
        viewModel.getSearchText().observe(this.getViewLifecycleOwner(), this::onSearchText);
    }

    /**
     * Matches by the id-based equality of ImportantMessageItem.
     */
    public final boolean containsItemId(long msgId) {
        return (items.contains(new ImportantMessageItem(msgId)));
    }

    /**
     * Returns the stored instance, not the probe, so setters on the result change the listed item.
     * Returns null for an unknown id, so callers that skip containsItemId must check for null.
     */
    public final ImportantMessageItem findItemById(long msgId) {
        ImportantMessageItem item = new ImportantMessageItem(msgId);
        if (items.contains(item)) {
            int pos = items.indexOf(item);
            return items.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Opens a single attached file from a saved message, or starts its download. A call is skipped
     * when the guard returns true, when the item, its body or its workspace is missing, or when a
     * download for the same file id or message id is already running. A file already on disk is
     * opened at once. Otherwise the network must be up and the download policy must allow it
     * before requestDownloadContentSameId runs. The finished transfer reaches onComplete, which
     * opens the file.
     */
    @Override
    public void downloadMedia(long msgId) {
        if (ClickGuard.tryPostDelayed(500L)) return;

        ImportantMessageItem messageItem = findItemById(msgId);
        if (messageItem == null || messageItem.getBody() == null || messageItem.getWorkspaceId() == null) {
            return;
        }

        MediaMessageTeamsEntry mediaMsg = MediaMessageUtils.getMediaMessageEntry2(messageItem.getBody());
        Long tenantId = TenantPolicyUtil.getWsTenantId(messageItem.getWorkspaceId());

        if (ImageDownloadManager.getInstance()
                .getDownloadTasks()
                .containsKey(mediaMsg.media.espFileId) || ModuleManager.getInstance().getMediaModule().isDownloading(msgId)) {
            return;
        }

        long workspaceId = messageItem.getWorkspaceId();
        long chatroomId = messageItem.getChatroomId();
        String fileId = mediaMsg.media.espFileId;
        Long size = mediaMsg.media.size;

        // Only used to decide between opening and downloading. The file actually opened is rebuilt
        // from the download directory and the file id.
        File existingFile = ImageDownloadManager.getInstance().getExistingFile(messageItem.getChatroomId(), mediaMsg.media.espFileId);

        if (existingFile == null) {
            if (!DeviceUtils.isNetworkAvailable()) return;

            if (isBlockedDownload(mediaMsg.constraints)) {
                ToastUtil.showFormattedToast(requireContext(), com.lansabex.squaremessenger.R.string.st_vchat_unauthorized_message_according_to_secure_policy, Toast.LENGTH_SHORT);
                return;
            }

            ImageDownloadManager.getInstance().requestDownloadContentSameId(workspaceId, chatroomId, msgId, fileId, size);
        } else {
            String downloadDir = ImageDownloadManager.getDownloadDir(chatroomId);
            // For a download dir "/d/5" and file id "abc" this gives "/d/5/abc".
            File file = new File(downloadDir + File.separator + fileId);

            openMediaFile(file, mediaMsg, messageItem.getChatroomId(), tenantId);
        }
    }
    /**
     * Blocks only when isGateIn is false and the message carries constraints that block download.
     * Null constraints never block.
     */
    public final boolean isBlockedDownload(ConstraintEntry constraints) {
        return !AgentWrapper.getInstance().isGateIn() && constraints != null && constraints.isBlockedDownload();
    }

    /**
     * channelId is the saved item's id and msgId selects one file inside that multi-file message.
     * The download request passes both ids. The in-progress check on the media module uses the
     * item id, not the file's message id.
     */
    @Override
    public void downloadMultiFileItem(long channelId, long msgId) {
        ImportantMessageItem item = findItemById(channelId);
        if (item != null) {
            MultiFileMessageItem fileItem = item.findMultiFileMessage(msgId);

            if (fileItem != null) {
                MediaMessageTeamsEntry messageEntry = MediaMessageUtils.getMediaMessageEntry2(fileItem.getLastMessage());
                Long tenantId = TenantPolicyUtil.getWsTenantId(item.getWorkspaceId());

                if (ImageDownloadManager.getInstance()
                        .getDownloadTasks()
                        .containsKey(messageEntry.media.espFileId) || ModuleManager.getInstance().getMediaModule().isDownloading(channelId)) {
                    return;
                }

                long workspaceId = item.getWorkspaceId();
                long chatroomId = item.getChatroomId();
                String fileId = messageEntry.media.espFileId;
                Long size = messageEntry.media.size;
                File existingFile = ImageDownloadManager.getInstance().getExistingFile(item.getChatroomId(), messageEntry.media.espFileId);

                if (existingFile == null) {
                    if (!DeviceUtils.isNetworkAvailable()) return;
                    ImageDownloadManager.getInstance().requestDownloadContent(workspaceId, chatroomId, channelId, msgId, fileId, size);
                } else {
                    String downloadDir = ImageDownloadManager.getDownloadDir(chatroomId);
                    File file = new File(downloadDir + File.separator + fileId);
                    openMediaFile(file, messageEntry, item.getChatroomId(), tenantId);
                }
            }
        }
    }

    /**
     * Only the first target of the event is examined. Its content type number and text replace the
     * stored item's type and body, and the adapter is redrawn with the unchanged count. Any
     * exception, for example a target without content, is printed and swallowed, so the list
     * simply stays as it was.
     */
    public final void onMessageChanged2(MessageEvents.MessageEvent event) {
        try {
            List<MessageInfo2> msgs = event.getTargets();

            if (msgs.size() > 0 && containsItemId(msgs.get(0).messageId)) {

                ImportantMessageItem item = findItemById(msgs.get(0).messageId);
                item.setMessageType(msgs.get(0).getContent().getType().getProtoType().getNumber());
                item.setBody(msgs.get(0).getContent().getTextMessage());
                if (items.contains(item)) {
                    int pos = items.indexOf(item);
                    items.get(pos).setMessageType(msgs.get(0).getContent().getType().getProtoType().getNumber());
                    items.get(pos).setBody(msgs.get(0).getContent().getTextMessage());
                }


                adapter.updateItems(items, count);

                if (items.isEmpty()) {
                    if ((Long) titleView.getTag() > 0) {
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                    showEmptyView(View.VISIBLE, false, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles local deletes and recalls: removes the first target's item and decrements `count`.
     * When the list empties, the title follows the selected workspace tag (shown for a positive
     * id, hidden for -1) and the non-search empty view appears. The workspace filter is not reset.
     */
    public final void removeDeletedItems(MessageEvents.MessageEvent event) {
        try {
            List<MessageInfo2> msgs = event.getTargets();

            if (msgs.size() > 0 && containsItemId(msgs.get(0).messageId)) {
                items.remove(findItemById(msgs.get(0).messageId));

                --count;
                adapter.updateItems(items, count);

                if (items.isEmpty()) {
                    if ((Long) titleView.getTag() > 0) {
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                    showEmptyView(View.VISIBLE, false, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like removeDeletedItems, but when the list empties the title is hidden, the heading resets
     * to all workspaces, and the adapter filter is reset with id -1. Its callback then hides the
     * empty view on completion, or shows a plain or search-style one depending on whether a
     * message is given.
     */
    public final void removeDeletedMessages(MessageEvents.MessageEvent event) {
        try {
            List<MessageInfo2> msgs = event.getTargets();

            if (msgs.size() > 0 && containsItemId(msgs.get(0).messageId)) {

                ImportantMessageItem item = findItemById(msgs.get(0).messageId);
                items.remove(item);

                --count;
                adapter.updateItems(items, count);

                if (items.isEmpty()) {
                    titleView.setVisibility(View.GONE);

                    showAllWorkspaces();
                    showAllWorkspaces();
                    adapter.filterByWorkspace(-1L, new StatusCallback() {
                        @Override
                        public void onComplete() {
                            showEmptyView(View.GONE, true, "");
                        }

                        @Override
                        public void onMessage(String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                showEmptyView(View.VISIBLE, false, "");
                            } else {
                                showEmptyView(View.VISIBLE, true, msg);
                            }
                        }
                    });

                    // Shows the non-search empty view directly after the filter request,
                    // independent of its callback.
                    showEmptyView(View.VISIBLE, false, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without an adapter and only logs for a null string. The trimmed text becomes
     * the keyword only when the untrimmed length exceeds the value
     * PasswordUtils.getPasswordComplexity returns for it. Otherwise the keyword filter is cleared
     * with "". Both branches use the same callbacks: completion shows the title and hides the
     * empty view, and a message shows the search-style empty view with that message.
     */
    public void searchItems(String s) {
        if (adapter != null) {
            if (s != null) {
                int length = PasswordUtils.getPasswordComplexity(s);

                if (s.length() > length) {
                    adapter.filterByKeyword(s.trim(), new StatusCallback() {
                        @Override
                        public void onComplete() {
                            titleView.setVisibility(View.VISIBLE);
                            showEmptyView(View.GONE, true, "");
                        }

                        @Override
                        public void onMessage(String msg) {
                            if ((Long) titleView.getTag() > 0) {
                                titleView.setVisibility(View.VISIBLE);
                            } else {
                                titleView.setVisibility(View.GONE);
                            }
                            showEmptyView(View.VISIBLE, true, msg);
                        }
                    });

                } else {
                    adapter.filterByKeyword("", new StatusCallback() {
                        @Override
                        public void onComplete() {
                            titleView.setVisibility(View.VISIBLE);
                            showEmptyView(View.GONE, true, "");
                        }

                        @Override
                        public void onMessage(String msg) {
                            if ((Long) titleView.getTag() > 0) {
                                titleView.setVisibility(View.VISIBLE);
                            } else {
                                titleView.setVisibility(View.GONE);
                            }
                            showEmptyView(View.VISIBLE, true, msg);
                        }
                    });
                }
            } else {
                Logger2.logError("s IS NULL!!", "SEARCH");
            }
        }
    }

    /**
     * Posted from a presenter callback, so it checks the fragment still has its activity before
     * touching views.
     */
    private void showTitle() {
        if (isFragmentActive()) showTitleAndHideEmpty();
    }

    /**
     * Clears and refills the existing list instead of assigning a new one, so the list object
     * handed to the adapter constructor stays the one being updated. Ignored once the fragment is
     * leaving.
     */
    private void setItems(Collection collection) {
        if (!isFragmentActive()) return;

        items.clear();
        items.addAll(collection);

        if (items.isEmpty()) {
            showEmptyState();
        } else {
            refreshList();
        }
    }

    /**
     * showTitleAndHideEmpty makes the title visible. When the list is empty, the title is then
     * hidden again for the all-workspaces tag (-1) and the non-search empty view is added.
     */
    public void showEmptyState() {
        showTitleAndHideEmpty();
        if (items.isEmpty()) {
            if ((Long) titleView.getTag() > 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            showEmptyView(View.VISIBLE, false, "");
        }
    }

    /**
     * Also detaches whatever the empty container held, which may be the loading animation, so
     * calling it ends the spinner.
     */
    public final void showTitleAndHideEmpty() {
        titleView.setVisibility(View.VISIBLE);
        emptyContainer.removeAllViews();
        emptyContainer.setVisibility(View.GONE);
    }

    /**
     * Presenter messages go through the duplicate-suppressing toast, and only while the fragment
     * is attached.
     */
    private void showToast(String message) {
        if (isFragmentActive()) ToastUtil.showToastIfNotDuplicate(getContext(), message);
    }

    /**
     * setFileExtension runs twice, so the value that remains is media.extension. The file id is
     * parsed from espFileId with Long.valueOf, which throws for non-numeric text. The media size
     * is stored as the folder id, and downloadFile later passes getFolderId() where a size is
     * expected.
     */
    public final FileItem createFileItem(MediaMessageTeamsEntry mediaMessageEntry, Long msgId) {
        FileItem fileItem = new FileItem(msgId);
        fileItem.setFileExtension(mediaMessageEntry.media.info);
        fileItem.setFileId(Long.valueOf(mediaMessageEntry.media.espFileId));
        fileItem.setFolderId(mediaMessageEntry.media.size);
        fileItem.setFileExtension(mediaMessageEntry.media.extension);
        fileItem.setFileName(mediaMessageEntry.media.filename);
        return fileItem;
    }

    /**
     * The tapped option view's tag is a string resource id. It is turned into its text and matched
     * by text in onItemActionSelected.
     */
    private void onAlarmDialogAction(long channelId, View v) {
        String action = getString((Integer) v.getTag());
        onItemActionSelected(action, findItemById(channelId));
    }

    /**
     * False while the fragment is being removed, once it is detached, or when it has no activity.
     * Work posted from background callbacks checks this before touching views.
     */
    @Override
    public boolean isFragmentActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }
    /**
     * Does nothing unless the file exists. Video and image open in viewers with the workspace
     * tenant id and the message's constraints. Audio opens a VoiceRecordDialog, kept in
     * `audioDialog`, whose secure flag is computed for a group-chat audio file. Other types act
     * only for calendar (ICS) files, which are opened from the file the download manager reports
     * for the chatroom and file id. tenantId is a primitive here, so the Long that callers pass
     * must not be null.
     */
    public final void openMediaFile(File file, MediaMessageTeamsEntry mediaMsg, long chatroomId, long tenantId) {
        if (file == null || !file.exists()) {
            return;
        }

        FileType fileType = FileType.fromTypeName(mediaMsg.media.type);

        switch (fileType) {
            case VIDEO:
                MediaViewerLauncher.openVideoViewer(getActivity(), mediaMsg.media.filename, file, file.length(), tenantId, mediaMsg.constraints);
                break;
            case IMAGE: {
                if (file.getAbsolutePath().length() != 0) {
                    MediaViewerLauncher.openImageViewer(getActivity(), mediaMsg.media.filename, file, mediaMsg.media.size, tenantId, mediaMsg.constraints);
                }
                break;
            }
            case AUDIO: {
                boolean isSecureChat = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, FileType.AUDIO);
                audioDialog = new VoiceRecordDialog(getActivity(), file.getAbsolutePath(), mediaMsg.media.info, isSecureChat, chatroomId);
                audioDialog.show();
                break;
            }
            default:
                if (AttachmentFileUtils.getFileTypeFromName(mediaMsg.media.filename) == AttachmentFileUtils.FileType.ICS) {
                    File icsFile = ImageDownloadManager.getInstance().getExistingFile(chatroomId, mediaMsg.media.espFileId);
                    CollectionUtil.openIcsFile(getActivity(), icsFile.getAbsolutePath());
                }
                break;
        }
    }

    /**
     * Runs on the main thread after the presenter approves setting a reminder.
     */
    private void onSetNotificationRequest(long chatroomId, long msgId, long msgSentAt, long reservedTime, String securityLevel, long wsTenantId) {
        if (isFragmentActive()) showSetNotificationDialog(chatroomId, msgId, msgSentAt, reservedTime, securityLevel, wsTenantId);
    }

    private void showImportLimit(int maxCount) {
        if (isFragmentActive()) showImportLimitToast(maxCount);
    }

    /**
     * Passes false as the fourth presenter argument and the caller's hasAlarm flag.
     * requestCancelNotification passes true, a zero time and false. The loading view stays until a
     * path that calls hideLoading runs.
     */
    public void setNotificationAlarm(long chatroomId, long msgId, long alarmTime, boolean hasAlarm) {
        loadingView.showMessage("");
        presenter.setNotification(chatroomId, msgId, alarmTime, false, hasAlarm);
    }

    public void requestCancelNotification(ImportantMessageItem item) {
        loadingView.showMessage("");
        presenter.setNotification(item.getChatroomId(), item.getMessageId(), 0L, true, false);
    }

    /**
     * An unknown id yields null, which openChannelDetail ignores.
     */
    @Override
    public void onItemClick(long channelId) {
        openChannelDetail(findItemById(channelId));
    }

    /**
     * Sends the removal request and shows the loading view. This method leaves `items` untouched.
     */
    public final void removeSavedMessage(ImportantMessageItem item) {
        loadingView.showMessage("");
        presenter.removeSavedMessage(item.getChatroomId(), item.getMessageId());
    }

    /**
     * Results come back through onItemsLoaded or onEmptyState. Reloads triggered by events pass
     * false, so the current content stays on screen.
     */
    public final void loadSavedMessages(boolean showLoading) {
        if (showLoading) showLoadingAnimation();
        presenter.requestFavorites();
    }

    /**
     * The empty view is created on the first call that has an activity; without one and without an
     * earlier view, nothing happens. Its content is always refreshed, but it is only attached for
     * VISIBLE. For GONE the container is just emptied and hidden. Top gravity differs from the
     * centered loading spinner.
     */
    public final void showEmptyView(int visibility, boolean isSearching, String message) {
        if (getActivity() != null && emptyView == null) {
            emptyView = new ContentEmptyView(getActivity());
        }

        if (emptyView != null) {
            emptyView.showSearchOrSavedEmpty(isSearching, message);
            emptyContainer.removeAllViews();

            if (visibility == View.VISIBLE) {
                emptyContainer.addView(emptyView);
            }

            emptyContainer.setGravity(Gravity.TOP);
            emptyContainer.setVisibility(visibility);
        }
    }

    /**
     * With workspaceTitle "Sales" and count 4 the title reads "Sales(4)". With 0 or less it reads
     * "Sales".
     */
    @Override
    public void onValueChanged(int count) {
        if (count > 0) {
            titleView.setText(workspaceTitle + "(" + count + ")");
        } else {
            titleView.setText(workspaceTitle);
        }
    }

    /**
     * Replaces the empty container's content with an animated drawable. On API 23 and above the
     * end callback restarts it, posted to the view so the restart runs after the callback returns,
     * which makes it loop. Below that the drawable is shown without starting. The spinner stays
     * until something clears the container.
     */
    public final void showLoadingAnimation() {
        titleView.setVisibility(View.GONE);

        ImageView loading = new ImageView(titleView.getContext());
        loading.setImageResource(R.drawable.avd_anim_loading);
        loading.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AnimatedVectorDrawable loadingDrawable = (AnimatedVectorDrawable) loading.getDrawable();
            loadingDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    loading.post(() -> loadingDrawable.start());
                }
            });

            loadingDrawable.start();
        }

        emptyContainer.removeAllViews();
        emptyContainer.addView(loading);
        emptyContainer.setGravity(Gravity.CENTER);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * -1 in the tag marks the all-workspaces state that the > 0 checks elsewhere test for.
     */
    public final void showAllWorkspaces() {
        setWorkspaceTitle(getString(com.lansabex.squaremessenger.R.string.all_ws), -1L);
    }

    /**
     * Presenter callback; the list work is posted to the main thread.
     */
    @Override
    public void onWorkspacesLoaded(Collection collection) {
        RunOnUiThread.runOnUiThread(() -> addWorkspaces(collection));
    }

    /**
     * Long names are cut in the middle to one line. The tag is the id that later > 0 checks read.
     */
    public final void setWorkspaceTitle(String title, long wsId) {
        workspaceTitle = title;
        titleView.setTag(wsId);
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Appends without clearing, so each delivery adds to the existing entries. The heading is
     * reset to all workspaces, but selectedWorkspaceId is left as it is.
     */
    private void addWorkspaces(Collection collection) {
        if (isFragmentActive()) {
            workspaces.addAll(collection);
            showAllWorkspaces();
        }
    }

    /**
     * Hides the loading view, re-syncs `count` with the list size and redraws. When the list is
     * empty, the heading and adapter filter reset to all workspaces, and the non-search empty view
     * is shown right after the filter request, alongside the callback's own choice.
     */
    public final void refreshWorkspaceList() {
        hideLoading();
        count = items.size();
        adapter.updateItems(items, count);
        if (items.isEmpty()) {
            titleView.setVisibility(View.GONE);
            showAllWorkspaces();
            adapter.filterByWorkspace(-1L, new StatusCallback() {
                @Override
                public void onComplete() {
                    showEmptyView(View.GONE, true, "");
                }

                @Override
                public void onMessage(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        showEmptyView(View.VISIBLE, false, "");
                    } else {
                        showEmptyView(View.VISIBLE, true, msg);
                    }
                }
            });
            showEmptyView(View.VISIBLE, false, "");
        }
    }

    public final void loadSavedWorkspaces() {
        presenter.requestWorkspaceList();
    }

    /**
     * Skipped when the guard returns true or the id is unknown. The alarm-count policy value is
     * cast to String and parsed, so it must be a numeric string. Recording dialogMessageId lets a
     * later unmark event close this sheet.
     */
    @Override
    public void showItemOptions(long channelId) {
        if (ClickGuard.tryPostDelayed(500L)) return;

        if (containsItemId(channelId)) {
            int maxCount = Integer.parseInt((String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_IMPORTANT_MESSAGE_ALARM_COUNT));
            ImportantMessageItem item = findItemById(channelId);

            bottomSheet = SavedMessageDialogs.createOptionSheet(
                    getParentFragmentManager(),
                    getString(com.lansabex.squaremessenger.R.string.saved_message),
                    true,
                    buildOptions(maxCount, item.getReservedTime()),
                    v -> onAlarmDialogAction(channelId, v));
            dialogMessageId = channelId;
        }
    }

    /**
     * maxCount 0 gives [REMOVE, VIEW_IN_CHANNEL] whatever the reserved time. With alarms allowed
     * and no reminder (reservedTime 0) it gives [REMOVE, SET_NOTI, VIEW_IN_CHANNEL]. With a
     * reminder set it gives [REMOVE, EDIT, CANCEL, VIEW_IN_CHANNEL]. Remove is always first and
     * view-in-channel always last.
     */
    public final SavedMessageDialogs.SheetActionType[] buildOptions(int maxCount, long reservedTime) {
        List<SavedMessageDialogs.SheetActionType> list = new ArrayList<>();

        if (maxCount == 0) {
            list.add(SavedMessageDialogs.SheetActionType.REMOVE_SAVED_MESSAGE);
        } else if (reservedTime > 0) {
            list.add(SavedMessageDialogs.SheetActionType.REMOVE_SAVED_MESSAGE);
            list.add(SavedMessageDialogs.SheetActionType.EDIT_NOTIFICATION);
            list.add(SavedMessageDialogs.SheetActionType.CANCEL_NOTI);
        } else {
            list.add(SavedMessageDialogs.SheetActionType.REMOVE_SAVED_MESSAGE);
            list.add(SavedMessageDialogs.SheetActionType.SET_NOTI);
        }

        list.add(SavedMessageDialogs.SheetActionType.VIEW_IN_CHANNEL);

        return list.toArray(new SavedMessageDialogs.SheetActionType[list.size()]);
    }

    /**
     * Opens a confirmation sheet; the actual request is sent from its click handler.
     */
    public final void removeFromSavedMessages(ImportantMessageItem item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_chat", false);

        SavedMessageDialogs.showActionSheet(
                getContext(),
                getParentFragmentManager(),
                SavedMessageDialogs.SheetActionType.REMOVE_FROM_WS_SAVED_MESSAGES,
                null,
                v -> onRemoveSavedMessageClick(item, v));
    }

    /**
     * A null item or a weak Wi-Fi signal stops the request. The latter shows the
     * unstable-connection toast.
     */
    private void onRemoveSavedMessageClick(ImportantMessageItem item, View v) {
        if (item != null) {
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showStringResToast(getContext(), R.string.common_network_connection_unstable_check_connection);
                return;
            }
            removeSavedMessage(item);
        }
    }

    /**
     * Confirmation sheet for clearing a reminder; confirming runs onCancelNotificationClick.
     */
    public final void showCancelNotificationDialog(ImportantMessageItem item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_chat", false);

        SavedMessageDialogs.showActionSheet(
                getContext(),
                getParentFragmentManager(),
                SavedMessageDialogs.SheetActionType.CANCEL_NOTIFICATION,
                null,
                v -> onCancelNotificationClick(item, v));
    }

    /**
     * Same guards as onRemoveSavedMessageClick, then the cancel request.
     */
    private void onCancelNotificationClick(ImportantMessageItem item, View v) {
        if (item != null) {
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showStringResToast(getContext(), R.string.common_network_connection_unstable_check_connection);
                return;
            }
            requestCancelNotification(item);
        }
    }

    /**
     * Refuses with a toast showing the retention end when the message is no longer retained.
     * Otherwise the reminder values are written into the fragment's own arguments bundle, or a new
     * one when there is none, so they persist in those arguments, and the time-picker sheet is
     * shown with them.
     */
    public final void showSetNotificationDialog(long chatroomId,
                                           long msgId,
                                           long msgSentAt,
                                           long reservedTime,
                                           String securityLevel,
                                           long wsTenantId) {

        if (!MessageDateUtil.isRetained(msgSentAt, securityLevel, wsTenantId)) {
            String endAt = MessageDateUtil.calcRetentionEndTime(msgSentAt, securityLevel, wsTenantId);
            String msg = String.format(getString(com.lansabex.squaremessenger.R.string.st_you_can_set_notifications_only_until), endAt);
            ToastUtil.showToastIfNotDuplicate(getContext(), msg);
            return;
        }

        Bundle bundle = getArguments();

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putLong("alarm_time", reservedTime);
        bundle.putLong("message_sent_time", msgSentAt);
        bundle.putString("channel_security_level", securityLevel);
        bundle.putLong("ws_tenant_id", wsTenantId);
        bundle.putBoolean("is_from_chat", false);

        SavedMessageDialogs.showActionSheet(getContext(),
                getParentFragmentManager(),
                SavedMessageDialogs.SheetActionType.SET_NOTIFICATION,
                bundle,
                v -> onSelectedTimeClick(msgSentAt, securityLevel, wsTenantId, reservedTime, chatroomId, msgId, v));
    }

    /**
     * The picker puts its result Bundle in the clicked view's tag under SELECTED_TIME. After the
     * past-time toast, the method goes on to the next checks. A time past retention shows the
     * retention end. A time more than five minutes ahead sets the alarm, with hasAlarm true only
     * when a reminder already existed. Anything else shows the five-minute-limit toast.
     */
    private void onSelectedTimeClick(long msgSentAt, String securityLevel, long wsTenantId, long reservedTime, long chatroomId, long msgId, View v) {
        Bundle resultBundle = (Bundle) v.getTag();
        long selectedTime = resultBundle.getLong("SELECTED_TIME");

        if (MessageDateUtil.isBeforeNowMinute(selectedTime)) {
            ToastUtil.postToastWithOffset(
                    getContext(),
                    getString(com.lansabex.squaremessenger.R.string.cant_set_notification_of_past_time),
                    Gravity.CENTER_VERTICAL);
        }

        if (MessageDateUtil.isExpired(selectedTime, msgSentAt, securityLevel, wsTenantId)) {
            String endAt = MessageDateUtil.calcRetentionEndTime(msgSentAt, securityLevel, wsTenantId);
            String msg = String.format(getString(com.lansabex.squaremessenger.R.string.st_you_can_set_notifications_only_until), endAt);
            ToastUtil.showToastIfNotDuplicate(getContext(), msg);
        } else {
            if (MessageDateUtil.isAfterFiveMinutes(selectedTime)) {
                setNotificationAlarm(chatroomId, msgId, selectedTime, reservedTime > 0);
            } else {
                ToastUtil.showStringResToast(getContext(), com.lansabex.squaremessenger.R.string.st_important_msg_alarm_has_5_min_limit_time);
            }
        }
    }

    /**
     * The limit value fills the format argument of the localized message.
     */
    public final void showImportLimitToast(int maxCount) {
        String msg = String.format(getString(com.lansabex.squaremessenger.R.string.st_import_msg_alarm_limit_content), maxCount);
        ToastUtil.showToastIfNotDuplicate(getContext(), msg);
    }

    /**
     * Only closes the sheet opened for this id. The id is reset before dismissing, so a second
     * call for the same id does nothing.
     */
    public final void dismissAlarmDialog(long channelId) {
        if (bottomSheet != null && dialogMessageId == channelId) {
            dialogMessageId = -1;
            bottomSheet.dismiss();
        }
    }

    /**
     * A non-positive parent id means a top-level message, opened at its own id and timestamp.
     * Otherwise the parent's reply thread opens, positioned at this message. The fragment is shown
     * only when the host activity implements ListActionCallback; otherwise nothing happens.
     */
    public final void openChannelDetail(ImportantMessageItem item) {
        if (item != null && getActivity() != null) {
            ChannelThreadFragment f = null;

            if (item.getParentMessageIdAsLong() <= 0) {
                f = ChannelThreadFragment.newInstance(item.getChatroomId(),
                        item.getMessageId(), item.getTimestamp(), false, false, false);
            } else {
                f = ChannelThreadFragment.newReplyInstance(item.getChatroomId(),
                        item.getParentMessageIdAsLong(), item.getMessageId(), false, false);
            }

            if (getActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getActivity()).replaceFragmentInRightContainer(f);
            }
        }
    }

    /**
     * Replies open in the thread view inside this activity. Top-level messages use a deep link,
     * jumping by msgKey when it is positive or by timestamp otherwise, and then the host activity
     * finishes.
     */
    public final void openInChannel(ImportantMessageItem item) {
        if (item != null && getActivity() != null) {
            if (item.getParentMessageIdAsLong() > 0) {
                openChannelDetail(item);
            } else {
                if (item.getMsgKey() > 0) {
                    DeepLinkUtil.openChannelWithJump(getActivity(), item.getChatroomId(), item.getMessageId(), item.getMsgKey());
                } else {
                    DeepLinkUtil.openChannelWithTimestamp(getActivity(), item.getChatroomId(), item.getMessageId(), item.getTimestamp());
                }
                getActivity().finish();
            }
        }
    }

    /**
     * A non-positive server id is the all-workspaces entry: the selection resets to 0 and the
     * filter uses that id. A positive id becomes the selection, title and tag. The parameter
     * `adapter` is the selector's adapter; the list adapter is `this.adapter`.
     * notifyDataSetChanged rebinds the rows so the bold text and selected marker move before the
     * sheet closes.
     */
    public final void selectWorkspace(MessageBottomSheetDialog dialog, DelegatingAdapter adapter, int postion) {
        if (workspaces.get(postion).getServerWorkspaceId() <= 0) {
            selectedWorkspaceId = 0;
            showAllWorkspaces();
            this.adapter.filterByWorkspace(workspaces.get(postion).getServerWorkspaceId(), new StatusCallback() {
                @Override
                public void onComplete() {
                    showEmptyView(View.GONE, true, "");
                }

                @Override
                public void onMessage(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        showEmptyView(View.VISIBLE, false, "");
                    } else {
                        showEmptyView(View.VISIBLE, true, msg);
                    }
                }
            });
        } else {
            selectedWorkspaceId = workspaces.get(postion).getServerWorkspaceId();
            setWorkspaceTitle(workspaces.get(postion).getWorkspaceTitleName(), workspaces.get(postion).getServerWorkspaceId());
            this.adapter.filterByWorkspace(workspaces.get(postion).getServerWorkspaceId(), new StatusCallback() {
                @Override
                public void onComplete() {
                    showEmptyView(View.GONE, true, "");
                }

                @Override
                public void onMessage(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        showEmptyView(View.VISIBLE, false, "");
                    } else {
                        showEmptyView(View.VISIBLE, true, msg);
                    }
                }
            });
        }

        adapter.notifyDataSetChanged();

        dialog.dismiss();
    }

    /**
     * Clears without telling the adapter and without a spinner; the adapter is updated once
     * setItems or another callback runs.
     */
    public final void clearAndReload() {
        items.clear();
        loadSavedMessages(false);
    }

    /**
     * Presenter callbacks from here to onSetNotification only post their work to the main thread,
     * where active-fragment checks happen.
     */
    @Override
    public void onImportLimitReached(int maxCount) {
        RunOnUiThread.runOnUiThread(() -> showImportLimit(maxCount));
    }

    @Override
    public void onItemsLoaded(Collection collection) {
        RunOnUiThread.runOnUiThread(() -> setItems(collection));
    }

    @Override
    public void onEmptyState() {
        RunOnUiThread.runOnUiThread(() -> showTitle());
    }

    @Override
    public void onSearchQuery(String s) {
        RunOnUiThread.runOnUiThread(() -> showToast(s));
    }

    @Override
    public void onItemInfoChanged(long channelId, long msgId) {
        RunOnUiThread.runOnUiThread(() -> updateItemField(channelId, msgId));
    }

    @Override
    public void onSetNotification(long chatRoomId, long reservedMsgId, long send_at, long reserved_at, String securityLevel, long wsTenantId) {
        RunOnUiThread.runOnUiThread(() -> onSetNotificationRequest(chatRoomId, reservedMsgId, send_at, reserved_at, securityLevel, wsTenantId));
    }

    /**
     * onItemInfoChanged passes its two values in order, so the first is used as the item id and
     * the second is stored as the reserved time. The loading view is hidden and the list redrawn
     * even when no item matches.
     */
    private void updateItemField(long msgId, long reservedTime) {
        if (isFragmentActive()) {
            ImportantMessageItem item = new ImportantMessageItem(msgId);

            if (items.contains(item)) {
                int pos = items.indexOf(item);
                items.get(pos).setReservedTime(reservedTime);
            }
            hideLoading();
            adapter.updateItems(items, count);
        }
    }

    /**
     * Needs a good Wi-Fi signal first. The action is matched against localized option texts.
     * Set-reminder goes through the presenter, while modify opens the time picker directly. Remove
     * and cancel open confirmation sheets, and text that matches nothing is ignored.
     */
    public final void onItemActionSelected(String action, ImportantMessageItem item) {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showStringResToast(getContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (TextUtils.equals(action, getString(com.lansabex.squaremessenger.R.string.st_set_reminder))) {
            presenter.addAlarm(item.getChatroomId(), item.getMessageId(), item.getTimestamp(), item.getReservedTime(), item.getSecurityLevel(), item.getWorkspaceTenantId());
        } else if (TextUtils.equals(action, getString(com.lansabex.squaremessenger.R.string.modify_reminder))) {
            showSetNotificationDialog(item.getChatroomId(), item.getMessageId(), item.getTimestamp(), item.getReservedTime(), item.getSecurityLevel(), item.getWorkspaceTenantId());
        } else if (TextUtils.equals(action, getString(com.lansabex.squaremessenger.R.string.remove_from_saved_message))) {
            removeFromSavedMessages(item);
        } else if (TextUtils.equals(action, getString(com.lansabex.squaremessenger.R.string.view_in_channel))) {
            openInChannel(item);
        } else if (TextUtils.equals(action, getString(com.lansabex.squaremessenger.R.string.st_import_msg_delete_notification_alarm_title))) {
            showCancelNotificationDialog(item);
        }
    }

    /**
     * Called when a transfer finishes. Equal ids mean the saved item's own body holds the file;
     * otherwise msgId selects the file inside a multi-file item. The file is then opened with the
     * workspace tenant id.
     */
    @Override
    public void onComplete(long channelId, long msgId, File file, boolean downloadAll) {
        if (containsItemId(channelId)) {
            ImportantMessageItem messageItem = findItemById(channelId);

            if (messageItem == null) return;

            MediaMessageTeamsEntry mediaMsg;
            if (channelId == msgId) {
                mediaMsg = MediaMessageUtils.getMediaMessageEntry2(messageItem.getBody());
            } else {
                mediaMsg = MediaMessageUtils.getMediaMessageEntry2(messageItem.findMultiFileMessage(msgId).getLastMessage());
            }

            Long tenantId = TenantPolicyUtil.getWsTenantId(messageItem.getWorkspaceId());
            openMediaFile(file, mediaMsg, messageItem.getChatroomId(), tenantId);
        }
    }

    /**
     * Video and audio go through downloadMedia, which opens or downloads. Every other type, images
     * included, goes to handleMediaTap. Items without a body or workspace are ignored.
     */
    @Override
    public void onMediaClicked(long messageId) {
        if (containsItemId(messageId)) {
            ImportantMessageItem item = findItemById(messageId);

            if (item.getBody() == null || item.getWorkspaceId() == null) {
                return;
            }

            Long tenantId = TenantPolicyUtil.getWsTenantId(item.getWorkspaceId());
            MediaMessageTeamsEntry msg = MediaMessageUtils.getMediaMessageEntry2(item.getBody());

            if (msg != null) {
                FileType fileType = FileType.fromTypeName(msg.media.type);

                switch (fileType) {
                    case VIDEO:
                        downloadMedia(messageId);
                        break;

                    case AUDIO:
                        downloadMedia(messageId);
                        break;

                    default:
                        handleMediaTap(item, tenantId, msg);
                        break;
                }
            }
        }
    }

    /**
     * Video, audio and image files inside a multi-file message go through downloadMultiFileItem.
     * Other types go to handleMultiFileMedia. Missing content or workspace stops the tap.
     */
    @Override
    public void onMultiFileClick(long channelId, long msgId) {
        if (containsItemId(channelId)) {
            ImportantMessageItem item = findItemById(channelId);

            if (item == null) return;

            MultiFileMessageItem multiMedia = item.findMultiFileMessage(msgId);
            if (multiMedia.getLastMessage() == null) return;
            if (item.getWorkspaceId() == null) return;

            Long tenantId = TenantPolicyUtil.getWsTenantId(item.getWorkspaceId());
            MediaMessageTeamsEntry mediaMsg = MediaMessageUtils.getMediaMessageEntry2(multiMedia.getLastMessage());

            if (mediaMsg != null) {
                FileType fileType = FileType.fromTypeName(mediaMsg.media.type);

                switch (fileType) {
                    case VIDEO:
                    case AUDIO:
                    case IMAGE:
                        downloadMultiFileItem(channelId, msgId);
                        break;
                    default:
                        handleMultiFileMedia(item, multiMedia, tenantId, mediaMsg);
                        break;
                }
            }
        }
    }

    /**
     * Skipped when the guard returns true, and opens nothing unless the tenant policy reports the
     * type viewable. ICS files become a FileItem that is opened externally or downloaded; every
     * other file goes to openPdfViewer with the saved message's id.
     */
    public final void handleMediaTap(ImportantMessageItem importantMessageItem, Long tenantId, MediaMessageTeamsEntry mediaMsg) {
        if (ClickGuard.tryPostDelayed(500L)) return;

        FileType itemFileType = FileType.fromTypeName(mediaMsg.media.type);

        if (TenantPolicyUtil.ensureViewable(CommonApplication.getAppContext(), tenantId, mediaMsg.media.extension, itemFileType)) {
            if (AttachmentFileUtils.getFileTypeFromName(mediaMsg.media.filename) == AttachmentFileUtils.FileType.ICS) {
                FileItem fileItem = createFileItem(mediaMsg, importantMessageItem.getMessageId());
                openFileItem(fileItem, importantMessageItem.getChatroomId(), importantMessageItem.getWorkspaceId(), itemFileType);
            } else {
                MediaViewerLauncher.openPdfViewer(getActivity(), mediaMsg, importantMessageItem.getMessageId(), importantMessageItem.getChatroomId(), importantMessageItem.getWorkspaceId());
            }
        }
    }

    /**
     * Same routing as handleMediaTap, without the tap guard, and using the inner file's message id
     * instead of the saved item's id.
     */
    public final void handleMultiFileMedia(ImportantMessageItem importantMessageItem, MultiFileMessageItem multiMedia, Long tenantId, MediaMessageTeamsEntry mediaMsg) {
        FileType itemFileType = FileType.fromTypeName(mediaMsg.media.type);

        if (TenantPolicyUtil.ensureViewable(CommonApplication.getAppContext(), tenantId, mediaMsg.media.extension, itemFileType)) {
            if (AttachmentFileUtils.getFileTypeFromName(mediaMsg.media.filename) == AttachmentFileUtils.FileType.ICS) {
                FileItem fileItem = createFileItem(mediaMsg, multiMedia.getMsgId());
                openFileItem(fileItem, importantMessageItem.getChatroomId(), importantMessageItem.getWorkspaceId(), itemFileType);
            } else {
                MediaViewerLauncher.openPdfViewer(getActivity(), mediaMsg, multiMedia.getMsgId(), importantMessageItem.getChatroomId(), importantMessageItem.getWorkspaceId());
            }
        }
    }

    /**
     * The transfer callbacks from here to onCancel do no work in this fragment; only onComplete
     * acts.
     */
    @Override
    public void onStart4(long chatRoomId, long reservedMsgId) {
    }

    @Override
    public void onResume3(long chatRoomId, long reservedMsgId) {
    }

    @Override
    public void onDownloadStarted(long chatRoomId, long reservedMsgId) {
    }

    @Override
    public void onProgress(long chatRoomId, long reservedMsgId, long writtenBytes, long totalSize) {
    }

    @Override
    public void onError(long message_id, long channelId, File file) {
    }

    @Override
    public void onRemove(long reservedMsgId) {
    }

    @Override
    public void onCancel(long reservedMsgId) {

    }

    /**
     * The selector's row count is fixed from workspaces.size() when the sheet is built, so entries
     * added while it is open are not shown.
     */
    public void showWorkspaceSelector() {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);

        DelegatingAdapter adapter = new DelegatingAdapter(workspaces.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return WorkspaceViewHolder.create(parent);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindWorkspace((WorkspaceViewHolder) holder, position);
            }

            public final void bindWorkspace(WorkspaceViewHolder holder, int position) {
                // A negative id draws the all-workspaces row, bold and marked when
                // selectedWorkspaceId is 0. A server id of exactly 0 takes the other branch here,
                // while selectWorkspace treats it as all workspaces.
                if (workspaces.get(position).getServerWorkspaceId() < 0) {

                    WorkspaceViewHolder.getCardView(holder).setBackground(ColorUtil.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_profile_allworkspace_34));
                    WorkspaceViewHolder.getShortNameView(holder).setVisibility(View.INVISIBLE);
                    WorkspaceViewHolder.getNameView(holder).setTypeface(null, (selectedWorkspaceId == 0) ? Typeface.BOLD : Typeface.NORMAL);
                    WorkspaceViewHolder.getSelectedView(holder).setBackground((selectedWorkspaceId == 0)
                            ? ColorUtil.getDrawable(getContext() != null ? getContext() : CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.filter_selected_drawable)
                            : null);
                } else {
                    WorkspaceViewHolder.getCardView(holder).setBackgroundResource(0);
                    WorkspaceViewHolder.getCardView(holder).setBackground(ColorUtil.getDrawable(Objects.requireNonNull(getContext()), com.lansabex.squaremessenger.R.drawable.card_view_shape));
                    // The colour text must be parseable by Color.parseColor, which throws
                    // IllegalArgumentException otherwise.
                    WorkspaceViewHolder.getCardView(holder).setBackgroundColor(Color.parseColor(workspaces.get(position).getWorkspaceColor()));
                    WorkspaceViewHolder.getShortNameView(holder).setText(MemberUtils.getInitials(workspaces.get(position).getWorkspaceTitleName()));
                    WorkspaceViewHolder.getShortNameView(holder).setVisibility(View.VISIBLE);
                    WorkspaceViewHolder.getNameView(holder).setTypeface(null, (selectedWorkspaceId == workspaces.get(position).getServerWorkspaceId()) ? Typeface.BOLD : Typeface.NORMAL);

                    // The marker appears only when a specific workspace is selected and matches
                    // this row.
                    if (selectedWorkspaceId != 0 && workspaces.get(position).getServerWorkspaceId() == selectedWorkspaceId) {
                        WorkspaceViewHolder.getSelectedView(holder).setBackground(ColorUtil.getDrawable(getContext() != null ? getContext() : CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.filter_selected_drawable));
                    } else {
                        WorkspaceViewHolder.getSelectedView(holder).setBackground(null);
                    }
                }

                // Row tag carries the workspace id for whoever reads the name view.
                WorkspaceViewHolder.getNameView(holder).setTag(workspaces.get(position).getServerWorkspaceId());
                WorkspaceViewHolder.getNameView(holder).setText(workspaces.get(position).getWorkspaceTitleName());
            }
        });
        dialog.setAdapter(adapter);
        dialog.setTitle(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.select_ws));
        dialog.setContentItem((parent, postion, v) -> onWorkspaceSelected(dialog, adapter, parent, postion, v));
        dialog.show(getParentFragmentManager(), CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.select_ws));
    }

    /**
     * Tags the tapped view with the row's workspace id, then applies the selection.
     */
    private void onWorkspaceSelected(MessageBottomSheetDialog dialog,
                                     DelegatingAdapter adapter,
                                     RecyclerView parent,
                                     int position,
                                     View v) {

        v.setTag(workspaces.get(position).getServerWorkspaceId());
        selectWorkspace(dialog, adapter, position);
    }
    public final void hideLoading() {
        loadingView.hide();
    }

    /**
     * Stops when ensureWifiAvailable returns false, passing it the unstable-connection text, or
     * when the message is already downloading. The FileItem's folder id, which createFileItem
     * filled with the media size, is sent as the size.
     */
    public final void downloadFile(long messageId, long workspaceId, long channelId, String fileId, FileItem fileItem) {
        Context context = CommonApplication.getAppContext();
        String errorMessage = context.getString(R.string.common_network_connection_unstable_check_connection);

        if (!DeviceUtils.ensureWifiAvailable(getContext(), errorMessage)) {
            return;
        }

        if (ModuleManager.getInstance().getMediaModule().isDownloading(messageId)) {
            return;
        }

        ImageDownloadManager.getInstance().requestDownloadContentSameId(workspaceId, channelId, messageId, fileId, fileItem.getFolderId());
    }

    /**
     * The extension checked against policy comes from the file name, not from the FileItem's
     * stored extension. An existing file opens in an external app; otherwise a download is
     * requested.
     */
    public final void openFileItem(FileItem fileItem, Long channelId, Long workspaceId, FileType itemFileType) {
        Long tenantId = TenantPolicyUtil.getWsTenantId(workspaceId);
        String fileExt = IoUtils2.getExtension(fileItem.getFileName());

        if (TenantPolicyUtil.ensureViewable(getContext(), tenantId, fileExt, itemFileType)) {

            File file = ImageDownloadManager.getInstance().getExistingFile(channelId, fileItem.getFileIdString());

            if (file == null) {
                downloadFile(fileItem.getMessageId(), workspaceId, channelId, fileItem.getFileIdString(), fileItem);
            } else {
                CollectionUtil.openFileExternally(getActivity(), file.getAbsolutePath());
            }
        }
    }

    /**
     * Row holder for the workspace selector. The static getters return the views found in the
     * constructor.
     */
    public static class WorkspaceViewHolder extends RecyclerView.ViewHolder {
        public final TextView shortNameView;
        public final TextView nameView;
        public final View selectedView;
        public final LinearLayout cardView;

        public WorkspaceViewHolder(View itemView) {
            super(itemView);

            shortNameView = (TextView) itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_short_name_tv);
            nameView = (TextView) itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_name_tv);
            selectedView = itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_selected);
            cardView = (LinearLayout) itemView.findViewById(com.lansabex.squaremessenger.R.id.card_view);
        }

        public static TextView getShortNameView(WorkspaceViewHolder holder) {
            return holder.shortNameView;
        }

        public static TextView getNameView(WorkspaceViewHolder holder) {
            return holder.nameView;
        }

        public static View getSelectedView(WorkspaceViewHolder holder) {
            return holder.selectedView;
        }

        public static LinearLayout getCardView(WorkspaceViewHolder holder) {
            return holder.cardView;
        }

        /**
         * attachToRoot is false because RecyclerView adds the row view itself.
         */
        public static WorkspaceViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.lansabex.squaremessenger.R.layout.bottom_sheet_workspace_option_item, parent, false);
            return new WorkspaceViewHolder(view);
        }
    }

    /**
     * Registered once per fragment instance and unregistered in onDestroy, so downloads finishing
     * while the view is gone still reach onComplete.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubscriptionRegistry.registerDownloadListener(this);
    }

    /**
     * onCreateView can run again for the same fragment, so a new presenter and adapter are made
     * each time over the same `items`. The order matters: the title tag is set by
     * showAllWorkspaces before the workspace and message loads are requested, and the search
     * observer is attached last, once the adapter exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_saved_msg_adapter_item_v2, container, false);

        loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        presenter = new FavoriteMessagePresenter(this);
        titleView = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.saved_msg_option_sel);
        TextView noteView = (TextView) view.findViewById(com.lansabex.squaremessenger.R.id.saved_msg_note);
        emptyContainer = (LinearLayout) view.findViewById(com.lansabex.squaremessenger.R.id.saved_msg_empty_view);
        recyclerView = (RecyclerView) view.findViewById(com.lansabex.squaremessenger.R.id.saved_msg_list_item);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        Drawable divider = ColorUtil.getDrawable(recyclerView.getContext(), com.lansabex.squaremessenger.R.drawable.saved_msg_recyclerview_item_divider);

        Objects.requireNonNull(divider);
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Before replacing the adapter, the previous one is unregistered from the transfer
        // registry so it stops receiving callbacks.
        if (adapter != null) SubscriptionRegistry.unregisterDownloadListener(adapter);
        adapter = new SavedMessageAdapter(items);
        // Activity scope shares the search text with other parts of the host activity.
        viewModel = new ViewModelProvider(getActivity()).get(SavedMessagesViewModel.class);
        adapter.setItemClickListener(this);
        adapter.setValueChangeListener(this);
        SubscriptionRegistry.registerDownloadListener(adapter);
        recyclerView.setAdapter(adapter);

        noteView.setText(getString(com.lansabex.squaremessenger.R.string.saved_workspace_note));

        titleView.setOnClickListener(this);

        showAllWorkspaces();
        loadSavedWorkspaces();

        loadSavedMessages(true);

        observeSearch();

        return view;
    }

    /**
     * Releases the bus subscription and both transfer registrations, and closes a voice dialog
     * still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEvents.getEventBus().unregister(eventSubscriber);
        SubscriptionRegistry.unregisterDownloadListener(this);
        SubscriptionRegistry.unregisterDownloadListener(adapter);
        if (audioDialog != null) {
            if (audioDialog.isShowing()) audioDialog.cancel();
            audioDialog = null;
        }
    }

    /**
     * Detaches the adapter from the RecyclerView; the adapter field is kept until the next
     * onCreateView replaces it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
    }

    /**
     * The subscriber is created once and registered here, so bus events start arriving after the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (eventSubscriber == null) eventSubscriber = new ChatEventSubscriber();
        MessageEvents.getEventBus().register(eventSubscriber);
    }

    /**
     * A one-second guard applies. Only the title view opens the workspace selector, after the soft
     * keyboard is hidden; requireNonNull fails when the activity is gone.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.tryPostDelayed(1000L)) return;

        if (view.getId() == com.lansabex.squaremessenger.R.id.saved_msg_option_sel) {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            KeyboardUtils.hideSoftKeyboard(activity);
            showWorkspaceSelector();
        }
    }
}
