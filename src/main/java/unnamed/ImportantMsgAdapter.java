/*
 * Keeps a list of saved messages and shows them in a RecyclerView, narrowed by sender and by
 * search text. `updateItems`, `setSearchQuery` and `setSenderId` change the source list or the
 * filter state, then run `MessageFilter`. Its result replaces `filteredItems`, which every bind,
 * view type and count reads. A trailing loading row can follow the items and asks
 * `loadMoreListener` for more data. Bound holders are collected so that media upload and download
 * events from `MessagingEvents` can update progress on the matching row; the constructor registers
 * that observer, so callers must pair it with `unregisterProgressObserver`.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImportantMsgAdapter extends RecyclerView.Adapter<ImportantMessageViewHolder> implements Filterable {
    private final String logTag = ImportantMsgAdapter.class.getSimpleName();
    /**
     * The full list
     */
    private final ArrayList<ImportantMsgItem> allItems = new ArrayList<>();
    /**
     * The filtered list
     */
    private final ArrayList<ImportantMsgItem> filteredItems = new ArrayList<>();

    /**
     * One shared filter instance; `getFilter` returns it, so every call to filter runs through the
     * same `searchQuery` and `senderId` fields.
     */
    private final MessageFilter messageFilter = new MessageFilter();
    private SavedMsgViewClickListener actionHandler;
    /**
     * An empty query turns off text matching. It is matched trimmed and lower-cased, so " Hi "
     * matches "hi".
     */
    private String searchQuery = "";
    /**
     * -1 means no sender filter. `updateItems` reapplies the sender filter only when the id is
     * above 0, while `performFiltering` filters on any value other than -1.
     */
    private Long senderId = -1L;
    private StatusCallback resultListener;
    private ChatroomCountListener countListener;
    private Refreshable3 loadMoreListener;
    private ProgressObserver progressObserver;
    /**
     * Holders currently bound to rows, used only to deliver progress events. Entries are removed
     * on recycle and cleared on detach, so events skip rows that are no longer shown.
     */
    private final Set<ImportantMessageViewHolder> viewHolders = new HashSet<>();

    /**
     * Replaces the source list. With an active query or sender, the filter runs again and reaches
     * the screen later through `publishResults`. Otherwise the new list is shown and counted at
     * once.
     */
    public void updateItems(List<ImportantMsgItem> savedItems) {
        // `performFiltering` copies `allItems` under the same lock, so a filter pass never reads a
        // half-replaced list.
        synchronized (allItems) {
            allItems.clear();
            allItems.addAll(savedItems);
        }

        if (!searchQuery.isEmpty()) {
            getFilter().filter(searchQuery);
        } else if (senderId > 0) {
            getFilter().filter(String.valueOf(senderId.longValue()));
        } else {
            filteredItems.clear();
            filteredItems.addAll(savedItems);
            notifyDataSetChanged();
            if (countListener != null) {
                countListener.onCountChanged(filteredItems.size());
            }
        }
    }

    /**
     * Empties both the source list and the shown list. `countListener` is not told about the
     * change.
     */
    public void clear2() {
        synchronized (allItems) {
            allItems.clear();
        }
        filteredItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Displays filtered search results
     */
    private class MessageFilter extends Filter {
        /**
         * Runs in two passes over a snapshot: first by sender id, then by text. It reads the
         * `senderId` and `searchQuery` fields and ignores the `search` argument.
         */
        @Override
        protected FilterResults performFiltering(CharSequence search) {
            // Create a FilterResults object
            FilterResults results = new FilterResults();

            final ArrayList<ImportantMsgItem> fullList;
            synchronized (allItems) {
                fullList = new ArrayList<>(allItems);
            }
            int count = fullList.size();
            String entry;
            // A `LinkedHashSet` keeps the list order and drops items that are equal to one already
            // added.
            LinkedHashSet<ImportantMsgItem> filteredList = new LinkedHashSet<>();

            if (senderId == -1) {
                filteredList = new LinkedHashSet<>(fullList);
            } else {
                for (int i = 0; i < count; i++) {
                    ImportantMsgItem item = fullList.get(i);
                    try {
                        // `senderId` is unboxed, so this compares numbers, not `Long` references.
                        // An item whose getter throws is logged and left out.
                        if (item.getSenderId() == senderId.longValue()) {
                            filteredList.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            ArrayList<ImportantMsgItem> resultList = new ArrayList<>(filteredList);
            filteredList.clear();

            // apply filter query
            if (searchQuery.trim().length() == 0) {
                filteredList = new LinkedHashSet<>(resultList);
            } else {
                for (int i = 0; i < resultList.size(); i++) {
                    ImportantMsgItem item = resultList.get(i);
                    entry = item.getTextContent();
                    // Media items are searched by their media text, or by their file name when
                    // that text is empty. For example, a photo with no caption named "trip.jpg"
                    // matches the query "TRIP".
                    if (item.getMsgType() == MessageType.MEDIA) {
                        if (TextUtils.isEmpty(item.getMediaText())) {
                            entry = item.getMediaFilename();
                        } else {
                            entry = item.getMediaText();
                        }
                    }
                    // An item with no searchable text is dropped even if its sender name would
                    // match. Otherwise the item is kept when either the text or the sender's local
                    // name contains the query.
                    if (entry != null) {
                        if (entry.toLowerCase().trim().contains(searchQuery.trim().toLowerCase())
                            || (item.getSenderLocalName() != null && item.getSenderLocalName().toLowerCase().trim().contains(searchQuery.trim().toLowerCase()))) {
                            filteredList.add(item);
                        }
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        /**
         * Called on the main thread by `Filter` after `performFiltering`. It swaps in the new
         * list, then reports to `resultListener`: `onMessage` with the query when nothing matched,
         * `onComplete` otherwise.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Set the filtered search list
            if (results.values == null) {
                return;
            }
            filteredItems.clear();
            filteredItems.addAll((LinkedHashSet<ImportantMsgItem>)results.values);
            if (filteredItems.isEmpty()) {
                // No search results
                if (resultListener != null) {
                    resultListener.onMessage(searchQuery);
                }
            } else {
                if (resultListener != null) {
                    resultListener.onComplete();
                }
            }

            notifyDataSetChanged();
            if (countListener != null) {
                countListener.onCountChanged(filteredItems.size());
            }
        }
    }

    @Override
    public ImportantMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ImportantMessageViewHolder(createItemView(context, viewType), viewType);
    }

    @Override
    public void onViewRecycled(ImportantMessageViewHolder holder) {
        viewHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ImportantMessageViewHolder holder, int position) {
        // Collect view holder
        viewHolders.add(holder);

        // This position exists only when `getItemCount` adds the loading row, which needs a
        // non-empty list and `allLoaded` false. Binding it shows the spinner and asks the listener
        // for more items.
        if (position == filteredItems.size()) {
            if (loadMoreListener != null && !allLoaded) {
                holder.showLoadingView();
                loadMoreListener.refresh();
            } else {
                holder.hideLoadingView();
            }
            return;
        } else {
            // Holders are reused, so a holder that last showed the loading row must have it hidden
            // here.
            holder.hideLoadingView();
        }

        if (filteredItems.isEmpty()) {
            return;
        }
        final ImportantMsgItem item = filteredItems.get(position);
        holder.setSearchFilter(searchQuery);
        holder.setSavedMsgViewClickListener(actionHandler);
        holder.bindWsMessage(item);

        // Set click listener; view type 0 gets no long click
        if (holder.getViewType() != 0) {
            // Long clicks are set only for view types other than 0; type 0 holders keep any
            // listener set on them before.
            holder.itemView.setOnLongClickListener(v -> handleItemLongClick(item, v));
        }
        holder.itemView.setOnClickListener(v -> handleItemClick(item, holder, v));
    }

    /**
     * Both click handlers refuse items from open chatrooms with a toast and do nothing else. An
     * item with no chatroom counts as UNKNOWN and goes through. Returning true consumes the long
     * click in both branches.
     */
    private boolean handleItemLongClick(ImportantMsgItem item, View v) {
        ChatroomType chatType = item.getChatroom() != null ? item.getChatroom().getChatType() : ChatroomType.UNKNOWN;
        if (chatType == ChatroomType.OPEN) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
            Logger2.logError("<save> Disabled OpenChatting context", logTag);
            return true;
        } else {
            actionHandler.showItemOptions(item.getMsgId());
            return true;
        }
    }

    private void handleItemClick(ImportantMsgItem item, ImportantMessageViewHolder holder, View v) {
        ChatroomType chatType = item.getChatroom() != null ? item.getChatroom().getChatType() : ChatroomType.UNKNOWN;
        if (chatType == ChatroomType.OPEN) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
            Logger2.logError("<save> Disabled OpenChatting context", logTag);
            return;
        }
        // Capture click view
        switch (holder.getViewType()) {
            case 2:
                actionHandler.onMediaClicked(item.getMsgId());
                break;
            case 3:
                actionHandler.onMediaClicked(item.getMsgId());
                break;
            default:
                actionHandler.onItemClick(item.getMsgId());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 99 marks the loading row. `createItemView` maps it to `LoadingItemView`.
        if (position == filteredItems.size()) {
            // Add loading type as last item
            return 99;
        } else {

            // A throwaway `ChatMessageItem2` is filled with the message type, and with the media
            // type for media items, only so that `computeViewType` can pick the layout.
            ChatMessageItem2 msgItem = new ChatMessageItem2();

            final ImportantMsgItem viewItem = filteredItems.get(position);
            MessageType messageType = viewItem.getMsgType();
            msgItem.setMessageType(messageType);
            if (messageType == MessageType.MEDIA) {
                msgItem.setMediaType(MediaMessageHelper.getMediaType(viewItem.getMediaInfo()));
            }

            return msgItem.computeViewType();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        viewHolders.clear();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row slot, not the message, when the list
        // changes.
        return position;
    }

    /**
     * Maps a view type to its row view. Types not listed, including 0, get `SavedTextMessageView`.
     */
    public static BaseMessageItemView createItemView(Context context, int viewType) {
        BaseMessageItemView itemView;
        switch (viewType) {
            case 3:
                itemView = new SavedImageWsItemView(context);
                break;
            case 2:
                itemView = new SavedImageMultiView(context);
                break;
            case 1:
                itemView = new SavedFileMessageView(context);
                break;
            case 4:
                itemView = new TableFileItemView(context);
                break;
            case 5:
                itemView = new SavedMsgTextView(context);
                break;
            case 21:
                itemView = new StickerMessageView2(context);
                break;
            case 99:
                // Loading row at the end of the list
                itemView = new LoadingItemView(context);
                break;
            default:
                itemView = new SavedTextMessageView(context);
        }
        return itemView;
    }

    /**
     * Stores the query and listener, then filters. The query string passed to `filter` only
     * triggers the pass, because `performFiltering` reads the field. The sender filter set before
     * still applies.
     */
    public void setSearchQuery(String query, StatusCallback resultListener) {
        this.searchQuery = query;
        this.resultListener = resultListener;
        getFilter().filter(query);
    }

    /**
     * Same pattern as `setSearchQuery`: the id is stored in `senderId`, which `performFiltering`
     * then reads. Passing -1 removes the sender filter. A null `id` throws when it is unboxed.
     */
    public void setSenderId(Long id, StatusCallback resultListener) {
        this.senderId = id;
        this.resultListener = resultListener;
        getFilter().filter(String.valueOf(id.longValue()));
    }

    public void setCountListener(ChatroomCountListener listener) {
        this.countListener = listener;
    }

    public void setLoadMoreListener(Refreshable3 listener) {
        this.loadMoreListener = listener;
    }

    public void setActionHandler(SavedMsgViewClickListener handler) {
        this.actionHandler = handler;
    }

    @Override
    public Filter getFilter() {
        return messageFilter;
    }

    /**
     * Starts as true, which hides the loading row until it becomes false.
     */
    private boolean allLoaded = true;

    /**
     * Adds one row for the loading row only when items exist and not everything is loaded. An
     * empty list never shows it.
     */
    @Override public int getItemCount() {
        if (!filteredItems.isEmpty() && !allLoaded) {
            return filteredItems.size() + 1;
        }
        return filteredItems.size();
    }

    /**
     * Handles media events for the bound holder whose message id equals the event id. Progress
     * events pass `getErrorCode()` as the progress value. Failures pass -1 and show a toast for an
     * invalid URL. Successes pass 100.
     */
    private class ProgressObserver {
        @MethodMarker
        public void onProgressUpdated(MessagingEvents.MediaUploadEvent event) {
            for (ImportantMessageViewHolder holder : viewHolders) {
                if (holder == null || holder.getView() == null || holder.getView().getSavedMsgViewData() == null) {
                    continue;
                }
                if (holder.getView().getSavedMsgViewData().getMessageId() == event.getId()) {
                    long id = holder.getView().getSavedMsgViewData().getMessageId();
                    if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_UPLOAD_PROGRESS) {
                        holder.updateProgress(event.getErrorCode(), id);
                    } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_UPLOAD_FAILED) {
                        holder.updateProgress(-1, id);
                        if (event.getErrorType() == MessagingEvents.MediaUploadEvent.MediaUploadFailure.DOWNLOAD_FAILED_INVALID_URL) {
                            ToastUtil.showResToastDedup(holder.itemView.getContext(), R.string.invalid_url);
                        }
                    } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_UPLOAD_SUCCESSED) {
                        holder.updateProgress(100, id);
                    } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS) {
                        holder.updateProgress(event.getErrorCode(), id);
                    } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED) {
                        holder.updateProgress(-1, id);
                        if (event.getErrorType() == MessagingEvents.MediaUploadEvent.MediaUploadFailure.DOWNLOAD_FAILED_INVALID_URL) {
                            ToastUtil.showResToastDedup(holder.itemView.getContext(), R.string.invalid_url);
                        }
                    } else if (event.getMediaType() == MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED) {
                        holder.updateProgress(100, id);
                    } else {
                        // Other event types keep looking at the remaining holders
                        continue;
                    }
                    // Stops after the first holder that handled a known event type, so one event
                    // updates at most one row.
                    break;
                }
            }
        }
    }

    /**
     * Builds the observer once and registers that same instance on every call.
     * `unregisterProgressObserver` removes it through the same reference.
     */
    public final void registerProgressObserver() {
        // Register progress observer
        if (progressObserver == null) {
            progressObserver = new ProgressObserver();
        }
        MessagingEvents.getSharedHelper().register(progressObserver);
    }

    public void unregisterProgressObserver() {
        MessagingEvents.getSharedHelper().unregister(progressObserver);
    }

    /**
     * Fills both lists straight from the given list. No notify is needed because no RecyclerView
     * is attached yet. The progress observer stays registered until `unregisterProgressObserver`
     * is called.
     */
    public ImportantMsgAdapter(List<ImportantMsgItem> savedItems) {
        allItems.clear();
        allItems.addAll(savedItems);

        filteredItems.clear();
        filteredItems.addAll(savedItems);

        // Register progress observer
        registerProgressObserver();
    }
}
