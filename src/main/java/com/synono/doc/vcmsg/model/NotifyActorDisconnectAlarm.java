package com.synono.doc.vcmsg.model;

import java.util.List;

/**
 * Carries a list of IcActorData for a disconnect alarm; the list is held by reference and is null
 * until set.
 */
public class NotifyActorDisconnectAlarm extends MsgBody {
	
	private List<IcActorData> actorList;
	
	/**
	 * @get
	 */
	public List<IcActorData> getActorList() {
		return actorList;
	}
	
	/**
	 * @set
	 */
	public void setActorList(List<IcActorData> actorList) {
		this.actorList = actorList;
	}
	
	
}
