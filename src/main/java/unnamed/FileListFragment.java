/*
 * Shows one channel's shared files in a paged list and lets the user filter them by type and date
 * range, sort them, and open or download an item. onCreate reads the channel model from the
 * arguments. onCreateView then builds the views and the presenter, registers the change controller
 * on the event bus and starts loadFiles. The presenter calls back into onFilesReady, which
 * requests the first page of files. Each page arrives through onFilesLoaded and is appended to
 * filteredFiles, and a scroll listener requests later pages. Type, date bounds and sort live in
 * shared fields and are always handed to adapter.applyFilter together, so changing one filter
 * reapplies all of them.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One object plays four callback roles: view for the change controller, view for the presenter,
 * action listener for the adapter and receiver for the date-range picker.
 */
public class FileListFragment extends BaseToolbarFragment implements SharedFileListController.SharedFileView, FileListView,
        FileListAdapter2.FileActionListener, DateRangePicker.OnRangeSelectedListener {
    /**
     * Serves as the log tag and as the fragment-manager tag of the no-access bottom sheet.
     */
    public static String TAG = FileListFragment.class.getSimpleName();
    public FileListPresenterImpl presenter;
    public SharedFileListController changeListener;

    public CustomLoadingView loadingView;
    public ChannelInfoModel channelModel;
    public RecyclerView fileRecyclerView;
    public FileListAdapter2 adapter;
    public SharedContentsListener2 listener;
    public VoiceRecordDialog dialog;
    public ConstraintLayout emptyView;
    public TextView typeFilterLabel;
    public TextView dayFilterLabel;
    public TextView sortFilterLabel;
    public ConstraintLayout filterContainer;
    public TextView itemCountText;
    /**
     * Page size for the first request in onFilesReady and for each slice the scroll listener
     * requests.
     */
    public int pageSize = 30;
    public EndlessScrollListener2 scrollListener = null;
    /**
     * The full file list for the channel, exposed to the presenter through getFiles and
     * getAllFiles, and the source that every page is sliced from.
     */
    public ArrayList<FileItem> files  = new ArrayList<>();
    /**
     * Holds the items appended to the adapter so far, in load order, and the adapter gets this
     * same list. Its size is the paging cursor. Filter values go to adapter.applyFilter and do not
     * prune this list.
     */
    public ArrayList<FileItem> filteredFiles = new ArrayList<>();
    /**
     * Row preselected in the type dialog, 0 to 7 as set by applyTypeFilter. It stays -1 until
     * onCreateView sets it to 0.
     */
    public int fileTypeIndex = -1;
    /**
     * Either a comma-separated list of allowed extensions for the chosen type, or for ALL the
     * localized "all file" text. It stays empty until a type option is applied.
     */
    public String fileTypeFilter = "";
    /**
     * Date bounds passed to applyFilter. Both stay 0 until a preset or a custom range sets them.
     */
    public Long startTimeMillis = 0L, endTimeMillis = 0L;
    /**
     * Row preselected in the date dialog: 0 to 4 for the presets, 5 after a custom range is
     * picked.
     */
    public int dayFilterIndex = 0;
    /**
     * Sort option: 0 is newest and 1 is file name. It is passed to applyFilter along with the type
     * and date filters.
     */
    public int sortIndex = 0;
    /**
     * Formatted in dateFormat's pattern and used as the initial values of the custom-range picker.
     */
    public String startDate, endDate;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    public String typeFilterName = "";

    /**
     * Stores the model under "mChannelModal", the same key readArguments reads. Both places must
     * change together.
     */
    public static FileListFragment newInstance(ChannelInfoModel channelInfoModel) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putParcelable("mChannelModal", channelInfoModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so channelModel is set before setupRecyclerView and loadFiles
        // use it.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        getHostActivity();
        View v = inflater.inflate(R.layout.drawer_item_layout_v2, parent, false);
        loadingView = v.findViewById(R.id.loading_view);
        // A new presenter is built every time the view is created, tied to this fragment as its
        // view.
        presenter = new FileListPresenterImpl(this);
        if (files == null) {
            files = new ArrayList<>();
        }
        // changeListener is created once per fragment, so onDestroyView unregisters the same instance
        // that was registered here.
        if (changeListener == null) {
            changeListener = new SharedFileListController(this);
        }
        // Only the row index and the label text return to the first option here. fileTypeFilter
        // keeps whatever value it already had.
        fileTypeIndex = 0;
        typeFilterName = getContext().getString(R.string.all_file);
        // This registration pairs with the unregister in onDestroyView.
        MessageEvents.getEventBus().register(changeListener);
        // Order matters here: bindViews sets the fields that setupRecyclerView and
        // setEmptyViewVisible use, and the adapter must exist before loaded pages reach
        // appendFiles.
        bindViews(v);
        setupRecyclerView();
        // Starts in the empty state with the filter bar and count hidden. The first appended page
        // reverses this.
        setEmptyViewVisible(true);
        loadFiles();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is the audio player opened by showAudioPlayer. It is cancelled if still
        // showing, and the reference is dropped.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageEvents.getEventBus().unregister(changeListener);
        // Clearing the listener makes loadMore build a new one for the next view's RecyclerView
        // rather than reuse the old one.
        scrollListener = null;
        if (fileRecyclerView != null) {
            fileRecyclerView.setAdapter(null);
        }
    }

    @Override
    public ArrayList<FileItem> getFiles() {
        return files;
    }

    @Override
    public boolean isViewActive() {
        // True only while the fragment is not being removed, is not detached and still has a host
        // activity.
        return !isRemoving() && (getHostActivity() != null) && !isDetached();
    }

    @Override
    public void hideProgress() {
        // These view callbacks post their work through RunOnUiThread, so callers on any thread can
        // invoke them.
        RunOnUiThread.runOnUiThread(() -> hideLoading());
    }

    @Override
    public void showMessageRes(int toastType) {
        RunOnUiThread.runOnUiThread(() -> showToastRes(toastType));
    }

    @Override
    public void showMessageText(String errorMessage) {
        RunOnUiThread.runOnUiThread(() -> showToast(errorMessage));
    }

    @Override
    public ArrayList<FileItem> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public ArrayList<FileItem> getAllFiles() {
        return files;
    }

    @Override
    public boolean isFileSizeAllowed(long fileSize) {
        return CollectionUtil.checkFileSize(getContext(), fileSize);
    }

    @Override
    public ChannelInfoModel getChannelModel() {
        return channelModel;
    }

    @Override
    public void onNoFileAccess() {
        // Shows a text bottom sheet with a single OK button that dismisses it through
        // dismissDialog.
        MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialogFragment.setTitleResId(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title);
        dialogFragment.setFooterResId(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content);
        dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialogFragment.setCheckButtonRes(R.string.ok , (various, key) -> dismissDialog(various, key));
        dialogFragment.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void showNoRecordView(boolean isEmpty) {
        // Unlike setEmptyViewVisible(true), this keeps the count text and filter bar visible when
        // the list is empty.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        fileRecyclerView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        itemCountText.setVisibility(View.VISIBLE);
        filterContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFilesLoaded(List<FileItem> items) {
        // Posts the page to appendFiles on the UI thread.
        RunOnUiThread.runOnUiThread(() -> appendFiles(items));
    }

    private void showToastRes(int stringResId) {
        ToastUtil.showStringResToast(getContext(), stringResId);
    }

    private void showToast(String message) {
        ToastUtil.showToastIfNotDuplicate(getContext(), message);
    }

    private void onTypeFilterClick(View view) {
        showTypeFilterDialog();
    }

    /**
     * Date and sort share one dialog method, told apart by the isSort flag and the preselected
     * index. Both selections end up in applyDayFilter.
     */
    private void onDayFilterClick(View view) {
        showDayFilterDialog(getString(R.string.date_range), false, dayFilterIndex);
    }

    private void onSortFilterClick(View view) {
        showDayFilterDialog(getString(R.string.sort_by), true, sortIndex);
    }

    private void onTypeOptionSelected(View view) {
        // The option view's tag holds the ChatActionType chosen in the dialog.
        applyTypeFilter((ChatActionType) view.getTag());
    }

    private void onDayOptionSelected(View view) {
        applyDayFilter((ChatActionType) view.getTag());
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void hideLoading() {
        loadingView.hide();
    }

    /**
     * Appends one page to filteredFiles and hands the same list to the adapter. Because the next
     * page starts at filteredFiles.size(), each page must be appended exactly once.
     */
    private void appendFiles(List<FileItem> items) {
        setEmptyViewVisible(false);
        filteredFiles.addAll(items);
        adapter.setSourceFiles(filteredFiles);
        adapter.showFiles(filteredFiles);
    }

    @Override
    public void refreshView() {
        if (adapter != null) {
            adapter.showFiles(filteredFiles);
        }
    }

    /**
     * Marks the date filter as custom (index 5) and shows "start-end" as its label. The server
     * date pattern is yyyy-MM-dd when the device language is Korean and MM-dd-yyyy otherwise. The
     * end date is converted with the shift flag false and the start date with it true. Both are
     * then parsed with the yy/MM/dd HH:mm:ss pattern into millis. As in every call, applyFilter
     * takes the end bound before the start bound.
     */
    @Override
    public void onDateRangeSelected(String start, String end) {
        dayFilterIndex = 5;
        dayFilterLabel.setText(String.format("%s-%s", start, end));
        this.startDate = start;
        this.endDate = end;
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
        String serverFormat = DeviceUtils.isKoreanLanguage() ? "yyyy-MM-dd" : "MM-dd-yyyy";
        String endServer = TimeUtil.convertDateShifted(serverFormat, end, "yy/MM/dd HH:mm:ss", false);
        endTimeMillis = TimeUtil.parseTimeMillis(endServer, sdf);
        String startServer = TimeUtil.convertDateShifted(serverFormat, start, "yy/MM/dd HH:mm:ss", true);
        startTimeMillis = TimeUtil.parseTimeMillis(startServer, sdf);
        adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
        updateCountText(adapter.getItemCount());
    }

    @Override
    public void onFileOpenRequested(FileItem file) {
        // These three adapter callbacks forward to the listener given to setListener and do
        // nothing without one. Download and delete also pass filteredFiles, the list loaded so
        // far.
        if (listener != null) {
            listener.onFileItemRemoved(file);
        }
    }

    @Override
    public void onFileDownloadRequested(FileItem file) {
        if (listener != null) {
            listener.onFileItemSelected(file, filteredFiles);
        }
    }

    @Override
    public void onFileDeleteRequested(FileItem file) {
        if (listener != null) {
            listener.onFileItemLongPressed(file, filteredFiles);
        }
    }

    public void setListener(SharedContentsListener2 listener) {
        this.listener = listener;
    }

    /**
     * Blocks only when gate-in is false, the entry is not null and the entry reports a blocked
     * download. A null entry never blocks.
     */
    public final boolean isDownloadBlocked(ConstraintEntry constraintEntry) {
        return !AgentWrapper.getInstance().isGateIn() && constraintEntry != null && constraintEntry.isBlockedDownload();
    }

    /**
     * A blocked download only shows a toast. Otherwise the file must pass the tenant's viewability
     * check for its extension and type before it is dispatched by type. Any exception is caught
     * and printed, which leaves the screen unchanged. FileType values not listed in the switch do
     * nothing.
     */
    @Override
    public void onItemAction(FileType fileType, FileItem fileItem, int position, String ext) {
        if (isDownloadBlocked(fileItem.getConstraintEntry()))  {
            ToastUtil.showFormattedToast(requireContext(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, Toast.LENGTH_SHORT);
        } else {
            try {
                if (TenantPolicyUtil.ensureViewable(getContext(), channelModel.getWorkspaceTenantId(), ext, fileType)) {
                    ChannelInfoModel channelInfoModel = fileItem.getChannelInfo();
                    // Media types go through openMedia, which opens a cached copy or asks the
                    // presenter to download it.
                    switch (fileType) {
                        case IMAGE:
                        case VIDEO:
                        case AUDIO:
                        case CONTACT:
                            openMedia(fileType, fileItem, channelInfoModel);
                            break;
                        case FILE:
                        case DOCUMENT:
                            Logger2.logDebug("[Upload] FILE CLICK ESPFileID  = " + fileItem.getFileId() + " | mMediaType = " + fileType, TAG);
                            // Builds a message entry from the list item in the shape the PDF
                            // viewer takes.
                            MediaMessageTeamsEntry messageEntry = new MediaMessageTeamsEntry();
                            messageEntry.media = new MediaTeamsEntry();
                            messageEntry.media.info = fileItem.getDisplayName();
                            messageEntry.media.filename = fileItem.getDisplayName();
                            messageEntry.media.espFileId = fileItem.getFileIdString();
                            messageEntry.media.type = fileType.getTypeName();
                            messageEntry.media.size = fileItem.getFolderId();
                            messageEntry.media.extension = fileItem.getFileExtension();
                            // The type is read from the file name, so a name detected as ICS goes
                            // to openIcs even when the item's type is FILE or DOCUMENT.
                            AttachmentFileUtils.FileType type = AttachmentFileUtils.getFileTypeFromName(messageEntry.media.filename);
                            if (type == AttachmentFileUtils.FileType.ICS) {
                                openIcs(fileType, fileItem, channelInfoModel);
                            } else {
                                // This inner catch means a viewer failure only prints its trace.
                                try {
                                    MediaViewerLauncher.openPdfViewer(getHostActivity(), messageEntry, fileItem.getMessageId(), fileItem.getChannelId(), fileItem.getWorkspaceId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case ICS:
                            openIcs(fileType, fileItem, channelInfoModel);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        return channelModel;
    }

    /**
     * Looks up a local copy by server channel id and file id. With no copy it starts a download
     * through the presenter. With a copy it opens the viewer for the type. Types outside these
     * four do nothing.
     */
    public final void openMedia(FileType mediaType, FileItem fileModel, ChannelInfoModel channelInfo) {
        File file = ImageDownloadManager.getInstance().getExistingFile(channelInfo.getServerChannelId(), fileModel.getFileIdString());
        if (file == null) {
            downloadFile(fileModel.getMessageId(), channelInfo.getServerWorkspaceId(), channelInfo.getServerChannelId(), fileModel.getFileIdString(), fileModel.getFolderId());
        } else {
            switch (mediaType) {
                case AUDIO:
                    showAudioPlayer(file.getAbsolutePath(), fileModel.getDisplayName(), channelInfo.getServerChannelId());
                    break;
                case IMAGE:
                        MediaViewerLauncher.openEditableImageViewer(getContext(), fileModel.getDisplayName(), file, fileModel.getFolderId(), channelInfo.getWorkspaceTenantId(),
                                channelInfo.getServerChannelId(), channelInfo.getServerWorkspaceId(), fileModel.getMessageId(), fileModel.getFileIdString(), fileModel.getConstraintEntry());
                    break;
                case VIDEO:
                        MediaViewerLauncher.openEditableVideoViewer(getHostActivity(), fileModel.getDisplayName(), file, fileModel.getFolderId(), channelInfo.getWorkspaceTenantId(),
                                channelInfo.getServerChannelId(), channelInfo.getServerWorkspaceId(), fileModel.getMessageId(), fileModel.getFileIdString(), fileModel.getConstraintEntry());
                    break;
                case CONTACT:
                    CollectionUtil.openContactFile(getHostActivity(), file.getAbsolutePath());
                    break;
            }
        }
    }

    /**
     * Checks viewability again, this time with the tenant id derived from the workspace id. The
     * cache lookup uses channelInfo's channel id, while the download uses the ids of the
     * fragment's channelModel. String.valueOf turns a null extension into the text "null".
     */
    public final void openIcs(FileType mediaType, FileItem fileModel, ChannelInfoModel channelInfo) {
        Long tenantId = TenantPolicyUtil.getWsTenantId(channelInfo.getServerWorkspaceId());
        String fileExt = String.valueOf(fileModel.getFileExtension());
        if (TenantPolicyUtil.ensureViewable(getContext(), tenantId, fileExt, mediaType)) {
            File file = ImageDownloadManager.getInstance().getExistingFile(channelInfo.getServerChannelId(), fileModel.getFileIdString());
            if (file == null) {
                downloadFile(fileModel.getMessageId(), channelModel.getServerWorkspaceId(), channelModel.getServerChannelId(), fileModel.getFileIdString(), fileModel.getFolderId());
            } else {
                switch (mediaType) {
                    case ICS:
                        CollectionUtil.openIcsFile(getHostActivity(), file.getAbsolutePath());
                        break;
                }
            }
        }
    }

    /**
     * The secure flag is computed for audio in a group chat. The dialog is kept in a field so
     * onDestroy can cancel it.
     */
    public final void showAudioPlayer(String filePath, String info, long channelRoomKey) {
        FileType type = FileType.AUDIO;
        boolean isSecure = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, type);
        dialog = new VoiceRecordDialog(getHostActivity(), filePath, info, isSecure, channelRoomKey);
        dialog.show();
    }

    public final void downloadFile(long messageId, long workspaceId, long channelId, String espFileId, long fileSize) {
        presenter.downloadFile(messageId, workspaceId, channelId, espFileId, fileSize);
    }

    /**
     * Handles both date presets and sort options from the shared dialog. Each preset sets its
     * index, fills the bounds through setDayRange and reapplies the filter with the current type
     * and sort. For example, LAST_SEVEN_DAYS gives index 1 and setDayRange(2). CUSTOM_RANGE only
     * opens the picker, and its result arrives later in onDateRangeSelected. Sort options change
     * just sortIndex and the sort label.
     */
    public final void applyDayFilter(ChatActionType day) {
        String dayFilterName = "";
        switch (day) {
            case ALL_DAYS:
                setDayRange(1);
                dayFilterName = getString(R.string.all_days);
                dayFilterIndex = 0;
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
                break;
            case LAST_SEVEN_DAYS:
                dayFilterIndex = 1;
                setDayRange(2);
                dayFilterName = getString(R.string.last_7_days);
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
                break;
            case LAST_THIRTY_DAYS:
                setDayRange(3);
                dayFilterName = getString(R.string.last_30_days);
                dayFilterIndex = 2;
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
                break;
            case LAST_SIX_MONTHS:
                setDayRange(4);
                dayFilterName = getString(R.string.last_6_month);
                dayFilterIndex = 3;
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
                break;
            case LAST_ONE_YEAR:
                setDayRange(5);
                dayFilterName = getString(R.string.last_1_year);
                dayFilterIndex = 4;
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
                break;
            case CUSTOM_RANGE:
                if (startDate == null || endDate == null) {
                    // With no previous range, the picker opens with both ends set to the current
                    // time.
                    Calendar instance = Calendar.getInstance();
                    startDate= dateFormat.format(instance.getTime());
                    endDate = dateFormat.format(instance.getTime());
                }
                DateRangePicker picker = new DateRangePicker();
                picker.show(getContext(), getChildFragmentManager(), startDate, endDate, this, "yy/MM/dd");
                break;
            case NEWEST:
                sortFilterLabel.setText(getString(R.string.newest));
                sortIndex = 0;
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, 0);
                break;
            case FILE_NAME:
                sortFilterLabel.setText(getString(R.string.file_name));
                sortIndex = 1;
                adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, 1);
                break;
        }
        // The name stays empty for custom range and sort options, so the date label is left alone
        // in those cases.
        if (!dayFilterName.equalsIgnoreCase("")) {
            dayFilterLabel.setText(dayFilterName);
        }
        // Runs for every option, including CUSTOM_RANGE before the picker has returned.
        updateCountText(adapter.getItemCount());
    }

    /**
     * For each type, the extension list comes from a tenant-aware lookup, and the type's label and
     * index are set. ALL puts the same localized text in both fileTypeFilter and typeFilterName.
     * The filter is then reapplied with the current date bounds and sort. A value outside these
     * cases keeps the previous type but still reapplies.
     */
    public final void applyTypeFilter(ChatActionType type) {
        switch (type) {
            case ALL:
                fileTypeFilter = typeFilterName = getContext().getString(R.string.all_file);
                fileTypeIndex = 0;
                break;
            case WORD:
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("word", channelModel.getWorkspaceTenantId());
                typeFilterName = getContext().getString(R.string.word_file_type);
                fileTypeIndex = 1;
                break;
            case EXCEL:
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("excel", channelModel.getWorkspaceTenantId());
                typeFilterName= getContext().getString(R.string.excel_file_type);
                fileTypeIndex = 2;
                break;
            case POWER_POINT:
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("powerpoint", channelModel.getWorkspaceTenantId());
                typeFilterName = getContext().getString(R.string.powerpoint_file_type);
                fileTypeIndex = 3;
                break;
            case PDF:
                typeFilterName = getContext().getString(R.string.pdf_file_type);
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("pdf", channelModel.getWorkspaceTenantId());
                fileTypeIndex = 4;
                break;
            case IMAGE:
                typeFilterName = getContext().getString(R.string.image_file_type);
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("image",channelModel.getWorkspaceTenantId());
                fileTypeIndex = 5;
                break;
            case VIDEO:
                typeFilterName =getContext().getString(R.string.video_file_type);
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("video", channelModel.getWorkspaceTenantId());
                fileTypeIndex = 6;
                break;
            case COMPRESSED_FILE:
                fileTypeFilter = AttachmentFileUtils.getAllowedExtensionsCsv("compressed", channelModel.getWorkspaceTenantId());
                typeFilterName = getContext().getString(R.string.compress_file_type);
                fileTypeIndex = 7;
                break;
        }
        typeFilterLabel.setText(typeFilterName);
        adapter.applyFilter(fileTypeFilter, endTimeMillis, startTimeMillis, sortIndex);
        updateCountText(adapter.getItemCount());
    }

    public final void readArguments() {
        // With no arguments, channelModel stays null.
        if (getArguments() != null) {
            channelModel = getArguments().getParcelable("mChannelModal");
        }
    }

    /**
     * Finds the list, empty-state, count and filter views, and sets the empty-state texts. Every
     * view referenced by a ConstraintLayout Group gets that group's click handler, so any member
     * of a group opens the same dialog.
     */
    public final void bindViews(View view) {
        fileRecyclerView = view.findViewById(R.id.drawer_list);
        TextView emptyTitle = view.findViewById(R.id.empty_text);
        TextView emptySubtitle = view.findViewById(R.id.empty_text_sub);
        emptyView = view.findViewById(R.id.noRecordLL);
        emptyTitle.setText(getString(R.string.no_files_message));
        emptySubtitle.setText(getString(R.string.no_files_msg));
        itemCountText = view.findViewById(R.id.all_item_count);
        filterContainer = view.findViewById(R.id.filterContainer);
        typeFilterLabel = view.findViewById(R.id.typeFilterText);
        dayFilterLabel = view.findViewById(R.id.dayFilterText);
        sortFilterLabel = view.findViewById(R.id.sortFilterText);

        Group typeGroup = view.findViewById(R.id.typeFilterGroup);
        Group dayGroup = view.findViewById(R.id.daysFilterGroup);
        Group sortGroup = view.findViewById(R.id.sortFilterGroup);

        for (int clicked : typeGroup.getReferencedIds()) {
            view.findViewById(clicked).setOnClickListener(v -> onTypeFilterClick(v));
        }
        for (int clicked : dayGroup.getReferencedIds()) {
            view.findViewById(clicked).setOnClickListener(v -> onDayFilterClick(v));
        }
        for (int clicked : sortGroup.getReferencedIds()) {
            view.findViewById(clicked).setOnClickListener(v -> onSortFilterClick(v));
        }

    }

    public final void setupRecyclerView() {
        // The adapter is created only when a context exists. It shares filteredFiles with the
        // fragment and uses this fragment as its action listener.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        fileRecyclerView.setLayoutManager(layoutManager);
        if (getContext() != null) {
            adapter = new FileListAdapter2(getContext(), filteredFiles, channelModel, this);
            fileRecyclerView.setAdapter(adapter);
        }
    }

    public void loadFiles() {
        // The loading view stays up until the presenter calls hideProgress. The ids are sent as
        // strings.
        loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
        presenter.loadFiles(String.valueOf(channelModel.getServerWorkspaceId()), String.valueOf(channelModel.getServerChannelId()));
    }

    @Override
    public void setEmptyViewVisible(boolean isEmpty) {
        // Returns early when the fragment is not added, because the views and string resources may
        // be unavailable.
        if (!isAdded()) {
            return;
        }

        // This count uses files.size(), the full list. Later filter changes replace the text
        // through updateCountText.
        itemCountText.setText(String.format(getString(R.string.saved_messages_count), files.size()));
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.GONE);
            fileRecyclerView.setVisibility(View.GONE);
            itemCountText.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            fileRecyclerView.setVisibility(View.VISIBLE);
            itemCountText.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts paging once the presenter has filled files. With 75 files it loads items 0 to 30 and
     * installs the scroll listener for the rest. With 30 or fewer it loads them all and adds no
     * listener.
     */
    @Override
    public void onFilesReady() {
        if (files.size() > pageSize) {
            presenter.loadPage(files.subList(0, pageSize));
            loadMore(files.size());
        } else{
            presenter.loadPage(files);
        }
    }

    public final void addScrollListener(int totalCount) {
        // Pages in the rest of files as the list scrolls. Each call asks for the slice from the
        // count already loaded (filteredFiles, not the rows a filter shows) up to one page further,
        // clamped to files.size(). With 75 files and 30 loaded it loads 30..60, then 60..75. The
        // loaded count must not exceed files.size(), or subList would throw.
        scrollListener = new EndlessScrollListener2(totalCount) {
            @Override
            public void onLoadMore(int position) {
                if (adapter != null && filteredFiles.size() <= files.size()) {
                    int start = filteredFiles.size();
                    int end = files.size() - start > pageSize ? start + pageSize : files.size();
                    presenter.loadPage(files.subList(start, end));
                }
            }
        };
        fileRecyclerView.addOnScrollListener(scrollListener);
    }

    public final void loadMore(int totalCount) {
        // The listener is created once per view and reused afterwards. A later call only passes it the new
        // total, so repeated loads do not stack scroll listeners on the RecyclerView.
        if (scrollListener == null) {
            addScrollListener(totalCount);
        } else {
            // The existing listener only receives the new total count.
            scrollListener.onPositionChanged(totalCount);
        }
    }

    /**
     * Sets endTimeMillis to now and startTimeMillis to a point before it. Range 2 steps back 7
     * days, 3 one month, 4 six months and 5 one year. Range 1 goes back to the epoch. Any other
     * value leaves start equal to end.
     */
    public final void setDayRange(int range) {
        Calendar instance = Calendar.getInstance();
        // The date strings change along with the millis, so a later custom-range picker opens at
        // this preset's bounds.
        endDate = dateFormat.format(instance.getTime());
        endTimeMillis = instance.getTimeInMillis();
        switch (range) {
            case 2:
                instance.add(Calendar.DAY_OF_WEEK, -7);
                break;
            case 3:
                instance.add(Calendar.MONTH, -1);
                break;
            case 4:
                instance.add(Calendar.MONTH, -6);
                break;
            case 5:
                instance.add(Calendar.YEAR, -1);
                break;
            case 1:
                instance.setTimeInMillis(0L);
                break;
        }
        startDate = dateFormat.format(instance.getTime());
        startTimeMillis = instance.getTimeInMillis();
    }

    /**
     * Shows the type label plus the count in brackets, for example "Word (4)" for 4 items. A count
     * of 0 shows just the label.
     */
    public final void updateCountText(int count) {
        String itemCount = count > 0 ? " (" + count + ")" : "";
        itemCountText.setText(typeFilterName + itemCount);
    }

    public final void showTypeFilterDialog() {
        // When ClickGuard.tryPost returns true, the dialog is not opened.
        if (ClickGuard.tryPost()) {
            return;
        }
        // The dialog preselects fileTypeIndex, and the chosen option goes to onTypeOptionSelected.
        FileTypeDialogs.showFileTypeFilterDialog(
                getChildFragmentManager(),
                getContext(),
                getString(R.string.file_type),
                fileTypeIndex,
                v -> onTypeOptionSelected(v)
        );
    }

    /**
     * isSort selects the option list, and selectedIndex is the preselected row. Both dialogs route
     * the choice to onDayOptionSelected.
     */
    public final void showDayFilterDialog(String title, boolean isSort, int selectedIndex) {
        if (ClickGuard.tryPost()) {
            return;
        }
        FileTypeDialogs.showOptionDialog(
                getChildFragmentManager(),
                title,
                FileTypeDialogs.getFilterOptions(isSort),
                selectedIndex,
                v -> onDayOptionSelected(v),
                false
        );
    }

    @Override
    public void removeMessage(long messageId) {
        // Builds a probe item from the message id. contains and remove match it through
        // FileItem.equals, and remove drops only the first match in each list.
        FileItem itemToRemove = new FileItem(messageId);
        if (files.contains(itemToRemove)) {
            files.remove(itemToRemove);
        }
        if (filteredFiles.contains(itemToRemove)) {
            filteredFiles.remove(itemToRemove);
        }
        this.refreshView();
        // The empty state follows the full list, so it appears only once files is empty.
        this.setEmptyViewVisible(files.size() == 0);
    }
}
