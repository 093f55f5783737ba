/*
 * One chat announcement: message id and type, sender, receiver, text, sent time and chat type, all
 * kept as strings.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class ChatAnnouncementMessageEntry extends Entry {
	public String msgID;
	public String msgType;
	public String senderID;
	public String senderName;
	public String receiverID;
	public String message;
	public String sentTime;
	public String chatType;


}
