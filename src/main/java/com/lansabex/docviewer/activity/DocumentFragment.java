/*
 * Displays a paged PDF with a toolbar, fast scroller, horizontal thumbnail strip, scroll-position
 * overlay and optional watermark. onCreateView reads the arguments, looks up ContentInfo by id,
 * and wires the views together. Page jumps go to the pager's jump methods from four sources: the
 * fast scroller, thumbnail taps, the shared ViewerInfo change-page value and the pager's own
 * selection. onPageSelected pushes the new page back to the scroller, the thumbnail adapter and
 * the page label. Tapping a page slides the tools out or back in, and the download button checks
 * storage status before requesting an export by ids.
 */
package com.lansabex.docviewer.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.model.PageInfo;
import com.lansabex.docviewer.pdf.PDFTile;
import com.lansabex.docviewer.pdf.PdfPageViewGroup;
import com.lansabex.docviewer.pdf.PdfViewPager;
import com.lansabex.docviewer.view.ContentFastScoller;
import com.lansabex.docviewer.view.ScrollRectView;
import com.lansabex.docviewer.view.VerticalViewPager;
import com.lansabex.docviewer.view.ViewerInfo;
import com.lansabex.docviewer.view.WaterMarkView;

import unnamed.ImageDownloadManager;
import unnamed.Logger;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.UiUtils;
import unnamed.ValueObserver;

public class DocumentFragment extends Fragment implements PdfPageViewGroup.OnContentPageEventListener, View.OnClickListener {

    public static final String TAG = "DocumentFragment";
    /**
     * Comes from an activity-scoped ViewModelProvider, so any fragment of the same activity that
     * asks for ViewerInfo gets this same instance.
     */
    private ViewerInfo mViewerInfo;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageButton mToolbarDownload;
    private TextView mPageNumText;
    private PdfViewPager mContentView;
    private ScrollRectView mScrollRectView;
    private WaterMarkView mWaterMarkView;
    private ContentFastScoller mContentFastScoller;
    private RecyclerView mThumbnailRecyclerView;
    private View mThumbnailContainer;
    private ThumbnailListAdapter mThumbnailListAdapter;
    private ContentInfo mContentInfo;
    private TextView mThumbnailViewText;
    private LinearLayoutManager mLinearLayoutManager;
    private ImageButton mToolbarBack;
    /**
     * When this is null or empty, the watermark view keeps its layout visibility.
     */
    private String mWaterMarkText = null;
    private boolean mShowDownloadButton = false;
    /**
     * This and the mLn* ids below are copied from the arguments and passed unchanged to the
     * download request.
     */
    private long mFileSize;
    private long mLnItemChannelId;
    private long mLnItemWorkSpaceId;
    private long mLnItemMessageId;
    private long mLnItemEspFileID;
    /**
     * Decimal string form of mLnItemEspFileID, so an id of 42 becomes "42".
     */
    private String mStrItemEspFileID;

    public static final String ARGUMENT_CONTENT_ID = "ARGUMENT_CONTENT_ID";
    public static final String ARGUMENT_WATERMARK_TEXT = "ARGUMENT_WATERMARK_TEXT";
    public static final String ARGUMENT_SHOW_DOWNLOAD_BUTTON = "ARGUMENT_SHOW_DOWNLOAD_BUTTON";
    public static final String ARGUMENT_DOWNLOAD_PATH = "ARGUMENT_DOWNLOAD_PATH";
    public static final String ARGUMENT_FILE_NAME = "ARGUMENT_FILE_NAME";
    public static final String ARGUMENT_FILE_SIZE = "ARGUMENT_FILE_SIZE";
    public static final String ARGUMENT_CHANNEL_ID = "ARGUMENT_CHANNEL_ID";
    public static final String ARGUMENT_WORKSPACE_ID = "ARGUMENT_WORKSPACE_ID";
    public static final String ARGUMENT_MESSAGE_ID = "ARGUMENT_MESSAGE_ID";
    public static final String ARGUMENT_FILE_ID = "ARGUMENT_FILE_ID";
    private String mFilePath = null;
    private String mFileName = null;

    /**
     * Threshold for onPageMoved: moves that are not scaling and have a scale at or below 100 do
     * not update the overlay.
     */
    private static final int MINIMUM_SCALE = 100;
    /**
     * Flipped by toggleView before each animation starts, so it reflects the target state rather
     * than what is currently on screen.
     */
    private boolean isShowingTools = true;

