/*
 * Runnable that opens a PDF document's first page and posts the outcome to the main handler, so
 * listener callbacks run on that handler's thread. An open exception and a page count of zero or
 * less are each reported as PDF_OPEN_FAIL. Otherwise the content's page list is rebuilt to the
 * document's page count before successToOpen fires.
 */
package com.lansabex.docviewer.model;

import android.util.Log;

import com.lansabex.docviewer.pdf.PDFException;
import com.lansabex.docviewer.pdf.SPDFDoc;
import com.lansabex.docviewer.util.Const;
import com.lansabex.docviewer.util.DocEventHandler;

public class OpenPageTask implements Runnable {
	private static final String TAG = "OpenPageTask";
	private final PdfContentInfo mContentInfo;
	private final SPDFDoc mDoc;
	private final OnOpenListener mListener;

	public OpenPageTask(final PdfContentInfo contentInfo, SPDFDoc doc, OnOpenListener listener) {
		mContentInfo = contentInfo;		
		mDoc = doc;
		mListener = listener;
	}

	@Override
	public void run() {
		try {
			// On failure the method returns early, so the page count is never read from a document
			// that did not open.
			mDoc.openPage(0, 0);
		} catch (PDFException e1) {
			// PDF 파일 열기 실패 메시지 출력					
			DocEventHandler.UI_MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					mListener.failToOpen(mContentInfo,
							Const.ErrorCode.PDF_OPEN_FAIL);
				}
			});
			return;
		}

		if (mDoc.getTotalPageCount() <= 0) {
			Log.w(TAG,
					"OpenPageTask::getTotalPageCount() :: "
							+ mDoc.getTotalPageCount());
			DocEventHandler.UI_MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					mListener.failToOpen(mContentInfo,
							Const.ErrorCode.PDF_OPEN_FAIL);
				}
			});
			return;
		}

		DocEventHandler.UI_MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// The page list is resized before the callback, so the listener already sees one
				// PageInfo per page.
				mContentInfo.setTotalPages(mDoc.getTotalPageCount());
				mListener.successToOpen(mContentInfo, mDoc.getTotalPageCount());
			}
		});
	}
	
}
