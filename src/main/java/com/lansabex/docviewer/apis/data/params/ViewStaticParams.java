package com.lansabex.docviewer.apis.data.params;

import android.annotation.SuppressLint;

/**
 * Process 내부 View 관련 Static parameter 모음
 */
public class ViewStaticParams {

	/**
	 * 기본 Memo PDF 저장 경로
	 */
	@SuppressLint("SdCardPath")
	private static final String 		DEFAULT_MEMO_PATH = "/mnt/sdcard/Android/data/com.lansabex.docviewer/memo_output/";
	/**
	 * 기본 결합 PDF 저장 경로
	 */
	@SuppressLint("SdCardPath")
	private static final String 		DEFAULT_COMBINED_PDF_PATH = "/mnt/sdcard/Android/data/com.lansabex.docviewer/combined/";

	private static ViewStaticParams 	smInstance = null;
	
	/**
	 *  인쇄 사용 유무
	 */
	private byte 			 			mPrintType;
	/**
	 * 태블릿 여부
	 */
	private boolean 					mIsTablet;
	/**
	 *  Memo 사용 여부
	 */
	private boolean 					mIsAvailableMemo;
	/**
	 *  Memo PDF 만들기 사용 여부
	 */
	private boolean 					mIsAvailableCombinedPDF;
	/**
	 * Fade In 사용 여부
	 */
	private boolean 					mIsFadeInOnStart;
	/**
	 * 무입력 시 ToolBar 숨김 여부
	 */
	private boolean 					mIsHideToolBarWhileNoTouch;
	/**
	 * Memo PDF 저장 경로
	 */
	private String 						mSaveMemoPagePath;
	/**
	 * 결합된 PDF 저장 경로
	 */
	private String 						mSaveCombinedPDFPath;
	/**
	 * PDF 렌더링시 (굵기처리 두께값)
	 */
	private double 						mThickGlyphWidth;
	/**
	 * JPEG Thumbnail 사용 여부
	 */
	private boolean						mIsSupportsJPEGThumbnail;
	
	/**
	 * Constructor
	 */
	public ViewStaticParams() {
		// mThickGlyphWidth starts at 0 here. The three image buffers start null.
		mPrintType = 2;
		mIsTablet = false;
		mIsAvailableMemo = true;
		mIsAvailableCombinedPDF = true;

		mSaveMemoPagePath = DEFAULT_MEMO_PATH;
		mSaveCombinedPDFPath = DEFAULT_COMBINED_PDF_PATH;

		mThickGlyphWidth = 0;
		
		mIsFadeInOnStart = true;
		mIsHideToolBarWhileNoTouch = true;
		mIsSupportsJPEGThumbnail = true;
	}
	
	/**
	 * Clear Params
	 */
	private void clear() {
		// Restores the constructor values for print type, the tablet and memo flags and both save
		// paths. It also drops the bitmap and vector buffers.
		mPrintType = 2;
		mIsTablet = false;
		mIsAvailableMemo = true;
		mIsAvailableCombinedPDF = true;
		mSaveMemoPagePath = DEFAULT_MEMO_PATH;
		mSaveCombinedPDFPath = DEFAULT_COMBINED_PDF_PATH;
		mImgBMPBuf = null;
		mImgVectorBuf = null;
	}
	
	/**
	 * Singleton 생성
	 * @return Singleton 객체
	 */
	public static ViewStaticParams getInstance() {
		// Created lazily on first call. Objects from copy() or the public constructor are separate
		// from this one.
		if ( smInstance == null ) {
			smInstance = new ViewStaticParams();
		}
		return smInstance;
	}
	
	/**
	 * singletone의 인스턴스를 removing한다.
	 */
	public void removeInstance() {
		// finalize() runs clear(), and then the reference is dropped so the next getInstance()
		// starts from constructor defaults. If finalize throws, the error is swallowed and
		// smInstance stays set.
		if ( smInstance != null ) {
			try {
				smInstance.finalize();
				smInstance = null;
			}
			catch ( Throwable e ) { }
		}
	}

