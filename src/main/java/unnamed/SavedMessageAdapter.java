/*
 * RecyclerView adapter for saved messages. applyFilter narrows the full list in items into
 * visibleItems, which backs the item count, the view types and binding. The filter reruns whenever
 * the list, the workspace or the keyword changes, and each run reports the new size to
 * valueChangeListener. A row's view type picks one of four row views from its message type. Each
 * file transfer callback redraws the rows whose message id, or a multi-file message inside them,
 * matches the transfer id.
 */
package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.teams.main.models.MultiFileMessageItem;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the saved (important) messages screen. It shows the screen's item list (held by
 * reference) narrowed to one workspace and to a search word, reports the shown count to the
 * ValueChangeListener and redraws a row while its file transfers.
 */
public class SavedMessageAdapter extends RecyclerView.Adapter<ImportantMessageViewHolder> implements FileTransferCallback {
    public static final String TAG = SavedMessageAdapter.class.getSimpleName();

    public static final int VIEW_TYPE_TEXT = 1;
    public static final int VIEW_TYPE_FILE = 2;
    public static final int VIEW_TYPE_IMAGE = 3;
    public static final int VIEW_TYPE_MULTI = 21;

    public List<ImportantMessageItem> items;
    /**
     * Rebuilt from scratch on every applyFilter call; the adapter positions that RecyclerView uses
     * index into this list.
     */
    public final ArrayList<ImportantMessageItem> visibleItems = new ArrayList<>();
    public int count;
    /** Server workspace id shown, -1 for all. */
    public long workspaceId = -1L;
    /**
     * Never null: filterByKeyword maps null to "", and an empty word switches off the text match.
     */
    public String keyword = "";
    public SavedMsgViewClickListener itemClickListener;
    public ValueChangeListener valueChangeListener;

    public SavedMessageAdapter(List<ImportantMessageItem> items) {
        this.items = items;
        // This runs before any listener can be set, so the first count reaches no one.
        applyFilter();
    }

    public void setItemClickListener(SavedMsgViewClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public void updateItems(List<ImportantMessageItem> items, int count) {
        this.items = items;
        this.count = count;
        applyFilter();
        // A full reset is used because filtering can add, drop or shift any row.
        notifyDataSetChanged();
    }

    public void filterByWorkspace(long workspaceId, StatusCallback callback) {
        this.workspaceId = workspaceId;
        runFilter(callback);
    }

    public void filterByKeyword(String keyword, StatusCallback callback) {
        this.keyword = keyword == null ? "" : keyword;
        runFilter(callback);
    }

    /**
     * onComplete when rows remain; otherwise onMessage with the search word ("" without one).
     */
    private void runFilter(StatusCallback callback) {
        applyFilter();
        notifyDataSetChanged();
        if (callback != null) {
            if (visibleItems.isEmpty()) {
                callback.onMessage(keyword);
            } else {
                callback.onComplete();
            }
        }
    }

    public final void applyFilter() {
        visibleItems.clear();
        // The word is lowered once with the default locale, and contains lowers each field the
        // same way, so matching ignores case.
        String word = keyword.toLowerCase(Locale.getDefault());
        for (ImportantMessageItem item : items) {
            // Only a positive id narrows the list, so -1 or 0 shows every workspace. Once a
            // workspace is chosen, say 5, items with no workspace id or with id 7 are skipped.
            if (workspaceId > 0 && (item.getWorkspaceId() == null || item.getWorkspaceId() != workspaceId)) {
                continue;
            }
            // An item stays if the word occurs in any of body, sender name, channel name or
            // subject; for example "lunch" keeps a message whose subject is "Lunch plan".
            if (!word.isEmpty() && !contains(item.getBody(), word) && !contains(item.getSenderName(), word)
                    && !contains(item.getChannelName(), word) && !contains(item.getSubject(), word)) {
                continue;
            }
            visibleItems.add(item);
        }
        if (valueChangeListener != null) {
            // The size is reported on every run, including those from the constructor and
            // updateItems.
            valueChangeListener.onValueChanged(visibleItems.size());
        }
    }

    public static boolean contains(String text, String word) {
        // Null or empty text never matches.
        return !TextUtils.isEmpty(text) && text.toLowerCase(Locale.getDefault()).contains(word);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        ImportantMessageItem item = visibleItems.get(position);
        // A missing type counts as text. FILE, MEDIA and MULTI get their own rows, and any other
        // type falls back to the text row.
        MessageType type = item.getMessageType() == null ? MessageType.TEXT : MessageType.fromProtoNumber(item.getMessageType());
        switch (type) {
            case FILE:
                return VIEW_TYPE_FILE;
            case MEDIA:
                return VIEW_TYPE_IMAGE;
            case MULTI:
                return VIEW_TYPE_MULTI;
            default:
                return VIEW_TYPE_TEXT;
        }
    }

    @Override
    public ImportantMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMessageItemView view;
        switch (viewType) {
            case VIEW_TYPE_FILE:
                view = new SavedFileMessageView(parent.getContext());
                break;
            case VIEW_TYPE_IMAGE:
                view = new SavedImageWsItemView(parent.getContext());
                break;
            case VIEW_TYPE_MULTI:
                view = new SavedImageMultiView(parent.getContext());
                break;
            default:
                view = new SavedMsgTextView(parent.getContext());
                break;
        }
        // The holder receives the view type as well as the view.
        return new ImportantMessageViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ImportantMessageViewHolder holder, int position) {
        // The current keyword and click listener are handed to the holder before each bind.
        holder.setSearchFilter(keyword);
        holder.setSavedMsgViewClickListener(itemClickListener);
        holder.bind(visibleItems.get(position));
    }

    /**
     * Redraws the row of the message (or of the multi-file message holding the file) with the
     * given id.
     */
    public final void refreshMessage(long messageId) {
        for (int i = 0; i < visibleItems.size(); i++) {
            ImportantMessageItem item = visibleItems.get(i);
            // A transfer id can belong to one file inside a multi-file message, so that row is
            // redrawn too.
            MultiFileMessageItem file = item.findMultiFileMessage(messageId);
            // The message id is unboxed only after the null check. The loop does not stop at the
            // first match, so every matching row refreshes.
            if ((item.getMessageId() != null && item.getMessageId() == messageId) || file != null) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onProgress(long transferId, long writtenSize, long totalSize, long contentLength) {
        // Each transfer callback ignores its sizes and file and only redraws the matching rows.
        refreshMessage(transferId);
    }

    @Override
    public void onDownloadStarted(long transferId, long contentLength) {
        refreshMessage(transferId);
    }

    @Override
    public void onCancel(long transferId) {
        refreshMessage(transferId);
    }

    @Override
    public void onError(long transferId, long reason, File file) {
        refreshMessage(transferId);
    }

    @Override
    public void onResume3(long transferId, long startPosition) {
        refreshMessage(transferId);
    }

    @Override
    public void onStart4(long transferId, long contentLength) {
        refreshMessage(transferId);
    }

    @Override
    public void onComplete(long transferId, long contentLength, File file, boolean wasKnownLength) {
        refreshMessage(transferId);
    }

    @Override
    public void onRemove(long transferId) {
        refreshMessage(transferId);
    }
}
