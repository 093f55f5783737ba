package com.lansabex.docviewer.apis.data.params;

/**
 * SDK 내부 공용 파라미터 모음 ( 기본)
 */
public class CommonStaticParams {

	/**
	 * Static Instance
	 */
	private static CommonStaticParams smInstance = null;
	
	/**
	 * 사용자 정보
	 */
	private String						mUserInfo;
	/**
	 * 사용자가 존해하는 그룹 ID
	 */
	private String						mGroupId;
	/**
	 * 사용자 언어 ISO 코드
	 */
	private String						mLanguageCode;
	/**
	 * DMS 전송 작업 컨텐츠 원본 명
	 */
	private String						mOriginalFileName;
	/**
	 * DMS 전송 부가 정보
	 */
	private String 						mAdditionalInfo; 		
	/**
	 * 미리보기 대상 컨텐츠의 보안 등급
	 */
	private int							mIndicatedSecureLevel; 				
	/**
	 * 서비스 요청 처리 간 Toast Message 사용
	 */
	private boolean						mShowToast = true;
	/**
	 * 오류 시 중단 여부
	 */
	private boolean 					mHaltOnError;
	/**
	 * 사용자가 접근하고자 하는 사이트 정보
	 */
	private String 						mSiteType; 				
	/**
	 * Evaporable
	 */
	private String						mEvaporable;
	/**
	 * Contents ID
	 */
	private String						mContentsId;
	/**
	 * 서버에 preconvert 수행할지 여부
	 */
	private boolean 					mDoPreconvert;
	/**
	 * DMS에서 전송 payload
	 */
	private Object						mPayload;

	
	/**
	 * Constructor
	 */
	public CommonStaticParams() { }
	
	/**
	 * Clear Params
	 */
	private void clear() {
		mUserInfo = null;
		mGroupId = null;
		mLanguageCode = null;
		mOriginalFileName = null;
		mShowToast = true;
		mHaltOnError = false;
		mSiteType = null;
		mContentsId = null;
		mAdditionalInfo = null;
		mIndicatedSecureLevel = 0;
		mPayload = null;
	}
	
	/**
	 * Get singleton instance
	 * @return Singleton instance object
	 */
	public static CommonStaticParams getInstance() {
		// Created lazily on first call. The constructor is public, so other instances can exist,
		// such as those made by copy(). Only smInstance is returned here.
		if ( smInstance == null ) {
			smInstance = new CommonStaticParams();
		}
		return smInstance;
	}
	
	/**
	 * singletone의 인스턴스를 removing한다.
	 */
	public void removeInstance() {
		// finalize() runs clear(), and then the reference is dropped so the next getInstance()
		// builds a fresh object. If finalize throws, the error is swallowed and smInstance stays
		// set.
		if ( smInstance != null ) {
			try {
				smInstance.finalize();
				smInstance = null;
			}
			catch ( Throwable e ) { }
		}
	}

	/**
	 * 다른 CommonStaticParams 객체를 assign한다. Deep copy가 아니다!
	 * @param in 다른 CommonStaticParams 객체
	 */
	public void assign(CommonStaticParams in) {
		// Writes into the singleton, not into this object, whichever instance it is called on. A
		// null in, or no singleton yet, leaves everything unchanged. Fields not listed below,
		// including mPayload, keep the singleton's values.
		if( in != null ) {
			if( smInstance != null ) {
				smInstance.mUserInfo = in.mUserInfo;
				smInstance.mGroupId = in.mGroupId;
				smInstance.mLanguageCode = in.mLanguageCode;
				smInstance.mOriginalFileName = in.mOriginalFileName;
				smInstance.mShowToast = in.mShowToast;
				smInstance.mHaltOnError = in.mHaltOnError;
				smInstance.mSiteType = in.mSiteType;
				smInstance.mAdditionalInfo = in.mAdditionalInfo;
				smInstance.mIndicatedSecureLevel = in.mIndicatedSecureLevel;
				smInstance.mEvaporable = in.mEvaporable;
				smInstance.mContentsId = in.mContentsId;
				smInstance.mDoPreconvert = in.mDoPreconvert;
			}
		}
	}
	
	/**
	 * Singleton 인스턴스의 사본을 만든다.
	 */
	public CommonStaticParams copy() {
		// Reads from the singleton regardless of the receiver, and returns null when no singleton
		// exists. The copy is shallow and never carries mPayload, so a pending payload stays on
		// the singleton only.
		if( smInstance != null ) {
			CommonStaticParams out = new CommonStaticParams();
			out.mUserInfo = smInstance.mUserInfo;
			out.mGroupId = smInstance.mGroupId;
			out.mLanguageCode = smInstance.mLanguageCode;
			out.mOriginalFileName = smInstance.mOriginalFileName;
			out.mShowToast = smInstance.mShowToast;
			out.mHaltOnError = smInstance.mHaltOnError;
			out.mSiteType = smInstance.mSiteType;
			out.mAdditionalInfo = smInstance.mAdditionalInfo;
			out.mIndicatedSecureLevel = smInstance.mIndicatedSecureLevel;
			out.mEvaporable = smInstance.mEvaporable;
			out.mContentsId = smInstance.mContentsId;
			out.mDoPreconvert = smInstance.mDoPreconvert;
			return out;
		}
		return null;
	}
	
