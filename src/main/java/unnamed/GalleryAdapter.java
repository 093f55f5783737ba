/*
 * Shows PreviewData items as RecyclerView gallery cells. Each cell has a thumbnail and, unless
 * selection is hidden, a selection overlay, a 1-based index badge and a full-view button. mItems
 * sets the count and maps positions to items. mSelectedItems is checked with contains and indexOf,
 * so PreviewData equality decides what counts as selected. Both replace methods change the lists
 * in place and call no notify method, so callers must notify the RecyclerView before cells
 * refresh. Taps pass the cell's bound PreviewData, read from the view tag, to the
 * OnItemActionListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public static final String TAG = "wb2";

	public Context mContext;

	/**
	 * Starts empty, so getItemCount is 0 until replaceItems runs; its order fixes adapter
	 * positions.
	 */
	public List<PreviewData> mItems = new ArrayList<PreviewData>();

    public LayoutInflater mInflater;
	
	/**
	 * The caller's list, kept by reference: replaceSelectedItems mutates it in place, and its
	 * order sets the badge numbers.
	 */
	public List<PreviewData>	mSelectedItems;

    /**
     * Fixed at construction; it is applied both when holders are created and on every bind.
     */
    public final boolean hideSelection;

    public ImageLoader2 mImageLoader;

    public OnItemActionListener listener;

	public GalleryAdapter(Context context, ImageLoader2 imageLoader, List<PreviewData> selectedItems, boolean hideSelection, OnItemActionListener listener) {
		this.mContext = context;
		this.mImageLoader = imageLoader;
        // Fetched once here and reused for every cell in onCreateViewHolder.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSelectedItems = selectedItems;
        this.hideSelection = hideSelection;
        this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public void onBindViewHolder(GalleryViewHolder holder, int position) {
        Logger4.logWarning("onBindViewHolder : position : " + position, TAG);
        PreviewData data = mItems.get(position);
        // Records whether this item is in the selected list at bind time; a recycled holder gets
        // it recomputed here.
        holder.selected = this.mSelectedItems.contains(data);

        // The click listeners are created once per holder, so they read the current item from
        // these tags; rebinding a recycled holder overwrites them with the new item.
        holder.thumbnail.setTag(data);
        holder.fullViewButton.setTag(data);
        // A fresh load request is built on every bind and handed to the image loader together with
        // the target ImageView.
        ThumbnailLoadTask3 imageRequest = new ThumbnailLoadTask3(data);
        this.mImageLoader.loadImage(holder.thumbnail, imageRequest);
        if(hideSelection){
            holder.selectedIndexText.setVisibility(View.GONE);
            holder.fullViewButton.setVisibility(View.GONE);
        }
        else {
            // Each branch sets overlay, background and text, so a recycled cell keeps none of the
            // previous item's state. Example: selected [B, A], binding A gives indexOf 1, so the
            // badge shows "2".
            if(this.mSelectedItems.contains(data)){
                holder.selectedOverlay.setVisibility(View.VISIBLE);
                holder.selectedIndexText.setBackgroundResource(R.drawable.gallery_image_selected);
                holder.selectedIndexText.setText(String.valueOf(this.mSelectedItems.indexOf(data) + 1));
            }else {
                holder.selectedOverlay.setVisibility(View.GONE);
                holder.selectedIndexText.setBackgroundResource(R.drawable.gallery_image_unselected);
                holder.selectedIndexText.setText("");
            }
        }
	}

	@Override
	public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = this.mInflater.inflate(R.layout.item_gallery_view, parent, false);
		return new GalleryViewHolder(view);
	}
	
	public void replaceItems(List<PreviewData> items) {
		mItems.clear();
		mItems.addAll(items);
	}

	/**
	 * Copies the input before clearing, so passing mSelectedItems itself works: with [A, B] the
	 * copy keeps [A, B], clear empties the field and addAll restores it. Without the copy, clear
	 * would empty the source first. An empty input leaves the list cleared.
	 */
	public void replaceSelectedItems(List<PreviewData> selectedItems) {
		List<PreviewData> selected = new ArrayList<PreviewData>();
		selected.addAll(selectedItems);
		
		mSelectedItems.clear();
		if(selected.size()>0) {
			mSelectedItems.addAll(selected);
		}
	}
	
	public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public boolean selected;
        public ImageView selectedOverlay;
		public ImageView thumbnail;
        public TextView selectedIndexText;
        public ImageView fullViewButton;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            selectedOverlay = (ImageView) itemView.findViewById(R.id.iv_gallery_img_selected);

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnailCategory);
            thumbnail.setBackgroundResource(R.drawable.bg_gallery_selected_item);

            // Clips the thumbnail image to the outline of the background set just above.
            thumbnail.setClipToOutline(true);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewData tag = (PreviewData)v.getTag();
                    // The tag is null until the first bind, and the listener may be null, so
                    // either case ignores the tap.
                    if(tag != null && listener != null) listener.onThumbnailClick(tag);
                }
            });

            selectedIndexText = (TextView) itemView.findViewById(R.id.tv_gallery_selected_index);
            fullViewButton = (ImageView) itemView.findViewById(R.id.iv_gallery_view_full);
            fullViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewData tag = (PreviewData)v.getTag();
                    if(tag != null && listener != null) listener.onFullViewClick(tag);
                }
            });
            if(hideSelection){
                selectedIndexText.setVisibility(View.GONE);
                fullViewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the PreviewData bound to the tapped cell, taken from the view's tag.
     */
    public interface OnItemActionListener{
        void onThumbnailClick(PreviewData tag);

        void onFullViewClick(PreviewData tag);
    }
}
