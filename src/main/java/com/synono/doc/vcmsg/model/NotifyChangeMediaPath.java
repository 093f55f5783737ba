package com.synono.doc.vcmsg.model;

/**
 * Pairs an actor id with an int session type for a media-path change; both are plain fields, null
 * and 0 until their setters run.
 */
public class NotifyChangeMediaPath extends MsgBody {
	
	private String actorId;
	private int sessionType;
	
	/**
	 * @get
	 */
	public String getActorId() {
		return actorId;
	}
	/**
	 * @get
	 */
	public int getSessionType() {
		return sessionType;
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
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
	
	
	

}
