/*
 * Adapts grouped invitation results for a RecyclerAdapter: each group gets a header row bound from
 * a MemberGroupItem, and each child gets a member row bound from a MemberItem. Rows are inflated
 * from one LayoutInflater built from the context, and every member row receives the same
 * channelInfo.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public class InvitationResultAdapter extends RecyclerAdapter<SelectableViewHolder2, SimpleViewHolder> {

    public final LayoutInflater inflater;
    public final ChannelInfoModel channelInfo;

    public InvitationResultAdapter(Context context, List<? extends ExpandableItem3> groups,
                                   ChannelInfoModel channelInfo) {
        super(groups);
        this.inflater = LayoutInflater.from(context);
        this.channelInfo = channelInfo;
    }

    @Override
    public SelectableViewHolder2 onCreateGroupHeader(ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_invitation_result_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public SelectableViewHolder2 onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public SimpleViewHolder onCreateChildHeader(ViewGroup parent) {
        // Member rows are created through this child header method and get channelInfo at
        // construction, not at bind time.
        View view = inflater.inflate(R.layout.layout_invitation_result_member_item, parent, false);
        return new MemberViewHolder(view, channelInfo);
    }

    @Override
    public void bindGroupViewHolder(SelectableViewHolder2 holder, int flatPosition, ExpandableItem3 group) {
        // The instanceof check skips binding for holders of any other type, while the group itself
        // is cast to MemberGroupItem without a check.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindItem((MemberGroupItem) group);
        }
    }

    @Override
    public void bindChildViewHolder(SimpleViewHolder holder, int flatPosition, Object child) {
        if (holder instanceof MemberViewHolder) {
            // Children are cast to MemberItem, so every child in the groups must be one.
            MemberItem m = (MemberItem) child;
            ((MemberViewHolder) holder).bind(m);
        }
    }

    @Override
    public SimpleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
