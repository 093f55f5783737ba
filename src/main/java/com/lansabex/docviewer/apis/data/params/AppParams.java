package com.lansabex.docviewer.apis.data.params;

import java.io.Serializable;

/**
 * Serializable bundle of viewer settings with public fields and no validation. Changing
 * serialVersionUID makes previously serialized instances fail to read back with
 * InvalidClassException.
 */
public class AppParams implements Serializable {

	/**
	 * 직렬화 Version
	 */
	private static final long serialVersionUID = -4191000312551932245L;
	
	/** 앱 터널 주소
	 * 	Default : ""
	 */
	public String 						mAppTunnelAddress;
	/** 앱 터널 포트
	 * 	Default : 0
	 */
	public int							mAppTunnelPort;
	/** 앱 터널 사용 여부
	 * 	Default : true
	 */
	public boolean						mAppTunnelUse;
	/** 문서보안 관리 서버 주소
	 * 	Default : "http://EMMAppTunnel.DV/dv-manager/attachService.do" 
	 */
	public String 						mManagerAddress;
	/** 연계된 사용자 ID 
	 * 	Default : ""
	 */
	public String 						mUserInfo;								
	/** 사용자가 속한 그룹 명 
	 * 	Default : ""
	 */
	public String 						mGroupId; 								
	/** 원본 문서명 
	 * 	Default : ""
	 */
	public String 						mOriginalFileName;
	/** 사이트 타입 
	 * 	Default : "siteLink"
	 */
	public String 						mSiteType; 				
	/** 사이트 룰 
	 * 	Default : ""
	 */
	public String 						mSiteRules; 				
	/** 로케일 코드( 다국어 지원)
	 * 	Default : ""
	 */
	public String 						mLanguageCode; 		
	/** 보안등급 
	 * 	Default : 0
	 */
	public int 							mIndicatedSecureLevel; 				
	/** Toast Message 표시 유무 
	 * 	Default : true
	 */
	public boolean 						mShowToast;
	/** 오류 시 Halt 유무
	 * 	Default : false
	 */
	public boolean 						mHaltOnError;
	/** 인쇄 사용 유형
	 * 	Default : 2
	 */
	public byte 						mPrintType;
	/** 태블릿 여부
	 * 	Default : false
	 */
	public boolean 						mIsTablet;								
	/** Memo Text 사용여부 
	 * 	Default : true
	 */
	public boolean 						mIsAvailableMemo;		
	/** Memo 결합 PDF 사용여부 
	 * 	Default : true
	 */
	public boolean 						mIsAvailableCombinedPDF;				
	/** 증발형 여부 
	 * 	Default : false
	 */
	public boolean						mIsEvaporable; 			
	/** Fade In 효과 사용 여부 
	 * 	Default : true
	 */
	public boolean 						mIsFadeInOnStart;		
	/** 무입력 후 에 ToolBar 숨김 Property 
	 * 	Default : true
	 */						
	public boolean 						mIsHideToolBarWhileNoTouch; 	
	/** Glyph 굵게 처리 사용 유무
	 * 	Default : false
	 */
	public boolean 						mApplyThickGlyph;
	/** Glyph 굵게 처리시 굵기값
	 * 	Default : 4.0
	 */
	public double 						mThickGlyphWidth;
	/** Request 연결 지연시 타임아웃 설정 값 
	 * 	Default : 60000
	 */
	public int 							mRequestTimeout;				
	/** 통신 방식
	 * 	Default : 1
	 */
	public int 							mTransMethod;
	/** 서버 Preconvert 수행 여부
	 * 	Default : false
	 */
	public boolean 						mDoPreconvert;	
	/** JPEG Thumbnail 사용 여부 
	 * 	Default : true
	 */
	public boolean 						mIsSupportJPEGThumbnail; 

	/**
	 * Each value matches the Default in its field comment. The timeout 60000 and the transfer
	 * method 1 equal NetworkStaticParams.DEFULAT_REQUEST_TIMEOUT and DEFAULT_TRANS_METHOD, so keep
	 * both sides in step when either changes.
	 */
	public AppParams() {
		this.mAppTunnelAddress = "";
		this.mAppTunnelPort = 0;
		this.mAppTunnelUse = true;
		this.mManagerAddress = "http://EMMAppTunnel.DV/dv-manager/attachService.do";
		this.mUserInfo = "";
		this.mGroupId = "";
		this.mOriginalFileName = "";
		this.mSiteType = "siteLink";
		this.mSiteRules = "";
		this.mLanguageCode = "";
		this.mIndicatedSecureLevel = 0;
		this.mShowToast = true;
		this.mHaltOnError = false;
		// The print type is a byte, so any value stored here must fit in -128..127.
		this.mPrintType = 2;
		this.mIsTablet = false;
		this.mIsAvailableMemo = true;
		this.mIsAvailableCombinedPDF = true;
		this.mIsEvaporable = false;
		this.mIsFadeInOnStart = true;
		this.mIsHideToolBarWhileNoTouch = true;
		this.mApplyThickGlyph = false;
		this.mThickGlyphWidth = 4.0;
		this.mRequestTimeout = 60000;
		this.mTransMethod = 1;
		this.mDoPreconvert = false;
		this.mIsSupportJPEGThumbnail = true;
	}
	
}
