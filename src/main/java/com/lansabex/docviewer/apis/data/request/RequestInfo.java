/*
 * Holds the state of one request: a Session2 header, a target Node, the shown document name and a
 * content type derived from that name. setShownDocName and updateOriginalName both recompute
 * mContentsType through DVCommon.getContentType, so the type follows the latest name.
 * getEndPointTarget resolves the final node of a chain of linked nodes, and setPrintType writes a
 * label on that node's resource. Session id methods need setHeader to have been called first.
 * Target methods need setTargetInfo first.
 */
package com.lansabex.docviewer.apis.data.request;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.Session2;

import java.io.Serializable;

public class RequestInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 3081068926504508131L;

	private Session2 mHeader = null;
	private Node mTargetInfo = null;

	private String mShownDocName = null;

	private boolean mIsEvaporable = false;
	/**
	 * Stays 0 until a name is given through setShownDocName or updateOriginalName.
	 */
	private int mContentsType = 0;

	public RequestInfo() {
		mTargetInfo = null;
	}

	public int getContentsType() {
		return this.mContentsType;
	}

	/**
	 * 노드를 부모 방향으로 끝까지 올라간 뒤, 연결된 대상 노드가 있으면 그 노드에서 다시 올라가기를 반복하여
	 * 더 이상 연결된 대상이 없는 최종 노드를 리턴
	 * 1->1->2->1(dummy)->document
	 * */
	public Node getEndPointTarget() {
		// Starts from mTargetInfo, so a target must be set before calling.
		Node target = mTargetInfo;
		while (true) {
			// Climb to the root of the current node's parent chain.
			while (target.getParent() != null) {
				target = target.getParent();
			}
			// Each link (container, resource, node) is checked, so a missing one ends the walk and
			// returns the current root. Otherwise the walk jumps to the linked node and climbs
			// again.
			if (target.getContainer() != null && target.getContainer().getResource() != null && target.getContainer().getResource().getNode() != null)
				target = target.getContainer().getResource().getNode();
			else
				return target;
		}
	}

	public Session2 getHeader() {
		return mHeader;
	}

	public boolean getIsEvaporable() {
		return mIsEvaporable;
	}

	/**
	 * 세션아이디를 가져옴
	 */
	public String getSessionId() {
		return mHeader.getRequestId();
	}

	public String getShownDocName() {
		return mShownDocName;
	}

	/**
	 * 타겟 인포를 가져옴
	 */
	public Node getTargetInfo() {
		return mTargetInfo;
	}

	public void setHeader(Session2 header) {
		mHeader = header;
	}

	public void setIsEvaporable(boolean isEvaporable) {
		this.mIsEvaporable = isEvaporable;
	}

	public void setPrintType(byte printType) {
		// A printType of 1 gives "vector" and 2 gives "pdfs". Any other value, 0 included, gives
		// "bitmap". The end-point node must have a container with a resource and label.
		switch (printType) {
		case 1:
			getEndPointTarget().getContainer().getResource().getLabel().setText("vector");
			break;
		case 2:
			getEndPointTarget().getContainer().getResource().getLabel().setText("pdfs");
			break;
		default:
			getEndPointTarget().getContainer().getResource().getLabel().setText("bitmap");
			break;
		}
	}

	/**
	 * 요청오브젝트의 세션 아이디를 설정함
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		mHeader.setRequestId(sessionId);
	}

	/**
	 * 원본이름을 설정함
	 * @param fileName
	 */
	public void setShownDocName(String fileName) {
		mShownDocName = fileName;
		// The content type is re-derived here so it never lags behind the name.
		mContentsType = DVCommon.getContentType(mShownDocName);
	}

	public void setTargetInfo(Node info) {
		mTargetInfo = info;
	}

	/**
	 * 원래 경로의 이름 및 확장자를 설정함
	 * @param recentName
	 */
	public void updateOriginalName(String recentName) {
		
		// Updates the shared CommonStaticParams singleton as well as this request. The target node
		// gets the name as its path and the lowercased extension as its url; for example, an
		// extension "DOCX" is stored as "docx".
		CommonStaticParams.getInstance().setOriginalFileName(recentName);
		mTargetInfo.setPath(recentName);
		mTargetInfo.setUrl(DVUtils.extractFileExt(recentName).toLowerCase());
		mShownDocName = recentName;
		mContentsType = DVCommon.getContentType(mShownDocName);
	}

	@Override
	public RequestInfo clone() throws CloneNotSupportedException {
		// super.clone copies fields one to one. The header and target are then replaced by their
		// own clone results when not null.
		RequestInfo ro = (RequestInfo) super.clone();
		
		if (mHeader != null)
			ro.setHeader(mHeader.clone());
		if (mTargetInfo != null)
			ro.setTargetInfo(mTargetInfo.clone());
		
		return ro;
	}
}
