/*
 * One thread root message plus a hasmore flag; the constructor fills message with a default entry
 * whose child and reaction lists are already empty.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class ChatThreadsInfoListTeamsEntry extends TeamsEntry {
	@EntryField(type = ChatMessageInfoTeamsEntry.class)
	public ChatMessageInfoTeamsEntry message;

	
	public Boolean hasmore;

	public ChatThreadsInfoListTeamsEntry(){
        message = new ChatMessageInfoTeamsEntry();
	}
}
