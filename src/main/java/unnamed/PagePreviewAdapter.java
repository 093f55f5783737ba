/*
 * Supplies page thumbnails to a list view for a document whose pages come from a
 * DocPagesCacheCtrl. getView decodes a page's bytes, scales them to the thumbnail frame, draws a
 * one-pixel border and keeps the result in a position-keyed cache that evicts far-away pages.
 * Positions are 0-based and page numbers are 1-based, so position p shows page p + 1. A progress
 * bar appears when the page being shown is the one the cache reports as downloading. The adapter
 * owns the cached bitmaps and recycles them on eviction, reset and release.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.docviewer.apis.data.DocPagesCacheCtrl;

/**
 * This class provides an adapter to display an array of pages as a preview.
 */
public class PagePreviewAdapter extends BaseAdapter {
    public Context context = null;
    public DocPagesCacheCtrl pageCache = null;
    /**
     * Sets getCount and so the number of rows the list asks for.
     */
    public int pageCount = 0;
    public boolean tabletMode = false;
    /**
     * Keyed by 0-based position, not by page number.
     */
    public SparseArray<Bitmap> bitmapCache = null;

    /**
     * Creates the adapter
     * 
     * @param context
     *            Application context
     * @param page
     *            Page cache that contains page data
     * @param count
     *            Total page count
     * @param IsTabletMode
     *            Flag for tablet mode
     */
    public PagePreviewAdapter(Context context, DocPagesCacheCtrl page, int count, boolean IsTabletMode) {
        this.context = context;
        this.pageCache = page;
        this.pageCount = count;
        this.tabletMode = IsTabletMode;
        // On first construction the cache is still null, so only the new empty array is created.
        resetCache();
    }

    /**
     * Recycle all bitmaps
     */
    public final void recycleBitmaps() {
        if (bitmapCache != null) {
            int count = bitmapCache.size();
            for (int index=0; index<count; index++) {
            	// keyAt walks the sparse keys, which need not be contiguous.
            	Bitmap bitmap = bitmapCache.get(bitmapCache.keyAt(index));
                if (bitmap != null) {
                	bitmap.recycle();
                }
            }
            // Cleared after recycling, so no recycled bitmap can be served from the cache.
            bitmapCache.clear();
        }
    }

    /**
     * Scale down a bitmap
     * 
     * @param bytes
     *            Image bytes data
     * @param pwidth
     *            Provided width
     * @param pheight
     *            Provided height
     * @return bitmap Scaled image bitmap Asserts: pwidth and pheight will not be
     *         zero
     */
    public final Bitmap scaleBitmap(byte[] bytes, int pwidth, int pheight) {
    	Bitmap srcBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap scaledBitmap = null;
        try {
        	int swidth = 0;
        	int sheight = 0;
            // Compares aspect ratios to fit inside the frame. Example: a 1000x500 source (ratio
            // 2.0) in a 200x300 frame (0.67) is wider, so swidth = 200 and sheight = 200 * 500 /
            // 1000 = 100.
            if (((float) srcBitmap.getWidth() / srcBitmap.getHeight()) > ((float) pwidth / pheight)) {
                swidth = pwidth;
                // Integer division truncates, so the scaled side can be up to one pixel short.
                sheight = swidth * srcBitmap.getHeight() / srcBitmap.getWidth();
            } else {
                sheight = pheight;
                swidth = sheight * srcBitmap.getWidth() / srcBitmap.getHeight();
            }
            // RGB_565 has no alpha and uses 2 bytes per pixel, which halves memory compared with
            // ARGB_8888.
            scaledBitmap = Bitmap.createBitmap(swidth, sheight, Bitmap.Config.RGB_565);
            
            Canvas canvas = new Canvas(scaledBitmap);
            Rect src = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            Rect dst = new Rect(0, 0, swidth, sheight);
            canvas.drawBitmap(srcBitmap, src, dst, null);
            
        }
        finally {
        	// The full-size decode is recycled even if creating or drawing the scaled copy throws,
        	// so only the scaled bitmap survives.
        	srcBitmap.recycle();
        }

        return scaledBitmap;
    }

    /**
     * Reset bitmap cache
     */
    public final void resetCache() {
        recycleBitmaps();
        bitmapCache = new SparseArray<Bitmap>();
    }

