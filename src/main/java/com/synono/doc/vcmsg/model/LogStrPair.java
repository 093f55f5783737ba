/*
 * Holds one string key and one string value as a message body; the setters store the given
 * references unchecked, and unset fields read back as null.
 */
package com.synono.doc.vcmsg.model;

public class LogStrPair extends MsgBody {
	private String logKey;
	private String logValue;
	/**
	 * @get
	 */
	public String getLogKey() {
		return logKey;
	}
	/**
	 * @get
	 */
	public String getLogValue() {
		return logValue;
	}
	/**
	 * @set
	 */
	public void setLogKey(String logKey) {
		this.logKey = logKey;
	}
	/**
	 * @set
	 */
	public void setLogValue(String logValue) {
		this.logValue = logValue;
	}

}
