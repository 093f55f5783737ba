/*
 * Carries a media path switch request as two int codes, a path type and a target SSRC, both 0
 * until set.
 */
package com.synono.doc.vcmsg.model;

public class ReqSwitchMediaPath extends MsgBody{
	private int pathType;
	private int targetSsrc;	
	
	public int getPathType() {
		return pathType;
	}

	public int getTargetSsrc() {
		return targetSsrc;
	}
	
	public void setPathType(int pathType) {
		this.pathType = pathType;
	}

	public void setTargetSsrc(int targetSsrc) {
		this.targetSsrc = targetSsrc;
	}
}
