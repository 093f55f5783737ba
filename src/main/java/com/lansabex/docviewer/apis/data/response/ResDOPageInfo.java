/*
 * Describes one converted page: page number, print type, width, height and dpi, plus lists of
 * embedded items and hyperlinks. Entry fields are private with getters only, so the add methods
 * are the way to fill them. The getters return the live lists. Both entry types are inner classes
 * bound to their enclosing page.
 */
package com.lansabex.docviewer.apis.data.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DO PageInfo 응답 결과 정보_컨버팅결과에대한 정보가 담겨있음.
 *
 */
public class ResDOPageInfo implements Serializable {

	private static final long serialVersionUID = -690264018476543568L;

	private int mPage = 0;
	private String mPrintType = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mDpi = 0;

	private ArrayList<EmbeddedEntry> mEmbeddedEntryList = null;
	private ArrayList<HyperlinkEntry> mHyperlinkEntryList = null;

	public ResDOPageInfo(int page, String printType, int width, int height, int dpi) {
		// Both lists start empty with zero capacity and grow on the first add.
		mEmbeddedEntryList = new ArrayList<EmbeddedEntry>(0);
		mHyperlinkEntryList = new ArrayList<HyperlinkEntry>(0);

		mPage = page;
		mPrintType = printType;
		mWidth = width;
		mHeight = height;
		mDpi = dpi;
	}

	/**
	 * embeddedEntry를 생성하여 리스트에 추가
	 *
	 * @param orderID
	 * @param docType
	 * @param filename
	 */
	public void addEmbeddedEntry(int orderID, String docType, String filename) {
		// Appends in call order and does not check for a repeated orderID.
		EmbeddedEntry embedded = new EmbeddedEntry();

		embedded.orderId = orderID;
		embedded.docType = docType;
		embedded.fileName = filename;

		mEmbeddedEntryList.add(embedded);
	}

	/**
	 * hyperlinkEntry를 생성하여 리스트에 추가
	 */
	public void addHyperlinkEntry(int index, int keyId, String caption, String url, int left, int top, int right, int bottom) {
		// Values are stored as given in the order left, top, right, bottom. Entries are appended
		// in call order.
		HyperlinkEntry hyperLinkEntry = new HyperlinkEntry();

		hyperLinkEntry.index = index;
		hyperLinkEntry.keyId = keyId;
		hyperLinkEntry.caption = caption;
		hyperLinkEntry.url = url;
		hyperLinkEntry.left = left;
		hyperLinkEntry.top = top;
		hyperLinkEntry.right = right;
		hyperLinkEntry.bottom = bottom;

		mHyperlinkEntryList.add(hyperLinkEntry);
	}

	public int getDpi() {
		return mDpi;
	}

	public ArrayList<EmbeddedEntry> getEmbeddedEntryList() {
		return mEmbeddedEntryList;
	}

	public int getHeight() {
		return mHeight;
	}

	public ArrayList<HyperlinkEntry> getHyperlinkEntryList() {
		return mHyperlinkEntryList;
	}

	public int getPage() {
		return mPage;
	}

	public String getPrintType() {
		return mPrintType;
	}

	public int getWidth() {
		return mWidth;
	}

	/**
	 * 임베디드 항목의 정보를 담고있는객체
	 *
	 */
	public class EmbeddedEntry implements Serializable {

		private static final long serialVersionUID = -4460287589830910613L;

		private int orderId = 0;
		private String docType = null;
		private String fileName = null;

		public String getDocType() {
			return docType;
		}

		public String getFileName() {
			return fileName;
		}

		public int getOrderId() {
			return orderId;
		}
	}

	/**
	 * 하이퍼링크에 대한 정보를 담고있는 객체
	 *
	 */
	public class HyperlinkEntry implements Serializable {

		private static final long serialVersionUID = -7400941214673906602L;

		private int index = 0;
		private int keyId = 0;
		private String caption = null;
		private String url = null;
		private int left = 0;
		private int top = 0;
		private int right = 0;
		private int bottom = 0;

		public int getBottom() {
			return bottom;
		}

		public String getCaption() {
			return caption;
		}

		public int getIndex() {
			return index;
		}

		public int getKeyId() {
			return keyId;
		}

		public int getLeft() {
			return left;
		}

		public int getRight() {
			return right;
		}

		public int getTop() {
			return top;
		}

		public String getUrl() {
			return url;
		}
	}
}
