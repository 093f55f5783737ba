/*
 * Pairs one chip drawer data object with a client chatroom id, a server chatroom id and a request
 * time, exposed through plain getters and setters.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.lifecycle.GetChipDrawerEntry;

public class ChipDrawDataItem {
	private long clientChatroomId;
	private long serverChatroomId;
	private long requestTime;
	private GetChipDrawerEntry.ChipDrawerData chipData;

	public GetChipDrawerEntry.ChipDrawerData getChipData() {
		return chipData;
	}

	public long getClientChatroomId() {
		return clientChatroomId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public long getServerChatroomId() {
		return serverChatroomId;
	}

	public void setChipData(GetChipDrawerEntry.ChipDrawerData chipData) {
		this.chipData = chipData;
	}

	public void setClientChatroomId(long clientChatroomId) {
		this.clientChatroomId = clientChatroomId;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setServerChatroomId(long serverChatroomId) {
		this.serverChatroomId = serverChatroomId;
	}

	@Override
	public String toString() {

		// Builds a JSON-like string by hand: the three long fields are written as bare numbers,
		// and are 0 if never set, while chipData is serialized through the shared GsonUtil parser.
		return "{\"clientChatroomId\":" + clientChatroomId
				+ ", \"serverChatroomId\":" + serverChatroomId
				+ ", \"requestTime\":" + requestTime
				+ ", \"chipData\":" + GsonUtil.JSON_PARSER.toJson(chipData) + "}";
	}
}
