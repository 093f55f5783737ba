package com.synono.doc.vcmsg.model;

/**
 * Requests that a FeedbackData payload be sent, naming a service id and a destination string; the
 * payload is held by reference and is the same object the setter received.
 */
public class ReqFeedbackData extends MsgBody {
	private String serviceId;
	private String destination;
	private FeedbackData data;
	
	/**
	 * @get
	 */
	public FeedbackData getData() {
		return data;
	}
	/**
	 * @get
	 */
	public String getDestination() {
		return destination;
	}
	/**
	 * @get
	 */
	public String getServiceId() {
		return serviceId;
	}
	
	/**
	 * @set
	 */
	public void setData(FeedbackData data) {
		this.data = data;
	}
	/**
	 * @set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}
	/**
	 * @set
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	
	
	
	
	

}
