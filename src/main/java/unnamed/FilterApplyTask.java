/*
 * Applies the currently selected image filter off the main thread as an AsyncTask, then updates
 * the preview screen. The constructor takes the source bitmap from ImageEditor.bitmapCache by the
 * preview's image URI, and doInBackground runs the named filter on it. Back on the main thread,
 * onPostExecute scrolls the filter strip to the selected item and shows either the filtered bitmap
 * or an error toast through the PreviewView host.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.mysinglesquare.media.image.PreviewEditImageView;
import com.lansabex.squaremessenger.R;

public class FilterApplyTask extends AsyncTask<String, Integer, Object> {
    public static final String TAG = FilterApplyTask.class.getSimpleName();

    public final  PreviewView effectHost;
    public final PreviewData previewData;
    public final PreviewEditImageView imageView;
    public final View anchorView;
    /**
     * Read once at construction, so a cache change after that does not affect this run.
     */
    public Bitmap sourceBitmap;

    public FilterApplyTask(PreviewView effectHost, PreviewData previewData, PreviewEditImageView imageView, View anchorView) {
        this.effectHost = effectHost;
        this.imageView = imageView;
        this.anchorView = anchorView;
        this.previewData = previewData;
        this.sourceBitmap = ImageEditor.bitmapCache.get(previewData.getPreviewImageUri());
    }

    @Override
    public Object doInBackground(String... strings) {
        // The string arguments are ignored; the result is typed Object because onPostExecute also
        // checks for an OutOfMemoryError in place of a Bitmap.
        return ImageEditor.applyFilterByName(previewData.getSelectedFilterName(), this.sourceBitmap);
    }

    /**
     * Returns the index of the first preview item whose tag equals the selected filter name, where
     * TextUtils.equals counts two nulls as equal; with no match it returns 0, so the first item is
     * treated as selected.
     */
    public final int indexOfSelectedFilter() {
        for (ImageViewHolder item: effectHost.getPreviewItems()) {
            if (TextUtils.equals(previewData.getSelectedFilterName(), item.tag)) {
                return effectHost.getPreviewItems().indexOf(item);
            }
        }
        return 0;
    }

    public final void scrollToSelectedFilter(View anchorView) {
        this.effectHost.showLoading();
        // filter 선택 marker 처리
        ImageView filterThumbnail = anchorView.findViewById(R.id.filter_image_view);
        filterThumbnail.setImageResource(R.drawable.gallery_filter_selected);

        // Dimensions come from the activity's resources, so without an activity the marker is
        // still set but no scrolling happens.
        if (this.effectHost.getActivity() == null) {
            return;
        }
        int screenWidth = this.effectHost.getPreviewScrollView().getWidth();
        int itemWidth = (int)(this.effectHost.getActivity().getResources().getDimension(R.dimen.layout_image_effect_item_filter_image_view_width_height) + (2* this.effectHost.getActivity().getResources().getDimension(R.dimen.image_effect_item_margin)));
        int margin = (int) this.effectHost.getActivity().getResources().getDimension(R.dimen.image_effect_list_margin);

        // 선택 filter scroll 위치조정
        int scroll = this.effectHost.getPreviewScrollView().getScrollX();
        int position = indexOfSelectedFilter();
        // With itemWidth 100, screenWidth 300 and position 4, the cell spans 400 to 500. At
        // scrollX 450 it scrolls back to 400 + margin. At scrollX 100 the right edge 500 passes
        // 400, so it scrolls to 500 - 300 + margin. At scrollX 250 the cell is fully visible and
        // nothing moves.
        int xMin = position * itemWidth;
        if (scroll > xMin) {
            this.effectHost.getPreviewScrollView().smoothScrollTo(xMin + margin, 0);
        }  else if (((position + 1) * itemWidth) > scroll + screenWidth) {
            this.effectHost.getPreviewScrollView().smoothScrollTo(itemWidth * (position + 1) - screenWidth + margin, 0);
        }
    }

    @Override
    public void onPostExecute(Object object) {
        // Skips all UI work when the host's activity is gone or finishing, so a late result
        // touches no views.
        if (this.effectHost.getActivity() == null || this.effectHost.getActivity().isFinishing()) {
            return;
        }
        this.effectHost.hideLoading();
        scrollToSelectedFilter(this.anchorView);
        try {
            // A recycled bitmap is handled like a failure: a generic error toast and an empty
            // preview.
            if (object instanceof Bitmap && !((Bitmap) object).isRecycled()) {
                this.imageView.updateBitmap(previewData, (Bitmap) object);
                this.effectHost.showPreview(this.previewData);
            } else {
                if (object instanceof OutOfMemoryError) {
                    ToastUtil.showResToastDedup(this.effectHost.getActivity(), R.string.chat_view_memory_error);
                } else {
                    ToastUtil.showResToastDedup(this.effectHost.getActivity(), R.string.toast_error_fail_to_apply);
                }
                this.effectHost.showPreview(null);
            }
        } catch (OutOfMemoryError oom) {
            Logger2.logException(oom, TAG);
            this.effectHost.showPreview(null);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            this.effectHost.showPreview(null);
        }
    }

    @Override
    public void onPreExecute() {
        // Anything thrown by the host call is logged and swallowed, so super.onPreExecute still
        // runs and the task proceeds.
        try {
            this.effectHost.showError();
        } catch (OutOfMemoryError oom) {
            Logger2.logException(oom, TAG);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        super.onPreExecute();
    }
}
