/*
 * Carries a recording response: an int recording state, an int error code and a user id, each
 * stored and returned unchanged. recordError is 0 unless it is set.
 */
package com.synono.doc.vcmsg.model;

public class ResRecord extends MsgBody{
	
	private int recordState;
	private int recordError;
	private String userId;
	
	public int getRecordError() {
		return recordError;
	}
	
	public int getRecordState() {
		return recordState;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setRecordError(int recordError) {
		this.recordError = recordError;
	}
	
	public void setRecordState(int recordState) {
		this.recordState = recordState;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
