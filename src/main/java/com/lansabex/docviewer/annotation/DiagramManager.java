package com.lansabex.docviewer.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.docviewer.annotation.shape.Redo;
import com.lansabex.docviewer.annotation.shape.Undo;
import com.lansabex.docviewer.view.ViewerInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * Shape / Draw 로 생성된 Diagram 클래스에 CRUD 담당
 *
 */
public class DiagramManager {
	public static final String TAG = "[DiagramManager] ";
	
	private static final int ZERO = 0;
	private static final char SEPARATOR = '#'; 	// 구분자
	
	private int mDocumentId; 	// Document Id
	private int pageNo; 		// 페이지 번호
	
	private List<Diagram> mDiagramList = new LinkedList<Diagram>();
	
	private final Deque<Diagram> myUndoList = new ArrayDeque<Diagram>();
	private final Deque<Diagram> otherUndoList = new ArrayDeque<Diagram>();
	
	private boolean mIsSyncDiagramData = false;
	private String mLastDrawingSeq = "";
	
	public DiagramManager() {
	}
	
	/**
	 * 전달 받은 userId와 ojbjectId의 DiagramObject를 검색하고, 필요시 deque에서 삭제하기 위한 메소드
	 * @param deque 
	 * @param userId 사용자id
	 * @param objId DiagramObject의 Id
	 * @param isPush 삭제 : true / 검색만 : false
	 * @return 검색 대상(Diagram)이 존재할 경우 Return
	 */
	private Diagram popDiagramFromDeque(Deque<Diagram> deque, String userId, long objId, boolean isPush) {
		for (Iterator<Diagram> iterator = deque.iterator(); iterator.hasNext();) {
			Diagram diagram = iterator.next();
			
			// A match needs both objId and userId. Null entries are skipped, and the entry is
			// removed only when isPush is true.
			if(diagram != null && objId == diagram.getObjId()) {
				if(diagram.getUserId().equals(userId)) 	{
					if(isPush)
						iterator.remove();
					return diagram;
				}
			}
		}
		return null;
	}
	
	/**
	 * 전달 받은 userId와 ojbjectId의 DiagramObject를 검색하고, 필요시 list에서 삭제하기 위한 메소드
	 * @param list 
	 * @param startIndex iterator position
	 * @param userId 사용자id
	 * @param objId DiagramObject의 Id
	 * @param isPush 삭제 : true / 검색만 : false
	 * @return 검색 대상(Diagram)이 존재할 경우 Return
	 */
	private Diagram popDiagramFromList(List<Diagram> list, int startIndex, String userId, long objId, boolean isPush) {
		// 역순으로 내려 오면서 요청이 들어온 Diagram을 검색 한다
		for (ListIterator<Diagram> iterator = list.listIterator(startIndex); iterator.hasPrevious();) {
			// listIterator(startIndex) starts before startIndex, so the element at startIndex
			// itself is never checked.
			Diagram diagram = iterator.previous();
			
			if(diagram != null && objId == diagram.getObjId()) {
				if(diagram.getUserId().equals(userId)) 	{
					if(isPush)
						iterator.remove();
					return diagram;
				}
			}
		}
		return null;
	}
	
	/**
	 * myUndoList에서 Redo 대상이 되는 제일 상단에 위치한 Diagram의 Id를 Return 한다
	 * Undo 에 의해 담긴 덱의 상단부터 제일 상단에 위치한 Diagram을 찾아 Return
	 * @return long Object ID
	 */
	private long returnRedoId() {
		Log.d(TAG, "returnRedoId()");
		// 덱(queue)의 첫번째 Object는 getFirst();와 peekFirst();로 검색 가능하며 hasNext()로 검색 가능 확인이 가능하다.
		for (Iterator<Diagram> iterator = myUndoList.iterator(); iterator.hasNext();) {
			// myUndoList receives entries with addFirst, so the first element is the most recently
			// undone diagram. Returns -1 when the deque is empty.
			Diagram diagram = iterator.next();
			return diagram.getObjId();
		}
		return -1;
	}
	
