/*
 * Carries the state of one image through a preview and edit flow: where the image is, its media id
 * and category, the crop rectangles, rotation clicks, the selected filter and the output paths. An
 * instance is built from image data and an optional media id, which also fixes the original image
 * URI; editing code then updates the crop, rotation and filter fields, and isModified compares
 * them with their starting values. The object moves between components as a Parcelable, with
 * writeToParcel and the Parcel constructor sharing one field order. Equality depends only on the
 * image id.
 */
package com.lansabex.common.entry.media;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lansabex.common.entry.messaging.ConstraintEntry;

/**
 * 이미지 하나에 필요한 정보를 담아 옮기기 위한 entry
 * 
 */
@SuppressWarnings("unused")
public class PreviewData implements Parcelable {
	/**
	 * Matched against the lowercased end of mImageData in isEditable.
	 */
	private final String GIF_FILE_TYPE = "gif";
	private final String BMP_FILE_TYPE = "bmp";

	private String mImageData; // 실제 이미지 데이터는 이미지 위치
	private String mImageId; // 원이미지에 접근가능한 아이디값
	private String mCategoryId; // 이미지 카테고리
	private String mCropFilePath; // 크롭된이미지 저장위치
	private String mOriInfo; // 원본정보.
	private String mMessage; // 첨부될메세지
	private int mIsBroken;
	private long mImageSize;
	private long mImageDate;

	private String mPreViewImageUri;		

	/**
	 * Holds an ExifInterface orientation constant rather than a degree value.
	 */
	private int mOriginalExifOrientation;
	/**
	 * Set by the value constructors to the image data path when no media id is given, otherwise to
	 * a MediaStore content URI built from the id; getKeyOriginalImage derives its key from it.
	 */
	private String mOriginalImageUri;	

	/**
	 * Neither written to the Parcel nor copied by the copy constructor, so it is null after
	 * either.
	 */
	private Bitmap mThumbnailForMakeFilterIcon;

	/**
	 * Starts as an empty Rect and is compared with mFinalCropRect in isModified; the setters
	 * change this Rect in place rather than replacing it.
	 */
	private Rect mOriginalCropRect = new Rect();
	
	private int mFinalSampleSize = 0;
	private Rect mFinalCropRect = new Rect();
	/**
	 * The literal "Original" marks that no filter is applied; isModified and resetAppliedEffects
	 * test and restore this exact string, so all three must stay in step.
	 */
	private String mSelectedFilterName = "Original";

	private int mOrientationRotate = 0;

	private String mFileName; // 이미지 파일이름
	private String mResultFilePath; // 프리뷰 최종결과물 파일 위치
	/**
	 * Counts rotate clicks without wrapping; isModified treats any multiple of 4 as unrotated, so
	 * 4 clicks bring the image back to its start.
	 */
	private int mRotateClickCount = 0;
	/**
	 * Like mFileName and the filter thumbnail, this flag is neither parceled nor copied, so it
	 * reads false after either.
	 */
	private boolean mNeedToReloadPreviewBitmapFile = false;
	
	/**
	 * Written with writeParcelable, so ConstraintEntry has to implement Parcelable; the copy
	 * constructor shares the same instance.
	 */
	private ConstraintEntry mConstraints;
	
	public static Creator<PreviewData> getCreator() {
		return CREATOR;
	}

	/**
	 * Goes through the six-argument constructor, so the image date is kept.
	 */
	public static PreviewData newInstance(String imageData, String imageId, String categoryId, String oriInfo,
	        long imageSize, long imageDate) {
		return new PreviewData(imageData, imageId, categoryId, oriInfo, imageSize, imageDate);
	}

