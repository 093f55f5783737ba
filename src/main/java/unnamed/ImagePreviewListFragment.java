/*
 * Shows a swipeable pager of images to be sent, with a row of filter thumbnails and crop, rotate,
 * caption and select controls for the page in view. The ViewPager's PreviewPagerAdapter shares the
 * currentIndex counter with this fragment. On each page change the fragment rebuilds the filter
 * row for that item, updates the title counter and sets the state of the edit tools. Caption text
 * goes through a bottom-sheet dialog into the current PreviewData's message. The adapter's list of
 * chosen items is what gets handed back through the shared MediaPreviewViewModel on send, and a
 * media-mount receiver, active between onResume and onPause, closes the screen when storage is
 * lost.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.knox.main.input.keyboard.view.gallery.PreviewImageContainer;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;
import com.sec.vip.cropimage.ImageModify;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The fragment passes itself to ImageEditor in onCreate, so the editor holds it as both its view
 * and its render callback.
 */
public class ImagePreviewListFragment extends BaseFragment2 implements PreviewView, ImageEditor.RenderCallback {

    /**
     * A new instance is created and registered on every onResume and unregistered in onPause, so
     * only one registration is live while the fragment is resumed.
     */
    public BroadcastReceiver mediaReceiver;
    public MediaPreviewViewModel viewModel;
    public ImageEditor imageEditor;

    public View rootView;
    public ImageButton filterButton;
    public ImageButton captionButton;
    public ImageButton cropButton;
    public ImageButton rotateButton;

    public ImageButton doneButton;
    public RelativeLayout editLayout;
    public RelativeLayout captionOverlay;
    public TextView captionInput;

    public TextView captionText;

    public ViewPager viewPager;
    public ChatRoomBinding binding;
    public ImageView selectIcon;
    public TextView selectedIndexText;
    public LinearLayout bottomBar;
    public View topBar;

    public ImageButton clearCaptionButton;

    public HorizontalScrollView filterScrollView;
    /**
     * Every item the pager can show. It is filled from the camera arguments or the shared view
     * model in onCreate, and it is replaced by an empty list there if missing, so it is non-null
     * afterwards.
     */
    public ArrayList<PreviewData> previewList;

    /**
     * Holds one holder per entry of ImageEditor.filters. refreshFilterView refills it for the page
     * in view, and getPreviewItems exposes it.
     */
    public final ArrayList<ImageViewHolder> filterItems = new ArrayList<>();

    /**
     * Index of the page in view. The same AtomicInteger is passed to PreviewPagerAdapter, so both
     * see one value, and only onPageSelected sets it.
     */
    public final AtomicInteger currentIndex = new AtomicInteger(0);
    /**
     * Defaults to true and is overridden by the CC_ENABLE argument. When false, the caption area
     * is hidden on creation and again on every page change.
     */
    public boolean captionEnabled = true;
    public LinearLayout progressContainer;
    public PreviewPagerAdapter previewAdapter;

    /**
     * True from enterCaptionMode until the dialog is cancelled or dismissed or resetCaptionUi
     * runs. It decides whether a back press is consumed.
     */
    public boolean isCaptionEditing;

    public static ImagePreviewListFragment newInstance(Bundle args) {
        ImagePreviewListFragment fragment = new ImagePreviewListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // While the caption dialog is active, back only reverts the caption field to the stored
        // message and resets the caption UI, and the screen stays open.
        if(isCaptionEditing){
            restoreCaptionText();
            resetCaptionUi();
            return true;
        }else {
            // Otherwise the full list, not just the chosen items, is written back to the shared
            // view model before the base class handles back.
            viewModel.setPreviewList(previewList);
            return super.handleBackPress();
        }
    }

    @Override
    public void onPreviewReady(PreviewData item) {
        // Refreshes only when the ready item is the one on screen, matched by original URI. The
        // size check keeps get() in range, e.g. an empty list skips the call.
        if (previewList != null && previewList.size() > currentIndex.get() && TextUtils.equals(previewList.get(currentIndex.get()).getOriginalImageUri(), item.getOriginalImageUri())) {
            refreshFilterView(item);
        }
    }

