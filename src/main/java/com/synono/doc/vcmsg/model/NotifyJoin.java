package com.synono.doc.vcmsg.model;

/**
 * Wraps the ActorData of one joining actor, held by reference and null until set.
 */
public class NotifyJoin extends MsgBody {
	private ActorData actorData;
	/**
	 * @get
	 */
	public ActorData getActorData() {
		return actorData;
	}
	
	/**
	 * @set
	 */
	public void setActorData(ActorData actorData) {
		this.actorData = actorData;
	}
	
	

}
