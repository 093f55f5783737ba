package com.synono.doc.vcmsg.model;

import com.google.protobuf.ByteString;

/**
 * Carries one remote-control input event for a screen sharer: the sharer's id, a byte payload and
 * a separate size value.
 */
public class RemoteControlEvent extends MsgBody {
	private String screenSharerId;
	/**
	 * Set by its own setter and not taken from eventData.size(), so the two agree only when the
	 * caller keeps them in step.
	 */
	private int dataSize;
	private ByteString eventData;
	
	/**
	 * @get
	 */
	public int getDataSize() {
		return dataSize;
	}
	/**
	 * @get
	 */
	public ByteString getEventData() {
		return eventData;
	}
	/**
	 * @get
	 */
	public String getScreenSharerId() {
		return screenSharerId;
	}
	/**
	 * @set
	 */
	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}
	/**
	 * @set
	 */
	public void setEventData(ByteString eventData) {
		this.eventData = eventData;
	}
	/**
	 * @set
	 */
	public void setScreenSharerId(String screenSharerId) {
		this.screenSharerId = screenSharerId;
	}
	
	
}
