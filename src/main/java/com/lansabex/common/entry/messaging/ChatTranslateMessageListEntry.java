package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * All three fields are strings, and they are null until set.
 */
public class ChatTranslateMessageListEntry extends Entry {

	/**
	 * error code
	 */
	public String error;

	/**
	 * sequence number
	 */
	public String seq;

	/**
	 * translate result
	 */
	public String result;
}
