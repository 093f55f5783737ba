package com.synono.doc.vcmsg.model;

/**
 * Describes an actor leaving: its ActorData, an int reason code and a message string.
 */
public class NotifyLeave extends MsgBody {
	
	
	private ActorData actorData;
	/**
	 * A bare int with no check; it stays 0 unless set, so a reader also sees 0 when no reason was
	 * supplied.
	 */
	private int reason;
	private String bucketMessage;
	
	
	
	
	/**
	 * @get
	 */
	public ActorData getActorData() {
		return actorData;
	}
	
	/**
	 * @get
	 */
	public String getBucketMessage() {
		return bucketMessage;
	}
	
	/**
	 * @get
	 */
	public int getReason() {
		return reason;
	}
	
	
	
	
	/**
	 * @set
	 */
	public void setActorData(ActorData actorData) {
		this.actorData = actorData;
	}
	
	/**
	 * @set
	 */
	public void setBucketMessage(String bucketMessage) {
		this.bucketMessage = bucketMessage;
	}
	
	/**
	 * @set
	 */
	public void setReason(int reason) {
		this.reason = reason;
	}

	
	
}
