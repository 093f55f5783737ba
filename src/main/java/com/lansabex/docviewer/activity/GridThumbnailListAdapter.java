/*
 * Supplies a RecyclerView grid of PDF page thumbnails, with one entry per page, each showing its
 * one-based page number and a bitmap. Binding looks up the document through ContentsManager and
 * builds a cache key from document id, page and rotation. A cached bitmap is shown at once;
 * otherwise a ThumbnailRunnable is submitted to the PDF page thread, which renders the page,
 * caches it and posts the image back on the main thread. The ImageView's tag holds the
 * PageThumbnail currently bound, and the task checks it before rendering and again before setting
 * the image, because a recycled view may show another page by then. Taps report the page number
 * through ItemClickListener.
 */
package com.lansabex.docviewer.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.model.PageInfo;
import com.lansabex.docviewer.model.PageThumbnail;
import com.lansabex.docviewer.model.PdfContentInfo;
import com.lansabex.docviewer.pdf.PDFException;
import com.lansabex.docviewer.pdf.SPDFDoc;
import com.lansabex.docviewer.pdf.SPDFLib;
import com.lansabex.docviewer.pdf.SPDFPage;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.docviewer.view.ViewerInfo;

import java.util.ArrayList;
import java.util.List;

public class GridThumbnailListAdapter extends RecyclerView.Adapter<GridThumbnailListAdapter.ThumbnailViewHolder>
{
    private static final String TAG = "ThumbnailListAdapter";
    private final ContentInfo mContentInfo;
    private final ItemClickListener mListener;
    /**
     * Zero-based position of the page marked as current; it is passed to each bind as the active
     * flag.
     */
    private int mCurrentPagePosition = 0;
    /**
     * One PageThumbnail per page, filled only by setTotalPageCount; its size is the item count.
     */
    private final List<PageThumbnail> mThumbnailList = new ArrayList<>();
    /**
     * Shared viewer state whose thumbnail cache is read by bind and written by ThumbnailRunnable.
     */
    private final ViewerInfo mViewerInfo;


    public GridThumbnailListAdapter(final ContentInfo mContentInfo, final ViewerInfo viewerInfo, final ItemClickListener onClickListener)
    {
        this.mContentInfo = mContentInfo;
        mViewerInfo = viewerInfo;
        mListener = onClickListener;
    }

    /**
     * Recycles every bitmap still held by the list entries, skipping null or already recycled
     * ones; a recycled bitmap can't be drawn again, so call this only once the grid will no longer
     * be shown.
     */
    public void destory()
    {
        for(PageThumbnail pageThumbnail : mThumbnailList)
        {
            if(pageThumbnail.getBitmap() != null && !pageThumbnail.getBitmap().isRecycled())
            {
                pageThumbnail.getBitmap().recycle();
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mThumbnailList.size();
    }

    /**
     * Stores the new current position and rebinds every item, since both the old and the new
     * position need redrawing.
     */
    public void setCurrentPagePosition(int position)
    {
        this.mCurrentPagePosition = position;
        notifyDataSetChanged();
    }

    /**
     * 현재 Adapter 가 가지고 있는 썸네일 리스트(데이터)에 페이지 수만큼 요소를 추가함.
     *
     * @param numberOfPages 현재 Adapter 에서 가지고 있을 썸네일 리스트에 추가될 요소의 개수
     */
    public void setTotalPageCount(int numberOfPages)
    {
        // Appends without clearing, so a second call adds another run of entries numbered from 0.
        // It sends no change notification, so it must run before the adapter is attached or be
        // followed by a notify call. A zero or negative count adds nothing.
        for(int i = 0; i < numberOfPages; i++)
        {
            PageThumbnail value = new PageThumbnail(i);
            mThumbnailList.add(value);
        }
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position)
    {
        // item 이 화면에 표시될 때 이벤트를 전달하여 화면에 정상적으로 출력되도록 함.
        holder.bind(mThumbnailList.get(position), mCurrentPagePosition == position);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates against the parent with attachToRoot false, because RecyclerView attaches item
        // views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_thumbnail, parent, false);
        return new ThumbnailViewHolder(view);
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder
    {
        private static final String TAG = "ThumbnailViewHolder";
        private ImageView mThumbnailImageView;
        private TextView mThumbPageNum;
        private View mRootView;
        /**
         * Page currently bound to this holder; it is null until the first bind, which the click
         * listener guards against.
         */
        private PageThumbnail mItem;

        public ThumbnailViewHolder(View view)
        {
            super(view);
            mRootView = view;
            mThumbnailImageView = (ImageView)mRootView.findViewById(R.id.thumbnail_image);
            mThumbPageNum = (TextView)mRootView.findViewById(R.id.thumb_page_num);

            mThumbnailImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mListener != null && mItem != null)
                    {
                        // Reports the zero-based page number of the bound item, not the adapter
                        // position.
                        mListener.clickItem(mItem.getPageNum());
                    }
                }
            });
        }

