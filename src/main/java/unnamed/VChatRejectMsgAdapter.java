/*
 * RecyclerView adapter that shows a list of strings as rows, each with a delete button and a
 * tappable background. A background tap is reported as an edit and a delete tap as a deletion,
 * both through an optional listener, using the position captured when the row was bound.
 * Exceptions thrown by the listener are logged under TAG and not propagated. The edit button in
 * each row is hidden, so the row background is the only edit trigger.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class VChatRejectMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "l05";

    public interface RejectMsgListener {
        void onEdit(final int position);
        void onDelete(final int position);
    }

    public static class RejectMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public View bottomLine;
        public View backgroundView;
        public Button editButton;
        public Button deleteButton;

        /**
         * The inflated layout must contain these ids, since visibility and background are set
         * directly on the looked-up views and a missing one would throw NullPointerException.
         */
        public RejectMsgViewHolder(final View v) {
            super(v);
            backgroundView = v.findViewById(R.id.layout_vchat_reject_msg_bg);
            backgroundView.setVisibility(View.VISIBLE);
            LinearLayout titleLayout = v.findViewById(R.id.title_layout);
            titleView = v.findViewById(io.adaptivecards.R.id.title);
            bottomLine = v.findViewById(R.id.bottom_line);
            editButton = v.findViewById(R.id.edit_btn);
            deleteButton    = v.findViewById(R.id.delete_btn);
            deleteButton.setBackgroundResource(R.drawable.ic_sub_delete_nor);

            editButton.setVisibility(View.GONE);

          }
    }

    public RejectMsgListener listener;
    /**
     * Stored as the caller's own list reference; null is reported as zero rows by getItemCount.
     */
    public ArrayList<String> items;

    public VChatRejectMsgAdapter(ArrayList<String> items) {
        this.items = items;
    }

    public void setListener(RejectMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the field once into a local so the null check and the call use the same listener even
     * if setListener runs in between.
     */
    private void notifyEditClicked(final int position, View v) {
        final RejectMsgListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onEdit(position);

            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    private void notifyDeleteClicked(final int position, View v) {
        final RejectMsgListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onDelete(position);

            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_chatroom_vchat_reject_msg_items, parent, false);
        return new RejectMsgViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        Logger2.logDebug("onBindViewHolder() " + pos, TAG);
        if (viewHolder == null) {
            Logger2.logError("viewHolder is null", TAG);
            return;
        }

        // Captured here and shared by both click handlers, so a click reports the position as of
        // the last bind, not at click time.
        final int viewHolderPos = viewHolder.getAbsoluteAdapterPosition();

        // Row text comes from pos, the position RecyclerView asked to bind.
        final String item = items.get(pos);

        RejectMsgViewHolder holder = (RejectMsgViewHolder) viewHolder;

        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.deleteButton.setOnClickListener(v -> {
            notifyDeleteClicked(viewHolderPos, v);
        });

        holder.backgroundView.setOnClickListener(v -> {
            notifyEditClicked(viewHolderPos, v);
        });

        holder.titleView.setText(item);

    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
