/*
 * Lists shared links in a RecyclerView; starred items get an expired-style row and all others a
 * link row with preview image, title and URL. A link row whose item is unread shows placeholders
 * and asks the listener for a preview. The result comes back through updateItem, which stores the
 * JSON as the description, marks the item read and rebinds the row. Read rows go through
 * bindPreview, which takes og_url, og_title and og_img from that JSON, and taps and long presses
 * on link rows go to the listener.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the caller's list; updateItem changes its items in place and every position indexes
     * it.
     */
    public ArrayList<LinkItem> links;
    public LinkListListener linkListener;

    /**
     * Returns true to consume the long press, so the click listener does not also fire.
     */
    private boolean onItemLongClick(LinkViewHolder holder, final LinkItem linkItem, View v) {
        if (linkListener != null) {
            linkListener.onLinkLongClicked(holder.itemView, linkItem);
        }

        return true;
    }

    private void onItemClick(final LinkItem linkItem, View v) {
        // Returns early whenever ClickGuard.tryPost() reports true.
        if (ClickGuard.tryPost()) {
            return;
        }

        if (linkListener != null) {
            // The title is passed as the url, the same value shown in the URL line when there is
            // no og_url.
            linkListener.onLinkClicked(v, linkItem.getTitle());
        }
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public TextView titleText;
        public TextView urlText;

        public LinkViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.imageView);
            titleText = itemView.findViewById(R.id.textView4);
            urlText = itemView.findViewById(R.id.textView3);
            // Child views are made non-clickable so touches reach itemView, which carries the
            // listeners set in onBindViewHolder.
            previewImage.setClickable(false);
            titleText.setClickable(false);
            urlText.setClickable(false);
            itemView.setClickable(true);
        }

    }

    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {
        public ImageView mobileIcon;
        public TextView presenceStatusText;

        public PresenceOptionViewHolder(View itemView) {
            super(itemView);
            mobileIcon = itemView.findViewById(R.id.mobile_icon);
            mobileIcon.setColorFilter(ColorUtil.getColor(mobileIcon.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea), PorterDuff.Mode.SRC_IN);
            presenceStatusText = itemView.findViewById(R.id.presence_status_mobile);
        }

        public static PresenceOptionViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new PresenceOptionViewHolder(view);
        }
    }

    public LinkListAdapter(ArrayList<LinkItem> links, LinkListListener listener) {
        this.links = links;
        this.linkListener = listener;
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 100 marks starred items and picks the expired layout, and 101 the link layout;
        // onCreateViewHolder and onBindViewHolder both key off 100.
        return links.get(position).isStarred() ? 100 : 101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type-100 rows get no data binding and no listeners.
        if (getItemViewType(position) != 100) {
            LinkViewHolder itemHolder = (LinkViewHolder) holder;
            LinkItem linkItem = links.get(position);
            if (linkItem.getRead()) {
                try {
                    // A null or blank description means there is no preview data.
                    if (linkItem.getDescription() == null || linkItem.getDescription().trim().length() == 0) {
                        itemHolder.titleText.setText(itemHolder.titleText.getContext().getString(R.string.data_not_availabe));
                        itemHolder.urlText.setText(linkItem.getTitle());
                        // Loading an empty string fails, so Glide shows the error drawable, which
                        // also replaces any image left from a recycled row; nothing is cached on
                        // disk.
                        com.bumptech.glide.Glide.with(itemHolder.previewImage.getContext())
                                .load("")
                                .error(AppCompatResources.getDrawable(itemHolder.previewImage.getContext(), R.drawable.ic_link_nor))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(itemHolder.previewImage);
                    } else {
                        bindPreview(itemHolder, linkItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                itemHolder.urlText.setText(linkItem.getTitle());
                itemHolder.titleText.setText(itemHolder.titleText.getContext().getString(R.string.data_not_availabe));
                // Asked on every bind while the item is unread, until updateItem marks it read.
                requestPreviewFallback(linkItem.getTitle(), position);

                com.bumptech.glide.Glide.with(itemHolder.previewImage.getContext())
                        .load("")
                        .error(AppCompatResources.getDrawable(itemHolder.previewImage.getContext(), R.drawable.ic_link_nor))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(itemHolder.previewImage);
            }

            itemHolder.itemView.setOnLongClickListener(v -> onItemLongClick(itemHolder, linkItem, v));

            itemHolder.itemView.setOnClickListener(v -> onItemClick(linkItem, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nav_link_item_expired, parent, false);
            return new ListItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nav_link_item, parent, false);
            return new LinkViewHolder(view);
        }
    }

    public final void requestPreviewFallback(String title, int position) {
        // Skipped when the title is empty or no listener is set.
        if (!TextUtils.isEmpty(title) && linkListener != null) {
            linkListener.onPreviewRequested(title, position);
        }
    }

    public final void bindPreview(LinkViewHolder itemHolder, LinkItem linkItem) throws JSONException {
        // Each key falls back on its own; for example {"og_title":"Docs"} shows the item title as
        // the URL, "Docs" as the title and the link icon as the image.
        JSONObject json = new JSONObject(linkItem.getDescription());
        if (json.has("og_url")) {
            itemHolder.urlText.setText(json.getString("og_url"));
        } else {
            itemHolder.urlText.setText(linkItem.getTitle());
        }
        if (json.has("og_title")) {
            itemHolder.titleText.setText(json.getString("og_title"));
        } else {
            itemHolder.titleText
                    .setText(itemHolder.titleText.getContext().getString(R.string.data_not_availabe));
        }

        if (json.has("og_img")) {
            // The link icon stays as the placeholder while the og_img URL loads.
            com.bumptech.glide.Glide.with(itemHolder.previewImage.getContext())
                    .load(json.getString("og_img"))
                    .placeholder(AppCompatResources.getDrawable(itemHolder.previewImage.getContext(), R.drawable.ic_link_nor))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(itemHolder.previewImage);
        } else {
            com.bumptech.glide.Glide.with(itemHolder.previewImage.getContext())
                    .load("")
                    .error(AppCompatResources.getDrawable(itemHolder.previewImage.getContext(), R.drawable.ic_link_nor))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(itemHolder.previewImage);
        }
    }

    /**
     * info.getCount() must still index the same link, since it picks both the item updated and
     * the row that is rebound.
     */
    public void updateItem(LinkInfo info) {
        // Throws IndexOutOfBoundsException when the index is outside the list, for example after
        // the list has shrunk.
        LinkItem linkItem = links.get(info.getCount());
        linkItem.setDescription(info.getJsonString());
        linkItem.setRead(Boolean.TRUE);
        links.set(info.getCount(), linkItem);
        // The rebind takes the read branch and runs bindPreview on the new JSON.
        this.notifyItemChanged(info.getCount());
    }

    /**
     * onPreviewRequested gets the title and the row position, and updateItem reads the row index
     * back from the LinkInfo count.
     */
    public interface LinkListListener {
        void onPreviewRequested(String url, int position);

        void onLinkLongClicked(View view, LinkItem linkItem);

        void onLinkClicked(View view, String url);
    }
}
