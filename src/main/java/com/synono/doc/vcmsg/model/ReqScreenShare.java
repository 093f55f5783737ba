/*
 * Holds the parameters of a screen-sharing request as a mutable MsgBody. It records who shares
 * (userId, appGroupId), what is captured (windowId, screenNo, exWindows and the x, y, width,
 * height region) and how it is captured or sent (maxFps, drawingMode, networkStatus and several
 * boolean switches). Each setter stores its argument as given and each getter returns the stored
 * value, with no validation, clamping or copying. Fields never set keep the Java defaults of 0,
 * false or null.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class ReqScreenShare extends MsgBody{
	
	private String userId;
	private String appGroupId;
	/**
	 * The window handle is held as a 64-bit long, while the region fields below are plain ints
	 * with no relation between them enforced here.
	 */
	private long windowId;
	private int ssrc;
	private int width;
	private int height;
	private int x;
	private int y;
	/**
	 * No bound is applied; 0 is the value until setMaxFps is called.
	 */
	private int maxFps;
	private boolean useGdiAeroMode;
	private boolean useMagnification;
	private int networkStatus;
	private int drawingMode;
	private int screenNo;
	private boolean notifyServer;
	private boolean useVirtualDevice;
	/**
	 * The list is held by reference. getExWindows returns the same object that was passed to
	 * setExWindows, so changes made through either side are seen by the other, and null means no
	 * list was set.
	 */
	private List<Integer> exWindows;
		
	public String getAppGroupId() {
		return appGroupId;
	}
	public int getDrawingMode() { return drawingMode; }
	
	public List<Integer> getExWindows() {
		return exWindows;
	}
	public int getHeight() {
		return height;
	}
	public int getMaxFps() {
		return maxFps;
	}
	public int getNetworkStatus() {
		return networkStatus;
	}
	public boolean getNotifyServer() {
		return notifyServer;
	}
	public int getScreenNo() {
		return screenNo;
	}
	public int getSsrc() {
		return ssrc;
	}
	public boolean getUseGdiAeroMode() {
		return useGdiAeroMode;
	}
	public boolean getUseMagnification() {
		return useMagnification;
	}
	public boolean getUseVirtualDevice() { return useVirtualDevice; }
	public String getUserId() {
		return userId;
	}
	public int getWidth() {
		return width;
	}
	public long getWindowId() {
		return windowId;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public void setAppGroupId(String appGroupId) {
		this.appGroupId = appGroupId;
	}
	public void setDrawingMode(int drawingMode) { this.drawingMode = drawingMode; }
	public void setExWindows(List<Integer> exWindows) {
		this.exWindows = exWindows;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setMaxFps(int maxFps) {
		this.maxFps = maxFps;
	}
	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}
	public void setNotifyServer(boolean notifyServer) {
		this.notifyServer = notifyServer;
	}
	public void setScreenNo(int screenNo) {
		this.screenNo = screenNo;
	}
	public void setSsrc(int ssrc) {
		this.ssrc = ssrc;
	}
	public void setUseGdiAeroMode(boolean useGdiAeroMode) {
		this.useGdiAeroMode = useGdiAeroMode;
	}
	public void setUseMagnification(boolean useMagnification) {
		this.useMagnification = useMagnification;
	}
	public void setUseVirtualDevice(boolean useVirtualDevice) { this.useVirtualDevice = useVirtualDevice; }
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setWindowId(long windowId) {
		this.windowId = windowId;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
}
