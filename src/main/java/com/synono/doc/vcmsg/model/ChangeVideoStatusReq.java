/*
 * Describes a video state change for one camera: status, resolution and off-reason codes, a layout
 * identifier, and a flag for notifying remote sides. Values are stored as given, with no checks.
 */
package com.synono.doc.vcmsg.model;

public class ChangeVideoStatusReq extends MsgBody {

	private int cameraId;
	private boolean isNotifyRemote;
	/**
	 * layoutId is a long here, while LayoutInfo keeps its layout id as an int, so copying this
	 * value there needs an explicit narrowing cast that drops any bits above the int range.
	 */
	private long layoutId;
	private int offReason;
	private int resolution;
	private int status;

	public int getCameraId() {
		return cameraId;
	}

	public boolean getIsNotifyRemote() {
		return isNotifyRemote;
	}

	public long getLayoutId() {
		return layoutId;
	}

	public int getOffReason() {
		return offReason;
	}

	public int getResolution() {
		return resolution;
	}

	public int getStatus() {
		return status;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public void setLayoutId(long layoutId) {
		this.layoutId = layoutId;
	}

	public void setNotifyRemote(boolean isNotifyRemote) {
		this.isNotifyRemote = isNotifyRemote;
	}

	public void setOffReason(int offReason) {
		this.offReason = offReason;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
