/*
 * Holds the parameters for creating a channel: request id, access location, chat room id, maximum
 * actor count and two stt settings. Each field is public with a plain getter and setter that pass
 * the value through unchanged.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class CreateVChatChannelEntry extends Entry {
	/**
	 * Primitive numeric fields default to 0 when never set, while the two String fields default to
	 * null.
	 */
	public long requestId;
	public int accessLocation;
	public long chatroomId;
	public int maxActorCnt;
	
	public String sttYn;
	public String sttLanguage;
	
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	public int getAccessLocation() {
		return accessLocation;
	}
	public void setAccessLocation(int accessLocation) {
		this.accessLocation = accessLocation;
	}
	public long getChatroomId() {
		return chatroomId;
	}
	public void setChatroomId(long chatroomId) {
		this.chatroomId = chatroomId;
	}
	public int getMaxActorCnt() {
		return maxActorCnt;
	}
	public void setMaxActorCnt(int maxActorCnt) {
		this.maxActorCnt = maxActorCnt;
	}
	public String getSttYn() {
		return sttYn;
	}
	public void setSttYn(String sttYn) {
		this.sttYn = sttYn;
	}
	public String getSttLanguage() {
		return sttLanguage;
	}
	public void setSttLanguage(String sttLanguage) {
		this.sttLanguage = sttLanguage;
	}
	
	
}
