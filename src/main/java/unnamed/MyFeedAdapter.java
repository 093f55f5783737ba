/*
 * RecyclerView adapter for the workspace feed that shows one row per message plus one extra footer
 * row. Hidden messages use the thread card layout, and all other messages and the footer use the
 * regular card layout. When the footer is bound, it shows a loader and asks the callback fragment
 * to refresh if more pages exist, or hides itself otherwise. The callback is passed to every view
 * holder and is cast to WorkspaceListFragment for the footer logic.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyFeedAdapter extends RecyclerView.Adapter<FeedMessageViewHolder> {

    /**
     * Passed to holders on each bind; the setter does not notify, so a new mode appears only on
     * the next bind.
     */
    public int feedDisplayMode = 0;
    /**
     * Defaults to the full screen width and is applied to each message holder on bind.
     */
    public int itemWidth2 = DeviceUtils.getScreenWidth();

    public List<WorkspaceMyFeedMessagesModel> messages = new ArrayList<>();
    /**
     * Must be a WorkspaceListFragment when the footer is bound, because the bind methods cast it
     * without checking.
     */
    public Object callback2;

    // Constructor
    public MyFeedAdapter(@NonNull Object callback) {
        this.callback2 = callback;
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, so an empty list still yields one row.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check keeps the footer position out of messages.get; the footer is always
        // type 0.
        if (position < messages.size() && messages.get(position).isHidden()) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public FeedMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int itemType) {
        FeedMessageViewHolder feedMessageViewHolder = null;

        if(itemType == 0) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.layout_my_feed_list_view_card, parent, false);
            feedMessageViewHolder = new WorkspaceMyFeedMessageViewHolder(view, callback2); // fragment

        } else if(itemType == 1) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_my_feed_thread_view_card, parent, false);
            feedMessageViewHolder = new MyFeedThreadViewHolder(view, callback2);
        }

        // Any view type other than 0 or 1 leaves the holder null and fails here with a
        // NullPointerException.
        Objects.requireNonNull(feedMessageViewHolder);
        return feedMessageViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedMessageViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                // These casts depend on onCreateViewHolder creating the matching holder class for
                // each view type.
                bindCardViewHolder(position, (WorkspaceMyFeedMessageViewHolder) holder);
                break;

            case 1:
                bindThreadViewHolder(position, (MyFeedThreadViewHolder) holder);
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceMessages(List<WorkspaceMyFeedMessagesModel> models) {
        // Replaces the whole list and redraws every row, so item animations are lost.
        messages.clear();
        messages.addAll(models);
        notifyDataSetChanged();
    }

    public void setFeedDisplayMode(int feedDisplayMode) {
        this.feedDisplayMode = feedDisplayMode;
    }

    public int getItemWidth2() {
        return itemWidth2;
    }

    public void setItemWidth2(int itemWidth) {
        this.itemWidth2 = itemWidth;
    }

    // util
    public final void bindCardViewHolder(int position, WorkspaceMyFeedMessageViewHolder holder) {

        // The footer row asks for another page each time it is bound while more pages exist, which
        // happens when it scrolls into view.
        if (position == messages.size()) {
            if (((WorkspaceListFragment) callback2).hasMoreFeedPages()) {
                holder.showLoading(true, feedDisplayMode);
                ((WorkspaceListFragment) callback2).refreshFeedIfNeeded();
            } else {
                holder.hideItem();
            }
        } else {
            // A real message row turns off the loader, then applies the width before binding so
            // the card is sized for this message.
            holder.showLoading(false, feedDisplayMode);
            holder.setItemWidth(getItemWidth2());
            WorkspaceMyFeedMessagesModel message = messages.get(position);
            holder.bind(message, feedDisplayMode);
        }
    }

    public final void bindThreadViewHolder(int position, MyFeedThreadViewHolder holder) {
        if (position == messages.size()) {
            if (((WorkspaceListFragment) callback2).hasMoreFeedPages()) {
                holder.showLoading(true, feedDisplayMode);
                ((WorkspaceListFragment) callback2).refreshFeedIfNeeded();
            } else {
                holder.hideItem();
            }
        } else {
            // Same message binding as the card holder, using the thread layout.
            holder.showLoading(false, feedDisplayMode);
            holder.setItemWidth(getItemWidth2());
            WorkspaceMyFeedMessagesModel message = messages.get(position);
            holder.bind(message, feedDisplayMode);
        }
    }
}
