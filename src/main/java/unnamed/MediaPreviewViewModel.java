/*
 * Holds preview state for media: a list of previews, a visibility flag and a progress value. Each
 * is exposed read-only as LiveData, and the setters push new values through
 * UpdatableLiveData.update.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.lansabex.common.entry.media.PreviewData;

import java.util.List;

public class MediaPreviewViewModel extends BaseViewModel {
    public final UpdatableLiveData<List<PreviewData>> previewList = new UpdatableLiveData<>();
    public final UpdatableLiveData<Boolean> visible;
    public final UpdatableLiveData<Float> progress;

    public MediaPreviewViewModel() {
        new UpdatableLiveData<>();
        // Visibility starts as false, so observers see the preview as hidden until setVisible is
        // called. Progress and the list get no starting value here.
        visible = new UpdatableLiveData<>(Boolean.FALSE);
        progress = new UpdatableLiveData<>();
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public LiveData<List<PreviewData>> getPreviewList() {
        return previewList;
    }

    public LiveData<Boolean> getVisible() {
        return visible;
    }

    public void clearPreviewList() {
        // Clearing stores null rather than an empty list, so observers of getPreviewList must
        // handle null.
        previewList.update(null);
    }

    public void setProgress(float f) {
        progress.update(f);
    }

    public void setPreviewList(List<PreviewData> list) {
        previewList.update(list);
    }

    public void setVisible(boolean visible) {
        this.visible.update(visible);
    }
}
