/*
 * Shows emoticon entries as RecyclerView cells, each a bare ImageView that loads the entry's large
 * emoticon image from its URL. onCreateViewHolder builds the ImageView, and the holder sizes it to
 * full width and a fixed height. onBindViewHolder tags the view with its entry and starts the
 * load, naming the file after the URL's last path segment.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.lifecycle.GetEmoticonDetailEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;

import java.util.ArrayList;

public class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Kept by reference, so edits to this list change what the adapter shows.
	 */
	public ArrayList<GetEmoticonDetailEntry> items;

	public EmoticonAdapter(ArrayList<GetEmoticonDetailEntry> items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The base adapter returns NO_ID, so items have no stable ids.
		return super.getItemId(position);
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		GetEmoticonDetailEntry item = items.get(position);
		// The cast holds because onCreateViewHolder always builds an ImageViewHolder, whatever the
		// viewType.
		ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
		ImageView imageView = imageViewHolder.imageView;
		// Tagging each bind links the reused view to its current entry.
		imageView.setTag(item);
		imageView.setFocusable(false);
		imageView.setClickable(false);

		String fileName = EmoticonUtils2.getLastPathSegment(item.url);
		DownloadImageManager.loadEmoticonImage(imageView, item.url, fileName, DownloadImageManager.EmoticonType.EMOTICON_LARGE);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(parent.getContext());
		return new ImageViewHolder(imageView);
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;

		public ImageViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView;
			// The height comes from the grid item dimension, so every cell has the same height.
			ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.sticon_gridview_item_height));
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(10,10, 10, 10);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
}
