/*
 * RecyclerView adapter for reordering a list of strings whose first entry is a header row. items
 * drives the rows, and backupItems is swapped at the same indices so both lists keep the same
 * order. Pressing a row's drag handle calls the drag listener and reports false to the
 * reorder-mode listener. moveItem performs the swaps while keeping position 0 fixed. removeHeader
 * returns a copy without the "header" entries.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;


import java.util.ArrayList;
import java.util.Collections;

public class ReorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Must be at least as long as items, because moveItem swaps the same indices in both lists.
    */
   public final ArrayList<String> backupItems;
   public final Context context;
   public final OnStartDragListener dragListener;
   public final ArrayList<String> items;
   public final OnReorderModeListener reorderModeListener;

   public ReorderAdapter(Context context, OnReorderModeListener reorderModeListener, OnStartDragListener dragListener, ArrayList<String> items, ArrayList<String> backupItems) {
      this.context = context;
      this.items = items;
      this.reorderModeListener = reorderModeListener;
      this.dragListener = dragListener;
      this.backupItems = backupItems;
   }

   /**
    * Compares against the exact string "header", so an item with different case is kept.
    */
   public static void addIfNotHeader(ArrayList<String> list, String item) {
      if(!item.equals("header")) {
         list.add(item);
      }

   }

   private boolean onDragHandleTouch(ItemViewHolder holder, View view, MotionEvent event) {
      // The drag starts as soon as the handle is pressed. Returning
      // false leaves the event unconsumed.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         OnStartDragListener listener = this.dragListener;
         if(listener != null) {
            listener.onStartDrag(holder);
            // Reports false to the reorder-mode listener right after the drag starts. This happens
            // only when a drag listener is present.
            this.reorderModeListener.onReorderModeChanged(false);
         }
      }

      return false;
   }

   public final ArrayList<String> removeHeader(ArrayList<String> list) {
      ArrayList<String> result = new ArrayList<>();
      // Removes every "header" entry, not just the first, and leaves the input unchanged. For
      // example, ["header","A","B"] becomes ["A","B"].
      list.stream().forEach(item -> addIfNotHeader(result, item));
      return result;
   }

   public ArrayList<String> getFilteredItems(ArrayList<String> list) {
      return this.removeHeader(list);
   }

   @Override
   public int getItemCount() {
      ArrayList<String> currentItems = this.items;
      int count;
      if(currentItems != null) {
         count = currentItems.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public int getItemViewType(int position) {
      byte viewType;
      if(position == 0) {
         viewType = 0;
      } else {
         viewType = 1;
      }

      return viewType;
   }

   public boolean moveItem(int fromPosition, int toPosition) {
      ArrayList<String> currentItems = this.items;
      boolean moved = false;
      if(currentItems == null) {
         return false;
      } else {
         int lastPosition = currentItems.size() - 1;
         // Position 0 is the header and cannot be moved.
         if(fromPosition >= 1 && toPosition >= 1 && fromPosition <= lastPosition && toPosition <= lastPosition) {
            // Swaps rather than removing and reinserting. A move from 1 to 3 exchanges those two
            // entries and leaves position 2 in place. For example, with four items the valid range
            // is 1–3, so moveItem(0, 2) returns false.
            Collections.swap(this.items, fromPosition, toPosition);
            Collections.swap(this.backupItems, fromPosition, toPosition);
            this.notifyItemMoved(fromPosition, toPosition);
            moved = true;
         }

         return moved;
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ArrayList<String> currentItems = this.items;
      if(currentItems != null) {
         // An empty entry clears an item row's title and drag handler and binds nothing else.
         if(TextUtils.isEmpty((CharSequence)currentItems.get(position))) {
            if(holder instanceof ItemViewHolder) {
               ItemViewHolder emptyHolder = (ItemViewHolder)holder;
               emptyHolder.listener.titleText.setText("");
               emptyHolder.listener.arrangeIcon.setOnTouchListener(null);
            }
            return;
         }

         if(holder instanceof ChatListViewHolder) {
            ChatListViewHolder headerHolder = (ChatListViewHolder)holder;
            headerHolder.listener.title.setText(HtmlTextFormatter.format(this.context.getString(R.string.reorder_the_message_list_as_you_like_it), R.color.color_2a82f0_559bf3));
            headerHolder.listener.subTitle.setText(this.context.getString(R.string.reorder_message_list_des));
            String title = this.context.getString(R.string.message_list_title);
            StringBuilder countText = new StringBuilder();
            countText.append(" (");
            // The count excludes the header row. Six entries show " (5/20)".
            countText.append(this.items.size() - 1);
            countText.append("/20)");
            headerHolder.listener.rejectMsgCount.setText(title + countText.toString());
         } else {
            try {
               if(holder instanceof ItemViewHolder) {
                  final ItemViewHolder itemHolder = (ItemViewHolder)holder;
                  String item = this.items.get(position);
                  itemHolder.listener.titleText.setText(item);
                  // Both option views are hidden in reorder rows.
                  itemHolder.listener.avatarImage.setVisibility(View.GONE);
                  itemHolder.listener.subtitleText.setVisibility(View.GONE);
                  // Each bind installs a new handle listener, so a recycled row starts drags with
                  // the holder it is currently bound to.
                  itemHolder.listener.arrangeIcon.setOnTouchListener(new View.OnTouchListener() {
                     @Override
                     public boolean onTouch(View view, MotionEvent event) {
                        return ReorderAdapter.this.onDragHandleTouch(itemHolder, view, event);
                     }
                  });
               }
               return;
            } catch (Exception exception) {
               exception.printStackTrace();
               return;
            }
         }
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      Object holder;
      // Type 0 inflates the header layout into a ChatListViewHolder; every other type inflates
      // favorite_tab_row into an ItemViewHolder.
      if(viewType != 0) {
         MemberItemBinding3 itemBinding = (MemberItemBinding3)DataBindingUtil.inflate(inflater, R.layout.favorite_tab_row, parent, false);
         holder = new ItemViewHolder(itemBinding.getRoot(), itemBinding);
      } else {
         ListItemBindingBase headerBinding = (ListItemBindingBase)DataBindingUtil.inflate(inflater, R.layout.reorder_message_list_header, parent, false);
         holder = new ChatListViewHolder(headerBinding.getRoot(), headerBinding);
      }

      return (RecyclerView.ViewHolder)holder;
   }

   public interface OnStartDragListener {
      /**
       * Receives the holder whose handle was pressed.
       */
      void onStartDrag(RecyclerView.ViewHolder holder);
   }

   public interface OnReorderModeListener {
      /**
       * Receives false from this adapter whenever a drag starts.
       */
      void onReorderModeChanged(boolean enabled);
   }
}
