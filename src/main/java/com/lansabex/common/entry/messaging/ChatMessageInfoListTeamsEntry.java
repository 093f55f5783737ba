/*
 * TeamsEntry page of messages with two paging flags, hasmore and hasmoreasc, and a message list
 * that the constructor creates empty.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ChatMessageInfoListTeamsEntry extends TeamsEntry {
	/**
	 * 최신 메시지 더보기 여부
	 * 하위 메시지 더보기 여부
	 */
	public Boolean hasmore;
	public Boolean hasmoreasc;

	@EntryField(type = ChatMessageInfoTeamsEntry.class)
	public ArrayList<ChatMessageInfoTeamsEntry> messages;

	public ChatMessageInfoListTeamsEntry() {
		messages = new ArrayList<ChatMessageInfoTeamsEntry>();
	}
}