	/**
	 * DrawList에서 Undo 대상이 되는 제일 상단에 위치한 Diagram의 Id를 Return 하고, 조건에 일치하지 않거나 검색에 실패할 경우 -1을 Return
	 * 리스트를 역순으로 내려 오면서 자신의 최상단 Diagram을 검색
	 * @return long Object Id
	 */
	private long returnUndoId() {
		Log.d(TAG, "returnUndoId()");
		String userId = getMyId();
		
		// 아이디가 존채하지 않을 경우 
		if(TextUtils.isEmpty(userId)) {
			return -1;
		}
		
		// 역순으로 내려 오면서 요청이 들어온 Diagram을 검색 한다 
		for ( ListIterator<Diagram> iterator = mDiagramList.listIterator(mDiagramList.size()); iterator.hasPrevious();) {
			final int i = iterator.previousIndex();
			final Diagram diagram = iterator.previous();
			// 11 : Undo, 12 : Redo
			if(diagram.getUserId().equals(userId) &&
					diagram.getDrawType() != 11 && diagram.getDrawType() != 12 ) {
				Log.d(TAG, "***not undo,redo*** drawDataList.get("+i+") / objectId : " + diagram.getObjId() + " , type : " + diagram.getDrawType());
				Log.d(TAG, "***not undo,redo*** drawDataList.get("+i+") / userId : " + diagram.getUserId());
				return diagram.getObjId();
			}
		}
		return -1;
	}
	
	/**
	 * DrawList를 Undo, Redo에 따라 탐색하며, Undo 대상이 되는 Diagram은 Undo Diagram Deque에 담고 Redo시 mDiagramList으로 복원하기 위함
	 */
	private void runUndoRedo() {
		Log.d(TAG, "runUndoRedo()");
		String userId = getMyId();
		
		// 아이디가 존채하지 않을 경우 
		if(TextUtils.isEmpty(userId)) {
			return;
		}
		// Works on a copy so that Redo records can be replaced with iterator.set while undo flags
		// are set. mDiagramList is rebuilt from the copy at the end.
		final ArrayList<Diagram> diagramList = new ArrayList<Diagram>(mDiagramList);
		
		for (ListIterator<Diagram> iterator = diagramList.listIterator(); iterator.hasNext();) {
			final int index = iterator.nextIndex();
			Diagram diagram = iterator.next();
			
			switch (diagram.getDrawType()) {
			    // 타입이 Undo Type인 경우
				case 11: {
				    // Undo Diagram 자체는 목록에서 제외되도록 Undo 상태로 변경한다.
					diagram.setUndo(true);
					final Undo undoDiagram = (Undo)diagram;
					final long undoId = undoDiagram.getUndoId();
					// undoID에 찾는 Diagram이 존재하는 경우 
					if ( (diagram = popDiagramFromList(diagramList, index, undoDiagram.getUserId(), undoId, false)) != null ) {
						// Undo, Redo Diagram은 대상에서 제외한다.
						if(diagram instanceof Undo || diagram instanceof Redo) {
							Log.d(TAG, "$$$ undoDiagram.dataType : " + diagram.getDrawType() + " undoId : " + undoId);
							continue;
						}
						
						// 내 Diagram이면 myUndoList, 다른 유저의 Diagram이면 otherUndoList 첫번째에 추가한다.
						if ( undoDiagram.getUserId().equals(userId) ) {
							myUndoList.addFirst(diagram);
						} else {
							otherUndoList.addFirst(diagram);
						}
						
						diagram.setUndo(true);
						
					}
					break;
				}
				// 타입이 Redo 인 경우 
				case 12: {
					final Redo redoDiagram = (Redo)diagram;
					redoDiagram.setUndo(true);
					// undo list 상의 해당 diagram을 삭제
					if ( redoDiagram.getUserId().equals(userId) ) {
						diagram = popDiagramFromDeque(myUndoList, redoDiagram.getUserId(), redoDiagram.getRedoId(), true);
					} else {
						diagram = popDiagramFromDeque(otherUndoList, redoDiagram.getUserId(), redoDiagram.getRedoId(), true);
					}

					if (diagram != null) {
						diagram.setUndo(false);
						// The restored diagram takes the place of the Redo record in the copy,
						// and the Redo record takes its old place.
						diagramList.set(diagramList.indexOf(diagram), redoDiagram);
						iterator.set(diagram);
					}
					break;
				}
			}
		}
		
		// Undo 되지 않은 Diagram을 저장한다.
		final List<Diagram> list = mDiagramList;
		// When called from setDiagramList this is the caller's own list, which is cleared and
		// refilled here.
		list.clear();
		
		for(final Diagram diagram : diagramList) {
			 if(!diagram.isUndo()) {
				list.add(diagram);
			}
		}
	}

	public int getDiagramListSize() {
		return mDiagramList.size();
	}

