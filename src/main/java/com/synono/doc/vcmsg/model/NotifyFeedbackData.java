package com.synono.doc.vcmsg.model;

/**
 * Wraps a FeedbackData payload with the id of its sender; the payload object is held by reference,
 * so later edits to it from either side are shared.
 */
public class NotifyFeedbackData extends MsgBody {
	private String senderId;
	private FeedbackData data;
	
	/**
	 * @get
	 */
	public FeedbackData getData() {
		return data;
	}
	/**
	 * @get
	 */
	public String getSenderId() {
		return senderId;
	}
	
	/**
	 * @set
	 */
	public void setData(FeedbackData data) {
		this.data = data;
	}
	/**
	 * @set
	 */
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	
}
