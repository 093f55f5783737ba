/*
 * Shows the device's images in a three-column grid and lets the user pick one to preview as a
 * wallpaper. GalleryLoader, kept as presenter, loads the albums and reports back through onResult
 * for the group shown first and onResults for the rest; mCategoryList gathers them for the album
 * picker behind the sort button. A MediaStore content observer clears that list and starts a new
 * load whenever external images change. Tapping a thumbnail adds it to mPreviewList and opens the
 * preview activity for a result. RESULT_OK finishes the host activity with OK; any other result
 * clears the selection.
 */
package com.lansabex.mysinglesquare.main.settings.display.wallpaper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment2;
import unnamed.ChatFilterAdapter;
import unnamed.ClickGuard;
import unnamed.GalleryAdapter;
import unnamed.GalleryLoader;
import unnamed.ImageLoader2;
import unnamed.Logger2;
import unnamed.MediaPreviewGroup;
import unnamed.MessageBottomSheetDialog;
import unnamed.ResultListener2;
import unnamed.TimedStateCallback;

public class WallpaperGalleryImageFragment extends BaseFragment2 implements ResultListener2, RoomWallpaperGalleryImageActivity.GalleryImageBackHandler  {

    private static final String TAG = WallpaperGalleryImageFragment.class.getSimpleName();
    private ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
    private List<MediaPreviewGroup> mCategoryList = new ArrayList<>();
    private final ArrayList<PreviewData> mPreviewList = new ArrayList<>();
    private TimedStateCallback presenter;
    private RecyclerView gridView;
    private GalleryAdapter mGalleryAdapter;
    private GridLayoutManager folderLayoutManager;
    private RelativeLayout mEmptyView;
    private LinearLayout mRootView;
    private TextView mSortBtn;