	/**
	 *  ****
	 * 드로잉 데이터 관련 메소드(UNDO, REDO 포함)
	 */

	public boolean undo() {
		Log.d(TAG,"DRW_DO::Undo Count :: " + myUndoList.size());
		// The local undo history is capped at 20 entries. Further undo calls return false until a
		// redo or a new drawing frees space.
		if(myUndoList.size() >= 20) return false;

		long undoIdx = returnUndoId();
		
		if(undoIdx < 0) {
			Log.d(TAG, "DRW::Undo Object Id < 0");
			return false;
		}
		
		String userId = getMyId();
		
		// ID가 존채 하지 않을 경우 
		if(TextUtils.isEmpty(userId)) {
			return false;
		}
		
		for ( ListIterator<Diagram> iterator = mDiagramList.listIterator(mDiagramList.size()); iterator.hasPrevious();) {
			Diagram diagram = iterator.previous();
			
			if( diagram.getObjId() == undoIdx && diagram.getUserId().equals(userId) ) {
				diagram.setUndo(true);
				myUndoList.addFirst(diagram);
				iterator.remove();
				return true;
			}
		}
				
		return false;
	}
	
	public boolean redo() {
		Log.d(TAG,"DRW_DO::redo Count :: " + myUndoList.size());
		
		if( myUndoList.isEmpty() ){
			Log.d(TAG,"DRW::Undo myUndoList.isEmpty()");
			return false;
		}
		
		long redoId = returnRedoId();
		
		if(redoId < 0) {
			Log.d(TAG, "redo Object Id < 0");
			return false;
		} 
		
		String userId = getMyId();
		
		// ID가 존채 하지 않을 경우 
		if(TextUtils.isEmpty(userId)) {
			return false;
		}
		
		for ( Iterator<Diagram> iterator = myUndoList.iterator(); iterator.hasNext();) {
			final Diagram diagram = iterator.next();
			
			if( diagram.getObjId() == redoId && diagram.getUserId().equals(userId) ) {
				diagram.setUndo(false);
				// The redone diagram is appended at the end of the list, not put back at its old
				// position.
				mDiagramList.add(diagram);
				iterator.remove();					
				return true;
			}
		}
		
		return false;
	}
	
	public void reqRedo(final long redoId, final String userId) {
		Log.d(TAG, "ReqUndo(object Id : " + redoId + ") otherUndoList.size() : " + otherUndoList.size());
		Log.d(TAG, "ReqUndo(userId : " + userId + ")");
		if(redoId < 0) {
			Log.d(TAG, "Redo Object Id < 0");
			return;
		}
		
		for ( Iterator<Diagram> iterator = otherUndoList.iterator(); iterator.hasNext();) {
			final Diagram diagram = iterator.next();
			
			if( diagram.getObjId() == redoId && diagram.getUserId().equals(userId) ) {
				// Another user's redo also appends the diagram at the end of the list.
				mDiagramList.add(diagram);
				
				diagram.setUndo(false);
				Log.d(TAG, "Redo Diagram : " + diagram.getObjId() + ", otherUndoList.size() : " + otherUndoList.size());
				Log.d(TAG, "Redo Diagram : userId : " + userId );
				iterator.remove();					
				break;
			}
		}
	}
	
	public void reqUndo(final long undoId, final String userId) {
		Log.d(TAG, "ReqUndo(object Id : " + undoId + ") otherUndoList.size() : " + otherUndoList.size());
		Log.d(TAG, "ReqUndo(userId : " + userId + ")");
		if(undoId < 0) {
			Log.d(TAG, "Undo Object Id < 0");
			return;
		}
		
		Log.d(TAG,"mDiagramList.size : "+mDiagramList.size());
		for ( ListIterator<Diagram> iterator = mDiagramList.listIterator(mDiagramList.size()); iterator.hasPrevious();) {
			final Diagram diagram = iterator.previous();
			
			Log.d(TAG, "normal diagram : " + diagram.getObjId());
			Log.d(TAG, "userId : " + diagram.getUserId());
			
			if( diagram.getObjId() == undoId && diagram.getUserId().equals(userId) ) {
				// Another user's undone diagram goes to otherUndoList, so local undo and redo
				// never touch it.
				otherUndoList.addFirst(diagram);
				
				diagram.setUndo(true);
				Log.d(TAG, "undo Diagram : " + diagram.getObjId() + ", otherUndoList.size() : " + otherUndoList.size());
				Log.d(TAG, "undo Diagram : userId : " + userId );
				iterator.remove();					
				break;
			}
		}
	}
	
