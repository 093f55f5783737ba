/*
 * Shows one thumbnail per document page in a RecyclerView, highlights the current page and reports
 * taps on a thumbnail with its page number. setTotalPageCount fills the item list, and bind looks
 * up a cached bitmap, or hands a ThumbnailRunnable to the PDF page thread when there is none. The
 * runnable renders the page, stores it in the viewer's thumbnail cache and posts the bitmap back
 * to the main thread. Each image view's tag holds the PageThumbnail it currently shows, and both
 * the worker and the main-thread post check it so a recycled view never gets another page's image.
 */
package com.lansabex.docviewer.activity;

import android.graphics.Bitmap;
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

import unnamed.ColorUtil;

public class ThumbnailListAdapter extends RecyclerView.Adapter<ThumbnailListAdapter.ThumbnailViewHolder> {

	private final static String TAG = "ThumbnailListAdapter";

	private final ViewerInfo mViewerInfo;
	private final ContentInfo mContentInfo;
	private final ItemClickListener mListener;
	private int mCurrentPagePosition = 0;
	private final List<PageThumbnail> mThumbnailList = new ArrayList<PageThumbnail>();

	public ThumbnailListAdapter(ContentInfo contentInfo, ViewerInfo viewerInfo, ItemClickListener listener) {
		super();
		mContentInfo = contentInfo;
		mViewerInfo = viewerInfo;
		mListener = listener;
	}

	/**
	 * Recycles every bitmap held by the page items, skipping those that are null or already
	 * recycled.
	 */
	public void destory() {

		for(PageThumbnail pageThumbnail : mThumbnailList) {
			if(pageThumbnail.getBitmap() != null && !pageThumbnail.getBitmap().isRecycled()) {
				pageThumbnail.getBitmap().recycle();
			}
		}
	}

	@Override
	public int getItemCount() {
		return mThumbnailList.size();
	}

	/**
	 * Rebinds every item so the old page loses its highlight and the new one gains it.
	 */
	public void setCurrentPagePosition(int position) {
		mCurrentPagePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Appends one item per page, numbered from 0 to totalPageCount - 1, after any items already in
	 * the list.
	 */
	public void setTotalPageCount(int totalPageCount) {

		for (int pageNum = 0; pageNum < totalPageCount; pageNum++) {

			mThumbnailList.add(new PageThumbnail(pageNum));
		}
	}

	@Override
	public void onBindViewHolder(ThumbnailViewHolder holder, int pageNum) {

		holder.bind(mThumbnailList.get(pageNum), mCurrentPagePosition== pageNum);
	}

	@Override
	public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View rootView = layoutInflater.inflate(R.layout.item_thumbnail, parent, false);

		return new ThumbnailViewHolder(rootView);
	}

	public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

		private static final String TAG = "ThumbnailViewHolder";
		private View mRootView;
		private ImageView mThumbnailImageView;
		private TextView mThumbPageNum;
		private PageThumbnail mItem;

