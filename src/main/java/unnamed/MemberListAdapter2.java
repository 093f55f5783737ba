/*
 * Recycler adapter that shows workspace members, binding each row through MemberViewHolder2
 * together with the workspace owner and tenant ids. ownerId and ownerIdBinding are both copied
 * from the same workspace owner id, at construction and in updateWorkspace. They are passed to
 * each holder when it is created and again on every bind.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MemberItem> members = new ArrayList<>();
    public Long ownerId = -1L;
    public Long ownerIdBinding = -1L;
    public Long tenantId;
    public final MemberViewHolder2.MemberActionListener memberListener;

    public MemberListAdapter2(WorkspaceItem workspaceItem, MemberViewHolder2.MemberActionListener memberListener) {
        this.ownerId = workspaceItem.getWorkspaceOwnerId();
        this.ownerIdBinding = workspaceItem.getWorkspaceOwnerId();
        this.tenantId = workspaceItem.getWorkspaceTenantId();
        this.memberListener = memberListener;
    }



    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setMembers(List<MemberItem> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows already on screen keep the old ids until they are bound
     * again.
     */
    public void updateWorkspace(WorkspaceItem workspaceItem) {
        this.ownerId = workspaceItem.getWorkspaceOwnerId();
        this.ownerIdBinding = workspaceItem.getWorkspaceOwnerId();
        this.tenantId = workspaceItem.getWorkspaceTenantId();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MemberItem memberItem = members.get(position);
        // The cast holds because onCreateViewHolder only creates MemberViewHolder2.
        MemberViewHolder2 albumHolder = (MemberViewHolder2) holder;
        albumHolder.setIds(ownerIdBinding, ownerId, tenantId);
        albumHolder.bind(memberItem);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MemberViewHolder2.create(parent, ownerIdBinding, ownerId, tenantId, memberListener);
    }
}