    /**
     * Registered in onCreate and unregistered in onDestroy. The Handler is bound to the thread
     * that builds the fragment, so onChange runs there. Clearing the list before the new load lets
     * the reload rebuild the album list instead of appending to the old entries.
     */
    private ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mCategoryList.clear();
            presenter.onUpdated(false, true, 0L);
        }
    };

    /**
     * The dialog reports the tapped row's position. Rows are built from mCategoryList in the same
     * order, so the position is valid for selectCategory.
     */
    private void onCategoryItemClicked(MessageBottomSheetDialog dlg, RecyclerView view, int pos, View v) {
        dlg.dismiss();
        selectCategory(pos);
    }

    @Override
    public boolean handleBackPress(){
        if(this.getActivity() != null) {
            this.getActivity().finish();
        }
        return super.handleBackPress();
    }

    @Override
    public void onResult(MediaPreviewGroup data) {
        // The group goes to index 0, ahead of the groups that onResults appends, so it is the
        // first row in the album picker.
        mCategoryList.add(0, data); //앨범 헤더에 추가
        // An empty group shows the empty view and hides the grid. A transition is started only
        // when the grid's visibility actually changes, so repeated results with the same state do
        // not animate.
        if (data.getPreviews().isEmpty()){
            mEmptyView.setVisibility(View.VISIBLE);
            if(gridView.getVisibility() != View.GONE){
                TransitionManager.beginDelayedTransition(mRootView);
                gridView.setVisibility(View.GONE);
            }
        }else {
            mEmptyView.setVisibility(View.GONE);
            if(gridView.getVisibility() != View.VISIBLE){
                TransitionManager.beginDelayedTransition(mRootView);
                gridView.setVisibility(View.VISIBLE);
            }
        }

        mGalleryAdapter.replaceItems(data.getPreviews());
        mGalleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResults(Map<String, MediaPreviewGroup> dataMap) {
        mCategoryList.addAll(dataMap.values());
    }

    private void onSortClicked(View view) {
        // A true result from ClickGuard.tryPost drops this click.
        if (ClickGuard.tryPost()) {
            return;
        }

        showCategorySelectPopup2();
    }

    /**
     * pos is an index into mCategoryList. The sort button takes the group's body text as its
     * label, and the grid is refilled with that group's previews.
     */
    public void selectCategory(int pos) {
        MediaPreviewGroup selectedGroup = mCategoryList.get(pos);
        mSortBtn.setText(selectedGroup.getBody());
        mGalleryAdapter.replaceItems(selectedGroup.getPreviews());
        mGalleryAdapter.notifyDataSetChanged();
    }

    private void showCategorySelectPopup2() {
        // With no groups loaded there is nothing to offer, so the tap only logs a warning.
        if (mCategoryList.isEmpty()) {
            Logger2.logWarning("showCategorySelectPopup()_mCategoryList is empty!", TAG);
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (MediaPreviewGroup category : mCategoryList) {
            list.add(category.getBody());
        }
        MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dlg.setAdapter(new ChatFilterAdapter(list));
        dlg.setTitleResId(R.string.mypage_opt_album);
        dlg.setContentItem((RecyclerView view, int pos, View v) -> onCategoryItemClicked(dlg, view, pos, v));
        dlg.show(getChildFragmentManager(), "showCategorySelectPopup");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mRootView = (LinearLayout) layoutInflater.inflate(R.layout.layout_wallpaper_gallery_image, viewGroup, false);
        // The presenter is created before the first load is started below, and that load reports
        // into onResult.
        presenter = new GalleryLoader(this);

        gridView = mRootView.findViewById(R.id.grid_view_gallery_image);
        mEmptyView = mRootView.findViewById(R.id.GalleryEmptyView);
        // Only thumbnail taps act; a tap adds the image to the selection and opens the preview.
        // Full-view taps are ignored.
        mGalleryAdapter = new GalleryAdapter(getActivity(), new ImageLoader2(), mPreviewList, true, new GalleryAdapter.OnItemActionListener() {
            @Override
            public void onThumbnailClick(PreviewData data) {
                addPreviewData(data);
            }

            @Override
            public void onFullViewClick(PreviewData data) {
            }
        });
        // The grid uses three columns and scrolls vertically.
        folderLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridView.setLayoutManager(folderLayoutManager);
        folderLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView.setAdapter(mGalleryAdapter);

        mGalleryAdapter.replaceSelectedItems(mPreviewList);
        // Loading starts only after the grid, the empty view and the adapter exist, because
        // onResult uses all three.
        presenter.onUpdated(false, true, 0L);

        mRootView.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
        mSortBtn = mRootView.findViewById(R.id.sort_type_btn);
        mSortBtn.setOnClickListener(this::onSortClicked);
        return mRootView;
    }

    private void onCloseClicked(View v) {
        this.getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3321 is the request code used in openPreviewScreen. If the preview is cancelled after
        // tapping A, the list is cleared; a later tap on B then sends [B] instead of [A, B].
        if (requestCode == 3321) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithResult();
            } else {
                mPreviewList.clear();
                mGalleryAdapter.notifyDataSetChanged();
            }
        }
    }

    public void finishWithResult() {
        if(this.getActivity() != null) {
            this.getActivity().setResult(Activity.RESULT_OK);
        }
        this.getActivity().finish();
    }

    private void addPreviewData(PreviewData data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        String imageUri = data.getImageData();
        bounds.inJustDecodeBounds = true;
        bounds.inSampleSize = 1;
        BitmapFactory.decodeFile(imageUri, bounds);

        mPreviewList.add(data);
        notifyAndOpenPreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentResolver.unregisterContentObserver(mediaObserver);
    }

    private void notifyAndOpenPreview(){
        mGalleryAdapter.notifyDataSetChanged();
        openPreviewScreen();
    }

    private void openPreviewScreen(){
        Intent intent = new Intent(getActivity(), RoomWallpaperGalleryImagePreviewActivity.class);
        // The whole selection list is passed to the preview screen under "preview_data", the key
        // the preview fragment reads.
        intent.putParcelableArrayListExtra("preview_data", mPreviewList);
        startActivityForResult(intent, 3321);
    }
}
