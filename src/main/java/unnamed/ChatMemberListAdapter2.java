package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists members with read status. viewType 1 shows only read members and 2 only unread; any other
 * value shows all. Filtered rows are hidden, not removed, so getItemCount still counts them.
 */
public class ChatMemberListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface OnMemberClickListener
    {
        void onMemberClick(MemberItem item);
    }

    public List<MemberItem> members = new ArrayList<>();
    public int viewType;
    public Context context;

    public OnMemberClickListener listener;

    public final int readColor;
    public final int unreadColor;
    public long lastReadTime;

    public ITeamsLifeCycleModule lifeCycleModule;
    public ProfileDataSource profileModule;

    /**
     * notReadCount is stored as lastReadTime and compared with member timestamps. Both colors are
     * resolved once, here.
     */
    public ChatMemberListAdapter2(Context context, int viewType, long notReadCount, List<MemberItem> data) {
        readColor = ColorUtil.getColor(context, R.color.color_111111_eaeaea);
        unreadColor = ColorUtil.getColor(context, R.color.color_fd5d22_e89045);
        lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        profileModule = ModuleRegistry.getInstance().getBuddyModule();

        this.context = context;
        this.viewType = viewType;
        this.lastReadTime = notReadCount;

        this.members = data;
    }

    public MemberItem getMember(int i) {
        return this.members.get(i);
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Logger2.logDebug("onBindViewHolder() ", "[ChatMemberListAdapter] ");

        String myUserId;
        MemberItem member = getMember(i);
        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

        myUserId = String.valueOf(lifeCycleModule.getUserId());

        // The user's own row takes its image from the profile module rather than from the member.
        if (!TextUtils.isEmpty(myUserId) && myUserId.equals(String.valueOf(member.getUserId()))) {
            ProfileImageLoader2.loadProfileImage(
                    memberViewHolder.profileImage, myUserId, profileModule.getMyProfileImageURL());

        } else {
            // Members with channel count 4 get a text avatar and no presence icon. Their local
            // name must be non-empty, since charAt(0) throws otherwise.
            if (member.getChannelCount() == 4) {
                String textAvatar = "" + member.getLocalName().charAt(0);
                Drawable textDrawable = TextDrawableFactory.getInstance().buildRound(textAvatar, Color.GRAY);

                memberViewHolder.profileImage.setImageDrawable(textDrawable);

                memberViewHolder.presenceIcon.setVisibility(View.INVISIBLE);
            }

            else {
                ProfileImageLoader2.loadProfileImage(
                        memberViewHolder.profileImage, String.valueOf(member.getUserId()), member.getImageUrl());

                // Presence needs a non-empty nickname and the policy value "YES", ignoring case.
                // Resource 0 clears any icon left from earlier binds.
                boolean showPresence = !android.text.TextUtils.isEmpty(member.getNickname())
                        && "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE));

                memberViewHolder.presenceIcon.setImageResource(showPresence ? PresenceHelper.getPresenceIcon(member.getSortOrder()) : 0);
            }
        }

        memberViewHolder.infoText.setText(member.getSubtitle(), TextView.BufferType.SPANNABLE);

        // Reset on every bind because holders are reused.
        memberViewHolder.divider.setVisibility(View.GONE);

        memberViewHolder.nameText.setText(
                ContactNameFormatter.formatLocalName(member.getLocalName(), member.getGlobalName()),
                TextView.BufferType.SPANNABLE);

        memberViewHolder.nameText.setTextColor(ColorUtil.getColor(context, R.color.color_cc000000_ffffff));
        memberViewHolder.infoText.setTextColor(ColorUtil.getColor(context, R.color.color_999999_7c838a));

        // Strictly greater means unread, so equal values count as read. For example, lastReadTime
        // 100 with timestamp 100 shows read.
        if (lastReadTime > member.getTimestamp()) {
            memberViewHolder.readStatusText.setText(com.lansabex.squaremessenger.R.string.unread);
            memberViewHolder.readStatusText.setTextColor(unreadColor);
        } else {
            memberViewHolder.readStatusText.setText(com.lansabex.squaremessenger.R.string.read);
            memberViewHolder.readStatusText.setTextColor(readColor);
        }

        memberViewHolder.itemView.setOnClickListener(v -> onItemClick(member, v));

        // Uses the same comparison as the read label, so the filter and the label always agree.
        boolean isView = true;
        if (viewType == 1 && (lastReadTime > (member.getTimestamp())))
            isView = false;
        else if (viewType == 2 && (lastReadTime <= (member.getTimestamp())))
            isView = false;

        // Both sizes are set on every bind because holders are reused. Visible rows get 75dp of
        // height, for example about 225px at density 3.0. Hidden rows get 0x0 and GONE so they
        // take no space.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) memberViewHolder.itemView.getLayoutParams();
        if (isView) {
            params.height = UiUtils.dpToPxRounded(context, 75);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            memberViewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            memberViewHolder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        memberViewHolder.itemView.setLayoutParams(params);
    }

    private void onItemClick(MemberItem item, View v) {
        notifyMemberClicked(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(com.lansabex.squaremessenger.R.layout.item_channel_member_list, parent, false);
        return new MemberViewHolder(itemView);
    }

    public final void notifyMemberClicked(MemberItem member) {
        if(listener != null) {
            listener.onMemberClick(member);
        }
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * There is only one holder type. The constructor's viewType is a filter, not a RecyclerView
     * view type.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        public ProfileImageView profileImage;
        public ImageView presenceIcon;
        public TextView nameText;
        public TextView infoText;
        public TextView readStatusText;
        public View divider;

        public MemberViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(com.lansabex.squaremessenger.R.id.iv_image);
            presenceIcon = itemView.findViewById(com.lansabex.squaremessenger.R.id.iv_presence);
            nameText = itemView.findViewById(com.lansabex.squaremessenger.R.id.tv_name);
            infoText = itemView.findViewById(com.lansabex.squaremessenger.R.id.tv_info);
            readStatusText = itemView.findViewById(com.lansabex.squaremessenger.R.id.tv_read_status);
            divider = itemView.findViewById(com.lansabex.squaremessenger.R.id.divider);
        }
    }
}
