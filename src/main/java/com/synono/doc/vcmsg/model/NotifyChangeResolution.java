package com.synono.doc.vcmsg.model;

/**
 * Pairs an actor id with an int resolution value; nothing here interprets or limits the number,
 * and it reads 0 until set.
 */
public class NotifyChangeResolution extends MsgBody {
	
	private String actorId;
	private int resolution;
	
	/**
	 * @get
	 */
	public String getActorId() {
		return actorId;
	}
	/**
	 * @get
	 */
	public int getResolution() {
		return resolution;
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
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	
	
	

}
