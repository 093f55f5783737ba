/*
 * RecyclerView adapter that lists option strings and highlights the row at selectedIndex in a
 * fixed color, drawing the other rows in the theme's main text color. Binding stores each row's
 * position as its view tag. The holder's click listener reads that tag back and passes it to
 * OnOptionSelectedListener. Clicks do not move the highlight; setSelectedIndex does, once the rows
 * are bound again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

public class InviteOptionAdapter extends RecyclerView.Adapter<InviteOptionAdapter.OptionViewHolder> {

    public List<String> items;
    public OnOptionSelectedListener listener;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    public int selectedIndex;
    public Context context;

    public InviteOptionAdapter(Context context, List<String> items, OnOptionSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The items list must be non-null; the adapter reads the list reference it was given.
        return items.size();
    }

    @Override
    public void onBindViewHolder(InviteOptionAdapter.OptionViewHolder holder, int position) {

        holder.textView.setText(items.get(position));
        // The tag holds the position at bind time, so a row that is not rebound after the list
        // changes reports its old position when clicked.
        holder.itemView.setTag(position);

        if (selectedIndex == position) {
            holder.textView.setTextColor(ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
        } else {
            holder.textView.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
        }
    }

    @Override
    public InviteOptionAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_option, parent, false);
        return new OptionViewHolder(view);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView textView;

        public OptionViewHolder(View view) {
            super(view);
            itemView = view;
            textView = (TextView) view.findViewById(R.id.tv_invite_option);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clicks are ignored when there is no listener, no tag or a tag that is not an
                    // Integer.
                    if (listener == null) {
                        return;
                    }

                    if (view.getTag() == null) {
                        return;
                    }

                    if (view.getTag() instanceof Integer) {
                        int position = (Integer) view.getTag();
                        listener.onOptionSelected(position);
                    }
                }
            });
        }
    }

    /**
     * Only stores the index; the colors change when the affected rows are bound again.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }
}