	/**
	 * 다른 ViewStaticParams 객체를 assign한다. Deep copy가 아니다!
	 * @param in 다른 ViewStaticParams 객체
	 */
	public void assign(ViewStaticParams in) {
		// Writes into the singleton whichever object it is called on. A null in, or no singleton
		// yet, leaves everything unchanged. Fields not listed below keep the singleton's values.
		if( in != null ) {
			if( smInstance != null ) {
				smInstance.mPrintType = in.mPrintType;
				smInstance.mIsTablet = in.mIsTablet;
				smInstance.mIsAvailableMemo = in.mIsAvailableMemo;
				smInstance.mIsFadeInOnStart = in.mIsFadeInOnStart;
				smInstance.mIsHideToolBarWhileNoTouch = in.mIsHideToolBarWhileNoTouch;
				smInstance.mSaveMemoPagePath = in.mSaveMemoPagePath;
				smInstance.mThickGlyphWidth = in.mThickGlyphWidth;
				smInstance.mIsAvailableCombinedPDF = in.mIsAvailableCombinedPDF;
				smInstance.mSaveCombinedPDFPath = in.mSaveCombinedPDFPath;
				smInstance.mIsSupportsJPEGThumbnail = in.mIsSupportsJPEGThumbnail;
			}
		}
	}
	
	/**
	 * Singleton 인스턴스의 사본을 만든다.
	 */
	public ViewStaticParams copy() {
		// Returns null when no singleton exists. The copy starts from constructor defaults, so any
		// field not listed below holds the default, not the singleton's value, and the image
		// buffers are never carried.
		if( smInstance != null ) {
			ViewStaticParams out = new ViewStaticParams();
			out.mPrintType = smInstance.mPrintType;
			out.mIsTablet = smInstance.mIsTablet;
			out.mIsAvailableMemo = smInstance.mIsAvailableMemo;
			out.mIsFadeInOnStart = smInstance.mIsFadeInOnStart;
			out.mIsHideToolBarWhileNoTouch = smInstance.mIsHideToolBarWhileNoTouch;
			out.mSaveMemoPagePath = smInstance.mSaveMemoPagePath;
			out.mThickGlyphWidth = smInstance.mThickGlyphWidth;
			out.mIsAvailableCombinedPDF = smInstance.mIsAvailableCombinedPDF;
			out.mSaveCombinedPDFPath = smInstance.mSaveCombinedPDFPath;
			out.mIsSupportsJPEGThumbnail = smInstance.mIsSupportsJPEGThumbnail;
			return out;
		}
		return null;
	}
	
	@Override
	public void finalize() throws Throwable {
		clear();
		super.finalize();
	}

	/**
	 * The print type is held as a byte. The constructor and clear() both set it to 2.
	 */
	public byte getPrintType() {
		return mPrintType;
	}

	/**
	 * 결합된 PDF 저장 경로 반환
	 * @return 결합된 PDF 저장 경로
	 */
	public String getSaveCombinedPDFPath() {
		return mSaveCombinedPDFPath;
	}

	/**
	 * Memo PDF 저장 경로 반환
	 * @return Memo PDF 저장 경로
	 */
	public String getSaveMemoPagePath() {
		return mSaveMemoPagePath;
	}

	/**
	 * Thick Glyph 처리 두께값 반환
	 * @return
	 */
	public double 		 getThickGlyphWidth() {
		return mThickGlyphWidth;
	}

	/**
	 * Memo 결합 사용 유무 반환
	 * @return
	 */
	public boolean isAvailableCombinedPDF() {
		return mIsAvailableCombinedPDF;
	}
	/**
	 * Memo 사용 유무 반환
	 * @return
	 */
	public boolean isAvailableMemo() {
		return mIsAvailableMemo;
	}
	/**
	 * Fade In 사용 유무 반환
	 * @return
	 */
	public boolean isFadeInOnStart() {
		return mIsFadeInOnStart;
	}
	/**
	 * 무입력 시 ToolBar 숨김 여부 반환
	 * @return
	 */
	public boolean isHideToolBarWhileNoTouch() {
		return mIsHideToolBarWhileNoTouch;
	}
	
