/*
 * Shows reaction members in a RecyclerView as two runs: current members first, then past members.
 * A header sits above the first past member, and past rows are drawn dimmed. getItemViewType picks
 * type 1 or 2 by comparing the position with the current list's size, onCreateViewHolder stores
 * that type in the holder, and onBindViewHolder uses it to choose the list and the index. Both
 * lists are held by reference and can be swapped through the setters.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.reaction.model.ReactionMemberItem;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ReactionMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ReactionMemberItem> members;
    public ArrayList<ReactionMemberItem> pastMembers;
    /**
     * Called from every row's click handler with no null check, so it must be set before any row
     * can be clicked.
     */
    public OnMemberClickListener listener;

    public ReactionMemberAdapter(ArrayList<ReactionMemberItem> members, ArrayList<ReactionMemberItem> pastMembers) {
        this.members = members;
        this.pastMembers = pastMembers;
    }

    public interface OnMemberClickListener {
        void onMemberClick(ReactionMemberItem member);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set from the type onCreateViewHolder received; RecyclerView reuses a holder only for the
         * same view type, so this matches every row the holder binds.
         */
        public int viewType = 1;
        public ConstraintLayout container;
        public TextView headerText;
        public ImageView presenceIcon;
        public TextView nameText;
        public TextView deptText;
        public ProfileImageView profileImage;

        public MemberViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;

            container = view.findViewById(com.lansabex.docviewer.R.id.container);
            headerText = view.findViewById(R.id.non_p_header);
            presenceIcon = view.findViewById(R.id.iv_presence_view);
            nameText = view.findViewById(R.id.tv_name_position_text_view);
            deptText = view.findViewById(R.id.tv_dep_company_text_view);
            profileImage = view.findViewById(R.id.profile_image_view);
        }

        public final void bindMember(final ReactionMemberItem item) {

            // A member counts as external when the current user is external per MemberUtils or
            // when the item's rank is 4; external members never show a presence icon.
            boolean isExternal = MemberUtils.isExternalUser() || item.getRank() == 4;

            // The icon shows only when POLICY_ENABLE_PRESENCE equals "YES", ignoring case, and the
            // member is not external. Every other case hides it, which also resets a reused row
            // that had it visible.
            if("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
                if(isExternal) {
                    presenceIcon.setVisibility(View.GONE);
                }
                else {
                    presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(item.getLevel()));
                    presenceIcon.setVisibility(View.VISIBLE);
                }
            }
            else {
                presenceIcon.setVisibility(View.GONE);
            }

            CharSequence displayName = ContactUtils.buildStyledName(
                    item.getEmail(),
                    item.getName(),
                    item.getTeam(),
                    nameText.getContext()
            );

            nameText.setText(displayName, TextView.BufferType.SPANNABLE);
            deptText.setVisibility(View.VISIBLE);
            deptText.setText(buildSubtitle(item), TextView.BufferType.SPANNABLE);

            boolean isDefaultImage = ContactUtils.isDefaultImage(item.getPosition());

            if(isDefaultImage) {
                ProfileImageLoader.loadBuddyProfileImage(profileImage, item.getUserId(), item.getDepartment());
            }
            else {
                ProfileImageLoader.loadBuddyProfileImage(profileImage, item.getUserId(), item.getDepartment());
            }

            // The item's user id must parse as a long, or parseLong throws. A match with the
            // logged-in user puts the chp_me drawable to the right of the name. Otherwise the
            // drawables are cleared, so a reused row does not keep that drawable.
            if(ModuleManager.getInstance().getLifeCycleModule().getUserId() == Long.parseLong(item.getUserId())) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chp_me, 0);
            }
            else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMemberClick(item);
                }
            });
        }

        /**
         * Joins the avatar URL and status message. Both empty gives "", only one present gives
         * that one, and avatar "a" with status "b" gives "a / b". TextUtils.isEmpty treats null
         * like "".
         */
        public final String buildSubtitle(ReactionMemberItem item) {
            String subtitle = "";

            if(TextUtils.isEmpty(item.getAvatarUrl())
                    && TextUtils.isEmpty(item.getStatusMessage())) {
                subtitle = "";
            }
            else if(!TextUtils.isEmpty(item.getAvatarUrl()) && TextUtils.isEmpty(item.getStatusMessage())) {
                subtitle = item.getAvatarUrl();
            }
            else if(!TextUtils.isEmpty(item.getStatusMessage()) && TextUtils.isEmpty(item.getAvatarUrl())) {
                subtitle = item.getStatusMessage();
            }
            else {
                subtitle = item.getAvatarUrl() + " / " + item.getStatusMessage();
            }

            return subtitle;
        }

        public void setPastHeaderCount(int count) {
            // Appends the count in parentheses to the localized past-member label; a count of 2
            // adds " (2)".
            headerText.setText(
                    CommonApplication.getAppContext().getString(R.string.quick_reaction_past_member)
                            +" ("+ count + ")"
            );
        }

        public void setEnabledState(final boolean enabled) {
            nameText.setEnabled(enabled);
            deptText.setEnabled(enabled);

            // Both branches set alpha, so a reused row is restored to full opacity for current
            // members and dimmed to half for past ones.
            if(enabled) {
                profileImage.setAlpha(1.0f);
                presenceIcon.setAlpha(1.0f);
            }
            else {
                profileImage.setAlpha(0.5f);
                presenceIcon.setAlpha(0.5f);
            }
        }

        public void setHeaderVisibility(final int visibility) {
            headerText.setVisibility(visibility);
        }
    }

    /**
     * ViewHolder에 바인딩될 리스트의 아이템 개수를 반환한다.
     * @return 아이템 개수
     */
    @Override
    public int getItemCount() {

        // 현재와 과거 멤버 모두 있는 경우
        // 현재와 과거의 멤버의 개수를 더해서 리턴한다.
        if(members != null && pastMembers != null) {
            // For 3 current and 2 past members this gives 5 rows.
            final int memberCount = members.size() + pastMembers.size();
            return memberCount;
        }

        // 현재 멤버만 있는 경우
        if(members != null) {
            return members.size();
        }

        // 과거 멤버만 있는 경우
        if(pastMembers != null) {
            return pastMembers.size();
        }

        return 0;
    }

    /**
     * 각각의 list 아이템이 어떤 타입인지 지정하여 리턴한다.
     * @param position 아이템 위치
     * @return 아이템 타입
     */
    @Override
    public int getItemViewType(final int position) {

        // This reads members without a null check, so members must be non-null whenever rows are
        // laid out. With 3 current members, positions 0 to 2 are type 1 and positions 3 onward are
        // type 2.
        if(position < members.size()) {
            return 1;
        }

        return 2;
    }

    public void setListener(final OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the reference; neither list setter tells the RecyclerView to rebind, so the
     * caller has to.
     */
    public void setPastMembers(final ArrayList<ReactionMemberItem> pastMembers) {
        this.pastMembers = pastMembers;
    }

    /**
     * ViewHolder에 list 아이템을 바인딩한다.
     * @param holder list 아이템을 담을 ViewHolder
     * @param position list의 아이템 위치
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

        if(memberViewHolder.viewType == 1) {

            // 현재 멤버는 '과거멤버' 헤더를 항상 gone 처리한다.
            memberViewHolder.setHeaderVisibility(View.GONE);
            memberViewHolder.bindMember(members.get(position));
            memberViewHolder.setEnabledState(true);
        }
        else {
            // 첫번째 과거 멤버에만 '과거멤버' 헤더를 노출한다.
            final int index = position - members.size();
            // With 3 current and 2 past members, position 3 maps to index 0 and gets the header
            // with count 2, while position 4 maps to index 1 with the header hidden.
            if(index == 0) {
                memberViewHolder.setHeaderVisibility(View.VISIBLE);
                memberViewHolder.setPastHeaderCount(pastMembers.size());
            }
            else {
                memberViewHolder.setHeaderVisibility(View.GONE);
            }
            memberViewHolder.bindMember(pastMembers.get(index));
            memberViewHolder.setEnabledState(false);
        }
    }

    /**
     * 뷰홀더를 초기화 시키고 지정된 타입의 레이아웃을 inflate 한다.
     * @param parent ViewHolder의 부모 뷰 그룹
     * @param viewType 식별할 뷰 타입
     * @return 초기화된 뷰홀더
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the type only decides, at bind time, which list
        // and styling apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item_msg_reaction_v2, parent, false);
        return new MemberViewHolder(view, viewType);
    }

    public void setMembers(ArrayList<ReactionMemberItem> members) {
        this.members = members;
    }
}
