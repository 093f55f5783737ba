package com.synono.doc.vcmsg.model;

/**
 * Reports one actor's video change: a resolution, a status and an off reason alongside the actor
 * id. The three ints are independent fields with no cross-check, so setting a new status leaves
 * offReason untouched unless setOffReason is also called.
 */
public class NotifyChangeVideoStatus extends MsgBody {
	
	private String actorId;
	private int resolution;
	private int status;
	private int offReason;
	
	/**
	 * @get
	 */
	public String getActorId() {
		return actorId;
	}
	/**
	 * @get
	 */
	public int getOffReason() {
		return offReason;
	}
	/**
	 * @get
	 */
	public int getResolution() {
		return resolution;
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
	public void setOffReason(int offReason) {
		this.offReason = offReason;
	}
	/**
	 * @set
	 */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	/**
	 * @set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	

}
