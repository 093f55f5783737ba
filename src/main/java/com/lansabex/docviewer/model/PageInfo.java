/*
 * Holds per-page data: a title, a zero-based page number, a rotation and a file path, which is an
 * empty string for pages built without one. Rotation is stored as given and normalised only when
 * it is read.
 */
package com.lansabex.docviewer.model;

/**
 * 
 * PDF 파일의 페이지 또는 이미지 리스트 콘텐츠의 페이지에 대한 정보를 가지고 있는 모델 클래스
 *
 */
public class PageInfo {
	private final String mFilePath;
	private final int mPageNo;
	private final String mTitle;
	private int mRotation = 0;
	private int mProgress = 0;

	public PageInfo(String title, int pageNo, int rotation, String filePath) {
		mTitle = title; 
		mPageNo = pageNo;
		mRotation = rotation;
		mFilePath = filePath;
	}
	public PageInfo(String title, int pageNo, int rotation) {
		mTitle = title; 
		mPageNo = pageNo;
		mRotation = rotation;
		mFilePath = "";
	}

	public String getFilePath() {
		return mFilePath;
	}

	public int getPageNo() {
		return mPageNo;
	}
	
	public int getProgress() {
		return mProgress;
	}

	public int getRotation() {
		// Maps negative quarter turns to positive ones: -90 gives 270, -180 gives 180 and -270
		// gives 90. Zero and any other value, such as 360 or 45, come back unchanged.
		switch (mRotation) {
		case -90:
		case 270:
			return 270;
		case -180:
		case 180:
			return 180;
		case -270:
		case 90:
			return 90;
		default:
			return mRotation;
		}
	}

	public String getTitle(){
		return mTitle;
	}

	public void setRotation(int rotation) {
		mRotation = rotation;
	}

	@Override
	public String toString() {
		return "mTitle = " + mTitle + ", mPageNo = " + mPageNo + ", mFilePath = " + mFilePath;
	}
}
