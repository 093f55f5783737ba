/*
 * Holds a bucket message request: the message text, a description and the list of receivers as
 * ActorData entries. The receiver list is stored by reference exactly as passed to
 * setReceiverIdList.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class SendBucketMessageReq extends MsgBody{
	private String message;
	private String description;
	private List<ActorData> receiverIdList;
	
	public String getDescription() {
		return description;
	}
	
	public String getMessage() {
		return message;
	}
	
	public List<ActorData> getReceiverIdList() {
		return receiverIdList;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setReceiverIdList(List<ActorData> receiverList) {
		this.receiverIdList = receiverList;
	}
}
