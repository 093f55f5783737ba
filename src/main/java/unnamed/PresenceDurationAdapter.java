/*
 * Shows duration labels in a RecyclerView, one TextView row each, with the row at selectedIndex
 * drawn bold on a highlight background. Taps report the row position to
 * OnDurationSelectedListener. The adapter never changes selectedIndex itself, so the highlight
 * moves only when the owner sets the field and the rows are rebound.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class PresenceDurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<String> items;
    public final OnDurationSelectedListener listener;

    /**
     * -1 matches no position, so no row is highlighted until it is set.
     */
    public int selectedIndex = -1;

    public interface OnDurationSelectedListener {
        void onDurationSelected(int position);
    }

    public PresenceDurationAdapter(ArrayList<String> items, OnDurationSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(View v) {
        // The position comes from the tag written at bind time, so it is the position the row was
        // last bound at.
        final int position = (Integer) v.getTag();
        listener.onDurationSelected(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PresenceDurationViewHolder viewHolder = (PresenceDurationViewHolder) holder;

        final String item = items.get(position);
        viewHolder.getTitleView().setTag(position);

        // Both branches set the typeface and background because holders are recycled; without the
        // else, a reused row would keep an earlier highlight.
        if(position == selectedIndex){
            // field item select
            viewHolder.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.getTitleView().setBackgroundResource(R.drawable.background_filter_notification_category_select);
        }
        else {
            // field normal
            viewHolder.getTitleView().setTypeface(Typeface.DEFAULT);
            viewHolder.getTitleView().setBackground(null);
        }

        viewHolder.getTitleView().setText(item);
        viewHolder.getTitleView().setOnClickListener(v -> onItemClicked(v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresenceDurationViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.presence_duration_setting_row, parent, false));
    }

    public static class PresenceDurationViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;

        public PresenceDurationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.presence_duration_title);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
