/*
 * View contract for a media preview screen: exposes its activity, holders and scroll view, toggles
 * loading, and shows data or an error.
 */
package unnamed;

import android.app.Activity;
import android.widget.HorizontalScrollView;

import com.lansabex.common.entry.media.PreviewData;

import java.util.List;

public interface PreviewView {
    Activity getActivity();

    List<ImageViewHolder> getPreviewItems();

    HorizontalScrollView getPreviewScrollView();

    void hideLoading();

    void showError();

    void showLoading();

    void showPreview(PreviewData previewData);
}
