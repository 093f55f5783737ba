/*
 * Backs a RecyclerView list of shared files that can be filtered, sorted and acted on from a
 * per-file options sheet. sourceFiles holds the caller's list, and applyFilter copies it into
 * allFiles and runs at most one filter or sort method. Each of those methods ends in showFiles,
 * which replaces visibleFiles, reports emptiness to the listener and refreshes the list. Unpinned
 * rows are bound to FileViewHolder and registered with SubscriptionRegistry, then unregistered
 * when they are recycled or the adapter is detached. The filter methods read allFiles, which this
 * class assigns only in applyFilter, so allFiles stays null until setSourceFiles has been called.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "u12";

    /**
     * Pinned items get TYPE_PINNED, which inflates the expired-item layout and is left unbound;
     * every other item gets TYPE_UNPINNED and a FileViewHolder.
     */
    private static final int TYPE_PINNED = 100;
    private static final int TYPE_UNPINNED = 101;

    /**
     * Rows currently shown, which adapter positions index into; showFiles replaces the contents
     * rather than the list object.
     */
    public final ArrayList<FileItem> visibleFiles = new ArrayList<>();
    /**
     * Holders registered with SubscriptionRegistry, kept so they can be unregistered on recycle
     * or detach. Being a set, a holder bound twice is stored once.
     */
    public final Set<FileViewHolder> boundHolders = new HashSet<>();
    /**
     * Despite its name, orders by timestamp with the newest first, because f2 is compared to f1:
     * timestamps 5 and 9 sort as 9, 5. The sort methods use it when sortOrder is 0.
     */
    public Comparator<FileItem> nameDescComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem f1, FileItem f2) {
            return f2.getTimestamp().compareTo(f1.getTimestamp());
        }

    };
    /**
     * Orders by file name ascending; the sort methods use it for every sortOrder other than 0.
     */
    public Comparator<FileItem> nameAscComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem f1, FileItem f2) {
            return f1.getFileName().compareTo(f2.getFileName());
        }

    };
    public final LayoutInflater inflater;
    public FileActionListener listener;
    public final ChannelInfoModel channelInfoModel;

    /**
     * Working list that the filters read and that sortAndFilterByType and sortAll reorder in
     * place; applyFilter resets it from sourceFiles, so an in-place sort does not carry over.
     */
    public ArrayList<FileItem> allFiles;
    /**
     * Shallow copy that this class never changes, so each applyFilter starts from the caller's
     * original order.
     */
    public ArrayList<FileItem> sourceFiles;
    public Context context;

    /**
     * Only the contents of files are copied into visibleFiles; allFiles and sourceFiles stay null
     * until set.
     */
    public FileListAdapter2(Context c, ArrayList<FileItem> files, ChannelInfoModel infoModel, FileActionListener listener) {
        context = c;
        inflater = LayoutInflater.from(c);
        this.visibleFiles.addAll(files);
        this.channelInfoModel = infoModel;
        this.listener = listener;
    }

    public interface FileActionListener {
        void onFileOpenRequested(FileItem file);
        void onFileDownloadRequested(FileItem file);
        void onFileDeleteRequested(FileItem file);
        void showNoRecordView(boolean isEmpty);
        void onItemAction(FileType type, FileItem fileItem, int position, String mode);
        void onNoFileAccess();
    }

    /**
     * 다운로드 차단 여부
     * @param entry ConstraintEntry
     * @return true : 다운로드 차단됨
     */
    public static boolean isDownloadBlocked(ConstraintEntry entry) {
        // When isGateIn() is true the entry is not consulted; a null entry counts as not blocked.
        return !AgentWrapper.getInstance().isGateIn() && entry != null && entry.isBlockedDownload();
    }

    @Override
    public int getItemCount() {
        return visibleFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (visibleFiles.get(position).isPinned()) {
            return TYPE_PINNED;
        } else {
            return TYPE_UNPINNED;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_UNPINNED:
                FileViewHolder fileVH = (FileViewHolder) holder;
                // Tracked before registering, so onDetachedFromRecyclerView can unregister this
                // holder even if it is never recycled.
                boundHolders.add(fileVH);
                FileItem fileItem = visibleFiles.get(position);

                fileVH.bindFileItem(fileItem);

                // Both lambdas capture fileItem and position at bind time; the next bind replaces
                // them.
                fileVH.itemView.setOnLongClickListener((v) -> onItemLongClick(fileItem, v));
                fileVH.itemView.setOnClickListener((v) -> onItemClick(fileItem, fileVH, position, v));

                SubscriptionRegistry.registerDownloadListener(fileVH);
                break;
            case TYPE_PINNED:
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder casts unpinned holders to FileViewHolder, so only the TYPE_PINNED
        // branch may return another holder class.
        if (viewType == TYPE_PINNED) {
            //expired message
            View view = inflater.inflate(R.layout.layout_nav_file_item_expired, parent, false);
            return new ExpiringMessageViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_nav_file_item_v2, parent, false);
            return new FileViewHolder(view);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters every still-tracked holder, then clears the set so no holder stays
        // referenced after detach.
        for (FileViewHolder holder : boundHolders) {
            SubscriptionRegistry.unregisterDownloadListener(holder);
        }
        boundHolders.clear();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only FileViewHolder was ever registered, so other holder types are skipped.
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            SubscriptionRegistry.unregisterDownloadListener(fileHolder);
            boundHolders.remove(fileHolder);
        }
    }

    /**
     * Returning true consumes the long press, so the row's click listener does not also fire.
     */
    private boolean onItemLongClick(FileItem fileItem, View v) {
        showFileOptions(fileItem);
        return true;
    }

    private void onItemClick(FileItem fileItem, FileViewHolder fileHolder, int position, View v) {
        // The tap is dropped when ClickGuard.tryPost() returns true or when ImageDownloadManager
        // already holds a task keyed by this file's id string.
        if (ClickGuard.tryPost()) return;

        if (ImageDownloadManager.getInstance().getDownloadTasks().containsKey(fileItem.getFileIdString())) return;

        fileHolder.markOpenOnComplete();

        // The extension, for example "pdf", is passed as the mode, and the file type is converted
        // by AttachmentFileUtils before onItemAction.
        final String openMode = fileItem.getFileExtension();
        if (listener != null) {
            listener.onItemAction(AttachmentFileUtils.toMessagingFileType(fileItem.getFileType()), fileItem, position, openMode);
        }
    }

    private void onOptionSelected(FileItem fileItem, View v) {
        // Each option view must carry its label as a String tag; it is matched against labels in
        // the current locale, and a tag matching none of the three does nothing.
        String tag = (String) v.getTag();

        if (tag.equals(context.getResources().getString(R.string.view_original_message))) {
            // A positive parent id goes to openOriginalMessageById, which checks that id against
            // the DM list; 0 or less falls back to the file's own message id.
            long multiParentMessageId = MessageQueries.getMultiParentMessageId(CommonApplication.getAppContext().getContentResolver(), fileItem.getMessageId());
            if (multiParentMessageId > 0) {
                // try to open multi
                openOriginalMessageById(fileItem, multiParentMessageId);
            } else {
                // try to open single
                openOriginalMessage(fileItem);
            }
        } else if (tag.equals(context.getResources().getString(com.lansabex.docviewer.R.string.download))) {
            downloadFile(fileItem);
        } else if (tag.equals(context.getResources().getString(com.lansabex.docviewer.R.string.delete_msg))) {
            listener.onFileDeleteRequested(fileItem);
        }
    }

    /**
     * Acts only on visible items that CollectionUtil does not report as uploading; the row at the
     * first equal index is redrawn before the listener is asked to download. Exceptions are logged
     * under TAG and swallowed.
     */
    public final void downloadFile(FileItem fileItem) {
        try {
            if (visibleFiles.contains(fileItem)) {
                Long messageId = fileItem.getMessageId();
                if (CollectionUtil.isUploading(context, messageId)) return;

                int index = visibleFiles.indexOf(fileItem);
                notifyItemChanged(index);

                if (listener != null) {
                    listener.onFileDownloadRequested(fileItem);
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }
    }

    /**
     * The first argument is the upper bound and the second the lower, because both reach
     * isSizeInRange swapped: filterBySizeRangeInto(200L, 100L, src, dst) keeps timestamps from 100
     * to 200 inclusive. Matches are appended, and destination is not cleared.
     */
    public final void filterBySizeRangeInto(Long startRange, Long endRange, ArrayList<FileItem> source, ArrayList<FileItem> destination) {
        source.stream()
                .filter(f -> isSizeInRange(endRange, startRange, f))
                .forEach(destination::add);
    }

    /**
     * Splits on commas with any spaces around them, so "pdf , docx" gives pdf and docx; whitespace
     * at the very ends of typeList is kept. Always reads allFiles and appends to destination.
     */
    public final void filterByTypeInto(String typeList, ArrayList<FileItem> destination) {
        List<String> types = Arrays.asList(typeList.split("\\s*,\\s*"));

        allFiles.stream()
                .filter(f -> matchesAnyType(types, f))
                .forEach(destination::add);

    }

    /**
     * Inclusive at both ends, and it compares timestamps, not sizes.
     */
    public static boolean isSizeInRange(Long startRange, Long endRange, FileItem f) {
        return f.getTimestamp() >= startRange && f.getTimestamp() <= endRange;
    }

    public static boolean matchesAnyType(List<String> extensions, FileItem f) {
        return extensions.stream().anyMatch(ext -> matchesType(f, ext));
    }

    /**
     * Only the file's extension is trimmed and lowercased; ext is compared as given, ignoring
     * case. A null extension never matches.
     */
    public static boolean matchesType(FileItem f, String ext) {
        return (f.getFileExtension() != null && ext.equalsIgnoreCase(f.getFileExtension().trim().toLowerCase()));
    }

    public static boolean matchesAnyTypeAndSizeRange(List<String> types, Long start, Long end, FileItem f) {
        return types.stream().anyMatch(ext -> matchesTypeAndSizeRange(f, start, end, ext));
    }

    /**
     * Combines matchesType with the inclusive timestamp check, so one pass over the types applies
     * both.
     */
    public static boolean matchesTypeAndSizeRange(FileItem f, Long start, Long end, String ext) {
        return (f.getFileExtension() != null
                && ext.equalsIgnoreCase(f.getFileExtension().trim().toLowerCase())
                && f.getTimestamp() >= start
                && f.getTimestamp() <= end);
    }

    /**
     * The all-files label, matched ignoring case, shows allFiles unfiltered; any other value is
     * read as a comma-separated extension list.
     */
    public final void filterByType(String types) {
        if (types.equalsIgnoreCase(context.getString(R.string.all_file))) {
            showFiles(allFiles);
            return;
        }

        ArrayList<FileItem> filteredFiles = new ArrayList<>();
        filterByTypeInto(types, filteredFiles);

        showFiles(filteredFiles);
    }

    public final void filterBySizeRange(Long startRange, Long endRange) {
        ArrayList<FileItem> filteredFiles = new ArrayList<>();
        filterBySizeRangeInto(startRange, endRange, allFiles, filteredFiles);

        showFiles(filteredFiles);
    }


    public final void filterByTypeAndSizeRange(String types, Long end, Long start) {
        // For the all-files label the base is a shallow clone of allFiles; otherwise the base is
        // filled with type matches. The timestamp range is applied next in either case.
        ArrayList<FileItem> baseFiles = types.equalsIgnoreCase(context.getString(R.string.all_file)) ? (ArrayList<FileItem>) allFiles.clone() : new ArrayList<>();
        if (!types.equalsIgnoreCase(context.getString(R.string.all_file))) {
            filterByTypeInto(types, baseFiles);
        }

        ArrayList<FileItem> filteredFiles = new ArrayList<>();
        filterBySizeRangeInto(end, start, baseFiles, filteredFiles);

        showFiles(filteredFiles);
    }

    /**
     * Sorts only the filtered copy and leaves allFiles in its existing order.
     */
    public final void filterSortByTypeAndSizeRange(String typesCsv, Long end, Long start, int sortOrder) {
        ArrayList<FileItem> filteredFiles = new ArrayList<>();

        if (typesCsv.equalsIgnoreCase(context.getString(R.string.all_file))) {
            filterBySizeRangeInto(end, start, allFiles, filteredFiles);
        } else {
            List<String> types = Arrays.asList(typesCsv.split("\\s*,\\s*"));
            allFiles.stream()
                    .filter(f -> matchesAnyTypeAndSizeRange(types, start, end, f))
                    .forEach(filteredFiles::add);
        }

        if (sortOrder == 0) {
            Collections.sort(filteredFiles, nameDescComparator);
        } else {
            Collections.sort(filteredFiles, nameAscComparator);
        }

        showFiles(filteredFiles);
    }

    /**
     * Unlike filterSortByTypeAndSizeRange, this sorts allFiles itself, so the type-filtered result
     * inherits that order.
     */
    public final void sortAndFilterByType(int sortOrder, String type) {
        if (sortOrder == 0) {
            Collections.sort(allFiles, nameDescComparator);
        } else {
            Collections.sort(allFiles, nameAscComparator);
        }

        if (type.equalsIgnoreCase(context.getString(R.string.all_file))) {
            showFiles(allFiles);
            return;
        }

        ArrayList<FileItem> filteredFiles = new ArrayList<>();
        filterByTypeInto(type, filteredFiles);

        showFiles(filteredFiles);
    }

    public final void sortAll(int sortOrder) {
        if (sortOrder == 0) {
            Collections.sort(allFiles, nameDescComparator);
        } else {
            Collections.sort(allFiles, nameAscComparator);
        }

        showFiles(allFiles);
    }

    public final void filterBySizeRangeSorted(Long end, Long start, int sortOrder) {
        ArrayList<FileItem> filteredFiles = new ArrayList<>();

        // Uses the inclusive range from start to end directly, with the same result as
        // filterBySizeRangeInto(end, start, …).
        for (FileItem f : allFiles) {
            if (f.getTimestamp() >= start && f.getTimestamp() <= end) {
                filteredFiles.add(f);
            }
        }

        if (sortOrder == 0) {
            Collections.sort(filteredFiles, nameDescComparator);
        } else {
            Collections.sort(filteredFiles, nameAscComparator);
        }

        showFiles(filteredFiles);
    }

    /**
     * Returns null when context is not a FragmentActivity, and showFileOptions then shows no
     * sheet.
     */
    public final FragmentManager getFragmentManager() {
        FragmentManager manager = null;
        try {
            manager = ((FragmentActivity) context).getSupportFragmentManager();
        } catch (ClassCastException e) {
            Log.e(e.getMessage(), "deleteFileDialog");
            manager = null;
        }

        return manager;
    }

    /**
     * Copies the contents, so visibleFiles never aliases allFiles or a caller's list; the listener
     * learns about emptiness before the full refresh.
     */
    public void showFiles(ArrayList<FileItem> files) {
        visibleFiles.clear();
        visibleFiles.addAll(files);

        if (listener != null) {
            listener.showNoRecordView(visibleFiles.isEmpty());
        }

        notifyDataSetChanged();
    }

    public void showFileOptions(FileItem fileItem) {
        boolean bEditForFiles = false;
        boolean bRemoveForFiles = false;

        if (MemberUtils.getCurrentUserId() == channelInfoModel.getChannelOwnerId().longValue()) {
            bEditForFiles = true;
        }

        if (MemberUtils.getCurrentUserId() == fileItem.getFileSize().longValue()) {
            bRemoveForFiles = true;
        }

        // Download is offered only when the workspace tenant is allowed and isDownloadBlocked is
        // false.
        boolean downloadAllowed = TenantPolicyUtil.isTenantAllowed(channelInfoModel.getWorkspaceTenantId()) && !isDownloadBlocked(fileItem.getConstraintEntry());

        String[] options;
        if (getFragmentManager() != null) {

            FilePurpose purpose = FilePurpose.FILE_DELETE_PURPOSE;
            // fileRemove holds when FILE_DELETE_PURPOSE survives a round trip through its code and
            // neither flag is set. It selects the "_view" arrays, and downloadAllowed chooses
            // between each array and its "_no_download" form.
            boolean fileRemove = (FilePurpose.fromCode(purpose.getCode()) == purpose) && !bRemoveForFiles && !bEditForFiles;

            if (fileRemove) {
                if (downloadAllowed) {
                    options = CommonApplication.getAppContext().getResources().getStringArray(R.array.file_remove_bottom_sheet_option_view);
                } else {
                    options = CommonApplication.getAppContext().getResources().getStringArray(R.array.file_remove_bottom_sheet_option_view_no_download);
                }
            } else {
                if (downloadAllowed) {
                    options = CommonApplication.getAppContext().getResources().getStringArray(R.array.file_remove_bottom_sheet_option);
                } else {
                    options = CommonApplication.getAppContext().getResources().getStringArray(R.array.file_remove_bottom_sheet_option_no_download);
                }
            }
            // 옵션 바텀 시트 띄우기

            BottomSheetHelper.showFileOptionsSheet(getFragmentManager(), bEditForFiles, bRemoveForFiles, downloadAllowed,
                    options, context.getResources().getString(R.string.file),
                    view -> onOptionSelected(fileItem, view));
        }
    }

    /**
     * Later changes to the caller's list do not reach this adapter, though the FileItem objects
     * are shared.
     */
    public void setSourceFiles(ArrayList<FileItem> sourceFiles) {
        this.sourceFiles = (ArrayList<FileItem>) sourceFiles.clone();
    }

    /**
     * Restores allFiles from sourceFiles, then runs the first branch that matches. A sortType of
     * -1 means no sort, an empty fileType means no type filter, and a start above 0 means a
     * timestamp range from start to end. For example, ("pdf", 200L, 100L, 1) takes the first
     * branch and shows pdf files stamped 100 to 200 in name order. ("", 0L, 0L, -1) matches no
     * branch and leaves the display as it was.
     */
    public void applyFilter(String fileType, Long end, Long start, int sortType) {
        if (sourceFiles != null) {
            allFiles = (ArrayList<FileItem>) sourceFiles.clone();
        }

        if (sortType != -1 && !fileType.equalsIgnoreCase("") && start > 0) {
            filterSortByTypeAndSizeRange(fileType, end, start, sortType);
        } else if (sortType >= 0 && !fileType.equalsIgnoreCase("")) {
            sortAndFilterByType(sortType, fileType);
        } else if (!fileType.equalsIgnoreCase("") && start > 0) {
            filterByTypeAndSizeRange(fileType, end, start);
        } else if (start > 0 && sortType >= 0) {
            filterBySizeRangeSorted(end, start, sortType);
        } else if (sortType >= 0) {
            sortAll(sortType);
        } else if (!fileType.equalsIgnoreCase("")) {
            filterByType(fileType);
        } else if (start > 0) {
            filterBySizeRange(end, start);
        }
    }

    /**
     * Checks the parent id against the DM list but passes the file item itself to
     * onFileOpenRequested; unlike openOriginalMessage, it does not require the item to be visible.
     */
    public final void openOriginalMessageById(FileItem fileItem, long multiParentMessageId) {
        if (listener != null) {
            if (CommonUtils2.isInDmList(String.valueOf(multiParentMessageId))) {
                listener.onNoFileAccess();
                return;
            }

            listener.onFileOpenRequested(fileItem);
        }
    }

    /**
     * Checks the file's own message id against the DM list and opens only items still in
     * visibleFiles.
     */
    public final void openOriginalMessage(FileItem fileItem) {
        if (listener != null) {
            if (CommonUtils2.isInDmList(String.valueOf(fileItem.getMessageId()))) {
                listener.onNoFileAccess();
                return;
            }

            if (visibleFiles.contains(fileItem)) {
                listener.onFileOpenRequested(fileItem);
            }
        }
    }
}