    // Returns 0 when the download can proceed
    private int isAvailableDownload() {
        // Maps storage status 0 and any unknown value to 0, and status 1 to 2. Status 2 requests
        // READ_EXTERNAL_STORAGE with code 101 on API 23 and above, then returns 2 when logging is
        // off and 1 when it is on. Below API 23, status 2 returns 1.
        int mCheckState =  MessengerStorage.getStorageStatus();
        switch (mCheckState) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                if(Build.VERSION.SDK_INT >= 23){
                    // The permission request is asynchronous, and both paths after it return
                    // nonzero, so the tap that triggered it never starts a download.
                    ActivityCompat.requestPermissions(getActivity(),new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_STORAGE);
                    if(!Logger.isLoggable()){
                        return 2;
                    }
                    Logger2.log("READ_EXTERNAL_STORAGE  false",TAG);
                }
                return 1;
            default:
                return 0;
        }
    }

    public static final int MY_PERMISSION_REQUEST_STORAGE=101;
    /**
     * Adds ThumbnailFragment on top of this fragment in the same container instead of replacing
     * it, using slide animations for enter, exit and pop. The back stack entry lets Back remove
     * it. It receives this fragment's own arguments bundle.
     */
    private void showGridThumbnailFragment() {
        Fragment thumbnailFragemnt = new ThumbnailFragment();
        Bundle arguments = getArguments();
        thumbnailFragemnt.setArguments(arguments);
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        int anim = R.anim.full_screen_edittext_anim_slide_up_enter;
        int animOut = R.anim.full_screen_edittext_anim_slide_down_exit;
        ft.setCustomAnimations(anim, animOut, anim, animOut);
        ft.add(getId(), thumbnailFragemnt, "ThumbnailFragment");
        ft.addToBackStack("ThumbnailFragment");
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == mToolbarBack) {
            getActivity().finish();
        } else if (v == mToolbarDownload) {
            // The listener is only checked for presence; the download itself goes to
            // ImageDownloadManager with the ids taken from the arguments.
            if (mContentInfo != null && mContentInfo.getOnDownloadButtonClickListener() != null) {
                int chkDownAvaliable = isAvailableDownload();

                // Any nonzero status, either 1 or 2, shows the failure toast and stops the
                // download.
                if(chkDownAvaliable!=0){
                    Toast.makeText(CommonApplication.getAppContext(), R.string.buddy_profile_saveprofile_toast_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                ImageDownloadManager.getInstance().requestDownloadAndExportSameId(mLnItemWorkSpaceId, mLnItemChannelId, mLnItemMessageId, mStrItemEspFileID, mFileSize, mFileName);
            }
        } else if (v == mThumbnailViewText) {
            showGridThumbnailFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent ignores the root element's layout_ parameters.
        View root = inflater.inflate(R.layout.fragment_document, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so an absent id looks up content 0.
            int contentdId = bundle.getInt(ARGUMENT_CONTENT_ID);
            mContentInfo = ContentsManager.getInstance().getContents(contentdId);
            mWaterMarkText = bundle.getString(ARGUMENT_WATERMARK_TEXT);
            mShowDownloadButton = bundle.getBoolean(ARGUMENT_SHOW_DOWNLOAD_BUTTON, false);
            mFilePath = bundle.getString(ARGUMENT_DOWNLOAD_PATH);
            mFileName = bundle.getString(ARGUMENT_FILE_NAME);
            mLnItemChannelId = bundle.getLong(ARGUMENT_CHANNEL_ID);
            mLnItemWorkSpaceId = bundle.getLong(ARGUMENT_WORKSPACE_ID);
            mLnItemMessageId = bundle.getLong(ARGUMENT_MESSAGE_ID);
            mLnItemEspFileID = bundle.getLong(ARGUMENT_FILE_ID);
            // String concatenation yields the decimal form; a missing file id gives "0".
            mStrItemEspFileID = ""+mLnItemEspFileID;
            mFileSize = bundle.getLong(ARGUMENT_FILE_SIZE);
        }
        // A missing bundle or an unknown id finishes the activity and returns the inflated view
        // with no listeners attached.
        if (mContentInfo == null) {
            Log.e(TAG, "onCreateView::mContentInfo is NULL!!");
            getActivity().finish();
            return root;
        }
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        mViewerInfo = new ViewModelProvider(getActivity(), factory).get(ViewerInfo.class);
        mViewerInfo.setContentType(ContentInfo.ContentType.PDF);
        // Tied to the view lifecycle, so the observer stops when the view is destroyed. The value
        // is passed unchanged to the same jump method the fast scroller uses.
        mViewerInfo.getChangePage().observe(getViewLifecycleOwner(), new ValueObserver<Integer>() {
            @Override
            public void onChanged(Integer pageno) {
                mContentView.jumpToPageByFastScroller(pageno);
            }
        });
        mToolbar = root.findViewById(R.id.toolbar);
        mToolbarBack = root.findViewById(R.id.toolbar_back);
        mToolbarBack.setOnClickListener(this);
        mToolbarTitle = root.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(mContentInfo.getTitle());
        mToolbarDownload = root.findViewById(R.id.toolbar_download);
        mToolbarDownload.setVisibility(mShowDownloadButton ? View.VISIBLE : View.GONE);
        mToolbarDownload.setOnClickListener(this);
        mContentView = root.findViewById(R.id.content_viewpager);
        mContentView.setViewerInfo(mViewerInfo);
        mContentFastScoller = root.findViewById(R.id.fast_scroller);
        mScrollRectView = root.findViewById(R.id.scroll_rect);
        mWaterMarkView = root.findViewById(R.id.watermark_view);
        mThumbnailContainer = root.findViewById(R.id.thumbnail_container);
        mThumbnailRecyclerView = (RecyclerView) root.findViewById(R.id.thumb_recylerview);
        mThumbnailViewText = root.findViewById(R.id.thumbnail_view);
        mThumbnailViewText.setOnClickListener(this);
        mPageNumText = root.findViewById(R.id.page_num);
        if (!TextUtils.isEmpty(mWaterMarkText)) {
            mWaterMarkView.setWaterMarkText(mWaterMarkText);
            mWaterMarkView.setVisibility(View.VISIBLE);
        }
        mContentView.setPageScrollEnabled(true);
        mContentView.setSeparateMode();
        mContentView.addContentPageEventListener(this);
        mContentView.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only state 1 shows the fast scroller; other states leave it as it is.
                if (state == 1) {
                    if (mContentFastScoller != null) {
                        mContentFastScoller.show();
                    }
                }
            }

            @Override
            public void onPageSelected(int pageno) {
                if (mContentView != null) {
                    mContentView.jumpToPageByMyself(pageno + 1);
                }
                if (mContentFastScoller != null) {
                    mContentFastScoller.setPageNo(pageno + 1, mContentInfo.getPageIndexString(pageno + 1));
                }
                if (mThumbnailListAdapter != null) {
                    mThumbnailListAdapter.setCurrentPagePosition(pageno);
                }
                mPageNumText.setText(getString(R.string.page_num_text, pageno + 1, mContentInfo.getTotalPages()));
            }
        });
        mContentView.setContentInfo(mContentInfo);
        mContentFastScoller.setTotalPageCount(mContentInfo.getTotalPages());
        mContentFastScoller.setOnFastScollEvent(new ContentFastScoller.OnFastScollEvent() {
            @Override
            public void changePageNo(int pageno) {
                mContentView.jumpToPageByFastScroller(pageno);
            }
        });
        // Horizontal and not reversed, so the first page's thumbnail is at the left.
        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mThumbnailListAdapter = new ThumbnailListAdapter(mContentInfo, mViewerInfo, new ThumbnailListAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                // Converts the 0-based thumbnail position to a page number, so position 2 jumps to
                // page 3.
                mContentView.jumpToPageByFastScroller(position + 1);
            }
        });
        mThumbnailListAdapter.setTotalPageCount(mContentInfo.getTotalPages());
        mThumbnailRecyclerView.setLayoutManager(mLinearLayoutManager);
        mThumbnailRecyclerView.setAdapter(mThumbnailListAdapter);
        // The label starts at page 1 because onPageSelected has not fired yet.
        mPageNumText.setText(getString(R.string.page_num_text, 1, mContentInfo.getTotalPages()));
        return root;
    }

    @Override
    public void onDestroyView() {
        // The adapter is null when onCreateView returned early for missing content.
        if (mThumbnailListAdapter != null) {
            mThumbnailListAdapter.destory();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageClicked(PageInfo pageInfo) {
        toggleView();
    }

    @Override
    public void onPageMoved(boolean scaling, int scale, Point tileRect, Point scaleRect, Rect targetDcRect, float ratio, int changePage, PDFTile tile, Bitmap tileBitmapSrc) {
        // Panning at scale 100 is ignored. Any scaling gesture, or a move at a scale above 100,
        // updates the overlay with the current tile and rectangles.
        if (!scaling && scale <= MINIMUM_SCALE) {
            return;
        }
        mScrollRectView.update(mContentView.getCurrentDocumentId(), mContentView.getPageNumber(), scaleRect, tileRect, targetDcRect, tile, tileBitmapSrc);
    }

    public void toggleView() {
        // Before the view exists or after it is destroyed, there is nothing to animate.
        if (getView() == null) {
            return;
        }
        // clearAnimation cancels any running slide. The new animation captures current
        // translations in its constructor, so a tap mid-slide reverses smoothly from the partial
        // position.
        if (isShowingTools) {
            isShowingTools = false;
            getView().clearAnimation();
            HideAnimation animation = new HideAnimation();
            getView().startAnimation(animation);
        } else {
            isShowingTools = true;
            getView().clearAnimation();
            ShowAnimation animation = new ShowAnimation();
            getView().startAnimation(animation);
        }
    }

    /**
     * Slides the toolbar up 56dp, the thumbnail container down by its own height and the scroll
     * overlay down 140dp over 300ms. It runs on the fragment's root view but moves the children
     * through setTranslationY and leaves the Transformation unused.
     */
    public class HideAnimation extends Animation {
        private final float mTargetToolbarTy;
        private final float mInitialToolbarTy;
        private final float mInitialThumbnailTy;
        private final float mTargetThumbnailTy;
        private final float mInitialScrollRectTy;
        private final float mTargetScrollRectTy;

        public HideAnimation() {
            mInitialToolbarTy = mToolbar.getTranslationY();
            mTargetToolbarTy = UiUtils.dpToPxFloat(getContext(), -56);
            mInitialThumbnailTy = mThumbnailContainer.getTranslationY();
            mTargetThumbnailTy = mThumbnailContainer.getHeight();
            mInitialScrollRectTy = mScrollRectView.getTranslationY();
            mTargetScrollRectTy = UiUtils.dpToPxFloat(getContext(), 140);
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame sets the exact targets, so rounding in the interpolation cannot leave
            // a view slightly off.
            if (interpolatedTime >= 1.0f) {
                mToolbar.setTranslationY(mTargetToolbarTy);
                mThumbnailContainer.setTranslationY(mTargetThumbnailTy);
                mScrollRectView.setTranslationY(mTargetScrollRectTy);
            } else {
                // Linear interpolation: start + (target - start) * time. For example, with start
                // 0, a target of -168px and time 0.5, the result is -84px.
                float ty = mInitialToolbarTy + ((mTargetToolbarTy - mInitialToolbarTy) * interpolatedTime);
                mToolbar.setTranslationY(ty);
                ty = mInitialThumbnailTy + ((mTargetThumbnailTy - mInitialThumbnailTy) * interpolatedTime);
                mThumbnailContainer.setTranslationY(ty);
                ty = mInitialScrollRectTy + ((mTargetScrollRectTy - mInitialScrollRectTy) * interpolatedTime);
                mScrollRectView.setTranslationY(ty);
            }
        }
    }

    /**
     * Returns the toolbar, thumbnail container and scroll overlay to translation 0 over 300ms,
     * starting from wherever a previous hide left them.
     */
    public class ShowAnimation extends Animation {
        private final float mTargetToolbarTy;
        private final float mInitialToolbarTy;
        private final float mInitialThumbnailTy;
        private final float mTargetThumbnailTy;
        private final float mInitialScrollRectTy;
        private final float mTargetScrollRectTy;

        public ShowAnimation() {
            mInitialToolbarTy = mToolbar.getTranslationY();
            mTargetToolbarTy = 0;
            mInitialThumbnailTy = mThumbnailContainer.getTranslationY();
            mTargetThumbnailTy = 0;
            mInitialScrollRectTy = mScrollRectView.getTranslationY();
            mTargetScrollRectTy = 0;
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime >= 1.0f) {
                mToolbar.setTranslationY(mTargetToolbarTy);
                mThumbnailContainer.setTranslationY(mTargetThumbnailTy);
                mScrollRectView.setTranslationY(mTargetScrollRectTy);
            } else {
                float ty = mInitialToolbarTy + ((mTargetToolbarTy - mInitialToolbarTy) * interpolatedTime);
                mToolbar.setTranslationY(ty);
                ty = mInitialThumbnailTy + ((mTargetThumbnailTy - mInitialThumbnailTy) * interpolatedTime);
                mThumbnailContainer.setTranslationY(ty);
                ty = mInitialScrollRectTy + ((mTargetScrollRectTy - mInitialScrollRectTy) * interpolatedTime);
                mScrollRectView.setTranslationY(ty);
            }
        }
    }
}
