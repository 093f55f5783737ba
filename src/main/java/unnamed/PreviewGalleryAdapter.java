/*
 * Shows a list of PreviewData items as thumbnails in a RecyclerView. onCreateViewHolder inflates
 * each row, and the holder's constructor attaches one click listener to it. onBindViewHolder
 * starts an image load for the row's thumbnail and stores the item as the row's tag. When a row is
 * tapped, the listener reads that tag back and reports the item to the PreviewClickListener. The
 * list is kept by reference rather than copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class PreviewGalleryAdapter extends RecyclerView.Adapter<PreviewGalleryAdapter.ThumbnailViewHolder> {

    public List<PreviewData> previews;

    public Context context;

    public ImageLoader2 imageLoader;

    public PreviewClickListener clickListener;

    public PreviewGalleryAdapter(
            Context context,
            List<PreviewData> previews,
            ImageLoader2 imageLoader,
            PreviewClickListener clickListener
    ) {
        this.context = context;
        this.previews = previews;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Tracks the current size of the shared list; a null list throws here.
        return previews.size();
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        PreviewData preview = previews.get(position);
        // A new load task is made on every bind because holders are recycled and may show a
        // different item each time.
        ThumbnailLoadTask3 task = new ThumbnailLoadTask3(preview);
        imageLoader.loadImage(holder.thumbnail, task);
        // The tag always holds the item this holder currently shows, so a click after recycling
        // reports that item and not an older one.
        holder.rootView.setTag(preview);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_gallery_selected_image_view, parent, false);
        return new ThumbnailViewHolder(rootView);
    }

    public interface PreviewClickListener {

        void onPreviewClick(PreviewData preview);
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public ImageView thumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(R.id.thumbnailCategory);
            thumbnail.setBackgroundResource(R.drawable.bg_gallery_selected_item);
            // Clipping to the outline makes the image follow the shape of the background set
            // above.
            thumbnail.setClipToOutline(true);

            // Set once per holder; it reads the tag when the click happens instead of capturing an
            // item or a position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewData preview = (PreviewData) v.getTag();
                    // Before the first bind the tag is null; the listener may also be null, and
                    // either case makes the click do nothing.
                    if (preview != null && clickListener != null) {
                        clickListener.onPreviewClick(preview);
                    }
                }
            });
        }
    }

}
