package com.synono.doc.vcmsg.model;

import java.util.List;

/**
 * Carries the list of ActorData for an active-talker change; the setter keeps the caller's list
 * itself, not a copy.
 */
public class NotifyChangeActiveTalkers extends MsgBody {
	
	private List<ActorData> activeTalkers;
	
	/**
	 * @get
	 */
	public List<ActorData> getActiveTalkers() {
		return activeTalkers;
	}
	/**
	 * @set
	 */
	public void setActiveTalkers(List<ActorData> activeTalkers) {
		this.activeTalkers = activeTalkers;
	}
	
	

}
