/*
 * Pages through the PreviewData list that the gallery screen sent under "preview_data". It offers
 * a filter strip, rotation and an external crop editor for the page shown, then saves the first
 * image as the wallpaper. currentIndex, shared with PreviewPagerAdapter, tracks the page shown,
 * and each page change rebuilds the strip from ImageEditor.filters. Thumbnails are rendered by
 * PreviewFilterTask, and a chosen filter is applied by FilterApplyTask. Items whose isEditable()
 * is true are refused filter, rotate and edit with a toast, and their buttons are disabled in
 * showPreview. saveFirstImage hands item 0 to ImageEditor, and onWallpaperSaved then returns the
 * list with RESULT_OK.
 */
package com.lansabex.mysinglesquare.main.settings.display.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.knox.main.input.keyboard.view.gallery.PreviewImageContainer;
import com.lansabex.squaremessenger.R;
import com.sec.vip.cropimage.ImageModify;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseFragment2;
import unnamed.FilterApplyTask;
import unnamed.ImageEditor;
import unnamed.ImageFilter;
import unnamed.ImageViewHolder;
import unnamed.Logger2;
import unnamed.PreviewFilterTask;
import unnamed.PreviewPagerAdapter;
import unnamed.PreviewView;
import unnamed.ToastUtil;
import unnamed.WallpaperBinding;
import androidx.databinding.DataBindingUtil;

public class WallpaperGalleryImagePreviewFragment extends BaseFragment2 implements PreviewView, ImageEditor.RenderCallback, RoomWallpaperGalleryImagePreviewActivity.GalleryImagePreviewBackHandler {

    private static final String TAG = WallpaperGalleryImagePreviewFragment.class.getSimpleName();

    /**
     * Index of the page shown, set in onPageSelected and read by the adapter and by every action
     * on the current item; starts at page 0.
     */
    private final AtomicInteger currentIndex = new AtomicInteger(0);
    /**
     * One holder per filter for the item the strip was last built for. It is rebuilt in
     * refreshFilterView and exposed through getPreviewItems.
     */
    private final ArrayList<ImageViewHolder> filterItems = new ArrayList<>();
    private ImageEditor filterManager;
    private ArrayList<PreviewData> previewList;
    private WallpaperBinding mBinding;
    private ImageButton filterButton;
    private ImageButton rotateButton;
    private ImageButton editButton;
    private TextView doneButton;
    private PreviewPagerAdapter previewAdapter;
    private HorizontalScrollView filterPanel;

    @Override
    public boolean handleBackPress(){
        if(this.getActivity() != null) {
            this.getActivity().setResult(Activity.RESULT_CANCELED);
            this.getActivity().finish();
        }
        return super.handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterManager = new ImageEditor(this);
        if (getActivity() != null && getActivity().getIntent() != null) {
            // previewList is missing when the activity or its intent is. The toast only warns;
            // creation continues with an empty list.
            previewList = getActivity().getIntent().getParcelableArrayListExtra("preview_data");
        }
        Log.e("mPreviewImageList", "mPreviewImageList" + previewList);
        if (previewList == null || previewList.isEmpty()) {
            ToastUtil.showResToastDedup(getContext(), R.string.no_file_are_available);
            previewList = new ArrayList<>();
        }
        // The adapter gets previewList itself, the shared index and the editor that renders the
        // previews.
        previewAdapter = new PreviewPagerAdapter(previewList, currentIndex, filterManager);
        // After recreation the adapter's list, which is previewList itself, is refilled with the
        // one saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            previewAdapter.setPreviews(savedInstanceState.getParcelableArrayList("KEY_SAVE_PREVIEW_LIST"));
            previewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_wallpaper_gallery_image_preview, container, false);
        mBinding.setWallpaperState(this);

        View rootView = mBinding.getRoot();
        // WallpaperBinding's names follow its constructor slots: the done text is titleText, filter is
        // actionButton, rotate is editButton, edit is backButton (as the binding's click handler wires them).
        doneButton = mBinding.titleText;
        filterPanel = mBinding.scrollView;

        ViewPager previewPager = mBinding.pager;
        // Keeps one page on each side of the current one alive. findContainerByUri can find only
        // pages whose views exist.
        previewPager.setOffscreenPageLimit(1);
        previewPager.setAdapter(previewAdapter);
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger2.logWarning("onPageSelected : " + position, TAG);
                // The index is stored before the item is read, so the later calls and any action
                // started from this page all act on the newly selected item.
                currentIndex.set(position);
                PreviewData item = previewList.get(currentIndex.get());
                if (item.isEditable()) {
                    showMessage(R.string.image_quality_option_gif_toast);
                }
                // refreshFilterView ends in showPreview, which sets filterButton's enabled state.
                // updateFilterPanelVisibility then reads that state. If the strip is not rebuilt,
                // the state from the earlier page stays.
                refreshFilterView(item);
                updateFilterPanelVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        filterButton = mBinding.actionButton;
        rotateButton = mBinding.editButton;
        editButton = mBinding.backButton;

