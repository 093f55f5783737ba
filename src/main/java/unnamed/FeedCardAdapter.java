/*
 * Feeds a RecyclerView with feed cards. setItems replaces the list and redraws it,
 * onCreateViewHolder inflates a card holder tied to the owner object, and onBindViewHolder sizes
 * each card by spanCount and then binds its data. spanCount starts as the screen width and can be
 * replaced through setSpanCount.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class FeedCardAdapter extends RecyclerView.Adapter<ChatFeedViewHolder> {

    /**
     * Passed to every bind call; it stays 0 unless it is set from outside this class.
     */
    public int selectedPosition = 0;

    public Object owner;
    public List<ChatroomMyFeedData> feedItems = new ArrayList<>();
    public int spanCount;

    public FeedCardAdapter(Object context) {
        this.spanCount = DeviceUtils.getScreenWidth();
        this.owner = context;
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    public void setItems(List<ChatroomMyFeedData> data) {
        this.feedItems.clear();
        this.feedItems.addAll(data);
        // Redraws every row, since the whole list has been replaced.
        notifyDataSetChanged();
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public void onBindViewHolder(ChatFeedViewHolder viewHolder, final int position) {
        if(position!=feedItems.size()) {
            viewHolder.setItemWidth(getSpanCount());
            viewHolder.bind(feedItems.get(position), position, feedItems.size(), selectedPosition);
        }
    }
    @Override
    public ChatFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_my_feed_list_view_card, parent, false);
        return new ChatFeedViewHolder(view,owner);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
