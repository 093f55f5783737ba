/*
 * Shows a channel's members in a RecyclerView. Joined members get a styled name, presence icon,
 * owner marker and limit badge, while the others appear as pending invites with a recall or
 * invite-again action. The adapter holds a mutable member list and builds each holder with the
 * channel model, the derived workspace id and one shared MemberActionListener. Each holder reads
 * the viewing user's member type once, when it is built. bind then takes the joined or invite path
 * by status, sets the current-user marker, and routes clicks to the listener.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MemberListAdapter5 extends RecyclerView.Adapter<MemberListAdapter5.MemberViewHolder> {

    public final ChannelMemberListView hostContext;
    public final ChannelInfoModel channelInfo;
    /**
     * Backing list for getItemCount and onBindViewHolder. Callers change it through getMembers,
     * and those changes only reach the screen after the caller notifies this adapter.
     */
    public final ArrayList<MemberItem> members = new ArrayList<>();
    public final Long workspaceId;
    public final MemberViewHolder.MemberActionListener listener;

    public MemberListAdapter5(ChannelInfoModel channelInfo,
                              ChannelMemberListView hostContext,
                              MemberViewHolder.MemberActionListener memberActionsListener) {
        this.channelInfo = channelInfo;
        this.hostContext = hostContext;
        // Derived once per adapter and handed to every holder, where updateLimitBadge compares it
        // with each member's rank.
        this.workspaceId = TenantPolicyUtil.getWsTenantId(channelInfo.getServerWorkspaceId());
        this.listener = memberActionsListener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public ArrayList<MemberItem> getMembers() {
        return members;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        holder.bind(members.get(position));
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        // Every holder gets the same channel model, workspace id and listener, so rows differ only
        // by the MemberItem passed to bind.
        return MemberViewHolder.create(parent, channelInfo, workspaceId, listener);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public final ProfileItemBinding binding;
        public final SimpleDateFormat dateFormat;
        /**
         * Both flags describe the viewing user, not the row's member. They stay false when no
         * MemberTypeChecker is available.
         */
        public boolean externalUser = false;
        public boolean nonRegularMember = false;
        /**
         * Held weakly, so the holder does not keep the channel model alive. get() may return null,
         * which is why bind wraps the owner check in a try block.
         */
        public WeakReference<ChannelInfoModel> channelInfoRef;
        public Long workspaceId;
        public MemberActionListener listener;

        public static MemberViewHolder create(final ViewGroup parent,
                                              final ChannelInfoModel channelInfo,
                                              final Long workspaceId,
                                              final MemberActionListener listener) {
            final ProfileItemBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.layout_teams_member_info_item_v2, parent, false
            );
            final MemberViewHolder viewHolder = new MemberViewHolder(binding);
            viewHolder.setChannelInfo(channelInfo);
            viewHolder.setWorkspaceId(workspaceId);
            viewHolder.setListener(listener);
            return viewHolder;
        }

        public final void setChannelInfo(final ChannelInfoModel channelInfo) { this.channelInfoRef = new WeakReference<>(channelInfo); }

        public void setListener(@Nullable final MemberActionListener listener) { this.listener = listener; }

        public void setWorkspaceId(@Nullable final Long workspaceId) { this.workspaceId = workspaceId; }

        public MemberViewHolder(ProfileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Read once per holder, so a later change to the viewer's type only shows in holders
            // created afterwards.
            final MemberTypeChecker user = AccountManager2.getInstance().getMemberTypeChecker();
            if (user != null) {
                externalUser = user.checkIfExternalUser();
                nonRegularMember = user.checkIfNonRegularMember();
            }

            // Pattern used by updateLimitIcon to parse the member's invite message as a time.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        }

        public void bind(@NonNull MemberItem member) {
            InviteWaitingUserResultTeamsEntry waitingUser = null;
            // Non-JOINED members, including APPROVE_WAITING ones, go to the invite branch, which
            // fills the same views differently.
            if (member.getMemberStatus() == MemberItem.MemberStatus.JOINED) {
                CharSequence spanString = ContactUtils.buildStyledName(member.getGlobalName(), member.getLocalName(), member.getDisplayName(), CommonApplication.getAppContext());
                binding.statusText.setText(spanString, TextView.BufferType.SPANNABLE);
                binding.nameText.setVisibility(View.GONE);
                binding.subtitleText.setText(ContactUtils.getMemberDept(member));
                binding.moreIcon.setImageResource(PresenceHelper.getPresenceIcon(member.getSortOrder()));
                // Must run before bindMemberName, because the email-fallback case in
                // bindMemberName then overrides leftIcon and moreIcon.
                updateLimitBadge(member);
                bindMemberName(member);

                try {
                    if (isChannelOwner(channelInfoRef.get().getChannelOwnerId(), member.getUserId())) {
                        binding.leftIcon.setVisibility(View.VISIBLE);
                    } else {
                        binding.leftIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    binding.leftIcon.setVisibility(View.GONE);
                }
            } else {
                waitingUser = bindInviteState(member);
                bindInviteButton(member, waitingUser);
            }

            // Runs after both branches, so it sets rightIcon's final visibility for every row,
            // including the one bindInviteButton hid for the inviter.
            if (member.getUserId() != MemberUtils.getCurrentUserId()) {
                binding.rightIcon.setVisibility(View.GONE);
            } else {
                binding.rightIcon.setVisibility(View.VISIBLE);
            }

            // External or non-regular viewers never see the invite action text, whatever
            // bindInviteButton chose.
            if (externalUser || nonRegularMember) {
                binding.nameText.setVisibility(View.GONE);
            }

            // Listeners are set on every bind because recycled views keep the previous row's
            // member in their lambdas.
            bindClickListeners(member);
        }

        public final void updateLimitIcon(MemberItem member) {
            // A negative result means the parsed time has already passed.
            final long diffInMillis = TimeUtil.parseTimeMillis(member.getInviteMessage(),
                    dateFormat) - Calendar.getInstance().getTimeInMillis();

            // Days left until the limit period ends
            final long diff = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
            if (diff > 30) {
                binding.badgeIcon.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_limit_period_off));
            } else {
                binding.badgeIcon.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_limit_period_expire));
            }

        }

        public final void bindMemberName(@NonNull MemberItem member) {
            // Three cases, checked in this order: an email-fallback profile, an external viewer,
            // then everyone else.
            if (member.getEmailFallback()) {
                //Case of fallback profile dislay.
                binding.leftIcon.setVisibility(View.GONE);
                // Subtitle order for fallback rows is department first, then email.
                if (TextUtils.isEmpty(ContactUtils.getMemberDept(member))) {
                    binding.subtitleText.setText(member.getEmail());
                } else {
                    binding.subtitleText.setText(ContactUtils.getMemberDept(member));
                }
                binding.subtitleText.setVisibility(View.VISIBLE);
                AppStorage.loadExternalUserProfileImage(binding.profileImage, String.valueOf(member.getUserId()),
                        member.getLocalName(),
                        CommonApplication.getAppContext().getResources().getColor(com.lansabex.docviewer.R.color.color_cccccc_1b1b1d));

                binding.moreIcon.setVisibility(View.INVISIBLE);

            } else if (externalUser) {
                // External viewers see the member's company, and only for owners or managers. For
                // other members the subtitle is removed from layout.
                binding.subtitleText.setText(member.getCompany());
                binding.moreIcon.setVisibility(View.INVISIBLE);
                if (member.getOwner() || member.getManager()) {
                    binding.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    binding.subtitleText.setVisibility(View.GONE);
                }
                AppStorage.loadProfileImage(binding.profileImage,
                        String.valueOf(member.getUserId()), member.getImageUrl());
            } else {
                // Subtitle order is department, then email, then phone. The phone is used even
                // when it is empty.
                if (!TextUtils.isEmpty(ContactUtils.getMemberDept(member))) {
                    binding.subtitleText.setText(ContactUtils.getMemberDept(member));
                } else if (!TextUtils.isEmpty(member.getEmail())) {
                    binding.subtitleText.setText(member.getEmail());
                } else {
                    binding.subtitleText.setText(member.getPhone());
                }
                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.moreIcon.setVisibility(View.VISIBLE);
                AppStorage.loadProfileImage(binding.profileImage,
                        String.valueOf(member.getUserId()), member.getImageUrl());
            }
        }

        public final void bindInviteButton(MemberItem member,
                                           InviteWaitingUserResultTeamsEntry waitingUser) {
            // Starts hidden, so the action only shows to the user who sent the invite.
            binding.nameText.setVisibility(View.GONE);

            if (waitingUser != null) {
                //Check for current user is equal to invited user, then make the recall or reinvite option
                final ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
                // Compares the invite's sender with the lifecycle module's current user id.
                if (waitingUser.invitedBy.equals(module.getUserId())) {
                    binding.nameText.setVisibility(View.VISIBLE);
                    binding.badgeIcon.setVisibility(View.GONE);
                    binding.rightIcon.setVisibility(View.GONE);
                }
            }

            // APPROVE_WAITING gets the recall label, and every other non-joined status gets
            // invite-again. The text is set even while the view is hidden.
            binding.nameText.setText(
                    member.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING
                            ? CommonApplication.getAppContext().getResources().getString(R.string.recall_invite)
                            : CommonApplication.getAppContext().getResources().getString(R.string.invite_again)
            );
        }

        /**
         * Fills the pending-invite look and returns the member's waiting-user entry, which may be
         * null, for bindInviteButton.
         */
        public final InviteWaitingUserResultTeamsEntry bindInviteState(MemberItem member) {
            InviteWaitingUserResultTeamsEntry waitingUser;
            binding.badgeIcon.setVisibility(View.GONE);

            AppStorage.loadWaitingUserProfileImage(binding.profileImage);
            waitingUser = member.getInviteWaitingUser();

            if (member.getEmailFallback()) {
                // Shows the email only for email-fallback rows whose invite type is "email", in
                // any case. Otherwise, including when there is no waiting user, the local name is
                // shown.
                if (waitingUser != null && waitingUser.inviteType != null && waitingUser.inviteType
                        .equalsIgnoreCase("email")) {
                    binding.statusText.setText(member.getEmail());
                } else {
                    binding.statusText.setText(member.getLocalName());
                }
            } else {
                binding.statusText.setText(member.getLocalName());
            }

            binding.subtitleText.setText(ContactUtils.getMemberDept(member));
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.leftIcon.setVisibility(View.GONE);
            binding.moreIcon.setVisibility(View.INVISIBLE);
            return waitingUser;
        }

        public final void updateLimitBadge(MemberItem member) {
            // The badge is considered for channel counts of 4 or 3, or for 2 when the member's
            // rank differs from workspaceId. Even then it shows only if both the invite code and
            // the invite message are non-empty.
            if (member.getChannelCount() == 4 || member.getChannelCount() == 3 || (member.getChannelCount() == 2 && !Long.valueOf(member.getRank()).equals(workspaceId))) {
                if (!TextUtils.isEmpty(member.getInviteCode()) &&
                        !TextUtils.isEmpty(member.getInviteMessage())) {
                    updateLimitIcon(member);
                    binding.badgeIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.badgeIcon.setVisibility(View.GONE);
                }
            } else {
                binding.badgeIcon.setVisibility(View.GONE);
            }
        }

        public final void bindClickListeners(MemberItem member) {
            // With no listener, the row's earlier click handlers are left as they were.
            if (listener == null) {
                return;
            }

            // Pending email-fallback rows get no row click or long click. The invite-action and
            // badge views still get their handlers below.
            if (member.getEmailFallback() && member.getMemberStatus() != MemberItem.MemberStatus.JOINED) {
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
            } else {
                itemView.setOnLongClickListener(v -> onMemberLongClick(member, v));
                itemView.setOnClickListener(v -> onMemberClick(member, v));
            }
            binding.nameText.setOnClickListener(v -> onInviteButtonClick(member, v));
            binding.badgeIcon.setOnClickListener(v -> onLimitIconClick(member, v));
        }

        private boolean onMemberLongClick(final MemberItem member, final View view) {
            listener.onPermissionToggled(member,
                    isChannelOwner(channelInfoRef.get().getChannelOwnerId(), ModuleRegistry.getInstance().getLifecycleModule().getUserId()));
            // Returning true consumes the long click.
            return true;
        }

        private void onMemberClick(final MemberItem member, final View view) {
            listener.onMoreClick(view, member);
        }

        private void onInviteButtonClick(final MemberItem member, final View view) {
            listener.onInviteActionClick(member);
        }

        private void onLimitIconClick(final MemberItem member, final View view) {
            listener.onLimitPeriodClick(member);
        }

        /**
         * Returns false when memberId is non-null and channelOwnerId is null.
         */
        public final boolean isChannelOwner(Long channelOwnerId, Long memberId) {
            return memberId.equals(channelOwnerId);
        }

        /**
         * Callbacks the host supplies for row, long-press, invite-action and limit-badge clicks.
         */
        public interface MemberActionListener {
            void onPermissionToggled(MemberItem member, boolean isOwner);

            void onMoreClick(View view, MemberItem member);

            void onInviteActionClick(MemberItem member);

            void onLimitPeriodClick(MemberItem member);
        }
    }
}
