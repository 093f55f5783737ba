/*
 * Lists workspace channels for forwarding and keeps one selected row. A click records the row's
 * position and item, tells the ForwardWorkspaceFragment through openChannelInfo(), and rebinds
 * every row, so only the selected one is drawn bold with its marker shown.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceAdapter extends RecyclerView.Adapter {
    public final  ForwardWorkspaceFragment listener;
    /**
     * The adapter's own list; setItems() copies into it, not keeping the caller's list.
     */
    public List<ChannelInfoModel> items = new ArrayList<>();

    /**
     * -1 means no row is selected, so every row binds in the unselected style.
     */
    public int selectedPosition = -1;
    public ChannelInfoModel selectedItem;


    public WorkspaceAdapter(ForwardWorkspaceFragment context) {
        listener = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.lansabex.squaremessenger.R.layout.layout_bottom_sheet_forward_workspace_item, parent, false);
        return new WorkspaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelInfoModel item = items.get(position);
        holder.itemView.setTag(item);
        WorkspaceViewHolder viewHolder = (WorkspaceViewHolder) holder;

        // Every style value is set in both branches because recycled holders keep whatever the
        // previous row set.
        if(position == selectedPosition) {
            holder.itemView.setSelected(true);
            viewHolder.channelTitleView.setTextColor(Color.BLACK);
            viewHolder.channelTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            viewHolder.channelTitleView.setTextColor((listener.getResources().getColor(R.color.color_4e4538_9ba0a6)));
            viewHolder.channelTitleView.setTypeface(null);
            viewHolder.selectedView.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. notifyDataSetChanged() rebinds
                // all rows, which refreshes both the styling and these captured positions.
                selectPosition(position);
                notifyDataSetChanged();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            viewHolder.thumbnail.setForceDarkAllowed(false);
        }

        // parseColor throws IllegalArgumentException for a color string it cannot parse, which
        // would fail the bind.
        viewHolder.thumbnail.setColorFilter(Color.parseColor(item.getChannelWorkspaceColor()), PorterDuff.Mode.SRC_ATOP);
        viewHolder.thumbnail.setImageResource(com.lansabex.squaremessenger.R.drawable.workspace_thumbnail_list);
        viewHolder.workspaceNameView.setText(MemberUtils.getInitials(item.getWorkspaceName()));
        viewHolder.channelTitleView.setText(item.getChannelTitleName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * selectedPosition and selectedItem are kept, so after a new list the same index is still
     * drawn as selected.
     */
    public void setItems(List<ChannelInfoModel> itemList) {
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public final void selectPosition(int position) {
        selectedPosition = position;
        // The position must be within items, or get() throws.
        selectedItem = items.get(position);
        listener.openChannelInfo(selectedItem);
    }

    public class WorkspaceViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView workspaceNameView;
        public final TextView channelTitleView;
        public final ConstraintLayout selectedView;

        public WorkspaceViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_title_abv_iv);
            workspaceNameView = itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_title_abv_tv);
            channelTitleView = itemView.findViewById(com.lansabex.squaremessenger.R.id.cv_title_abv_tv);
            selectedView = itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_selected_view);
        }
    }
}
