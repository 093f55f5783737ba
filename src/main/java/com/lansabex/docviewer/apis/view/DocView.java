/*
 * A public view class that adds no fields or logic of its own. Each constructor passes its
 * arguments to the matching DocView2 constructor. Each method forwards its arguments unchanged to
 * the DocView2 method of the same name with an H_ prefix, and returns that method's result. Any
 * state or required call order therefore lives in DocView2. The methods cover document loading and
 * teardown, page requests and display, drawing, margin and rotation settings, memo pen and eraser
 * settings with undo and clear, and registering the container and listeners.
 */
package com.lansabex.docviewer.apis.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lansabex.docviewer.jni.JNI;
import com.lansabex.docviewer.jni.JNIPDFS;
import com.lansabex.docviewer.memo.PageJobList;
import com.lansabex.docviewer.view2.DocView2;

public class DocView extends DocView2 {

	/**
	 * Passes only the Context up, leaving attributes and style to DocView2's own defaults.
	 */
	public DocView(Context context) {
		super(context);
	}

	public DocView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DocView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNeedPDFSHyperlinkInfo(boolean need) {
		super.H_setNeedPDFSHyperlinkInfo(need);
	}

	public void setDocViewContainer(IDocViewContainer docViewContainer) {
		super.H_setDocViewContainer(docViewContainer);
	}


	/**
	 * The raw document bytes and the one-byte file type are handed to H_initDocView as given, with
	 * no length, null or type check here.
	 */
	public void initDocView(byte[] buffer, byte fileType) {
		super.H_initDocView(buffer, fileType);
	}

	/**
	 * The isAllClose flag is passed straight through, so its effect is decided entirely by
	 * H_uninit.
	 */
	public void uninit(boolean isAllClose) {
		super.H_uninit(isAllClose);
	}

	public boolean isTerminated() {
		return super.H_isTerminated();
	}

	public void onNewPageRequest(int newPageNum) {
		super.H_onNewPageRequest(newPageNum);
	}

	public void setMemoJobList(PageJobList memoJobs) {
		super.H_setMemoJobList(memoJobs);
	}

	public int getDrawMode() {
		return super.H_getDrawMode();
	}

	public void suspendView() {
		super.H_suspendView();
	}

	public void restoreView() {
		super.H_restoreView();
	}

	public void setSharpness(double sharpness) {
		super.H_setSharpness(sharpness);
	}

	public double getSharpness() {
		return super.H_getSharpness();
	}

	public void setDrawMode(int mode) {
		super.H_setDrawMode(mode);
	}

	public void setThickGlyphWidth(double width) {
		super.H_setThickGlyphWidth(width);
	}

	public boolean isPageFit(boolean isLandScape) {
		return super.H_isPageFit(isLandScape);
	}

	/**
	 * Arguments keep the height-then-width order of H_calculateMinimapFrameSize, so callers must
	 * not swap them.
	 */
	public void calculateMinimapFrameSize(int height, int width) {
		super.H_calculateMinimapFrameSize(height, width);
	}

	public void setScreenBottomMargin(int bottom_margin) {
		super.H_setScreenBottomMargin(bottom_margin);
	}

	public void rotate90Degree(boolean isClock) {
		super.H_rotate90Degree(isClock);
	}

	public void update() {
		super.H_update();
	}

	/**
	 * Only forwards to H_lock, and nothing here pairs it with unlock. Matching each lock with an
	 * unlock is left to the caller.
	 */
	public void lock() {
		super.H_lock();
	}

	public void unlock() {
		super.H_unlock();
	}

	public void setScreenLeftMargin(int left_margin) {
		super.H_setScreenLeftMargin(left_margin);
	}

	public boolean isInboundBottom() {
		return super.H_isInboundBottom();
	}

	public boolean isInboundLeft() {
		return super.H_isInboundLeft();
	}

	public boolean isInboundRight() {
		return super.H_isInboundRight();
	}

	public boolean isInboundTop() {
		return super.H_isInboundTop();
	}

	/**
	 * Returns whatever object H_getJNIVIFX returns, with no wrapping or caching in this class.
	 */
	public JNI getJNIVIFX() {
		return super.H_getJNIVIFX();
	}

	public JNIPDFS getJNIPDFS() {
		return super.H_getJNIPDFS();
	}

	public boolean isInAnimation() {
		return super.H_isInAnimation();
	}

	/**
	 * Takes the same buffer and file-type pair as initDocView plus the isFormality flag, all
	 * forwarded unchanged to H_showPage.
	 */
	public void showPage(byte[] buffer, byte fileType, boolean isFormality) {
		super.H_showPage(buffer, fileType, isFormality);
	}

	public void setMemoMode(boolean isMemoMode) {
		super.H_setMemoMode(isMemoMode);
	}

	public boolean isMemoMode() {
		return super.H_isMemoMode();
	}

	public void undoMemo() {
		super.H_undoMemo();
	}

	public void clearMemo() {
		super.H_clearMemo();
	}

	public boolean prepareToSaveMemo() {
		return super.H_prepareToSaveMemo();
	}

	public void clearMemoJob() {
		super.H_clearMemoJob();
	}

	public void initMemoMode() {
		super.H_initMemoMode();
	}

	public void finMemoMode() {
		super.H_finMemoMode();
	}

	/**
	 * The limit is forwarded as given; no range check on zero or negative values happens here.
	 */
	public void setMaxMemoPages(int maxMemoPages) {
		super.H_setMaxMemoPages(maxMemoPages);
	}

	public void setMemoPenColor(int color) {
		super.H_setMemoPenColor(color);
	}

	public int getMemoPenColor() {
		return super.H_getMemoPenColor();
	}

	public void setMemoPenWidth(int width) {
		super.H_setMemoPenWidth(width);
	}

	public int getMemoPenWidth() {
		return super.H_getMemoPenWidth();
	}

	public void setMemoEraserWidth(int width) {
		super.H_setMemoEraserWidth(width);
	}

	public int getMemoEraserWidth() {
		return super.H_getMemoEraserWidth();
	}

	public boolean isClosable() {
		return super.H_isClosable();
	}

	public boolean isPreparingNewPage() {
		return super.H_isPreparingNewPage();
	}

	public void setMinimapVisibleByTouch(boolean show) {
		super.H_setMinimapVisibleByTouch(show);
	}

	public void setAnimationListener(IAnimationListener animationListener) {
		super.H_setAnimationListener(animationListener);
	}

	public void setDocViewMemoListener(IDocViewMemoListener listener) {
		super.H_setDocViewMemoListener(listener);
	}

	/**
	 * Overrides the inherited setBackgroundColor and sends the color to H_setBackgroundColor
	 * instead of calling the inherited method directly.
	 */
	@Override
	public void setBackgroundColor(int color) {
		super.H_setBackgroundColor(color);
	}

}
