package com.synono.doc.vcmsg.model;

/**
 * Carries an int reason and a message string for an actor removal; unlike NotifyLeave it holds no
 * ActorData, so the actor is not named in this body.
 */
public class NotifyRemoveActor extends MsgBody {
	
	private int reason;
	private String bucketMessage;
	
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