	/**
	 * JPEG Thumbnail 사용 유무 반환
	 * @return
	 */	
	public boolean isSupportsJPEGThumbnail() {
		return mIsSupportsJPEGThumbnail;
	}
	
	/**
	 * 태블릿 여부 반환
	 * @return
	 */
	public boolean isTablet() {
		return mIsTablet;
	}
	
	//----------------------------------------------------------------------------------
	// OPTIMIZING BUFFER INTERFACE
	//----------------------------------------------------------------------------------
	
	/** Image buf */
	private byte[]			mImgBMPBuf;
	/** Vec buf */
	private byte[]			mImgVectorBuf;
	/** Thu buf */
	private byte[]			mImgThumbnailBuf;
	
	/**
	 * 보관 중인 Buffer 참조를 holder로 넘기고 내부 참조는 비운다.
	 * @param in 대상 holder
	 */
	public void popImages(ImageBufHolder in) {
		// Moves ownership of the buffers: the holder receives the references and this object
		// forgets them, so a second call before pushImages fills the holder with nulls. A null in
		// throws NullPointerException before anything is moved.
		in.mBMP = mImgBMPBuf; mImgBMPBuf = null;
		in.mVector = mImgVectorBuf; mImgVectorBuf = null;
		in.mThumbnail = mImgThumbnailBuf; mImgThumbnailBuf = null;
	}
	
	/**
	 * 이미지의 외부 Refer 객체를 PUSH한다.
	 * @param bmp
	 * @param vec
	 * @param thu
	 */
	public void pushImages(byte[] bmp, byte[] vec, byte[] thu) {
		// Keeps the caller's arrays themselves, not copies, so later writes to them are seen by
		// whoever pops them. Each call replaces all three buffers, and null is accepted for any of
		// them.
		mImgBMPBuf = bmp;
		mImgVectorBuf = vec;
		mImgThumbnailBuf = thu;
	}

	/**
	 * Image 외브 Refer 객체 모음
	 */
	public static class ImageBufHolder { 
		/** Image refer */
		public byte[]	mBMP;
		/** Vec refer */
		public byte[]	mVector;
		/** Thu refer */
		public byte[]	mThumbnail;
	}

	/**
	 * 결합 PDF 사용 여부 설정
	 * @param yn
	 */
	public void setIsAvailableCombinedPDF(boolean yn) {
		mIsAvailableCombinedPDF = yn;
	}

	/**
	 * Memo 사용 여부 설정
	 * @param yn
	 */
	public void setIsAvailableMemo(boolean yn) {
		mIsAvailableMemo = yn;
	}

	/**
	 * setIsFadeInOnStart
	 * @param yn
	 */
	public void setIsFadeInOnStart(boolean yn) {
		mIsFadeInOnStart = yn;
	}
	
	/**
	 * setIsHideToolBarWhileNoTouch
	 * @param yn
	 */
	public void setIsHideToolBarWhileNoTouch(boolean yn) {
		mIsHideToolBarWhileNoTouch = yn;
	}
	
	/**
	 * setIsSupportsJPEGThumbnail
	 * @param yn
	 */		
	public void setIsSupportsJPEGThumbnail(boolean yn) {
		mIsSupportsJPEGThumbnail = yn;
	}
	
	/**
	 * setIsTablet
	 * @param yn
	 */
	public void setIsTablet(boolean yn) {
		mIsTablet = yn;
	}

	/**
	 * Print Type 
	 * @param type
	 */
	public void setPrintType(byte type) {
		mPrintType = type;
	}

	/**
	 * setSaveCombinedPDFPath
	 * @param path 결합 PDF 파일 저장 경로
	 */
	public void setSaveCombinedPDFPath(String path) {
		mSaveCombinedPDFPath = path;
	}

	/**
	 * setSaveMemoPagePath
	 * @param path 메모 파일 저장 경로
	 */
	public void setSaveMemoPagePath(String path) {
		mSaveMemoPagePath = path;
	}

	/**
	 * setter
	 * @param width
	 */
	public void setThickGlyphWidth(double width) {
		mThickGlyphWidth = width;
	}

}
