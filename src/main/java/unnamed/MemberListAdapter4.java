/*
 * Shows channel or workspace members as a selectable list in one of two modes, fixed at
 * construction: 1 for single select and 2 for multi select. Selection is stored on the MemberItem
 * objects through their pending flag, and in single mode selectedPosition also remembers the
 * chosen row. Each row holder wires its click listeners by mode, and its bind methods color and
 * enable the row according to the selectability rules. Clicks report back through
 * MemberListListener2. setMembers sorts and replaces the list, keeping the single selection when
 * the same member is still present.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberListAdapter4 extends RecyclerView.Adapter<MemberListAdapter4.MemberViewHolder> {
    /**
     * Index into members of the single-select choice, or -1 when there is none.
     */
    public int selectedPosition = -1;
    public final Context context;
    public final long workspaceId;
    public final boolean isWorkspace;
    public final WorkspaceItem workspace;
    public final ChannelInfoModel channelInfo;
    public final int mode;
    /**
     * Only setMembers replaces its contents; the bind and click code reads and mutates the items
     * in place.
     */
    public final ArrayList<MemberItem> members = new ArrayList<>();
    public final MemberListListener2 listener;

    public static class MemberCounts {
        public final int checkedCount;
        public final int selectableCount;

        public MemberCounts(int checkedCount, int selectableCount) {
            this.checkedCount = checkedCount;
            this.selectableCount = selectableCount;
        }

        public int getSelectableCount() {
            return selectableCount;
        }

        public int getCheckedCount() {
            return checkedCount;
        }
    }

    public MemberListAdapter4(Context context,
                              long workspaceId,
                              int mode,
                              WorkspaceItem workspace,
                              ChannelInfoModel channelInfo,
                              boolean isWorkspace,
                              MemberListListener2 listener) {
        this.workspaceId = workspaceId;
        this.context = context;
        this.mode = mode;
        this.workspace = workspace;
        this.channelInfo = channelInfo;
        this.isWorkspace = isWorkspace;
        this.listener = listener;
    }

    /**
     * checkedCount counts every pending member, while selectableCount counts only those passing
     * isMultiSelectable. For example, four members with two pending and three multi-selectable
     * give (2, 3).
     */
    public MemberCounts getCounts() {
        int checkedCount = 0;
        int selectableCount = 0;
        for (MemberItem m : members) {
            if (m.pending) checkedCount++;
            if (isMultiSelectable(m)) selectableCount++;
        }
        return new MemberCounts(checkedCount, selectableCount);
    }

    /**
     * Null when nothing is selected.
     */
    public MemberItem getSelectedMember() {
        return selectedPosition != -1 ? members.get(selectedPosition) : null;
    }

    public List<MemberItem> getCheckedMembers() {
        List<MemberItem> checkedMembers = new ArrayList<>();
        for (MemberItem member : members) {
            if (member.pending) {
                checkedMembers.add(member);
            }
        }
        return checkedMembers;
    }

    /**
     * Orders by ascending channel count. Integer.compare avoids the overflow that subtracting the
     * counts could cause.
     */
    public static int compareByRank(MemberItem a, MemberItem b) {
        return Integer.compare(a.getChannelCount(), b.getChannelCount());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * The caller's list is sorted in place. The previous selection is found again with indexOf, so
     * it survives only if an equal member is in the new list; otherwise selectedPosition becomes
     * -1. The old member must be read before clear, since clear empties the list it comes from.
     */
    public void setMembers(List<MemberItem> members) {
        MemberItem previous = selectedPosition != -1 ? this.members.get(selectedPosition) : null;
        this.members.clear();
        Collections.sort(members, (a, b) -> compareByRank(a, b));
        this.members.addAll(members);
        selectedPosition = previous != null ? this.members.indexOf(previous) : -1;
        notifyDataSetChanged();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        MemberItemBinding4 memberItemLayoutBinding =
                (MemberItemBinding4) DataBindingUtil.inflate(layoutInflater, R.layout.layout_workspace_remove_member_row_item, parent, false);
        return new MemberViewHolder(memberItemLayoutBinding);
    }


    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        MemberItem item = members.get(position);
        // mode 1: single select, mode 2: multi select
        if (mode == 1) {
            holder.bindSingleSelect(item);
        } else if (mode == 2) {
            holder.bindMultiSelect(item);
        }
    }

    /**
     * Sets pending only on multi-selectable members, so disabled rows keep their state. It does
     * not notify, so the caller has to refresh the rows.
     */
    public void setAllChecked(boolean checked) {
        for (MemberItem m : members) {
            if (isMultiSelectable(m)) {
                m.pending = checked;
            }
        }
    }

    /**
     * Applies the label in priority order. An owner is labelled workspace or channel manager;
     * otherwise a member managing channels shows that count; otherwise, in a channel list, the
     * workspace owner gets the workspace manager label; all other members have the label hidden. A
     * null item or view returns at once.
     */
    public final void bindRoleLabel(MemberItem item, TextView textView) {
        if (item == null || textView == null) return;

        textView.setVisibility(View.VISIBLE);

        if (MemberUtils.isOwner(item, workspace, channelInfo)) {
            // ✅ 채널 소유자(명칭만 분기)
            textView.setText(isWorkspace
                    ? context.getString(R.string.workspace_manager)
                    : context.getString(R.string.channel_manager));
            return;
        }

        int managedCount = item.getChannelManagers().size();
        if (managedCount > 0) {
            // ✅ N개 채널 관리중 … (공용)
            String count = String.valueOf(managedCount);
            // For example, a member managing 3 channels gets the count format filled with "3".
            textView.setText(String.format(
                    context.getString(R.string.channel_manager_channel_count),
                    count
            ));
            return;
        }

        // Applies only to channel lists and compares the member's user id with the channel's
        // workspace owner id.
        boolean isWorkspaceOwnerInNonWorkspace = (!isWorkspace &&
                item.getUserId().longValue() == channelInfo.getChannelWorkspaceOwnerId());
        if (isWorkspaceOwnerInNonWorkspace) {
            // ✅ 채널멤버에서 워크스페이스 오너 라벨
            textView.setText(context.getString(R.string.workspace_manager));
        } else {
            // ✅ 일반 멤버
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so it can read the adapter's mode, members, listener and context.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public final MemberItemBinding4 binding;

        public MemberViewHolder(MemberItemBinding4 binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Listeners are set once here rather than on bind, so each recycled holder keeps the
            // listener for its mode.
            if (mode == 1) {
                binding.rootLayout.setOnClickListener(this::onSelectClick);
            } else if (mode == 2) {
                binding.profileIcon.setOnClickListener(this::onToggleClick);
                // In multi mode a tap anywhere on the row is forwarded as a click on the profile
                // icon, so both paths go through onToggleClick.
                binding.rootLayout.setOnClickListener(v -> {
                    MemberViewHolder.performCheckClick(binding, v);
                });
            }
        }

        public static void performCheckClick(MemberItemBinding4 binding, View view) {
            binding.profileIcon.performClick();
        }

        private void onSelectClick(View v) {
            // getBindingAdapterPosition is read at click time, so the position matches the row's
            // current place in the list.
            selectItem(getBindingAdapterPosition());
        }

        /**
         * Flips the member's pending flag and reports the row position to the listener.
         */
        private void onToggleClick(View v) {
            MemberItem selectedItem = members.get(getBindingAdapterPosition());
            selectedItem.setPending(!selectedItem.pending);
            listener.onItemCountChanged(getBindingAdapterPosition());
        }

        /**
         * Only selectable rows show their pending state and the highlight color. Other rows are
         * transparent, unselected and disabled through setRowEnabled.
         */
        public void bindSingleSelect(MemberItem item) {
            binding.setMemberItem(item);
            binding.setMemberId(workspaceId);
            if (isSingleSelectable(item)) {
                binding.profileIcon.setSelected(item.pending);
                if (item.pending) {
                    binding.rootLayout.setBackgroundColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a));
                } else {
                    binding.rootLayout.setBackgroundColor(context.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
                }
                setRowEnabled(true, binding);
            } else {
                binding.rootLayout.setBackgroundColor(context.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
                binding.profileIcon.setSelected(false);
                setRowEnabled(false, binding);
            }
            bindRoleLabel(item, binding.nameText);
            binding.profileIcon.setImageResource(R.drawable.selector_single_select_checkbox_icon_v2);
        }

        /**
         * Follows the same steps as single select, but uses the multi-select rule and the
         * multi-select checkbox icon.
         */
        public void bindMultiSelect(MemberItem item) {
            binding.setMemberItem(item);
            binding.setMemberId(workspaceId);
            bindRoleLabel(item, binding.nameText);
            binding.profileIcon.setImageResource(R.drawable.selector_multi_select_checkbox_icon_v2);
            if (isMultiSelectable(item)) {
                binding.profileIcon.setSelected(item.pending);
                if (item.pending) {
                    binding.rootLayout.setBackgroundColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a));
                } else {
                    binding.rootLayout.setBackgroundColor(context.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
                }
                setRowEnabled(true, binding);
            } else {
                binding.rootLayout.setBackgroundColor(context.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
                binding.profileIcon.setSelected(false);
                setRowEnabled(false, binding);
            }
        }
    }

    /**
     * Clears pending on the previous choice when its index is still in range, then marks the new
     * item. It refreshes the previous row so its highlight goes, then stores the position and
     * reports the member. Selecting the same row again leaves it pending.
     */
    public final void selectItem(int position) {

        MemberItem item = members.get(position);

        if (selectedPosition > -1 && selectedPosition < members.size()) {
            if (members.get(selectedPosition) != null) {
                members.get(selectedPosition).pending = false;
            }
        }

        item.pending = true;

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }

        selectedPosition = position;

        listener.onMemberSelected(item, position);
    }

    public final void setRowEnabled(boolean enabled, MemberItemBinding4 memberItemLayoutBinding) {
        memberItemLayoutBinding.rootLayout.setEnabled(enabled);
        memberItemLayoutBinding.profileIcon.setEnabled(enabled);
        // Also sets the binding variable isSelected to the same flag.
        memberItemLayoutBinding.setIsSelected(enabled);
    }

    /**
     * Single select needs a non-owner with a channel count of exactly 2, a rank equal to
     * workspaceId, a non-null nickname other than "B" in any case, and JOINED status.
     */
    public final boolean isSingleSelectable(MemberItem item) {
        return !MemberUtils.isOwner(item, workspace, channelInfo)
                && item.getChannelCount() == 2
                && item.getRank() == workspaceId
                && item.getNickname() != null
                && !item.getNickname().equalsIgnoreCase("B")
                && item.getMemberStatus() == MemberItem.MemberStatus.JOINED;
    }

    /**
     * Multi select excludes owners and the signed-in user and allows JOINED or SIGN_UP_WAITING
     * members. For an external user, it also excludes nicknames that ContactUtils marks
     * restricted.
     */
    public final boolean isMultiSelectable(MemberItem item) {
        return !MemberUtils.isOwner(item, workspace, channelInfo)
                && !SessionManager.getUserId().equals(item.getUserId())
                && (item.getMemberStatus() == MemberItem.MemberStatus.JOINED ||
                item.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING)
                && !(CommonUtils2.isExternalUser() && ContactUtils.isRestricted(item.getNickname()));
    }


}