	/**
	 * 드로잉 Object 추가
	 * @param diagram Diagram Object
	 */
	public void addToDiagram(final Diagram diagram) {
		// A new drawing discards the local redo history.
		myUndoList.clear();
		mDiagramList.add(diagram);
	}
	
	/**
	 * 전달 받은 Diagram 목록을 추가 하기 위함
	 * @param diagramList Diagram List
	 */
	public void addToUpdatedDiagramList(final List<Diagram> diagramList) {
		Log.d(TAG, "addToUpdatedDiagramList()");
		if(diagramList != null && !diagramList.isEmpty()) {
			mDiagramList.addAll(diagramList);
		}
	}
	
	/**
	 * Diagram 목록을 설정하고 Undo/Redo를 실행하기 위하여 
	 * Undo:  Object id가 있으면, 리스트내 해당 Diagram은 Undo List에 담고, 리스트에서는 삭제
	 * Redo: Object id가 있으면 해당 diagram을  리스트에 복원 하고, Undo List에서는  삭제
	 * @param diagramList
	 */
	public void setDiagramList(final List<Diagram> diagramList) {
		Log.d(TAG, "setDiagramList before clearUndoList mDiagramList.size() : " + mDiagramList.size() + " pageNo : " + pageNo);
		myUndoList.clear();
		otherUndoList.clear();
		
		// Keeps a reference to the caller's list rather than a copy. runUndoRedo then clears and
		// refills it, so the caller sees the filtered result.
		mDiagramList = diagramList;
		runUndoRedo();
	}
	
	public boolean isEmptyDiagram() {
		return (mDiagramList == null || mDiagramList.isEmpty());
	}
	
	/**
	 * @return mIsSyncDiagramData 값 Return
	 */
	public boolean isSyncDiagramData() {
		return mIsSyncDiagramData;
	}

	/**
	 * 동기화 완료 플래그 설정
	 */
	public void completeSyncDiagramData() {
		mIsSyncDiagramData = true;
	}

	/**
	 * objectId에 해당되는 그림을 Return
	 * @param objectId diagram 객체의 Object Id
	 * @return Diagram Diagram Object
	 */
	public Diagram getDiagramByObjectId(final int objectId) {
		for(final Diagram diagram : mDiagramList) {
			// Returns the first match by object id alone, whatever the user.
			if(diagram.getObjId() == objectId) {
				return diagram;
			}
		}
		return null;
	}

