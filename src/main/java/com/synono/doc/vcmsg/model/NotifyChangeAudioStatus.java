package com.synono.doc.vcmsg.model;

/**
 * Pairs an actor id with an int audio status; the status is stored as given, with no mapping or
 * range check, and is 0 until set.
 */
public class NotifyChangeAudioStatus extends MsgBody {
	
	private String actorId;
	private int status;
	
	/**
	 * @get
	 */
	public String getActorId() {
		return actorId;
	}
	/**
	 * @get
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @set
	 */
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	/**
	 * @set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	

}
