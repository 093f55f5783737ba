package com.synono.doc.vcmsg.model;

import java.util.List;

/**
 * Hands the engine the list of front servers (private ones first, then public ones) it may
 * connect to.
 */
public class ReqSetServer extends MsgBody {
	private List<Server> serverList;

	public List<Server> getServerList() {
		return serverList;
	}

	public void setServerList(List<Server> serverList) {
		this.serverList = serverList;
	}
}
