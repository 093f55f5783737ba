/*
 * Adapts the conference's members to a RecyclerView row. The list starts empty and is filled only
 * by refresh, which rebuilds it in full from ChatMemberManager and then rebinds every row. Each
 * row inflates the member item layout. onBindViewHolder sets the member's display name and loads
 * the profile image by user id and image url. refresh must be called again whenever membership
 * changes, because the adapter does not observe the manager.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference's members as a row of profile pictures with names: this device's member first,
 * then the members online now. refresh rereads them from ChatMemberManager.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    public final Context context;
    /**
     * Owned by the adapter and replaced only by refresh. It is public, so a change made from
     * outside is not shown until notifyDataSetChanged runs.
     */
    public final List<ConfMember> members = new ArrayList<>();

    public MemberAdapter(Context context) {
        this.context = context;
    }

    public void refresh() {
        // Cleared first so repeated refreshes replace the rows instead of appending to them.
        members.clear();
        ConfMember myMember = ChatMemberManager.getInstance().getMyMember();
        // With no own member, the list holds only the online members.
        if (myMember != null) {
            members.add(myMember);
        }
        members.addAll(ChatMemberManager.getInstance().getOnlineMembers());
        // Rebinds every row at once, without per-item change animations.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView, not this call, adds the row to the
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_room_member_item_v2, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        ConfMember member = members.get(position);
        holder.nameView.setText(ConfMember.displayNameOf(member, false));
        ProfileImageLoader.loadBuddyProfileImage(holder.profileView, member.getUserId(), member.getImgUrl());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public final ProfileImageView profileView;
        public final TextView nameView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in the item layout, otherwise the fields are null and binding
            // fails.
            profileView = itemView.findViewById(R.id.member_icon);
            nameView = itemView.findViewById(R.id.member_name);
        }
    }
}
