/*
 * Holds a cursor update as a message body: pointer position, cursor type, hot-spot offsets and two
 * byte buffers for the cursor's mask and colour bitmaps. Setters assign without checks, so unset
 * ints read 0 and unset buffers read null.
 */
package com.synono.doc.vcmsg.model;

import com.google.protobuf.ByteString;

public class MouseInfo extends MsgBody {
	private int x;
	private int y;
	private int cursorType;
	private int hotSpotX;
	private int hotSpotY;
	/**
	 * ByteString is immutable, so keeping the caller's reference here shares no writable bytes
	 * with the caller.
	 */
	private ByteString bitMask;
	private ByteString bitColor;
	
	
	/**
	 * @get
	 */
	public ByteString getBitColor() {
		return bitColor;
	}
	/**
	 * @get
	 */
	public ByteString getBitMask() {
		return bitMask;
	}
	/**
	 * @get
	 */
	public int getCursorType() {
		return cursorType;
	}
	/**
	 * @get
	 */
	public int getHotSpotX() {
		return hotSpotX;
	}
	/**
	 * @get
	 */
	public int getHotSpotY() {
		return hotSpotY;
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
	public void setBitColor(ByteString bitColor) {
		this.bitColor = bitColor;
	}
	/**
	 * @set
	 */
	public void setBitMask(ByteString bitMask) {
		this.bitMask = bitMask;
	}
	/**
	 * @set
	 */
	public void setCursorType(int cursorType) {
		this.cursorType = cursorType;
	}
	/**
	 * @set
	 */
	public void setHotSpotX(int hotSpotX) {
		this.hotSpotX = hotSpotX;
	}
	/**
	 * @set
	 */
	public void setHotSpotY(int hotSpotY) {
		this.hotSpotY = hotSpotY;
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
