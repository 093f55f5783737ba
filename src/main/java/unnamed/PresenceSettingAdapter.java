/*
 * Shows a list of presence status codes as selectable rows in a RecyclerView. Each bound row
 * stores its status code as the layout's tag, and a click reads that tag back and hands the code
 * to the listener. The row whose code equals selectedType is drawn bold with a highlight
 * background. The other rows are reset to the plain look, so recycled views do not keep an old
 * highlight.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class PresenceSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Status code drawn as selected; it starts at 1 until setSelectedType changes it.
     */
    public int selectedType = 1;

    public final ArrayList<Integer> items;
    public final OnItemClickListener listener;

    public PresenceSettingAdapter(ArrayList<Integer> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.presence_setting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PresenceViewHolder h = (PresenceViewHolder) holder;
        int type = items.get(position);

        // onItemClick reads this tag, so it is set on every bind to follow a recycled view to its
        // new position.
        h.layout.setTag(type);

        if(type == selectedType){
            h.title.setTypeface(Typeface.DEFAULT_BOLD);
            h.layout.setBackgroundResource(R.drawable.background_filter_notification_category_select);
        }
        else{
            // Both branches set the typeface and background explicitly, because a recycled holder
            // may still carry the selected style.
            h.title.setTypeface(Typeface.DEFAULT);
            h.layout.setBackground(null);
        }

        h.title.setText(PresenceHelper.getPresenceStatusLabel(type));
        h.icon.setImageResource(PresenceHelper.getPresenceIcon24(type));

        h.layout.setOnClickListener((view)->{
            onItemClick(view);
        });

        // types 9 and 10 open a further settings screen
        if(type == 9 ||
                type == 10){
            h.arrow.setVisibility(View.VISIBLE);
        }
        else{
            h.arrow.setVisibility(View.GONE);
        }
    }

    private void onItemClick(View v) {
        listener.onItemSelected(((Integer)v.getTag()));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items != null ? items.size() : 0;
    }


    public static class PresenceViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layout;
        public final ImageView icon;
        public final TextView title;
        public final ImageView arrow;

        public PresenceViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.presenceLayout);
            icon = (ImageView) itemView.findViewById(R.id.presenceImg);
            title = (TextView) itemView.findViewById(R.id.presenceTitle);
            arrow = (ImageView) itemView.findViewById(R.id.move_arrow_image);
        }
    }

    /**
     * Only changes the field. Rows already on screen keep their old style until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setSelectedType(int type){
        selectedType = type;
    }

    public interface OnItemClickListener{
        public void onItemSelected(int type);
    }
}
