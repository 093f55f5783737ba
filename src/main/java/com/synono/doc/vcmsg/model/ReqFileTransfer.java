package com.synono.doc.vcmsg.model;

import com.google.protobuf.ByteString;

/**
 * Describes a file transfer request: the content id and file path, direction, a one-time password,
 * device type, upload type, file format, code page and an encryption flag, plus an optional page
 * image with its number and size. All members are plain fields assigned without checks.
 */
public class ReqFileTransfer extends MsgBody {
	private String contentsId;
	private boolean isUpload;
	private String filePath;
	/**
	 * Held as a plain String and returned as is; nothing here clears it after use.
	 */
	private String otp;
	private String deviceType;
	private int uploadType;
	private int fileFormat;
	/**
	 * Stored as an int without being mapped to a charset here.
	 */
	private int codePage;
	private boolean useEncryption;
	
	private int pageNo;
	private ByteString imgData;
	/**
	 * Not read from imgData.size(), so the two match only when the caller sets both; a size of 0
	 * with non-null data is accepted.
	 */
	private int imgSize;
	
	
	
	
	/**
	 * @get
	 */
	public int getCodePage() {
		return codePage;
	}
	/**
	 * @get
	 */
	public String getContentsId() {
		return contentsId;
	}
	
	/**
	 * @get
	 */
	public String getDeviceType() {
		return deviceType;
	}
	/**
	 * @get
	 */
	public int getFileFormat() {
		return fileFormat;
	}
	/**
	 * @get
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * @get
	 */
	public ByteString getImgData() {
		return imgData;
	}
	/**
	 * @get
	 */
	public int getImgSize() {
		return imgSize;
	}
	/**
	 * @get
	 */
	public boolean getIsUpload() {
		return isUpload;
	}
	/**
	 * @get
	 */
	public String getOtp() {
		return otp;
	}
	/**
	 * @get
	 */
	public int getPageNo() {
		return pageNo;
	}
	/**
	 * @get
	 */
	public int getUploadType() {
		return uploadType;
	}
	/**
	 * @get
	 */
	public boolean getUseEncryption() {
		return useEncryption;
	}
	/**
	 * @set
	 */
	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}
	/**
	 * @set
	 */
	public void setContentsId(String contentsId) {
		this.contentsId = contentsId;
	}
	/**
	 * @set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @set
	 */
	public void setFileFormat(int fileFormat) {
		this.fileFormat = fileFormat;
	}
	/**
	 * @set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * @set
	 */
	public void setImgData(ByteString imgData) {
		this.imgData = imgData;
	}
	/**
	 * @set
	 */
	public void setImgSize(int imgSize) {
		this.imgSize = imgSize;
	}
	/**
	 * @set
	 */
	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
	/**
	 * @set
	 */
	public void setOtp(String otp) {
		this.otp = otp;
	}
	/**
	 * @set
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	/**
	 * @set
	 */
	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}
	/**
	 * @set
	 */
	public void setUseEncryption(boolean useEncryption) {
		this.useEncryption = useEncryption;
	}
	
	
	
}
