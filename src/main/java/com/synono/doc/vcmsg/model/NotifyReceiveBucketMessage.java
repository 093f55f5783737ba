package com.synono.doc.vcmsg.model;

/**
 * A bucket message pushed by the conference server: the text another actor sent with
 * SendBucketMessageReq, and that actor's id.
 */
public class NotifyReceiveBucketMessage extends MsgBody {
	private String senderId;
	private String message;

	public String getSenderId() {
		return senderId;
	}

	public String getMessage() {
		return message;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
