/*
 * Binds one image page to a reusable layout made of a content-type icon, an ImagePageView and a
 * circular progress bar. setPageInfo stores the position and PageInfo, puts the page view into a
 * placeholder state and refreshes the progress bar. Detaching from the window clears that binding.
 * refreshCurrentPageItem compares the bound position with a shared AtomicInteger current-page
 * counter, then either redraws the page view or resets it.
 */
package com.lansabex.docviewer.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.model.PageInfo;
import com.lansabex.docviewer.view.CircleProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

public class ImagePageViewGroup extends RelativeLayout {

	private static final String TAG = ImagePageViewGroup.class.getSimpleName();
	
	private ImageView mImageContentTypeView;
	private ImagePageView mContentPageView;
	private CircleProgressBar mProgressBar;

	private PageInfo mPageInfo = null;
	private int mPosition = -1;

	/**
	 * Shared current-page counter supplied through setCurrentPageRef. refreshCurrentPageItem reads
	 * it, so that setter must run before it or the read throws NullPointerException.
	 */
	private AtomicInteger mCurrentPage;

	private boolean mIsAttached = false;
	private boolean mIsLoading = false;
	
	public ImagePageViewGroup(Context context) {
		super(context);
		init(context);
	}

	public ImagePageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImagePageViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with attachToRoot true makes the returned view this group itself, so the three
		// children below are looked up under it.
		View layout = inflater.inflate(R.layout.layout_content_view_group, this, true);

		mImageContentTypeView = (ImageView) layout.findViewById(R.id.image_content_type);
		mContentPageView = (ImagePageView) layout.findViewById(R.id.content_page_view);
		mProgressBar = (CircleProgressBar) layout.findViewById(R.id.progress_view);
	}

	public PageInfo getPageInfo() {
		return mPageInfo;
	}

	public int getPosition() {
		return mPosition;
	}

	public boolean isAttached() {
		return mIsAttached;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsAttached = true;
	}

	@Override
	public void onDetachedFromWindow() {
		// After detach, getPosition returns -1 and getPageInfo returns null until setPageInfo
		// binds again. Calling updateProgressbar in that state would throw, because it reads
		// mPageInfo.
		mPosition = -1;
		mPageInfo = null;
		mIsAttached = false;
		super.onDetachedFromWindow();
	}

	public void refreshCurrentPageItem() {
		// Only the item whose position matches the shared current page is redrawn. Every other
		// bound item is sent back to its initial state.
		if (mPosition == mCurrentPage.get()) {
			String filepath = mPageInfo.getFilePath();
			downloadImage();
			mContentPageView.invalidate();
		}
		else {
			mContentPageView.resetToInitialState();
		}
	}
	
	public void setCurrentPageRef(AtomicInteger currentPage) {
		mCurrentPage = currentPage;
	}

	public void setPageInfo(int position, PageInfo pageInfo) {
		mPosition = position;
		mPageInfo = pageInfo;
		
		mContentPageView.setPosition(mPosition);

		// Each bind starts from a placeholder look: disabled, 80% opacity, no image, and the
		// default no-image icon shown.
		mContentPageView.setEnabled(false);
		mContentPageView.setAlpha(0.8f);
		mContentPageView.setImageDrawable(null);

		mImageContentTypeView.setVisibility(View.VISIBLE);
		mImageContentTypeView.setImageResource(R.drawable.trunk_no_image_default);

		String filepath = mPageInfo.getFilePath();
		downloadImage();
		updateProgressbar();
	}
	
	public void updateProgressbar() {
		mProgressBar.setProgress(mPageInfo.getProgress());
		// Progress from 0 to 99 shows the bar. A value of 100 or more, or a negative one, hides it
		// unless mIsLoading is set. For example, 42 shows the bar and 100 hides it.
		if(mPageInfo.getProgress() >= 0 && mPageInfo.getProgress() < 100) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		else {
			if(mIsLoading) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	private void downloadImage() {
		
	}
}
