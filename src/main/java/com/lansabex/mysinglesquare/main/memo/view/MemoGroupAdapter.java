/*
 * Binds a list of memo groups to rows showing each group's name and a delete icon, hiding the icon
 * on the first row. Taps on the icon report the row's item, and long presses report the row's
 * position, both to a GroupActionListener. The list is held by reference, so whoever changes it
 * must notify the adapter.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

import unnamed.ItemInfo;

public class MemoGroupAdapter extends RecyclerView.Adapter<MemoGroupAdapter.GroupViewHolder> {

  private List<ItemInfo> groups; // 그룹 이름을 저장하는 리스트
  private GroupActionListener listener;

  public MemoGroupAdapter(Context context, List<ItemInfo> groups, GroupActionListener listener) {
    this.groups = groups;
    this.listener = listener;
  }


  @Override
  public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
    .inflate(R.layout.item_memo_group_manage_v2, parent, false);
    return new GroupViewHolder(v);
  }

  @Override
  public void onBindViewHolder(GroupViewHolder holder, int position) {
    // Visibility is set both ways because holders are recycled; a holder that showed row 0 may
    // later show another row.
    if(position == 0){
      holder.deleteButton.setVisibility(View.GONE);
    }
    else{
      holder.deleteButton.setVisibility(View.VISIBLE);
    }
    ItemInfo itemInfo = groups.get(position);
    holder.titleView.setText(itemInfo.getDisplayName());
    // The item travels in the tag so the click reports the item bound at click time, not one from
    // an earlier bind.
    holder.deleteButton.setTag(itemInfo);
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(listener != null){
          ItemInfo item = (ItemInfo) v.getTag();
          listener.onGroupDeleteRequested(item);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return groups.size();
  }

  public interface GroupActionListener {

    void onGroupDeleteRequested(ItemInfo item);

    /**
     * position is the adapter position at the moment of the long press.
     */
    void onGroupLongPressed(int position);
  }

  public class GroupViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageView deleteButton;
    private View itemView;

    /**
     * The long click reports getAdapterPosition(), and is not reported while that is NO_POSITION (-1),
     * as it is while the adapter has pending changes.
     */
    public GroupViewHolder(View itemView) {
      super(itemView);

      this.itemView = itemView;

      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          int position = getAdapterPosition();
          if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onGroupLongPressed(position);
          }
          // Returns false, so the long press is not marked as consumed.
          return false;
        }
      });
      deleteButton = itemView.findViewById(R.id.img_delete);

      titleView = itemView.findViewById(io.adaptivecards.R.id.title);
    }
  }
}
