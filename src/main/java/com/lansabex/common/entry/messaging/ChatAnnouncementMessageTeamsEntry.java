/*
 * TeamsEntry form of a chat announcement, with the same string fields as the Entry version.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class ChatAnnouncementMessageTeamsEntry extends TeamsEntry {
	public String msgID;
	public String msgType;
	public String senderID;
	public String senderName;
	public String receiverID;
	public String message;
	public String sentTime;
	public String chatType;

}
