/*
 * Describes one server endpoint by an ip string, an int port, an int protocol type and the
 * isIternal flag. The port is not range-checked, so values outside 0 to 65535 are kept as given.
 */
package com.synono.doc.vcmsg.model;

public class Server extends MsgBody{

	private String ip;
	private int port;
	private int protocolType;
	private boolean isIternal;
	
	public String getIp() {
		return ip;
	}
	
	public boolean getIsIternal() {
		return isIternal;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getProtocolType() {
		return protocolType;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public void setIsIternal(boolean isIternal) {
		this.isIternal = isIternal;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
}
