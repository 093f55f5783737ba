package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rank serves as the view type, though onCreateViewHolder inflates the same layout for every
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMemberItem item = getItem(position);
        return item.getRank();
    }

    public List<ChatMemberItem> items = new ArrayList();

    /**
     * Joins the non-empty values of getStatusText, getPhotoUrl and getThumbnailUrl with " / ", in
     * that order. Example: "A", "", "C" gives "A / C". If all three are empty, getDisplayName is
     * returned.
     */
    public final String getMemberInfo(ChatMemberItem item) {
        String displayName = item.statusMsg;
        String positionName = item.getPosition();
        String teamName = item.getDivision();

        StringBuffer displayText = new StringBuffer();
        if (!TextUtils.isEmpty(displayName)) {
            displayText.append(displayName);
        }
        if (!TextUtils.isEmpty(positionName)) {
            if (!displayText.toString().isEmpty()) {
                displayText.append(" / ");
            }
            displayText.append(positionName);
        }
        if (!TextUtils.isEmpty(teamName)) {
            if (!displayText.toString().isEmpty()) {
                displayText.append(" / ");
            }
            displayText.append(teamName);
        }
        if (displayText.toString().isEmpty()) {
            return item.getDisplayName();
        }
        return displayText.toString();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public ChatMemberItem getItem(int position) {
        return items.get(position);
    }

    public Context context;
    public long lastReadTime;
    public int unreadColor;
    public int readColor;
    public int viewType;

    public static void handleItemClick(ChatMemberListAdapter adapter, ChatMemberItem item) {
        adapter.dispatchItemClick(item);
    }
    public interface OnItemClickListener {
        void onItemClick(ChatMemberItem item);
    }

    public OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void dispatchItemClick(ChatMemberItem item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    /**
     * The list is used as given, not copied, and a null list fails at getItemCount. Read and
     * unread colours are resolved once here.
     */
    public ChatMemberListAdapter(Context context, int viewType, long lastReadTime, List<ChatMemberItem> items) {
        this.context = context;
        this.viewType = viewType;
        this.lastReadTime = lastReadTime;
        this.items = items;

        boolean language = Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.KOREAN.getLanguage());
        readColor = ColorUtil.getColor(context, R.color.color_111111_eaeaea);
        unreadColor = ColorUtil.getColor(context, R.color.color_fd5d22_e89045);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger2.logDebug("onBindViewHolder() ", "[ChatMemberListAdapter] ");
        ChatMemberItem item = getItem(position);
        MemberViewHolder viewHolder = (MemberViewHolder) holder;
        // The current user's row uses the own profile image URL. Other rows pass the item's
        // getPosition value as the image source.
        String myUserId = String.valueOf(userModule.getUserId());
        if (!TextUtils.isEmpty(myUserId) && myUserId.equals(item.getUserId())) {
            ProfileImageLoader.loadBuddyProfileImage(viewHolder.profileImage, myUserId, myProfileModule.getMyProfileImageURL());
        } else if (android.text.TextUtils.isEmpty(item.getJoinDate())) {
            ProfileImageLoader.loadBuddyProfileImage(viewHolder.profileImage, item.getUserId(), item.getPosition());
        } else {
            ProfileImageLoader.loadBuddyProfileImage(viewHolder.profileImage, item.getUserId(), item.getPosition());
        }
        viewHolder.divider.setVisibility(View.GONE);
        viewHolder.nameView.setText(ContactUtils.getChatMemberName(item), TextView.BufferType.SPANNABLE);
        viewHolder.infoView.setText(getMemberInfo(item), TextView.BufferType.SPANNABLE);
        viewHolder.nameView.setTextColor(ColorUtil.getColor(context, R.color.color_cc000000_ffffff));
        viewHolder.infoView.setTextColor(ColorUtil.getColor(context, R.color.color_999999_7c838a));

        // The presence icon is set only for joined members, and only when the presence policy is
        // "YES".
        if (!android.text.TextUtils.isEmpty(item.getJoinDate())
                && "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
            viewHolder.presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(item.getPresenceLevel()));
        }

        // A row counts as read when getUpdatedAt <= lastReadTime <= getCreatedAt. Example: with
        // updated 80 and created 150, lastReadTime 100 is read and 200 is unread.
        if (lastReadTime <= item.getReadMessageTime() && lastReadTime >= item.getChatroomMembR2()) {
            viewHolder.readStatusView.setText(com.lansabex.squaremessenger.R.string.read);
            viewHolder.readStatusView.setTextColor(readColor);
        } else {
            viewHolder.readStatusView.setText(com.lansabex.squaremessenger.R.string.unread);
            viewHolder.readStatusView.setTextColor(unreadColor);
        }

        // The listener captures this bind's item. dispatchItemClick does nothing when no listener
        // is set.
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(this, item));

        boolean show = true;
        // viewType 1 hides unread rows and viewType 2 hides read rows. Any other value shows every
        // row.
        switch (viewType) {
            case 1:
                if (lastReadTime > item.getReadMessageTime() || lastReadTime < item.getChatroomMembR2()) {
                    show = false;
                }
                break;
            case 2:
                if (lastReadTime <= item.getReadMessageTime() && lastReadTime >= item.getChatroomMembR2()) {
                    show = false;
                }
                break;
        }

        // The view was inflated against the RecyclerView, so its params are
        // RecyclerView.LayoutParams.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        if (show) {
            // Holders are recycled, so a row hidden on an earlier bind must get its 75dp height
            // and full width back here.
            params.height = DisplayUtils.dpToPxRounded(context, 75.0F);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            // Hidden rows also get zero size so they take no space in the list.
            viewHolder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }

        viewHolder.itemView.setLayoutParams(params);
    }

    /**
     * Field initializers run before the constructor body, so both modules are fetched for each
     * adapter created.
     */
    public ILifeCycleModule userModule = ModuleManager.getInstance().getLifeCycleModule();
    public ContactService myProfileModule = ModuleManager.getInstance().getBuddyModule();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(com.lansabex.squaremessenger.R.layout.item_chat_member_list, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public ProfileImageView profileImage;
        public ImageView presenceIcon;
        public TextView nameView;
        public TextView infoView;
        public TextView readStatusView;
        public View divider;

        public MemberViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(com.lansabex.squaremessenger.R.id.iv_image);
            presenceIcon = view.findViewById(com.lansabex.squaremessenger.R.id.iv_presence);
            nameView = view.findViewById(com.lansabex.squaremessenger.R.id.tv_name);
            infoView = view.findViewById(com.lansabex.squaremessenger.R.id.tv_info);
            readStatusView = view.findViewById(com.lansabex.squaremessenger.R.id.tv_read_status);
            divider = view.findViewById(com.lansabex.squaremessenger.R.id.divider);
        }
    }
}
