/*
 * Pairs an int log type with a list of LogStrPair entries. The list is stored by reference and is
 * null until setLogStr is called.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class ServerLog extends MsgBody{

	private int logType;
	private List<LogStrPair> logStr;
	
	public List<LogStrPair> getLogStr() {
		return logStr;
	}
	
	public int getLogType() {
		return logType;
	}
	
	public void setLogStr(List<LogStrPair> logStr) {
		this.logStr = logStr;
	}
	
	public void setLogType(int logType) {
		this.logType = logType;
	}
}