    /**
     * Cache a bitmap
     * 
     * @param position
     *            Bitmap position
     * @param bitmap
     *            Bitmap data
     */
    public final void cacheBitmap(int position, Bitmap bitmap) {
        // Eviction starts once more than 16 entries are cached. Position 0 never triggers eviction
        // and is never chosen as the victim.
        if (bitmapCache.size() > 16) {
            if (position != 0) {
                int longestPosition = position;
                // If no other key is farther away, longestPosition stays equal to position, and
                // any existing bitmap at that position is the one recycled.
                int longestRange = 0;
                for (int i = 0; i < bitmapCache.size(); i++) {
                    int tempPosition = bitmapCache.keyAt(i);
                    if (tempPosition != 0) {
                        // Picks the key farthest from the new position. Example: with position 10
                        // and keys 2, 5 and 30, the distances are 8, 5 and 20, so 30 is evicted.
                        int rangeCurrent = tempPosition - position;
                        if (longestRange < Math.abs(rangeCurrent)) {
                            longestRange = Math.abs(rangeCurrent);
                            longestPosition = tempPosition;
                        }
                    }
                }
                Bitmap recycledBitmap = bitmapCache.get(longestPosition);
                if (recycledBitmap != null) {
                    recycledBitmap.recycle();
                }
                bitmapCache.remove(longestPosition);
            }
        }
        bitmapCache.put(position, bitmap);
    }

    /**
     * Release all cached bitmaps
     */
    public void releaseResources() {
        // Leaves an empty, non-null cache, so getView can still fill it afterwards.
        recycleBitmaps();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from position alone, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are stable only while the page order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view = null;

        // Inflates the tablet or phone layout only when no view is recycled. A recycled view must
        // be a RelativeLayout from one of these layouts.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (tabletMode) {
                view = (RelativeLayout) inflater.inflate(LayoutResources.dvp1_vif_preview_tablet_inflated, parent, false);
            } else {
                view = (RelativeLayout) inflater.inflate(LayoutResources.dvp1_vif_preview_inflated, parent, false);
            }
        } else {
            view = (RelativeLayout) convertView;
        }

        TextView txtPageNum = (TextView) view.findViewById(ResourceIds2.txt_page_num);
        // page number +1
        txtPageNum.setText(Integer.valueOf(position + 1).toString());
        // set page number text color
        txtPageNum.setTextColor(ColorUtil.getColor(txtPageNum.getContext(),ColorResources.dvp1_preview_page_num));
        
        FrameLayout frame_page = (FrameLayout) view.findViewById(ResourceIds2.fl_page);
        ImageView imgPage = (ImageView) view.findViewById(ResourceIds2.img_page);
        imgPage.setBackgroundResource(DrawableResources2.dvp1_thumb_background);
        ProgressBar waitingProgressBar = (ProgressBar) view.findViewById(ResourceIds2.prb_waiting);

        boolean pageDownloading = false;

        // A cache hit skips decoding, scaling and drawing the border.
        if (this.bitmapCache.get(position) != null) {
            imgPage.setImageBitmap(bitmapCache.get(position));
        } 
        else {
        	// The page cache is looked up by 1-based page number.
        	if(pageCache.getItem(position + 1) != null){
        		int page = position + 1;
        		byte[] bitmapByte = pageCache.getItem(page).getBitmapPage();
        	
        		if (bitmapByte != null) {
        			// The frame's layout-param width and height become the target size, so they
        			// must be positive pixel values.
        			Bitmap bitmapPage = scaleBitmap(bitmapByte, frame_page.getLayoutParams().width, frame_page.getLayoutParams().height);
                
        			Canvas canvas = new Canvas(bitmapPage);
                
        			Paint pntLine = new Paint();
        			pntLine.setColor(Color.BLACK);
        			pntLine.setStyle(Paint.Style.STROKE);
        			pntLine.setStrokeWidth(1);
                
        			// The rectangle ends at width - 1 and height - 1 so the one-pixel stroke stays
        			// inside the bitmap.
        			Rect rectBorder = new Rect(0, 0, bitmapPage.getWidth() - 1, bitmapPage.getHeight() - 1);
        			canvas.drawRect(rectBorder, pntLine);
                	
        			imgPage.setImageBitmap(bitmapPage);
        			cacheBitmap(position, bitmapPage);
        		} 
        		else {
        			imgPage.setImageBitmap(null);
        			int page_id = pageCache.getDownloadingPage();

        			// A downloading page id of 0 means no download, so it never matches.
        			if (page_id != 0 && page == page_id) {
        				pageDownloading = true;
        			}
        		}
        	}
        	else{
        		imgPage.setImageBitmap(null);
        		int page_id = pageCache.getDownloadingPage();

    			// The same check as above, for pages the cache does not hold yet.
    			if (page_id != 0 && position+1 == page_id) {
    				pageDownloading = true;
    			}
        	}
        }

        // INVISIBLE keeps the bar's space in the layout, so thumbnails do not shift when it
        // toggles.
        waitingProgressBar.setVisibility(pageDownloading ? View.VISIBLE : View.INVISIBLE);
        
        return view;
    }
}
