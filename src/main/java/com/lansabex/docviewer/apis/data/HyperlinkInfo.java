package com.lansabex.docviewer.apis.data;

/**
 * Hyperlink 정보 클래스
 */
public class HyperlinkInfo {
	/** Order ID 값 */
    public int			mOrderId     = -1;
    /** Caption 값 */
    public String		mCaption     = "";
    /** Hyperlink URL 값 */
	public String 		mLinkUrl   = "";
	/** 원본 좌측 좌표 값 */
    public int 		mBaseLeft       = -1;
    /** 원본 상단 좌표 값 */
    public int 		mBaseTop        = -1;
    /** 원본 우측 좌표 값 */
    public int 		mBaseRight      = -1;
    /** 원본 하단 좌표 값 */
    public int 		mBaseBottom     = -1;
    /** Draw 좌측 좌표 값 */
    public int			mDrawLeft      = -1;
    /** Draw 상단 좌표 값 */
    public int			mDrawTop       = -1;
    /** Draw 우측 좌표 값 */
    public int			mDrawRight     = -1;
    /** Draw 하단 좌표 값 */
    public int			mDrawBottom    = -1;
    
    /**
     * Initialize Doc Infomation
     */
    private void initDocInfo() {
    	// Resets every field to the same values the field initializers give. -1 marks a coordinate
    	// or order ID as unset, and "" marks an empty caption or URL.
    	mOrderId     = -1;
    	mCaption     = "";
    	mLinkUrl   = "";
    	mBaseLeft       = -1;
    	mBaseTop        = -1;
    	mBaseRight      = -1;
    	mBaseBottom     = -1;
    	mDrawLeft      = -1;
    	mDrawTop       = -1;
    	mDrawRight     = -1;
    	mDrawBottom    = -1;
    }

    /**
     * Constructor
     */
    public HyperlinkInfo() {
    	initDocInfo();
    }
    
    /**
     * Constructor
     * @param paramOrderId Order ID 값
     * @param paramCaption Caption 값 
     * @param paramUrl Url 값 
     * @param paramBaseLeft 좌측 좌표 값
     * @param paramBaseTop 상단 좌표 값
     * @param paramBaseRight 우측 좌표 값
     * @param paramBaseBottom 하단 좌표 값
     */
    public HyperlinkInfo(int paramOrderId, String paramCaption, String paramUrl, int paramBaseLeft, int paramBaseTop, int paramBaseRight, int paramBaseBottom) {
    	// Only the base rectangle, caption, URL and order ID come from the arguments. The
    	// arguments are stored as given, including null strings.
    	mOrderId = paramOrderId;
    	mCaption = paramCaption;
    	mLinkUrl = paramUrl;
    	mBaseLeft = paramBaseLeft;
    	mBaseTop = paramBaseTop;
    	mBaseRight = paramBaseRight;
    	mBaseBottom = paramBaseBottom;
    	
    	// All four draw coordinates stay -1 until setDrawBound is called. This marks a link that
    	// has no draw position yet.
    	mDrawLeft = -1;
    	mDrawTop = -1;
    	mDrawRight = -1;
    	mDrawBottom = -1;
    }
    
    /**
     * 하단 좌표를 반환
     * @return 하단 좌표 값
     */
	public int getBaseBottom() {
		return mBaseBottom;
	}

	/**
     * 좌측 좌표를 반환
     * @return 좌측 좌표 값
     */
	public int getBaseLeft() {
		return mBaseLeft;
	}

	/**
     * 우측 좌표를 반환
     * @return 우측 좌표 값
     */
	public int getBaseRight() {
		return mBaseRight;
	}

	/**
     * 상단 좌표를 반환
     * @return 상단 좌표 값
     */
	public int getBaseTop() {
		return mBaseTop;
	}

	/**
     * caption을 반환
     * @return caption
     */
	public String getCaption() {
		return mCaption;
	}

	/**
     * Draw 하단 좌표를 반환
     * @return  하단 좌표 값
     */
	public int getDrawBottom() {
		return mDrawBottom;
	}

	/**
     * Draw 좌측 좌표를 반환
     * @return Draw 좌측 좌표 값
     */
	public int getDrawLeft() {
		return mDrawLeft;
	}

	/**
     * Draw 우측 좌표를 반환
     * @return 우측 좌표 값
     */
	public int getDrawRight() {
		return mDrawRight;
	}

	/**
     * Draw  상단 좌표를 반환
     * @return 상단 좌표 값
     */
	public int getDrawTop() {
		return mDrawTop;
	}

	/**
     * Link URL을 반환
     * @return Link URL
     */
	public String getLinkUrl() {
		return mLinkUrl;
	}

	/**
     * Order ID 값을 반환
     * @return Order ID 값
     */
	public int getOrderId() {
		return mOrderId;
	}

	/**
	 * Draw 영역 위치 값을 설정한다.
	 * @param left 좌측 좌표 값
	 * @param top 상단 좌표 값
	 * @param right 우측 좌표 값
	 * @param bottom 하단 좌표 값
	 */
	public void setDrawBound(int left, int top, int right, int bottom) {
		// The values are stored as given, with no ordering check, so left may exceed right. The
		// base coordinates are left untouched.
		mDrawLeft = left;
		mDrawTop = top;
		mDrawRight = right;
		mDrawBottom = bottom;
	}
}