	/**
	 * Two instances are equal when their image ids match, with both null counting as equal through
	 * TextUtils.equals; crop, rotation and filter state are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj == null || getClass() != obj.getClass()) return false;

		return TextUtils.equals(((PreviewData) obj).getImageId(), getImageId());
	}

	public int describeContents() {
		return 0;
	}

	public String getCategoryId() {
		return mCategoryId;
	}
	
	public ConstraintEntry getConstraints() {
		return mConstraints;
	}

	public String getCropFilePath() {
		return mCropFilePath;
	}

	public String getFileName() {
		return mFileName;
	}

	public Rect getFinalCropRect() {
		return mFinalCropRect;
	}

	public int getFinalSampleSize() {
		return mFinalSampleSize;
	}

	public String getImageData() {
		return mImageData;
	}

	public long getImageDate() {
		return mImageDate;
	}

	public String getImageId() {
		return mImageId;
	}

	public long getImageSize() {
		return mImageSize;
	}

	public int getIsBroken() {
		return mIsBroken;
	}

	public String getKeyOriginalImage() {
		return mOriginalImageUri + "_original";
	}

	public String getMessage() {
		return mMessage;
	}

	public String getOriInfo() {
		return mOriInfo;
	}

	public int getOrientationRotate() {
		return mOrientationRotate;
	}

	public Rect getOriginalCropRect() {
		return mOriginalCropRect;
	}

	public int getOriginalExifOrientation() {
		return mOriginalExifOrientation;
	}

	public String getOriginalImageUri() {
		return mOriginalImageUri;
	}

	public String getPreviewImageUri() {
		return mPreViewImageUri;
	}

	public String getResultFilePath() {
		return mResultFilePath;
	}

	public int getRotateClickCount() {
		return mRotateClickCount;
	}

	public String getSelectedFilterName() {
		return mSelectedFilterName;
	}

	public Bitmap getmThumbnailForMakeFilterIcon() {
		return mThumbnailForMakeFilterIcon;
	}

	/**
	 * A constant value keeps hashCode consistent with the id-based equals for any pair of
	 * instances.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Adds one with no upper bound; isModified reads the count modulo 4.
	 */
	public void increaseRotateClickCount() {
		mRotateClickCount++;
	}

	/**
	 * True only when mImageData is non-null and, lowercased, ends with "gif" or "bmp": "a.GIF"
	 * gives true, while "a.jpg" and null give false.
	 */
	public boolean isEditable() {
		return mImageData != null
		        && (mImageData.toLowerCase().endsWith(GIF_FILE_TYPE) || mImageData.toLowerCase().endsWith(BMP_FILE_TYPE));
	}

	public boolean isModified() {

		int initialOrientationRotate = 0;
		initialOrientationRotate = (getOriginalExifOrientation()==ExifInterface.ORIENTATION_ROTATE_90) ? 90 
														: (getOriginalExifOrientation()==ExifInterface.ORIENTATION_ROTATE_180) ? 180
														: (getOriginalExifOrientation()==ExifInterface.ORIENTATION_ROTATE_270) ? 270
														: 0;		
		
		initialOrientationRotate = (initialOrientationRotate + (getRotateClickCount()*270)) % 360;

		int changedExifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
		changedExifOrientation = (initialOrientationRotate==90) ? ExifInterface.ORIENTATION_ROTATE_90
														: (initialOrientationRotate==180) ? ExifInterface.ORIENTATION_ROTATE_180
														: (initialOrientationRotate==270) ? ExifInterface.ORIENTATION_ROTATE_270
														: ExifInterface.ORIENTATION_UNDEFINED;

		// Rotation is judged only from the click count: 1, 2 or 3 clicks mean rotated, while 0 or
		// 4 do not.
		boolean rotated = (getRotateClickCount() % 4) != 0;
		// Rect.equals compares all four coordinates, so two crop rects that are both still 0,0,0,0
		// count as uncropped.
		boolean cropped = !getOriginalCropRect().equals(getFinalCropRect());
		// A null filter name also counts as filtered, because it does not equal "Original".
		boolean filtered = !TextUtils.equals(getSelectedFilterName(), "Original");

		return rotated || cropped || filtered;
	}

	public boolean needToReloadPreviewBitmapFile() {
		return mNeedToReloadPreviewBitmapFile;
	}

