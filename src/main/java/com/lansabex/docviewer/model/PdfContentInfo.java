/*
 * PDF content that comes either from a file path or from a stream whose bytes are pulled on
 * request through OnReadChunkDataListener. Both factory methods register the new object with
 * ContentsManager. open gets an SPDFDoc from SPDFLib; if the document is still closed, it opens it
 * on SPDFLib's page thread through OpenPageTask, and if it is already open, it reports success at
 * once on the main handler. On success, setTotalPages rebuilds the page list before the listener
 * runs.
 */
package com.lansabex.docviewer.model;

import android.os.Bundle;
import android.util.Log;

import com.lansabex.docviewer.pdf.SPDFDoc;
import com.lansabex.docviewer.pdf.SPDFLib;
import com.lansabex.docviewer.util.DocEventHandler;

/**
 * 
 * stream 또는 file 형태의 pdf 파일의 정보를 가지고 있는 Content 모델 클래스
 *
 */
public class PdfContentInfo extends ContentInfo {
	private static final String TAG = "PdfContentInfo";

	public static PdfContentInfo createFilePDFInfo(String fileName, String filePath){
		PdfContentInfo contentInfo = new PdfContentInfo(fileName, filePath);			
		ContentsManager.getInstance().addContent(contentInfo);
		return contentInfo;
	}

	public static PdfContentInfo createStreamPDFInfo(String fileId, String title, long pdfFileSize, Bundle bundle, byte[] key, OnReadChunkDataListener readChunkDataListener) {
		PdfContentInfo contentInfo = new PdfContentInfo(fileId, title, pdfFileSize, bundle, key, readChunkDataListener);
		ContentsManager.getInstance().addContent(contentInfo);
		
		return contentInfo;
	}
	
	private final String mFileId;
	private final Bundle mBundle;
	private final long mPdfFileSize;
	private final byte[] mKey;
	private final boolean mIsStream;
	private final OnReadChunkDataListener mOnReadChunkDataListener;
	
	private String mFilePath;
	
	
	
	private PdfContentInfo(String fileName, String filePath) {
		super(ContentType.PDF, fileName);
		// For file content the path doubles as the file id, so getPdfContentByFileId finds it by
		// path; its content id is still the file name's hash.
		mFileId = filePath;
		mFilePath = filePath;
		mIsStream = false;
		mBundle = null;
		mPdfFileSize = 0;
		mKey = null;
		mOnReadChunkDataListener = null;
	}
	
	private PdfContentInfo(String fileId, String fileName, long pdfFileSize, Bundle bundle, byte[] key, OnReadChunkDataListener readChunkDataListener) {
		// The id is the file id's hash, not the title's, so stream contents with the same file id
		// replace each other in ContentsManager.
		super(ContentType.PDF, fileId.hashCode(), fileName);
		mFileId = fileId;
		mBundle = bundle;
		mPdfFileSize = pdfFileSize;
		mKey = key;
		mOnReadChunkDataListener = readChunkDataListener;
		mIsStream = true;
	}
	
	@Override
	public void destroy() {
		
	}

	public Bundle getBundle() {
		return mBundle;
	}
	
	public byte[] getChunkData(long offset, long length) {
		if(mOnReadChunkDataListener != null) {
			byte[] readBytes = mOnReadChunkDataListener.readPdfChunkData(this, offset, length);
			// A short read is taken as a cancellation signal. For example, asking for 4096 bytes
			// and getting 0 marks this content for cache removal and broadcasts an event carrying
			// the content id, and the short array is still returned.
			if (length != readBytes.length) {
				/**
				 * job cancel 신호를 알기 위해 length->readBytes.length를 비교함
				 */
				removeFromCacheWhenDestroyView();
				DocEventHandler.sendBroadcastUiEvent(70091, getContentId());
			}
			return readBytes;
		}
		Log.e(TAG, "getChunkData::mOnReadChunkDataListener is NULL!!");
		// Without a listener it returns a one-byte array rather than null and sends no event.
		return new byte[1];
	}

	public String getFileId() {
		return mFileId;
	}

	public SPDFDoc getSPDFDoc() {
		if (mIsStream) {
			// Stream documents are requested with the file size and key; file documents are
			// requested with the path. Both pass the content id and title.
			return SPDFLib.openStreamPdf(mFileId, getContentId(), getTitle(), mPdfFileSize, mKey);
		} else {
			return SPDFLib.openFilePdf(mFileId, getContentId(), getTitle(), mFilePath, null);
		}
	}
	
	@Override
	public int getTotalPages() {
		return mPageList.size();
	}
	
	public void open(final OnOpenListener listener) {
		final SPDFDoc doc = getSPDFDoc();
		// A closed document is opened on the page thread; an already open one only needs its page
		// count reported.
		if (doc.isClosed()) {
			SPDFLib.PAGE_HANDLE_THREAD.submit(new OpenPageTask(this, doc, listener));
		} else {
			DocEventHandler.UI_MAIN_HANDLER.post(new Runnable(){
				@Override
				public void run() {
					setTotalPages(doc.getTotalPageCount());
					listener.successToOpen(PdfContentInfo.this, doc.getTotalPageCount());
				}				
			});
		}
	}
	
	public void setTotalPages(int totalPageCount) {
		mPageList.clear();
		// The list is rebuilt from scratch with page numbers 0..count-1, rotation 0 and the file
		// path as title, which is null for stream content; a count of zero or less leaves it
		// empty.
		for (int i = 0; i < totalPageCount; i++) {
			mPageList.add(new PageInfo(mFilePath, i, 0));
		}
	}
	
	public interface OnReadChunkDataListener{
		byte[] readPdfChunkData(PdfContentInfo contentInfo, long offset, long size);
	}
}