		public ThumbnailViewHolder(View rootView) {
			super(rootView);
			mRootView = rootView;
			mThumbnailImageView = (ImageView) rootView.findViewById(R.id.thumbnail_image);
			mThumbPageNum = (TextView) mRootView.findViewById(R.id.thumb_page_num);

			// mItem is read at click time, so a tap reports whichever page the holder was last
			// bound to.
			mThumbnailImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(mListener != null && mItem != null) {
						mListener.clickItem(mItem.getPageNum());
					}

				}
			});
		}

		public void bind(PageThumbnail pageThumbnail, boolean isSelect) {

			mItem = pageThumbnail;
			// Page numbers are stored from 0 and shown from 1, so page 0 is labelled "1".
			mThumbPageNum.setText((mItem.getPageNum()+1) + "");
			// The tag records the page this view now shows; ThumbnailRunnable compares it with its
			// own page to drop stale results.
			mThumbnailImageView.setTag(pageThumbnail);

			if(isSelect) {

				mThumbnailImageView.setBackgroundResource(R.drawable.thumbnail_bg_selected);
				mThumbPageNum.setTextColor(ColorUtil.getColor(mThumbPageNum.getContext(), R.color.color_2a82f0_559bf3));
			} else {

				mThumbnailImageView.setBackgroundResource(R.drawable.thumbnail_bg);
				mThumbPageNum.setTextColor(ColorUtil.getColor(mThumbPageNum.getContext(), R.color.color_959595));
			}

			// Drops the image left by the view's previous page until this page's image is known.
			mThumbnailImageView.setImageBitmap(null);

			// Fetches the content again by id from the shared manager, and only PDF content
			// carries a document to render from.
			ContentInfo contentInfo = ContentsManager.getInstance().getContents(mContentInfo.getContentId());

			SPDFDoc spdfDoc = null;

			if (contentInfo instanceof PdfContentInfo) {
				spdfDoc = ((PdfContentInfo) contentInfo).getSPDFDoc();
			}

			if(spdfDoc == null) {

				Log.e(TAG, "spdfDoc is null");
				return;
			}

			PageInfo pageInfo = contentInfo.getPageInfo(pageThumbnail.getPageNum());

			if (pageInfo == null) {
				Log.e(TAG, "pageInfo is null");
				return;
			}

			// Map the rotation in degrees to the quarter-turn code used by the PDF library
			int rotateCode;
			switch (pageInfo.getRotation()) {
				case 0:
					rotateCode = 0;
					break;
				case 90:
					rotateCode = 1;
					break;
				case 180:
					rotateCode = 2;
					break;
				case 270:
					rotateCode = 3;
					break;
				default:
					Log.e(TAG, "openPdfPageDrawable::UNKNOWN : pageInfo.getRotation() : " + pageInfo.getRotation());
					return;
			}

			// The key joins document id, page number and rotation code, so page 3 rotated 90
			// degrees maps to "<docId>#3#1" and each rotation is cached apart.
			String thumbnailKey = spdfDoc.getDocumentId() + "#" + pageInfo.getPageNo() + "#" + rotateCode;

			Bitmap bitmap = mViewerInfo.getThumbnailCache().getCacheBitmap(thumbnailKey);
			if (bitmap != null) {
				mThumbnailImageView.setImageBitmap(bitmap);
			} else {
				mThumbnailImageView.setImageBitmap(null);
				SPDFLib.PAGE_HANDLE_THREAD.submit(new ThumbnailRunnable(mThumbnailImageView, spdfDoc, pageInfo.getPageNo(), rotateCode));
			}

		}
	}

	/**
	 * Renders one page thumbnail off the main thread and fills the cache shared with bind.
	 */
	public class ThumbnailRunnable implements Runnable {

		private static final String TAG = "ThumbnailRunnable";
		private final ImageView mImageView;
		private final int mPageNum;
		private final SPDFDoc mDoc;
		private final int mRotate;
		private final int mMaxSize;

		public ThumbnailRunnable(ImageView imageView, SPDFDoc spdfDoc, int pageNum, int rotate) {

			mImageView = imageView;
			mPageNum = pageNum;
			mDoc = spdfDoc;
			mRotate = rotate;

			// Thumbnails fit in an 80 dp box, converted to pixels for this view's screen density.
			mMaxSize = GraphicUtil.dpToPx(mImageView.getContext(), 80);
		}

		@Override
		public void run() {

			if(mDoc == null) {
				Log.w(TAG, "ThumbnailRunnable::run mDoc is NULL");
				return;
			}

			Bitmap bitmap = null;

			String thumbnailKey = mDoc.getDocumentId() + "#" + mPageNum + "#" + mRotate;

			// Checks the cache again, since another task may have rendered this page after bind
			// looked.
			bitmap = mViewerInfo.getThumbnailCache().getCacheBitmap(thumbnailKey);
			if (bitmap == null) {

				// Skips the costly open and decode when the view has already been rebound to
				// another page.
				if (mImageView.getTag() instanceof PageThumbnail && ((PageThumbnail)mImageView.getTag()).getPageNum() != mPageNum) {
					Log.w(TAG, "ThumbnailRunnable::SKip" + mPageNum);
					return;
				}

				SPDFPage mPage = null;
				try {
					mPage = mDoc.openPage(mPageNum, mRotate);
				} catch (PDFException e) {
					e.printStackTrace();
					return;
				}

				if(mPage == null) {
					Log.w(TAG, "ThumbnailRunnable::mPage is NULL" + mPageNum);
					return;
				}

				// The ratio is mMaxSize over the longer page side, and each side is multiplied by
				// it and rounded, so the aspect ratio is kept.
				float ratio = mMaxSize / Math.max(mPage.getPdfWidth(), mPage
						.getPdfHeight());
				int width = Math.round(mPage.getPdfWidth() * ratio);
				int height = Math.round(mPage.getPdfHeight() * ratio);

				// A page whose size rounds to zero would give an empty bitmap, so the task ends
				// without caching anything.
				if (width <= 0 || height <= 0) {
					Log.d(TAG, "ThumbnailRunnable::doInBackground::pageNum/width/height : " + mPageNum + "/" + width + "/" + height);
					return;
				}

				try {
					bitmap = mPage.decodeThumbnail(width, height);
				} catch (PDFException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "ThumbnailRunnable::putCacheBitmap::thumbnailKey : " + thumbnailKey + "  mPageNum :" + mPageNum);
				mViewerInfo.getThumbnailCache().putCacheBitmap(thumbnailKey, bitmap);

			}

			final Bitmap result = bitmap;

			DocEventHandler.UI_MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {

					// The view may have been rebound while the page was decoding, so the tag is
					// checked again on the main thread before the image is set.
					if (!(mImageView.getTag() instanceof PageThumbnail)) {
						return;
					}

					PageThumbnail item = (PageThumbnail)mImageView.getTag();

					if(item.getPageNum() != mPageNum) {
						return;
					}

					Log.d(TAG, "ThumbnailRunnable::setImageBitmap::item.getPageNum() : " + item.getPageNum() + "  mPageNum :" + mPageNum);
					mImageView.setImageBitmap(result);
				}
			});

		}
	}




	public interface ItemClickListener {

		void clickItem(int pageNum);
	}
}
