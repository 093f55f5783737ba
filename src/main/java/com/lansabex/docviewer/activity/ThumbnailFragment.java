/*
 * Shows a full-screen grid of page thumbnails for the content whose id arrives in the fragment
 * arguments, with a toolbar holding a back button and an optional download button. onCreateView
 * reads the arguments and pops itself if the content can't be found. It then takes the
 * activity-scoped ViewerInfo and wires a GridThumbnailListAdapter into a vertical grid whose
 * column count follows the view width. Tapping a thumbnail stores the chosen page in ViewerInfo
 * and pops back. The download button checks storage status first, then hands the file identifiers
 * from the arguments to ImageDownloadManager.
 */
package com.lansabex.docviewer.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.view.ViewerInfo;

import unnamed.ImageDownloadManager;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.UiUtils;

public class ThumbnailFragment extends Fragment implements View.OnClickListener
{
    public static final String TAG = "ThumbnailFragment";
    private ContentInfo mContentInfo;
    private RecyclerView mGridRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private GridThumbnailListAdapter mGridThumbnailListAdapter;
    private ViewerInfo mViewerInfo;
    private Toolbar mToolbar;
    private ImageButton mToolbarBack, mToolbarDownload;
    private TextView mToolbarTitle;
    private String mWaterMarkText = null;

    // 다운로드 기능 관련
    private boolean mShowDownloadButton = false;
    private String mFileName = null;
    /**
     * Download identifiers are filled from the arguments only when the download button is enabled;
     * otherwise they keep 0 or null.
     */
    private long mLnItemMessageId = 0, mLnItemEspFileID = 0, mFileSize;
    private String mStrItemEspFileID;
    private long mLnItemWorkSpaceId = 0, mLnItemChannelId = 0;
    /**
     * Request code sent with the storage permission request; the host activity receives it in its
     * permission result callback.
     */
    public static final int MY_PERMISSION_REQUEST_STORAGE = 101;

    /**
     * Check for the availability of downloads.
     * * if the storage status is usable,
     * return true, otherwise return false.
     **/
    private boolean isAvailableDownload()
    {
        boolean isAvailable = true;

        // Status 1 refuses outright. Status 2 asks for read storage permission on API 23 and later
        // and still refuses, so the user must tap download again once it is granted. Any other
        // status allows the download.
        switch(MessengerStorage.getStorageStatus())
        {
            case 1:
                isAvailable = false;
                break;
            case 2:
                if(Build.VERSION.SDK_INT >= 23)
                {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSION_REQUEST_STORAGE);
                    Logger2.logDebug("READ_EXTERNAL_STORAGE  false", TAG);
                }
                isAvailable = false;
                break;
            default:
                isAvailable = true;
                break;
        }
        return isAvailable;
    }

    /**
     * Handle toolbar button click events.
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view)
    {
        if(view == mToolbarBack)
        {
            // Back returns to the previous fragment without changing the viewer page.
            getParentFragmentManager().popBackStack();
        }
        else if(view == mToolbarDownload)
        {
            if(!isAvailableDownload())
            {
                // A refused download only shows a failure toast, and nothing is queued.
                Toast.makeText(CommonApplication.getAppContext(), R.string.buddy_profile_saveprofile_toast_failed, Toast.LENGTH_LONG).show();
                return;
            }
            // The file id goes in as its string form, built in onCreateView.
            ImageDownloadManager.getInstance().requestDownloadAndExportSameId(mLnItemWorkSpaceId, mLnItemChannelId, mLnItemMessageId, mStrItemEspFileID, mFileSize, mFileName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_thumbnail_grid, null);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // Missing keys read as 0, false or null, so a bundle without a content id looks up
            // content 0.
            final int contentId = bundle.getInt("ARGUMENT_CONTENT_ID");
            mContentInfo = ContentsManager.getInstance().getContents(contentId);
            mWaterMarkText = bundle.getString("ARGUMENT_WATERMARK_TEXT");
            mShowDownloadButton = bundle.getBoolean("ARGUMENT_SHOW_DOWNLOAD_BUTTON", false);
            if(mShowDownloadButton)
            {
                mLnItemChannelId = bundle.getLong("ARGUMENT_CHANNEL_ID");
                mLnItemWorkSpaceId = bundle.getLong("ARGUMENT_WORKSPACE_ID");
                mLnItemMessageId = bundle.getLong("ARGUMENT_MESSAGE_ID");
                mLnItemEspFileID = bundle.getLong("ARGUMENT_FILE_ID");
                mStrItemEspFileID = "" + mLnItemEspFileID;
                mFileSize = bundle.getLong("ARGUMENT_FILE_SIZE");
                mFileName = bundle.getString("ARGUMENT_FILE_NAME");
            }
        }

        // With no content, the fragment asks to be popped but still returns the inflated view,
        // because popBackStack runs asynchronously and the view is needed until then.
        if(mContentInfo == null)
        {
            Log.e(TAG, "onCreateView::mContentInfo is NULL!!");
            getParentFragmentManager().popBackStack();
            return rootView;
        }

        // Scoped to the activity, so this fragment and the viewer share one ViewerInfo, and with
        // it the page change and the thumbnail cache.
        ViewModelProvider provider = new ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()));
        mViewerInfo = provider.get(ViewerInfo.class);

        mToolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        mToolbarBack = (ImageButton)rootView.findViewById(R.id.toolbar_back);
        mToolbarBack.setOnClickListener(this);
        mToolbarTitle = (TextView)rootView.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(mContentInfo.getTitle());
        mToolbarDownload = (ImageButton)rootView.findViewById(R.id.toolbar_download);
        mToolbarDownload.setVisibility(mShowDownloadButton ? View.VISIBLE : View.GONE);
        mToolbarDownload.setOnClickListener(this);

        mGridRecyclerView = (RecyclerView)rootView.findViewById(R.id.grid_view);
        // Starts with three columns; the layout listener below widens the grid once the real width
        // is known.
        mGridLayoutManager = new GridLayoutManager(requireActivity(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridRecyclerView.setLayoutManager(mGridLayoutManager);
        mGridRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                final int newWidth = right - left;
                // Only width changes matter. Posting defers the span change until after the
                // current layout pass, using the width captured at the change. With a 300 px item
                // width, 1080 px gives 3 columns and 1600 px gives 5; narrow screens never drop
                // below 3.
                if(newWidth != oldRight - oldLeft)
                {
                    // 너비가 바뀌면 100ms 후 너비에 맞춰 열 개수(최소 3)를 갱신함.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final int dimenPxSize = UiUtils.getDimensionPixelSize2(mGridRecyclerView.getContext(), R.dimen.grid_thumbnail_item_width);
                            int newColumnCount = Math.max(newWidth / dimenPxSize, 3);
                            mGridLayoutManager.setSpanCount(newColumnCount);
                        }
                    }, 100);
                }
            }
        });
        mGridThumbnailListAdapter = new GridThumbnailListAdapter(mContentInfo, mViewerInfo, new GridThumbnailListAdapter.ItemClickListener()
        {
            @Override
            public void clickItem(int pos)
            {
                // Adapter pages are zero-based, so the one-based number is passed on, matching the
                // label under the thumbnail.
                mViewerInfo.setChangePage(pos + 1);
                getParentFragmentManager().popBackStack();
            }
        });
        // The page list must be filled before setAdapter, because setTotalPageCount sends no
        // change notification.
        mGridThumbnailListAdapter.setTotalPageCount(mContentInfo.getTotalPages());
        mGridRecyclerView.setAdapter(mGridThumbnailListAdapter);
        return rootView;
    }
}
