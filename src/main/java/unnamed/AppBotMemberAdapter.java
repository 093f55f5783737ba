/*
 * Shows app-bot members in a RecyclerView, one row per member, with a single row layout and holder
 * type. setMembers replaces the whole list and redraws every row. Each bind fills the name, role,
 * department and title texts, loads the avatar, and wires click handlers that report add, remove
 * or select actions to the MemberActionListener. The viewMode given at construction decides
 * whether the add/remove icon is shown and, under restricted policy, which avatar loader runs.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.appbot.model.AppBotMemberItem;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class AppBotMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by getItemCount and onBindViewHolder; setMembers refills it in place
     * rather than swapping the reference.
     */
    public final ArrayList<AppBotMemberItem> members = new ArrayList<>();
    public final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    public final ContactService profileModel = ModuleManager.getInstance().getBuddyModule();
    public final MemberActionListener listener;
    /**
     * A value of 1 hides the add/remove icon and, when policy is restricted, switches avatars to
     * the loader that also takes a status; any other value shows the icon.
     */
    public int viewMode;

    public AppBotMemberAdapter(MemberActionListener listener, int viewMode) {
        this.listener = listener;
        this.viewMode = viewMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so onCreateViewHolder ignores viewType and always
        // inflates the member layout.
        return 1;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_chat_room_member_item_v2, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppBotMemberItem member = members.get(position);
        // The cast holds because onCreateViewHolder only ever creates MemberViewHolder instances.
        MemberViewHolder memberHolder = (MemberViewHolder) holder;
        memberHolder.bind(member);
    }

    public void setMembers(List<AppBotMemberItem> memberList) {
        // The caller's elements are copied into the adapter's own list, so later changes to
        // memberList are not seen until setMembers runs again; notifyDataSetChanged then rebinds
        // every visible row.
        members.clear();
        members.addAll(memberList);
        notifyDataSetChanged();
    }

    public interface MemberActionListener {
        void onAddMember(AppBotMemberItem member);
        void onRemoveMember(AppBotMemberItem member);

        void onMemberSelected(AppBotMemberItem member);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public final ImageView statusIcon;
        public final ImageView addStatusIcon;
        public final ImageView meIcon;
        public final ImageView leaderIcon;
        public final ProfileImageView profileIcon;
        public final TextView profileText;
        public final TextView positionText;
        public final TextView nameText;
        public final RelativeLayout itemLayout;

        public MemberViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView;
            profileIcon     = itemView.findViewById(R.id.member_icon);
            nameText        = itemView.findViewById(R.id.member_name);
            positionText    = itemView.findViewById(R.id.member_position);
            profileText     = itemView.findViewById(R.id.member_profile);
            statusIcon      = itemView.findViewById(R.id.member_status_icon);
            addStatusIcon   = itemView.findViewById(R.id.add_member_status_icon);
            meIcon          = itemView.findViewById(R.id.me_text);
            leaderIcon      = itemView.findViewById(R.id.leader_icon);
        }

        /**
         * The icon and its tap action follow the selection state: an unselected member shows the
         * off icon and a tap calls onAddMember, while a selected member shows the on icon and a
         * tap calls onRemoveMember.
         */
        public final void bindAddStatus(AppBotMemberItem member) {

            addStatusIcon.setVisibility(viewMode == 1 ? View.GONE : View.VISIBLE);
            if (!member.isSelected()) {
                addStatusIcon.setImageResource(R.drawable.icn_addcontact_off);
                addStatusIcon.setOnClickListener(v -> onProfileClicked(member, v));
            } else {
                addStatusIcon.setImageResource(R.drawable.icn_addcontact_on);
                addStatusIcon.setOnClickListener(v -> onAddIconClicked(member, v));
            }
        }

        private void onProfileClicked(AppBotMemberItem member, View v) {
            // When ClickGuard.tryPost returns true the tap is dropped; a null listener also drops
            // it.
            if (ClickGuard.tryPost()) return;
            if (listener != null) {
                listener.onAddMember(member);
            }
        }

        private void onAddIconClicked(AppBotMemberItem member, View v) {
            if (ClickGuard.tryPost()) return;
            if (listener != null) {
                listener.onRemoveMember(member);
            }
        }

        private void onItemClicked(AppBotMemberItem member, View v) {
            // Uses a 500 ms ClickGuard window; a true result drops the tap.
            if (ClickGuard.tryPostDelayed(500)) return;
            listener.onMemberSelected(member);
        }

        private void onLayoutClicked(AppBotMemberItem member, View v) {
            if (ClickGuard.tryPostDelayed(500)) return;
            listener.onMemberSelected(member);
        }

        /**
         * The status-aware loader runs only when policy is restricted and viewMode is 1; every
         * other case loads the plain buddy image without a status.
         */
        public final void loadProfileImage(String userId, String profilePath, String status) {
            if (AppUtil.isPolicyRestricted()) {
                if (viewMode == 1) {
                    ProfileImageLoader2.loadProfileImageWithStatus(profileIcon, userId, profilePath, status);
                } else {
                    ProfileImageLoader.loadBuddyProfileImage(profileIcon, userId, profilePath);
                }
            } else {
                ProfileImageLoader.loadBuddyProfileImage(profileIcon, userId, profilePath);
            }
        }

        public void bind(AppBotMemberItem member) {
            // The display name combines the member's name and department; all three texts use
            // SPANNABLE buffers.
            nameText.setText(ContactNameFormatter.formatLocalName(member.getName(), member.getDepartment()), TextView.BufferType.SPANNABLE);

            positionText.setText(member.getRole(), TextView.BufferType.SPANNABLE);
            profileText.setText(ContactUtils.joinDeptAndTitle(member.getDepartment(), member.getTitle()), TextView.BufferType.SPANNABLE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) profileText.getLayoutParams();
            // 8 dp is converted to pixels for the current screen density before being applied as
            // the start margin.
            lp.setMarginStart(UiUtils.dpToPx(8));
            profileText.setLayoutParams(lp);

            // The signed-in user's row takes its image path from the contact service instead of
            // the member item, while other rows pass getTeam() as the profile path.
            String myId = String.valueOf(lifeCycleModule.getUserId());
            if (!TextUtils.isEmpty(myId) && myId.equals(member.getMemberId())) {
                String myProfilePath = profileModel.getMyProfileImageURL();
                loadProfileImage(myId, myProfilePath, member.getStatus());
            } else {
                loadProfileImage(member.getMemberId(), member.getTeam(), member.getStatus());
            }

            bindAddStatus(member);

            // Listeners are reassigned on every bind because RecyclerView reuses holders, so a
            // recycled row must point at its current member.
            profileIcon.setOnClickListener(v -> onItemClicked(member, v));

            itemLayout.setOnClickListener(v -> onLayoutClicked(member, v));

            // The status, me and leader icons are hidden on every bind, whatever the member's
            // data.
            statusIcon.setVisibility(View.GONE);
            meIcon.setVisibility(View.GONE);
            leaderIcon.setVisibility(View.GONE);
        }
    }
}
