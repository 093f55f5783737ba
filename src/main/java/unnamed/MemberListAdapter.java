/*
 * Shows a list of members in a RecyclerView, with one inflated row per entry. Each row shows the
 * member's local name and a second line with the subtitle, or the email when there is no subtitle.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    public List<MemberItem> members;

    public MemberListAdapter(Context context, List<MemberItem> items){
        // The list is kept by reference, so later changes to it show only after the adapter is
        // notified.
        this.members = items;
    }
    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        MemberItem item = members.get(position);
        holder.nameView.setText(item.getLocalName());

        // Example: a member with subtitle "" and email "a@b" shows "a@b"; a null subtitle also
        // falls back.
        if (!TextUtils.isEmpty(item.getSubtitle()))
            holder.roleView.setText(item.getSubtitle());
        else
            holder.roleView.setText(item.getEmail());
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.layout_members, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * Looks up the two text views once per row so that rebinding does not search the view tree
     * again.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, roleView;
        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_member_name);
            roleView = itemView.findViewById(R.id.tv_member_role);
        }
    }
}
