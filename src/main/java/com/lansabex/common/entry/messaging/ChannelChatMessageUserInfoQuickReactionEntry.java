/*
 * Holds the quick reaction user entries for one channel message, which is identified by chatroom,
 * msgid and msgkey; the reaction list starts out empty and is annotated with its element type.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ChannelChatMessageUserInfoQuickReactionEntry extends Entry {

	/** 채널 채팅 방 고유번호 **/
	public String chatroomid;
	public String msgid;
	public String msgkey;

	@EntryField(type = QuickReactionUserInfoEntry.class)
	public ArrayList<QuickReactionUserInfoEntry> reactioninfo = new ArrayList<QuickReactionUserInfoEntry>();

	
}