    @Override
    public void onWallpaperSaved(File target) {
        if (getActivity() != null) {
            Toast.makeText(CommonApplication.getAppContext(), getActivity().getString(R.string.toast_apply_all_chatroom), Toast.LENGTH_SHORT).show();
            // Once the wallpaper is saved, the chosen items are sent and the screen closes, the
            // same as a normal send.
            sendPreviewData();
        }
    }

    @Override
    public void onLoadFailed(PreviewData item) {
    }

    @Override
    public void showLoading() {
        // Thumbnails are blanked while loading; the filter tasks started in refreshFilterView fill
        // them again.
        for (ImageViewHolder item : filterItems) {
            item.imageView.setImageDrawable(null);
        }
    }

    @Override
    public void showError() {
        progressContainer.setVisibility(View.VISIBLE);
        captionText.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        progressContainer.setVisibility(View.GONE);
        captionText.setVisibility(View.GONE);
    }

    @Override
    public void showProgress(boolean queued, String message) {
        // When queued is true, the spinner is shown, and captionText shows the message if it is
        // non-empty. When false, only the spinner is hidden and captionText is left as it was.
        if (queued) {
            progressContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                captionText.setText(message);
                captionText.setVisibility(View.VISIBLE);
            } else {
                captionText.setVisibility(View.GONE);
            }
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(int toastErrorSaveGifT) {
        ToastUtil.showResToastDedup(getContext(), toastErrorSaveGifT);
    }

    @Override
    public void showPreview(PreviewData item) {
        // With no item, every action button is disabled. Otherwise done is enabled and the three
        // edit tools take the inverse of isEditable, so an item with isEditable true cannot be
        // filtered, cropped or rotated.
        if (item == null) {
            doneButton.setEnabled(false);
            if (filterButton != null) {
                filterButton.setEnabled(false);
            }
            if (cropButton != null) {
                cropButton.setEnabled(false);
            }
            if (rotateButton != null) {
                rotateButton.setEnabled(false);
            }
        } else {
            doneButton.setEnabled(true);
            if (filterButton != null) {
                filterButton.setEnabled(!item.isEditable());
            }
            if (cropButton != null) {
                cropButton.setEnabled(!item.isEditable());
            }
            if (rotateButton != null) {
                rotateButton.setEnabled(!item.isEditable());
            }
        }
    }

    @Override
    public ArrayList<ImageViewHolder> getPreviewItems() {
        return filterItems;
    }

    @Override
    public HorizontalScrollView getPreviewScrollView() {
        return filterScrollView;
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();

        // Clears each thumbnail's bitmap and background, so the holders drop their images when the
        // fragment is destroyed.
        for (ImageViewHolder item : filterItems) {
            item.imageView.setImageBitmap(null);
            item.imageView.setBackground(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
    }

    public final void checkStorage() {
        // On lost storage, caption mode is closed first, which sets isCaptionEditing to false. The
        // following handleBackPress then takes its second branch: it writes the list to the view
        // model and leaves the screen instead of only resetting the caption.
        if (MessengerStorage.isStorageAvailable() == false) {
            ToastUtil.showResToastDedup(MainApplication.getInstance3(), com.lansabex.docviewer.R.string.sdcard_not_found);
            if (isCaptionEditing) {
                exitCaptionMode();
            }
            handleBackPress();
        }
    }

    public final void registerMediaReceiver() {
        // Any mount or unmount broadcast just reruns checkStorage.
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.logWarning("onReceive : " + intent.getAction(), ImagePreviewListFragment.class.getSimpleName());
                refreshOnMediaChange();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // These media broadcasts carry a file data URI, and a filter without the file scheme would
        // not match them.
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(mediaReceiver, intentFilter);

        // Checking right after registering covers storage that was removed while the fragment was
        // paused.
        checkStorage();
    }

    public final void unregisterMediaReceiver() {
        getActivity().unregisterReceiver(mediaReceiver);
    }

    private void refreshOnMediaChange() {
        checkStorage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This call pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterMediaReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerMediaReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openImageModify uses to start ImageModify. The result names
        // the edited preview URI under filterResultUri. The matching item is looked up in
        // previewList by its preview URI, and nothing happens if none matches.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            String filterResultUrl = data.getExtras().getString("filterResultUri");

            PreviewData item = null;
            PreviewData previousItem = previewList.get(currentIndex.get());
            for (PreviewData entry : previewList) {
                if (TextUtils.equals(entry.getPreviewImageUri(), filterResultUrl)) {
                    item = entry;
                    break;
                }
            }

            if (item == null) {
                return;
            }

            // The container is found through the item that was current when the result arrived.
            // The returned crop array is then applied to the matched item, and its preview is
            // reloaded into that container's view.
            PreviewImageContainer container = previewAdapter.findContainerByUri(previousItem.getOriginalImageUri());
            if (container != null) {
                item = imageEditor.adjustCropRect(data.getExtras().getIntArray("IMAGE_FILTER_CURRENT_CROP"), item);
                imageEditor.loadPreviewAsync(item, container.getPreviewImageView());
            }
        }
    }

    /**
     * Rebuilds the filter thumbnail row for one item. It returns early when the fragment is
     * detached, when the item has no preview URI yet, or when the row already belongs to the same
     * original URI, so repeated calls for one page do not restart the filter tasks.
     */
    public final void refreshFilterView(PreviewData items) {
        if (getActivity() == null) {
            return;
        }

        if (TextUtils.isEmpty(items.getPreviewImageUri())) {
            Log.e("devtest", "refreshFilterView 편집 파일 url이 null입니다. 한 번도 로딩되지 않았습니다.(getPreviewImageUri이 사라짐!!)" + items.getOriginalImageUri());
            return;
        }

        LinearLayout imageFilterContainer = binding.inputLayout;
        Object tag = imageFilterContainer.getTag(R.id.filter_image);
        if (tag instanceof PreviewData && TextUtils.equals(((PreviewData) tag).getOriginalImageUri(), items.getOriginalImageUri())) {
            Log.d("devtest", "refreshFilterView skip!! " + items.getOriginalImageUri());
            return;
        } else {
            // The tag is set before building, so a later call for the same item is skipped as a
            // duplicate.
            imageFilterContainer.setTag(R.id.filter_image, items);
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Holders are recreated in the order of ImageEditor.filters. The row keeps that order, and
        // each holder's tag is the filter name used for selection matching.
        filterItems.clear();

        for (ImageFilter filter : ImageEditor.filters) {
            filterItems.add(new ImageViewHolder(filter.getName()));
        }

        // The hidden caption field mirrors the item's stored message and is empty when there is
        // none; restoreCaptionText follows the same rule.
        if (!TextUtils.isEmpty(items.getMessage())) {
            captionInput.setText(items.getMessage());
        } else {
            captionInput.setText("");
        }

        updateSelectionBadge(items);

        imageFilterContainer.removeAllViews();

        for (ImageViewHolder holder : filterItems) {
            View filteredImageView = inflater.inflate(R.layout.layout_image_effect_item, imageFilterContainer, false);
            // Each thumbnail carries the item and its filter name as view tags, and onFilterClick
            // reads both back from the clicked view.
            filteredImageView.setTag(R.id.filter_image, items);

            holder.imageView = filteredImageView.findViewById(R.id.filter_image_view);
            holder.imageView.setContentDescription(holder.tag);
            filteredImageView.setTag(R.id.image_filter_name, holder.tag);

            // The chosen filter's thumbnail gets the selected marker at build time; focus changes
            // move the marker later.
            if (TextUtils.equals(items.getSelectedFilterName(), holder.tag)) {
                holder.imageView.setImageResource(R.drawable.gallery_filter_selected);
            }

            imageFilterContainer.addView(filteredImageView);

            filteredImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterClick(v);
                }
            });

            filteredImageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            ((ImageView) v.findViewById(R.id.filter_image_view)).setImageResource(R.drawable.gallery_filter_selected);
                        } else {
                            ((ImageView) v.findViewById(R.id.filter_image_view)).setImageDrawable(null);
                        }
                    } catch (OutOfMemoryError | Exception e) {
                        Logger2.logException(e, ImagePreviewListFragment.class.getSimpleName());
                    }
                }
            });

            // One PreviewFilterTask per thumbnail renders that filter from the item's preview URI
            // into the inflated view.
            new PreviewFilterTask(items, filteredImageView, items.getPreviewImageUri()).execute();
        }
        // Button states are refreshed last, so they match the item just bound.
        showPreview(items);
    }

    public final void updateSelectionBadge(PreviewData data) {
        // The badge number is one-based: an item at index 0 of the chosen list shows 1, and one at
        // index 2 shows 3.
        if (getSelectedList().contains(data)) {
            selectedIndexText.setVisibility(View.VISIBLE);
            selectedIndexText.setText(String.valueOf(getSelectedList().indexOf(data) + 1));
            selectIcon.setImageResource(R.drawable.gallery_image_selected);
        } else {
            selectedIndexText.setVisibility(View.GONE);
            selectIcon.setImageResource(R.drawable.gallery_image_unselected);
        }
    }

    public final void restoreCaptionText() {
        // Discards unsaved caption text by reloading the current item's message. It needs
        // currentIndex to point inside previewList.
        PreviewData items = previewList.get(currentIndex.get());
        if (!TextUtils.isEmpty(items.getMessage())) {
            captionInput.setText(items.getMessage());
        } else {
            captionInput.setText("");
        }
    }

    private void onDoneClick(View view) {
        restoreCaptionText();
        resetCaptionUi();
    }

    private void onSelectClick(View v) {
        // Toggles the current item in or out of the chosen list. It then refreshes the badge, the
        // done button, the title and the pager.
        if (!getActivity().isFinishing() && previewList != null && previewList.size() > 0) {
            PreviewData item = previewList.get(currentIndex.get());

            if (getSelectedList().contains(item)) {
                getSelectedList().remove(item);
            } else {
                getSelectedList().add(item);
            }

            if (previewList.size() == 0) {
                viewModel.setPreviewList(previewList);
                getParentFragmentManager().popBackStack();
            } else {
                updateSelectionBadge(item);
                updateDoneEnabled();
                updateTitle(currentIndex.get());
                previewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onFilterClick(View view) {
        // Tapping the filter that is already chosen returns here, so no render task is started for
        // it.
        Object tag = view.getTag(R.id.filter_image);

        if (tag instanceof PreviewData) {
            PreviewData item = (PreviewData) tag;

            if (TextUtils.equals(item.getSelectedFilterName(), (String) view.getTag(R.id.image_filter_name))) {
                return;
            }

            // The choice is stored on the item before rendering, so it is kept even when no
            // container is found for the item.
            item.setSelectedFilterName((String) view.getTag(R.id.image_filter_name));

            PreviewImageContainer container = previewAdapter.findContainerByUri(item.getOriginalImageUri());
            if (container != null) {
                new FilterApplyTask(this, item, container.getPreviewImageView(), view).execute();
            }
        }
    }

    public final void updateDoneEnabled() {
        // Done is enabled only while at least one item is chosen; after the last one is deselected
        // it turns off.
        doneButton.setEnabled(getSelectedList().size() > 0);
    }

    public ArrayList<PreviewData> getSelectedList() {
        // The adapter's list holds the chosen items and is separate from previewList. Saving state
        // and sending both use this list.
        return previewAdapter.getPreviews();
    }

    /**
     * Only empties the dialog's field. The text watcher then hides the clear button and greys out
     * save.
     */
    public static void clearCaption(CopyPasteEditText captionEditText, View customView) {
        captionEditText.setText("");
    }

    private void onCaptionSaved(CopyPasteEditText captionEditText, View customView, DialogInterface dialog, int which) {
        captionEditText.clearFocus();

        // The trimmed dialog text goes into captionInput. saveCaption then copies it into the
        // current item's message and closes caption mode.
        Bundle bundle = readCaptionBundle(customView);
        captionInput.setText(bundle.getString("CAPTION_STRING"));

        saveCaption();
        hideKeyboard(captionEditText);
        dialog.cancel();
    }

    public final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard is skipped when the input service is unavailable.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    private void onCaptionCancelled(DialogInterface dialog, int which) {
        // Cancel reverts captionInput to the stored message before closing the dialog.
        restoreCaptionText();
        isCaptionEditing = false;
        dialog.cancel();
    }

    private void onCaptionDismissed(DialogInterface dialog) {
        // Dismissing only clears the flag; captionInput keeps whatever it held.
        isCaptionEditing = false;
    }

    /**
     * Reads the dialog text, trims it, e.g. "  hi " becomes "hi", and stores it under
     * CAPTION_STRING in the Bundle kept as the custom view's tag. enterCaptionMode sets that tag
     * to a new Bundle before showing the dialog, and this method needs it.
     */
    public static Bundle readCaptionBundle(View customView) {
        CopyPasteEditText captionEditText = (CopyPasteEditText) customView.findViewById(R.id.et_caption_data);
        String captionText = captionEditText.getText().toString().trim();

        Bundle bundle = (Bundle) customView.getTag();
        bundle.putString("CAPTION_STRING", captionText);

        return bundle;
    }

    public final void scanMediaFile(String resultUri) {
        if (Build.VERSION.SDK_INT > 23) {
            if (Uri.decode(resultUri).contains("content://")) {
                Intent shareintent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.parse(resultUri);
                shareintent.setData(contentUri);
                CommonApplication.getAppContext().sendBroadcast(shareintent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the parent fragment, so the list read here and written on
        // back or send is shared with the parent.
        viewModel = new ViewModelProvider(getParentFragment()).get(MediaPreviewViewModel.class);
        imageEditor = new ImageEditor(this);

        Bundle bundle = getArguments();

        // CC_ENABLE is read only when present, so a missing key keeps the default of true.
        if (bundle != null && bundle.containsKey("CC_ENABLE")) {
            captionEnabled = bundle.getBoolean("CC_ENABLE");
        }

        // From the camera, the list comes from the arguments, and the first item's image data
        // becomes the path without its scheme. Otherwise, the list comes from the view model.
        if (bundle != null && bundle.getBoolean("fromCamera", false)) {
            String resultUri = bundle.getString("camera_uri");

            scanMediaFile(resultUri);

            Logger2.logWarning("Target URI: " + resultUri, ImagePreviewListFragment.class.getSimpleName());
            previewList = bundle.getParcelableArrayList("preview_data");
            if (Uri.decode(resultUri).contains("file://")) {
                // file:// 접두어 제거
                String decodeUri = Uri.decode(resultUri);
                String part1 = decodeUri.substring(7);
                previewList.get(0).setImageData(part1);
            }
        } else {
            previewList = (ArrayList<PreviewData>) viewModel.getPreviewList().getValue();
        }

        Log.e("mPreviewImageList", "mPreviewImageList" + previewList);
        // An empty or missing list only raises a toast. Creation goes on and the adapter is still
        // built with that list, an empty one in place of a missing one.
        if (previewList == null || previewList.isEmpty()) {
            ToastUtil.showResToastDedup(getContext(), R.string.no_file_are_available);
        }
        if (previewList == null) {
            previewList = new ArrayList<>();
        }

        // The adapter receives the shared index and the editor along with the list.
        previewAdapter = new PreviewPagerAdapter(previewList, currentIndex, imageEditor);

        // After recreation, the chosen list is restored from what onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            previewAdapter.setPreviews(savedInstanceState.getParcelableArrayList("KEY_SAVE_PREVIEW_LIST"));
            previewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding's field names do not describe their roles here. The assignments below fix
        // which view acts as done, filter, caption, crop and rotate, and the rest of the class
        // uses only these fields.
        binding = (ChatRoomBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_image_preview_list, container, false);
        binding.setViewModel(this);
        rootView = binding.getRoot();
        doneButton = binding.moreButton;
        filterScrollView = binding.tagScroll;

        viewPager = binding.pager;
        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(previewAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        filterButton = binding.emojiButton;
        captionButton = binding.sendButton;
        cropButton = binding.backButton;
        rotateButton = binding.attachButton;

        editLayout = binding.footerLayout;
        captionOverlay = binding.bodyLayout;
        captionInput = binding.timeText;

        binding.avatarImage.setOnClickListener(this::onDoneClick);

        // With items present, the filter panel starts toggled on. onFilterToggle reads
        // currentIndex, which is still 0 at this point.
        if (!previewList.isEmpty()) {
            onFilterToggle();
        }

        progressContainer = binding.tabLayout;
        ProgressBar spinner = binding.loadingBar;
        captionText = binding.titleText;

        // If the first item has isEditable true, onFilterToggle only showed its toast. This forces
        // the filter button off and the panel hidden.
        if (!previewList.isEmpty() && previewList.get(0).isEditable()) {
            filterButton.setSelected(false);
            filterScrollView.setVisibility(View.GONE);
        }

        captionButton.setVisibility(View.VISIBLE);

        if (!captionEnabled) {
            binding.contentScroll.setVisibility(View.GONE);
        }

        selectIcon = binding.thumbnailImage;
        selectIcon.setOnClickListener(this::onSelectClick);

        selectedIndexText = binding.statusText;
        bottomBar = binding.headerLayout;
        topBar = binding.divider;
        // Done starts out following the chosen list, and the title shows page 1 of the list size.
        updateDoneEnabled();
        updateTitle(0);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the chosen list is saved; onCreate rebuilds previewList from the arguments or the
        // view model.
        outState.putParcelableArrayList("KEY_SAVE_PREVIEW_LIST", getSelectedList());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Attached to the pager in onCreateView.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger2.logWarning("onPageSelected : " + position, ImagePreviewListFragment.class.getSimpleName());
            // The shared index is set first, so that later caption, rotate, crop and filter
            // actions act on the new page.
            getCurrentIndex().set(position);
            PreviewData item = getPreviewList().get(getCurrentIndex().get());
            bindPreview(item);
            updateCounter(position);

            // Items with isEditable true get a toast and the overlay with a tinted background. For
            // other items the overlay is hidden and the tint cleared.
            if (item.isEditable()) {
                showMessage(R.string.image_quality_option_gif_toast);
                getOverlayLayout().setVisibility(View.VISIBLE);
                getOverlayLayout().setBackgroundColor(getResources().getColor(com.lansabex.docviewer.R.color.color_ccffffff_cc282a2e));
            } else {
                getOverlayLayout().setVisibility(View.GONE);
                getOverlayLayout().setBackgroundColor(Color.TRANSPARENT);
            }

            if (!captionEnabled) {
                getBinding().contentScroll.setVisibility(View.GONE);
            }

            // The filter row stays visible only if its button is both enabled and selected, and
            // showPreview has just set that for this item.
            syncFilterVisibility();

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private AtomicInteger getCurrentIndex() {
        return currentIndex;
    }

    private ArrayList<PreviewData> getPreviewList() {
        return previewList;
    }

    private void bindPreview(PreviewData item) {
        refreshFilterView(item);
    }

    private void updateCounter(int position) {
        updateTitle(position);
    }

    /**
     * Builds "label (n/total)" with a one-based page number; e.g. position 1 in a list of 4 gives
     * (2/4).
     */
    public final void updateTitle(int position) {
        StringBuffer titleText = new StringBuffer()
                .append(getString(R.string.media_option_edit))
                .append(" (")
                .append(position + 1)
                .append("/")
                .append(previewList.size())
                .append(")");
        binding.nameText.setText(titleText.toString());
    }

    private RelativeLayout getOverlayLayout() {
        return editLayout;
    }

    private ChatRoomBinding getBinding() {
        return binding;
    }

    /**
     * Opens the caption dialog and turns the filter toggle off. updateFilterPanels then shows
     * editLayout, because enterCaptionMode selected the caption button, and hides the filter row.
     */
    public void onEditClick() {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrGlEdcc");

        // The ClickGuard check comes before any change, so an early return leaves the UI
        // untouched.
        if(ClickGuard.tryPostDelayed(1000L)) return;

        enterCaptionMode();
        filterButton.setSelected(false);
        updateFilterPanels();
    }

    /**
     * Opens the crop editor for the current item. It returns before any change if the item has
     * isEditable true, if no bitmap is cached for its preview URI, or if that URI is empty.
     */
    public void openImageModify () {
        PreviewData item = previewList.get(currentIndex.get());

        if (item.isEditable()) {
            showMessage(R.string.image_quality_option_gif_toast);
            return;
        }

        Bitmap previewBitmap = ImageEditor.bitmapCache.get(item.getPreviewImageUri());
        if (previewBitmap == null) {
            return;
        }

        if (TextUtils.isEmpty(item.getPreviewImageUri())) {
            return;
        }

        try {
            // The stored rotation angle is mapped to an EXIF orientation constant and saved into
            // the preview file; e.g. 270 maps to ORIENTATION_ROTATE_270, while 0 or any other
            // angle maps to ORIENTATION_UNDEFINED. An IOException is only logged, and the editor
            // still opens.
            int exifDegree = 0;
            if ((item.getOrientationRotate() % 360) == 90) {
                exifDegree = ExifInterface.ORIENTATION_ROTATE_90;
            } else if ((item.getOrientationRotate() % 360) == 180) {
                exifDegree = ExifInterface.ORIENTATION_ROTATE_180;
            } else if ((item.getOrientationRotate() % 360) == 270) {
                exifDegree = ExifInterface.ORIENTATION_ROTATE_270;
            } else {
                exifDegree = ExifInterface.ORIENTATION_UNDEFINED;
            }

            ExifInterface exif = new ExifInterface(item.getPreviewImageUri());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifDegree));
            exif.saveAttributes();
            Logger2.logWarning("orientation set : " + exifDegree, ImagePreviewListFragment.class.getSimpleName());
        } catch (IOException e) {
            Logger2.logException(e, ImagePreviewListFragment.class.getSimpleName());
        }

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ImageModify.class);

            // The fragment's own arguments are forwarded, plus the final crop rectangle as [left,
            // top, right, bottom] and the preview URI. The result returns to onActivityResult with
            // request code 1.
            Bundle bundle = getArguments();
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            Rect cropRect = item.getFinalCropRect();
            intent.putExtra("IMAGE_FILTER_CURRENT_CROP", new int[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom});

            intent.putExtra("filterOrgUri", item.getPreviewImageUri());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Flips the filter button and panel together and deselects the caption button.
     * updateFilterPanels then reapplies both panels from the button states, which hides
     * editLayout.
     */
    public void onFilterToggle() {
        PreviewData item = previewList.get(currentIndex.get());
        if (item.isEditable()) {
            showMessage(R.string.image_quality_option_gif_toast);
            return;
        }
        if (filterButton.isSelected()) {
            filterButton.setSelected(false);
            filterScrollView.setVisibility(View.GONE);
        } else {
            filterButton.setSelected(true);
            filterScrollView.setVisibility(View.VISIBLE);
        }
        captionButton.setSelected(false);

        updateFilterPanels();
    }

    public void rotateImage() {
        PreviewData item = previewList.get(currentIndex.get());
        if (item.isEditable()) {
            showMessage(R.string.image_quality_option_gif_toast);
            return;
        }
        if (TextUtils.isEmpty(item.getPreviewImageUri())) {
            return;
        }

        if (ImageEditor.bitmapCache.get(item.getPreviewImageUri()) == null) {
            return;
        }

        // Adds 270 and wraps at 360, so each tap turns a quarter the other way: 0 becomes 270,
        // then 180, then 90, then 0.
        item.setOrientationRotate((int) ((int) (item.getOrientationRotate() + 270.0F) % 360.0F));
        item.increaseRotateClickCount();

        PreviewImageContainer container = previewAdapter.findContainerByUri(item.getOriginalImageUri());
        if (container != null) {
            // Only the visible preview is redrawn. The angle itself lives on the item, and
            // openImageModify reads it again for the EXIF orientation.
            container.getPreviewImageView().invalidate();
        }
    }

    public final void updateFilterPanels() {
        // Unlike updateFilterPanel, this ignores whether the filter button is enabled, and it also
        // sets editLayout from the caption button.
        if (filterButton.isSelected()) {
            filterScrollView.setVisibility(View.VISIBLE);
        } else {
            filterScrollView.setVisibility(View.GONE);
        }

        if (captionButton.isSelected()) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    private void syncFilterVisibility() {
        updateFilterPanel();
    }

    public final void updateFilterPanel() {
        // Used on page change, so a filter button that showPreview has disabled always hides the
        // row.
        if (filterButton.isEnabled() && filterButton.isSelected()) {
            filterScrollView.setVisibility(View.VISIBLE);
        } else {
            filterScrollView.setVisibility(View.GONE);
        }
    }

    private static ImageButton getClearCaptionButton(ImagePreviewListFragment imagePreviewListFragment) {
        return imagePreviewListFragment.clearCaptionButton;
    }

    public final void resetCaptionUi () {
        // Leaves caption mode without touching the text. Callers that must discard edits call
        // restoreCaptionText first, as exitCaptionMode and handleBackPress do.
        isCaptionEditing = false;
        bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        editLayout.setBackgroundColor(Color.TRANSPARENT);
        captionOverlay.setVisibility(View.GONE);
        editLayout.setOnTouchListener(null);
        captionInput.clearFocus();
        captionInput.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_ccffffff_cc282a2e));
    }

    public void exitCaptionMode() {
        restoreCaptionText();
        resetCaptionUi();
    }

    public void enterCaptionMode() {
        isCaptionEditing = true;
        captionButton.setSelected(true);

        bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);

        editLayout.setBackgroundColor(Color.TRANSPARENT);
        captionOverlay.setVisibility(View.GONE);

        captionInput.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_ccffffff_cc282a2e));
        PreviewData previewData = previewList.get(currentIndex.get());

        final MessageBottomSheetDialog captionDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        // The save button starts greyed, and the text watcher turns it blue once the trimmed text
        // is non-empty. Prefilled text is set before the watcher is added, so it does not change
        // the color.
        captionDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);
        final String TAG = getString(R.string.caption);
        captionDialog.setTitle(TAG);
        final View customView = View.inflate(getContext(), R.layout.layout_add_caption, null);
        final CopyPasteEditText captionEditText = (CopyPasteEditText) customView.findViewById(R.id.et_caption_data);
        clearCaptionButton = (ImageButton) customView.findViewById(R.id.btn_clear_caption);
        clearCaptionButton.setOnClickListener((View view) -> clearCaption(captionEditText, view));

        if (!TextUtils.isEmpty(previewData.getMessage())) {
            captionEditText.setText(previewData.getMessage());
            captionEditText.setSelection(captionInput.getText().length());
        }
        captionEditText.requestFocus();

        int CC_TEXT_LIMIT = 2000;
        String msg = String.format(
                CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d),
                CC_TEXT_LIMIT);

        // The input filter caps the caption at 2000 characters and receives the formatted limit
        // message.
        captionEditText.setFilters(new InputFilter[]{new InputLengthFilter(getActivity(), msg, CC_TEXT_LIMIT)});
        captionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.toString().trim().length() <= 0) {
                    getClearCaptionButton(ImagePreviewListFragment.this).setVisibility(View.GONE);
                    captionDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                } else {
                    getClearCaptionButton(ImagePreviewListFragment.this).setVisibility(View.VISIBLE);
                    captionDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The empty Bundle must be set before the dialog can be saved, since readCaptionBundle
        // fills it.
        customView.setTag(new Bundle());
        captionDialog.setOkButton(getString(R.string.save), (DialogInterface dialog, int which) -> onCaptionSaved(captionEditText, customView, dialog, which));
        captionDialog.setLockScreenFlag(false);
        captionDialog.setNegativeButton(getString(R.string.cancel), (DialogInterface dialog, int which) -> onCaptionCancelled(dialog, which));
        captionDialog.setCustomView(customView);
        captionDialog.setOnDismissListener((DialogInterface dialog) -> onCaptionDismissed(dialog));
        captionDialog.show(getFragmentManager(), TAG);
    }

    public void saveCaption() {
        // Stores captionInput's text on the current item as it is; sendPreviewData trims it again
        // when sending.
        previewList.get(currentIndex.get()).setMessage(captionInput.getText().toString());
        resetCaptionUi();
    }

    /**
     * Trims each chosen item's non-empty message, e.g. " hi " becomes "hi". It then publishes the
     * chosen list to the view model, posts the bus event and marks the view model visible.
     */
    public void sendPreviewData() {
        Logger2.logWarning("sendPreviewData", ImagePreviewListFragment.class.getSimpleName());
        ArrayList<PreviewData> previews = getSelectedList();
        for (PreviewData item : previews) {
            if (!TextUtils.isEmpty(item.getMessage())) {
                item.setMessage(item.getMessage().trim());
            }
        }

        viewModel.setPreviewList(getSelectedList());
        MessageBus2.sendEmpty(60010);
        viewModel.setVisible(true);

        if(isCaptionEditing){
            restoreCaptionText();
            resetCaptionUi();
        }

        // super is called rather than this class's handleBackPress, whose second branch would
        // overwrite the view model with the full previewList right after the chosen list was
        // published.
        super.handleBackPress();
    }
}
