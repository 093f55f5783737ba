/*
 * Shows channel records in a RecyclerView: each item is cast to ChannelInfoModel and bound to a
 * row whose indicators depend on the channel's status, favourite flag and notification setting.
 * The delete icon asks the workspace module to delete the channel and, on success, removes the row
 * from the shared items list. Plain clicks and long presses are forwarded to the listener, which
 * may be null and is checked before each call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 채널 리스트 컨테이너에 등장하는 뷰 조각의 Adapter 입니다.
 */

public class ChannelListAdapter<T> extends BaseItemAdapter<T, ChannelListAdapter.ChannelViewHolder> {
    public ChannelInfoListener2 listener;

    public ChannelListAdapter(ChannelInfoListener2 listener) {
        // items is the list inherited from BaseItemAdapter; the methods here read and change it
        // directly.
        items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Looks up all row views once in the constructor so binding a recycled row does not repeat
     * findViewById.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public View deletedView;
        public ImageView deleteButton;
        public ImageView favoriteButton;
        public ImageView notificationButton;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.textViewName);
            this.countView = itemView.findViewById(R.id.textViewCount);
            this.deletedView = itemView.findViewById(R.id.deleted_view);
            this.deleteButton = itemView.findViewById(R.id.deleteButtonIV);
            this.favoriteButton = itemView.findViewById(R.id.channel_drwr_favorite);
            this.notificationButton = itemView.findViewById(R.id.channel_drwr_notification);
        }

        public static TextView getNameView(ChannelViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getCountView(ChannelViewHolder holder) {
            return holder.countView;
        }

        public static View getDeletedView(ChannelViewHolder holder) {
            return holder.deletedView;
        }

        public static ImageView getDeleteButton(ChannelViewHolder holder) {
            return holder.deleteButton;
        }

        public static ImageView getFavoriteButton(ChannelViewHolder holder) {
            return holder.favoriteButton;
        }

        public static ImageView getNotificationButton(ChannelViewHolder holder) {
            return holder.notificationButton;
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_channel_v2, parent, false);
        return new ChannelViewHolder(baseView);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {
        // Every item must be a ChannelInfoModel; any other T fails here with ClassCastException.
        final ChannelInfoModel channel = (ChannelInfoModel) items.get(position);
        ChannelViewHolder.getNameView(holder).setText(channel.getChannelTitleName());
        ChannelViewHolder.getCountView(holder).setText(Integer.toString(channel.getChannelActiveMemberCount()));
        // Visibility is reset on every bind because a recycled holder may still be GONE from a
        // channel in a non-normal state.
        ChannelViewHolder.getCountView(holder).setVisibility(View.VISIBLE);
        // Only a status equal to the code of MemberState.NORMAL hides the deleted marker and the
        // delete icon; any other status shows both and hides the member count.
        if (channel.getChannelStatus() == MemberState.NORMAL.getCode()) {
            ChannelViewHolder.getDeletedView(holder).setVisibility(View.GONE);
            ChannelViewHolder.getDeleteButton(holder).setVisibility(View.GONE);
        } else {
            ChannelViewHolder.getDeletedView(holder).setVisibility(View.VISIBLE);
            ChannelViewHolder.getDeleteButton(holder).setVisibility(View.VISIBLE);
            ChannelViewHolder.getCountView(holder).setVisibility(View.GONE);
        }
        if (channel.isFavourite() == false) {
            ChannelViewHolder.getFavoriteButton(holder).setVisibility(View.GONE);
        } else {
            ChannelViewHolder.getFavoriteButton(holder).setVisibility(View.VISIBLE);
        }
        // The notification icon is shown only when notifications are disabled for the channel.
        if (channel.isNotificationEnabled()) {
            ChannelViewHolder.getNotificationButton(holder).setVisibility(View.GONE);
        } else {
            ChannelViewHolder.getNotificationButton(holder).setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, capturing this bind's channel and position.
        ChannelViewHolder.getDeleteButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 채널을 디비에서 삭제합니다.
                boolean result = ModuleRegistry.getInstance().getWorkspaceModule().deleteChannel(CommonApplication.getAppContext().getContentResolver(), channel.getServerWorkspaceId(), channel.getServerChannelId(), channel.getClientChannelId(), channel.getChannelOwnerId(), channel.isIs_default());
                // On success the row at the captured position is removed, and rows from there to
                // the end are rebound so their positions refresh.
                if(result) {
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                }
            }
        });

        holder.itemView.setOnClickListener(view -> onChannelClicked(channel, holder, view));
        holder.itemView.setOnLongClickListener(view -> onChannelLongClicked(channel, view));
    }

    private void onChannelClicked(ChannelInfoModel channel, ChannelViewHolder holder, View view) {
        // Returns without any action whenever ClickGuard.tryPost() reports true.
        if(ClickGuard.tryPost()) return;

        if (channel.getChannelStatus() == MemberState.NORMAL.getCode()) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTwSelCh");
            // Reads the model at the holder's current adapter position, not the channel captured
            // at bind time, and passes its server channel id to the listener.
            ChannelInfoModel model = (ChannelInfoModel) items.get(holder.getAbsoluteAdapterPosition());
            if (listener != null) {
                listener.onChannelRemoved(model.getServerChannelId());
            }
        }
    }

    private boolean onChannelLongClicked(ChannelInfoModel channel, View view) {
        // Only channels with a positive server id open the info view; the long press is consumed
        // either way by returning true.
        if (channel.getServerChannelId() > 0) {
            openChannel(channel);
        }
        return true;
    }

    public void openChannel(final ChannelInfoModel model) {
        if (listener != null) {
            listener.onChannelInfo(model);
        }
    }

    public void addChannels(List<T> channels) {
        items.addAll(channels);
        // A full refresh follows because the appended range is not reported separately.
        notifyDataSetChanged();
    }

    public long getChannelIdAt(int position) {
        ChannelInfoModel channel = (ChannelInfoModel) items.get(position);
        return channel.getServerChannelId();
    }

    /**
     * Returns a new list, so callers cannot change the adapter's items through it; null entries
     * and items that are not ChannelInfoModel are left out.
     */
    public List<T> getChannels() {
        List<T> channels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ChannelInfoModel)
                channels.add(items.get(i));
        }
        return channels;
    }

}