        public void bind(PageThumbnail item, boolean active)
        {
            this.mItem = item;
            // Labels are one-based, so page 0 shows as 1.
            mThumbPageNum.setText("" + (this.mItem.getPageNum() + 1));
            mThumbPageNum.setTextColor(Color.BLACK);
            // The tag marks which page this recycled view now belongs to; ThumbnailRunnable
            // compares it with its own page before rendering and before showing the result.
            mThumbnailImageView.setTag(item);
            // Drops the image left by the view's previous page until this page's image is known.
            mThumbnailImageView.setImageBitmap(null);

            // The document is fetched again by content id on each bind; if the content isn't a
            // PdfContentInfo or has no open document, the view stays blank.
            final ContentInfo contents = ContentsManager.getInstance().getContents(mContentInfo.getContentId());
            final SPDFDoc spdfDoc = (contents instanceof PdfContentInfo) ? ((PdfContentInfo)contents).getSPDFDoc() : null;
            if(spdfDoc == null)
            {
                Log.e(this.TAG, "spdfDoc is null");
                return;
            }

            final PageInfo pageInfo = contents.getPageInfo(item.getPageNum());
            if(pageInfo == null)
            {
                Log.e(this.TAG, "pageInfo is null");
                return;
            }

            // 페이지 회전 처리를 위해 rotate 값을 처리함.
            int rotate;
            switch (pageInfo.getRotation()) {
                case 0:
                    rotate = 0;
                    break;
                case 180:
                    rotate = 2;
                    break;
                case 90:
                    rotate = 1;
                    break;
                case 270:
                    rotate = 3;
                    break;
                // Only 0, 90, 180 and 270 are handled, mapped to a quarter-turn count; any other
                // angle leaves the image blank and starts no rendering.
                default:
                    Log.e(TAG, "openPdfPageDrawable::UNKNOWN : pageInfo.getRotation() : " + pageInfo.getRotation());
                    return;
            }

            // The key joins document id, page number and quarter-turn count, so page 4 turned 90
            // degrees is cached as <id>#4#1, and each rotation keeps its own bitmap.
            final String key = spdfDoc.getDocumentId() + "#" + pageInfo.getPageNo() + "#" + rotate;
            final Bitmap pageBit = mViewerInfo.getThumbnailCache().getCacheBitmap(key);
            if(pageBit != null)
            {
                mThumbnailImageView.setImageBitmap(pageBit);
            }
            else
            {
                // On a cache miss, rendering happens off the main thread, and the view is filled
                // later only if it still shows this page.
                mThumbnailImageView.setImageBitmap(null);
                // 캐시에 없으면 페이지 처리 쓰레드에서 썸네일을 추출함.
                SPDFLib.PAGE_HANDLE_THREAD.submit(new GridThumbnailListAdapter.ThumbnailRunnable(mThumbnailImageView, spdfDoc, pageInfo.getPageNo(), rotate));
            }
        }
    }

    /**
     * ThumbnailFragment implements this to switch the viewer to the tapped page.
     */
    public interface ItemClickListener
    {
        /**
         * 현재 Adapter 의 아이템이 클릭되면 호출된다.
         *
         * @param pos 클릭된 썸네일 리스트(화면 표시) 아이템의 페이지 번호
         */
        void clickItem(int pos);
    }

    // 페이지 썸네일 추출 작업을 정의함.
    public class ThumbnailRunnable implements Runnable
    {
        private static final String TAG = "ThumbnailRunnable";
        private final ImageView mImageView;
        private final int mPageNum;
        private final SPDFDoc mDoc;
        private final int mRotate;
        /**
         * Longest thumbnail side in pixels: 80 dp converted with the view's display density when
         * the task is created.
         */
        private final int mMaxSize;

        public ThumbnailRunnable(ImageView imageView, SPDFDoc spdfDoc, int pageNum, int rotate)
        {
            this.mImageView = imageView;
            this.mPageNum = pageNum;
            this.mDoc = spdfDoc;
            this.mRotate = rotate;
            this.mMaxSize = GraphicUtil.dpToPx(imageView.getContext(), 80);
        }

        @Override
        public void run()
        {
            if(mDoc == null)
            {
                Log.w(TAG, "ThumbnailRunnable::run mDoc is NULL");
                return;
            }

            // Rebuilds the same key as bind and checks the cache again, since an earlier task for
            // the same page may have filled it while this one waited in the queue.
            final String key = mDoc.getDocumentId() + "#" + mPageNum + "#" + mRotate;
            Bitmap pageBit = mViewerInfo.getThumbnailCache().getCacheBitmap(key);
            if(pageBit == null)
            {
                // 사용자가 계속 스크롤 작업을 하는 경우 실제 Holder 에 바인딩되어 화면에 보이는 경우만 작업이수행됨.
                if(this.mImageView.getTag() instanceof PageThumbnail)
                {
                    PageThumbnail item = (PageThumbnail)this.mImageView.getTag();
                    // 화면에 보이는 경우는 생성 조건인 pageNum 이 동일한 경우에만 동작 수행.
                    if(item.getPageNum() != mPageNum)
                    {
                        Log.w(TAG, "ThumbnailRunnable::SKip" + mPageNum);
                        return;
                    }
                }

                SPDFPage pdfXPage;

                try
                {
                    // A failure to open the page, or a null page, ends the task with the view left
                    // blank, and nothing is cached then.
                    pdfXPage = this.mDoc.openPage(this.mPageNum, mRotate);
                }
                catch(PDFException e)
                {
                    e.printStackTrace();
                    return;
                }

                if(pdfXPage == null)
                {
                    Log.w(TAG, "ThumbnailRunnable::mPage is NULL" + mPageNum);
                    return;
                }

                // Scales the longer side to mMaxSize while keeping the aspect ratio: with mMaxSize
                // 240 and a 120 by 80 page, the scale is 2, giving a 240 by 160 thumbnail. The
                // check below stops a zero-sized bitmap from being requested.
                float scale = mMaxSize / Math.max(pdfXPage.getPdfWidth(), pdfXPage.getPdfHeight());
                // 얻어진 scale 을 이용하면 썸네일 사이즈를 알 수 있음.
                final int width = Math.round(pdfXPage.getPdfWidth() * scale);
                final int height = Math.round(pdfXPage.getPdfHeight() * scale);
                if(width <= 0 || height <= 0)
                {
                    Log.d(TAG, "ThumbnailRunnable::doInBackground::pageNum/width/height : " + mPageNum + "/" + width + "/" + height);
                    return;
                }

                try
                {
                    // If decoding throws, pageBit stays null, and that null is still handed to the
                    // cache and then to the view.
                    pageBit = pdfXPage.decodeThumbnail(width, height);
                }
                catch(PDFException e)
                {
                    e.printStackTrace();
                }

                // 썸네일 캐시에 추출한 비트맵을 저장함.
                mViewerInfo.getThumbnailCache().putCacheBitmap(key, pageBit);
            }

            final Bitmap result = pageBit;
            // Views may be touched only on the main thread, so the result is posted there, and the
            // tag is checked again because the holder may have been rebound during rendering.
            DocEventHandler.UI_MAIN_HANDLER.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mImageView.getTag() instanceof PageThumbnail)
                    {
                        PageThumbnail item = (PageThumbnail)mImageView.getTag();
                        // 화면에 보이는 경우는 생성 조건인 pageNum 이 동일한 경우에만 동작 수행.
                        if(item.getPageNum() == mPageNum)
                        {
                            Log.d(TAG, "ThumbnailRunnable::setImageBitmap::item.getPageNum() : " + item.getPageNum() + "  mPageNum :" + mPageNum);
                            mImageView.setImageBitmap(result);
                        }
                    }
                }
            });
        }
    }
}
