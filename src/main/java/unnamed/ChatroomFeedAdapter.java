/*
 * Shows a chatroom's feed messages in a RecyclerView, with a loading row at the last position.
 * setItems replaces both lists, redraws and reports the visible count. View types come from the
 * message kind, plus the media type for media messages. Holders are remembered on bind so media
 * upload events from the shared messaging helper, received by MediaProgressListener, can be
 * matched to the holder showing that message. Clicks and long clicks become calls on the
 * MessageTimeCallback listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.MessagingEvents.MediaUploadEvent;

public class ChatroomFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists hold the same entries after the constructor and setItems; the adapter counts and
     * reads only visibleItems.
     */
    public final ArrayList<ChatroomMyFeedData> items = new ArrayList<>();
    public final ArrayList<ChatroomMyFeedData> visibleItems = new ArrayList<>();
    /**
     * Holders bound since the adapter was attached; one is added on every bind, and the set is
     * only cleared on detach from the RecyclerView.
     */
    public final Set<MyFeedViewHolder> activeHolders = new HashSet<>();
    public ChatroomCountListener countListener;
    public MediaProgressListener progressListener;
    public String highlightText = "";
    /**
     * Controls whether the loading row is shown; suspendAnimations clears it.
     */
    public boolean animationsEnabled = true;
    public MessageTimeCallback listener;

    public ChatroomFeedAdapter(List<ChatroomMyFeedData> items) {
        this.items.clear();
        this.items.addAll(items);
        visibleItems.clear();
        visibleItems.addAll(items);
        // The adapter listens for media events from construction onward;
        // unregisterProgressListener must be called to stop it.
        registerProgressListener();
    }

    public static Set getActiveHolders(ChatroomFeedAdapter adapter) {
        return adapter.activeHolders;
    }

    public void setItems(List<ChatroomMyFeedData> datas) {
        items.clear();
        items.addAll(datas);
        visibleItems.clear();
        visibleItems.addAll(datas);
        refresh();

        if (countListener != null) {
            countListener.onCountChanged(visibleItems.size());
        }
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(MessageTimeCallback listener) {
        this.listener = listener;
    }

    /**
     * Returning true consumes the long click, so no ordinary click follows it.
     */
    private boolean onItemLongClick(ChatroomMyFeedData data, View v) {
        listener.onUpdatedTimeChanged(data.getMsgId());
        return true;
    }

    /**
     * Picks the callback by the holder's view type: 2 reports receive time, 3 reports read
     * acknowledgement, and any other type reports server time sync, each with the message id.
     */
    private void onItemClick(MyFeedViewHolder holder, ChatroomMyFeedData data, View v) {
        int viewType = holder.getViewType();
        switch (viewType) {
            case 2:
                listener.onReceiveTimeUpdated(data.getMsgId());
                break;
            case 3:
                listener.onReadAckUpdated(data.getMsgId());
                break;
            default:
                listener.onServerTimeSynced(data.getMsgId());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the last position shows the loading footer
        if (position >= visibleItems.size() - 1) {
            return 10110;
        }

        // The type is read back from a MyFeedMessage filled with the message kind and, for MEDIA
        // messages only, the media kind parsed from the raw content.
        MyFeedMessage feed = new MyFeedMessage();
        ChatroomMyFeedData data = visibleItems.get(position);
        MessageType type = data.getMessageType();
        feed.setMessageKind(type);

        if (type == MessageType.MEDIA) {
            feed.setMediaKind(MediaMessageHelper.getMediaType(data.getRawContent()));
        }

        return feed.getMessageType();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row only toggles its visibility from animationsEnabled and takes no data.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).setLoadingVisible(animationsEnabled);

            return;
        }

        MyFeedViewHolder myFeedHolder = (MyFeedViewHolder) holder;
        // The holder is tracked before the empty-list check, so it is kept even when no data gets
        // bound.
        activeHolders.add(myFeedHolder);
        myFeedHolder.cleanUpLoadingView();

        if (visibleItems.isEmpty()) {
            return;
        }

        ChatroomMyFeedData data = visibleItems.get(position);
        myFeedHolder.setSearchFilter2(highlightText);
        myFeedHolder.setSavedMessageListener(listener);
        myFeedHolder.bindData(data);

        // Listeners capture this bind's data; rebinding a recycled holder replaces them with the
        // new item's.
        myFeedHolder.itemView.setOnLongClickListener(v -> onItemLongClick(data, v));
        myFeedHolder.itemView.setOnClickListener(v -> onItemClick(myFeedHolder, data, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 10110) {
            return LoadingViewHolder.create(parent);
        }

        return new MyFeedViewHolder(MyFeedViewHolder.createView(parent.getContext(), viewType), viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // After detach, later media events reach none of the earlier holders.
        activeHolders.clear();
    }

    public final void registerProgressListener() {
        // The listener is created once, so repeated calls register the same object again.
        if (progressListener == null) {
            progressListener = new MediaProgressListener();
        }

        MessagingEvents.getSharedHelper().register(progressListener);
    }

    public void unregisterProgressListener() {
        MessagingEvents.getSharedHelper().unregister(progressListener);
    }

    public void suspendAnimations() {
        animationsEnabled = false;

        // Redraws after 500 ms on the main thread so the loading row picks up the disabled state;
        // it stays disabled until setAnimationsEnabled is called.
        new Handler(Looper.getMainLooper()).postDelayed(this::refresh, 500L);
    }

    public void setAnimationsEnabled(boolean enabled) {
        animationsEnabled = enabled;
        refresh();
    }

    public void setCountListener(ChatroomCountListener listener) {
        countListener = listener;
    }

    public class MediaProgressListener {

        @MethodMarker
        public void onProgressUpdated(MediaUploadEvent event) {
            getActiveHolders(ChatroomFeedAdapter.this).stream()
                    .forEach(holder -> handleMediaError(event, (MyFeedViewHolder) holder));
        }

        /**
         * Shows the invalid-URL toast only when the holder's saved message id equals the event id
         * and the event is a download failure caused by an invalid URL; a null anywhere along the
         * holder, view or saved data chain skips it.
         */
        public static void handleMediaError(MediaUploadEvent event, MyFeedViewHolder holder) {
            boolean isSameId = holder != null && holder.getMyFeedView() != null
                    && holder.getMyFeedView().getSavedMsgViewData() != null
                    && holder.getMyFeedView().getSavedMsgViewData().getMessageId() == event.getId();

            if (isSameId) {
                holder.getMyFeedView().getSavedMsgViewData().getMessageId();
                if (event.getMediaType() == MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED
                        && event.getErrorType() == MediaUploadEvent.MediaUploadFailure.DOWNLOAD_FAILED_INVALID_URL) {
                    ToastUtil.showResToastDedup(holder.itemView.getContext(), R.string.invalid_url);
                }
            }
        }
    }
}
