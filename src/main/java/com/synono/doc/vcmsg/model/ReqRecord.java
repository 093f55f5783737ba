package com.synono.doc.vcmsg.model;

/**
 * Requests a recording with a local-or-not flag, a file name and a minimum disk size as an int;
 * setters store values unchecked, so a null name or zero size is kept.
 */
public class ReqRecord extends MsgBody {
	private boolean isLocal;
	private String filename;
	private int minDiskSize;
	
	
	
	
	/**
	 * @get
	 */
	public String getFilename() {
		return filename;
	}
	
	/**
	 * @get
	 */
	public boolean getIsLocal() {
		return isLocal;
	}
	
	/**
	 * @get
	 */
	public int getMinDiskSize() {
		return minDiskSize;
	}
	
	
	
	
	/**
	 * @set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	/**
	 * @set
	 */
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	
	/**
	 * @set
	 */
	public void setMinDiskSize(int minDiskSize) {
		this.minDiskSize = minDiskSize;
	}
	
	
	

}
