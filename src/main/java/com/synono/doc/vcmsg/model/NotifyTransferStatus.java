package com.synono.doc.vcmsg.model;

import com.google.protobuf.ByteString;

/**
 * Reports the state of one file transfer as a message body: byte counts, content type, document id
 * and name, status, page position, direction, progress, error code, an upload key and optional
 * encryption material. Every member is a plain field with a matching getter and setter; nothing is
 * computed or checked, so the fields agree with one another only if the sender fills them
 * consistently.
 */
public class NotifyTransferStatus extends MsgBody {
	/**
	 * Both sizes are long, so counts beyond Integer.MAX_VALUE fit. The int progress field is not
	 * derived from them: with currentSize 50 and totalSize 200, progress still holds whatever was
	 * set, not 25.
	 */
	private long currentSize;
	private long totalSize;
	private int contentsType;
	private String documentId;
	private String fileName;
	private int status;
	/**
	 * isLastPage and page are separate fields; nothing ties isLastPage to a page count.
	 */
	private boolean isLastPage;
	private boolean isUpload;
	private int progress;
	private int errorCode;
	
	private int page;
	private int uploadKey;
	/**
	 * This flag is independent of the two key fields; setting it true does not fill encryptKey or
	 * initializationVector, which stay null until their own setters run.
	 */
	private boolean useEncryption;
	/**
	 * ByteString is immutable, so storing these references keeps the key and vector bytes from
	 * changing through the caller's copy.
	 */
	private ByteString encryptKey;
	private ByteString initializationVector;
	
	
	
	/**
	 * @get
	 */
	public int getContentsType() {
		return contentsType;
	}
	/**
	 * @get
	 */
	public long getCurrentSize() {
		return currentSize;
	}
	/**
	 * @get
	 */
	public String getDocumentId() {
		return documentId;
	}
	/**
	 * @get
	 */
	public ByteString getEncryptKey() {
		return encryptKey;
	}
	/**
	 * @get
	 */
	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * @get
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @get
	 */
	public ByteString getInitializationVector() {
		return initializationVector;
	}
	/**
	 * @get
	 */
	public boolean getIsLastPage() {
		return isLastPage;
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
	public int getPage() {
		return page;
	}
	/**
	 * @get
	 */
	public int getProgress() {
		return progress;
	}
	/**
	 * @get
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @get
	 */
	public long getTotalSize() {
		return totalSize;
	}
	/**
	 * @get
	 */
	public int getUploadKey() {
		return uploadKey;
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
	public void setContentsType(int contentsType) {
		this.contentsType = contentsType;
	}
	/**
	 * @set
	 */
	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}
	/**
	 * @set
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	/**
	 * @set
	 */
	public void setEncryptKey(ByteString encryptKey) {
		this.encryptKey = encryptKey;
	}
	/**
	 * @set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * @set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @set
	 */
	public void setInitializationVector(ByteString initializationVector) {
		this.initializationVector = initializationVector;
	}
	/**
	 * @set
	 */
	public void setIsLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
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
	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * @set
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
	/**
	 * @set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @set
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	/**
	 * @set
	 */
	public void setUploadKey(int uploadKey) {
		this.uploadKey = uploadKey;
	}
	/**
	 * @set
	 */
	public void setUseEncryption(boolean useEncryption) {
		this.useEncryption = useEncryption;
	}

	
	
	
	
	
}
