/*
 * Recycler adapter that shows a list of strings, each row with a title plus edit and delete
 * buttons. The adapter holds the caller's list directly; replaceItems refills it in place and
 * redraws everything. Row clicks are forwarded by position to an optional RejectMessageListener,
 * whose exceptions are logged rather than propagated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class RejectMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag passed to every Logger2 call in this class.
     */
    public static final String logTag = "hy6";
    /**
     * Optional; while null, clicks do nothing.
     */
    public RejectMessageListener listener;
    /**
     * Shared with the constructor's caller, so outside changes appear after the next notify.
     */
    public ArrayList<String> items;

    public interface RejectMessageListener {
        void onDeleteClicked(int position);

        void onEditClicked(int position);
    }

    /**
     * The context is not kept; a null list is allowed for counting, but replaceItems and binding
     * need a real one.
     */
    public RejectMessageAdapter(Context context, ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Clears and refills the held list in place, so callers holding the same reference see the new
     * contents; a full change notification follows.
     */
    public void replaceItems(ArrayList<String> show) {
        items.clear();
        items.addAll(show);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger2.logDebug("onBindViewHolder() " + position, logTag);
        if (holder == null) {
            Logger2.logError("viewHolder is null", logTag);
            return;
        }

        // Click handlers use this position captured at bind time, while the title comes from the
        // position argument.
        int index = holder.getAdapterPosition();
        String item = items.get(position);

        // The cast holds because onCreateViewHolder only creates RejectMessageViewHolder.
        RejectMessageViewHolder vHolder = (RejectMessageViewHolder) holder;
        vHolder.bottomLine.setVisibility(View.VISIBLE);

        // Each handler skips a missing listener and logs any exception the listener throws, so a
        // failing callback does not crash the click.
        vHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onDeleteClicked(index);
                    } catch (Exception e) {
                        Logger2.logException(e, logTag);
                    }
                }
            }
        });

        vHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onEditClicked(index);
                    } catch (Exception e) {
                        Logger2.logException(e, logTag);
                    }
                }
            }
        });

        // Background taps route to onEditClicked, the same as the edit button.
        vHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onEditClicked(index);
                    } catch (Exception e) {
                        Logger2.logException(e, logTag);
                    }
                }
            }
        });

        vHolder.titleView.setText(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView can add the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chatroom_vchat_reject_msg_items, parent, false);
        return new RejectMessageViewHolder(view);
    }

    public void setListener(RejectMessageListener l) {
        listener = l;
    }

    /**
     * Looks up the row's views once and sets the button backgrounds at creation.
     */
    public static class RejectMessageViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView titleView;
        public View bottomLine;
        public Button editButton;
        public Button deleteButton;

        public RejectMessageViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.layout_vchat_reject_msg_bg);
            background.setVisibility(View.VISIBLE);
            LinearLayout titleLayout = itemView.findViewById(R.id.title_layout);
            titleView = itemView.findViewById(io.adaptivecards.R.id.title);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            editButton = itemView.findViewById(R.id.edit_btn);
            deleteButton = itemView.findViewById(R.id.delete_btn);

            deleteButton.setBackgroundResource(R.drawable.ic_sub_delete_nor);
            editButton.setBackgroundResource(R.drawable.iconbtn_edit);
        }
    }
}