	@Override
	public void finalize() throws Throwable {
		// clear() resets mShowToast to true, mHaltOnError to false and the security level to 0,
		// and nulls the listed strings and the payload.
		clear();
		super.finalize();
	}
	
	/**
	 * 부가 정보를 반환
	 * @return
	 */
	public String getAdditionalInfo() {
		return mAdditionalInfo;
	}
	
	/**
	 * Contents Id 반환
	 * @return
	 */
	public String getContentsId() {
		return mContentsId;
	}

	/**
	 * getDoPreconvert 
	 * @return
	 */
	public boolean getDoPreconvert() {
		return mDoPreconvert;
	}
	
	/**
	 * Evaporable 반환
	 * @return
	 */
	public String getEvaporable() {
		return mEvaporable;
	}

	/**
	 * 그룹 정보를 반환
	 * @return 그룹 정보
	 */
	public String getGroupId() {
		return mGroupId;
	}

	/**
	 * 보안 등급 지시 식별자 값 반환
	 * @return
	 */
	public int getIndicatedSecureLevel() {
		return mIndicatedSecureLevel;
	}
	
	/**
	 * 언어코드 반환
	 * @return
	 */
	public String getLanguageCode() {
		return mLanguageCode;
	}
	
	/**
	 * 원본 파일 명 반환
	 * @return
	 */
	public String getOriginalFileName() {
		return mOriginalFileName;
	}

	/**
	 * 사이트 타입 반환
	 * @return
	 */
	public String getSiteType() {
		return mSiteType;
	}
	
	/**
	 * 사용자 정보 반환
	 * @return
	 */
	public String getUserInfo() {
		return mUserInfo;
	}
	
	/**
	 * 오류 시 중단 플래그 반환
	 * @return
	 */
	public boolean isHaltOnError() {
		return mHaltOnError;
	}
	
	/**
	 * Payload 존재 여부 반환
	 * @return
	 */
	public boolean isPayloadExists() {
		return mPayload != null;
	}
	
	/**
	 * Toast Message 표시 유무 반환
	 * @return
	 */
	public boolean isShowToast() {
		return mShowToast;
	}
	
	/**
	 *  Get Pushed Payload
	 * @return
	 */
	public Object popPayload() {
		// One-shot hand-off: the payload is returned once and then cleared. A second call returns
		// null until pushPayload runs again.
		Object payload = mPayload;
		mPayload = null;
		return payload;
	}
	
	/**
	 *  Set Payload
	 * @param payload
	 */
	public void pushPayload(Object payload) {
		// Replaces any payload that has not been popped yet.
		mPayload = payload;
	}
	
	/**
	 * 부가 정보를 설정한다.
	 * @param in 부가 정보
	 */
	public void setAdditionalInfo(String in) {
		mAdditionalInfo = in;
	}
	
	/**
	 * Contents Id 설정
	 * @param in CONTENTS ID
	 */
	public void setContentsId(String in) {
		mContentsId = in;
	}

	/**
	 * setDoPreconvert
	 * @param in
	 */
	public void setDoPreconvert(boolean in) {
		mDoPreconvert = in;
	}
	
	/**
	 * Evaporable 설정
	 * @param in Evaporable
	 */
	public void setEvaporable(String in) {
		mEvaporable = in;
	}

	/**
	 * 그룹 정보를 설정한다.
	 * @param in 그룹 정보
	 */
	public void setGroupId(String in) {
		mGroupId = in;
	}
	
	/**
	 * 오류 시 중단 플래그 설정
	 * @param in
	 */
	public void setHaltOnError(boolean in) {
		mHaltOnError = in;
	}
	
	/**
	 * 보안 등급 지시 식별자를 설정한다.
	 * @param in
	 */
	public void setIndicatedSecureLevel(int in) {
		mIndicatedSecureLevel = in;
	}
	
	/**
	 * 설정하고자 하는 언어 ISO 코드 값 설정
	 * @param in 설정하고자 하는 언어 ISO 코드 값
	 */
	public void setLanguageCode(String in) {
		mLanguageCode = in;
	}

	/**
	 * 원본 파일 명을 설정
	 * @param in 원본 파일 명
	 */
	public void setOriginalFileName(String in) {
		mOriginalFileName = in;
	}
	
	/**
	 * Toast Message 표시 유무 설정
	 * @param in
	 */
	public void setShowToast(boolean in) {
		mShowToast = in;
	}
	
	/**
	 * setSiteType
	 * @param in
	 */
	public void setSiteType(String in) {
		mSiteType = in;
	}

	/**
	 * 사용자 정보를 설정
	 * @param info 사용자 정보
	 */
	public void setUserInfo(String info) {
		mUserInfo = info;
	}
}
