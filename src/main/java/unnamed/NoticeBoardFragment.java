/*
 * Shows a channel's pinned notice-board messages as a paged list, opens their attachments and
 * offers a long-press menu of actions for each item. The fragment acts as the view for
 * NoticeBoardPinPresenter: it asks for pages and actions, and the presenter answers through the
 * NoticeBoardView callbacks, most of which post their work to the UI thread before touching views.
 * Paging state (startIndex, pageSize, canLoadMore, isAllLoaded) is shared by the scroll listener,
 * onClear, removeNoticeItem and the pin-event handler. onCreate creates the presenter and
 * registers an event-bus handler, onCreateView binds views, requests the first page and builds the
 * adapter, and onDestroyView and onDestroy undo that setup. Bus events for edits, replies,
 * deletions and pin changes edit noticeItems in place and push the list to the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.MultiFileMessageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NoticeBoardFragment extends BaseToolbarFragment implements NoticeBoardView, NoticeBoardListener {

    public static final String TAG = NoticeBoardFragment.class.getSimpleName();
    /**
     * Seed list for the adapter; setupRecyclerView swaps in a new empty list when it is still
     * null.
     */
    public ArrayList<NoticeBoardItem> initialItems;
    public CommonToolbar toolbar4;
    public RecyclerView recyclerView;
    public ConstraintLayout noRecordLayout;
    public NoticeBoardAdapter adapter;
    public NoticeBoardPinPresenter presenter;
    public CustomLoadingView loadingView;
    public View rootView;
    public ITeamsLifeCycleModule lifeCycleModule;
    public ChannelInfoModel channelInfo;
    public Activity activity;
    /**
     * The fragment's own copy of the loaded page. applyNoticeItems replaces it wholesale, while
     * removals, deletions and event updates edit it in place and then push it to the adapter.
     */
    public ArrayList<NoticeBoardItem> noticeItems = new ArrayList<>();
    /**
     * Created once in onCreate, kept across view re-creation, and unregistered from the bus only
     * in onDestroy.
     */
    public MessageEventHandler busHandler;
    /**
     * Set by deleteItem and deleteMultiItem so that refreshSelectedItem and applyItemUpdate have
     * an item to act on when the presenter replies; while it is null both return at once.
     */
    public NoticeBoardItem selectedItem = null;
    /**
     * Gate read by the scroll listener before it asks for more rows; onRefresh clears it and
     * onClear sets it again while isAllLoaded is false.
     */
    public boolean canLoadMore = true;
    /**
     * startIndex and pageSize are passed unchanged to requestPinList as the window of the next
     * page request; the first request uses 0 and 30.
     */
    public int startIndex = 0;
    public int pageSize = 30;
    /**
     * Built lazily by refreshScrollState on the first page and set back to null in onDestroyView,
     * so a new view gets a new listener.
     */
    public EndlessScrollListener2 scrollListener = null;
    public TextView countView;
    /**
     * Set by updateCountText only when a positive count arrives and decremented by
     * removeNoticeItem; onTabChanged is called with it to redraw the count label.
     */
    public int totalCount;
    /**
     * Set from each page result and forced to true by a matching pin event; onClear uses it to
     * choose how the paging window advances.
     */
    public boolean isAllLoaded = false;

    public NoticeBoardFragment() {
    }

    /**
     * Packs the channel under "channel_data", which onCreateView reads back, and the list under
     * "INTENT_KEY_NOTICE_BOARD".
     */
    public static NoticeBoardFragment newInstance(ChannelInfoModel channel, ArrayList<NoticeBoardItem> list) {
        Bundle args = new Bundle();
        args.putParcelable("channel_data", channel);
        args.putParcelableArrayList("INTENT_KEY_NOTICE_BOARD", list);
        NoticeBoardFragment fragment = new NoticeBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the UI thread after onMediaDeleteFailed. When the adapter holds an item whose id
     * matches the entry's messageId, a read receipt is sent for it; the count label is redrawn
     * either way.
     */
    private void removeDeletedFileItem(DeleteMediaFileResponseTeamsEntry entry) {
        // The lookup builds a NoticeBoardItem from the id alone, so it finds a stored item only
        // when NoticeBoardItem equality matches on that id; the same pattern is used throughout
        // this class.
        if (adapter.items.contains(new NoticeBoardItem(entry.messageId))) {
            NoticeBoardItem item = adapter.items.get(adapter.items.indexOf(new NoticeBoardItem(entry.messageId)));
            if (item != null) {
                sendReadReceipt(item);
            }
        }
        onTabChanged(totalCount);
    }

    /**
     * Runs on the UI thread after onChannelSelected. It finds the adapter item with the given id
     * and sends a read receipt for it, then redraws the count label; the list itself is left
     * unchanged.
     */
    private void removeItemById(long msgId) {
        if (adapter.items.contains(new NoticeBoardItem(msgId))) {
            NoticeBoardItem item = adapter.items.get(adapter.items.indexOf(new NoticeBoardItem(msgId)));
            if (item != null) {
                sendReadReceipt(item);
            }
        }
        onTabChanged(totalCount);
    }

    /**
     * Runs on the UI thread after onMediaDeleted. With no item remembered by deleteItem or
     * deleteMultiItem it does nothing; otherwise it redraws the count and passes that item and the
     * channel to the presenter's forwardMessageToGroup.
     */
    private void refreshSelectedItem() {
        if (selectedItem == null) {
            return;
        }

        onTabChanged(totalCount);
        presenter.forwardMessageToGroup(selectedItem, channelInfo);
    }

    /**
     * Runs on the UI thread after onNoticeBoardUpdated. It acts only while selectedItem is set,
     * and then hands the adapter item with the given id to the presenter with the channel's client
     * id.
     */
    private void applyItemUpdate(long msgId) {
        if (selectedItem == null) {
            return;
        }

        if (adapter.items.contains(new NoticeBoardItem(msgId))) {
            NoticeBoardItem item = adapter.items.get(adapter.items.indexOf(new NoticeBoardItem(msgId)));
            if (item != null) {
                presenter.forwardMessagesToGroup(item, channelInfo.getClientChannelId());
            }
        }
        onTabChanged(totalCount);
    }

    private void onBackClicked(View unused) {
        this.getParentFragmentManager().popBackStack();
    }

    /**
     * Applies a page result on the UI thread: the given list becomes noticeItems, the empty layout
     * is toggled, the adapter is refilled, and the scroll listener learns the new size. It
     * dereferences adapter, so it relies on setupRecyclerView having run.
     */
    private void applyNoticeItems(ArrayList<NoticeBoardItem> list, boolean isAllLoaded) {
        noticeItems = list;
        this.isAllLoaded = isAllLoaded;
        setEmptyVisible(noticeItems.size() == 0);
        adapter.replaceItems(noticeItems);
        refreshScrollState(noticeItems.size());
        onTabChanged(totalCount);
    }


    /**
     * Returns without effect once the fragment has no context, so a late callback after detach
     * does not touch the label.
     */
    private void updateCountText(int count) {
        if (getContext() == null) {
            return;
        }
        // A count of 7 stores 7 in totalCount and shows the all label followed by " (7)"; zero or
        // a negative count hides the label and leaves totalCount unchanged.
        if (count > 0) {
            this.totalCount = count;
            this.countView.setVisibility(View.VISIBLE);
            this.countView.setText(getString(R.string.all) + " (" + count + ")");
        } else {
            this.countView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses by the item's own message type: FILE items go to downloadItem, MULTI items to
     * openMultiItem, and every other type gets a read receipt. Both presenter paths pass true as
     * the last argument, where the delete actions pass false.
     */
    private void openItem(NoticeBoardItem item) {
        if (MessageType.fromProtoNumber(item.getMessageType()) == MessageType.FILE) {
            downloadItem(item);
        }
        else if (MessageType.fromProtoNumber(item.getMessageType()) == MessageType.MULTI){
            openMultiItem(item);
        }
        else {
            sendReadReceipt(item);
        }
    }

    /**
     * Handles a tap in the options sheet. The tapped view's tag must be a String holding one of
     * the menu labels built by buildMenu; it is matched against the same localized strings, so a
     * label changed in one place and not the other matches no branch.
     */
    private void onMenuItemClicked(NoticeBoardItem item, boolean canOpen, Resources resources, MultiFileMessageItem multiFileMessageItem, View view) {
        String actionText = (String) view.getTag();

        // The view-original, reply and edit branches first ask CommonUtils2.isInDmList about the
        // message id and show the deleted-message dialog instead of opening the thread when it
        // answers true.
        if (actionText.equals(getResources().getString(R.string.view_original_message))) {
            if (CommonUtils2.isInDmList(String.valueOf(item.getMessageId()))) {
                DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content));
            }
            else {
                viewOriginalItem(item);
            }
        } else if (actionText.equals(getResources().getString(R.string.reply))) {
            if (CommonUtils2.isInDmList(String.valueOf(item.getMessageId()))) {
                DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content));
            }
            else {
                // A top-level item (parent id 0 or less) opens its own thread; a reply opens its
                // parent's thread focused on that reply. The boolean flags passed differ from
                // those used by editItem and viewOriginalItem.
                FragmentTransitions.applySlideAnimation(this, (item.getParentMessageId() <= 0) ? ChannelThreadFragment.newInstance(item.getChannelId(), item.getMessageId(), item.getUserMessageTime(), false, true, false) :
                        ChannelThreadFragment.newReplyInstance(item.getChannelId(), item.getParentMessageId(), item.getMessageId(), false, false));
            }
        } else if (actionText.equals(getResources().getString(com.lansabex.docviewer.R.string.forward))) {
            forwardMessage(item, canOpen);
        } else if (actionText.equals(getResources().getString(R.string.unpinned_from_noticeboard))) {
            confirmUnpin(item);
        } else if (actionText.equals(getResources().getString(R.string.copy_text))) {
            // When the device policy blocks copying, checkAndBlockFunction returns true and the
            // tap is dropped.
            if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
                return;
            }
            copyText(item);
        } else if (actionText.equals(getResources().getString(R.string.edit))) {
            if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_modify)) {
                return;
            }
            if (CommonUtils2.isInDmList(String.valueOf(item.getMessageId()))) {
                DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content));
            }
            else {
                editItem(item);
            }
        } else if (actionText.equals(getResources().getString(R.string.recall))) {
            // Recall asks for confirmation first, and confirming runs openItem on the same item.
            DialogHelper2.showConfirmDialog(getChildFragmentManager(), getString(R.string.message_recall_confirm_dialog_title),
                    getString(R.string.message_recall_confirm_dialog_content), getString(R.string.message_recall_confirm_dialog_ok_btn),
                    getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.BLUE, v -> openItem(item));
        } else if(actionText.equals(resources.getString(com.lansabex.docviewer.R.string.delete_msg))) {
            // A null multiFileMessageItem means the menu was built by showFileMenu for a whole
            // message; showMultiMenu passes the chosen sub-item, and the delete and download
            // branches pick their target from it.
            if(multiFileMessageItem == null) {
                deleteItem(item);
            }
            else {
                deleteMultiItem(item, multiFileMessageItem);
            }

        } else if(actionText.equals(resources.getString(com.lansabex.docviewer.R.string.download))){
            if(multiFileMessageItem == null) {
                downloadFile(item);
            }
            else {
                downloadMultiFile(item, multiFileMessageItem);
            }
        }
    }

    /**
     * Shows the empty layout when the flag is true and the list when it is false.
     */
    private void setEmptyState(boolean isLoading) {
        setEmptyVisible(isLoading);
    }

    private void showLoading() {
        loadingView.showMessage("");
    }

    /**
     * A resId of 0 hides the loading view without any toast; otherwise the string resource is
     * shown through the deduplicating toast helper.
     */
    private void hideLoadingAndToast(int resId) {
        loadingView.hide();

        if (resId != 0) {
            ToastUtil.showResToastDedup(getContext(), resId);
        }
    }

    private void unpinItem(NoticeBoardItem item) {
        presenter.unpinMessage(item);
    }

    /**
     * Runs on the UI thread after onMessageSelected. The toast is shown every time, but the pin
     * event is posted and the count redrawn only when a lifecycle module was found in
     * onCreateView, since the event needs its user id.
     */
    private void onMessageUnpinned(long serverWorkspaceId) {
        ToastUtil.showToastSafely(activity, getString(R.string.message_unpinned_to_noticeboard));

        if (lifeCycleModule != null) {
            MessageEvents.getEventBus().post(new MessageEvents.PinnedMessageEvent(MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_UNPINNED,
                    channelInfo.getClientChannelId(), lifeCycleModule.getUserId(), serverWorkspaceId));
            onTabChanged(totalCount);
        }
    }

    /**
     * Active only while the fragment is not being removed or detached and getActivity() is non-null.
     */
    @Override
    public boolean isViewActive() {
        // Every clause must hold, so a fragment that is removing, detached or without an activity
        // reports false.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * True only when the isGateIn check fails and the constraint entry exists and marks downloads
     * as blocked; a null entry gives false.
     */
    public final boolean isDownloadBlocked(ConstraintEntry entry) {
        return !AgentWrapper.getInstance().isGateIn() && entry != null && entry.isBlockedDownload();
    }

    /**
     * Same shape as isDownloadBlocked but tests the entry's office-only visibility flag; static so
     * it needs no fragment instance.
     */
    public static boolean isHiddenByPolicy(ConstraintEntry entry) {
        return !AgentWrapper.getInstance().isGateIn() && entry != null && entry.isOnlyVisibleInOffice();
    }

    /**
     * A file counts as downloading while the download manager's task map holds its esp file id as
     * a key.
     */
    public final boolean isDownloadInProgress(String espFileId) {
        return ImageDownloadManager.getInstance().getDownloadTasks().containsKey(espFileId);
    }

    /**
     * Returns the caller's value unchanged unless the message type is FILE and the body's media
     * type is known and not STICON. In that case the result is true only when the body yields a
     * non-empty esp file id, so for a non-sticker file whose id is missing it is false.
     */
    public final boolean hasFileCaption(NoticeBoardItem item, boolean hasCaption, MessageType messageType) {
        if (messageType == MessageType.FILE) {
            FileType fileType = MediaMessageUtils.getMediaType(item.getMessageBody());
            if(fileType != null && fileType != FileType.STICON) {
                if (item.getMessageBody() != null &&
                        MediaMessageUtils.getEspFileId(item.getMessageBody()) != null &&
                        !MediaMessageUtils.getEspFileId(item.getMessageBody()).isEmpty()) {
                    hasCaption = true;
                } else {
                    hasCaption = false;
                }
            }
        }

        return hasCaption;
    }

    /**
     * Same rule as hasFileCaption, but reads the sub-item's own body instead of the parent message
     * body.
     */
    public final boolean hasMultiFileCaption(MultiFileMessageItem item, boolean hasCaption, MessageType messageType) {
        if (messageType == MessageType.FILE) {
            FileType fileType = MediaMessageUtils.getMediaType(item.getMultiMsgBody());
            if(fileType != null && fileType != FileType.STICON) {
                if (item.getMultiMsgBody() != null &&
                        MediaMessageUtils.getEspFileId(item.getMultiMsgBody()) != null &&
                        !MediaMessageUtils.getEspFileId(item.getMultiMsgBody()).isEmpty()) {
                    hasCaption = true;
                } else {
                    hasCaption = false;
                }
            }
        }

        return hasCaption;
    }

    /**
     * Compares the sender id string with the current user id converted to text, so a sender of
     * "42" matches user 42; getSenderId must not return null.
     */
    public final boolean isMyMessage(NoticeBoardItem item) {
        return item.getSenderId().equals("" + MemberUtils.getCurrentUserId());
    }

    @Override
    public void onRefresh() {
        // Stops the scroll listener from requesting further pages until onClear sets the flag
        // again.
        canLoadMore= false;
    }

    @Override
    public void onItemRemoved(NoticeBoardItem item) {
        // Opens the item's own attachment through openMediaItem.
        openMediaItem(item, item.getMessageBody());
    }

    /**
     * Items of type DELETED_FILE get no menu; every other type goes to showFileMenu.
     */
    public final void showItemMenu(NoticeBoardItem item, boolean canOpen) {
        if (MessageType.fromProtoNumber(item.getMessageType()) != MessageType.DELETED_FILE) {
            showFileMenu(item, canOpen);
        }
    }

    /**
     * Same gate as showItemMenu, but the type is read from the sub-item with msgId, so a deleted
     * file inside a group shows no menu while its siblings still do.
     */
    public final void showMultiItemMenu(NoticeBoardItem item, boolean canOpen, long msgId) {
        if (MessageType.fromProtoNumber(item.getMultiItem(msgId).getMsgContentType()) != MessageType.DELETED_FILE) {
            showMultiMenu(item, canOpen, msgId);
        }
    }

    @Override
    public void onItemEdited(NoticeBoardItem item, long updateMessageId) {
        // Opens the sub-item menu with canOpen set to true, which leaves out the thread, forward,
        // unpin, copy, edit and recall actions and keeps only the download and delete ones.
        showMultiItemMenu(item, true, updateMessageId);
    }

    @Override
    public void onItemPinned(NoticeBoardItem item) {
        // Unlike openMediaItem, this path checks the office-only policy first and sends any
        // supported media type straight to openMediaEntry, which opens only images, videos, audio
        // and contacts.
        MediaMessageTeamsEntry entry = MediaMessageUtils.getMediaMessageEntry2(item.getMessageBody());

        // An item without media extras skips the policy check; a hidden item shows the policy
        // toast and stops before any download.
        if (item.getMediaExtra() != null && isHiddenByPolicy(item.getMediaExtra().getConstraint())) {
            ToastUtil.showFormattedToast(CommonApplication.getResumedActivity(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, 0);
            return;
        }

        // Bodies that do not parse into an entry with media end here quietly.
        if (entry == null || (entry.media == null)) {
            return;
        }

        // While a download for the same esp file id is running, a second tap does nothing, so
        // duplicate requests are not queued.
        if (isDownloadInProgress(entry.media.espFileId)) {
            return;
        }

        // The workspace's tenant id feeds the viewability check and is also passed to the viewer.
        Long wsId = TenantPolicyUtil.getWsTenantId(item.getWorkspaceId());
        try {
            // Any exception from parsing the media type or opening the viewer is printed and
            // swallowed, so a bad attachment leaves the screen unchanged.
            FileType fileType = FileType.fromTypeName(entry.media.type);

            // When the tenant policy refuses this extension and type, the method returns before
            // anything is downloaded or opened.
            if (!TenantPolicyUtil.ensureViewable(CommonApplication.getAppContext(), wsId, entry.media.extension, fileType)) return;

            Activity activity = GlobalApplication.getResumedActivity();
            // Passes 0 as the parent id, so any download goes through the same-id request and the
            // viewer receives the item's own message id.
            openMediaEntry(item.getWorkspaceId(),item.getChannelId(), item.getMessageId(),
                    0L, entry, fileType, activity, wsId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Advances the paging window for the next load. While not everything is loaded, the old
     * pageSize becomes the new startIndex and pageSize grows by 30: from 0/30 the next window is
     * 30/60, then 60/90. Once everything is loaded, the window restarts after the current items:
     * with 45 items it becomes 45/75.
     */
    @Override
    public void onClear() {
        if (!isAllLoaded) {
            canLoadMore = true;
            startIndex = pageSize;
            pageSize = startIndex + 30;
        }
        else {
            if (canLoadMore) {
                if (noticeItems.size() > 0) {
                    startIndex = noticeItems.size();
                    pageSize = startIndex + 30;
                }
            }
        }
    }

    @Override
    public boolean isNoticeBoardEmpty() {
        return isAllLoaded;
    }

    @Override
    public void onItemOpened(NoticeBoardItem item) {
        viewOriginal(item);
    }

    @Override
    public ArrayList<NoticeBoardItem> getNoticeBoardItems() {
        return noticeItems;
    }

    @Override
    public void onItemVisibilityChanged(NoticeBoardItem item, boolean long_click) {
        showItemMenu(item, long_click);
    }

    @Override
    public void onMediaDeleted(DeleteMediaFileResponseTeamsEntry entry) {
        RunOnUiThread.runOnUiThread(() -> refreshSelectedItem());
    }

    @Override
    public void onItemRead(NoticeBoardItem item, long msgId) {
        showMultiItemMenu(item, true, msgId);
    }

    @Override
    public void onChannelSelected(long serverWorkspaceId) {
        RunOnUiThread.runOnUiThread(() -> removeItemById(serverWorkspaceId));
    }

    /**
     * Opens an attachment described by messageBody; the body may be the item's own or one
     * sub-item's, which is how showMultiItem reuses it. The entry, in-progress and tenant checks
     * match onItemPinned, but the choice of viewer depends on the file type.
     */
    public final void openMediaItem(NoticeBoardItem item, String messageBody) {
        MediaMessageTeamsEntry entry = MediaMessageUtils.getMediaMessageEntry2(messageBody);
        if (entry == null || (entry.media == null)) {
                return;
        }
        if (isDownloadInProgress(entry.media.espFileId)) {
            return;
        }

        Long wsId = TenantPolicyUtil.getWsTenantId(item.getWorkspaceId());
        try {
            FileType fileType = FileType.fromTypeName(entry.media.type);

            if (!TenantPolicyUtil.ensureViewable(CommonApplication.getAppContext(), wsId, entry.media.extension, fileType)) return;

            Activity activity = GlobalApplication.getResumedActivity();
            // Images, videos, audio and contacts need a local file and go to openMediaEntry; files
            // and documents open a PDF viewer unless their name marks a calendar file; calendar
            // files are handed to an external app; any other type is ignored.
            switch (fileType) {
                case IMAGE:
                case VIDEO:
                case AUDIO:
                case CONTACT:
                    openMediaEntry(item.getWorkspaceId(),item.getChannelId(), item.getMessageId(), 0L, entry, fileType, activity, wsId);
                    break;
                case FILE:
                case DOCUMENT: {
                    // The calendar check uses the file name, so a FILE or DOCUMENT whose name ends
                    // as an ICS file takes the external-app path instead of the PDF viewer.
                    AttachmentFileUtils.FileType type = AttachmentFileUtils.getFileTypeFromName(entry.media.filename);
                    if (type == AttachmentFileUtils.FileType.ICS) {
                        openIcsFile(item.getWorkspaceId(),item.getChannelId(), item.getMessageId(), 0L, entry.media.espFileId, entry.media.size, activity);
                    }
                    else {
                        // The resumed activity can be null between screens; then the PDF viewer is
                        // not launched.
                        if (activity != null) {
                            MediaViewerLauncher.openPdfViewer(activity, entry, item.getMessageId(), item.getChannelId(), item.getWorkspaceId());
                        }
                    }
                }
                break;
                case ICS:
                    openIcsFile(item.getWorkspaceId(),item.getChannelId(), item.getMessageId(), 0L, entry.media.espFileId, entry.media.size, activity);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a media attachment once its file is local. getOrFetchFile returns null on the first
     * call for a file not yet downloaded, after starting the download, so that call opens nothing
     * and a later tap opens the file. Media types other than the four handled cases are ignored.
     */
    public final void openMediaEntry(long serverWorkspaceId, long channelId,
                                long msgId, long parentMsgId,
                                MediaMessageTeamsEntry msg,
                                FileType mediaType,
                                Activity activity,
                                long tenantId) {
        final File downloadedFile = getOrFetchFile(msgId, parentMsgId, serverWorkspaceId, channelId, msg.media.espFileId, msg.media.size);
        if (downloadedFile == null || activity == null) {
            return;
        }

        switch (mediaType) {
            case IMAGE:
                // A positive parentMsgId is sent to the viewer in place of msgId, so sub-items of
                // a group open under the group message; every caller in this class passes 0, so
                // the viewers receive msgId.
                MediaViewerLauncher.openEditableImageViewer(activity, msg.media.filename, downloadedFile, msg.media.size, tenantId, channelId, serverWorkspaceId, 0L < parentMsgId ? parentMsgId : msgId, msg.media.espFileId, msg.constraints);
                break;
            case VIDEO:
                MediaViewerLauncher.openEditableVideoViewer(activity, msg.media.filename, downloadedFile, msg.media.size, tenantId, channelId, serverWorkspaceId, 0L < parentMsgId ? parentMsgId : msgId, msg.media.espFileId, msg.constraints);
                break;
            case AUDIO:
                // Whether the recording is stored encrypted is decided by chat type and media
                // type, always group chat and audio here.
                boolean isEncrypted = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, FileType.AUDIO);
                VoiceRecordDialog dialog = new VoiceRecordDialog(activity, downloadedFile.getAbsolutePath(), null, isEncrypted, channelId);
                dialog.show();
                break;
            case CONTACT:
                // A contact attachment with empty media info is not opened, even though its file
                // is already local.
                if (msg.media == null || msg.media.info == null || msg.media.info.isEmpty()) {
                    return;
                }
                CollectionUtil.openContactFile(activity, downloadedFile.getAbsolutePath());
                break;
        }
    }

    /**
     * Same fetch-or-download step as openMediaEntry; the file is handed to an external app only
     * once it exists locally.
     */
    public final void openIcsFile(long serverWorkspaceId, long channelId, long msgId, long parentMsgId, String espFileId, long fileSize, Activity activity){
        final File downloadedFile = getOrFetchFile(msgId, parentMsgId, serverWorkspaceId, channelId, espFileId, fileSize);
        if(downloadedFile !=  null) {
            CollectionUtil.openFileExternally(activity, downloadedFile.getAbsolutePath());
        }
    }

    @Override
    public void onItemScheduled(NoticeBoardItem item, long msgId) {
        // Opens the chosen sub-item of a group message unless that sub-item is a deleted file.
        showMultiItem(item, msgId);
    }

    /**
     * Marks the message as read through the presenter using the channel's client and server ids.
     * The boolean argument is true only for a non-thread-parent item whose unread count is above
     * 0. Exceptions, including a missing channelInfo, are printed and swallowed.
     */
    public void sendReadReceipt(NoticeBoardItem data) {
        try {
            data.getMessageId();
            presenter.readMessage(channelInfo.getClientChannelId(), channelInfo.getServerChannelId(), ChatType.GROUPCHAT,
                    data.getMessageId(), data.getUserMessageTime(), !data.isThreadParent() && data.getUnreadCount() > 0, data.getParentMessageId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the item whose id is given and keeps paging in step. With no items loaded it resets
     * the window to 0/30 and reloads from the start. Otherwise, with 10 items, one removal leaves
     * 9 and, while canLoadMore holds, sets startIndex 9 and pageSize 39.
     */
    public final void removeNoticeItem(Long serverWorkspaceId) {
        if (noticeItems == null || noticeItems.size() == 0) {
            startIndex = 0;
            pageSize = 30;
            presenter.requestPinList(String.valueOf(channelInfo.getServerChannelId()), startIndex, pageSize, false);
            return;
        }
        // The removal matches by a placeholder built from the id; when nothing matches, the list
        // stays the same but totalCount still drops by one.
        noticeItems.remove(new NoticeBoardItem(serverWorkspaceId));
        totalCount -= 1;
        setEmptyVisible(noticeItems.size() == 0);
        adapter.replaceItems(noticeItems);
        onTabChanged(totalCount);
        refreshScrollState(noticeItems.size());
        if (canLoadMore) {
            startIndex = noticeItems.size();
            pageSize = noticeItems.size() + 30;
        }
    }

    /**
     * Count updates are posted to the UI thread because presenter callbacks may arrive on another
     * thread.
     */
    @Override
    public void onTabChanged(int count) {
        RunOnUiThread.runOnUiThread(() -> updateCountText(count));
    }

    @Override
    public void onItemReplied(NoticeBoardItem item, long msgId) {
        showMultiItem(item, msgId);

    }

    @Override
    public void setLoading(boolean isLoading) {
        RunOnUiThread.runOnUiThread(() -> setEmptyState(isLoading));
    }

    /**
     * The first page creates and attaches the scroll listener; later pages only tell the existing
     * listener the new item count.
     */
    public final void refreshScrollState(int totalCount) {
        if (scrollListener == null) {
            addScrollListener(totalCount);
        } else {
            scrollListener.updateTotalCount(totalCount);
        }
    }

    /**
     * The listener asks for the next window only while canLoadMore holds, the count it reports
     * equals the adapter's item count, and the fragment still has a context. The static accessors
     * read startIndex and pageSize at scroll time, so whatever onClear or removeNoticeItem last
     * set is used.
     */
    public final void addScrollListener(int totalCount) {
        scrollListener = new EndlessScrollListener2(totalCount) {
            @Override
            public void onLoadMore(int totalCount) {
                if (isLoadMoreEnabled(NoticeBoardFragment.this) && totalCount == getAdapter(NoticeBoardFragment.this).getItemCount()) {
                    if (NoticeBoardFragment.this.getContext() != null) {
                        getPresenter(NoticeBoardFragment.this).requestPinList(String.valueOf(channelInfoOf(NoticeBoardFragment.this).getServerChannelId()), getStartIndex(NoticeBoardFragment.this), getPageSize(NoticeBoardFragment.this), false);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onMessageSelected(long messageId) {
        RunOnUiThread.runOnUiThread(() -> onMessageUnpinned(messageId));
    }

    /**
     * Gathers the flags that decide which actions a single message offers, builds the labels and
     * icons in two parallel lists, and shows them in the options sheet with no sub-item.
     */
    public final void showFileMenu(NoticeBoardItem item, boolean canOpen) {
        if (item == null) {
            return;
        }

        boolean hasFileCaption = false;
        // isMyItem and isMyMessage come from the same sender comparison, so both are true or both
        // false.
        boolean isMyItem = item.getSenderId().equals("" + MemberUtils.getCurrentUserId());
        boolean hasCaption = item.getCaption() != null && !item.getCaption().isEmpty();
        boolean isEmoticon = AppConstants2.isKnownEmoticon(StringUtils.normalizeText(item.getMessageBody()));
        boolean isMyMessage = isMyMessage(item);

        boolean isThreadParent = item.isThreadParent();
        boolean mentions = item.getMentionIds() != null && item.getMentionIds().size() > 0;
        // Items without media extras are never treated as download-blocked.
        boolean isBlocked = item.getMediaExtra() != null && isDownloadBlocked(item.getMediaExtra().getConstraint());
        MessageType messageType = MessageType.fromProtoNumber(item.getMessageType());

        hasFileCaption = hasFileCaption(item, hasFileCaption, messageType);

        ArrayList<String> items = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();

        // buildMenu fills items and icons in the same order, so index i of one always belongs to
        // index i of the other.
        Resources resources = buildMenu(mentions, canOpen, isMyItem, hasFileCaption, hasCaption, isEmoticon, isMyMessage, isThreadParent, messageType, items, icons, isBlocked);
        showPopupMenu(item, canOpen, items, icons, resources, null);
    }

    /**
     * The sheet shows the labels with the notice-board title; each tap comes back to
     * onMenuItemClicked with the same item, canOpen, resources and sub-item.
     */
    public final void showPopupMenu(NoticeBoardItem item, boolean canOpen, ArrayList<String> items, ArrayList<Integer> icons, Resources resources, MultiFileMessageItem multiFileMessageItem) {
        BottomSheetHelper.showOptionsSheet(getChildFragmentManager(), getResources().getString(R.string.notice_board), items, icons, (View view) ->
                onMenuItemClicked(item, canOpen, resources, multiFileMessageItem, view));

    }

    /**
     * Adds file actions, all of which require canOpen. For my own item without a file id it offers
     * try again and delete; for my own item with one it offers download unless blocked by policy,
     * then delete; for someone else's item with a file id it offers only download, and only when
     * not blocked.
     */
    public final void addDownloadActions(boolean canOpen, boolean isMyItem, boolean hasFileCaption, ArrayList<String> items, ArrayList<Integer> icons, Resources resources, boolean isBlockedByPolicy) {

        if (canOpen && !hasFileCaption && isMyItem) {
            items.add(resources.getString(R.string.try_again));
            icons.add(R.drawable.try_again);
            items.add(resources.getString(com.lansabex.docviewer.R.string.delete_msg));
            icons.add(R.drawable.icn_menu_list_remove);
        } else if (canOpen && hasFileCaption && isMyItem) {
            if(!isBlockedByPolicy) {
                items.add(resources.getString(com.lansabex.docviewer.R.string.download));
                icons.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_download);
            }
            items.add(resources.getString(com.lansabex.docviewer.R.string.delete_msg));
            icons.add(R.drawable.icn_menu_list_remove);
        } else if(hasFileCaption && canOpen && !isBlockedByPolicy){
            items.add(resources.getString(com.lansabex.docviewer.R.string.download));
            icons.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_download);
        }
    }

    /**
     * Edit is offered only for my own plain message: no caption, not an emoticon, canOpen false,
     * and a type that is neither FILE nor MULTI. Recall needs both ownership flags and canOpen
     * false.
     */
    public final void addEditRecallActions(boolean canOpen, boolean isMyItem, boolean hasCaption, boolean isEmoticon,
                                      boolean isMyMessage, MessageType messageType, ArrayList<String> items, ArrayList<Integer> icons,
                                      Resources resources) {

        if (isMyItem && !hasCaption && !isEmoticon && !canOpen && messageType != MessageType.FILE) {
            if (messageType != MessageType.MULTI) {
                items.add(resources.getString(R.string.edit));
                icons.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit);
            }
        }

        if (isMyItem && isMyMessage && !canOpen) {
            items.add(resources.getString(R.string.recall));
            icons.add(R.drawable.ic_chat_recall_nor);
        }
    }

    /**
     * Builds the menu in fixed order: view original, reply, forward, unpin, copy, then edit and
     * recall, then file actions. A plain text message by someone else, with canOpen false and no
     * mentions, gets view original, reply (unless it is a thread parent), forward, unpin and copy.
     * With canOpen true, only the file actions can appear.
     */
    public final Resources buildMenu(boolean mentions, boolean canOpen, boolean isMyItem, boolean hasFileCaption, boolean hasCaption,
                                boolean isEmoticon, boolean isMyMessage, boolean isThreadParent, MessageType messageType, ArrayList<String> items, ArrayList<Integer> icons,
                                boolean isBlockedByPolicy) {
        Resources resources = getResources();
        if (!canOpen) {
            items.add(resources.getString(R.string.view_original_message));
            icons.add(R.drawable.ic_icn_menu_list_chat);
        }
        if (!isThreadParent && !canOpen) {
            items.add(resources.getString(R.string.reply));
            icons.add(R.drawable.ic_chat_reply_nor);
        }
        // Forward and copy are left out for FILE messages and for any message with mentions.
        if (!canOpen && messageType != MessageType.FILE && !mentions) {
            items.add(resources.getString(com.lansabex.docviewer.R.string.forward));
            icons.add(R.drawable.ic_chat_forward_nor);
        }
        if (!canOpen) {
            items.add(resources.getString(R.string.unpinned_from_noticeboard));
            icons.add(R.drawable.icn_menu_list_unnotice);
        }
        if (!isEmoticon && !canOpen && messageType != MessageType.FILE && !mentions) {
            items.add(resources.getString(R.string.copy_text));
            icons.add(R.drawable.ic_chat_copy_nor);
        }

        addEditRecallActions(canOpen, isMyItem, hasCaption, isEmoticon, isMyMessage, messageType, items, icons, resources);

        addDownloadActions(canOpen, isMyItem, hasFileCaption, items, icons, resources, isBlockedByPolicy);

        return resources;
    }

    /**
     * Same menu flow as showFileMenu, but the message type, the download-block constraint and the
     * file check come from the sub-item with msgId, while ownership, caption, emoticon and mention
     * flags still come from the parent message.
     */
    public final void showMultiMenu(NoticeBoardItem item, boolean canOpen, long msgId) {
        boolean hasFileCaption = false;
        if (item == null) {
            return;
        }

        boolean isMyItem = item.getSenderId().equals("" + MemberUtils.getCurrentUserId());
        boolean hasCaption = item.getCaption() != null && !item.getCaption().isEmpty();
        boolean isEmoticon = AppConstants2.isKnownEmoticon(StringUtils.normalizeText(item.getMessageBody()));
        boolean isMyMessage = isMyMessage(item);
        boolean isThreadParent = item.isThreadParent();
        boolean mentions = item.getMentionIds() != null && item.getMentionIds().size() > 0;
        // Reads the sub-item's media extras without a null check, so every sub-item reaching this
        // menu is expected to carry them.
        boolean isBlocked = isDownloadBlocked(item.getMultiItem(msgId).getTeamsMediaMessageExtraEntity().getConstraint());
        MessageType messageType = MessageType.fromProtoNumber(item.getMultiItem(msgId).getMsgContentType());

        hasFileCaption = hasMultiFileCaption(item.getMultiItem(msgId), hasFileCaption, messageType);

        ArrayList<String> items = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();

        Resources resources = buildMenu(mentions, canOpen, isMyItem, hasFileCaption, hasCaption, isEmoticon, isMyMessage, isThreadParent, messageType, items, icons, isBlocked);

        // Passing the sub-item makes the delete and download actions in onMenuItemClicked act on
        // it rather than on the whole message.
        showPopupMenu(item, canOpen, items, icons, resources, item.getMultiItem(msgId));
    }

    @Override
    public void onMediaDeleteFailed(DeleteMediaFileResponseTeamsEntry entry) {
        RunOnUiThread.runOnUiThread(() -> removeDeletedFileItem(entry));
    }

    /**
     * A sub-item already marked DELETED_FILE is not opened.
     */
    public final void showMultiItem(NoticeBoardItem item, long msgId) {
        if(MessageType.fromProtoNumber(item.getMultiItem(msgId).getMsgContentType()) == MessageType.DELETED_FILE){
        }
        else {
            openMediaItem(item, item.getMultiItem(msgId).getMultiMsgBody());
        }
    }

    /**
     * Marks a deleted file on the board without removing the row. A positive parentId marks the
     * sub-item id inside that parent; otherwise the top-level item with that id is marked. The
     * item looked up must be present in noticeItems.
     */
    public void onMessageDeleted(Long id, long parentId) {
        if(parentId > 0){
            int index = noticeItems.indexOf(new NoticeBoardItem(parentId));
            noticeItems.get(index).getMultiItem(id).setMsgContentType(SSMGPB.MsgType.DELETED_FILE.getNumber());
        }
        else{
            int index = noticeItems.indexOf(new NoticeBoardItem(id));
            noticeItems.get(index).setMsgType(SSMGPB.MsgType.DELETED_FILE.getNumber());
        }

        setEmptyVisible(noticeItems.size() == 0);
        adapter.replaceItems(noticeItems);
        onTabChanged(totalCount);
    }

    /**
     * Wraps the pinned message in a ChannelChatItem and opens the forward sheet; after a forward,
     * a snackbar on rootView names the target channel or chatroom. Any failure, such as a sender
     * id that is not numeric, is logged under TAG and nothing is shown.
     */
    public void forwardMessage(NoticeBoardItem item, Boolean isBand) {
        try {

            ChannelChatItem channelChatItem = new ChannelChatItem();
            channelChatItem.setMessageText(item.getMessageBody());
            channelChatItem.setMsgType(MessageType.fromProtoNumber(item.getMessageType()));
            channelChatItem.setSenderId(Long.parseLong(item.getSenderId()));
            channelChatItem.setSenderLocalName(item.getSenderLocalName());
            channelChatItem.setServerWorkspaceId(item.getWorkspaceId());
            channelChatItem.setUserMessageTime(item.getUserMessageTime());
            ForwardBottomSheetFragment bottomSheetFragment = ForwardBottomSheetFragment.newChannelNoticeForwardInstance(isBand, channelChatItem, true, true);
            bottomSheetFragment.setForwardCallback(new ChannelRouter() {
                @Override
                public void openChannel(Context context, ChannelInfoModel channelInfoModel) {
                    ForwardableUtil.showChannelForwardSnackbar(rootView, context, channelInfoModel);
                }

                @Override
                public void openChatroom(Context context,
                                         ChatroomEntity entity) {
                    ForwardableUtil.showChatroomForwardSnackbar(rootView, context, entity);
                }
            });
            bottomSheetFragment.show(getParentFragmentManager(), "BottomSheetForwardFragment");
        } catch (Exception e) {
            Logger2.logError("forward "+e, TAG);
        }
    }

    /**
     * Opens the original thread unless CommonUtils2.isInDmList answers true for the message id, in
     * which case the deleted-message dialog is shown instead.
     */
    public final void viewOriginal(NoticeBoardItem idx) {
        if (CommonUtils2.isInDmList(String.valueOf(idx.getMessageId()))) {
            DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title), getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content));
        }
        else {
            viewOriginalItem(idx);
        }
    }

    /**
     * Unpinning happens only after the confirm button; cancelling leaves the item pinned.
     */
    public void confirmUnpin(NoticeBoardItem idx) {

        DialogHelper2.showConfirmDialog(getChildFragmentManager(), getString(R.string.unpinned_from_noticeboard),
                getString(R.string.unpinned_message_warning_text), getString(R.string.unpin),
                getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.BLUE, v -> unpinItem(idx));
    }

    @Override
    public void onBack() {
        RunOnUiThread.runOnUiThread(() -> showLoading());
    }

    public void copyText(NoticeBoardItem idx) {

        try {
            // Every U+FEFF character is stripped before and again after normalization, and the
            // result is copied to the clipboard; a null body raises an exception that is printed
            // and swallowed.
            String text = StringUtils.normalizeText(idx.getMessageBody().replaceAll("\uFEFF", ""));
            ClipboardHelper.copyText(getContext(), text.replaceAll("\uFEFF", ""), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the item first, because the presenter's answer comes back through onMediaDeleted
     * or onNoticeBoardUpdated, which act on selectedItem.
     */
    public void deleteItem(NoticeBoardItem idx) {
        selectedItem = idx;
        presenter.deleteMediaFile(idx, channelInfo, false);
    }

    /**
     * The empty layout and the list are shown one at a time, never both.
     */
    public final void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void downloadItem(NoticeBoardItem idx) {
        // Calls the same presenter method as deleteItem, with the last argument true and without
        // setting selectedItem.
        presenter.deleteMediaFile(idx, channelInfo, true);

    }
    /**
     * Same as deleteItem, but the presenter receives the chosen sub-item too.
     */
    public void deleteMultiItem(NoticeBoardItem idx,MultiFileMessageItem item) {
        selectedItem = idx;
        presenter.deleteMediaFiles(idx, item, channelInfo, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (busHandler == null) {
            // The handler is reused when onCreate runs again on the same instance, so the bus sees
            // one handler per fragment.
            busHandler = new MessageEventHandler();
        }
        presenter = new NoticeBoardPinPresenter(this, MessageRemoteRepository.getInstance());
        // Registered here and unregistered in onDestroy, so events still arrive while the view is
        // torn down and rebuilt.
        MessageEvents.getEventBus().register(busHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_noticeboard, container, false);
        activity = getActivity();
        lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (getArguments() != null) {
            // channelInfo is read only from the arguments; without them it stays null and the next
            // request fails.
            channelInfo = (ChannelInfoModel) getArguments().getParcelable("channel_data");
        }
        bindViews(rootView);
        // Requests the first window (startIndex 0, pageSize 30 on a new fragment) before the
        // adapter exists; applyNoticeItems needs that adapter when the result is applied.
        presenter.requestPinList(String.valueOf(channelInfo.getServerChannelId()), startIndex, pageSize, true);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEvents.getEventBus().unregister(busHandler);
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from download updates and from the list, and drops the scroll
        // listener, so a rebuilt view starts with fresh ones.
        SubscriptionRegistry.unregisterDownloadListener(adapter);
        recyclerView.setAdapter(null);
        scrollListener = null;
        super.onDestroyView();
    }

    @Override
    public void showNoticeBoardItems(ArrayList<NoticeBoardItem> list, boolean isAllLoaded) {
        // Page results are applied on the UI thread via applyNoticeItems.
        RunOnUiThread.runOnUiThread(() -> applyNoticeItems(list, isAllLoaded));
    }

    @Override
    public void onPositionChanged(int msg) {
        // The value is treated as a string resource id for the toast after the loading view is
        // hidden; 0 means no toast.
        RunOnUiThread.runOnUiThread(() -> hideLoadingAndToast(msg));
    }

    public void openMultiItem(NoticeBoardItem idx) {
        // Passes no sub-item and true as the last argument, like downloadItem does for single
        // files.
        presenter.deleteMediaFiles(idx, null, channelInfo, true);
    }


    /**
     * Skips the download while the parent or the entry is still being uploaded. multiItem must be
     * non-null whenever item passes the first check, because its id is read there.
     */
    public final void downloadMultiFile(NoticeBoardItem item, MultiFileMessageItem multiItem) {
        if (item != null && item.getMessageId() != null && (CollectionUtil.isUploading(getContext(), item.getMessageId())
                || CollectionUtil.isUploading(getContext(), multiItem.getMsgId()))) {
            return;
        }
        if (multiItem != null) {
            MediaMessageTeamsEntry msg = MediaMessageUtils.getMediaMessageEntry2(multiItem.getMultiMsgBody());
            if (msg == null) {
                return;
            }
            ImageDownloadManager.getInstance().requestDownloadAndExportSameId(item.getWorkspaceId(), item.getChannelId(), multiItem.getMsgId(), msg.media.espFileId, msg.media.size, msg.media.filename);
        }
    }

    /**
     * Nothing is requested while the message is still being uploaded or when its body holds no media
     * entry.
     */
    public final void downloadFile(NoticeBoardItem item) {
        if (item != null) {
            if(item.getMessageId() != null && CollectionUtil.isUploading(getContext(), item.getMessageId())) {
                return;
            }
            else {
                if (item != null) {
                    MediaMessageTeamsEntry msg = MediaMessageUtils.getMediaMessageEntry2(item.getMessageBody());
                    if (msg == null) {
                        return;
                    }
                    ImageDownloadManager.getInstance().requestDownloadAndExportSameId(item.getWorkspaceId(), item.getChannelId(), item.getMessageId(), msg.media.espFileId, msg.media.size, msg.media.filename);
                }
            }

        }
    }

    /**
     * Returns the cached file for this channel and esp file id when present. Otherwise it starts a
     * download and returns null, so callers must treat null as try again later.
     */
    public final File getOrFetchFile(long id, long groupId, long serverWorkspaceId, long channelId, String espFileId, long fileSize) {
        final File downloadedFile =
                ImageDownloadManager.getInstance().getExistingFile(channelId, espFileId);
        if (downloadedFile != null) {
            return downloadedFile;
        } else {
            // A groupId of 0 or less uses the request keyed only by the message id; a positive
            // groupId also passes the group id so the file is stored under the sub-item within its
            // group.
            if(groupId <= 0) {
                ImageDownloadManager.getInstance()
                        .requestDownloadContentSameId(serverWorkspaceId, channelId, id, espFileId, fileSize);
            }
            else {
                ImageDownloadManager.getInstance()
                        .requestDownloadContent(serverWorkspaceId, channelId, id, groupId, espFileId, fileSize);
            }
            return null;
        }
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        return this.channelInfo;
    }

    @Override
    public void onNoticeBoardUpdated(long idx) {
        RunOnUiThread.runOnUiThread(() -> applyItemUpdate(idx));
    }

    /**
     * Opens the thread in edit mode: a top-level item at its own message, a reply at its parent
     * focused on the reply.
     */
    public void editItem(NoticeBoardItem idx) {
        if (idx == null) return;
        FragmentTransitions.applySlideAnimation(this, (idx.getParentMessageId() <= 0) ? ChannelThreadFragment.newInstance(idx.getChannelId(), idx.getMessageId(), idx.getUserMessageTime(), true, false, false) :
                ChannelThreadFragment.newReplyInstance(idx.getChannelId(), idx.getParentMessageId(), idx.getMessageId(), true, false));
    }

    /**
     * Opens the thread read-only; a null item does nothing.
     */
    public final void viewOriginalItem(NoticeBoardItem idx) {
        if (idx != null) {
            FragmentTransitions.applySlideAnimation(this, (idx.getParentMessageId() <= 0) ? ChannelThreadFragment.newInstance(idx.getChannelId(), idx.getMessageId(), idx.getUserMessageTime(), false, false, false) :
                    ChannelThreadFragment.newReplyInstance(idx.getChannelId(), idx.getParentMessageId(), idx.getMessageId(), false, false));
        }
    }

    /**
     * Looks up the header, list, empty layout and count label from the inflated layout; the empty
     * layout starts hidden until the first page decides.
     */
    public final void bindViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        toolbar4 = view.findViewById(R.id.toolbar_header);
        recyclerView =  view.findViewById(R.id.drawer_list);
        noRecordLayout = view.findViewById(R.id.noRecordLL);
        noRecordLayout.setVisibility(View.GONE);
        countView = view.findViewById(R.id.textview_count);
        setupToolbar();
    }

    public final void setupToolbar() {
        toolbar4.setTitle(R.string.announcements);
        toolbar4.setTitleTextAppearance(this.getActivity(), R.style.CommonToolbar_TitleText2);
        toolbar4.setNavigationIcon(R.drawable.topbar_ic_back_nor);
        // The back arrow pops this fragment off the parent fragment manager's back stack.
        toolbar4.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * Handles every delete and recall event but only removes the first target; the rest of the
     * list is ignored. Failures are printed and swallowed.
     */
    public final void removeDeletedMessage(MessageEvents.MessageEvent event) {
        try {
            List<MessageInfo2> msgs = event.getTargets();
            if (msgs.size() > 0) {
                removeNoticeItem(msgs.get(0).messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Bumps the reply count of pinned items that received new thread replies.
    public final void increaseItemCount(MessageEvents.MessageEvent event) {
        List<MessageInfo2> itemList = event.getTargets();
        boolean updated = false;
        for (MessageInfo2 msg : itemList) {

            if (msg.getContent() != null && msg.getContent().getParentMessageId() > 0) {
                NoticeBoardItem parentItem = new NoticeBoardItem(msg.getContent().getParentMessageId());
                if (noticeItems.contains(parentItem)) {
                    int index = noticeItems.indexOf(parentItem);
                    noticeItems.get(index).setUnreadCount(noticeItems.get(index).getUnreadCount() + 1);
                    updated = true;
                }
            }
        }

        if (updated) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives message and pin events from the bus and applies them to the board on the UI thread.
     * Being an inner class, it reaches fragment state directly and through the static accessors
     * below.
     */
    public class MessageEventHandler {
        @MethodMarker
        public void onMessageChanged(MessageEvents.MessageEvent messageEvent) {
            // The events come on the poster's (worker) thread: the views change on the main thread.
            RunOnUiThread.runOnUiThread(() -> applyMessageChange(messageEvent));
        }

        private void applyMessageChange(MessageEvents.MessageEvent messageEvent) {
            // Text updates rewrite matching rows, inserts raise reply counts, every delete and
            // recall type removes a row, and a file deletion only marks the row.
            switch (messageEvent.getType()) {
                case UPDATE_DB:
                    postUpdate(messageEvent);
                    break;
                case INSERT_DB:
                    handleMessageInsert(NoticeBoardFragment.this, messageEvent);
                    break;
                case DELETE_DB:
                case DELETE_DB_LOCAL:
                case DELETED_PARENT:
                case DELETED_PARENT_LOCAL:
                    handleMessageDelete(NoticeBoardFragment.this, messageEvent);
                    break;
                case DELETED_FILE:
                    try {
                        List<MessageInfo2> msgs = messageEvent.getTargets();
                        long parentId = 0;
                        if(msgs.size() > 0) {
                            // The parent id comes from a database query on the message; a group
                            // sub-item has a positive parent and is marked inside that group.
                            parentId = MessageQueries.getMultiParentMessageId(CommonApplication.getAppContext().getContentResolver(), msgs.get(0).messageId);
                            onMessageDeleted(msgs.get(0).messageId, parentId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MESSAGE_RECALLED:
                    handleMessageDelete(NoticeBoardFragment.this, messageEvent);
                    break;
                default:
                    break;
            }
        }

        public final void postUpdate(MessageEvents.MessageEvent messageEvent) {
            // Posts again to the UI thread, so the rewrite runs one message-queue turn after the
            // event.
            RunOnUiThread.runOnUiThread(() -> updateTextMessages(messageEvent));
        }

        private void updateTextMessages(MessageEvents.MessageEvent event) {
            List<MessageInfo2> list = event.getTargets();
            if (list.isEmpty()) {
                return;
            }

            // Only the first target's channel is checked; a batch whose first message belongs to
            // another channel is ignored as a whole.
            final long sampleServerWorkspaceId = event.getTargets().get(0).getContent().getServerChannelId();
            if (sampleServerWorkspaceId != channelInfoOf(NoticeBoardFragment.this).getServerChannelId()) return;

            for (MessageInfo2 message : list) {
                MessageRecord2 record = message.getContent();
                if (record != null) {
                    // Only text and updated-text records are applied; each matching row gets the
                    // new text as both its text and display text and is retagged as UPDATED_TEXT.
                    if (record.getType() == MessageType.TEXT
                            || record.getType() == MessageType.UPDATED_TEXT) {

                        long id = message.getMessageId();
                        int index = getNoticeItemsOf(NoticeBoardFragment.this).indexOf(new NoticeBoardItem(id));
                        if (index == -1) {
                            return;
                        }
                        ((NoticeBoardItem) getNoticeItemsOf(NoticeBoardFragment.this).get(index)).setTextMessage(record.getTextMessage());
                        ((NoticeBoardItem) getNoticeItemsOf(NoticeBoardFragment.this).get(index)).setDisplayText(record.getTextMessage());
                        ((NoticeBoardItem) getNoticeItemsOf(NoticeBoardFragment.this).get(index)).setMsgType(SSMGPB.MsgType.UPDATED_TEXT.getNumber());
                        // Updates a single row through the adapter instead of refilling the whole
                        // list.
                        getAdapter(NoticeBoardFragment.this).updateItem((NoticeBoardItem) getNoticeItemsOf(NoticeBoardFragment.this).get(index), getNoticeItemsOf(NoticeBoardFragment.this));
                    }
                }
            }
        }

        @MethodMarker
        public void NotiPinnedMessage(MessageEvents.PinnedMessageEvent event) {
            // The events come on the poster's (worker) thread: the views change on the main thread.
            RunOnUiThread.runOnUiThread(() -> applyPinnedMessage(event));
        }

        private void applyPinnedMessage(MessageEvents.PinnedMessageEvent event) {
            switch (event.getType()) {
                case MESSAGE_PINNED:
                    if (channelInfoOf(NoticeBoardFragment.this) == null ) return;
                    // Only an event whose message id equals this channel's client id reloads;
                    // isAllLoaded is set to true and a window of start 0 and size 1 is requested.
                    if (event.getMessageId() == channelInfoOf(NoticeBoardFragment.this).getClientChannelId()) {
                        isAllLoaded = true;
                        presenter.requestPinList(String.valueOf(channelInfoOf(NoticeBoardFragment.this).getServerChannelId()), 0, 1, false);
                    }
                    break;
                case MESSAGE_UNPINNED:
                    try {
                        // A positive channel id in the event is used as the id of the row to
                        // remove; otherwise the current paging window is requested again.
                        if (event.getChannelId() > 0) {
                            long serverWorkspaceId = event.getChannelId();
                            removeNoticeItemFrom(NoticeBoardFragment.this, serverWorkspaceId);
                        }
                        else {
                            presenter.requestPinList(String.valueOf(channelInfoOf(NoticeBoardFragment.this).getServerChannelId()), getStartIndex(NoticeBoardFragment.this), getPageSize(NoticeBoardFragment.this), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the vertical list with a divider and the adapter, and registers the adapter for
     * download updates, which onDestroyView reverses.
     */
    public final void setupRecyclerView() {
        if (initialItems == null) {
            initialItems = new ArrayList<>();
        }
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(manager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) manager).getOrientation());
        Drawable dividerDrawable = ColorUtil.loadDrawable(recyclerView.getContext(), R.drawable.saved_msg_recyclerview_item_divider);
        // A missing divider drawable throws NullPointerException here rather than later inside the
        // decoration.
        Objects.requireNonNull(dividerDrawable);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new NoticeBoardAdapter(
                this, initialItems, channelInfo);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        SubscriptionRegistry.registerDownloadListener(adapter);
    }

    /**
     * Static accessors used by the inner event handler and the anonymous scroll listener to reach
     * fragment state; each reads the field at call time.
     */
    public static NoticeBoardAdapter getAdapter(NoticeBoardFragment f) {
        return f.adapter;
    }

    public static void removeNoticeItemFrom(NoticeBoardFragment f, Long workspaceId) {
        f.removeNoticeItem(workspaceId);
    }

    public static ArrayList getNoticeItemsOf(NoticeBoardFragment f) {
        return f.noticeItems;
    }

    public static ChannelInfoModel channelInfoOf(NoticeBoardFragment f) {
        return f.channelInfo;
    }

    public static int getStartIndex(NoticeBoardFragment f) {
        return f.startIndex;
    }

    public static int getPageSize(NoticeBoardFragment f) {
        return f.pageSize;
    }

    public static NoticeBoardPinPresenter getPresenter(NoticeBoardFragment f) {
        return f.presenter;
    }

    public static boolean isLoadMoreEnabled(NoticeBoardFragment f) {
        return f.canLoadMore;
    }

    public static View getRootView(NoticeBoardFragment f) {
        return f.rootView;
    }

    public static void handleMessageDelete(NoticeBoardFragment f, MessageEvents.MessageEvent e) {
        f.removeDeletedMessage(e);
    }

    public static void handleMessageInsert(NoticeBoardFragment f, MessageEvents.MessageEvent e) {
        f.increaseItemCount(e);
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setAllLoaded(NoticeBoardFragment f, boolean allLoaded) {
        return f.isAllLoaded = allLoaded;
    }
}
