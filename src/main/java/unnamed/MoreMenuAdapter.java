/*
 * RecyclerView adapter for a menu list. Each MoreMenuItem supplies text, an icon set as the image
 * background, and a MenuType stored as the row's tag. The adapter itself is the single click
 * listener, attached to every row when it is created. onClick reads the tag back and passes it to
 * MoreFragment.handleMenuAction, so the tag set during binding is what routes each click.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.MoreItemViewHolder> implements View.OnClickListener {
    public final MoreFragment listener;
    /**
     * The list is kept as passed, not copied. Changing it later needs a RecyclerView notify call
     * before the rows reflect the change.
     */
    public ArrayList<MoreMenuItem> items = null;

    public MoreMenuAdapter(MoreFragment listener, ArrayList<MoreMenuItem> items) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(MoreItemViewHolder holder, int position) {
        String text = this.items.get(position).getText();
        holder.textView.setText(text);
        holder.imageView.setBackground(this.items.get(position).getIcon());
        // The tag must be reset on every bind because recycled rows show different items, and
        // onClick relies on it.
        holder.itemView.setTag(this.items.get(position).getTag());
    }

    @Override
    public MoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout parameters.
        View view = inflater.inflate(R.layout.more_recycler_view_item, parent, false);

        MoreItemViewHolder moreItemViewHolder = new MoreItemViewHolder(view);
        // The listener is set once per holder, not per bind, since one shared listener can tell
        // rows apart by their tags.
        moreItemViewHolder.itemView.setOnClickListener(this);
        return moreItemViewHolder;
    }


    public class MoreItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public MoreItemViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.more_item_text);
            this.imageView = (ImageView) itemView.findViewById(R.id.more_item_image);
            ImageView taskImageView = (ImageView) itemView.findViewById(R.id.ivTaskDot);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is cast to MenuType, so every row's tag must be a MenuType or null. A null tag
        // is passed to handleMenuAction unchanged.
        this.listener.handleMenuAction((MoreFragment.MenuType) v.getTag());
    }

    public static class MoreMenuItem {
        public MoreFragment.MenuType tag;
        public String text;
        public Drawable icon;

        public MoreMenuItem(MoreFragment.MenuType tag, String text, Drawable icon) {
            this.tag = tag;
            this.text = text;
            this.icon = icon;
        }

        public Drawable getIcon() {
            return icon;
        }

        public MoreFragment.MenuType getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }
    }
}
