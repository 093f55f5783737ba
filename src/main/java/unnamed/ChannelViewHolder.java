package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * One channel row of the workspace list: the channel name (with the search keyword marked), the
 * unread count, and the favourite and notifications-off marks. A tap opens the channel.
 */
public class ChannelViewHolder extends SimpleViewHolder {
    public static final int MAX_UNREAD_SHOWN = 999;

    public final Context context;
    public WorkspaceListView listener;
    public ChannelInfoModel item;

    public TextView nameText;
    public TextView unreadText;
    public ImageView favoriteIcon;
    public ImageView notificationOffIcon;

    public ChannelViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        nameText = itemView.findViewById(R.id.channel_name_text);
        unreadText = itemView.findViewById(R.id.tv_chat_unread);
        favoriteIcon = itemView.findViewById(R.id.iv_favorite);
        notificationOffIcon = itemView.findViewById(R.id.img_set_notification);
        itemView.setOnClickListener(this::onRowClicked);
    }

    public void setListener(WorkspaceListView listener) {
        this.listener = listener;
    }

    public void bind(ChannelInfoModel item, String keyword) {
        this.item = item;
        String name = item.getChannelTitleName() != null ? item.getChannelTitleName() : "";
        if (!TextUtils.isEmpty(keyword)) {
            nameText.setText(TeamsStringUtils.highlightSearchTerm(name, keyword));
        } else {
            nameText.setText(name);
        }
        int unread = item.getChannelUnreadMessageCount();
        if (unread > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(unread > MAX_UNREAD_SHOWN ? MAX_UNREAD_SHOWN + "+" : String.valueOf(unread));
        } else {
            unreadText.setVisibility(View.GONE);
        }
        favoriteIcon.setVisibility(item.isFavourite() ? View.VISIBLE : View.GONE);
        notificationOffIcon.setVisibility(item.isNotificationEnabled() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the channel the way the workspace's channel list does (ChannelListFragment): through
     * the channel deep link to the main screen, which shows the channel's chat.
     */
    private void onRowClicked(View view) {
        if (item != null && context instanceof Activity) {
            DeepLinkUtil.openChannel((Activity) context, item.getServerChannelId());
        }
    }
}
