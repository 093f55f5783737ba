/*
 * Holds scheduled messages in two lists, those still reserved and those whose sending failed; both
 * lists hold ChatReserveMessageInfoEntry items and start out empty.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ChatReserveMessageListEntry extends Entry {
	@EntryField(type = ChatReserveMessageInfoEntry.class)
	public ArrayList<ChatReserveMessageInfoEntry> reservedMessages = new ArrayList<ChatReserveMessageInfoEntry>();
	// 발송에 실패한 예약알림 리스트
	@EntryField(type = ChatReserveMessageInfoEntry.class)
	public ArrayList<ChatReserveMessageInfoEntry> sendFailedMessages = new ArrayList<ChatReserveMessageInfoEntry>();
}
