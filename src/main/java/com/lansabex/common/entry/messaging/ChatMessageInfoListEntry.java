/*
 * A page of chat messages plus a hasmore flag; messages starts as an empty list annotated with its
 * element type.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ChatMessageInfoListEntry extends Entry {
	/**
	 * 마지막 여부
	 */
	public Boolean hasmore;

	@EntryField(type = ChatMessageInfoEntry.class)
	public ArrayList<ChatMessageInfoEntry> messages = new ArrayList<ChatMessageInfoEntry>();


}
