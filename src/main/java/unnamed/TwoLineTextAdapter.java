/*
 * RecyclerView adapter showing a title with an optional subtitle per row and bold styling for one
 * selected row. The two arrays are copied into lists at construction, and the row count comes from
 * the titles alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class TwoLineTextAdapter extends RecyclerView.Adapter<TwoLineTextAdapter.TextHolder> {

    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> subtitles;
    public Context context;
    /**
     * -1 means no row is selected, since no bound position equals it.
     */
    public int selectedPosition = -1;

    public class TextHolder extends RecyclerView.ViewHolder {

        public TextView titleView, summaryView;

        public TextHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.layout_dialog_list_recycler_only_text_text);
            summaryView = view.findViewById(R.id.layout_dialog_list_recycler_only_text_summary);
        }
    }

    /**
     * A null array gives an empty list. Each title needs a subtitle at the same index, because
     * binding reads subtitles at every title position.
     */
    public TwoLineTextAdapter(String[] titles, String[] subtitles) {
        if (titles != null) {
            for (String title : titles) {
                this.titles.add(title);
            }
        }
        this.subtitles = new ArrayList<String>();
        if (subtitles != null) {
            for (String subtitle : subtitles) {
                this.subtitles.add(subtitle);
            }
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.titleView.setText(titles.get(position));
        holder.summaryView.setText(subtitles.get(position));

        // Both branches set typeface and background because holders are recycled and would
        // otherwise keep a previous row's highlight.
        if (position == selectedPosition) {
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.titleView.setBackgroundResource(R.drawable.background_filter_notification_category_select);
            holder.summaryView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.summaryView.setBackgroundResource(R.drawable.background_filter_notification_category_select);
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.titleView.setBackground(null);
            holder.summaryView.setTypeface(Typeface.DEFAULT);
            holder.summaryView.setBackground(null);
        }

        // An empty subtitle hides the summary line, and a non-empty one shows it again on reuse.
        if (subtitles.get(position).isEmpty()) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored on each holder creation.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_dialog_list_recycler_only_text_2line, parent, false);
        return new TextHolder(view);
    }

    /**
     * Stores the index only; rows change style when they are next bound, so the caller must
     * trigger a refresh.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
