/*
 * RecyclerView adapter that shows a list of video-chat items. updateItems replaces both the items
 * and the list type, then forces a full rebind. bindItem lays out each row in one of two ways
 * depending on that type. A tap or long press on a row reports the item's channelId to the
 * listener set through its setter, so both listeners must be set before rows can be touched.
 */
package com.lansabex.mysinglesquare.main.call.vchat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtil;
import unnamed.DateFormatUtil;
import unnamed.VChatDisplayItem;

public class VChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; updateItems copies the caller's elements into it, so later changes to
     * the caller's list do not show here.
     */
    public final List<VChatDisplayItem> items = new ArrayList<VChatDisplayItem>();
    /**
     * Used until the first updateItems call supplies a type.
     */
    public int listType = ScheduledVChatListFragment.ChatroomMode.TYPE_CURRENT_CHATROOM.getValue();
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    public interface ItemClickListener {
        void onItemClick(String channelId);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, String channelId);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.item_scheduled_vchat_list, parent, false);

        return new VChatViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the list, then calls notifyDataSetChanged, so every visible row is
     * rebound against the new listType.
     */
    public void updateItems(List<VChatDisplayItem> items, int listType) {
        this.listType = listType;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VChatDisplayItem item = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates a VChatViewHolder.
        VChatViewHolder viewHolder = (VChatViewHolder) holder;
        bindItem(item, viewHolder);

        // set data
        viewHolder.itemView.setTag(item);
        // The handler reads the item from the view tag set just above, so a recycled holder always
        // reports the item it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               VChatDisplayItem item = (VChatDisplayItem) v.getTag();

               if (item != null) {
                   itemClickListener.onItemClick(item.getChannelId());
               }
           }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VChatDisplayItem item = (VChatDisplayItem) v.getTag();

                if (item != null) {
                    itemLongClickListener.onItemLongClick(v, item.getChannelId());
                }

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * With listType 0 the title is the formatted start time and the subtitle is the host name. Any
     * other type shows the item title and a subtitle like "<date> | <host label> : <name>". Both
     * branches hide the two status views.
     */
    public final void bindItem(VChatDisplayItem item, VChatViewHolder viewHolder) {
        String applyDate = DateFormatUtil.formatDateTimeShort(item.getStartMillis());

        if (listType == 0) {
            viewHolder.titleView.setText(applyDate);
            viewHolder.subtitleView.setText(item.getHostName());
            viewHolder.reservedStatusView.setVisibility(View.GONE);
            viewHolder.ongoingStatusView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.subtitleView.setText(applyDate + " | " + CommonApplication.getAppContext().getString(R.string.st_host) + " : " + item.getHostName());

            viewHolder.reservedStatusView.setVisibility(View.GONE);
            viewHolder.ongoingStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up and coloured once, when the holder is created; binding only sets text
     * and visibility.
     */
    public static class VChatViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;

        public TextView reservedStatusView;
        public TextView ongoingStatusView;

        public VChatViewHolder(View view) {
            super(view);
            itemView = view;
            titleView = view.findViewById(R.id.tv_title);
            titleView.setTextColor(ColorUtil.getColor(titleView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));

            subtitleView = view.findViewById(R.id.tv_subtitle);
            subtitleView.setTextColor(ColorUtil.getColor(subtitleView.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));

            iconView = view.findViewById(R.id.iv_icon);
            // The divider is coloured here and not kept as a field; its colour comes through
            // iconView's context.
            View dividerView = view.findViewById(R.id.vchat_list_divider);
            dividerView.setBackgroundColor(ColorUtil.getColor(iconView.getContext(), com.lansabex.docviewer.R.color.skin_list_item_divider_color));

            ongoingStatusView = view.findViewById(R.id.tv_status_ongoing);
            reservedStatusView = view.findViewById(R.id.tv_status_reserved);
        }
    }
}
