/*
 * Holds a layout response that carries a single String type.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatVcLayoutResponseEntry extends Entry {
	public String type;
}
