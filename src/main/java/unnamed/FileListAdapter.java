/*
 * RecyclerView adapter that lists a channel's shared files and lets the user toggle their
 * selection for deletion or for download, as set by the FilePurpose. Pinned items get a separate
 * view type that inflates an expired-item layout and is never bound; other items bind into
 * FileItemViewHolder with a click handler. A click or select-all checks the purpose rules, owner
 * ids for delete and download constraints for download, before changing an item's selected flag,
 * and a click reports the changed item to the FileActionListener. The adapter works on the
 * caller's list directly, so sorting and selection changes are seen by whoever owns that list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class FileListAdapter extends Adapter<ViewHolder> {

    /**
     * The caller's list itself; its order and the items' selected flags are changed in place.
     */
    public final ArrayList<FileItem> items;
    public final ChannelInfoModel channelInfo;
    public Context context;
    public final LayoutInflater inflater;
    public FilePurpose purpose;
    /**
     * The default order puts newer timestamps first, through compareByName.
     */
    public Comparator<FileItem> sortComparator = (item1, item2) -> compareByName(item1, item2);
    public FileActionListener listener;
    /**
     * Holders bound since they were last recycled; cleared when the adapter is detached from its
     * RecyclerView.
     */
    public final Set<ViewHolder> attachedHolders = new HashSet<>();

    public interface FileActionListener {
        void onItemChanged(FileItem item);
    }

    public FileListAdapter(Context context, ArrayList<FileItem> items, ChannelInfoModel channelInfo,
                           FileActionListener fileClickListener, FilePurpose purpose) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.channelInfo = channelInfo;
        this.listener = fileClickListener;
        this.purpose = purpose;
    }

    @Override
    public int getItemViewType(int position) {
        // 100 marks pinned items and 101 all others; onCreateViewHolder and onBindViewHolder rely
        // on these same two values.
        return items.get(position).isPinned() ? 100 : 101;
    }

    /**
     * Returns the position of the first item whose message id equals fileId, or -1 if none;
     * indexOf finds that item again through equals.
     */
    public int indexOfFileId(final long fileId) {
        for (FileItem item : items) {
            if (item.getMessageId().longValue() == fileId) {
                return items.indexOf(item);
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Added before the view-type check, so pinned holders are tracked even though they are not
        // bound.
        attachedHolders.add(holder);
        if (getItemViewType(position) == 100) {
            return;
        }

        // The cast holds because onCreateViewHolder builds a FileItemViewHolder for every type
        // other than 100.
        FileItemViewHolder fileholder = (FileItemViewHolder) holder;
        final FileItem item = items.get(position);
        fileholder.bind(item);
        // The listener captures the item at this position; binding a recycled holder again
        // replaces it.
        fileholder.itemView.setOnClickListener(
                view -> onItemClick(item, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 100) {
            return new ExpiringMessageViewHolder(inflater.inflate(R.layout.layout_nav_file_item_expired, parent, false));
        }
        return new FileItemViewHolder(inflater.inflate(R.layout.layout_file_item_action, parent, false), listener, purpose, channelInfo);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attachedHolders.clear();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        attachedHolders.remove(holder);
    }

    /**
     * Builds a new list on each call, in the current item order.
     */
    public ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> selectedItems = new ArrayList<>();
        for (FileItem item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    private void onItemClick(FileItem item, View view) {
        // When ClickGuard.tryPost() returns true the click is dropped and selection stays as it
        // was.
        if (ClickGuard.tryPost()) {
            return;
        }

        // Only the file's owner or the channel owner may select a file for deletion
        if (purpose == FilePurpose.FILE_DELETE_PURPOSE && MemberUtils.getCurrentUserId() != item.getFileSize().longValue() &&
                MemberUtils.getCurrentUserId() != channelInfo.getChannelOwnerId().longValue()) {
            return;
        }
        // A blocked download leaves the item unchanged and the listener is not told.
        if (purpose == FilePurpose.FILE_DOWNLOAD_PURPOSE && isDownloadBlocked(item.getConstraintEntry())) {
            return;
        }
        boolean fileSelected = item.isSelected();
        item.setSelected(!fileSelected);

        // Reached only after the flag flipped, so the listener hears of each real change once.
        listener.onItemChanged(item);
    }

    public static boolean isDownloadBlocked(ConstraintEntry entry) {
        // Blocked only when isGateIn is false, the entry is present and it marks downloads as
        // blocked; a null entry never blocks.
        return !AgentWrapper.getInstance().isGateIn() && entry != null && entry.isBlockedDownload();
    }

    /**
     * Items the user may not act on are forced to unselected even when selected is true; for any
     * other purpose nothing changes, and neither the listener nor the adapter's observers are
     * notified.
     */
    public void setAllSelected(boolean selected) {
        for (FileItem item : items) {
            if (purpose == FilePurpose.FILE_DELETE_PURPOSE) {
                if (canDelete(item)) {
                    item.setSelected(selected);
                } else {
                    item.setSelected(false);
                }
            } else if (purpose == FilePurpose.FILE_DOWNLOAD_PURPOSE) {
                if (!isDownloadBlocked(item.getConstraintEntry())) {
                    item.setSelected(selected);
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * Always true outside the delete purpose.
     */
    public final boolean canDelete(FileItem item) {
        return (purpose != FilePurpose.FILE_DELETE_PURPOSE ||
                MemberUtils.getCurrentUserId() == item.getFileSize().longValue() ||
                MemberUtils.getCurrentUserId() == channelInfo.getChannelOwnerId().longValue()
        );
    }

    public void sortItems() {
        Collections.sort(items, sortComparator);
        // The whole list is redrawn because any position may have moved.
        notifyDataSetChanged();
    }

    public static int compareByName(FileItem item1, FileItem item2) {
        return item2.getTimestamp().compareTo(item1.getTimestamp());
    }
}
