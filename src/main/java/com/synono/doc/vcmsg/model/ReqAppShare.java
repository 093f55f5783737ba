package com.synono.doc.vcmsg.model;

import java.util.List;

/**
 * Describes a screen or application share request: a capture rectangle, lists of window ids to
 * include and exclude, a screen number, a frame-rate cap and whether to notify the server. Each
 * field is stored and returned as is.
 */
public class ReqAppShare extends MsgBody {
	/**
	 * The rectangle is four independent ints; nothing checks that width and height are positive or
	 * that the area fits a screen.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Both window lists are held by reference, may be null and are not checked against each other,
	 * so one id can appear in both.
	 */
	private List<Integer> inWindows;
	private List<Integer> exWindows;
	private int screenNo;
	private int maxFps;
	private boolean notifyServer;
	/**
	 * @get
	 */
	public List<Integer> getExWindows() {
		return exWindows;
	}
	/**
	 * @get
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @get
	 */
	public List<Integer> getInWindows() {
		return inWindows;
	}
	/**
	 * @get
	 */
	public int getMaxFps() {
		return maxFps;
	}
	/**
	 * @get
	 */
	public boolean getNotifyServer() {
		return notifyServer;
	}
	/**
	 * @get
	 */
	public int getScreenNo() {
		return screenNo;
	}
	/**
	 * @get
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @get
	 */
	public int getX() {
		return x;
	}
	/**
	 * @get
	 */
	public int getY() {
		return y;
	}
	/**
	 * @set
	 */
	public void setExWindows(List<Integer> exWindows) {
		this.exWindows = exWindows;
	}
	/**
	 * @set
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @set
	 */
	public void setInWindows(List<Integer> inWindows) {
		this.inWindows = inWindows;
	}
	/**
	 * @set
	 */
	public void setMaxFps(int maxFps) {
		this.maxFps = maxFps;
	}
	/**
	 * @set
	 */
	public void setNotifyServer(boolean notifyServer) {
		this.notifyServer = notifyServer;
	}
	/**
	 * @set
	 */
	public void setScreenNo(int screenNo) {
		this.screenNo = screenNo;
	}
	/**
	 * @set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * @set
	 */
	public void setX(int x) {
		this.x = x;
	}
	/**
	 * @set
	 */
	public void setY(int y) {
		this.y = y;
	}

	
}
