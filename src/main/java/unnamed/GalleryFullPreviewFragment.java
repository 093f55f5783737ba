/*
 * Shows one gallery image full screen and lets the user toggle it in a shared selection list.
 * onCreate takes the preview from the arguments, and onCreateView binds the views and starts
 * BitmapLoadTask, which later shows the bitmap or closes the screen with a toast. setSelectedItems
 * must supply the list and listener first; toggles edit that list in place, and a back press
 * reports it.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryFullPreviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GalleryFullPreviewFragment extends BaseFragment2 {

    public static final String TAG = GalleryFullPreviewFragment.class.getSimpleName();

    public PreviewData currentPreview;

    public ImageView imageView;
    public ImageView selectedIconView;
    public TextView selectionNumberView;

    public List<PreviewData> selectedItems = new ArrayList<>();

    public Bitmap bitmap;
    public SelectionListener listener;


    @Override
    public boolean handleBackPress() {
        // Reports the current selection before leaving; listener is set only through
        // setSelectedItems, so that call must come first.
        listener.onSelectionChanged(selectedItems);
        return super.handleBackPress();
    }

    /**
     * Removes the preview if it is selected. Otherwise it adds it only when fewer than 10 items
     * are selected and the image is below the policy size, or will be resized (not original, not GIF).
     */
    public void toggleSelection() {
        // Read on every toggle, so a change to the image quality setting applies to the next
        // selection.
        String originalImageQuality = (String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
        if (selectedItems.contains(currentPreview)) {
            selectedItems.remove(currentPreview);
        } else {
            // 원본 화질이거나 GIF일 때 최대사이즈가 넘으면 추가하지 않는다.
            long uploadMediaMaxSizeOfPolicy = AttachmentUtils.getMaxAttachSize();

            // The count cap is checked before size, so at 10 items even a small image is refused.
            if (selectedItems.size() >= 10) {
                Logger2.logError("OVER MULTIPLE IMAGE MAX COUNT", TAG);
                Toast.makeText(CommonApplication.getAppContext(), String.format(getString(R.string.select_images_up_to), 10), Toast.LENGTH_SHORT).show();
            } else if (currentPreview.getImageSize() >= uploadMediaMaxSizeOfPolicy
                    && (getHostActivity() != null && "original".equals(originalImageQuality) || currentPreview.getImageData().endsWith(".gif"))) {
                Logger2.logError("OVER FILE UPLOAD MAX SIZE", TAG);
                // The limit is shown in whole megabytes by integer division: 10,485,760 bytes
                // becomes 10, and 15,000,000 becomes 14.
                ToastUtil.showToastSafely(getContext(),
                        String.format(CommonApplication.getAppContext().getString(R.string.maximum_upload_file_size_exceeded),
                                uploadMediaMaxSizeOfPolicy / (1024 * 1024)));
            } else {
                selectedItems.add(currentPreview);
            }
        }
        // Runs after every branch, including refusals, so the icon and number match the list.
        updateSelectionView();
    }

    public final void updateSelectionView() {
        if (selectedItems.contains(currentPreview)) {
            selectionNumberView.setVisibility(View.VISIBLE);
            selectionNumberView.setText(String.valueOf(selectedItems.indexOf(currentPreview) + 1));
            selectedIconView.setImageResource(R.drawable.gallery_image_selected);
        } else {
            selectionNumberView.setVisibility(View.GONE);
            selectedIconView.setImageResource(R.drawable.gallery_image_unselected);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(List<PreviewData> items);
    }

    public void setSelectedItems(List<PreviewData> selectedItems,  SelectionListener listener) {
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    public GalleryFullPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param args Arguments.
     */
    public static GalleryFullPreviewFragment newInstance(Bundle args) {
        GalleryFullPreviewFragment fragment = new GalleryFullPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments must carry this key, because onCreateView dereferences currentPreview
            // without a check.
            currentPreview = (PreviewData) getArguments().get("full_preview_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ToolbarLayoutBinding tb = DataBindingUtil.inflate(inflater, R.layout.layout_gallery_full_preview, container, false);
        tb.setViewModel(this);
        imageView = tb.iconImage;
        selectedIconView = tb.logoImage;
        selectionNumberView = tb.titleView;

        // The decode finishes later on the main thread; the selection state is drawn right away,
        // before the image appears.
        Uri uri = Uri.parse(currentPreview.getImageData());
        (new BitmapLoadTask()).execute(uri);

        updateSelectionView();

        return tb.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Decodes the preview off the main thread and returns a Throwable: null means no error,
     * anything else makes onPostExecute close the screen.
     */
    public class BitmapLoadTask extends AsyncTask<Uri, Integer, Throwable> {
        public final boolean loadBitmap(Uri uri) {
            boolean isChanged = false;

            if (uri == null) {
                Logger2.logWarning("Uri == null", BitmapLoadTask.class.getSimpleName());
                return isChanged;
            }

            // The bitmap is kept in the fragment field, so a second run for the same fragment
            // skips decoding.
            if (bitmap == null) {
                try {
                    bitmap = BitmapFileUtil.decodeBitmap(uri);
                } catch (OutOfMemoryError | Exception e) {
                    throw e;
                }
            }

            Logger2.logWarning("createBitmap() uri[" + uri.toString() + "], isChanged[" + isChanged + "]", "hana");

            return isChanged;
        }

        @Override
        public Throwable doInBackground(Uri... params) {

            try {
                // loadBitmap as written returns false, so a normal run yields null; decode
                // failures, including OutOfMemoryError, are logged and returned instead of thrown.
                return loadBitmap(params[0]) ? new Throwable() : null;
            } catch (OutOfMemoryError | Exception e) {
                Logger2.logException(e, TAG);
                return e;
            }
        }

        @Override
        public void onPostExecute(Throwable exception) {
            Activity activity = getHostActivity();

            // Skips all UI work when the fragment has no host or its activity is closing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // OutOfMemoryError is an Error, not an Exception, so it gets its own memory message
            // before the general failure case.
            if (exception instanceof OutOfMemoryError) {
                ToastUtil.showResToastDedup(getContext(), R.string.chat_view_memory_error);
                handleBackPress();
            } else if (exception instanceof Exception) {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                handleBackPress();
            }else if (exception == null) {      // loading finished without error
                // No error but no bitmap covers a null URI, which returns before decoding, and a
                // decoder that gives back null; both count as a load failure.
                if (bitmap == null) {
                    ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                    handleBackPress();
                    return;
                }
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
