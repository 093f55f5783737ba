package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * The action of a bot card cell or quick input: its type and the data handed to the handler
 * (an object value arrives as its raw JSON text, see GsonUtil).
 */
public class NcustomInputActionJsonEntry extends Entry {

	public String type;
	public String data;

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
