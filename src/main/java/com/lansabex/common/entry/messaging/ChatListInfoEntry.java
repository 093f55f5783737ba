/*
 * One page of chat room summaries, with the paging fields hasmore and nextstartidx and a last
 * update time; the constructor creates the detail list empty.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;
import java.util.List;

public class ChatListInfoEntry extends Entry {
	public List<ChatListInfoEntryDetail> chatroominfodetail;
	public Boolean reserved;
	public Boolean hasmore;
	public String nextstartidx;
	public Long lastupdatetime;

	public ChatListInfoEntry() {
		chatroominfodetail = new ArrayList<ChatListInfoEntryDetail>();
	}
}
