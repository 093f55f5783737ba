/*
 * Pairs a group ID with an integer order value.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class GroupOrderEntry extends Entry {
	public long groupID;
	public int order;
}
