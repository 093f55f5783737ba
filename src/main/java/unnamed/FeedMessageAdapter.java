/*
 * RecyclerView adapter for workspace feed messages. allItems keeps the full list and visibleItems
 * the filtered subset that is shown; each filter rebuilds visibleItems from allItems and calls
 * notifyDataSetChanged. The last visible position is drawn as a loading footer (view type 10110)
 * whose indicator follows footerVisible. Every other position gets a MyFeedViewHolder whose view
 * type comes from the message kind and media kind. A row click forwards the item's creation time
 * to itemClickListener. The FileTransferCallback methods all have empty bodies.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class FeedMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FileTransferCallback {

    /**
     * Must be set before any row is clicked, because onItemClicked calls it without a null check;
     * it is also handed to each bound holder.
     */
    public MessageTimeCallback itemClickListener;
    /**
     * Source list for every filter; only setItems and the constructor replace it.
     */
    public final ArrayList<WorkspaceMyFeedMessagesModel> allItems = new ArrayList<>();
    /**
     * Backs getItemCount and all position lookups.
     */
    public final List<WorkspaceMyFeedMessagesModel> visibleItems = new ArrayList<>();
    /**
     * Collects every message holder that is bound; as a set, a recycled holder that is bound again
     * is stored once. It is emptied when the adapter is detached.
     */
    public final Set<MyFeedViewHolder> boundHolders = new HashSet<>();
    /**
     * Read when the footer row is bound, so changes show only after a refresh.
     */
    public boolean footerVisible = true;

    /**
     * Both lists start as copies of the same items, so the adapter begins unfiltered.
     */
    public FeedMessageAdapter(List<WorkspaceMyFeedMessagesModel> itemList) {
        allItems.clear();
        allItems.addAll(itemList);

        visibleItems.clear();
        visibleItems.addAll(itemList);
    }

    /**
     * Predicate of the activity filter: true when the item is starred or its status is above 0.
     */
    public static boolean hasUnreadContent(WorkspaceMyFeedMessagesModel item) {
        return item.isStarred() || item.getStatus() > 0;
    }

    @Override
    public void onStart4(long cci, long mid) {

    }

    @Override
    public void onProgress(long cci, long mid, long transferredBytes, long totalBytes) {

    }

    @Override
    public void onDownloadStarted(long cci, long mid) {

    }

    @Override
    public void onCancel(long cci) {

    }

    @Override
    public void onRemove(long cci) {

    }

    @Override
    public void onComplete(long cci, long mid, File file, boolean isDownload) {

    }

    @Override
    public void onError(long cci, long transferredBytes, File file) {

    }

    @Override
    public void onResume3(long cci, long mid) {

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when a filter changes the list.
        return position;
    }

    @Override
    public int getItemCount() {
        // The footer takes the last slot. Example: with 5 visible items, positions 0–3 are
        // messages and position 4 is the footer.
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the last position is shown as the loading footer
        if (position == visibleItems.size() - 1)
            return 10110;

        // Collects the message kind and file kind from which the view type is derived.
        MyFeedMessage type = new MyFeedMessage();
        WorkspaceMyFeedMessagesModel item = visibleItems.get(position);

        com.lansabex.teams.core.module.messaging.MessageType messageType;
        messageType = item.getMessageType();

        type.setTeamsMessageKind(messageType);
        // FILE, MEDIA and MULTI messages all take their file kind from the content through
        // MediaMessageUtils.
        if (messageType == com.lansabex.teams.core.module.messaging.MessageType.FILE ||
                messageType == com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
            type.setFileKind(MediaMessageUtils.getMediaType(item.getContent()));
        } else if (messageType == com.lansabex.teams.core.module.messaging.MessageType.MULTI) {
            type.setFileKind(MediaMessageUtils.getMediaType(item.getContent()));
        }

        // The item's own position field picks the type: 0 uses getFileMessageType, any other value
        // uses getStickerKind.
        if (item.getPosition() == 0) {
            return type.getFileMessageType();
        } else {
            return type.getStickerKind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 10110 matches the footer type returned by getItemViewType.
        if (viewType == 10110) {
            return LoadingViewHolder.create(viewGroup);
        } else {
            return new MyFeedViewHolder(MyFeedViewHolder.createViewForType(viewGroup.getContext(), viewType), viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).setLoadingVisible(footerVisible);
        } else {
            MyFeedViewHolder myFeedViewHolder = (MyFeedViewHolder) holder;
            // Tracked until the adapter is detached from the RecyclerView.
            boundHolders.add(myFeedViewHolder);

            if (position != visibleItems.size()) {
                // Loading-view state is cleared before binding, because the holder may be a
                // recycled one.
                myFeedViewHolder.cleanUpLoadingView();

                // Guards against indexing an empty list.
                if (visibleItems.isEmpty()) {
                    return;
                }

                final WorkspaceMyFeedMessagesModel model = visibleItems.get(position);
                // The search filter is reset to empty before the model is bound.
                myFeedViewHolder.setSearchFilter2("");
                myFeedViewHolder.bindModel(model);
                myFeedViewHolder.setSavedMessageListener(itemClickListener);
                // The lambda captures this model, so a click reports the item that was bound here.
                myFeedViewHolder.itemView.setOnClickListener(v -> onItemClicked(model, v));
            }
        }
    }

	/* handlers */

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropping the holders releases references to views that are no longer displayed.
        boundHolders.clear();
    }

    private void onItemClicked(WorkspaceMyFeedMessagesModel item, View v) {
        // Only the item's creation time is passed on, not the item.
        itemClickListener.onReceiveTimeUpdated(item.getCreatedAt());
    }


    private void refreshAll() {
        notifyDataSetChanged();
    }

    /* manipulate items */

    public void hideFooter() {
        // The flag changes at once, but the full refresh is posted to the main looper 500 ms
        // later, so the footer only changes after that delay.
        footerVisible = false;
        new Handler(Looper.getMainLooper()).postDelayed(this::refreshAll, 500);
    }

    /**
     * When filterActivity is true, the isExpanded filter runs; otherwise when filterTagged is
     * true, the hasUnreadContent filter runs; otherwise all items are shown. Only one filter
     * applies, and filterActivity wins when both are true.
     */
    public void setItems(List<WorkspaceMyFeedMessagesModel> items, boolean filterActivity, boolean filterTagged) {
        visibleItems.clear();
        allItems.clear();

        this.allItems.addAll(items);

        if (filterActivity) {
            filterByTagged(filterActivity);
        } else if (filterTagged) {
            filterByActivity(filterTagged);
        } else {
            visibleItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * true keeps items that pass hasUnreadContent; false restores the full list.
     */
    public void filterByActivity(boolean isChecked) {
        if (isChecked) {
            visibleItems.clear();
            List<WorkspaceMyFeedMessagesModel> queryPageItems = allItems.stream().filter(FeedMessageAdapter::hasUnreadContent).collect(Collectors.toList());
            visibleItems.addAll(queryPageItems);
        } else {
            visibleItems.clear();
            visibleItems.addAll(allItems);
        }
        notifyDataSetChanged();
    }

    /**
     * true keeps items whose isExpanded is true; false restores the full list.
     */
    public void filterByTagged(boolean isChecked) {
        if (isChecked) {
            visibleItems.clear();
            List<WorkspaceMyFeedMessagesModel> queryPageItems = allItems.stream().filter(WorkspaceMyFeedMessagesModel::isExpanded).collect(Collectors.toList());
            visibleItems.addAll(queryPageItems);
        } else {
            visibleItems.clear();
            visibleItems.addAll(allItems);
        }
        notifyDataSetChanged();
    }

    // setters //

    public void setFooterVisible(boolean b) {
        // Unlike hideFooter, this refreshes at once and can also turn the footer back on.
        footerVisible = b;
        notifyDataSetChanged();
    }

    public void setItemClickListener(MessageTimeCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