        // Views start unselected, so this first toggle selects the filter button and opens the
        // panel. If item 0 is isEditable(), the toggle shows the toast and returns instead, and
        // the next block makes sure the panel stays hidden.
        if (!previewList.isEmpty()) {
            toggleFilterPanel();
        }

        if (!previewList.isEmpty() && previewList.get(0).isEditable()) {
            filterButton.setSelected(false);
            filterPanel.setVisibility(View.GONE);
        }
        updateDoneButton();
        return rootView;
    }

    private void updateDoneButton() {
        // Done is enabled only while the adapter holds at least one preview.
        doneButton.setEnabled(getSelectedItems().size() > 0);
    }

    private void updateFilterPanelVisibility() {
        // The panel is shown only while the filter button is both enabled and selected, so moving
        // to an isEditable() page hides it without changing the selection.
        if (filterButton.isEnabled() && filterButton.isSelected()) {
            filterPanel.setVisibility(View.VISIBLE);
        } else {
            filterPanel.setVisibility(View.GONE);
        }
    }

    public void toggleFilterPanel() {
        PreviewData item = previewList.get(currentIndex.get());
        if (item.isEditable()) {
            showMessage(R.string.image_quality_option_gif_toast);
            return;
        }
        if(filterButton.isSelected()){
            filterButton.setSelected(false);
            filterPanel.setVisibility(View.GONE);
        }else {
            filterButton.setSelected(true);
            filterPanel.setVisibility(View.VISIBLE);
        }
        updateFilterPanelByToggle();
    }

    private void updateFilterPanelByToggle() {
        if (filterButton.isSelected() ) {
            filterPanel.setVisibility(View.VISIBLE);
        } else {
            filterPanel.setVisibility(View.GONE);
        }
    }

    public void rotateCurrentImage() {
        PreviewData item = previewList.get(currentIndex.get());
        if (item.isEditable()) {
            showMessage(R.string.image_quality_option_gif_toast);
            return;
        }

        if (TextUtils.isEmpty(item.getPreviewImageUri())) {
            return;
        }
        // Rotation works only on a page whose preview bitmap is in ImageEditor.bitmapCache;
        // otherwise the tap does nothing.
        Bitmap preview = ImageEditor.bitmapCache.get(item.getPreviewImageUri());
        if (preview == null) {
            return;
        }
        // adding 270 degrees turns the image 90 degrees counter-clockwise
        float newOrientation = item.getOrientationRotate() + 270;
        // Worked cycle: 0 becomes 270; 270 becomes 540 % 360 = 180; 180 becomes 90; 90 becomes 360
        // % 360 = 0. Four taps return the image to its start.
        newOrientation %= 360.0f;
        int backup = (int) newOrientation;
        item.setOrientationRotate(backup);
        item.increaseRotateClickCount();

        // Containers are looked up by original URI. Invalidating the page's image view makes it
        // redraw with the new rotation.
        PreviewImageContainer container = previewAdapter.findContainerByUri(item.getOriginalImageUri());
        if (container != null) {
            container.getPreviewImageView().invalidate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filterDestPath;
        // Request code 1 comes from openImageEditor.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                filterDestPath = bundle.getString("filterResultUri");
                PreviewData currentDataInfo = previewList.get(currentIndex.get());
                PreviewData changedDataInfo = null;

                // The edited result is matched to an item by its preview URI. If no item has that
                // URI, the result is dropped.
                for (PreviewData item : previewList) {
                    if (TextUtils.equals(item.getPreviewImageUri(), filterDestPath)) {
                        changedDataInfo = item;
                        break;
                    }
                }

                if (changedDataInfo == null) {
                    return;
                }

                // The container comes from the page shown. The crop array is the one
                // openImageEditor sent, returned with the result, and it is applied to the matched
                // item before that item's preview is reloaded into the container.
                PreviewImageContainer container = previewAdapter.findContainerByUri(currentDataInfo.getOriginalImageUri());
                if (container != null) {
                    PreviewData adjusted = filterManager.adjustCropRect(data.getExtras().getIntArray("IMAGE_FILTER_CURRENT_CROP"), changedDataInfo);
                    filterManager.loadPreviewAsync(adjusted, container.getPreviewImageView());
                }
            }
        }
    }

    @Override
    public void showLoading() {
        // Clears every filter thumbnail so no stale image shows while new ones render.
        for (ImageViewHolder filterItem : filterItems) {
            filterItem.imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
        // Drops the thumbnail bitmaps and backgrounds held by the filter cells once the fragment
        // is destroyed.
        for (ImageViewHolder filterItem : filterItems) {
            filterItem.imageView.setImageBitmap(null);
            filterItem.imageView.setBackground(null);
        }
    }

    @Override
    public void onPreviewReady(PreviewData data) {
         // The strip is rebuilt only for the page shown. A preview for page 2 that finishes while
         // page 0 is shown is ignored here; onPageSelected rebuilds the strip when page 2 is
         // selected.
         if (previewList != null && previewList.size() > currentIndex.get()){
             if (TextUtils.equals(previewList.get(currentIndex.get()).getOriginalImageUri(), data.getOriginalImageUri())) {
                 refreshFilterView(data);
             }
         }
    }

    private void refreshFilterView(PreviewData currentPreview) {
        if (getActivity() == null) {
            return;
        }
        // Without a rendered preview URI no thumbnails can be built, so the strip is left as it
        // is.
        if (TextUtils.isEmpty(currentPreview.getPreviewImageUri())) {
            Log.e("previewtest", "refreshFilterView 편집 파일 url이 null입니다. 한 번도 로딩되지 않았습니다.(getPreviewImageUri이 사라짐!!)" + currentPreview.getOriginalImageUri());
            return;
        }
        LinearLayout filterPreviewPanel = mBinding.tabContainer;
        // The panel's tag records which item the strip was built for. A second call for the same
        // original URI returns early, and it also skips the showPreview call at the end.
        Object filterPreviewOf = filterPreviewPanel.getTag(R.id.filter_image);
        if (filterPreviewOf instanceof PreviewData) {
            if (TextUtils.equals(((PreviewData) filterPreviewOf).getOriginalImageUri(), currentPreview.getOriginalImageUri())) {
                Log.d("previewtest", "refreshFilterView skip!! " + currentPreview.getOriginalImageUri());
                return;
            }
        }
        filterPreviewPanel.setTag(R.id.filter_image, currentPreview);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One holder per entry of ImageEditor.filters, in that order. Holders from the
        // previous item are discarded.
        filterItems.clear();
        for (ImageFilter filter : ImageEditor.filters) {
            filterItems.add(new ImageViewHolder((filter.getName())));
        }
        filterPreviewPanel.removeAllViews();
        View.OnClickListener filterSelectListener;
        View.OnFocusChangeListener filterFocusListener;

        filterSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each cell carries its item and filter name as tags. A filter is applied only
                // when a different name is chosen, and only while that item's page container
                // exists.
                Object viewOf = view.getTag(R.id.filter_image);
                if (viewOf instanceof PreviewData) {
                    PreviewData target = (PreviewData) viewOf;
                    if (!TextUtils.equals(target.getSelectedFilterName(), (String) view.getTag(R.id.image_filter_name))) {
                        target.setSelectedFilterName((String) view.getTag(R.id.image_filter_name));
                        PreviewImageContainer container = previewAdapter.findContainerByUri(target.getOriginalImageUri());
                        if (container != null) {
                            new FilterApplyTask(WallpaperGalleryImagePreviewFragment.this, target, container.getPreviewImageView(), view).execute();
                        }
                    }
                }
            }
        };


        filterFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the selected marker on the cell. OutOfMemoryError is caught along
                // with exceptions and logged.
                try {
                    if (hasFocus) {
                        ((ImageView) v.findViewById(R.id.filter_image_view)).setImageResource(R.drawable.gallery_filter_selected);
                    } else {
                        ((ImageView) v.findViewById(R.id.filter_image_view)).setImageDrawable(null);
                    }
                } catch (OutOfMemoryError | Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
        };

        for (ImageViewHolder filterItem : filterItems) {
            View layout = inflater.inflate(R.layout.layout_image_effect_item, filterPreviewPanel, false);
            layout.setTag(R.id.filter_image, currentPreview);
            ImageView filteredPreview = layout.findViewById(R.id.filter_image_view);
            filterItem.imageView = filteredPreview;
            filteredPreview.setContentDescription(filterItem.tag);
            layout.setTag(R.id.image_filter_name, filterItem.tag);
            // The cell for the item's current filter starts with the selected marker.
            if (TextUtils.equals(currentPreview.getSelectedFilterName(), filterItem.tag)) {
                filteredPreview.setImageResource(R.drawable.gallery_filter_selected);
            }
            filterPreviewPanel.addView(layout);
            layout.setOnClickListener(filterSelectListener);
            layout.setOnFocusChangeListener(filterFocusListener);
            // One PreviewFilterTask per cell renders that filter's thumbnail from the item's
            // preview image.
            new PreviewFilterTask(currentPreview, layout, currentPreview.getPreviewImageUri()).execute();
        }
        showPreview(currentPreview);
    }

    public ArrayList<PreviewData> getSelectedItems() {
        // Returns the adapter's full list, not a subset. That list drives the done button, the
        // saved state and the result sent back.
        return previewAdapter.getPreviews();
    }

    @Override
    public HorizontalScrollView getPreviewScrollView() {
        return filterPanel;
    }

    @Override
    public List<ImageViewHolder> getPreviewItems() {
        return filterItems;
    }

    @Override
    public void showPreview(PreviewData data) {
        // Null disables all four buttons. Otherwise done is enabled, and filter, rotate and edit
        // are enabled only when the item is not isEditable().
        if (data == null) {
            doneButton.setEnabled(false);
            if (filterButton != null) {
                filterButton.setEnabled(false);
            }
            if (rotateButton != null) {
                rotateButton.setEnabled(false);
            }
            if (editButton != null) {
                editButton.setEnabled(false);
            }
        } else {
            doneButton.setEnabled(true);
            if (filterButton != null) {
                filterButton.setEnabled(!data.isEditable());
            }
            if (rotateButton != null) {
                rotateButton.setEnabled(!data.isEditable());
            }
            if (editButton != null) {
                editButton.setEnabled(!data.isEditable());
            }
        }
    }

    @Override
    public void showError() {
        mBinding.loadingView.showMessage("");
    }


    @Override
    public void showProgress(boolean show, String message) {
        // true shows the loading view through showError; false hides it.
        if (show) {
            showError();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showMessage(int resId) {
        ToastUtil.showResToastDedup(getContext(), resId);
    }

    @Override
    public void hideLoading() {
        mBinding.loadingView.hide();
    }


    @Override
    public void onLoadFailed(PreviewData info) {

    }

    public void openImageEditor() {
        PreviewData currentData = previewList.get(currentIndex.get());
        if (currentData.isEditable()) {
            showMessage(R.string.image_quality_option_gif_toast);
            return;
        }
        // Editing needs the cached preview bitmap and a preview URI; without either, the tap does
        // nothing.
        Bitmap preview = ImageEditor.bitmapCache.get(currentData.getPreviewImageUri());
        if (preview == null) {
            return;
        }
        if (TextUtils.isEmpty(currentData.getPreviewImageUri())) {
            return;
        }

        try {
            int orientation = 0;
            // Maps the item's rotation to the EXIF constant. 270 gives ORIENTATION_ROTATE_270, and
            // any angle other than 90, 180 or 270 writes 0. The tag is written into the preview
            // file before the editor opens it. An IOException is only logged, and the editor still
            // opens.
            if (currentData.getOrientationRotate() % 360 == 90) {
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
            } else if (currentData.getOrientationRotate() % 360 == 180) {
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
            } else if (currentData.getOrientationRotate() % 360 == 270) {
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
            }
            ExifInterface exif = new ExifInterface(currentData.getPreviewImageUri());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
            Logger2.logWarning("orientation set : " + orientation, TAG);
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ImageModify.class);

            // Any arguments this fragment was given are forwarded to the editor.
            Bundle pictureGetData = getArguments();
            if (pictureGetData != null) {
                intent.putExtras(pictureGetData);
            }

            Rect filteredRect = currentData.getFinalCropRect();
            // The crop rectangle goes out as left, top, right, bottom under
            // "IMAGE_FILTER_CURRENT_CROP", the key onActivityResult reads back.
            int[] filteredRectParam = new int[]{filteredRect.left, filteredRect.top, filteredRect.right, filteredRect.bottom};
            intent.putExtra("IMAGE_FILTER_CURRENT_CROP", filteredRectParam);
            intent.putExtra("filterOrgUri", currentData.getPreviewImageUri());

            startActivityForResult(intent, 1);
        }
    }

    private void sendResultAndFinish() {
        Log.d("previewtest", "saveFilteredImage");
        Intent resultData = new Intent();
        // The list is nested in a Bundle stored under "preview_data", next to a "send_list" flag.
        resultData.putExtra("send_list", true);
        Bundle data = new Bundle();
        data.putParcelableArrayList("preview_data", getSelectedItems());
        resultData.putExtra("preview_data", data);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, resultData);
        activity.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole list so onCreate can refill the adapter after recreation.
        outState.putParcelableArrayList("KEY_SAVE_PREVIEW_LIST", getSelectedItems());
    }

    @Override
    public void onWallpaperSaved(File file) {
        if (this.getActivity() != null) {
            sendResultAndFinish();
        }
    }

    public void saveFirstImage() {
        Log.d("previewtest", "saveFilteredImage");
        // Always saves item 0, whichever page is shown. The result arrives in onWallpaperSaved.
        filterManager.saveAsWallpaper(previewList.get(0));
    }
}