	/**
	 * Clears the output paths, both crop rects and the filter but not mRotateClickCount, so
	 * isModified stays true afterwards while the count is not a multiple of 4.
	 */
	public void resetAppliedEffects() {
		setResultFilePath(null);
		setCropFilePath(null);
		setOriginalCropRect(0, 0, 0, 0);
		setFinalCropRect(0, 0, 0, 0);
		setSelectedFilterName("Original");
	}

	public void setCategoryId(String categoryId) {
		mCategoryId = categoryId;
	}
	
	public void setConstraints(ConstraintEntry constraints) {
		mConstraints = constraints;
	}

	public void setCropFilePath(String mCropFilePath) {
		this.mCropFilePath = mCropFilePath;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	/**
	 * Changes the existing Rect in place, so any object sharing it, such as a copy made by the
	 * copy constructor, sees the change too.
	 */
	public void setFinalCropRect(int left, int top, int right, int bottom) {
		mFinalCropRect.set(left, top, right, bottom);
	}

	public void setFinalSampleSize(int finalSampleSize) {
		this.mFinalSampleSize = finalSampleSize;
	}

	public void setImageData(String mImageData) {
		this.mImageData = mImageData;
	}

	public void setImageId(String mImageId) {
		this.mImageId = mImageId;
	}

	public void setIsBroken(int isBroken) {
		mIsBroken = isBroken;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setNeedToReloadPreviewBitmapFile(boolean need) {
		mNeedToReloadPreviewBitmapFile = need;
	}

	public void setOriInfo(String oriInfo) {
		mOriInfo = oriInfo;
	}

	public void setOrientationRotate(int orientationRotate) {
		this.mOrientationRotate = orientationRotate;
	}

	public void setOriginalCropRect(int left, int top, int right, int bottom) {
		mOriginalCropRect.set(left, top, right, bottom);
	}

	public void setOriginalExifOrientation(int originalExifOrientation) {
		mOriginalExifOrientation = originalExifOrientation;
	}

	public void setPreviewImageUri(String previewImageUri) {
		mPreViewImageUri = previewImageUri;
	}

	public void setResultFilePath(String resultFilePath) {
		mResultFilePath = resultFilePath;
	}

	public void setSelectedFilterName(String selectedFilterName) {
		mSelectedFilterName = selectedFilterName;
	}

	public void setThumbnailForMakeFilterIcon(Bitmap thumbnailForMakeFilterIcon) {
		mThumbnailForMakeFilterIcon = thumbnailForMakeFilterIcon;
	}

	/**
	 * The write order must match the Parcel constructor field for field; a new field has to go in
	 * at the same position in both, or every later read shifts.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mImageData);
		dest.writeString(mImageId);
		dest.writeString(mCategoryId);
		dest.writeString(mCropFilePath);
		dest.writeString(mOriInfo);
		dest.writeString(mMessage);
		dest.writeInt(mIsBroken);
		dest.writeLong(mImageSize);
		dest.writeLong(mImageDate);

		dest.writeString(mPreViewImageUri);

		dest.writeInt(mOriginalExifOrientation);
		dest.writeString(mOriginalImageUri);

		dest.writeParcelable(mOriginalCropRect, flags);
		dest.writeInt(mFinalSampleSize);
		dest.writeParcelable(mFinalCropRect, flags);
		dest.writeString(mSelectedFilterName);

		dest.writeInt(mOrientationRotate);

		dest.writeInt(mRotateClickCount);
		dest.writeString(mResultFilePath);
		
		dest.writeParcelable(mConstraints, flags);

	}

	public static final Parcelable.Creator<PreviewData> CREATOR = new Parcelable.Creator<PreviewData>() {
		public PreviewData createFromParcel(Parcel in) {
			return new PreviewData(in);
		}

		public PreviewData[] newArray(int size) {
			return new PreviewData[size];
		}
	};

	/**
	 * Reads in the same order that writeToParcel writes; mFileName, mNeedToReloadPreviewBitmapFile
	 * and the filter thumbnail are not in the stream and keep their defaults.
	 */
	public PreviewData(Parcel in) {

		mImageData = in.readString();
		mImageId = in.readString();
		mCategoryId = in.readString();
		mCropFilePath = in.readString();
		mOriInfo = in.readString();
		mMessage = in.readString();
		mIsBroken = in.readInt();
		mImageSize = in.readLong();
		mImageDate = in.readLong();

		mPreViewImageUri = in.readString();

		mOriginalExifOrientation = in.readInt();
		mOriginalImageUri = in.readString();

		// Replaces the Rects made by the field initializers with the instances read from the
		// Parcel.
		mOriginalCropRect = in.readParcelable(Rect.class.getClassLoader());
		mFinalSampleSize = in.readInt();
		mFinalCropRect = in.readParcelable(Rect.class.getClassLoader());
		mSelectedFilterName = in.readString();

		mOrientationRotate = in.readInt();
		
		mRotateClickCount = in.readInt();
		mResultFilePath = in.readString();

		mConstraints = in.readParcelable(ConstraintEntry.class.getClassLoader());

	}

	// Image에 대한 정보의 Category , File Path를 담기위해 인스턴스를 생성한다.
	public PreviewData(String imageData, String imageId, String categoryId, String oIno, long imageSize) {
		// Leaves the image date at 0; the crop, rotation and filter state keep their field
		// defaults, and mConstraints and the preview URI stay null.
		mImageData = imageData;
		mImageId = imageId;
		mCategoryId = categoryId;
		mOriInfo = oIno;
		mCropFilePath = null;
		mMessage = null;
		mIsBroken = 0;
		mImageSize = imageSize;
		mImageDate = 0;

		if (TextUtils.isEmpty(imageId)) {
			mOriginalImageUri = mImageData;
		} else {
			mOriginalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + mImageId;
		}

	}

	// Image에 대한 정보의 Category , File Path를 담기위해 인스턴스를 생성한다.
	public PreviewData(String imageData, String imageId, String categoryId, String oIno, long imageSize, long imageDate) {
		// Same as the five-argument constructor, except that the given image date is stored.
		mImageData = imageData;
		mImageId = imageId;
		mCategoryId = categoryId;
		mOriInfo = oIno;
		mCropFilePath = null;
		mMessage = null;
		mIsBroken = 0;
		mImageSize = imageSize;
		mImageDate = imageDate;

		if (TextUtils.isEmpty(imageId)) {
			mOriginalImageUri = mImageData;
		} else {
			mOriginalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + mImageId;
		}
	}


	// clone 생성자
	public PreviewData( PreviewData preData ) {
		// Copies references, not objects: the two crop Rects and the ConstraintEntry end up shared
		// with preData, while mFileName, the filter thumbnail and the reload flag are left at
		// their defaults.
		mImageData = preData.getImageData();
		mImageId = preData.getImageId();
		mCategoryId = preData.getCategoryId();
		mCropFilePath = preData.getCropFilePath();
		mOriInfo = preData.getOriInfo();
		mMessage = preData.getMessage();
		mIsBroken = preData.getIsBroken();
		mConstraints = preData.getConstraints();
		mImageSize = preData.getImageSize();
		mImageDate = preData.getImageDate();

		mPreViewImageUri = preData.getPreviewImageUri();
		
		mOriginalExifOrientation = preData.getOriginalExifOrientation();
		mOriginalImageUri = preData.getOriginalImageUri();

		mOriginalCropRect = preData.getOriginalCropRect();
		mFinalSampleSize = preData.getFinalSampleSize();
		mFinalCropRect = preData.getFinalCropRect();
		mSelectedFilterName = preData.getSelectedFilterName();
		
		mOrientationRotate = preData.getOrientationRotate();
		
		mRotateClickCount = preData.getRotateClickCount();
		mResultFilePath = preData.getResultFilePath();

	}

}
