/*
 * Bundles a host id with a list of DrawData entries. The list is kept and returned as the same
 * reference and is null until set.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class SendDrawDataReq extends MsgBody{
	private String hostId;
	private List<DrawData> drawDataList;

	public List<DrawData> getDrawDataList() {
		return drawDataList;
	}

	public String getHostId() {
		return hostId;
	}

	public void setDrawDataList(List<DrawData> drawDataArray) {
		this.drawDataList = drawDataArray;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

}
