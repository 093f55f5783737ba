/*
 * Process-wide singleton registry that maps content ids to ContentInfo objects and lazily creates
 * one DiagramManager for each document id and page number pair. Content subclasses register
 * themselves on creation through addContent. Later lookups go by id or, for PDFs, by file id
 * through a linear scan. Diagram managers live in a nested SparseArray that removeContent does not
 * touch. A drawing-mode flag gates the broadcasts from exitDrawingMode and interruptDrawing, and
 * both do nothing while it is false.
 */
package com.lansabex.docviewer.model;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lansabex.docviewer.annotation.DiagramManager;
import com.lansabex.docviewer.util.DocEventHandler;

/**
 * 
 * Content들을 관리하는 클래스
 * Content 내부에서 Draw한 공간을 관리한다.
 *
 */
public class ContentsManager {

	private static final String TAG = "ContentsManager";
	private final SparseArray<ContentInfo> mContentsList = new SparseArray<ContentInfo>();
	private final SparseArray<SparseArray<DiagramManager>> mDiagramManagers = new SparseArray<SparseArray<DiagramManager>>();
	private boolean mIsDrawingMode = false;

	// singleton holder pattern
	public static class ContentsManagerAdaptorHolder {
		/**
		 * The holder class is initialised on the first getInstance call, so the JVM's
		 * class-loading rules create the instance lazily and only once.
		 */
		public static final ContentsManager INSTANCE = new ContentsManager();

		private ContentsManagerAdaptorHolder() {
		}
	}
	
	public static ContentsManager getInstance() {
		return ContentsManagerAdaptorHolder.INSTANCE;
	}
	
//------------------------------------------------------------------------------
//
// Constructor
//
//------------------------------------------------------------------------------	
	private ContentsManager() {
		
	}
//------------------------------------------------------------------------------
//
// Method - ContentsList
//
//------------------------------------------------------------------------------	
	public void addContent(ContentInfo contentInfo){
		Log.d(TAG, "::addContent::" + contentInfo.getTitle());
		// put replaces any earlier entry with the same id, so a second content whose id collides
		// overwrites the first.
		mContentsList.put(contentInfo.getContentId(), contentInfo);
	}

	public void removeContent(ContentInfo contentInfo){
		Log.d(TAG, "::removeContent::" + contentInfo.getTitle());
		// Removal goes by id, so it drops whatever entry currently holds that id, even if a
		// different object replaced this one.
		mContentsList.remove(contentInfo.getContentId());
	}
	
	/**
	 * Looks up by content id. Returns null when nothing is
	 * registered under it.
	 */
	public ContentInfo getContents(int contentId) {
		return mContentsList.get(contentId);
	}

	
	/**
	 * 문서 ID와 페이지 번호별 DiagramManager를 반환하며, 없으면 새로 생성한다.
	 */
	public DiagramManager getDiagramManager(int documentId, int pageNo) {
		
		// The outer key is the document id and the inner key is the page number; both levels are
		// created on demand, so this method never returns null.
		SparseArray<DiagramManager> diagrams = mDiagramManagers.get(documentId);
		if (diagrams == null) {			
			diagrams = new SparseArray<DiagramManager>();
			mDiagramManagers.put(documentId, diagrams);
		}
		
		DiagramManager diagram = diagrams.get(pageNo);
		if (diagram == null) {			
			diagram = new DiagramManager();
			diagram.setDocumentId(documentId);
			diagram.setPageNo(pageNo);
			diagrams.put(pageNo, diagram);
		}
		
		return diagram;
	}
	
	public PdfContentInfo getPdfContentByFileId(String fileId) {
		// Scans every entry and returns the first PdfContentInfo whose file id matches; image
		// contents are skipped. TextUtils.equals treats two nulls as equal.
		for (int i = 0; i < mContentsList.size(); i++) {
			int key = mContentsList.keyAt(i);
			ContentInfo contentInfo = mContentsList.get(key);
			
			if (contentInfo instanceof PdfContentInfo) {
				PdfContentInfo pdfInfo = (PdfContentInfo) contentInfo;
				if (TextUtils.equals(pdfInfo.getFileId(), fileId)) {
					return pdfInfo;
				}
			}
		}
		return null;
	}

	public void exitDrawingMode() {
		// The flag is cleared before broadcasting, so repeated calls send the exit event only
		// once.
		if( mIsDrawingMode == true ) {
			mIsDrawingMode = false;
			DocEventHandler.sendBroadcastUiEvent(70015);
			Log.d(TAG, "::exitDrawingMode::");				

		}	
	}
	
	public void interruptDrawing() {
		if( mIsDrawingMode == true ) {
			// Unlike exitDrawingMode, this leaves the flag set, so drawing mode stays on after the
			// interrupt event.
			DocEventHandler.sendBroadcastUiEvent(70089);
			Log.d(TAG, "::interruptDrawing::");			
		}
	}
}
