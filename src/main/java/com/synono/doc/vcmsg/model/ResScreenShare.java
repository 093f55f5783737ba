/*
 * Holds a screen-sharing response as a mutable MsgBody. It carries the shared document id, drawing
 * mode, sharing status, the remote-control holder, the width and height, and several int codes.
 * Fields that read like on and off switches (remoteControlHold, shareSound, pauseScreenSharing and
 * recording) are ints here, unlike the booleans of ScreenShareData, so their values pass through
 * as numeric codes.
 */
package com.synono.doc.vcmsg.model;

public class ResScreenShare extends MsgBody{

	private String ssDocId;
	private int drawingMode;
	private int screenSharingStatus;
	private int remoteControlHold;
	/**
	 * remoteController is a String id set independently of remoteControlHold, and nothing here
	 * keeps the two consistent.
	 */
	private String remoteController;
	/**
	 * width and height are not compared with any requested size, and they stay 0 until set.
	 */
	private int width;
	private int height;
	private int shareSound;
	private int pauseScreenSharing;
	private int networkStatus;
	private int recording;
	private String userId;

	public int getDrawingMode() { return drawingMode; }
	public int getHeight() {
		return height;
	}
	public int getNetworkStatus() {
		return networkStatus;
	}
	public int getPauseScreenSharing() {
		return pauseScreenSharing;
	}
	public int getRecording() {
		return recording;
	}

	public int getRemoteControlHold() {
		return remoteControlHold;
	}
	public String getRemoteController() {
		return remoteController;
	}
	public int getScreenSharingStatus() {
		return screenSharingStatus;
	}

	public int getShareSound() {
		return shareSound;
	}
	public String getSsDocId() {
		return ssDocId;
	}
	public String getUserId() {
		return userId;
	}
	public int getWidth() {
		return width;
	}
	public void setDrawingMode(int drawingMode) { this.drawingMode = drawingMode; }
	public void setHeight(int height) {
		this.height = height;
	}
	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public void setPauseScreenSharing(int pauseScreenSharing) {
		this.pauseScreenSharing = pauseScreenSharing;
	}
	public void setRecording(int recording) {
		this.recording = recording;
	}

	public void setRemoteControlHold(int remoteControlHold) {
		this.remoteControlHold = remoteControlHold;
	}
	public void setRemoteController(String remoteController) {
		this.remoteController = remoteController;
	}
	public void setScreenSharingStatus(int screenSharingStatus) {
		this.screenSharingStatus = screenSharingStatus;
	}

	public void setShareSound(int shareSound) {
		this.shareSound = shareSound;
	}
	public void setSsDocId(String ssDocId) {
		this.ssDocId = ssDocId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setWidth(int width) {
		this.width = width;
	}
}
