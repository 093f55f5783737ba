package com.synono.doc.vcmsg.model;

/**
 * Carries one int network type code, stored as given and 0 until set.
 */
public class ReqNetworkType extends MsgBody {
	
	private int networkType;
	
	/**
	 * @get
	 */
	public int getNetworkType() {
		return networkType;
	}
	/**
	 * @set
	 */
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	

}