	/**
	 * Builds a version key "#documentId#pageNo#rotation#objId..." from the current list. It is
	 * compared with the key stored in viewerInfo to choose a full redraw, a draw of only the
	 * appended diagrams, or no drawing. The key is saved at the end unless the size check returns
	 * early.
	 */
	public void allDrawData(ViewerInfo viewerInfo, final int pageWidth, final int pageHeight, float deviceScaleRate, float rotatedDeviceScaleRate, int rotationDegree) {
		final long currentTime = System.currentTimeMillis();
		final StringBuilder builder = new StringBuilder();
		
		builder.append(SEPARATOR);
		
		builder.append(mDocumentId);
		builder.append(SEPARATOR);
		builder.append(pageNo);
		builder.append(SEPARATOR);
		builder.append(rotationDegree);
		
		for (final Diagram diagram : mDiagramList) {
			builder.append(SEPARATOR);
			builder.append(diagram.getObjId());
		}
		
		Log.d(TAG, "DRW::loadDrawData new  : " + builder.toString());
		Log.d(TAG, "DRW::loadDrawData last : " + viewerInfo.getCurrentDrawingVersion());
		
		// Returns before the stored version is updated, so the next call with valid sizes still
		// compares against the older key.
		if ( pageWidth <= 0 || pageHeight <= 0 || deviceScaleRate <= 0.f || rotatedDeviceScaleRate <= 0.f ) {
			Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 0");
			return;
		}
		
		boolean isNeedRedraw = false;

		int makedNewDrawCount = 0;
		// 이전 버전 뒤에 추가된 Diagram만 그리면 되는 경우
		boolean isNeedMakeDiagram = false; 
		if((!mDiagramList.isEmpty() || !TextUtils.isEmpty(viewerInfo.getCurrentDrawingVersion()))) {
			if( !mDiagramList.isEmpty() && TextUtils.isEmpty(viewerInfo.getCurrentDrawingVersion()) ) {

				Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 2");
				isNeedRedraw = true;
				
			} else if( TextUtils.equals(builder.toString(), viewerInfo.getCurrentDrawingVersion()) ) {

				Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 3");
				isNeedRedraw = false;
				
			} else if ( viewerInfo.getCurrentDrawingVersion().length() < builder.length() ) {

				Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 5");
				
				boolean isMatching = true;
				for ( int i = 0; i < viewerInfo.getCurrentDrawingVersion().length(); i++ ) {
					char charCurrent = builder.charAt(i);
					char charLast = viewerInfo.getCurrentDrawingVersion().charAt(i);
					
					if ( charCurrent != charLast ) {

						Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 5-1");
						isMatching = false;
						isNeedRedraw = true;
						break;
					}
				}
				
				if ( isMatching && builder.charAt(viewerInfo.getCurrentDrawingVersion().length()) == SEPARATOR ) {
					// The old version is a prefix of the new one, so each '#' in the extra tail
					// marks one diagram appended since the last draw. Example: old "#1#2#0#5" and
					// new "#1#2#0#5#7#9" give 2, so only the last two diagrams are drawn.
					for ( int i = viewerInfo.getCurrentDrawingVersion().length(); i < builder.length(); i++ ) {
						char charCurrent = builder.charAt(i);

						if ( charCurrent == SEPARATOR ) {
							makedNewDrawCount++;
						}
					}
					
					Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 5-2");
					isNeedMakeDiagram = true;
				} else {
					Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 5-3");
					isNeedRedraw = true;
				}
			} else {

				Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 4");
				isNeedRedraw = true;
			}
		} else {

			Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 1");
			isNeedRedraw = false;
			// With no diagrams and no stored version the key is saved as empty, so a later call
			// with diagrams takes CASE 2 and redraws everything.
			builder.delete(0, builder.length());
		}
		
		if ( isNeedRedraw ) {

			Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 10");
			Canvas canvas = new Canvas(viewerInfo.getDrawingBitmap());
			canvas.clipRect(0, 0, pageWidth, pageHeight);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			
			if(mDiagramList.isEmpty()) {
				Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 10-1");
				// The bitmap is already cleared, and saving an empty key keeps the stored version
				// matching an empty list.
				builder.delete(0, builder.length());
			} else {
				for (final Diagram diagram : mDiagramList) {

					// For 90 and 270 degrees, width and height are swapped and the rotated scale
					// rate is used.
					if( rotationDegree == 0 || rotationDegree == 180 ) {
						diagram.drawing(canvas, pageWidth, pageHeight, deviceScaleRate);
					} else {
						diagram.drawing(canvas, pageHeight, pageWidth, rotatedDeviceScaleRate);
					}
				}
			}
		} else if ( isNeedMakeDiagram ) {

			Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 11");
			Canvas canvas = new Canvas(viewerInfo.getDrawingBitmap());
			canvas.clipRect(0, 0, pageWidth, pageHeight);
			
			// Only the appended tail is drawn, on top of the existing bitmap and without clearing
			// it. This relies on the new diagrams being the last makedNewDrawCount entries of
			// mDiagramList.
			for ( int i = mDiagramList.size() - makedNewDrawCount; i < mDiagramList.size(); i++ ) {
				final Diagram diagram = mDiagramList.get(i);

				if( rotationDegree == 0 || rotationDegree == 180 ) {
					diagram.drawing(canvas, pageWidth, pageHeight, deviceScaleRate);
				} else {
					diagram.drawing(canvas, pageHeight, pageWidth, rotatedDeviceScaleRate);
				}
				
			}
		} else {

			Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + "  CASE 12");
		}
		
		viewerInfo.setCurrentDrawingVersion(builder.toString());
		Log.d(TAG, "DRW::loadDrawData : pageNum : " + pageNo + " TIME : " + Long.toString(System.currentTimeMillis() - currentTime) + "ms");
	}
	
	public void setDocumentId(int documentId) {
		this.mDocumentId = documentId;
	}
	
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	public String getLastDrawingSeq() {
		return mLastDrawingSeq;
	}

	public void setLastDrawingSeq(String lastSeqDrawInfo) {
		this.mLastDrawingSeq = lastSeqDrawInfo;
	}
	
	public void clearDiagramList() {
		mDiagramList.clear();
		myUndoList.clear();
		otherUndoList.clear();
	}

	/**
	 * 사용자 ID 값 Return
	 * @return 사용자 ID 값 Return
	 */
	private String getMyId() {
		return "demo.user";
	}

}
