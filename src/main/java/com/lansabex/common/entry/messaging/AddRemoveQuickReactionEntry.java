/*
 * Identifies one message by chatroom and uuid, plus the emoji to add or remove.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class AddRemoveQuickReactionEntry extends Entry {

	public String chatroomid;
	public String uuid;
	public String emoji;
}
