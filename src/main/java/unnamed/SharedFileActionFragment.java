/*
 * Shows a channel's shared files for either download or delete, chosen by FilePurpose. The user
 * selects files or toggles select-all, and the selection goes to the SharedContentsListener
 * presenter. newInstance packs the channel, purpose, chosen file id and file list into arguments.
 * onCreateView must read them before building the toolbar, list and adapter, because title,
 * adapter and fetch all depend on purpose and channelInfo. Download progress arrives through
 * FileTransferCallback and is tracked in progressCount and completedCount. A bottom-sheet dialog
 * shows the count and closes once the count passes the selection size. Presenter and event-bus
 * callbacks switch to the UI thread through RunOnUiThread before touching views.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * class : SharedFileActionFragment
 * description : 공유파일 다운로드, 삭제
 *
 * Description :
 * - 선택한 파일을 다운로드하며 진행 상황을 다이얼로그로 보여준다.
 * - 삭제 요청시 선택한 파일에 대해서 버튼 클릭시 삭제가 가능하게 해준다.
 * - 선택 가능한 파일 리스트에 대해서 선택/선택객수를 보여주어, 화면을 제어해준다.
 */
public class SharedFileActionFragment extends BaseToolbarFragment
        implements FileListPresenter.FileListView, FileListAdapter.FileActionListener, View.OnClickListener,
        ChannelSharedContentsView, FileTransferCallback {
    /**
     * Also used as the tag of the download dialog in the parent fragment manager.
     */
    public static String TAG = SharedFileActionFragment.class.getSimpleName();
    public FileListPresenter fileEventListener;
    public ProgressBarHelper progressView;
    public FileListAdapter adapter;
    public CommonToolbar toolbar3;
    public RecyclerView recyclerView;
    public TextView fileCountView;
    /**
     * Replaced by the list from the arguments in readArguments; the same list is passed to the
     * adapter and returned by getFiles and getFiles2.
     */
    public ArrayList<FileItem> fileItems = new ArrayList<>();
    public ChannelInfoModel channelInfo;
    public FilePurpose purpose;
    public MessageBottomSheetDialog downloadDialog;
    public TextView submitButton;
    /**
     * Message id of the file the screen was opened for, used to scroll to it and to request the
     * list when none was passed in.
     */
    public long selectedItemId;
    public CustomLoadingView loadingView;
    /**
     * Raised by onStart4, onResume3, dialog creation and onRemove of a selected file;
     * checkDownloadComplete compares it with the selection size and resets it to 0.
     */
    public int progressCount;
    public SharedContentsListener presenter;
    public TextView selectAllView;
    /**
     * Always the opposite of the state last shown on the select-all label; in download mode a
     * label click passes it to selectAll.
     */
    public boolean selectAllPending;
    public ConstraintLayout emptyView;
    public boolean allSelected;
    /**
     * Raised by each onComplete whatever its success flag; checkDownloadComplete compares it with
     * the selection size to pick the closing toast.
     */
    public int completedCount;

    /**
     * Changes the selected flag of each passed item before storing the list, so the caller's items
     * are altered too.
     */
    public static SharedFileActionFragment newInstance(ChannelInfoModel model, int purpose, long fileId, ArrayList<FileItem> fileItems) {
        SharedFileActionFragment fragment = new SharedFileActionFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_CHAT_MODEL", model);
        args.putInt("KEY_PURPOSE_TYPE", purpose);
        args.putLong("KEY_SELECTED_ITEM", fileId);
        // The list holds the files page's own items: only the file chosen is ticked, not those of an earlier action screen.
        fileItems.forEach(item -> item.setSelected(item.getMessageId() == fileId));
        args.putParcelableArrayList("KEY_FILE_LIST", fileItems);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counts every item except one whose constraint blocks download while the agent is not gated
     * in; updateSelectionState compares this count with the selection size.
     */
    public static void countIfDownloadable(AtomicInteger count, FileItem fileItem) {
        if (!AgentWrapper.getInstance().isGateIn() && fileItem.getConstraintEntry() != null && fileItem.getConstraintEntry().isBlockedDownload()) {
            return;
        }
        count.getAndIncrement();
    }

    public static void onCancelDialog(DialogInterface dialog, int btn) {
        dialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The presenter must exist before fetchFilesIfEmpty, and readArguments must run before
        // bindViews, because setupToolbar reads purpose for the title.
        View rootView = inflater.inflate(com.lansabex.squaremessenger.R.layout.fragment_shared_file_action, container, false);

        presenter = new SharedFilesPresenter(this);

        readArguments();
        bindViews(rootView);
        // An existing listener is kept, so one FileListPresenter is registered with the event bus
        // on each view creation; it is unregistered only in onDestroy.
        if (fileEventListener == null) {
            fileEventListener = new FileListPresenter(this);
        }
        MessageEvents.getEventBus().register(fileEventListener);
        setupRecyclerView();
        // Runs after setupRecyclerView so hasSelection sees the adapter; if the adapter was not
        // created, the button starts disabled.
        updateSubmitButton();
        fetchFilesIfEmpty();
        SubscriptionRegistry.registerDownloadListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEvents.getEventBus().unregister(fileEventListener);
    }

    @Override
    public void onDestroyView() {
        // Cancels every download for this channel before the view goes away, then stops receiving
        // transfer callbacks.
        ImageDownloadManager.getInstance().cancelDownloadsById(channelInfo.getServerChannelId());
        SubscriptionRegistry.unregisterDownloadListener(this);
        super.onDestroyView();
    }

    /**
     * The submit view found through the toolbar is the same id bound in bindViews, so both paths
     * set this fragment as its click listener.
     */
    public final void setupToolbar() {
        updateTitle(0);
        toolbar3.setTitleTextAppearance(getHostActivity(), com.lansabex.squaremessenger.R.style.CommonToolbar_TitleText2);
        toolbar3.setNavigationIcon(com.lansabex.squaremessenger.R.drawable.topbar_ic_back_nor);
        toolbar3.setNavigationOnClickListener(this::onBackClicked);
        TextView submit = toolbar3.findViewById(com.lansabex.squaremessenger.R.id.text_view_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        return channelInfo;
    }

    @Override
    public ChannelInfoModel getChannelInfo2() {
        return channelInfo;
    }

    @Override
    public ArrayList<FileItem> getFiles() {
        return fileItems;
    }

    @Override
    public ArrayList<FileItem> getFiles2() {
        return fileItems;
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateFileCountText();
    }

    /**
     * True only while the fragment is not being removed, has a host activity and is not detached.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * Treats msg as a string resource id and shows it as a toast on the UI thread.
     */
    @Override
    public void onTabSelected(int msg) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showStringResToast(getContext(), msg));
    }

    /**
     * In delete mode the toggle reads the label text: if it equals select_all ignoring case,
     * everything is selected, otherwise cleared. In download mode selectAllPending decides
     * instead.
     */
    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        // A click rejected by ClickGuard.tryPost() is dropped entirely.
        if (ClickGuard.tryPost()) {
            return;
        }

        if (itemId == com.lansabex.squaremessenger.R.id.text_view_selected_all) {
            if (purpose == FilePurpose.FILE_DELETE_PURPOSE) {
                if (selectAllView.getText().toString().equalsIgnoreCase(getString(com.lansabex.squaremessenger.R.string.select_all))) {
                    allSelected = true;
                    selectAll(true);
                } else {
                    allSelected = false;
                    selectAll(false);
                }
            } else {
                selectAll(selectAllPending);
            }

        } else if (itemId == com.lansabex.squaremessenger.R.id.text_view_submit) {
            if (purpose == FilePurpose.FILE_DELETE_PURPOSE) {
                showDeleteDialog();
            } else {
                submitSelection();
            }
        }
    }

    @Override
    public void onFilesChanged() {
        RunOnUiThread.runOnUiThread(this::refreshList);
    }

    @Override
    public void onLoadStart() {
        RunOnUiThread.runOnUiThread(this::showLoading);
    }

    @Override
    public void onDataLoaded() {
        // A finished presenter load leaves the screen through handleBackPress.
        RunOnUiThread.runOnUiThread(this::dismissFragment);
    }

    @Override
    public void onRefresh() {
        RunOnUiThread.runOnUiThread(this::refreshDownloadUi);
    }

    @Override
    public void onQueryChanged(String queryText) {
        RunOnUiThread.runOnUiThread(() -> showToastText(queryText));
    }

    @Override
    public void onClear() {
        RunOnUiThread.runOnUiThread(this::dismissLoading);
    }

    @Override
    public void onItemChanged(FileItem item) {
        // Called without a thread switch, so it must arrive on the UI thread.
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    /**
     * Does nothing unless added; the count text uses saved_messages_count with the full list size,
     * whichever branch runs.
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        if (isAdded()) {
            fileCountView.setText(String.format(getString(com.lansabex.squaremessenger.R.string.saved_messages_count), fileItems.size()));
            if (visible) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                fileCountView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                fileCountView.setVisibility(View.VISIBLE);
            }

        }
    }

    //region 다운로드 진행 콜백
    @Override
    public void onProgress(long id, long dest, long total, long progress) {
        // Multiplies in long before dividing, so the fraction is not lost: progress 512 of total
        // 2048 gives 25.
        int procentage = (int) ((progress * 100) / total);

        if (progressView != null) {
            progressView.setProgress(procentage);
        }
    }

    @Override
    public void onStart4(long id, long total) {
        // Each start or resume moves the dialog counter forward, but only onRemove checks for the
        // end.
        progressCount++;
    }

    @Override
    public void onResume3(long id, long resumePos) {
        progressCount++;
    }

    @Override
    public void onDownloadStarted(long id, long pausePos) {
    }

    @Override
    public void onCancel(long id) {
    }

    @Override
    public void onComplete(long id, long location, File targetFile, boolean success) {
        completedCount++;
    }

    @Override
    public void onError(long id, long cause, File file) {
    }

    /**
     * A FileItem built from the id tests membership in the selection; only a selected file
     * advances the count and triggers the completion check.
     */
    @Override
    public void onRemove(long id) {
        FileItem fileItem = new FileItem(id);
        if (progressView != null) {
            progressView.setProgress(0);
        }
        if (adapter != null && adapter.getSelectedItems().contains(fileItem)) {
            progressCount++;
            checkDownloadComplete();
        }
    }
    //endregion

    private void onCancelDownload(View view) {
        ImageDownloadManager.getInstance().cancelDownloadsById(channelInfo.getServerChannelId());
    }

    /**
     * Applies the flag to the adapter, redraws, and recomputes the title, submit button and
     * select-all label.
     */
    public final void selectAll(boolean selectAll) {
        adapter.setAllSelected(selectAll);
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int btn) {
        dialog.dismiss();
        // Sends the channel and the current selection to the presenter for deletion.
        presenter.onChannelFilesLoaded(channelInfo, adapter.getSelectedItems());
    }

    private void dismissFragment() {
        handleBackPress();
    }

    private void dismissLoading() {
        loadingView.hide();
    }

    private void showToastText(String text) {
        ToastUtil.showToast(getContext(), text);
    }

    private void onBackClicked(View v) {
        getHostActivity().onBackPressed();
    }

    /**
     * Same steps as scrollToSelected, run after the presenter reports changed files.
     */
    private void refreshList() {
        adapter.sortItems();
        int position = adapter.indexOfFileId(selectedItemId);

        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
        updateFileCountText();
        updateSelectionState();
    }

    public final void updateSubmitButton() {
        submitButton.setEnabled(hasSelection());
    }

    private void countIfOwned(AtomicInteger count, FileItem fileItem) {
        // Counts the item when the current user id equals the item's getFileSize() value or the
        // channel owner id; for the owner every item counts.
        if (MemberUtils.getCurrentUserId() == fileItem.getFileSize() ||
                MemberUtils.getCurrentUserId() == channelInfo.getChannelOwnerId()) {
            count.getAndIncrement();
        }
    }

    public final boolean hasSelection() {
        // False while the adapter is not yet created.
        return adapter != null && adapter.getSelectedItems().size() > 0;
    }

    public final void submitSelection() {
        presenter.onFilesLoaded(adapter.getSelectedItems());
    }

    public final void readArguments() {
        Bundle args = getArguments();

        // Without arguments the defaults stay: an empty list, a null channel and a null purpose.
        if (args != null) {
            channelInfo = args.getParcelable("KEY_CHAT_MODEL");
            selectedItemId = args.getLong("KEY_SELECTED_ITEM");
            purpose = FilePurpose.fromCode(args.getInt("KEY_PURPOSE_TYPE"));
            fileItems = args.getParcelableArrayList("KEY_FILE_LIST");
        }
    }

    private void showLoading() {
        loadingView.showMessage(getString(R.string.progress_please_wait));
    }

    public final void bindViews(View rootView) {
        loadingView = rootView.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        toolbar3 = rootView.findViewById(com.lansabex.squaremessenger.R.id.toolbar_header);
        recyclerView = rootView.findViewById(com.lansabex.squaremessenger.R.id.recycler_view);
        fileCountView = rootView.findViewById(com.lansabex.squaremessenger.R.id.text_View_fileCount);
        selectAllView = rootView.findViewById(com.lansabex.squaremessenger.R.id.text_view_selected_all);
        selectAllView.setOnClickListener(this);
        submitButton = rootView.findViewById(com.lansabex.squaremessenger.R.id.text_view_submit);
        submitButton.setOnClickListener(this);
        emptyView = rootView.findViewById(com.lansabex.squaremessenger.R.id.noRecordLL);
        setupToolbar();
    }

    public void fetchFilesIfEmpty() {
        // Asks the presenter for the list only when none came through the arguments, passing
        // workspace and channel ids as strings.
        if (fileItems.size() == 0) {
            presenter.onFileSaved(String.valueOf(channelInfo.getServerWorkspaceId()), String.valueOf(channelInfo.getServerChannelId()), selectedItemId);
        }
    }

    public final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Without a context no adapter is made, and later adapter calls depend on it.
        if (getContext() != null) {
            adapter = new FileListAdapter(getContext(), fileItems, channelInfo, this, purpose);
            recyclerView.setAdapter(adapter);
            if (fileItems.size() > 0) {
                scrollToSelected();
            }
        }
    }

    /**
     * Delete mode appends the count, giving "<file_delete> (3)"; download mode swaps in the
     * download string, giving "<download> (3)". A count of 0 leaves the plain title.
     */
    public final void updateTitle(int count) {
        if (purpose == FilePurpose.FILE_DELETE_PURPOSE) {
            String title = getString(com.lansabex.squaremessenger.R.string.file_delete);
            if (count > 0) {
                title += " (" + count + ")";
            }
            toolbar3.setTitle(title);
        } else {
            String title = getString(com.lansabex.squaremessenger.R.string.file_download);
            if (count > 0) {
                title = getString(R.string.download) + " (" + count + ")";
            }
            toolbar3.setTitle(title);
        }
    }

    public final void setSelectAllState(boolean selectAll) {
        selectAllView.setText(selectAll ? com.lansabex.squaremessenger.R.string.unselect_all : com.lansabex.squaremessenger.R.string.select_all);
        // Stores the opposite of the shown state, so the next download-mode click flips the
        // selection.
        selectAllPending = !selectAll;
    }

    public void updateFileCountText() {
        fileCountView.setText(getString(com.lansabex.squaremessenger.R.string.all) + " (" + fileItems.size() + ")");
        updateEmptyState();
    }

    /**
     * For example, in download mode with 5 files, 1 blocked and 4 selected, allSelected becomes
     * true and the label shows unselect_all. Delete mode counts owned files instead.
     */
    public final void updateSelectionState() {
        List<FileItem> selectedList = adapter.getSelectedItems();
        int selectedCount = selectedList.size();
        updateTitle(selectedCount);
        updateSubmitButton();
        if (purpose == FilePurpose.FILE_DELETE_PURPOSE) {
            AtomicInteger ownedFileCount = new AtomicInteger();
            fileItems.stream().forEach(item -> countIfOwned(ownedFileCount, item));
            allSelected = ownedFileCount.get() == selectedList.size();
            setSelectAllState(allSelected);
        } else {
            AtomicInteger downloadableCount = new AtomicInteger();
            fileItems.stream().forEach(item -> countIfDownloadable(downloadableCount, item));
            allSelected = downloadableCount.get() == selectedList.size();
            setSelectAllState(allSelected);
        }
    }

    /**
     * Same visibility switch as setEmptyVisible, but driven by the list size instead of a flag.
     */
    public final void updateEmptyState() {
        if (fileItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fileCountView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            fileCountView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void showDeleteDialog() {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.files);
        int count = adapter.getSelectedItems().size();
        // Exactly one selected file uses the singular alert text; any other count uses the plural
        // one.
        String message = count == 1 ? getString(com.lansabex.squaremessenger.R.string.file_delete_alert, count) : getString(com.lansabex.squaremessenger.R.string.multi_file_delete_alert, count);
        dialog.setFooterText(message);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        // Delete is wired to the check button and Cancel to the red positive button.
        dialog.setCheckButtonRes(com.lansabex.squaremessenger.R.string.delete, this::onDeleteConfirmed);
        dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.cancel, SharedFileActionFragment::onCancelDialog);
        dialog.show(getChildFragmentManager(), "showDeleteDialog");
    }

    private void refreshDownloadUi() {
        updateFileCountText();
        showDownloadDialog();
    }

    /**
     * Built once per download run; the progressCount++ here makes the first text read 1 of N, for
     * example 1 of 3 when three files are selected.
     */
    public final void showDownloadDialog() {
        int totalCount = adapter.getSelectedItems().size();
        if (downloadDialog == null) {
            downloadDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
            String titleText = getString(com.lansabex.squaremessenger.R.string.downloading_progress);
            progressCount++;

            downloadDialog.setTitle(titleText);
            downloadDialog.setCancelable(false);
            downloadDialog.setScrollable(false);
            downloadDialog.setLockScreenFlag(false);
            downloadDialog.setBodyText(getString(R.string.dialog_cancel));
            // Tapping the body cancels every download for the channel.
            downloadDialog.setBodyClickListener(this::onCancelDownload);

            View progressLayout = View.inflate(getContext(), com.lansabex.squaremessenger.R.layout.layout_progress_view, null);
            progressLayout.setTag(new Bundle());
            progressView = new ProgressBarHelper(getContext(), progressLayout, String.format(getString(com.lansabex.squaremessenger.R.string.downloading_please_wait), progressCount, totalCount));

            downloadDialog.setCustomView(progressLayout);
            downloadDialog.show(getParentFragmentManager(), TAG);
            // Flushes the show transaction so the dialog is added before the next progress
            // callback.
            getParentFragmentManager().executePendingTransactions();
        }
    }

    /**
     * With N files selected, dialog creation counts 1, so N more start, resume or removal events
     * are needed before progressCount exceeds N. For example, with 2 selected: dialog 1, start 2,
     * remove 3, and the run closes.
     */
    public final void checkDownloadComplete() {
        if (downloadDialog == null) {
            return;
        }
        int targetCount = adapter.getSelectedItems().size();
        if (progressView != null) {
            progressView.setProgressText(String.format(getString(com.lansabex.squaremessenger.R.string.downloading_please_wait), progressCount, targetCount));
        }
        if (progressCount > targetCount) {
            // Shows the download alert when completions equal the selection size, the network
            // warning when they differ and the network is down, and no toast otherwise.
            if (completedCount == targetCount) {
                onQueryChanged(getString(com.lansabex.squaremessenger.R.string.file_download_alert));
            } else if (!DeviceUtils.isNetworkAvailable()) {
                onQueryChanged(getString(R.string.common_network_connection_unstable_check_connection));
            }

            downloadDialog.dismiss();
            // Resetting the counter and dropping the dialog lets the next run create a fresh
            // dialog.
            progressCount = 0;
            downloadDialog = null;
            handleBackPress();
        }
    }

    public final void scrollToSelected() {
        adapter.sortItems();
        // indexOfFileId returns -1 when the chosen file is absent from the sorted list, and then
        // the list is not scrolled.
        int position = adapter.indexOfFileId(selectedItemId);

        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
        updateFileCountText();
        updateSelectionState();
    }
}
