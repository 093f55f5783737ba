/*
 * RecyclerView adapter that lists UserSettingValueEntry items, one row per entry, with the entry's
 * value as the title and a delete button. Taps on the title or the delete button go to the
 * optional OnItemActionListener with the row position and entry. The adapter keeps the caller's
 * list by reference, and a null list counts as empty.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.contact.UserSettingValueEntry;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class UserSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    public static final String TAG = "ij3";

    public ArrayList<UserSettingValueEntry> entries;
    public OnItemActionListener listener;

    public UserSettingAdapter(Context ctx, ArrayList<UserSettingValueEntry> entries) {

        this.entries = entries;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same layout and viewType is not consulted, so each holder is an
        // ItemViewHolder; onBindViewHolder relies on this when it casts.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_keyword_msg_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        String log_info = "onBindViewHolder() " + pos;
        Logger2.logDebug(log_info, TAG);

        if (holder == null) {
            Logger2.logError("viewHolder is null", TAG);
            return;
        }

        // The adapter position is read once at bind time and captured by both click handlers,
        // while the entry itself is taken from the list at pos.
        final int position = holder.getAdapterPosition();
        UserSettingValueEntry entry = entries.get(pos);
        String title = entries.get(pos).value;
        final UserSettingValueEntry finalEntry = entry;

        ItemViewHolder itemHolder = ((ItemViewHolder) holder);
        itemHolder.bottomLine.setVisibility(View.VISIBLE);

        // Clicks with no listener set do nothing, and exceptions thrown by the listener are logged
        // rather than rethrown.
        itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onItemRemoved(position, finalEntry);
                    } catch (Exception e) {
                        Logger2.logException(e, TAG);
                    }
                }
            }
        });

        itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onItemSelected(position, finalEntry);
                    } catch (Exception e) {
                        Logger2.logException(e, TAG);
                    }
                }
            }
        });

        itemHolder.titleView.setText(title);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView titleView;
        public View bottomLine;
        public Button deleteButton;

        /**
         * Looks up the row's views once per holder. The background is forced visible, and the
         * title view is found by an id from the io.adaptivecards resources.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.layout_keyword_msg_bg);
            background.setVisibility(View.VISIBLE);

            titleView = itemView.findViewById(io.adaptivecards.R.id.title);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            deleteButton = itemView.findViewById(R.id.delete_btn);
        }
    }

    /**
     * Receives row taps: onItemSelected for the title and onItemRemoved for the delete button,
     * each with the bind-time position and the entry.
     */
    public interface OnItemActionListener {
        void onItemSelected(int pos, UserSettingValueEntry entry);
        void onItemRemoved(int pos, UserSettingValueEntry entry);
    }
}
