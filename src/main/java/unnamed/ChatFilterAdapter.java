/*
 * RecyclerView adapter that shows a list of category labels, one text row each, and draws one
 * selected row in bold with a highlight background. The selected index is stored by
 * setSelectedPosition and read on each bind. Three constructors accept a String array, a
 * CharSequence array or a list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ChatFilterAdapter extends RecyclerView.Adapter<ChatFilterAdapter.FilterViewHolder> {

    public ArrayList<String> categories;
    public Context context;
    /**
     * NO_POSITION is -1 and matches no row, so every row draws plain until a selection is set.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public ChatFilterAdapter(String[] categories) {
        this.categories = new ArrayList<>();
        // A null array leaves the list empty, so the adapter shows no rows.
        if (categories != null) {
            for (String category : categories) {
                this.categories.add(category);
            }
        }
    }

    public ChatFilterAdapter(ArrayList<String> categories) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list change
        // what the adapter shows once it is notified.
        this.categories = categories;
    }

    public ChatFilterAdapter(CharSequence[] categories) {
        this.categories = new ArrayList<>();
        if (categories != null) {
            for (CharSequence category : categories) {
                this.categories.add(category.toString());
            }
        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.textView.setText(categories.get(position));
        // Both branches set the typeface and background because holders are recycled. Without the
        // else branch, a reused row would keep the bold style of a row that was selected earlier.
        if (position == selectedPosition) {
            holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textView.setBackgroundResource(R.drawable.background_filter_category_select);
        } else {
            holder.textView.setTypeface(Typeface.DEFAULT);
            holder.textView.setBackground(null);
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_list_recycler_only_text, parent, false);
        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.layout_dialog_list_recycler_only_text_text);
        }
    }

    /**
     * Only stores the index and does not notify the adapter, so rows redraw only after the caller
     * notifies the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
